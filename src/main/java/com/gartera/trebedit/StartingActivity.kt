/*
 * Runs the launcher screen. onCreate reads the first-run flag, takes the app-open ad manager from
 * the application, finds the splash and intro views, and then starts SplashTimer. showIntro builds
 * a pager over the three intro layouts and hands this activity to StartingPageChangeListener and
 * to two StartingPageClickListener instances. Every lateinit view is set in onCreate, so showIntro
 * and updatePageIndicator must not run before it.
 */
package com.gartera.trebedit

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.appopen.AppOpenManager
import app.callbacks.SplashTimer
import app.callbacks.StartingPageChangeListener
import app.callbacks.StartingPageClickListener

/**
 * The launcher screen. It shows the splash for two seconds (SplashTimer); on the first run the
 * intro pages follow (Next, Back, Done), later runs go on to home.
 */
class StartingActivity : AppCompatActivity() {
    lateinit var preferences: SharedPreferences
    lateinit var firstRunValue: String
    lateinit var appOpenAdManager: AppOpenManager
    lateinit var splashView: View
    lateinit var progressView: View
    lateinit var viewPager: ViewPager
    lateinit var nextButton: Button
    lateinit var backButton: Button
    lateinit var pageIndicator: LinearLayout
    @JvmField
    var pages = intArrayOf(R.layout.intro_page_1, R.layout.intro_page_2, R.layout.intro_page_3)
    @JvmField
    var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starting)
        preferences = getSharedPreferences("com.gartera.trebedit", 0)
        // A missing value counts as a first run.
        firstRunValue = preferences.getString("firstRun", "true") ?: "true"
        // The cast throws if the application's networkMonitor holds null or some other type, so
        // that value must be set before this screen is created.
        appOpenAdManager = (application as TrebEditApp).networkMonitor.value as AppOpenManager
        splashView = findViewById(R.id.splashView)
        progressView = findViewById(R.id.splashProgress)
        viewPager = findViewById(R.id.introViewPager)
        nextButton = findViewById(R.id.introNextButton)
        backButton = findViewById(R.id.introBackButton)
        pageIndicator = findViewById(R.id.introPageIndicator)
        // This is started last, so every lateinit field above is already set when the timer
        // receives this activity.
        SplashTimer(this, window).start()
    }

    /** Shows the intro pages over the fading splash, starting at the first page. */
    fun showIntro() {
        findViewById<View>(R.id.introLayout).visibility = View.VISIBLE
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough here.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The page is inflated unattached (false) and then added by hand, so removeView in
                // destroyItem undoes exactly this add.
                val page = LayoutInflater.from(container.context).inflate(pages[position], container, false)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        val pageChangeListener = StartingPageChangeListener(this)
        viewPager.addOnPageChangeListener(pageChangeListener)
        nextButton.setOnClickListener(StartingPageClickListener(this, 0))
        backButton.setOnClickListener(StartingPageClickListener(this, 1))
        // ViewPager does not report a selection for its starting page, so the listener is called
        // once by hand for page 0.
        pageChangeListener.onPageSelected(0)
    }

    fun launchMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this screen from the back stack, so Back from the main screen does not
        // return here.
        finish()
    }

    /** One dot per page; the dot of the shown page is the active one. */
    fun updatePageIndicator(position: Int) {
        // The dots are rebuilt on every call, so repeated page changes never pile up extra dots.
        pageIndicator.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.intro_dot_size)
        for (i in pages.indices) {
            val dot = ImageView(this)
            dot.setImageResource(if (i == position) R.drawable.intro_dot_active else R.drawable.intro_dot_inactive)
            val params = LinearLayout.LayoutParams(size, size)
            // Half the dot size on each side makes the gap between neighbouring dots one dot wide:
            // with 10 px dots, 5 + 5 = 10 px.
            params.marginStart = size / 2
            params.marginEnd = size / 2
            pageIndicator.addView(dot, params)
        }
    }
}
