/*
 * Runs the app's home screen. onCreate applies the saved locale, creates the recent-projects
 * SQLite table, binds views and listeners, applies window insets, and requests consent when ads
 * are allowed. It then schedules at most one delayed prompt and observes the premium state.
 * loadRecentProjects fills three recent-project cards from the database, both in onCreate and on
 * every onResume, and recentProjectClick turns a card's tag into an index into that same list.
 * menuClick and hideMenu move the side menu by relative offsets, and the database handle stays
 * open from onCreate until onDestroy closes it.
 */
package com.gartera.trebedit

import app.ads3.AdEligibility
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.a_2
import base.BaseActivity
import billing.CustomToolbarSource
import billing.LimitedPremiumStatus
import billing.PremiumStateProvider
import billing.PremiumStatusSource
import app.callbacks.MainActivityActionRunnable
import app.callbacks.MainActivityClickListener
import app.callbacks.MainActivityCountDownTimer
import app.callbacks.MainActivityHolder
import app.callbacks.MainDrawerActiveCheck
import app.callbacks.RecentProject
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzj
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.bumptech.glide.Glide
import android.util.Log
import com.gartera.trebedit.core.service.billing.ui.BillingActivity
import consent.ConsentComponent
import display.DisplayUtils
import helpers.ActivityHelper
import app.config.ActivePremium
import app.config.LimitedPremiumManager
import app.misc.BackCallback
import app.misc.InsetType
import app.misc.InsetsFactory
import app.editor.StateObserver
import app.billing.PremiumManager
import app.ads.proto.EditorTabStore
import app.editor5.TypedDelegate
import base.FragmentHost
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import app.analytics2.AnalyticsTracker
import app.util.AppHelpers
import insets.WindowInsetsHelper
import java.time.LocalDate
import d.l_2 as RunnableDispatcher
import java.util.Locale

/**
 * Hosts the home screen and serves as the EdgeToEdgeProvider and FragmentHost for code that needs
 * its bar controller or fragment manager.
 */
