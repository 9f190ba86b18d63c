package factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import kotlin.reflect.KClass

/**
 * Builds a ViewModelProvider.Factory from one initializer per view model class, handing on to
 * AndroidX Lifecycle's InitializerViewModelFactoryBuilder.
 */
class FactoryBuilder(val kind: Int) {

    private val builder = InitializerViewModelFactoryBuilder()

    fun <T : ViewModel> addInitializer(modelClass: KClass<T>, initializer: (CreationExtras) -> ViewModel) {
        @Suppress("UNCHECKED_CAST")
        builder.addInitializer(modelClass) { initializer(this) as T }
    }

    fun build(): ViewModelProvider.Factory = builder.build()
}
