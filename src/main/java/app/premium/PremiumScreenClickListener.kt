/*
 * Handles the two buttons of the upgrade sheet. Action 0 logs the conversion, then posts ShowPlan
 * and Reset to the sheet's view model, in that order. Any other action only dismisses the sheet.
 */
package app.premium

import android.view.View
import l4.c_2

class PremiumScreenClickListener(val fragment: UpgradePremiumBottomSheet,
                                 val action:Int): View.OnClickListener{
    override fun onClick(v: View?) {
        when(action){
            0 -> {
                fragment.viewModel.repository.logEvent("upgrade_to_premium_screen_convert", "open_billing_screen", null)

                val event1 = ShowPlan(c_2.b().getBoolean("show_daily_premium_plan_from_upgrade_screen"))
                fragment.viewModel.events.value = event1

                fragment.viewModel.events.value = Reset
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
