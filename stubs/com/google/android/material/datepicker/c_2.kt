// The shrunk name of AndroidX Lifecycle's ViewModelProvider (the shrinker had put it in this
// package), handing on to the real served class.
package com.google.android.material.datepicker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class c_2(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
    private val provider = ViewModelProvider(store, factory, extras)

    /** The view model of the class under the key, made by the factory the first time. */
    fun <T : ViewModel> v(modelClass: KClass<T>, key: String): T = provider.get(key, modelClass.java)
}
