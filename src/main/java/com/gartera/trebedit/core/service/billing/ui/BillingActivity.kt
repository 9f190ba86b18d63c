/*
 * Drives the premium purchase screen: it shows monthly, yearly and lifetime plan cards with
 * prices, marks one as selected, and sets status, note and action texts from the purchases and
 * product details it holds. Cached state lives in a BillingViewModel, so the selection, product
 * details, purchases and load flags survive recreation. onCreate wires views and listeners, builds
 * the client kept in billingClient and calls loadPlans. loadPlans either renders through
 * updatePlans from cached state or resets to empty collections, calls refreshPurchases and shows a
 * spinner. The override b takes purchase results, stores them in the view model and preferences,
 * then reruns loadPlans and showPurchaseStatus, while selectPlan keeps the cards, radios,
 * elevation and note text in step.
 */
package com.gartera.trebedit.core.service.billing.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import billing2.BillingPeriod
import billing2.PurchaseInfo
import billingscreen.BillingViewModel
import billingscreen.ClickListener
import billingscreen.ClickListenerCallback
import billingscreen.PurchasesCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.TrebEditApp
import d1.b_2
import d1.e_2
import d1.k_2
import d1.n_2
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import app.util.AppHelpers
import app.misc.InsetType
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import app.editor.DispatchingClickListener
import org.json.JSONException
import params.PurchaseParams
import app.config.ActivePremium
import app.config.LimitedPremiumManager
import billing.LimitedPremiumStatus
import billing.PremiumStateProvider
import billing.PremiumStatusSource
import billing3.ProductDetailsInfo
import insets.WindowInsetsHelper
import util.EditorTextUtils

/**
 * Implements n_2, whose override is b below, and EdgeToEdgeProvider, which hands out the
 * system-bar controller built in onCreate.
 */
