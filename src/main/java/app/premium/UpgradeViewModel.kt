/*
 * Holds the upgrade sheet's state: the analytics tracker used to log button taps, the feature grid
 * and slider lists fetched on demand from ConfigSupplier, and an event source that the sheet
 * observes.
 */
package app.premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics2.AnalyticsTracker
import app.config.ConfigSupplier
import app.misc.ObservableSource

class UpgradeViewModel(val repository: AnalyticsTracker): ViewModel() {

    companion object{
        val viewModelFactory = viewModelFactory {
            addInitializer(UpgradeViewModel::class) {
                // The Application comes from the creation extras; the !! throws if the provider
                // was built without it.
                UpgradeViewModel(AnalyticsTracker.getInstance(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    val featureGridItems: Lazy<List<FeatureGridItem>> = lazy { ConfigSupplier(7).invoke() as List<FeatureGridItem> }

    @Suppress("UNCHECKED_CAST")
    val sliderItems: Lazy<List<PremiumFeatureSliderItem>> = lazy { ConfigSupplier(8).invoke() as List<PremiumFeatureSliderItem> }

    // Carries ShowPlan and Reset to the sheet.
    val events = ObservableSource<Any>(0)
}
