package billingscreen

import android.view.View
import app.installation.PurchaseQueryBuilder
import app.util.AppHelpers
import billing3.ProductDetailsInfo
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.gartera.trebedit.R
import com.gartera.trebedit.core.service.billing.ui.BillingActivity
import d1.e_2
import d1.k_2
import d1.m_2

/**
 * The billing screen's answers from Play Billing, by kind: 0 the subscriptions owned, 1 the
 * one-time products owned, 2 the subscription plans' details, 3 the lifetime product's details.
 * Each step asks for the next; the last one shows the plans, or that none could be loaded.
 */
class ClickListenerCallback(val activity: BillingActivity, val kind: Int) : m_2, ProductDetailsResponseListener {

    override fun a(billingResult: e_2, purchases: List<k_2>) {
        activity.runOnUiThread {
            when (kind) {
                0 -> {
                    activity.purchaseList = ArrayList(purchases)
                    with(PurchaseQueryBuilder()) {
                        productType = "inapp"
                        activity.billingClient.f(build(), ClickListenerCallback(activity, 1))
                    }
                }
                else -> {
                    val owned = activity.purchaseList ?: ArrayList<k_2>().also { activity.purchaseList = it }
                    owned.addAll(purchases)
                    activity.hasActiveSubscription = AppHelpers.hasPremium(owned)
                    activity.billingClient.e(listOf("premium_monthly", "premium_yearly"), ClickListenerCallback(activity, 2))
                }
            }
        }
    }

    override fun onProductDetailsResponse(billingResult: e_2, productDetails: List<ProductDetails>) {
        activity.runOnUiThread {
            val details = HashMap<String, ProductDetailsInfo?>(activity.productDetailsMap ?: emptyMap())
            for (product in productDetails) {
                details[product.productId] = ProductDetailsInfo(product)
            }
            activity.productDetailsMap = details
            if (kind == 2) {
                activity.queryLifetimeProducts()
                return@runOnUiThread
            }
            activity.loadingIndicator.visibility = View.GONE
            if (details["premium_monthly"] == null || details["premium_yearly"] == null) {
                // No plan could be loaded: the plans stay hidden and the screen says so.
                activity.planContainer.visibility = View.GONE
                activity.setStatusText(activity.getString(R.string.billing_no_plans))
                return@runOnUiThread
            }
            activity.viewModel.productDetailsState!!.value = details
            activity.viewModel.purchasesState!!.value = activity.purchaseList
            activity.viewModel.hasActiveSubscriptionState!!.value = activity.hasActiveSubscription
            activity.updatePlans(activity.purchaseList, details, activity.hasActiveSubscription)
        }
    }
}
