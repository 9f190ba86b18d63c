package billingscreen

import android.view.View
import android.widget.Toast
import app.editor.RewardedPremiumFragment
import billing2.BillingPeriod
import com.android.billingclient.api.BillingFlowParams
import com.gartera.trebedit.R
import com.gartera.trebedit.core.service.billing.ui.BillingActivity

/**
 * The billing screen's clicks, by kind: 0, 3, 4 choose the monthly, yearly or lifetime plan;
 * 5 buys the chosen plan; 7 opens the daily plan earned with rewarded ads; 1, 2 and 6 look for the purchases again (restore); 8 opens the store's
 * subscription settings; 9 closes the screen.
 */
class ClickListener(val activity: BillingActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.selectPlan(BillingPeriod.MONTHLY)
            3 -> activity.selectPlan(BillingPeriod.YEARLY)
            4 -> activity.selectPlan(BillingPeriod.LIFETIME)
            5 -> {
                val productId = when (activity.selectedPlan) {
                    BillingPeriod.MONTHLY -> "premium_monthly"
                    BillingPeriod.LIFETIME -> "lifetime_premium"
                    else -> "premium_yearly"
                }
                // Only a plan whose details the store gave can be bought; its answer comes back to the activity (b).
                val details = activity.productDetailsMap?.get(productId)
                if (details == null) {
                    Toast.makeText(activity, activity.getString(R.string.billing_error_unknown_e), Toast.LENGTH_LONG).show()
                } else {
                    activity.billingClient.d(activity, BillingFlowParams(details.productDetails, details.cheapestOfferToken))
                }
            }
            7 -> activity.replaceFragment(RewardedPremiumFragment())
            8 -> activity.openSubscriptionSettings(null)
            9 -> activity.finish()
            else -> {
                activity.loadingIndicator.visibility = View.VISIBLE
                activity.loadingIndicator.isIndeterminate = true
                activity.refreshPurchases()
            }
        }
    }
}
