/*
 * Tracks whether the user holds premium access and publishes it through premiumStateFlow, starting
 * from flags saved in preferences and then correcting them from purchase lists. Purchases arrive
 * either through the override b or through the two PurchaseUpdateListener objects, which run after
 * d reports result code 0 or an activity resumes; every path ends in updatePurchases. That method
 * acknowledges unacknowledged items, writes the premium flag and purchase data to preferences, and
 * sets the state. The class registers itself for activity lifecycle callbacks and calls
 * billingClient.g again after a disconnect, at most twice until a zero result resets the count.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import app.installation.PurchaseQueryBuilder
import billing2.PurchaseInfo
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import d1.a_2
import d1.b_2
import d1.c_2
import d1.e_2
import d1.f_2
import d1.k_2
import d1.n_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import params.PurchaseParams

class PremiumManager(application: Application) : n_2, Application.ActivityLifecycleCallbacks, c_2 {

    companion object {
        /**
         * Volatile lets the unlocked first read in initialize see an instance set by another
         * thread, while the second check inside synchronized stops two threads from each building
         * one.
         */
        @Volatile
        public var instance: PremiumManager? = null

        /** The one PremiumManager of the app, made on the first call. */
        @JvmStatic
        fun initialize(application: Application): PremiumManager =
            instance ?: synchronized(this) {
                instance ?: PremiumManager(application).also { instance = it }
            }
    }

    /**
     * Holds the keys is_premium_user, premium_subscription_status_json,
     * premium_purchase_order_json and premium_purchase_sig; mode 0 is Context.MODE_PRIVATE.
     */
    private val preferences: SharedPreferences = application.getSharedPreferences("com.gartera.trebedit", 0)

    /**
     * The last lists from the in-app and subscription queries stay null until that query first
     * succeeds, and PurchaseUpdateListener calls updatePurchases only once both are non-null.
     */
    public var inAppPurchases: List<k_2>? = null

    public var subscriptionPurchases: List<k_2>? = null

    private val inAppPurchaseListener: PurchaseUpdateListener

    /**
     * Lets updatePurchases skip a list that repeats the previous one, compared by size and
     * containment regardless of order.
     */
    private var lastPurchases: List<k_2> = emptyList()

    private val subsPurchaseListener: PurchaseUpdateListener

    /**
     * Holds either a PremiumState or a SubscriptionState, hence the type Any.
     */
    private val premiumState: MutableStateFlow<Any>

    public val premiumStateFlow: StateFlow<Any>

    private val billingClient: b_2

    /**
     * Counts reconnection attempts made in onBillingServiceDisconnected and is reset to 0 only
     * when d sees result code 0.
     */
    private var retryCount: Int = 0

    /**
     * A resume within 15000 ms of the last handled one is ignored: resumes at 100000 and 110000 ms
     * handle only the first, while one at 116000 ms is handled. lastResumeTime starts at 0, so the
     * first resume is always handled.
     */
    private val resumeIntervalMillis: Long = 15000

    private var lastResumeTime: Long = 0

    /**
     * Parsed again on every read; null when the key is absent or the JSON is malformed, and the
     * state logic then treats the user as never subscribed.
     */
    val cachedSubscription: PurchaseInfo?
        get() {
            val string = preferences.getString("premium_subscription_status_json", null) ?: return null
            return try {
                Gson().fromJson(string, PurchaseInfo::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }

    init {
        // Set before billingClient.g(this) so a callback into this object finds the flow ready;
        // the real starting value is chosen from preferences at the end of init.
        premiumState = MutableStateFlow<Any>(SubscriptionState.NEVER_SUBSCRIBED)
        premiumStateFlow = premiumState.asStateFlow()

        val builder = a_2(application)
        builder.c = this
        builder.a = f_2(0)
        builder.d = true
        billingClient = builder.a()
        // The listeners are built before billingClient.g(this) because d passes them to the
        // queries; kind 0 handles subscriptions and kind 1 in-app items.
        subsPurchaseListener = PurchaseUpdateListener(this, 0)
        inAppPurchaseListener = PurchaseUpdateListener(this, 1)
        billingClient.g(this)

        application.registerActivityLifecycleCallbacks(this)

        // Gives the UI a value before any query answers: a saved premium flag means ONGOING,
        // otherwise a stored subscription JSON means EXPIRED.
        premiumState.value = if (preferences.getBoolean("is_premium_user", false)) {
                    PremiumState.ONGOING
                } else if (cachedSubscription != null) {
                    SubscriptionState.EXPIRED
                } else {
                    SubscriptionState.NEVER_SUBSCRIBED
                }
    }

    override fun b(billingResult: e_2, purchases: List<k_2>?) {
        updatePurchases(purchases)
    }

    /**
     * A null list changes nothing. An empty list resets the flag and state at once only while the
     * state is a PremiumState; while it is a SubscriptionState, an empty list goes on to the
     * repeat check and then through the full pass.
     */
    public fun updatePurchases(purchases: List<k_2>?) {
        if (purchases == null) return
        if (purchases.isEmpty() && premiumState.value !is SubscriptionState) {
            preferences.edit().putBoolean("is_premium_user", false).apply()
            premiumState.value = if (cachedSubscription != null) {
                SubscriptionState.EXPIRED
            } else {
                SubscriptionState.NEVER_SUBSCRIBED
            }
            return
        } else if (lastPurchases.size == purchases.size && lastPurchases.containsAll(purchases)) {
            return
        }
        // Stored before the acknowledgement calls, whose callbacks are empty, so a repeat of this
        // list is skipped without waiting for them.
        lastPurchases = purchases
        // Acknowledge purchased items that are not acknowledged yet
        purchases.forEach { purchase ->
            if (purchase.c.optInt("purchaseState", 1) != 4
                && !purchase.c.optBoolean("acknowledged", true)) {
                // A null from purchase.a() throws IllegalArgumentException out of updatePurchases,
                // so the preference writes and state change below do not run.
                val token = purchase.a() ?: throw IllegalArgumentException("Purchase token must be set")
                val params = PurchaseParams(5)
                params.purchaseToken = token
                billingClient.a(params) { }
            }
        }
        // Locks on the same monitor PurchaseUpdateListener holds when it calls in, so
        // classification, preference writes and the state change happen as one step.
        synchronized(this) {
            val completedPurchases = purchases.filter { it.c.optInt("purchaseState", 1) != 4 }
            // Subscriptions are items whose b() lists premium_monthly or premium_yearly, and
            // lifetime_premium marks a one-time purchase; one item can fall into both lists.
            val subscriptions = completedPurchases.filter { purchaseResult ->
                purchaseResult.b().any {
                    sku -> listOf("premium_monthly", "premium_yearly").contains(sku)
                }
            }
            val oneTimePurchase = completedPurchases.filter { it.b().contains("lifetime_premium") }
            val subscriptionsEmpty = subscriptions.isEmpty()
            val lifetimeEmpty = oneTimePurchase.isEmpty()
            preferences.edit().apply {
                // For example, one lifetime item plus one non-renewing monthly item gives
                // is_premium_user true, stores the lifetime item's a and b, and sets ONGOING while
                // ignoring the subscription.
                putBoolean("is_premium_user", !lifetimeEmpty || !subscriptionsEmpty)
                if (!lifetimeEmpty) {
                    val lifetimePurchase = oneTimePurchase.first()
                    putString("premium_purchase_order_json", lifetimePurchase.a)
                    putString("premium_purchase_sig", lifetimePurchase.b)
                } else if (!subscriptionsEmpty) {
                    // Only an auto-renewing subscription is stored; if none renews,
                    // premium_subscription_status_json keeps its earlier value, which later lets
                    // the state become EXPIRED.
                    val origSubscription: k_2? = subscriptions.firstOrNull { it.c.optBoolean("autoRenewing") }
                    origSubscription?.let {
                        putString("premium_subscription_status_json", PurchaseInfo(origSubscription).toString())
                        putString("premium_purchase_order_json", origSubscription.a)
                        putString("premium_purchase_sig", origSubscription.b)
                    }
                }
            }.apply()
            // A lifetime item wins over subscriptions; subscriptions give ONGOING if any renews
            // and CANCELLED otherwise; with neither, a stored subscription JSON gives EXPIRED.
            premiumState.value = when {
                !lifetimeEmpty -> PremiumState.ONGOING
                !subscriptionsEmpty -> {
                    when (subscriptions.any { it.c.optBoolean("autoRenewing") }) {
                        true -> PremiumState.ONGOING
                        false -> PremiumState.CANCELLED
                    }
                }
                else ->
                    if (cachedSubscription != null) {
                        SubscriptionState.EXPIRED
                    } else {
                        SubscriptionState.NEVER_SUBSCRIBED
                    }
            }
        }
    }

    /**
     * Runs both queries and clears retryCount only on result code 0; any other code leaves the
     * state and the retry count unchanged.
     */
    override fun d(billingResult: e_2) {
        if (billingResult.a == 0) {
            // Query Purchases
            with(PurchaseQueryBuilder()) {
                productType = "inapp"
                billingClient.f(build(), inAppPurchaseListener)
            }
            with(PurchaseQueryBuilder()) {
                productType = "subs"
                billingClient.f(build(), subsPurchaseListener)
            }
            retryCount = 0
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // noop
    }

    override fun onActivityDestroyed(activity: Activity) {
        // noop
    }

    override fun onActivityPaused(activity: Activity) {
        // noop
    }

    override fun onActivityResumed(activity: Activity) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastResumeTime > resumeIntervalMillis) {
            lastResumeTime = currentTime
            // When billingClient.c() is false, this resume calls billingClient.g(this) instead of
            // querying, and the queries then run only from d on result code 0.
            if (!billingClient.c()) {
                billingClient.g(this)
                return
            }
            with(PurchaseQueryBuilder()) {
                productType = "subs"
                billingClient.f(build(), subsPurchaseListener)
            }
            with(PurchaseQueryBuilder()) {
                productType = "inapp"
                billingClient.f(build(), inAppPurchaseListener)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // noop
    }

    override fun onActivityStarted(activity: Activity) {
        // noop
    }

    override fun onActivityStopped(activity: Activity) {
        // noop
    }

    /**
     * Calls billingClient.g(this) again on the first two disconnects; later ones are ignored until
     * d resets retryCount.
     */
    override fun onBillingServiceDisconnected() {
        if (retryCount < 2) {
            retryCount++
            billingClient.g(this)
        }
    }
}
