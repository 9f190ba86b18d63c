package billingscreen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Keeps the billing screen's loaded products, purchases and chosen plan across activity
 * recreation. Each state is created by load(); a null value means "not loaded yet".
 */
class BillingViewModel : ViewModel() {
    var purchasesLoadedState: MutableLiveData<Any?>? = null
    var selectedPlanLive: MutableLiveData<Any?>? = null
    var productDetailsState: MutableLiveData<Any?>? = null
    var purchasesState: MutableLiveData<Any?>? = null
    var hasActiveSubscriptionState: MutableLiveData<Any?>? = null

    fun load() {
        if (purchasesLoadedState == null) purchasesLoadedState = MutableLiveData()
        if (selectedPlanLive == null) selectedPlanLive = MutableLiveData()
        if (productDetailsState == null) productDetailsState = MutableLiveData()
        if (purchasesState == null) purchasesState = MutableLiveData()
        if (hasActiveSubscriptionState == null) hasActiveSubscriptionState = MutableLiveData()
    }
}
