/*
 * Runs the premium purchase screen. It binds the plan cards and status views, and creates a
 * billing client that takes this activity as the receiver of purchase results in m. It drives the
 * lifetime product query through connectBillingClient and launchLifetimePurchase.
 * refreshBillingState reads product details, purchases and subscription flags from
 * BillingViewModel live data, and updatePlanOptions and selectPlan turn them into visible plans,
 * prices, status and explanation texts. Completed purchases arriving in m are acknowledged, saved
 * to SharedPreferences, logged and shown in a confirmation panel. onCreate must bind the views and
 * elevation and build the view model and billing client before refreshBillingState runs, because
 * every later step reads those fields.
 */
package com.gartera.trebedit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.x_2;
import androidx.lifecycle.l0_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.f;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import g.h_2;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import listeners.AckResultListener;

import w2.j;

import billingactions.ClickActionListener;
import billingactions.DeferredAction;
import billingactions.PurchaseQueryCallback;

import clicks.CapturingClickListener;

import utils.MainThreadHelper;
import utils.SharedPrefsProvider;
import utils.StatusBarStyler;

import products.ProductDetails;
import preferences.PrefsUtils;
import billing.BillingViewModel;
import billing.PlanType;
import billing.PurchaseUtils;
import billing.SavedSubscription;

/**
 * Shows the premium plans, queries the lifetime premium product and handles purchase updates.
 */
public class BillingActivity extends h_2 implements j {

    public static final int NO_FLAG = 0;

    /*
     * Message states passed to setMessageState
     */
    static final int NETWORK_ERROR_WHEN_ENTERING_PREMIUM_ZONE = 1;
    static final int NO_MONTHLY_OR_YEARLY_SUBSCRIPTION_OFFERINGS = 3;
    static final int SUBSCRIPTION_PLAN_UPGRADE_NOT_SUPPORTED = 4;
    static final int LIFETIME_PURCHASE_ONLY = 5;
    static final int ONWARD_PURCHASED_APP_WITH_ONGOING_SUBSCRIPTION = 6;

    /**
     * Copied from subscriptionLiveData in refreshBillingState and passed to updatePlanOptions as
     * its subscribed argument.
     */
    public boolean hasSubscription;

    /**
     * Built in onCreate with this activity as both arguments. onDestroy, onResume,
     * connectBillingClient and launchLifetimePurchase all need it to be set before they run.
     */
    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Product details keyed by SKU; updatePlanOptions reads the keys premium_monthly,
     * premium_yearly and lifetime_premium. refreshBillingState replaces it with an empty HashMap
     * whenever billing data is not ready.
     */
    public Map<String, ProductDetails> skuDetailsMap;
    /**
     * Shared list of current purchases. refreshBillingState swaps in a new list, m clears and
     * refills it, and selectPlan reads it to pick the explanation text.
     */
    public List<Purchase> purchases;

    /**
     * Set in onCreate from subscribedLiveData and forced to true by showSubscribedDialog. When it
     * is true at startup, the confirmation panel is shown straight away.
     */
    public boolean subscribed;

    /**
     * Source label from the intent extra "Billing Activity opened", or "not_set" when absent; it
     * is sent with the purchase analytics event in m.
     */
    public String openedFrom;

    /**
     * The app's private preferences file, shared with applySavedLocale; holds the language code,
     * the saved purchase JSON and the rewarded-ad values.
     */
    public SharedPreferences prefs;
    /**
     * Second store for the rewarded-ad values. It may be null, so every use is guarded, and
     * onCreate compares its expiring time with the one in prefs.
     */
    public x1.a_2 premiumPrefs;

    public BillingViewModel billingViewModel;

    public ConstraintLayout monthlyWrapper;
    public ConstraintLayout yearlyWrapper;
    public ConstraintLayout oneTimeWrapper;

    public ImageView monthlyRadio;
    public ImageView yearlyRadio;
    public ImageView oneTimeRadio;

    public TextView monthlyTrialText;
    public TextView yearlyTrialText;
    public TextView monthlyPriceText;
    public TextView yearlyPriceText;
    public TextView oneTimePriceText;
    public TextView yearlyPricePerMonthText;

    /**
     * Last plan passed to selectPlan. It is mirrored into planLiveData so that updatePlanOptions
     * can restore the user's choice instead of using its branch default.
     */
    public PlanType selectedPlan;
    /**
     * Layout elevation of the yearly card, captured in onCreate. selectPlan gives this value to
     * the chosen card and its trial label and 0 to the rest. It must be set before any selectPlan
     * call, because unboxing a null Float throws.
     */
    public Float elevation;
    public LinearLayout subscriptionLayout;

    public LinearLayout monthlyPlanLayout;
    public LinearLayout yearlyPlanLayout;
    public ConstraintLayout oneTimeLayout;

    public LinearLayout benefitsLayout;
    public TextView statusText;
    public ProgressBar progressBar;
    public TextView errorText;
    public TextView errorActionText;

    public ConstraintLayout purchaseItemButton;

    public ConstraintLayout dailyAccessLayout;
    public TextView cancelText;

    public FirebaseAnalytics analytics;

