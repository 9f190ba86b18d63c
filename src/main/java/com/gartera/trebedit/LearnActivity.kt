/*
 * Hosts an in-app browser for a coding tutorial site, with a welcome panel, an options/details
 * panel and an optional banner ad. onCreate applies the stored language, sets up the WebView and
 * its clients, picks the start page from preferences or saved state, and registers two back
 * callbacks tied to the details panel. The welcome panel stays up until revealBrowser slides it
 * away; that step shows the back button, decides on the ad and clears the first-use flag.
 * hasViewedWelcomeMessage is saved negated, so a recreated activity goes straight to the browser.
 * goBack stores the current URL for the next launch, and isRestrictedUrl stops a checkout or
 * course URL from becoming the start page.
 */
package com.gartera.trebedit

import app.callbacks.LearnActiveCheck
import app.callbacks.LearnChromeClient
import app.callbacks.LearnClickListener
import app.callbacks.LearnNavigationTask
import app.callbacks.LearnWebViewClient
import app.ads3.AdEligibility
import app.analytics2.AnalyticsTracker
import app.dispatchers.AppUtils
import app.editor.SwitchCheckListener
import app.misc.BackCallback
import app.misc.InsetType
import app.misc.InsetsFactory
import helpers.ActivityHelper
import insets.WindowInsetsHelper
import base.BaseActivity

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale
import java.util.regex.Pattern

class LearnActivity : BaseActivity() {
    lateinit var welcomeMessageConstraintLayout: ConstraintLayout
    lateinit var optionsConstraintLayout: ConstraintLayout
    lateinit var detailsConstraintLayout: ConstraintLayout

    lateinit var loadingImageView: ImageView
    lateinit var backImageView: ImageView

    /**
     * Flipped only by showMoreButton; both back callbacks are refreshed after every change.
     */
    @JvmField var isDetailsPanelOpened = false
    /**
     * Despite the name, this is true while the welcome panel is still showing and false once the
     * browser is revealed; onSaveInstanceState stores it negated.
     */
    @JvmField var hasViewedWelcomeMessage = false

    @JvmField var optionsPanelAnimationEnter: BackCallback? = null
    @JvmField var optionsPanelAnimationExit: BackCallback? = null

    lateinit var browserWebView: WebView
    lateinit var sharedPreferences: SharedPreferences
    lateinit var firebaseAnalytics: FirebaseAnalytics
    @JvmField var adView: AdView? = null
    lateinit var adEligibilityChecker2: AdEligibility

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // clear the night mode bits on older versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // Masking with the inverted night mask keeps the UI mode type bits and leaves the
            // night bits at zero, which is the undefined night value, so below API 25 the system
            // picks no night mode here.
            overrideConfiguration.uiMode =
                overrideConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun goBack(v: View?) {
        // Saved under the key onCreate reads, so the next launch can reopen this page when
        // isLoadLastOpenedUrl is on.
        sharedPreferences.edit()
            .putString("lastOpenedUrl", browserWebView.url).apply()
        finish()
    }

