package app.misc

import androidx.lifecycle.MutableLiveData

/**
 * A live value that screens observe and view models post events to.
 */
open class ObservableSource<T> @JvmOverloads constructor(val kind: Int = 0) : MutableLiveData<T>()