class MainActivity : BaseActivity(), EdgeToEdgeProvider, FragmentHost {
    lateinit var accessReminderCard: ConstraintLayout
    lateinit var analytics: FirebaseAnalytics
    lateinit var appUsageRepository: AnalyticsTracker
    /**
     * Holds the BackCallback built in onCreate from the drawer check and action code 0;
     * refreshBannerAds calls into it once it is set.
     */
    var bannerAdController: BackCallback? = null
    @JvmField
    var consentInformation: zzj? = null
    lateinit var emptyRecentsText: TextView
    private lateinit var edgeToEdgeHelper: SystemBarsController
    lateinit var firstRecentCard: ConstraintLayout
    lateinit var fragmentContainer: FrameLayout
    lateinit var introMessageCard: ConstraintLayout
    @JvmField
    var menuOpen = false
    /**
     * Maps drawer item ids to action runnables that are told apart by an integer code. Codes 1 to
     * 6 are used here, 0 for the back callback, and 7 to 9 for the delayed prompts.
     */
    lateinit var menuActions: HashMap<Int, MainActivityActionRunnable>
    lateinit var mainViewModel: PremiumManager
    lateinit var navigationView: NavigationView
    lateinit var premiumViewModel: LimitedPremiumManager
    lateinit var premiumStatusSource: PremiumStatusSource
    lateinit var recentName1: TextView
    lateinit var recentName2: TextView
    lateinit var recentName3: TextView
    lateinit var secondRecentCard: ConstraintLayout
    lateinit var thirdRecentCard: ConstraintLayout
    lateinit var recentUpdated1: TextView
    lateinit var recentUpdated2: TextView
    lateinit var recentUpdated3: TextView
    lateinit var recentCreated1: TextView
    lateinit var recentCreated2: TextView
    lateinit var recentCreated3: TextView
    /**
     * Holds at most three rows, newest first. recentProjectClick indexes it by card tag, so its
     * order must match the card order set in loadRecentProjects.
     */
    lateinit var recentProjects: ArrayList<RecentProject>
    /**
     * Opened in onCreate and closed in onDestroy. Queries after onDestroy would fail, and
     * loadRecentProjects would only log the failure.
     */
    lateinit var recentProjectsDb: SQLiteDatabase
    lateinit var menuScrim: ImageView
    lateinit var prefs: SharedPreferences
    lateinit var adsConfig: AdEligibility
    lateinit var drawerLayout: DrawerLayout
    lateinit var menuPanel: ConstraintLayout
    lateinit var menuFooter: ConstraintLayout

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun applyBarColors(mainActivity: MainActivity) {
            val window = mainActivity.window
            val color = mainActivity.resources.getColor(R.color.colorMainActivityBar, null)
            window.addFlags(Integer.MIN_VALUE)
            window.clearFlags(67108864)
            window.clearFlags(134217728)
            window.navigationBarColor = color
            window.statusBarColor = color
        }
    }

    override fun getSystemBarsController(): SystemBarsController {
        return this.edgeToEdgeHelper
    }

    /**
     * On API levels below 25 this masks bits 4 and 5 out of uiMode and leaves the other bits
     * unchanged before passing the configuration to the superclass. Later levels pass it through
     * untouched.
     */
    override fun applyOverrideConfiguration(configuration: Configuration) {
        if (Build.VERSION.SDK_INT < 25) {
            configuration.uiMode = configuration.uiMode and 48.inv()
        }
        super.applyOverrideConfiguration(configuration)
    }

    override fun fragmentManager(): FragmentManager = supportFragmentManager

    public override fun onCreate(savedInstanceState: Bundle?) {
        var showUserIntroMessage = false
        super.onCreate(savedInstanceState)
        // Reads the language chosen earlier. A missing key or a null value becomes "not_set",
        // which falls back to "en". For example, a stored "de" gives Locale("de").
        val sharedPrefs = getSharedPreferences("com.gartera.trebedit", 0)
        val languageCode = sharedPrefs.getString("language_code", "not_set") ?: "not_set"
        val localeCode = if (languageCode.equals("not_set")) "en" else languageCode
        val locale = Locale(localeCode)
        Locale.setDefault(locale)
        val res = resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        // The locale must be pushed into the resources before setContentView, so the inflated
        // layout resolves its strings in the chosen language.
        @Suppress("DEPRECATION")
        res.updateConfiguration(config, res.displayMetrics)
        setContentView(R.layout.activity_main)
        // Must be assigned before getSystemBarsController or onResume runs, because reading the
        // lateinit field earlier throws UninitializedPropertyAccessException.
        edgeToEdgeHelper = SystemBarsController(this.window, EdgeToEdgeConfig(0, false, false))
        WindowInsetsHelper.enableEdgeToEdge(this)
        analytics = FirebaseAnalytics.getInstance(this)
        prefs = getSharedPreferences("com.gartera.trebedit", 0)
        // Each of these casts throws ClassCastException if the application object holds a value of
        // another type.
        premiumStatusSource = (application as TrebEditApp).themeManager
        mainViewModel = (application as TrebEditApp).analyticsTracker.value as PremiumManager
        adsConfig = (application as TrebEditApp).featureFlags
        premiumViewModel = (application as TrebEditApp).crashReporter.value as LimitedPremiumManager
        appUsageRepository = AnalyticsTracker.getInstance(application)
        // Opens or creates the database by name. CREATE TABLE IF NOT EXISTS makes repeated
        // launches harmless and includes fullRelativePath for new tables.
        recentProjectsDb = openOrCreateDatabase("RecentProjects", 0, null)
        recentProjectsDb.execSQL(
            "CREATE TABLE IF NOT EXISTS recentProjects (id INTEGER PRIMARY KEY, fileName VARCHAR, filePath VARCHAR, " +
                    "dateCreated VARCHAR, lastUpdated VARCHAR, fullRelativePath TEXT)"
        )
        if (prefs == null) {
            prefs = getSharedPreferences("com.gartera.trebedit", 0)
        }
        // The one-time column migration is guarded by a preference flag. The flag is written only
        // after the ALTER succeeds. An SQLiteException, such as the one raised when the column
        // already exists, is caught and logged so startup continues.
        val hasAddedRelativePathColumnToDb = prefs.getBoolean("HAS_ADDED_RELATIVE_PATH_COLUMN_TO_DB", false)
        if (!hasAddedRelativePathColumnToDb) {
            try {
                recentProjectsDb.execSQL("ALTER TABLE recentProjects ADD COLUMN fullRelativePath TEXT default ''")
                prefs.edit().putBoolean("HAS_ADDED_RELATIVE_PATH_COLUMN_TO_DB", true).apply()
            } catch (e: SQLiteException) {
                e.printStackTrace()
                e.message
            }
        }
        recentName1 = findViewById(R.id.recentName1)
        recentName2 = findViewById(R.id.recentName2)
        recentName3 = findViewById(R.id.recentName3)
        recentUpdated1 = findViewById(R.id.recentUpdated1)
        recentUpdated2 = findViewById(R.id.recentUpdated2)
        recentUpdated3 = findViewById(R.id.recentUpdated3)
        recentCreated1 = findViewById(R.id.recentCreated1)
        recentCreated2 = findViewById(R.id.recentCreated2)
        recentCreated3 = findViewById(R.id.recentCreated3)
        firstRecentCard = findViewById(R.id.firstRecentCard)
        secondRecentCard = findViewById(R.id.secondRecentCard)
        thirdRecentCard = findViewById(R.id.thirdRecentCard)
        val recentProjectsLayout = findViewById<ConstraintLayout>(R.id.recentProjectsLayout)
        emptyRecentsText = findViewById(R.id.emptyRecentText)
        val contentLayout = findViewById<ConstraintLayout>(R.id.contentLayout)
        fragmentContainer = findViewById(R.id.fragmentContainer)
        drawerLayout = findViewById(R.id.main_view)
        navigationView = findViewById(R.id.navigationView)
        menuPanel = findViewById(R.id.menuPanel)
        menuFooter = findViewById(R.id.menuFooter)
        menuScrim = findViewById(R.id.menuScrim)
        accessReminderCard = findViewById(R.id.accessReminderCard)
        introMessageCard = findViewById(R.id.introMessageCard)
        // A single listener class is told apart by an integer. Codes 6, 7, 8 and 0 go to the
        // reminder card and its three buttons, 1, 2 and 3 to the intro card and its two buttons, 4
        // to the editor button and 5 to the snackbar action.
        accessReminderCard.setOnClickListener(MainActivityClickListener(this, 6))
        accessReminderCard.findViewById<View>(R.id.reminderDismissBtn).setOnClickListener(MainActivityClickListener(this, 7))
        accessReminderCard.findViewById<View>(R.id.reminderPremiumBtn).setOnClickListener(MainActivityClickListener(this, 8))
        accessReminderCard.findViewById<View>(R.id.reminderBuyBtn).setOnClickListener(MainActivityClickListener(this, 0))
        introMessageCard.setOnClickListener(MainActivityClickListener(this, 1))
        introMessageCard.findViewById<View>(R.id.introGetPremiumBtn).setOnClickListener(MainActivityClickListener(this, 2))
        introMessageCard.findViewById<View>(R.id.introLaterBtn).setOnClickListener(MainActivityClickListener(this, 3))
        menuActions = HashMap()
        menuActions[R.id.nav_open_recent_file] = MainActivityActionRunnable(this, 1)
        menuActions[R.id.nav_open_files] = MainActivityActionRunnable(this, 2)
        menuActions[R.id.nav_open_starter_kit_shop] = MainActivityActionRunnable(this, 3)
        menuActions[R.id.nav_edit_workspace] = MainActivityActionRunnable(this, 4)
        menuActions[R.id.nav_rate_app] = MainActivityActionRunnable(this, 5)
        menuActions[R.id.nav_share_app] = MainActivityActionRunnable(this, 6)
        // Insets are applied as margin to the floating editor button and to the two bottom views
        // in the loop, and as padding to the header, both message cards and the navigation view.
        WindowInsetsHelper.applyInsets(findViewById(R.id.open_editor_fab), InsetType.MARGIN, false, false, true, true, false, true, false)
        WindowInsetsHelper.applyInsetsToAll(
            listOf<View>(
                findViewById<ConstraintLayout>(R.id.constraintLayoutHead),
                accessReminderCard,
                introMessageCard
            ),
            InsetType.PADDING,
            InsetsFactory.create()
        )
        WindowInsetsHelper.applyInsets(navigationView, InsetType.PADDING, false, false, true, false, true, false, false)
        for (view in listOf<View>(
            findViewById(R.id.need_syntax_highlighting_view),
            findViewById(R.id.innerBannerAdLayout)
        )) {
            WindowInsetsHelper.applyInsets(view, InsetType.MARGIN, false, false, true, false, false, true, false)
        }
        // Image loading is wrapped so that a failure to load any of the four drawables is logged
        // and does not abort onCreate.
        try {
            Glide.with(this).load(R.drawable.icon_trebedit_virius).into(findViewById<ImageView>(R.id.menuAppInitialsImage))
            Glide.with(this).load(R.drawable.ic_document_file_white).into(findViewById<ImageView>(R.id.recentImage1))
            Glide.with(this).load(R.drawable.ic_open_folder_white).into(findViewById<ImageView>(R.id.recentImage2))
            Glide.with(this).load(R.drawable.ic_document_file_white).into(findViewById<ImageView>(R.id.recentImage3))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must be created before loadRecentProjects below, which fills this lateinit list.
        recentProjects = ArrayList()
        this.menuOpen = false
        // bannerAdController is still null at this point, so this call does nothing until the
        // callback is assigned two lines later.
        refreshBannerAds()
        navigationView.setItemIconTintList(null)
        this.bannerAdController = ActivityHelper.createBackCallback(this, MainDrawerActiveCheck(this), MainActivityActionRunnable(this, 0))
        drawerLayout.addDrawerListener(MainActivityHolder(this))
        loadRecentProjects()
        // MainDrawerActiveCheck serves both as the drawer check for the back callback and as the
        // item-selection listener.
        navigationView.setNavigationItemSelectedListener(MainDrawerActiveCheck(this))
        findViewById<View>(R.id.open_editor_fab).setOnClickListener(MainActivityClickListener(this, 4))
        // Consent is requested only when ads are allowed. A form error is logged under the tag
        // MainActivity with its code and message and does not stop startup.
        if (adsConfig.isAdsAllowed()) {
            val billingFlowParams = ConsentRequestParameters.Builder().build()
            this.consentInformation = (zza.a(this) as ConsentComponent).informationProvider.zza() as zzj
            this.consentInformation!!.b(this, billingFlowParams, EditorTabStore(this, 9), { formError: FormError ->
                Log.w("MainActivity", "${formError.errorCode}: ${formError.message}")
            })
        }
        val versionChecker = AnalyticsTracker.getInstance(application)
        val themeManager = premiumStatusSource
        // The prompts are checked in priority order. The unseen version-update message (code 7,
        // after 900 ms) comes first. Next is the access reminder (code 8, after 1100 ms), and only
        // then the upgrade or intro logic.
        if (!prefs.getBoolean("HAS_USER_VIEWED_NEW_VERSION_UPDATE_MSG_v_3.6", false)) {
            Handler().postDelayed(MainActivityActionRunnable(this, 7), 900L)
        } else if (premiumViewModel.restarterLazy.value as Boolean && (premiumStatusSource as PremiumStateProvider).getState() is LimitedPremiumStatus && prefs.getBoolean("limited_premium_access_reminder", true) && !prefs.getBoolean("limited_premium_has_user_seen_access_reminder_msg", true)) {
            Handler().postDelayed(MainActivityActionRunnable(this, 8), 1100L)
        } else {
            // The label lets return@upgradeMessage leave only this block, so the premium-state
            // observer at the end of onCreate is still registered.
            run upgradeMessage@{
                if (!TypedDelegate.containsComponent(this)) {
                    // The upgrade message is due when it was last shown over 5 days ago, or never shown after 3 opens
                    val before = if ((themeManager as PremiumStateProvider).getState() !is CustomToolbarSource) {
                        val lastShownDate = prefs
                            .getString("last_upgrade_to_premium_message_show_date", null)
                        val date = if (lastShownDate != null) LocalDate.parse(lastShownDate) else null
                        if (date != null) {
                            date.plusDays(5L).isBefore(LocalDate.now())
                        } else {
                            versionChecker.getOpenCount() >= 3
                        }
                    } else {
                        false
                    }
                    // When the upgrade message is not due, only the intro message is considered,
                    // and the block returns before the 100 ms task below is posted.
                    if (!before) {
                        if (premiumViewModel.restarterLazy.value as Boolean) {
                            if (!prefs.getBoolean("limited_premium_has_user_seen_intro_msg", false) && (premiumStatusSource as PremiumStateProvider).getState() !is CustomToolbarSource) {
                                // A stored rewarded-ads completion time marks the intro as seen
                                // without showing it. Otherwise the intro is flagged to show once
                                // the open count reaches 8.
                                if (!prefs.getString("rewarded_premium_ads_completed_time", "not_set").equals("not_set")) {
                                    l0_2.m(prefs, "limited_premium_has_user_seen_intro_msg", true)
                                } else if (appUsageRepository.getOpenCount() >= 8) {
                                    showUserIntroMessage = true
                                }
                            } else if ((premiumStatusSource as PremiumStateProvider).getState() is LimitedPremiumStatus) {
                                // A limited premium plan whose accessTag is
                                // "daily_limited_premium" also marks the intro as seen. A missing
                                // or non-ActivePremium state gives null and skips this step.
                                val premiumState = (premiumViewModel.stateHolder.value as? ActivePremium)?.limitedPremiumPlan
                                if (premiumState != null && premiumState.accessTag == "daily_limited_premium") {
                                    l0_2.m(prefs, "limited_premium_has_user_seen_intro_msg", true)
                                }
                            }
                        }
                        if (showUserIntroMessage) {
                            Handler().postDelayed(MainActivityActionRunnable(this, 9), 1100L)
                        }
                        return@upgradeMessage
                    }
                }
                // Reached when the upgrade message is due, or when containsComponent is true, in
                // which case this same check fails. Requiring a null savedInstanceState keeps a
                // recreated activity from posting the task again.
                if (savedInstanceState == null && !TypedDelegate.containsComponent(this)) {
                    Handler().postDelayed(RunnableDispatcher(3, this, prefs), 100L)
                }
            }
        }
        // Observation is tied to this activity's lifecycle, and StateObserver receives code 3.
        android.support.v4.media.session.a_2.d(mainViewModel.premiumStateFlow).observe(this, StateObserver(this, 3))
    }

    /**
     * Refreshes the system bars and reloads the recent list on every resume, so rows written while
     * the screen was away appear.
     */
    public override fun onResume() {
        super.onResume()
        edgeToEdgeHelper.refresh()
        loadRecentProjects()
    }

    public override fun onDestroy() {
        // The database is closed before the superclass teardown. Nothing in this class reopens it.
        recentProjectsDb.close()
        super.onDestroy()
    }

    fun recentProjectClick(view: View) {
        // The tag must parse to an integer below recentProjects.size. A null tag, a non-numeric
        // tag or an index past the loaded rows throws here.
        val tag = (view as ConstraintLayout).tag.toString()
        val index = Integer.parseInt(tag)
        val editorIntent = Intent(applicationContext, EditorActivity::class.java)
        editorIntent.flags = 131072
        // "action_open_file" together with the stored path and relative path opens one project,
        // while openEditor sends "action_load_current_files" with no path.
        editorIntent.putExtra("openEditorIntentAction", "action_open_file")
        editorIntent.putExtra("openEditorIntentFilePath", recentProjects[index].filePath)
        editorIntent.putExtra("OPEN_EDITOR_INTENT_ACTION_FULL_RELATIVE_PATH", recentProjects[index].fullRelativePath)
        startActivity(editorIntent)
    }

    fun menuClick(view: View) {
        // The opening path shows the footer and scrim, slides the panel right by 100 dp, and
        // raises and fades in the footer by 36 dp. It disables the panel and scrim while
        // MainActivityCountDownTimer code 0 runs. menuOpen is not changed here.
        if (!this.menuOpen) {
            menuFooter.visibility = View.VISIBLE
            menuScrim.visibility = View.VISIBLE
            // translationXBy and translationYBy are relative, so opening and hiding must
            // alternate. Two openings in a row would shift the panel by 200 dp.
            menuPanel.animate().translationXBy(DisplayUtils.dpToPx(this, 100f)).setDuration(450L).start()
            menuFooter.animate().alpha(1.0f).translationYBy(DisplayUtils.dpToPx(this, -36f)).setDuration(400L).start()
            menuScrim.animate().alpha(1.0f).setDuration(300L)
            menuPanel.isEnabled = false
            menuScrim.isEnabled = false
            MainActivityCountDownTimer(this, 0).start()
            return
        }
        hideMenu()
    }

    fun closeMenuView(view: View) {
        hideMenu()
    }

    /**
     * Reverses the opening offsets exactly: the footer moves down 36 dp and fades out, the panel
     * moves left 100 dp, and the scrim fades. Then timer code 1 starts with the panel and scrim
     * disabled.
     */
    fun hideMenu() {
        menuFooter.animate().alpha(0.0f).translationYBy(DisplayUtils.dpToPx(this, 36f)).setDuration(500L).start()
        menuPanel.animate().translationXBy(DisplayUtils.dpToPx(this, -100f)).setDuration(450L).start()
        menuScrim.animate().alpha(0.0f).setDuration(300L)
        menuPanel.isEnabled = false
        menuScrim.isEnabled = false
        MainActivityCountDownTimer(this, 1).start()
    }

    fun refreshBannerAds() {
        // Copying the field to a local lets the safe call skip the refresh while no callback has
        // been assigned.
        val backCallback = bannerAdController
        backCallback?.refreshEnabled()
    }

    fun showSupportError(isOutOfMemoryError: Boolean) {
        // The flag only chooses which message string the toast shows. The snackbar that follows
        // stays until dismissed and carries an action wired to listener code 5.
        val message = getString(if (isOutOfMemoryError) R.string.reportErrorLaterDialogMsg else R.string.reportErrorOptionsDialogMessage)
        Toast.makeText(this, message, 0).show()
        val make = Snackbar.make(navigationView, "support@app.example", -2)
        make.setAction(make.context.getText(R.string.open_email_btn_text), MainActivityClickListener(this, 5))
        make.setActionTextColor(resources.getColor(R.color.colorRed))
        make.show()
    }

    /**
     * Hides the card and passes the same seen-reminder key that onCreate reads to l0_2.m.
     */
    fun hideAccessReminder() {
        accessReminderCard.visibility = View.GONE
        l0_2.m(prefs, "limited_premium_has_user_seen_access_reminder_msg", true)
    }

    /**
     * Hides the card and passes the seen-intro key checked in onCreate's intro logic to l0_2.m.
     */
    fun hideIntroMessage() {
        introMessageCard.visibility = View.GONE
        l0_2.m(prefs, "limited_premium_has_user_seen_intro_msg", true)
    }

    /**
     * A null view is ignored. Otherwise the view is made visible before the slide-up animation is
     * attached to it.
     */
    fun loadSlideUpAnimation(view: View?) {
        if (view != null) {
            view.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.base_slide_up)
            view.animation = animation
        }
    }

    /**
     * The four animations are given as enter, exit, pop-enter and pop-exit. The fragment's class
     * name serves as its tag in fragmentContainer, and any exception is logged instead of crashing
     * the activity.
     */
    fun replaceFragment(fragment: Fragment) {
        try {
            val supportFragmentManager = getActivityFragmentManager()
            val transaction = a_2(supportFragmentManager)
            transaction.setCustomAnimations(
                R.anim.base_slide_up,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_left
            )
            val name = fragment.javaClass.name
            transaction.e(R.id.fragmentContainer, fragment, name)
            transaction.i()
            transaction.c(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openWorkspaceActivity(view: View) {
        val openWorkspaceIntent = Intent(applicationContext, WorkspaceActivity::class.java)
        openWorkspaceIntent.putExtra("title", getString(R.string.drawerOpenWorkspace))
        // The stored workspace location is used when present. Otherwise AppHelpers supplies the
        // default path for this context.
        openWorkspaceIntent.putExtra("filePath", prefs.getString("projectFileStorageLocation", AppHelpers.getDefaultWorkspacePath(this)))
        openWorkspaceIntent.putExtra("openedFrom", "mainActivity")
        val emptyString = ""
        openWorkspaceIntent.putExtra("WORKSPACE_PARAM_FULL_REL_PATH", emptyString)
        startActivity(openWorkspaceIntent)
    }

    fun openEditor(view: View) {
        val editorIntent = Intent(applicationContext, EditorActivity::class.java)
        editorIntent.putExtra("openEditorIntentAction", "action_load_current_files")
        startActivity(editorIntent)
    }

    fun getHtmlCode(view: View) {
        startActivity(Intent(applicationContext, SourceCodeActivity::class.java))
    }

    fun learnToCode(view: View) {
        startActivity(Intent(applicationContext, LearnActivity::class.java))
    }

    /**
     * Builds the three standard keys item_name, item_id and content_type, with a fixed content
     * type, and hands them to analytics under the "select_content" event name.
     */
    fun logSideNavSelection(id: String, contentName: String) {
        val bundle = Bundle()
        bundle.putString("item_name", contentName)
        bundle.putString("item_id", id)
        bundle.putString("content_type", "SideNav Option clicked")
        analytics.a(bundle, "select_content")
    }

    /**
     * The source is logged and then passed to the billing screen under the same text used as the
     * log name. isOpenFromEditorActivity is false because the launch comes from this screen.
     */
    fun openBillingActivity(source: String) {
        AppHelpers.logContentSelection(analytics, "Billing Activity opened", source)
        val billingIntent = Intent(applicationContext, BillingActivity::class.java)
        billingIntent.putExtra("Billing Activity opened", source)
        billingIntent.putExtra("isOpenFromEditorActivity", false)
        startActivity(billingIntent)
    }

    fun loadRecentProjects() {
        // Both labels are read once per load and prefixed to each card's dates, for example
        // "Modified: <lastUpdated>".
        val createdLabel = getString(R.string.LabelCreated)
        val modifiedLabel = getString(R.string.LabelModified)
        try {
            // The cursor is closed by use. A column that is missing gives index -1, and the
            // getString call then throws into the catch below.
            val cursor = recentProjectsDb.rawQuery("SELECT * FROM recentProjects", null as Array<String>?)
            cursor.use {
                val pathColumn = cursor.getColumnIndex("filePath")
                val nameColumn = cursor.getColumnIndex("fileName")
                val createdColumn = cursor.getColumnIndex("dateCreated")
                val updatedColumn = cursor.getColumnIndex("lastUpdated")
                val relativePathColumn = cursor.getColumnIndex("fullRelativePath")
                // With five rows the loop starts at row 5 and adds rows 5, 4 and 3, then stops
                // when i reaches 3. With two rows it adds 2 and 1 and stops because moveToPrevious
                // returns false.
                if (cursor.moveToLast()) {
                    recentProjects.clear()
                    // Newest rows first, at most three
                    var i = 0
                    while (true) {
                        recentProjects.add(RecentProject(cursor.getString(nameColumn), cursor.getString(pathColumn), cursor.getString(updatedColumn), cursor.getString(createdColumn), cursor.getString(relativePathColumn)))
                        i++
                        if (i > 2) {
                            break
                        } else if (!cursor.moveToPrevious()) {
                            break
                        }
                    }
                    // Each card is shown only if its index exists in the list, and the cards past
                    // the list size are hidden. For example, two rows show the first and second
                    // cards and hide the third.
                    if (recentProjects.size > 0) {
                        firstRecentCard.visibility = View.VISIBLE
                        recentName1.text = recentProjects[0].fileName
                        var updatedText = "$modifiedLabel: ${recentProjects[0].lastUpdated}"
                        var createdText = "$createdLabel: ${recentProjects[0].dateCreated}"
                        recentUpdated1.setText(updatedText)
                        recentCreated1.setText(createdText)
                        emptyRecentsText.visibility = View.GONE
                    } else {
                        firstRecentCard.visibility = View.GONE
                    }
                    if (recentProjects.size > 1) {
                        secondRecentCard.visibility = View.VISIBLE
                        recentName2.text = recentProjects[1].fileName
                        val updatedText = "$modifiedLabel: ${recentProjects[1].lastUpdated}"
                        val createdText = "$createdLabel: ${recentProjects[1].dateCreated}"
                        recentUpdated2.text = updatedText
                        recentCreated2.text = createdText
                    } else {
                        secondRecentCard.visibility = View.GONE
                    }
                    if (recentProjects.size > 2) {
                        thirdRecentCard.visibility = View.VISIBLE
                        recentName3.text = recentProjects[2].fileName
                        val updatedText = "$modifiedLabel: ${recentProjects[2].lastUpdated}"
                        val createdText = "$createdLabel: ${recentProjects[2].dateCreated}"
                        recentUpdated3.text = updatedText
                        recentCreated3.text = createdText
                    } else {
                        thirdRecentCard.visibility = View.GONE
                    }
                } else {
                    // An empty table hides all three cards and shows the empty-list text.
                    // recentProjects keeps whatever it held before, since it is cleared only when
                    // a row exists.
                    firstRecentCard.visibility = View.GONE
                    secondRecentCard.visibility = View.GONE
                    thirdRecentCard.visibility = View.GONE
                    emptyRecentsText.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
