package events

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.misc.ObservableSource
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A live value whose each value is handled once: observers registered through an EventObserver
 * get a value only while it is pending, and the first one to get it takes it. wrappers keeps the
 * EventObserver made for each plain observer, so that it can be removed again.
 */
open class SingleLiveEvent<T> @JvmOverloads constructor(kind: Int = 0) : ObservableSource<T>(kind) {

    val wrappers = HashMap<Observer<*>, EventObserver<*>>()

    private val pending = AtomicBoolean(false)

    /** The value not handled yet, or null. */
    fun getPending(): T? = if (pending.get()) value else null

    /** True once for each value set: the caller handles it. */
    fun take(): Boolean = pending.compareAndSet(true, false)

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        (observer as? EventObserver<*>)?.source = this
        super.observe(owner, observer)
    }

    override fun removeObserver(observer: Observer<in T>) {
        @Suppress("UNCHECKED_CAST")
        val wrapper: Observer<T>? = wrappers.remove(observer) as Observer<T>?
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }
}
