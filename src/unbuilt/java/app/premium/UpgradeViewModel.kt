package app.premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics2.AnalyticsTracker
import app.dispatch2.InitializerLambda
import app.misc.ObservableSource
import initializers.LazyInitializer
import insets.WindowInsetsHelper
import values.LazyValue

/**
 * repository is used by the click listener to log events.
 */
class UpgradeViewModel(val repository: AnalyticsTracker): ViewModel() {

    companion object{
        /**
         * The sheet must obtain this model through this factory, since the constructor needs an
         * AnalyticsTracker.
         */
        val viewModelFactory = viewModelFactory {
            addInitializer(UpgradeViewModel::class, InitializerLambda(9))
        }
    }

    val featureGridItems: LazyValue<List<FeatureGridItem>> = WindowInsetsHelper.lazyValue(LazyInitializer(7))

    val sliderItems: LazyValue<List<PremiumFeatureSliderItem>> = WindowInsetsHelper.lazyValue(LazyInitializer(8))

    // Carries ShowPlan and Reset to the sheet.
    val events = ObservableSource<Any>(0)
}
