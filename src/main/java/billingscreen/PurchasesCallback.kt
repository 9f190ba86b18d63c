package billingscreen

import android.view.View
import app.installation.PurchaseQueryBuilder
import com.gartera.trebedit.R
import com.gartera.trebedit.core.service.billing.ui.BillingActivity
import d1.c_2
import d1.e_2

/**
 * The billing screen's connection to Play Billing: once connected, the purchases are queried
 * (subscriptions, then one-time products; see ClickListenerCallback), else the screen says that no
 * answer came.
 */
class PurchasesCallback(val activity: BillingActivity) : c_2 {

    override fun d(billingResult: e_2) {
        if (billingResult.a == 0) {
            with(PurchaseQueryBuilder()) {
                productType = "subs"
                activity.billingClient.f(build(), ClickListenerCallback(activity, 0))
            }
        } else {
            activity.runOnUiThread {
                activity.loadingIndicator.visibility = View.GONE
                activity.setStatusText(activity.getString(R.string.premium_no_billing_response_error))
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // noop: the screen connects again on its next resume
    }
}
