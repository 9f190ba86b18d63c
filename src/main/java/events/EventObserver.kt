package events

import androidx.lifecycle.Observer

/**
 * Hands a SingleLiveEvent's value on to observer only while it is pending, so that each value is
 * handled once (not again when the screen observes anew).
 */
class EventObserver<T>(val observer: Observer<in T>) : Observer<T> {

    var source: SingleLiveEvent<*>? = null

    override fun onChanged(value: T) {
        val events = source
        if (events == null || events.take()) {
            observer.onChanged(value)
        }
    }
}
