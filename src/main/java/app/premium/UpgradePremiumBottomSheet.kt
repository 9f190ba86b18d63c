/*
 * Presents the premium upgrade offer as a bottom sheet that opens fully expanded, with a card
 * slider and a feature grid, both filled from the view model's lazily built lists. Button taps go
 * through PremiumScreenClickListener, which reaches back into this fragment's viewModel. The sheet
 * reacts to the ShowPlan event by opening BillingActivity and closing itself. The view model must
 * be set in onCreateView before onViewCreated reads it.
 */
package app.premium

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.dispatch2.ItemAdapter
import app.misc.InsetType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gartera.trebedit.core.service.billing.ui.BillingActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.ui.custom_views.card_slider.CardSliderIndicator
import com.gartera.trebedit.ui.custom_views.card_slider.CardSliderViewPager
import com.gartera.trebedit.ui.custom_views.multi_row_recycler_view.MultiRowRecyclerView
import insets.WindowInsetsHelper

class UpgradePremiumBottomSheet : BottomSheetDialogFragment() {

    lateinit var cardSlider: CardSliderViewPager
    lateinit var featuresListRecyclerView: MultiRowRecyclerView


    lateinit var viewModel: UpgradeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to this fragment, so the same view model is kept across configuration changes of
        // the sheet and is shared with the click listeners through the viewModel field.
        viewModel = ViewModelProvider(this@UpgradePremiumBottomSheet,
            UpgradeViewModel.viewModelFactory)
            .get(UpgradeViewModel::class.java)
        return inflater.inflate(R.layout.dialog_upgrade_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val dialog = dialog
        if (dialog is BottomSheetDialog){
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        featuresListRecyclerView = view.findViewById(R.id.featuresListRecyclerView)
        cardSlider = view.findViewById(R.id.premiumSliderViewPager)

        // Reading value runs the slider list's supplier on first access; later reads on the same
        // view model reuse the cached list.
        cardSlider.adapter = ItemAdapter(requireContext(), viewModel.sliderItems.value)

        view.findViewById<CardSliderIndicator>(R.id.indicator).attachTo(cardSlider)

        view.findViewById<View>(R.id.upgradeMonthlyPlan).setOnClickListener(PremiumScreenClickListener(this@UpgradePremiumBottomSheet, 0))

        // Reacts to the events emitted by the view model while the view is alive.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            // ShowPlan opens the plans screen, offering the daily plan when asked, and closes the sheet.
            if (event is ShowPlan) {
                val intent = Intent(requireContext(), BillingActivity::class.java)
                intent.putExtra("Billing Activity opened", "upgrade_premium_bottom_sheet")
                // The extra is 0 when the daily plan should be shown and 1 otherwise; for example,
                // showDailyPlan true puts 0.
                intent.putExtra("param_daily_limited_plan_enabled", if (event.showDailyPlan) 0 else 1)
                startActivity(intent)
                // Dismissed after launching, so the sheet is gone when the user returns from the
                // billing screen.
                dismiss()
            }
        }

        view.findViewById<View>(R.id.notNow).setOnClickListener(PremiumScreenClickListener(this@UpgradePremiumBottomSheet, 1))

        featuresListRecyclerView.adapter = FeatureGridAdapter(requireContext(), viewModel.featureGridItems.value)
        WindowInsetsHelper.applyInsets(view, InsetType.PADDING, false, false, true, true, true, true, true)
    }
}
