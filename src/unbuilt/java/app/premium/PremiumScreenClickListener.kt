package app.premium

import android.view.View
import insets.WindowInsetsHelper

class PremiumScreenClickListener(val fragment: UpgradePremiumBottomSheet,
                                 val action:Int): View.OnClickListener{
    override fun onClick(v: View?) {
        // Action 0 starts the upgrade flow; any other action dismisses the sheet.
        when(action){
            0 -> {
                fragment.viewModel.repository.logEvent("upgrade_to_premium_screen_convert", "open_billing_screen", null)

                // The remote config flag decides whether the daily plan is offered.
                val event1 = ShowPlan(WindowInsetsHelper.remoteConfig().getBoolean("show_daily_premium_plan_from_upgrade_screen"))
                fragment.viewModel.events.emit(event1)

                fragment.viewModel.events.emit(Reset)
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