    fun applyLocale() {
        val PREFS_KEY = "com.gartera.trebedit"

        val localPreference = getSharedPreferences(PREFS_KEY, MODE_PRIVATE)
        // A missing key and the stored "not_set" marker both end up as English.
        var languageCode = localPreference.getString("language_code", "not_set") ?: "not_set"
        if (languageCode == "not_set") {
            languageCode = "en"
        }

        val locale = Locale(languageCode)
        // setDefault changes the default locale for the whole process, not only for this activity.
        Locale.setDefault(locale)

        val resources = resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun updateNavigationButtons() {
        loadingImageView.visibility = View.VISIBLE

        // Only the exact home page, with or without a trailing slash, hides the back button; any
        // other URL, such as a page path or a query string, shows it.
        if (browserWebView.url!! == "https://www.w3schools.com" ||
            browserWebView.url!! == "https://www.w3schools.com/"
        ) {
            backImageView.visibility = View.GONE
        } else {
            backImageView.visibility = View.VISIBLE
        }
    }

    fun updateAdVisibility() {
        // The first-use flag is read before it is cleared below, so the first reveal never shows
        // an ad. On a fresh install the flag defaults to true, the ad stays hidden and the flag
        // becomes false. The next reveal then shows the ad if shouldShowAd allows it.
        if (adEligibilityChecker2.shouldShowAd() && !sharedPreferences.getBoolean(
                "isFirstUsingLearnToCodeFeature",
                true
            )
        ) {
            // show the ad
            findViewById<View>(R.id.adContainer).visibility = View.VISIBLE

            // load the ad
            val adRequestBuilder = AdRequest.Builder()
            // The "collapsible" extra set to "bottom" and passed through the AdMob adapter asks
            // for a collapsible banner anchored at the bottom.
            if (adEligibilityChecker2.shouldRequestCollapsibleBanner) {
                val extras = Bundle()
                extras.putString("collapsible", "bottom")
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            adView!!.loadAd(adRequestBuilder.build())
        } else {
            // hide the ad
            findViewById<View>(R.id.adContainer).visibility = View.GONE
        }

        // update the shared preference key used to check if it's the first time using this feature
        if (sharedPreferences.getBoolean(
                "isFirstUsingLearnToCodeFeature",
                true
            )
        ) {
            // Written only once, when the flag is still at its default, so later calls skip the
            // write.
            sharedPreferences.edit()
                .putBoolean("isFirstUsingLearnToCodeFeature", false)
                .apply()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The locale is applied before setContentView so the inflated layout resolves its strings
        // in the stored language.
        applyLocale()

        setContentView(R.layout.activity_learn)

        WindowInsetsHelper.setLightSystemBars(this, false)
        WindowInsetsHelper.enableEdgeToEdge(this)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        sharedPreferences = getSharedPreferences("com.gartera.trebedit", MODE_PRIVATE)
        adEligibilityChecker2 = (application as TrebEditApp).featureFlags

        Glide.with(this)
            .load(R.drawable.learn_header)
            .into(findViewById<ImageView>(R.id.learnHeaderImageView))

        welcomeMessageConstraintLayout = findViewById(R.id.welcomeMessageConstraintLayout)
        optionsConstraintLayout = findViewById(R.id.optionsConstraintLayout)
        detailsConstraintLayout = findViewById(R.id.detailsConstraintLayout)

        loadingImageView = findViewById(R.id.loadingImageView)
        backImageView = findViewById(R.id.backImageView)

        browserWebView = findViewById(R.id.browserWebView)


        applyLocale()
        val webSettings = browserWebView.settings
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.allowFileAccess = true
        webSettings.javaScriptEnabled = true

        browserWebView.webChromeClient = LearnChromeClient(this)
        browserWebView.webViewClient = LearnWebViewClient(this, this)

        val defaultUrl = "https://www.w3schools.com"

        var lastOpenedUrl =
            sharedPreferences.getString("lastOpenedUrl", defaultUrl)

        // A stored URL that matches a restricted pattern, such as a courses page, falls back to
        // the home page. A null URL is not treated as restricted.
        if (isRestrictedUrl(lastOpenedUrl)){
            lastOpenedUrl = defaultUrl
        }


        // On a fresh start the checkbox preference, which defaults to true, decides between the
        // last URL and the home page. On recreation the WebView's own saved history is used, and
        // the last URL is loaded only when restoring returns null.
        if (savedInstanceState == null) {
            if (sharedPreferences.getBoolean(
                    "isLoadLastOpenedUrl",
                    true
                )
            ) {
                browserWebView.loadUrl(lastOpenedUrl!!)
            } else {
                browserWebView.loadUrl(defaultUrl)
            }
        } else { // restore saved state
            browserWebView.restoreState(savedInstanceState)
            if (browserWebView.restoreState(savedInstanceState) == null) {
                browserWebView.loadUrl(lastOpenedUrl!!)
            }
        }

        // Two callbacks, indexed 0 and 1, are registered here; showMoreButton refreshes both when
        // the details panel opens or closes.
        optionsPanelAnimationEnter =
            ActivityHelper.registerBackCallback(
                this@LearnActivity,
                LearnActiveCheck(this, 0),
                LearnNavigationTask(this, 0)
            )

        optionsPanelAnimationExit =
            ActivityHelper.registerBackCallback(
                this@LearnActivity,
                LearnActiveCheck(this, 1),
                LearnNavigationTask(this, 1)
            )

        adView = findViewById(R.id.adView)
        //region insets
        WindowInsetsHelper.applyInsets(
            findViewById(R.id.learnHeaderLayout),
            InsetType.PADDING,
            false,
            false,
            true,
            false,
            false,
            true,
            true
        )

        WindowInsetsHelper.applyInsets(
            findViewById(R.id.headerContentLayout),
            InsetType.MARGIN,
            InsetsFactory.create()
        )

        WindowInsetsHelper.applyInsets(
            findViewById(R.id.headerContainerLayout),
            InsetType.PADDING,
            false,
            false,
            true,
            false,
            true,
            false,
            false
        )

        WindowInsetsHelper.applyInsets(
            findViewById(R.id.dialogHolderLayout),
            InsetType.PADDING,
            false,
            false,
            true,
            true,
            false,
            false,
            false
        )

        //endregion

        // show the welcome message by default
        hasViewedWelcomeMessage = true

        loadingImageView.visibility = View.GONE
        backImageView.visibility = View.GONE
        // The back button starts hidden and becomes visible only through updateNavigationButtons.
        backImageView.setOnClickListener(LearnClickListener(this, 0))

        // options layout click listener
        optionsConstraintLayout.setOnClickListener(LearnClickListener(this, 1))

        val loadLastUrlCheckbox = findViewById<CheckBox>(R.id.loadLastOpenedUrlCheckbox)
        // Uses the same default of true as the start-page choice above, so the checkbox matches
        // what was loaded.
        loadLastUrlCheckbox.isChecked = sharedPreferences
            .getBoolean("isLoadLastOpenedUrl", true)

        // checkbox check change listener
        loadLastUrlCheckbox
            .setOnCheckedChangeListener(SwitchCheckListener(this, 2))

        // if coming from a savedInstanceState
        if (savedInstanceState != null && savedInstanceState.getBoolean("hasViewedWelcomeMessage")) {
            // hide the welcome message
            welcomeMessageConstraintLayout.visibility = View.GONE

            // On the restore path the welcome panel is set to GONE at once instead of being
            // animated away as in revealBrowser.
            updateNavigationButtons()

            hasViewedWelcomeMessage = false

            // update the ad visibility
            updateAdVisibility()
        }

        // A launch through a shortcut carries a non-empty shortcut_id; a null or empty id skips
        // logging.
        intent?.let {
            val shortcutId = it.getStringExtra("shortcut_id")
            if (!shortcutId.isNullOrEmpty()) {
                AppUtils.logShortcutUsed(shortcutId, AnalyticsTracker.getInstance(application))
            }
        }
    }

    /**
     * A reused activity receives new intents here instead of in onCreate, so shortcut use is
     * logged on both paths.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.let {
            val shortcutId = it.getStringExtra("shortcut_id")
            if (!shortcutId.isNullOrEmpty()) {
                AppUtils.logShortcutUsed(shortcutId, AnalyticsTracker.getInstance(application))
            }
        }
    }

    companion object {
        /**
         * Each pattern is wrapped in ".*" because matches() must cover the whole URL. The last
         * pattern ignores the host, so any URL with a path segment starting with plans, cart,
         * billing and similar words counts.
         */
        val restrictedPatterns = arrayOf(
            Pattern.compile(".*w3schools\\.com/.*/(checkout|cart|payment|purchase|buy|subscribe).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*w3schools\\.com/(checkout|cart|billing).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*w3schools\\.com/courses.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*w3schools\\.com/certification.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*://(order|campus)\\.w3schools\\.com/.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile(".*/(plans|checkout|cart|payment|purchase|subscribe|billing).*", Pattern.CASE_INSENSITIVE)
        )

        @JvmStatic
        fun isRestrictedUrl(url: String?): Boolean {
            if (url == null) return false
            for (pattern in restrictedPatterns) {
                // Returns at the first matching pattern; an unmatched URL such as a tutorial page
                // path gives false.
                if (pattern.matcher(url).matches()) {
                    return true
                }
            }
            return false
        }
    }

    override fun onDestroy() {
        applyLocale()
        // The ad is released before super.onDestroy while the activity still holds it; onPause and
        // onResume likewise forward the lifecycle to the AdView.
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A value of true in the bundle means the browser was already revealed, which is what the
        // restore check in onCreate looks for.
        outState.putBoolean("hasViewedWelcomeMessage", !hasViewedWelcomeMessage)
        // Stores the WebView's back/forward history in the same bundle that onCreate passes to
        // restoreState.
        browserWebView.saveState(outState)
    }

    override fun onStop() {
        applyLocale()
        super.onStop()
    }

    // click handler that hides the welcome message and reveals the browser
    fun revealBrowser(v: View?) {
        // slide the welcome message out of view
        welcomeMessageConstraintLayout.animate().translationYBy(-2500f).setDuration(700).start()

        // translationYBy moves the panel up by 2500 px over 700 ms, but it stays VISIBLE; only the
        // restore path sets it to GONE.
        updateNavigationButtons()

        hasViewedWelcomeMessage = false

        // update the ad visibility
        updateAdVisibility()


        // log analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "learn to code")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "learn")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed")
        firebaseAnalytics.a(bundle, FirebaseAnalytics.Event.SELECT_CONTENT)
    }

    fun showMoreButton(v: View?) {
        // if the user click the button to show the details panel
        if (!isDetailsPanelOpened) {
            // Opening shows the details panel and also makes the options layout visible at zero
            // opacity, so the options layout's click listener still gets taps while nothing of it
            // shows.
            detailsConstraintLayout.visibility = View.VISIBLE

            isDetailsPanelOpened = true

            // The flag is set before both callbacks refresh, so any check they run sees the new
            // panel state.
            optionsPanelAnimationEnter?.refreshEnabled()

            optionsPanelAnimationExit?.refreshEnabled()

            // set the opacity to 0%
            optionsConstraintLayout.alpha = 0f
            // set the visibility to visible
            optionsConstraintLayout.visibility = View.VISIBLE
        } else { // if the user click the button to hide the details panel
            // update the state of the panel
            isDetailsPanelOpened = false

            // Same order when closing: the flag is cleared first, then both callbacks refresh.
            optionsPanelAnimationEnter?.refreshEnabled()

            optionsPanelAnimationExit?.refreshEnabled()

            // hide the details panel and its content
            optionsConstraintLayout.visibility = View.GONE
            // Closing hides both layouts without an animation and leaves the options layout's
            // alpha at 0.
            detailsConstraintLayout.visibility = View.GONE
        }
    }

}