    /**
     * Only writes UI. With limited access it changes just the status text. Otherwise it shows the
     * not-subscribed status, hides the explanation and purchase button, and reveals the
     * daily-access, plan and benefit sections.
     */
    public static void updatePremiumStatus(BillingActivity billingActivity) {
        if (billingActivity.isLimitedAccessEnabled()) {
            billingActivity.setStatusText(
                    billingActivity.getString(
                            R.string.premium_subscription_status_limited_daily_access
                    )
            );
        } else {
            billingActivity.setStatusText(
                    billingActivity.getString(
                            R.string.premium_subscription_status_not_subscribed
                    )
            );
            billingActivity.findViewById(R.id.subscription_explanation_tv).setVisibility(View.GONE);
            billingActivity.purchaseItemButton.setVisibility(View.GONE);

            billingActivity.dailyAccessLayout.setVisibility(View.VISIBLE);
            billingActivity.subscriptionLayout.setVisibility(View.VISIBLE);
            billingActivity.benefitsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Below API 25 the night-mode bits of uiMode are cleared before the override reaches the
     * superclass, so on those versions the override carries no night setting.
     */
    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public void goBack(View view) {
        finish();
    }

    // Called when purchase updates are received
    @Override
    public final void m(com.android.billingclient.api.c_2 billingResult, List<Purchase> purchases) {
        // Purchase-result callback. A responseCode of 0 with a non-null list processes the
        // purchases, 1 shows the cancelled toast, and 7 restores. Anything else, including 0 with
        // a null list, shows the error toast. Inside, purchases names the parameter, which shadows
        // the field, so the restore branch passes the raw parameter list.
        int responseCode = billingResult.a;
        if (responseCode == 0 && purchases != null) {

            // Pending purchases are not paid yet and do not unlock premium
            List<Purchase> completedPurchases = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // optInt defaults to 1, so a purchase with no purchaseState counts as completed;
                // only an explicit 4 is dropped.
                if (purchase.c.optInt("purchaseState", 1) != 4) {
                    completedPurchases.add(purchase);
                }
            }
            if (completedPurchases.isEmpty()) {
                // When every purchase is pending, the callback stops here: nothing is
                // acknowledged, saved, logged or shown.
                return;
            }
            // Reassigns the parameter, so every later use in this branch sees only the completed
            // purchases.
            purchases = completedPurchases;

            // Clears and refills the field in place rather than replacing it, so any other holder
            // of the same list object sees the new contents.
            this.purchases.clear();
            this.purchases.addAll(purchases);

            // Purchases are acknowledged one at a time. acknowledgePurchase throws
            // IllegalArgumentException on a null token, which would leave this branch before the
            // live data, preferences and screen are updated.
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
            }

            // The subscribed flag, the current product map and the purchases go to the view
            // model's live data before refreshBillingState, which reads those same live data
            // fields to rebuild the screen.
            billingViewModel.subscriptionLiveData.j(Boolean.TRUE);
            billingViewModel.skuDetailsLiveData.j(skuDetailsMap);
            billingViewModel.purchasesLiveData.j(purchases);

            PurchaseUtils.savePurchases(purchases, prefs);

            refreshBillingState();
            // Passes the field, which refreshBillingState may have just reassigned from
            // purchasesLiveData, not the filtered local list.
            showSubscribedDialog(this.purchases);

            PurchaseUtils.logEvent(analytics, "Billing Sub purchased", openedFrom);

            // EditorActivity's static flags are raised only when the intent carries
            // isOpenFromEditorActivity set to true. The try/catch keeps any exception there from
            // interrupting the rest of the purchase handling.
            boolean isOpenFromEditorActivity = false;
            Intent intent = getIntent();
            if (intent != null) {
                isOpenFromEditorActivity = intent.getBooleanExtra("isOpenFromEditorActivity", false);
            }

            if (isOpenFromEditorActivity) {
                try {
                    EditorActivity.premiumJustPurchased = true;
                    EditorActivity.premiumStateChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (responseCode == 1) {
            Toast.makeText(
                    this,
                    getString(
                            R.string.premium_purchase_cancelled_text
                    ),
                    Toast.LENGTH_SHORT
            ).show();
        } else if (responseCode == 7) {
            // restore purchases
            PurchaseUtils.restorePurchases(purchases, prefs);
        } else {
            // Handle any other error codes.
            Toast.makeText(
                    this,
                    getString(
                            R.string.premium_no_billing_response_error
                    ),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Rebuilds the screen from the view model, initializing each live data field if it is null
     * before reading it. It calls updatePlanOptions only when the product map and the purchase
     * list both hold values and subscriptionLiveData holds a flag. Otherwise it resets both fields
     * to empty collections, starts a connection and leaves an indeterminate progress bar showing.
     */
    public final void refreshBillingState() {

        if (billingViewModel.skuDetailsLiveData == null) {
            // Initialize the livedata if it's not already initialized
            billingViewModel.initialize();
        }

        skuDetailsMap = billingViewModel.skuDetailsLiveData.d();

        if (billingViewModel.purchasesLiveData == null) {
            billingViewModel.initialize();
        }

        purchases = billingViewModel.purchasesLiveData.d();

        if (skuDetailsMap != null && purchases != null) {
            if (billingViewModel.subscriptionLiveData == null) {
                billingViewModel.initialize();
            }

            if (billingViewModel.subscriptionLiveData.d() != null) {
                // When U() is false, progress is shown and a connection is started, but the plan
                // options below are still drawn from the live data already held.
                if (!billingClient.U()) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(true);
                    connectBillingClient();
                }

                if (billingViewModel.subscriptionLiveData == null) {
                    billingViewModel.initialize();
                }

                // The null check above is what lets booleanValue() unbox here without a
                // NullPointerException.
                hasSubscription = billingViewModel.subscriptionLiveData.d().booleanValue();

                updatePlanOptions(
                        purchases,
                        skuDetailsMap,
                        hasSubscription
                );
                // Returning here keeps the fallback below from wiping the map and list that were
                // just drawn.
                return;
            }
        }

        // Billing data is not available yet
        skuDetailsMap = new HashMap<>();
        // Empty collections rather than null, so later readers of skuDetailsMap and purchases find
        // empty data before the billing query answers.
        purchases = new ArrayList<>();

        connectBillingClient();

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    /**
     * True only when the result's a field is 0, the value that m and connectBillingClient handle
     * as their success branch. launchLifetimePurchase uses it to choose between its two query
     * styles.
     */
    public final boolean isFeatureSupported(String feature) {
        return billingClient.T(feature).a == 0;
    }

    /**
     * Setup order matters. The locale is applied before the layout is inflated, and views and
     * elevation are bound before any selectPlan call. The view model and billing client exist
     * before refreshBillingState reads them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySavedLocale();

        setContentView(R.layout.activity_billing);
        StatusBarStyler.apply(
                getWindow(),
                StatusBarStyler.resolveColor(
                        R.color.app_white_bg_color,
                        this
                ),
                Color.parseColor("#242E37")
        );

        // Same file name and mode that applySavedLocale opens, so language and billing values live
        // in one preferences file.
        prefs = getSharedPreferences("com.gartera.trebedit", MODE_PRIVATE);
        premiumPrefs = SharedPrefsProvider.premiumPrefsFor(this);

        monthlyWrapper = findViewById(R.id.subscription_monthly_wrapper);
        yearlyWrapper = findViewById(R.id.subscription_yearly_wrapper);
        oneTimeWrapper = findViewById(R.id.subscription_one_time_purchase_wrapper);

        monthlyRadio = findViewById(R.id.subscription_monthly_radio_img_v);
        yearlyRadio = findViewById(R.id.subscription_yearly_radio_img_v);
        oneTimeRadio = findViewById(R.id.subscription_one_time_purchase_radio_img_v);

        monthlyTrialText = findViewById(R.id.subscription_monthly_trial_tv);
        yearlyTrialText = findViewById(R.id.subscription_yearly_trial_tv);

        monthlyPriceText = findViewById(R.id.subscription_monthly_price_tv);
        yearlyPriceText = findViewById(R.id.subscription_yearly_price_tv);
        oneTimePriceText = findViewById(R.id.subscription_one_time_purchase_price_tv);

        yearlyPricePerMonthText = findViewById(R.id.subscription_yearly_price_per_month_tv);

        subscriptionLayout = findViewById(R.id.subscription_ly);
        monthlyPlanLayout = findViewById(R.id.premium_monthly);
        yearlyPlanLayout = findViewById(R.id.premium_yearly);
        oneTimeLayout = findViewById(R.id.premium_one_time_purchase);
        benefitsLayout = findViewById(R.id.premium_benefits);
        statusText = findViewById(R.id.subscripption_status_tv);
        progressBar = findViewById(R.id.progress_bar);
        errorText = findViewById(R.id.error_message_tv);
        errorActionText = findViewById(R.id.error_message_btn);

        purchaseItemButton = findViewById(R.id.purchase_item_btn);

        dailyAccessLayout = findViewById(R.id.premium_daily_access_by_ads);
        cancelText = findViewById(R.id.billing_cancel_subscription_tv_btn);

        // Read before any selectPlan call changes card elevations, so it keeps the value the
        // layout defines.
        elevation = yearlyWrapper.getElevation();

        // ClickActionListener gets this activity and an action number: 0 to 2 for the three plan
        // cards, 3 for the confirmation OK button, 4 for purchase, 5 for support and terms, 6 for
        // daily access by ads and 7 for cancel. setMessageState attaches 8 and 9 later.
        monthlyWrapper.setOnClickListener(new ClickActionListener(this, 0));
        yearlyWrapper.setOnClickListener(new ClickActionListener(this, 1));
        oneTimeWrapper.setOnClickListener(new ClickActionListener(this, 2));

        // Handle user's tap on the OK button when showing the Subscription dialog
        findViewById(R.id.subscribed_continue_tv_btn).setOnClickListener(new ClickActionListener(this, 3));

        purchaseItemButton.setOnClickListener(new ClickActionListener(this, 4));
        findViewById(R.id.support_and_t_o_s).setOnClickListener(new ClickActionListener(this, 5));

        findViewById(R.id.subscription_daily_access_by_ads_wrapper).setOnClickListener(new ClickActionListener(this, 6));

        cancelText.setOnClickListener(new ClickActionListener(this, 7));

        // Reconciles rewarded-ad access. With limited access, is_limited_premium_user is reset
        // when the expiring time is missing, differs between the two stores, or fails the b_2
        // checks. Without it, the rewarded-ads counter is reset based on the first-watch time.
        final boolean isLimitedAccessEnabled = isLimitedAccessEnabled();
        if (isLimitedAccessEnabled) {
            SharedPreferences sharedPreferences = prefs;
            // Both reads default to not_set, which the checks below treat the same as an empty
            // string.
            String rewardedPremiumFirstAdWatchTime = prefs.getString("rewarded_premium_access_expiring_time", "not_set");
            String rewardedPremiumAdCompletedTime = prefs.getString("rewarded_premium_ads_completed_time", "not_set");
            // cleared starts true when prefs holds no expiring time, for example when the default
            // not_set comes back.
            boolean cleared = rewardedPremiumFirstAdWatchTime.isEmpty() || rewardedPremiumFirstAdWatchTime.equals("not_set");
            // With no premiumPrefs the values from prefs are used alone; otherwise the completed
            // time is re-read from premiumPrefs.
            if (!cleared && premiumPrefs != null) {
                String secondFirstAdWatchTime = premiumPrefs.getString("rewarded_premium_access_expiring_time", "not_set");
                rewardedPremiumAdCompletedTime = premiumPrefs.getString("rewarded_premium_ads_completed_time", "not_set");

                // Both stores must hold the same expiring time
                cleared = secondFirstAdWatchTime.isEmpty()
                        || secondFirstAdWatchTime.equals("not_set")
                        || !rewardedPremiumFirstAdWatchTime.equals(secondFirstAdWatchTime);

                if (!cleared) {
                    // The two strings are equal at this point, so the replacement changes only
                    // which store the value came from.
                    rewardedPremiumFirstAdWatchTime = secondFirstAdWatchTime;
                }
            }
            if (!cleared) {
                // Reached only while the times are still present and match; if any of the three
                // b_2 results is true, access is marked as cleared.
                cleared = com.google.gson.internal.b_2.F(rewardedPremiumFirstAdWatchTime)
                        || com.google.gson.internal.b_2.F(com.google.gson.internal.b_2.q(rewardedPremiumAdCompletedTime))
                        || com.google.gson.internal.b_2.G(com.google.gson.internal.b_2.A(), rewardedPremiumAdCompletedTime);
            }
            // Clearing writes false to is_limited_premium_user in premiumPrefs when it exists and
            // always in prefs; the stored times themselves are not touched.
            if (cleared) {
                // clean up, set the prefs to false
                if (premiumPrefs != null) {
                    final x1.a_2.a_3 editor = (x1.a_2.a_3) premiumPrefs.edit();
                    editor.putBoolean("is_limited_premium_user", false);
                    editor.apply();
                }
                PrefsUtils.putBoolean(sharedPreferences, "is_limited_premium_user", false);
            }
        } else {
            String rewardedPremiumFirstAdWatchTime;

            // The first-watch time comes from premiumPrefs, falling back to prefs only when that
            // store is null.
            if (premiumPrefs != null) {
                rewardedPremiumFirstAdWatchTime = premiumPrefs.getString("rewarded_premium_first_ad_watch_time", "not_set");
            } else {
                rewardedPremiumFirstAdWatchTime = prefs.getString("rewarded_premium_first_ad_watch_time", "not_set");
            }

            // An unset first-watch time skips the reset, so the counter keeps its value.
            if (!rewardedPremiumFirstAdWatchTime.equals("not_set")) {
                final String nextDay = com.google.gson.internal.b_2.q(rewardedPremiumFirstAdWatchTime);
                // When the b_2.F check on the derived value holds,
                // num_of_premium_rewarded_ads_watched is set to 0 in both stores, premiumPrefs
                // only when present.
                if (com.google.gson.internal.b_2.F(nextDay)) {
                    // clean up
                    if (premiumPrefs != null) {
                        final x1.a_2.a_3 editor = (x1.a_2.a_3) premiumPrefs.edit();
                        editor.putInt("num_of_premium_rewarded_ads_watched", 0);
                        editor.apply();
                    }
                    prefs.edit().putInt("num_of_premium_rewarded_ads_watched", 0).apply();
                }
            }
        }

        analytics = FirebaseAnalytics.getInstance(this);

        billingViewModel = new l0_2(this).a(BillingViewModel.class);

        if (billingViewModel.subscribedLiveData == null) {
            // Initialize the livedata if it's not already initialized
            billingViewModel.initialize();
        }

        // subscribed becomes true whenever subscribedLiveData holds any value, including
        // Boolean.FALSE; only null gives false.
        subscribed = billingViewModel.subscribedLiveData.d() == null ? false : true;

        // this is passed twice: once as the first argument and once as the j implementation whose
        // m receives purchase results.
        billingClient = new com.android.billingclient.api.a_2(this, this);

        // Must follow the creation of the view model and billing client, since refreshBillingState
        // dereferences both.
        refreshBillingState();

        // Where the activity was opened from, used for logging
        Intent intent = getIntent();
        // A missing or null extra leaves openedFrom as not_set for the analytics event.
        if (intent != null && intent.getStringExtra("Billing Activity opened") != null) {
            openedFrom = intent.getStringExtra("Billing Activity opened");
        } else {
            openedFrom = "not_set";
        }
        // Uses the purchases field that refreshBillingState just set, which is an empty list when
        // billing data was not ready.
        if (subscribed) {
            showSubscribedDialog(purchases);
        }
    }

    /**
     * Returns a constant true; onCreate, updatePlanOptions and updatePremiumStatus all branch on
     * it.
     */
    public final boolean isLimitedAccessEnabled() {
        return true;
    }

    /**
     * The locale is reapplied after super.onDestroy, so the saved language is set on the
     * application resources once more as the activity goes away.
     */
    @Override
    public final void onDestroy() {
        if (billingClient.U()) {
            billingClient.S();
        }

        super.onDestroy();
        applySavedLocale();
    }

    /**
     * Both paths end in launchLifetimePurchase: directly when U() is true, or through the success
     * branch of connectBillingClient's callback otherwise.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (billingClient.U()) {
            launchLifetimePurchase();
        } else {
            connectBillingClient();
        }
    }

    /**
     * Reapplies the saved language each time the activity stops.
     */
    @Override
    public final void onStop() {
        super.onStop();
        applySavedLocale();
    }

    /**
     * Maps a missing, null or not_set language_code to en, so not_set becomes Locale("en"). The
     * work is skipped when that locale is already the default, so repeated calls from onCreate,
     * onStop and onDestroy change nothing.
     */
    public final void applySavedLocale() {
        SharedPreferences languagePrefs = getSharedPreferences("com.gartera.trebedit", MODE_PRIVATE);
        String languageToLoad = languagePrefs.getString("language_code", "not_set");

        if (languageToLoad == null) {
            languageToLoad = "not_set";
        }

        if (languageToLoad.equals("not_set")) {
            languageToLoad = "en";
        }

        Locale locale = new Locale(languageToLoad);

        if (!Locale.getDefault().equals(locale)) {
            Locale.setDefault(locale);
            Resources res = getApplicationContext().getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);

            res.updateConfiguration(config, res.getDisplayMetrics());

            // A second update of the application resources with the same locale and null display
            // metrics. It is wrapped so that any exception is only printed.
            try {

                Resources resources = getApplicationContext().getResources();
                Configuration configuration = resources.getConfiguration();
                Locale.setDefault(locale);
                Configuration configuration2 = new Configuration(configuration);
                configuration2.setLocale(locale);
                resources.updateConfiguration(configuration2, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the given fragment in the fragment container with slide animations and adds it to the back stack.
     *
     * @param fragment an instance of the fragment to be displayed
     */
    public final void showFragment(Fragment fragment) {
        x_2 fragmentManager = y();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(
                fragmentManager
        );
        // Set transition animation type for the dialog
        // and add it to the stack
        fragmentTransaction.f(
                R.anim.dialogs_slide_up,
                R.anim.exit_to_right,
                R.anim.enter_from_right,
                R.anim.exit_to_right
        );
        fragmentTransaction.e(
                R.id.billingActivityFragmentContainer,
                fragment,
                null
        );
        fragmentTransaction.h();
        fragmentTransaction.c(
                null
        );
    }

    /**
     * Opens Google Play subscription management
     * <p>
     * If trying to manage a specific subscription, pass in its SKU.
     * <p>
     * If no SKU is given, just this page will be opened:
     * https://play.google.com/store/account/subscriptions
     *
     * @param sku SKU name assigned to the subscription
     */
    public final void openSubscriptionManagement(String sku) {

        // Without a SKU the generic subscriptions page opens. With one, for example
        // premium_monthly, the URL gains ?sku=premium_monthly&package= followed by the app's
        // package name.
        String url = "https://play.google.com/store/account/subscriptions";

        if (sku != null && !sku.isEmpty()) {
            url = String.format(
                    "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                    sku,
                    getApplicationContext().getPackageName()
            );
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException if no app can handle a VIEW intent for
        // this URL.
        startActivity(i);
    }

    /**
     * Updates prices, plan options and status texts from the product details and purchases
     *
     * @param purchasesList current purchases
     * @param skuDetailsMap product details by SKU
     * @param subscribed    whether the user has a subscription or purchase
     */
    public final void updatePlanOptions(
            List purchasesList,
            Map skuDetailsMap,
            boolean subscribed
    ) {
        // Apart from hiding the error texts and the plan-change label, nothing happens unless both
        // premium_monthly and premium_yearly details are present; lifetime_premium is optional and
        // only controls the one-time card. When subscribed, the active purchases decide which
        // cards show, which plan is preselected and whether the cancel link appears. Otherwise the
        // saved purchase in prefs decides the expired-status wording.
        PlanType selectedPlanToRestore;
        boolean showCancelForScribedPlan;

        // Cleared first so that errors from an earlier pass do not linger; only setMessageState
        // and showCancelledMessage show them again.
        errorText.setVisibility(View.GONE);
        errorActionText.setVisibility(View.GONE);

        // Hidden up front; setPlanText makes it visible again in the branches that call it.
        findViewById(R.id.change_subscription_plan_tv).setVisibility(View.GONE);

        ProductDetails monthlyProductDetails = (ProductDetails) skuDetailsMap.get("premium_monthly");
        ProductDetails yearlyProductDetails = (ProductDetails) skuDetailsMap.get("premium_yearly");
        ProductDetails lifetimePremiumProduct = (ProductDetails) skuDetailsMap.get("lifetime_premium");

        if (monthlyProductDetails != null
                && yearlyProductDetails != null) {
            if (lifetimePremiumProduct == null) {
                oneTimeLayout.setVisibility(View.GONE);
            } else {
                oneTimePriceText.setText(lifetimePremiumProduct.getPrice());
                oneTimeLayout.setVisibility(View.VISIBLE);
            }

            boolean oneTimePurchaseAvailable = lifetimePremiumProduct != null;

            // Per-month price: the first run of digits and dots is divided by 12 and rounded up to
            // at most two decimals. For "$29.99", 29.99 / 12 = 2.49916; CEILING gives 2.50, the
            // #.## pattern drops the trailing zero, and the label reads "$2.5". With no match the
            // full yearly price is shown.
            String yearlyPricePerMonth = yearlyProductDetails.getPrice();
            try {
                String pattern = "([0-9.]+)";

                // Create a Pattern object
                Pattern r = Pattern.compile(pattern);

                // Now create matcher object.
                Matcher m = r.matcher(yearlyPricePerMonth);
                if (m.find()) {
                    String matchedAmount = m.group(1);
                    // If the match is not a number, such as a lone dot, parseFloat throws and the
                    // catch leaves the full yearly price as the label.
                    float amountPerMonth = Float.parseFloat(matchedAmount) / 12.0F;
                    // DecimalFormat uses the default locale, which applySavedLocale sets, so the
                    // decimal separator follows the chosen language.
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    decimalFormat.setRoundingMode(RoundingMode.CEILING);
                    String amountText = decimalFormat.format(amountPerMonth);
                    yearlyPricePerMonth = yearlyPricePerMonth.replaceFirst(pattern, amountText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            yearlyPricePerMonthText.setText(yearlyPricePerMonth);

            monthlyPriceText.setText(monthlyProductDetails.getPrice());
            yearlyPriceText.setText(yearlyProductDetails.getPrice());

            // Trial labels show only when the product has a free trial, with the day count
            // formatted into premium_free_trial_days.
            monthlyTrialText.setVisibility(
                    monthlyProductDetails.hasFreeTrial() ? View.VISIBLE : View.GONE
            );
            if (monthlyProductDetails.hasFreeTrial()) {
                monthlyTrialText.setText(
                        getString(
                                R.string.premium_free_trial_days,
                                String.valueOf(
                                        monthlyProductDetails.getFreeTrialDays()
                                )
                        )
                );
            }

            yearlyTrialText.setVisibility(
                    yearlyProductDetails.hasFreeTrial() ? View.VISIBLE : View.GONE
            );
            if (yearlyProductDetails.hasFreeTrial()) {
                yearlyTrialText.setText(
                        getString(
                                R.string.premium_free_trial_days,
                                String.valueOf(
                                        yearlyProductDetails.getFreeTrialDays()
                                )
                        )
                );
            }

            // planLiveData must be initialized here, because selectPlan writes to it without a
            // null check.
            if (billingViewModel.planLiveData == null) {
                // Initialize the livedata if it's not already initialized
                billingViewModel.initialize();
            }

            // A plan chosen earlier overrides each branch's default plan; null means the branch
            // default is used.
            selectedPlanToRestore = billingViewModel.planLiveData.d();

            if (subscribed) {

                dailyAccessLayout.setVisibility(View.GONE);

                boolean isMonthlySubscribed = PurchaseUtils.containsSku("premium_monthly", purchasesList);
                boolean isYearlySubscribed = PurchaseUtils.containsSku("premium_yearly", purchasesList);
                boolean isLifetimeSubscribed = PurchaseUtils.containsSku("lifetime_premium", purchasesList);

                // At most one of these five flags can be true. Monthly and yearly together, or
                // none of the three SKUs, match none of them and fall to the final else.
                boolean handleOnlyOneTimeSubscription = isLifetimeSubscribed && !isMonthlySubscribed && !isYearlySubscribed;
                boolean handleOnlyMonthlySubscription = !isLifetimeSubscribed && isMonthlySubscribed && !isYearlySubscribed;
                boolean handleOnlyYearlySubscription = !isLifetimeSubscribed && !isMonthlySubscribed && isYearlySubscribed;
                boolean handleBothMonthlyAndOneTimeSubscription = isLifetimeSubscribed && isMonthlySubscribed && !isYearlySubscribed;
                boolean handleBothYearlyAndOneTimeSubscription = isLifetimeSubscribed && !isMonthlySubscribed && isYearlySubscribed;

                // All plan cards start hidden; each branch below reveals only the plans the user
                // can still move to.
                oneTimeLayout.setVisibility(View.GONE);

                monthlyPlanLayout.setVisibility(View.GONE);
                yearlyPlanLayout.setVisibility(View.GONE);

                if (handleOnlyOneTimeSubscription) {
                    // Lifetime only: both subscription cards come back, yearly is the default
                    // plan, and the lifetime info message fills errorText.
                    selectPlan(selectedPlanToRestore == null ? PlanType.YEARLY : selectedPlanToRestore);

                    monthlyPlanLayout.setVisibility(View.VISIBLE);
                    yearlyPlanLayout.setVisibility(View.VISIBLE);

                    setStatusText(
                            getString(
                                    R.string.premium_subscription_status_active_one_time_purchase
                            )
                    );

                    setPurchaseButtonText(
                            getString(
                                    R.string.premium_purchase_item_text
                            )
                    );

                    setMessageState(LIFETIME_PURCHASE_ONLY);
                    showCancelForScribedPlan = false;
                } else {

                    // Upgrade wording is the starting explanation; later branches swap it for
                    // downgrade or one-time wording.
                    int dialogExplanationId = R.string.premium_subscription_upgrade_plan_explanation;

                    // Lifetime plus one subscription: the card for the other subscription is shown
                    // and preselected. A monthly subscriber gets upgrade wording and a yearly one
                    // gets downgrade wording.
                    if (handleBothMonthlyAndOneTimeSubscription || handleBothYearlyAndOneTimeSubscription) {
                        setStatusText(
                                getString(
                                        R.string.premium_subscription_status_active_one_time_purchase
                                )
                        );

                        setMessageState(ONWARD_PURCHASED_APP_WITH_ONGOING_SUBSCRIPTION);

                        setPurchaseButtonText(getString(R.string.premium_purchase_item_text));

                        setExplanationText(
                                getString(
                                        (isMonthlySubscribed) ?
                                                dialogExplanationId :
                                                R.string.premium_subscription_downgrade_plan_explanation
                                )
                        );

                        if (isMonthlySubscribed) {
                            yearlyPlanLayout.setVisibility(View.VISIBLE);
                            selectPlan(selectedPlanToRestore != null ? selectedPlanToRestore : PlanType.YEARLY);
                        } else {
                            monthlyPlanLayout.setVisibility(View.VISIBLE);
                            selectPlan(selectedPlanToRestore == null ? PlanType.MONTHLY : selectedPlanToRestore);
                        }
                        showCancelForScribedPlan = false;
                    } else if (handleOnlyMonthlySubscription || handleOnlyYearlySubscription) {

                        // One subscription only: a monthly subscriber sees upgrade wording on the
                        // button and a yearly subscriber sees plain purchase wording.
                        setPurchaseButtonText(
                                getString(
                                        (isMonthlySubscribed) ?
                                                R.string.premium_upgrade_item_text :
                                                R.string.premium_purchase_item_text
                                )
                        );

                        setPlanText(
                                getString(
                                        (isMonthlySubscribed) ? R.string.premium_upgrade_plan : R.string.premium_change_plan
                                )
                        );

                        setStatusText(
                                getString((isMonthlySubscribed) ?
                                        R.string.premium_subscription_status_active_monthly
                                        :
                                        R.string.premium_subscription_status_active_yearly
                                )
                        );

                        // With a lifetime product on offer, the one-time card is the default
                        // choice. setPlanText runs twice in this block, and the second call
                        // decides the label.
                        if (oneTimePurchaseAvailable) {
                            oneTimeLayout.setVisibility(View.VISIBLE);

                            setPlanText(getString(R.string.premium_change_plan));

                            selectPlan(selectedPlanToRestore == null ? PlanType.ONE_TIME_PURCHASE : selectedPlanToRestore);

                            setPurchaseButtonText(
                                    getString(
                                            R.string.premium_purchase_item_text
                                    )
                            );

                            setPlanText(
                                    getString(
                                            (isMonthlySubscribed)
                                                    ? R.string.premium_upgrade_plan
                                                    : R.string.premium_change_plan
                                    )
                            );

                            // selectPlan has already written an explanation, and this block
                            // overwrites it. A selected one-time plan gets the
                            // one-subscription-active terms, a yearly subscriber choosing a
                            // subscription gets downgrade wording, and a monthly subscriber keeps
                            // upgrade wording.
                            if (selectedPlan == PlanType.ONE_TIME_PURCHASE) {
                                dialogExplanationId = R.string.premium_subscription_play_store_terms_and_trial_explanation_one_subscription_Active;
                            } else if (!isMonthlySubscribed) {
                                dialogExplanationId = R.string.premium_subscription_downgrade_plan_explanation;
                            }

                            setExplanationText(
                                    getString(
                                            dialogExplanationId
                                    )
                            );
                        } else {
                            // Without a lifetime product, selectPlan(YEARLY) runs first and is
                            // then replaced by the restored plan or the other subscription. For
                            // example, a yearly subscriber with nothing restored ends on MONTHLY
                            // with downgrade wording.
                            oneTimeLayout.setVisibility(View.GONE);
                            selectPlan(PlanType.YEARLY);
                            setPlanText(getString(R.string.premium_upgrade_plan));

                            if (selectedPlanToRestore == null) {
                                selectedPlanToRestore = (isMonthlySubscribed) ? PlanType.YEARLY : PlanType.MONTHLY;
                            }

                            selectPlan(selectedPlanToRestore);
                            setPurchaseButtonText(
                                    getString(
                                            (!isMonthlySubscribed) ?
                                                    R.string.premium_downgrade_item_text :
                                                    R.string.premium_upgrade_item_text
                                    )
                            );
                            setPlanText(
                                    getString(
                                            (!isMonthlySubscribed) ? R.string.premium_change_plan : R.string.premium_upgrade_plan
                                    )
                            );
                            setExplanationText(
                                    getString(
                                            (!isMonthlySubscribed) ?
                                                    R.string.premium_subscription_downgrade_plan_explanation :
                                                    dialogExplanationId
                                    )
                            );
                        }

                        // The card for the other subscription is shown, and the cancel link
                        // appears only for an auto-renewing subscription. optBoolean defaults to
                        // false, so a missing autoRenewing flag counts as cancelled and shows the
                        // cancelled status and message.
                        if (isMonthlySubscribed) {
                            yearlyPlanLayout.setVisibility(View.VISIBLE);

                            Purchase monthlySubscriptionPurchase = PurchaseUtils.findPurchase("premium_monthly", purchasesList);
                            if (monthlySubscriptionPurchase == null) {
                                showCancelForScribedPlan = false;
                            } else if (!monthlySubscriptionPurchase.c.optBoolean("autoRenewing")) {
                                setStatusText(getString(R.string.premium_subscription_status_cancelled_monthly));
                                // The SKU given to showCancelledMessage is the first entry of b();
                                // it selects the monthly or yearly wording there.
                                showCancelledMessage((String) monthlySubscriptionPurchase.b().get(0));
                                showCancelForScribedPlan = false;
                            } else {
                                showCancelForScribedPlan = true;
                            }
                        } else {
                            monthlyPlanLayout.setVisibility(View.VISIBLE);

                            Purchase yearlySubscriptionPurchase = PurchaseUtils.findPurchase("premium_yearly", purchasesList);
                            if (yearlySubscriptionPurchase != null) {
                                if (yearlySubscriptionPurchase.c.optBoolean("autoRenewing")) {
                                    showCancelForScribedPlan = true;
                                } else {
                                    setStatusText(getString(R.string.premium_subscription_status_cancelled_yearly));
                                    showCancelledMessage((String) yearlySubscriptionPurchase.b().get(0));
                                    showCancelForScribedPlan = false;
                                }
                            } else {
                                showCancelForScribedPlan = false;
                            }
                        }
                    } else {
                        // Flag mixes not covered above only hide the cancel link; status and
                        // button texts keep whatever they held before.
                        showCancelForScribedPlan = false;
                    }
                }
            } else {
                // Not subscribed: both subscription cards show, and the one-time card follows
                // whether the lifetime product is available.
                monthlyPlanLayout.setVisibility(View.VISIBLE);
                yearlyPlanLayout.setVisibility(View.VISIBLE);

                if (oneTimePurchaseAvailable) {
                    oneTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    oneTimeLayout.setVisibility(View.GONE);
                }

                SharedPreferences prefs = this.prefs;
                String savedSubscriptionDetailsJson = prefs.getString("premium_subscription_status_json", "not_set");
                String savedPurchaseJson = prefs.getString("premium_purchase_order_json", "not_set");
                // Only the saved purchase JSON decides absence; the status JSON is consulted only
                // when the purchase JSON fails to parse.
                boolean subscriptionDetailsAbsent = savedPurchaseJson == null || savedPurchaseJson.equals("not_set");

                if (subscriptionDetailsAbsent) {
                    setStatusText(
                            getString(
                                    R.string.premium_subscription_status_not_subscribed
                            )
                    );

                    selectPlan(selectedPlanToRestore == null ? PlanType.YEARLY : selectedPlanToRestore);
                } else {
                    SavedSubscription savedSub;
                    try {
                        // The Purchase is rebuilt from the saved JSON with its hashCode as the
                        // second argument; a JSONException here moves control to the Gson
                        // fallback.
                        Purchase purchase = new Purchase(savedPurchaseJson, String.valueOf(savedPurchaseJson.hashCode()));
                        savedSub = new SavedSubscription(purchase);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Gson gson = new Gson();
                        savedSub = null;
                        // Fall back to the older saved subscription json
                        try {
                            // A syntax error from Gson is swallowed, leaving savedSub null, which
                            // leads to the not-subscribed status below.
                            savedSub = (SavedSubscription) gson.b(savedSubscriptionDetailsJson);
                        } catch (com.google.gson.n_2 jsonSyntaxException) {
                        }
                    }

                    if (savedSub == null) {
                        setStatusText(
                                getString(
                                        R.string.premium_subscription_status_not_subscribed
                                )
                        );
                    } else {
                        String sku = savedSub.sku;
                        // savedSub.sku must not be null, because a switch on a null String throws
                        // NullPointerException. Monthly and yearly SKUs get expired wording, a
                        // renew button and their own default plan; any other SKU gets the
                        // not-subscribed status.
                        switch (sku) {
                            case "premium_monthly":
                                setStatusText(
                                        getString(
                                                R.string.premium_subscription_status_expired_monthly
                                        )
                                );

                                setPurchaseButtonText(
                                        getString(
                                                R.string.premium_renew
                                        )
                                );

                                selectPlan(selectedPlanToRestore == null ? PlanType.MONTHLY : selectedPlanToRestore);

                                break;
                            case "premium_yearly":
                                setStatusText(
                                        getString(
                                                R.string.premium_subscription_status_expired_yearly
                                        )
                                );

                                setPurchaseButtonText(
                                        getString(
                                                R.string.premium_renew
                                        )
                                );

                                selectPlan(selectedPlanToRestore == null ? PlanType.YEARLY : selectedPlanToRestore);

                                break;
                            default:
                                setStatusText(
                                        getString(
                                                R.string.premium_subscription_status_not_subscribed
                                        )
                                );

                                selectPlan(selectedPlanToRestore == null ? PlanType.YEARLY : selectedPlanToRestore);

                        }
                    }
                }

                // Because isLimitedAccessEnabled returns true, this status replaces whatever text
                // the saved-purchase checks set, and the daily-access card stays hidden.
                if (isLimitedAccessEnabled()) {
                    dailyAccessLayout.setVisibility(View.GONE);
                    setStatusText(
                            getString(
                                    R.string.premium_subscription_status_limited_daily_access
                            )
                    );
                } else {
                    dailyAccessLayout.setVisibility(View.VISIBLE);
                }
                showCancelForScribedPlan = false;
            }

            // The cancel link is visible only when an auto-renewing monthly or yearly purchase was
            // found above.
            cancelText.setVisibility(showCancelForScribedPlan ? View.VISIBLE : View.GONE);

            subscriptionLayout.setVisibility(View.VISIBLE);
            benefitsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a connection whose outcome goes to the anonymous w2.f. A responseCode of 0 runs
     * launchLifetimePurchase, while 3 posts DeferredAction mode 0 and a disconnect posts mode 1,
     * both through MainThreadHelper.
     */
    public final void connectBillingClient() {
        billingClient.Z(
                new w2.f() {
                    @Override
                    public final void a(com.android.billingclient.api.c_2 billingResult) {
                        int responseCode = billingResult.a;
                        if (responseCode == 0) {
                            BillingActivity.this.launchLifetimePurchase();
                        } else if (responseCode == 3) {
                            // Inside the anonymous class, this is the w2.f instance, not the
                            // activity, so DeferredAction receives the callback object.
                            MainThreadHelper.post(
                                    new DeferredAction(this, 0)
                            );
                        } else {
                            billingResult.toString();
                        }
                    }

                    @Override
                    public final void onBillingServiceDisconnected() {
                        MainThreadHelper.post(
                                new DeferredAction(this, 1)
                        );
                    }
                }
        );
    }

    /**
     * This method for now supports only one-time purchases
     */
    public final void launchLifetimePurchase() {

        // Skip when the billing client is not ready
        if (!billingClient.U()) {
            return;
        }

        // When isFeatureSupported("fff") is false, the query goes through Y with an f params
        // object holding the SKU list [lifetime_premium] and type inapp, answered by
        // PurchaseQueryCallback mode 1. Otherwise it goes through W with an e_2 product list,
        // answered by mode 0. Both paths ask only for lifetime_premium.
        if (!isFeatureSupported("fff")) {
            if (billingClient.U()) {
                PurchaseQueryCallback listener = new PurchaseQueryCallback(this, 1);
                f.a_2 paramsBuilder = new f.a_2();
                List skuList = Collections.singletonList("lifetime_premium");
                paramsBuilder.b = new ArrayList<>(skuList);
                paramsBuilder.a = "inapp";
                f params = paramsBuilder.a();
                billingClient.Y(params, listener);
            }
            return;
        }

        PurchaseQueryCallback listener = new PurchaseQueryCallback(this, 0);
        com.android.billingclient.api.e_2.b_2.a_2 productBuilder = new com.android.billingclient.api.e_2.b_2.a_2();
        productBuilder.a = "lifetime_premium";
        productBuilder.b = "inapp";
        List productList = Collections.singletonList(productBuilder.a());
        com.android.billingclient.api.e_2.a_2 paramsBuilder = new com.android.billingclient.api.e_2.a_2();
        paramsBuilder.a(productList);
        com.android.billingclient.api.e_2 queryProductDetailsParams = new com.android.billingclient.api.e_2(paramsBuilder);

        billingClient.W(
                queryProductDetailsParams,
                listener
        );
    }

    /**
     * Records the choice in the field and planLiveData, then restyles all three cards. Callers
     * must have set elevation and initialized planLiveData first.
     */
    public final void selectPlan(PlanType plan) {

        this.selectedPlan = plan;

        billingViewModel.planLiveData.j(plan);

        // The chosen card is selected, raised to elevation and ticked; the others are deselected,
        // set to 0 and unticked. Only the monthly and yearly trial labels take part in the
        // raising.
        monthlyWrapper.setSelected(plan == PlanType.MONTHLY);
        yearlyWrapper.setSelected(plan == PlanType.YEARLY);
        oneTimeWrapper.setSelected(plan == PlanType.ONE_TIME_PURCHASE);

        monthlyWrapper.setElevation(
                (plan == PlanType.MONTHLY) ? elevation.floatValue() : 0F
        );

        yearlyWrapper.setElevation(
                (plan == PlanType.YEARLY) ? elevation.floatValue() : 0F
        );

        oneTimeWrapper.setElevation(
                (plan == PlanType.ONE_TIME_PURCHASE) ? elevation.floatValue() : 0F
        );

        monthlyTrialText.setElevation(
                (plan == PlanType.MONTHLY) ? elevation.floatValue() : 0F
        );

        yearlyTrialText.setElevation(
                (plan == PlanType.YEARLY) ? elevation.floatValue() : 0F
        );

        monthlyRadio.setImageResource(
                (plan == PlanType.MONTHLY) ?
                        R.drawable.ic_radio_tick_selected :
                        R.drawable.ic_radio_tick_unselected
        );

        yearlyRadio.setImageResource(
                (plan == PlanType.YEARLY) ?
                        R.drawable.ic_radio_tick_selected :
                        R.drawable.ic_radio_tick_unselected
        );

        oneTimeRadio.setImageResource(
                (plan == PlanType.ONE_TIME_PURCHASE) ?
                        R.drawable.ic_radio_tick_selected :
                        R.drawable.ic_radio_tick_unselected
        );

        // The explanation depends on purchases. With none, the generic terms text is shown; with a
        // single monthly or yearly subscription, it follows the chosen plan's ordinal; with any
        // other mix it is left unchanged.
        if (PurchaseUtils.hasPurchases(purchases)) {
            boolean isMonthlySubscribed = PurchaseUtils.containsSku("premium_monthly", purchases);
            boolean isYearlySubscribed = PurchaseUtils.containsSku("premium_yearly", purchases);
            boolean isLifetimeSubscribed = PurchaseUtils.containsSku("lifetime_premium", purchases);

            boolean isOnlyMonthlyScribed = !isLifetimeSubscribed && isMonthlySubscribed && !isYearlySubscribed;
            boolean isOnlyYearlyScribed = !isLifetimeSubscribed && !isMonthlySubscribed && isYearlySubscribed;

            if (isOnlyMonthlyScribed || isOnlyYearlyScribed) {
                // Explanation follows the declaration order of PlanType
                switch (selectedPlan.ordinal()) {
                    case 0:
                        setExplanationText(
                                getString(
                                        R.string.premium_subscription_downgrade_plan_explanation
                                )
                        );
                        break;
                    case 1:
                        setExplanationText(
                                getString(
                                        R.string.premium_subscription_upgrade_plan_explanation
                                )
                        );
                        break;
                    case 2:
                        setExplanationText(
                                getString(
                                        R.string.premium_subscription_play_store_terms_and_trial_explanation_one_subscription_Active
                                )
                        );
                        break;
                }
            }
        } else {
            setExplanationText(getString(R.string.premium_subscription_play_store_terms_and_trial_explanation));
        }
    }

    /**
     * Set the TextView text for the explanation of what will happen when user purchases a plan
     *
     * @param text explanation text
     */
    public final void setExplanationText(String text) {
        ((TextView) findViewById(R.id.subscription_explanation_tv)).setText(text);
    }

    /**
     * Only purchases not yet acknowledged are sent. optBoolean defaults acknowledged to true, so a
     * purchase without that field is skipped. Any purchaseState other than 4, including a missing
     * one read as 1, counts as successful.
     */
    public final void acknowledgePurchase(Purchase purchase) {
        int purchaseState = purchase.c.optInt("purchaseState", 1);
        boolean successful = true;

        switch (purchaseState) {
            case 1:
                successful = true;
                break;
            case 4:
                successful = false;
                break;
        }

        if (successful) {
            boolean isAcknowledged = purchase.c.optBoolean("acknowledged", true);

            if (!isAcknowledged) {
                // Acknowledge the purchase if it hasn't already been acknowledged.
                String purchaseToken = purchase.a();
                if (purchaseToken == null) {
                    // Thrown to the caller when the purchase has no token; no acknowledgment
                    // request is made for it.
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                w2.a_2 acknowledgePurchaseParams = new w2.a_2();
                acknowledgePurchaseParams.a = purchaseToken;
                // The purchase token is the only field set on the w2.a_2 params; the result goes
                // to AckResultListener mode 1.
                billingClient.R(
                        acknowledgePurchaseParams,
                        new AckResultListener(1)
                );
            }
        }
    }

    public final void setStatusText(String text) {
        statusText.setText(text);
    }

    /**
     * Every call also makes the label visible, undoing the hide at the start of updatePlanOptions.
     */
    public final void setPlanText(String text) {
        TextView view = findViewById(R.id.change_subscription_plan_tv);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    public final void setPurchaseButtonText(String text) {
        ((TextView) findViewById(R.id.purchase_item_btn_tv)).setText(text);
    }

    /**
     * Each state hides the progress bar and shows errorText. Only the network error shows the
     * retry action, with ClickActionListener mode 8, and only
     * ONWARD_PURCHASED_APP_WITH_ONGOING_SUBSCRIPTION makes the message clickable, with mode 9. A
     * value with no case, such as 2 or NO_FLAG, leaves errorText showing its previous text.
     */
    public final void setMessageState(int state) {
        hideProgress();
        errorText.setVisibility(View.VISIBLE);

        switch (state) {
            case NETWORK_ERROR_WHEN_ENTERING_PREMIUM_ZONE:
                errorText.setText(getString(R.string.premium_internet_connection_error));
                errorActionText.setText(getString(R.string.G_retry));
                errorText.setOnClickListener(null);
                errorActionText.setVisibility(View.VISIBLE);
                setStatusText(getString(R.string.premium_subscription_status_network_error));

                errorActionText.setOnClickListener(new ClickActionListener(this, 8));

                break;
            case NO_MONTHLY_OR_YEARLY_SUBSCRIPTION_OFFERINGS:
                errorText.setText(getString(R.string.premium_feature_not_supported_subscriptions));
                errorText.setOnClickListener(null);

                break;
            case SUBSCRIPTION_PLAN_UPGRADE_NOT_SUPPORTED:
                errorText.setText(getString(R.string.premium_feature_not_supported_subscription_plan_upgrade));
                errorText.setOnClickListener(null);

                break;
            case LIFETIME_PURCHASE_ONLY:
                errorText.setText(getString(R.string.premium_lifetime_subscription_info_msg));
                errorText.setOnClickListener(null);

                break;
            case ONWARD_PURCHASED_APP_WITH_ONGOING_SUBSCRIPTION:
                errorText.setText(getString(R.string.premium_purchased_app_with_ongoing_subscription_info_msg));
                errorText.setOnClickListener(new ClickActionListener(this, 9));

                break;
        }
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
    }

    /**
     * An SKU other than premium_monthly or premium_yearly leaves the message empty but still
     * visible. The click listener, mode 1, captures the SKU.
     */
    public final void showCancelledMessage(String sku) {
        String subStatusCancelled = "";
        switch (sku) {
            case "premium_monthly":
                subStatusCancelled = getString(R.string.premium_subscription_status_cancelled_monthly_msg);
                break;
            case "premium_yearly":
                subStatusCancelled = getString(R.string.premium_subscription_status_cancelled_yearly_msg);
                break;
        }
        errorText.setText(subStatusCancelled);
        errorText.setOnClickListener(new CapturingClickListener(1, this, sku));
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the confirmation panel and records the subscribed state in both the field and
     * subscribedLiveData. A lifetime purchase alongside exactly one subscription gets the
     * cancel-reminder message; every other mix gets the plain subscribed message.
     */
    public final void showSubscribedDialog(List<Purchase> purchases) {
        findViewById(R.id.subscribed_dialog_ly).setVisibility(View.VISIBLE);
        subscribed = true;
        billingViewModel.subscribedLiveData.j(Boolean.TRUE);

        boolean isMonthlySubscribed = PurchaseUtils.containsSku("premium_monthly", purchases);
        boolean isYearlySubscribed = PurchaseUtils.containsSku("premium_yearly", purchases);
        boolean isLifetimeSubscribed = PurchaseUtils.containsSku("lifetime_premium", purchases);

        // App purchased while a subscription is still ongoing
        boolean handleBothMonthlyAndOneTimeSubscription = isLifetimeSubscribed && isMonthlySubscribed && !isYearlySubscribed;
        boolean handleBothYearlyAndOneTimeSubscription = isLifetimeSubscribed && !isMonthlySubscribed && isYearlySubscribed;

        TextView msgView = (TextView) findViewById(R.id.subscription_successful_msg_tv);
        if (!handleBothMonthlyAndOneTimeSubscription && !handleBothYearlyAndOneTimeSubscription) {
            msgView.setText(getString(R.string.premium_subscribed_dialog_msg));
        } else {
            msgView.setText(getString(R.string.premium_purchased_app_with_ongoing_subscription_cancel_reminder_msg));
        }
    }

}
