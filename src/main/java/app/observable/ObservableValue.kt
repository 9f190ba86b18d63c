package app.observable

import androidx.lifecycle.MutableLiveData

/**
 * A live value set with a flag: reset is true when the value replaces what its observers show
 * (a freshly loaded document), false when it only records what they already show (the editor's
 * own state kept on pause or save). Observers read the flag of the latest value from reset.
 */
open class ObservableValue<T> : MutableLiveData<T> {

    var reset: Boolean = false
        private set

    constructor() : super()

    constructor(value: T) : super(value)

    fun set(value: T, reset: Boolean) {
        this.reset = reset
        setValue(value)
    }

    /** The shrunk library's name for setValue. */
    fun j(value: T) {
        setValue(value)
    }
}