class BillingActivity :
    AppCompatActivity(),
    n_2,
    EdgeToEdgeProvider {

    /**
     * Returns the lateinit controller, so a call made before onCreate assigns edgeToEdgeController
     * throws UninitializedPropertyAccessException.
     */
    override fun getSystemBarsController(): SystemBarsController = edgeToEdgeController

    companion object {
        @JvmField
        val NONE: Int = 0

        /**
         * Static helper that resets the header for the state read from statusProvider. A
         * LimitedPremiumStatus gets only the duration label. Any other state gets the free-trial
         * text, with the upgrade, plan and button areas shown and the explainer and restore card
         * hidden. The cast to PremiumStateProvider throws ClassCastException if statusProvider is
         * some other PremiumStatusSource.
         */
        @JvmStatic
        fun refreshStatus(
            activity: BillingActivity) {
            val state = (activity.statusProvider as PremiumStateProvider)
                .getState()

            when (state) {
                is LimitedPremiumStatus -> {
                    val durationLabel = activity.getDurationLabel()
                    activity.setStatusText(durationLabel)
                }

                else -> {
                    activity.setStatusText(activity.getString(R.string.free_trial))
                    activity.findViewById<TextView>(R.id.billing_explainer_tv).visibility =
                        View.GONE
                    activity.restoreCard.visibility = View.GONE
                    activity.upgradeLayout.visibility = View.VISIBLE

                    activity.planContainer.visibility = View.VISIBLE
                    activity.buttonsContainer.visibility = View.VISIBLE
                }
            }

        }

    }

    lateinit var monthlyCard: ConstraintLayout
    lateinit var yearlyCard: ConstraintLayout
    lateinit var restoreCard: ConstraintLayout
    lateinit var lifetimeCard: ConstraintLayout
    lateinit var lifetimeBadgeLayout: ConstraintLayout
    lateinit var upgradeLayout: ConstraintLayout

    lateinit var monthlyRadio: ImageView
    lateinit var yearlyRadio: ImageView
    lateinit var lifetimeRadio: ImageView

    /**
     * Last period passed to selectPlan, or null before the first call; selectPlan and updatePlans
     * read it back to choose the note text.
     */
    var selectedPlan: BillingPeriod? = null
    /**
     * Elevation the yearly card has from the layout, captured in onCreate. selectPlan gives this
     * value to the selected card and badge and 0 to the others, so it must be set before any
     * selectPlan call.
     */
    var cardElevation: Float? = null

    lateinit var monthlyBadge: TextView
    lateinit var yearlyBadge: TextView
    lateinit var monthlyPriceText: TextView
    lateinit var yearlyPriceText: TextView
    lateinit var lifetimePriceText: TextView
    lateinit var yearlyPerMonthText: TextView
    lateinit var statusText: TextView
    lateinit var actionButton: TextView
    lateinit var secondaryButton: TextView
    lateinit var footerText: TextView

    lateinit var planContainer: LinearLayout
    lateinit var yearlyPlanContainer: LinearLayout
    lateinit var monthlyPlanContainer: LinearLayout
    lateinit var buttonsContainer: LinearLayout

    lateinit var loadingIndicator: ProgressBar

    /**
     * Mirrors viewModel.purchasesLoadedState; when it is true at creation, onCreate redraws the
     * purchase status from cached data.
     */
    var purchasesLoaded: Boolean = false

    lateinit var viewModel: BillingViewModel

    /**
     * Copied from the view model in loadPlans and passed to updatePlans as isPremium.
     */
    var hasActiveSubscription: Boolean = false

    lateinit var billingClient: b_2

    /**
     * Product details keyed by product id; premium_monthly, premium_yearly and lifetime_premium
     * are the keys read. loadPlans replaces a missing cached map with an empty one.
     */
    var productDetailsMap: Map<String, ProductDetailsInfo?>? = null

    /**
     * Owned purchases. Once loadPlans has run in onCreate this is non-null on every path, which b
     * relies on when it clears and refills it with !!.
     */
    var purchaseList: MutableList<k_2>? = null

    lateinit var preferences: SharedPreferences
    lateinit var analytics: FirebaseAnalytics

    /**
     * Launch extra naming the screen that opened billing, or not_set; it is sent with the purchase
     * analytics event.
     */
    var sourceScreen: String? = null
    /**
     * Whether non-premium users without a limited plan see the upgrade layout.
     */
    var dailyLimitedPlanEnabled = false

    lateinit var statusProvider: PremiumStatusSource

    lateinit var appViewModel: LimitedPremiumManager

    lateinit var edgeToEdgeController: SystemBarsController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the locale is updated before the layout inflates.
        applySavedLocale()

        setContentView(R.layout.activity_billing)
        edgeToEdgeController = SystemBarsController(
            window,
            EdgeToEdgeConfig(0, false, true)
        )
        WindowInsetsHelper.enableEdgeToEdge(this)

        // -- Services and Preferences
        this.statusProvider = (application as TrebEditApp).themeManager
        // Uses the same file name as applySavedLocale, so language_code and the premium keys
        // written in b live in one preferences file.
        preferences = getSharedPreferences(
            "com.gartera.trebedit",
            MODE_PRIVATE
        )
        this.appViewModel =
            (application as TrebEditApp).crashReporter.value as LimitedPremiumManager

        // -- Plan cards and controls
        monthlyCard = findViewById(R.id.plan_monthly)
        yearlyCard = findViewById(R.id.plan_yearly)
        lifetimeCard = findViewById(R.id.plan_lifetime)

        monthlyRadio = findViewById(R.id.radio_monthly)
        yearlyRadio = findViewById(R.id.radio_yearly)
        lifetimeRadio = findViewById(R.id.radio_lifetime)

        monthlyBadge = findViewById(R.id.badge_monthly)
        yearlyBadge = findViewById(R.id.badge_yearly)

        monthlyPriceText = findViewById(R.id.monthly_price)
        yearlyPriceText = findViewById(R.id.yearly_price)
        lifetimePriceText = findViewById(R.id.lifetime_price)
        yearlyPerMonthText = findViewById(R.id.yearly_per_month)

        planContainer =
            findViewById(R.id.plan_container)
        yearlyPlanContainer =
            findViewById(R.id.plan_yearly_container)
        monthlyPlanContainer =
            findViewById(R.id.plan_monthly_container)
        lifetimeBadgeLayout =
            findViewById(R.id.plan_lifetime_badge)

        buttonsContainer =
            findViewById(R.id.buttons_container)
        statusText = findViewById(R.id.plan_status_text)
        loadingIndicator = findViewById(R.id.plan_loading)

        actionButton = findViewById(R.id.btn_action)
        secondaryButton = findViewById(R.id.btn_secondary)
        restoreCard = findViewById(R.id.restore_plan)
        upgradeLayout =
            findViewById(R.id.upgrade_plan_layout)

        footerText = findViewById(R.id.tv_maybe_later)

        // Captured once from the inflated layout, before any selectPlan call flattens the yearly
        // card to 0.
        cardElevation = yearlyCard.elevation

        // -- Listeners
        monthlyCard.setOnClickListener(ClickListener(this, 0))

        // Each control gets a ClickListener that holds this activity and its own index: 0 for
        // monthly, 3 for yearly, 4 for lifetime, then 5 to 9 below. updateActionButton and
        // bindPlanAction wire other indices.
        yearlyCard.setOnClickListener(ClickListener(this, 3))
        lifetimeCard.setOnClickListener(ClickListener(this, 4))

        val upgradeButton =
            findViewById<View>(R.id.btn_upgrade)
        upgradeButton.setOnClickListener(ClickListener(this, 5))

        restoreCard.setOnClickListener(ClickListener(this, 6))
        findViewById<View>(R.id.btn_dailyPlan).setOnClickListener(ClickListener(this, 7))
        findViewById<View>(R.id.btn_manage_subscription).setOnClickListener(ClickListener(this, 8))

        footerText.setOnClickListener(ClickListener(this, 9))

        // -- Toolbar -- Root layout
        val toolbar = findViewById<View>(R.id.layout_toolbar)
        WindowInsetsHelper.applyInsets(
            toolbar, InsetType.PADDING,
            false, false, true, true, false, true, true)

        val rootLayout = findViewById<View>(R.id.layout_root)
        WindowInsetsHelper.applyInsets(
            rootLayout, InsetType.PADDING,
            false, false, true, false, true, true, true)

        analytics = FirebaseAnalytics.getInstance(this)

        // The default key of the activity's store: the same instance survives configuration changes.
        viewModel = ViewModelProvider(this)[BillingViewModel::class.java]

        // Each view-model state holder is checked for null, and load() is called before the holder
        // is dereferenced with !!; the same pattern recurs in updatePlans and loadPlans.
        if (viewModel.purchasesLoadedState == null) viewModel.load()
        // Purchases count as loaded whenever the holder carries any value, even false.
        purchasesLoaded = viewModel.purchasesLoadedState!!.value != null

        // The lazy value is cast to Boolean, so a value of any other type throws
        // ClassCastException.
        dailyLimitedPlanEnabled = appViewModel.restarterLazy.value as Boolean

        // Configures the a_2 builder with this activity and f_2(0), then builds billingClient.
        // onResume, onDestroy, queryLifetimeProducts, acknowledgePurchase and refreshPurchases all
        // call the resulting client.
        val clientBuilder = d1.a_2(this)
        clientBuilder.c = this
        clientBuilder.a = d1.f_2(0)
        clientBuilder.d = true
        billingClient = clientBuilder.a()

        val intent = getIntent()
        // With a source extra, the daily plan stays enabled only when
        // param_daily_limited_plan_enabled is absent or 0; for example, an app value of true and
        // an extra of 1 gives false. Without the source extra, the app-level value is kept.
        if (intent != null && intent.getStringExtra("Billing Activity opened") != null) {
            sourceScreen = intent.getStringExtra("Billing Activity opened")

            dailyLimitedPlanEnabled =
                (dailyLimitedPlanEnabled &&
                        (intent.getIntExtra(
                            "param_daily_limited_plan_enabled",
                            0) == 0)
                        )
        } else {
            sourceScreen = "not_set"
        }

        // Leaves purchaseList non-null on every path, which b expects later.
        loadPlans()

        // After recreation with purchases already loaded, the status footer is redrawn at once
        // from the cached list.
        if (purchasesLoaded) {
            showPurchaseStatus(purchaseList)
        }
    }

    /**
     * Below API 25 (N_MR1) it clears the 0x30 bits of uiMode in the override before passing it on.
     * On newer versions the configuration passes through unchanged.
     */
    override fun applyOverrideConfiguration(
        overrideConfiguration: Configuration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode =
                overrideConfiguration.uiMode and 0x30.inv()
        }
        super
            .applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Reapplies the stored locale on every stop, so a process default changed elsewhere is set
     * back to the saved language.
     */
    public override fun onStop() {
        super.onStop(); applySavedLocale()
    }

    /**
     * Calls b() on billingClient only when c() returns true, before the superclass teardown, and
     * then reapplies the saved locale.
     */
    override fun onDestroy() {
        if (billingClient.c()) {
            billingClient.b()
        }
        super.onDestroy()
        this.applySavedLocale()
    }

    /**
     * Reads language_code, treating a missing value or not_set as en. Only when that locale
     * differs from Locale.getDefault() does it set the default and update the application
     * resources. For example, a saved fr with default en_US switches to fr. With nothing saved and
     * default en_US, Locale("en") still differs from en_US, so the update runs.
     */
    fun applySavedLocale() {
        val activity: Context = this
        val preferences =
            activity.getSharedPreferences(
                "com.gartera.trebedit",
                MODE_PRIVATE
            )

        val languageCode = preferences.getString(
            "language_code",
            "not_set"
        )

        val langCode = languageCode ?: "not_set"
        val localeCode = if ((langCode == "not_set")) "en"
        else
            langCode

        val locale = Locale(localeCode)
        val currentLocale = Locale.getDefault()

        val localeChanged = (currentLocale != locale)

        if (localeChanged) {
            Locale.setDefault(locale)

            val resources = activity.applicationContext
                .resources

            val oldConfiguration = Configuration(resources.configuration)
            oldConfiguration.setLocale(locale)

            resources.updateConfiguration(
                oldConfiguration,
                resources.displayMetrics)

            // The second update passes null display metrics; any exception it raises is only
            // printed, and the method returns normally.
            try {
                val resources = activity.applicationContext.resources
                val configuration = resources
                    .getConfiguration()

                Locale.setDefault(locale)

                val oldConfiguration = Configuration(configuration)
                oldConfiguration.setLocale(locale)

                resources.updateConfiguration(
                    oldConfiguration,
                    null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Branches on billingClient.c(): true queries the lifetime product, while false asks for
     * purchases again through refreshPurchases. The system-bar controller is refreshed either way.
     */
    override fun onResume() {
        super.onResume()
        if (billingClient.c()) {
            queryLifetimeProducts()
        } else {
            refreshPurchases()
        }
        edgeToEdgeController.refresh()
    }

    /**
     * Swaps the fragment in plan_fragment_placeholder using slide animations for enter, exit,
     * pop-enter and pop-exit. The transaction goes on the back stack, so Back restores the
     * previous content; commit is applied asynchronously.
     */
    fun replaceFragment(`fragment`: Fragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right,
                R.anim.slide_out_to_right,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right,
            )
            .replace(R.id.plan_fragment_placeholder, `fragment`, null)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the store's subscription page with ACTION_VIEW. A non-empty id adds sku and package
     * query parameters so the page targets that subscription of this app, while a null or empty id
     * opens the general list. If no app handles the intent, startActivity throws
     * ActivityNotFoundException.
     */
    fun openSubscriptionSettings(
        subscriptionId: String?) {
        var url = "https://play.google.com/store/account/subscriptions"

        if (subscriptionId != null && subscriptionId.isNotEmpty()) {
            url = "https://play.google.com/store/account/subscriptions?sku=" +
                    subscriptionId +
                    "&package=" + applicationContext.packageName
        }

        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    /**
     * Renders every plan card, price, badge and header text from product details and owned
     * purchases. Premium users get a layout chosen by which of the three products they own. Others
     * get a resubscribe or free-trial header built from the last saved order. Both paths end by
     * showing the plan and button containers.
     */
    fun updatePlans(
        purchases: List<k_2>?,
        productDetails: Map<String, ProductDetailsInfo?>,
        isPremium: Boolean
    ) {
        actionButton.visibility = View.GONE
        secondaryButton.visibility = View.GONE
        findViewById<View>(R.id.tv_subtitle)
            .visibility = View.GONE

        val monthlyProduct =
            productDetails["premium_monthly"]
        val yearlyProduct =
            productDetails["premium_yearly"]
        val lifetimeProduct =
            productDetails["lifetime_premium"]

        // Returns after only hiding the buttons and subtitle when either subscription product is
        // absent, so the plan and button containers keep their previous visibility.
        if (monthlyProduct == null || yearlyProduct == null) return

        if (lifetimeProduct == null) {
            lifetimeBadgeLayout.visibility = View.GONE
        } else {
            lifetimePriceText.text =
                lifetimeProduct.formattedPrice
            lifetimeBadgeLayout.visibility = View.VISIBLE
        }

        val hasLifetimeProduct = (lifetimeProduct != null)

        // Holds the yearly product's full formatted price: it is shown whole in yearlyPriceText
        // and divided by twelve for yearlyPerMonthText.
        val monthlyYearly = yearlyProduct.formattedPrice

        // Yearly price spread over twelve months, rounded up to two decimals
        var finalMonthlyYearly: String
        try {
            // The first run of digits and dots is parsed, divided by 12 and formatted with ceiling
            // rounding to at most two decimals. The result replaces that run in place, so
            // surrounding currency symbols stay. For example, $59.99 gives 4.9991…, which rounds
            // up to 5.00 and prints as 5 under #.##, so the text becomes $5; $29.99 becomes $2.5.
            val pattern = Pattern.compile(
                "([0-9.]+)"
            )

            val matcher = pattern.matcher(monthlyYearly)

            if (matcher.find()) {
                val price =
                    matcher.group(1).toFloat()
                val monthlyPrice = price / 12f

                val df = DecimalFormat(
                    "#.##"
                )

                df.roundingMode =
                    RoundingMode.CEILING

                val monthlyPriceStr = df.format(monthlyPrice)

                finalMonthlyYearly = monthlyYearly.replaceFirst(
                    "([0-9.]+)".toRegex(),
                    monthlyPriceStr
                )
            } else {
                finalMonthlyYearly = monthlyYearly
            }
        } catch (e: Exception) {
            // A matched run that is not a valid float, such as a lone dot, throws
            // NumberFormatException and leaves the yearly price unchanged.
            e.printStackTrace()
            finalMonthlyYearly = monthlyYearly
        }

        yearlyPerMonthText.text = finalMonthlyYearly

        monthlyPriceText.text =
            monthlyProduct.formattedPrice

        yearlyPriceText.text = monthlyYearly

        // The free-trial day count fills badge_off. Without a trial the badge is hidden and its
        // old text is kept.
        val showMonthlyBadge = monthlyProduct.hasFreeTrial

        monthlyBadge.visibility = if (showMonthlyBadge) View.VISIBLE else View.GONE
        if (showMonthlyBadge) {
            val off = monthlyProduct.freeTrialDays.toString()
            monthlyBadge.text = getString(
                R.string.badge_off, off)
        }

        val showYearlyBadge = yearlyProduct.hasFreeTrial
        yearlyBadge.visibility = if (showYearlyBadge) View.VISIBLE else View.GONE
        if (showYearlyBadge) {
            val off = yearlyProduct.freeTrialDays.toString()
            yearlyBadge.text = getString(
                R.string.badge_off, off)
        }

        // The selection stored in the view model survives recreation, so each branch below falls
        // back to a default only when it is null; an earlier user choice always beats the default.
        if (viewModel.selectedPlanLive == null) viewModel.load()
        var selected = viewModel.selectedPlanLive!!.value as BillingPeriod?

        if (isPremium) {
            // For premium users the upgrade layout, the lifetime badge and both plan containers
            // start hidden, and each case reveals its own.
            upgradeLayout.visibility = View.GONE

            val hasMonthly = AppHelpers.hasSubscription("premium_monthly", purchases)
            val hasYearly = AppHelpers.hasSubscription("premium_yearly", purchases)

            val hasLifetime = AppHelpers.hasSubscription("lifetime_premium", purchases)

            // Each flag names one exact ownership mix. Owning monthly and yearly together, with or
            // without lifetime, or owning none of the three, matches no branch, so only the footer
            // is set below.
            val hasNoSubs = hasLifetime && !hasMonthly && !hasYearly
            val hasOnlyMonthly = !hasLifetime && hasMonthly && !hasYearly
            val hasOnlyYearly = !hasLifetime && !hasMonthly && hasYearly

            val hasMonthlyAndLifetime = hasLifetime && hasMonthly && !hasYearly
            val hasYearlyAndLifetime = hasLifetime && !hasMonthly && hasYearly

            lifetimeBadgeLayout.visibility = View.GONE

            yearlyPlanContainer.visibility = View.GONE
            monthlyPlanContainer.visibility = View.GONE

            var showManagePurchaseOption = false

            // Lifetime only: both subscription cards are offered, with yearly preselected unless a
            // choice was stored.
            if (hasNoSubs) {
                selected = selected ?: BillingPeriod.YEARLY
                selectPlan(selected)

                yearlyPlanContainer.visibility = View.VISIBLE
                monthlyPlanContainer.visibility = View.VISIBLE

                setStatusText(getString(R.string.lifetime_header))
                setDescriptionText(getString(R.string.lifetime_header_text))

                updateActionButton(5)
            } else if (hasMonthlyAndLifetime || hasYearlyAndLifetime) {
                // Lifetime plus one subscription: the owned period's container is shown, while the
                // note and the default selection point to the other period. For example, owning
                // monthly shows the monthly container, billing_note_yearly and a YEARLY selection.
                setStatusText(getString(
                    R.string.lifetime_header))

                updateActionButton(6)

                setDescriptionText(getString(R.string.lifetime_header_text))

                val noteMsg =
                    if (hasMonthly) getString(
                        R.string.billing_note_yearly
                    )
                    else getString(R.string.billing_note_monthly)

                setNoteText(noteMsg)

                if (hasMonthly) {
                    monthlyPlanContainer.visibility = View.VISIBLE

                    selected = selected
                        ?: BillingPeriod.YEARLY

                    selectPlan(selected)
                } else {
                    yearlyPlanContainer.visibility = View.VISIBLE

                    selected = selected
                        ?: BillingPeriod.MONTHLY

                    selectPlan(selected)
                }
            } else if (hasOnlyMonthly || hasOnlyYearly) {
                // Only one subscription: the texts set here are rewritten below depending on
                // whether the lifetime product exists, and the last setter call wins.
                setDescriptionText(getString(if (hasOnlyMonthly) R.string.yearly_upgrade_header_text else R.string.lifetime_header_text))
                val premiumUser = getString(R.string.premium_subscription_information_for_existing_user)
                setSubtitleText(if (hasOnlyMonthly) premiumUser else getString(R.string.lifetime_header_note))

                val statusMsg =
                    if (hasOnlyMonthly) getString(R.string.you_ve_subscribed_to_premium_monthly) else getString(R.string.you_ve_subscribed_to_premium_yearly)
                setStatusText(statusMsg)

                // Lifetime is offered and preselected by default. The note follows selectedPlan,
                // which selectPlan has just set, and it replaces the note selectPlan wrote.
                if (hasLifetimeProduct) {
                    lifetimeBadgeLayout.visibility = View.VISIBLE

                    setSubtitleText(getString(R.string.lifetime_header_note))

                    selected = selected ?: BillingPeriod.LIFETIME
                    selectPlan(selected)

                    setDescriptionText(getString(
                        R.string.lifetime_header_text))
                    setSubtitleText(if (hasOnlyMonthly) premiumUser else getString(R.string.lifetime_header_note))

                    setNoteText(getString(
                        if (selectedPlan == BillingPeriod.LIFETIME) R.string.billing_note_lifetime
                        else if (hasOnlyMonthly
                        ) R.string.billing_note_yearly
                        else R.string.billing_note_monthly))
                } else {
                    // selectPlan runs twice here. The second call, with the stored or default
                    // period, decides the final selection and card states, and setNoteText below
                    // then replaces its note.
                    lifetimeBadgeLayout.visibility = View.GONE

                    selectPlan(BillingPeriod.YEARLY)
                    setSubtitleText(getString(
                        R.string.premium_subscription_information_for_existing_user))

                    selected = selected ?: (if (hasOnlyMonthly
                    ) BillingPeriod.YEARLY
                    else BillingPeriod.MONTHLY)

                    selectPlan(selected)

                    setDescriptionText(
                        (getString(if (hasOnlyMonthly) R.string.yearly_upgrade_header_text else R.string.default_billing_screen_text))
                    )

                    setSubtitleText(getString(if (hasOnlyMonthly) R.string.premium_subscription_information_for_existing_user else R.string.lifetime_header_note))

                    setNoteText(
                        getString(if (hasOnlyMonthly) R.string.billing_note_yearly else R.string.billing_note_monthly)
                    )
                }

                // The owned subscription's purchase is looked up again so its autoRenewing flag
                // can be read. If it renews, the footer is shown. If it does not, the status says
                // canceled and the action button becomes an update link for the first id in b().
                // If no purchase is found, the footer stays hidden.
                if (hasOnlyMonthly) {
                    monthlyPlanContainer.visibility = View.VISIBLE

                    val monthlyPurchase = AppHelpers.findSubscription(
                        "premium_monthly",
                        purchases)

                    if (monthlyPurchase == null) {
                        showManagePurchaseOption = false
                    } else if (!monthlyPurchase.c.optBoolean(
                            "autoRenewing")
                    ) {
                        setStatusText(getString(
                            R.string.your_monthly_subscription_has_been_canceled))

                        showManagePurchaseOption = false

                        bindPlanAction(monthlyPurchase.b()[0]
                                as String)
                    } else {
                        showManagePurchaseOption = true
                    }
                } else {
                    yearlyPlanContainer.visibility = View.VISIBLE

                    val yearlyPurchase = AppHelpers.findSubscription(
                        "premium_yearly",
                        purchases)

                    if (yearlyPurchase != null) {
                        if (yearlyPurchase.c.optBoolean("autoRenewing")) {
                            showManagePurchaseOption = true
                        } else {
                            setStatusText(getString(
                                R.string.your_yearly_subscription_has_been_canceled))

                            showManagePurchaseOption = false

                            bindPlanAction(yearlyPurchase.b()[0] as String)
                        }
                    } else {
                        showManagePurchaseOption = false
                    }
                }
            }

            val shouldShowFooter = showManagePurchaseOption

            footerText.visibility =
                if (shouldShowFooter) View.VISIBLE else View.GONE
        } else {
            // Non-premium users see both subscription cards, plus the lifetime badge when that
            // product exists.
            yearlyPlanContainer.visibility = View.VISIBLE
            monthlyPlanContainer.visibility = View.VISIBLE

            lifetimeBadgeLayout.visibility =
                if (hasLifetimeProduct) View.VISIBLE
                else View.GONE

            // Both keys are written by b for monthly or yearly purchases; not_set means nothing
            // was ever saved.
            val subScriptionStatusJson = preferences.getString("premium_subscription_status_json", "not_set")
            val purchaseOrderJson =
                preferences.getString(
                    "premium_purchase_order_json",
                    "not_set")

            if (purchaseOrderJson != null && purchaseOrderJson != "not_set") {

                // The saved order JSON is rebuilt into a k_2, with its hashCode string as the
                // second argument, and wrapped in PurchaseInfo. A JSONException falls back to a
                // Gson parse of the saved status string, and a JsonSyntaxException there leaves
                // subscription null.
                var subscription = null as (PurchaseInfo)?
                try {
                    val json = purchaseOrderJson
                    val purchaseToken =
                        json.hashCode().toString()
                    val purchase = k_2(
                        purchaseOrderJson,
                        purchaseToken
                    )
                    subscription = PurchaseInfo(purchase)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val json =
                        subScriptionStatusJson
                    subscription = null
                    try {
                        subscription =
                            Gson().fromJson(json, PurchaseInfo::class.java)
                    } catch (me: JsonSyntaxException) {
                    }
                }

                // The sku of the last saved subscription picks the header. Monthly or yearly shows
                // the resubscribe text and preselects that period. Any other sku shows free trial
                // with yearly preselected. A null result sets only the status, with no
                // preselection.
                if (subscription == null) {
                    setStatusText(
                        getString(R.string.free_trial))
                } else if (subscription.sku == "premium_monthly") {
                    setStatusText(getString(R.string.monthly))

                    setDescriptionText(getString(R.string.resubscribe_header_text))

                    selected = selected ?: BillingPeriod.MONTHLY
                    selectPlan(selected)
                } else if (subscription.sku == "premium_yearly") {
                    setStatusText(getString(R.string.yearly))

                    setDescriptionText(getString(R.string.resubscribe_header_text))

                    selected = selected ?: BillingPeriod.YEARLY
                    selectPlan(selected)
                } else {
                    setStatusText(getString(R.string.free_trial))

                    selected = selected ?: BillingPeriod.YEARLY
                    selectPlan(selected)
                }
            } else {
                setStatusText(
                    getString(R.string.free_trial))

                selected = selected ?: BillingPeriod.YEARLY
                selectPlan(selected)
            }

            // A limited premium state replaces the status set above with the duration label and
            // hides the upgrade layout. Otherwise the upgrade layout depends only on
            // dailyLimitedPlanEnabled.
            val appState = (statusProvider as PremiumStateProvider)
                .getState()

            if (appState is LimitedPremiumStatus) {
                upgradeLayout.visibility = View.GONE

                val durationLabel = getDurationLabel()

                setStatusText(durationLabel)
            } else {
                val shouldShowUpgradeLayout = dailyLimitedPlanEnabled
                upgradeLayout.visibility =
                    if (shouldShowUpgradeLayout) View.VISIBLE else View.GONE
            }

            // The manage footer is never shown to non-premium users.
            footerText.visibility = View.GONE
        }

        planContainer.visibility = View.VISIBLE
        buttonsContainer.visibility = View.VISIBLE
    }

    // The action type is an unboxed enum value; the branches follow its ordinal.
    fun updateActionButton(actionType: Int) {
        // Stops and hides the spinner, shows the action button and then fills it per case.
        // Ordinals without a case change nothing further. Case 0 also reports no active
        // subscription and shows a secondary button wired to ClickListener index 1. Only case 5
        // gives the action button a listener; cases 0, 2, 3 and 4 clear it.
        loadingIndicator.visibility = View.GONE
        loadingIndicator.isIndeterminate = false
        actionButton.visibility = View.VISIBLE

        when (EditorTextUtils.ordinal(actionType)) {
            0 -> {
                actionButton.text = getString(R.string.upgrade)
                secondaryButton.text = getString(R.string.billing_action_button)
                actionButton.setOnClickListener(null)
                secondaryButton.visibility = View.VISIBLE

                setStatusText(getString(R.string.we_could_not_find_an_active_subscription))

                secondaryButton.setOnClickListener(ClickListener(this, 1))
            }

            2 -> {
                actionButton.text = getString(R.string.view_plan)
                actionButton.setOnClickListener(null)
            }

            3 -> {
                actionButton.text = getString(R.string.update)
                actionButton.setOnClickListener(null)
            }

            4 -> {
                actionButton.text = getString(R.string.subscribed)
                actionButton.setOnClickListener(null)
            }

            5 -> {
                actionButton.text = getString(R.string.restore)
                actionButton.setOnClickListener(ClickListener(this, 2))
            }
        }
    }

    /**
     * Code 0 with a list stores the purchases, code 1 shows the canceled toast, and code 7 hands
     * the list to AppHelpers.savePremiumState. Any other code, or code 0 with a null list, shows
     * the unknown-error toast.
     */
    override fun b(
        billingResult: e_2,
        purchases: MutableList<k_2>?) {
        val responseCode = billingResult.a

        if ((responseCode == 0) && (purchases != null)) {
            // Needs purchaseList to be non-null, which loadPlans guarantees. It receives a copy of
            // the incoming items, so the reverse below leaves it untouched.
            purchaseList!!.clear()
            purchaseList!!.addAll(purchases)
            for (tp in purchases) {
                acknowledgePurchase(tp)
            }

            // The view model holds the incoming list itself, so the in-place reverse below also
            // reorders what purchasesState holds. productDetailsState gets the current map, which
            // may be the empty one loadPlans created.
            viewModel.hasActiveSubscriptionState!!.value = true

            viewModel.productDetailsState!!.value = productDetailsMap

            viewModel.purchasesState!!.value = purchases

            preferences.edit()
                .putBoolean(
                    "is_premium_user",
                    true
                )
                .apply()

            // Reversing before the loop means the last write, which is the one kept in
            // preferences, comes from the purchase that was first in the original order. For
            // example, with [A, B] both monthly, the loop sees [B, A] and stores A.
            Collections.reverse(purchases)

            for (tp in purchases) {
                val subscriptions = tp.b()
                if (subscriptions.contains("premium_monthly")
                    || subscriptions.contains("premium_yearly")
                ) {
                    preferences.edit()
                        .putString(
                            "premium_purchase_order_json",
                            tp.a
                        )
                        .apply()
                    preferences.edit()
                        .putString(
                            "premium_subscription_status_json",
                            PurchaseInfo(
                                tp
                            ).toString()
                        )
                        .apply()
                }
            }

            // loadPlans now finds the active flag true and both collections set, so it renders
            // through updatePlans as a premium user. updatePlans still returns early if the map
            // lacks either subscription product.
            loadPlans()

            showPurchaseStatus(purchaseList)

            AppHelpers.logContentSelection(
                analytics,
                "Billing Sub purchased",
                sourceScreen)

            val intent = getIntent()
            // Only when the screen was opened with isOpenFromEditorActivity true are the editor's
            // static syntax and theme pending flags set.
            val isOpenFromEditorActivity = ((intent != null) && intent.getBooleanExtra("isOpenFromEditorActivity", false))

            if (isOpenFromEditorActivity) {
                try {
                    EditorActivity.isSyntaxRefreshPending = true
                    EditorActivity.isThemeRefreshPending = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (responseCode == 1) {
            Toast.makeText(
                this,
                getString(R.string.subscription_purchase_canceled),
                Toast.LENGTH_SHORT
            ).show()
        } else if (responseCode == 7) {
            AppHelpers.savePremiumState(
                purchases,
                preferences
            )
        } else {
            Toast.makeText(
                this,
                getString(R.string.billing_error_unknown_e),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Shows the action button with text chosen by subscription id; any id other than
     * premium_monthly or premium_yearly gets empty text. The button gets a
     * DispatchingClickListener that carries index 8, this activity and the id.
     */
    fun bindPlanAction(subscriptionId: String) {
        val actionText =
            if (subscriptionId == "premium_monthly"
            ) getString(R.string.update_your_monthly_subscription)
            else (if (subscriptionId == "premium_yearly"
            ) getString(R.string.update_your_yearly_subscription)
            else "")

        actionButton.text = actionText

        actionButton.setOnClickListener(DispatchingClickListener(8, this, subscriptionId))

        actionButton.visibility = View.VISIBLE
    }

    fun setDescriptionText(text: String) {
        val descriptionTextView =
            findViewById<TextView>(R.id.billing_header_tv)
        descriptionTextView.text = text
    }

    fun setNoteText(text: String) {
        val noteTextView = findViewById<TextView>(R.id.billing_explainer_tv)
        noteTextView.text = text
    }

    /**
     * Unlike the other text setters, this one also makes the subtitle visible again; updatePlans
     * hides it at the start of each render.
     */
    fun setSubtitleText(text: String) {
        val subtitleTextView =
            findViewById<TextView>(R.id.tv_subtitle)
        subtitleTextView.text = text
        subtitleTextView.visibility = View.VISIBLE
    }

    fun setStatusText(text: String) {
        statusText.text = text
    }

    /**
     * Returns a label for the access duration of the active limited plan. It falls back to the
     * free-trial text when the state holder is not ActivePremium or has no plan. For example, 1440
     * minutes gives the one-day string, 60 gives the one-hour string, and 90 gives the minutes
     * string formatted with 90.
     */
    fun getDurationLabel(): String {
        val value = appViewModel.stateHolder.value
        val activePremium = if (value is ActivePremium) value else null
        val plan = activePremium?.limitedPremiumPlan

        if (plan == null) {
            return getString(R.string.free_trial)
        }

        val minutesPerDay = TimeUnit.HOURS.toMinutes(24L)
        val durationMinutes = plan.accessDurationInMinutes

        if (durationMinutes == minutesPerDay) {
            return getString(R.string.limited_plan_one_day)
        }
        if (durationMinutes == 60L) {
            return getString(R.string.limited_plan_one_hour)
        }
        return getString(R.string.limited_plan_minutes, durationMinutes)
    }

    /**
     * Does nothing unless billingClient.c() returns true. Otherwise it passes a one-item list
     * holding lifetime_premium to e, together with a ClickListenerCallback indexed 3.
     */
    fun queryLifetimeProducts() {
        if (!billingClient.c()) return

        val listener =
            ClickListenerCallback(this, 3)

        val params = Collections.singletonList("lifetime_premium")

        this.billingClient.e(params, listener)
    }

    /**
     * Skips purchases whose purchaseState is 4 or whose acknowledged flag reads true; the true
     * fallback means a purchase lacking that field is also skipped. A null token from a() throws
     * IllegalArgumentException. Otherwise PurchaseParams(5) carrying the token is passed to a with
     * an empty callback.
     */
    fun acknowledgePurchase(
        purchase: k_2) {
        if (purchase.c.optInt("purchaseState", 1)
            == 4
            ||
            purchase.c.optBoolean("acknowledged", true)
        ) return

        val token = purchase.a()
            ?: throw IllegalArgumentException(
                "Purchase token must be set")

        val resultDef = PurchaseParams(
            5
        )
        resultDef.purchaseToken = token

        this.billingClient.a(
            resultDef) { }
    }

    /**
     * Passes a PurchasesCallback bound to this activity to g. Unlike queryLifetimeProducts, it
     * does not check c() first.
     */
    fun refreshPurchases() {
        val listener =
            PurchasesCallback(this)
        billingClient.g(listener)
    }

    /**
     * Uses cached view-model state when product details, purchases and the active-subscription
     * flag are all present. In that case it renders through updatePlans, first starting the
     * spinner and refreshPurchases if c() is false. Otherwise it resets to an empty map and list,
     * asks for purchases and shows an indeterminate spinner; updateActionButton is the only method
     * here that hides it again.
     */
    fun loadPlans() {
        if (viewModel.productDetailsState == null) viewModel.load()
        productDetailsMap = viewModel.productDetailsState!!.value as Map<String, ProductDetailsInfo?>?

        if (viewModel.purchasesState == null) viewModel.load()
        purchaseList = viewModel.purchasesState!!.value as MutableList<k_2>?

        val details = productDetailsMap
        if (details != null && purchaseList != null) {
            if (viewModel.hasActiveSubscriptionState == null) viewModel.load()
            if (viewModel.hasActiveSubscriptionState!!.value != null) {
                if (!billingClient.c()) {
                    loadingIndicator.visibility =
                        View.VISIBLE
                    loadingIndicator.isIndeterminate =
                        (true)

                    refreshPurchases()
                }

                if (viewModel.hasActiveSubscriptionState == null) viewModel.load()
                hasActiveSubscription = viewModel.hasActiveSubscriptionState!!.value as Boolean

                updatePlans(
                    purchaseList,
                    details,
                    hasActiveSubscription
                )
                return
            }
        }

        // Both fallbacks are fresh and non-null, so every path out of loadPlans leaves
        // purchaseList usable by b.
        productDetailsMap = HashMap<String, ProductDetailsInfo?>()
        purchaseList = ArrayList()

        refreshPurchases()

        loadingIndicator.visibility = View.VISIBLE
        loadingIndicator.isIndeterminate =
            (true)
    }

    /**
     * The View argument is ignored; the method only finishes the activity.
     */
    fun goBack(view: View?) {
        finish()
    }

    /**
     * Stores the period locally and in the view model, marks the matching card selected with full
     * elevation and a selected radio, and flattens the others. The note then follows the owned
     * purchases. Without premium it shows the default note. With exactly one subscription and no
     * lifetime it shows the note for the chosen period. Any other premium mix leaves the note
     * unchanged.
     */
    fun selectPlan(period: BillingPeriod) {
        selectedPlan = period
        viewModel.selectedPlanLive!!.value = period

        monthlyCard.isSelected = (period == BillingPeriod.MONTHLY)
        yearlyCard.isSelected = (period == BillingPeriod.YEARLY)
        lifetimeCard.isSelected = (period == BillingPeriod.LIFETIME)

        // The monthly and yearly badges rise with their cards; only those two badges are handled,
        // and the lifetime card has none here.
        monthlyCard.elevation = if ((period == BillingPeriod.MONTHLY)
        ) (cardElevation!!)
        else 0f

        yearlyCard.elevation = if ((period == BillingPeriod.YEARLY)
        ) (cardElevation!!)
        else 0f

        lifetimeCard.elevation = if ((period == BillingPeriod.LIFETIME)
        ) (cardElevation!!)
        else 0f

        monthlyBadge.elevation = if ((period == BillingPeriod.MONTHLY)
        ) (cardElevation!!)
        else 0f

        yearlyBadge.elevation = if ((period == BillingPeriod.YEARLY)
        ) (cardElevation!!)
        else 0f

        monthlyRadio.setImageResource(if ((period == BillingPeriod.MONTHLY)
        ) R.drawable.bg_radio_selected
        else R.drawable.bg_radio_unselected)

        yearlyRadio.setImageResource(if ((period == BillingPeriod.YEARLY)
        ) R.drawable.bg_radio_selected
        else R.drawable.bg_radio_unselected)

        lifetimeRadio.setImageResource(if ((period == BillingPeriod.LIFETIME)
        ) R.drawable.bg_radio_selected
        else R.drawable.bg_radio_unselected)

        val hasActiveSub = AppHelpers.hasPremium(purchaseList)

        if (hasActiveSub) {
            val monthlyActive =
                AppHelpers.hasSubscription("premium_monthly", purchaseList)
            val yearlyActive =
                AppHelpers.hasSubscription("premium_yearly", purchaseList)
            val isLifetimeActive =
                AppHelpers.hasSubscription("lifetime_premium", purchaseList)

            if (!isLifetimeActive &&
                ((monthlyActive && !yearlyActive)
                        || (!monthlyActive && yearlyActive))
            ) {
                when (selectedPlan) {
                    BillingPeriod.MONTHLY ->
                        setNoteText(getString(
                            R.string.billing_note_monthly))

                    BillingPeriod.YEARLY ->
                        setNoteText(getString(
                            R.string.billing_note_yearly))

                    BillingPeriod.LIFETIME ->
                        setNoteText(getString(
                            R.string.billing_note_lifetime))

                    else -> {}
                }
            }
        } else {
            setNoteText(getString(R.string.billing_note_default))
        }
    }

    /**
     * Shows the footer layout and marks purchases as loaded in both the field and the view model,
     * so a recreated activity redraws this from onCreate. The current-plan title reads
     * plan_lifetime only for lifetime plus exactly one subscription. Every other mix, including
     * owning nothing, reads lifetime_purchase_header.
     */
    fun showPurchaseStatus(purchases: List<k_2>?) {
        findViewById<View>(R.id.layout_footer).visibility = View.VISIBLE

        purchasesLoaded = true
        viewModel.purchasesLoadedState!!.value = true

        val hasMonthly =
            AppHelpers.hasSubscription(
                "premium_monthly",
                purchases)

        val hasYearly =
            AppHelpers.hasSubscription(
                "premium_yearly",
                purchases)

        val hasLifetime =
            AppHelpers.hasSubscription(
                "lifetime_premium", purchases)

        val showUpgrade = hasLifetime && hasMonthly && !hasYearly
        val showUpdate = hasLifetime && !hasMonthly && hasYearly

        val currentPlanTitle = findViewById<TextView>(R.id.current_plan_title)

        if (!showUpgrade && !showUpdate) {
            currentPlanTitle.text =
                getString(R.string.lifetime_purchase_header)
        } else {
            currentPlanTitle.text =
                getString(R.string.plan_lifetime)
        }
    }
}
