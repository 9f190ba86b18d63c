/*
 * Adapts several unrelated callers to a single LifecycleEventObserver, picking behaviour by kind,
 * which each constructor sets. Kind 0 hands an adapter item to placeItem once it is attached, kind
 * 1 removes a handler callback on destroy, and kind 2 forwards events to a
 * DefaultLifecycleObserver and then an optional observer. Kind 3 notifies a saved-state consumer
 * on start, and every other kind dispatches to cached per-event lists. target and delegate are
 * cast back in onStateChanged, so their types must match the kind.
 */
package ui.lifecycle

import adapter.ItemAdapter
import android.os.Handler
import android.widget.FrameLayout
import androidx.lifecycle.B_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.d_2
import androidx.lifecycle.f_2
import androidx.lifecycle.t_2
import app.savedstate.SavedStateConsumer
import editor.EditorWrapper
import viewcompat.ViewAttachHelper

class LifecycleEventAdapter : LifecycleEventObserver {
    /**
     * Values from 0 to 3 pick their own branch, and every other value takes the last branch.
     */
    val kind: Int
    val target: Any?
    val delegate: Any?

    constructor(kind: Int, target: Any?, delegate: Any?) {
        this.kind = kind
        this.target = target
        this.delegate = delegate
    }

    constructor(defaultLifecycleObserver: DefaultLifecycleObserver, observer: LifecycleEventObserver?) {
        kind = 2
        target = defaultLifecycleObserver
        delegate = observer
    }

    /**
     * Reuses the info already stored in f_2.c.a for the observer's class. Only when none is stored
     * is the cache's a called.
     */
    constructor(observer: B_2) {
        kind = 4
        target = observer
        val cache = f_2.c
        val klass = observer.javaClass
        val info = cache.a[klass] as d_2?
        delegate = info ?: cache.a(klass, null)
    }

    /**
     * The holder is the target and the adapter is the delegate.
     */
    constructor(adapter: ItemAdapter, holder: ItemViewHolder) {
        kind = 0
        delegate = adapter
        target = holder
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val adapter = delegate as ItemAdapter
                // While the manager reports its state as saved, nothing is done and this adapter
                // is left as it is for later events.
                if (!adapter.manager.isStateSaved()) {
                    source.lifecycle.b(this)
                    val holder = target as ItemViewHolder
                    val itemView = holder.itemView as FrameLayout
                    ViewAttachHelper.viewMap
                    // placeItem runs only when the item view is already attached to a window.
                    if (itemView.isAttachedToWindow) {
                        adapter.placeItem(holder)
                    }
                }
            }

            1 -> {
                // Every event other than ON_DESTROY is ignored.
                if (event === Lifecycle.Event.ON_DESTROY) {
                    (target as Handler).removeCallbacks(this.delegate as EditorWrapper)
                    source.lifecycle.b(this)
                }
            }

            2 -> {
                // Dispatch is by enum ordinal, so it relies on Lifecycle.Event's declared order:
                // ON_CREATE through ON_DESTROY as 0 to 5, then ON_ANY as 6.
                when (event.ordinal) {
                    0 -> {
                        (target as DefaultLifecycleObserver).b(source)
                    }

                    1 -> {
                        (target as DefaultLifecycleObserver).f(source)
                    }

                    2 -> {
                        (target as DefaultLifecycleObserver).a(source)
                    }

                    3 -> {
                        (target as DefaultLifecycleObserver).c(source)
                    }

                    4 -> {
                        (target as DefaultLifecycleObserver).d(source)
                    }

                    5 -> {
                        (target as DefaultLifecycleObserver).e(source)
                    }

                    6 -> {
                        // ON_ANY is for registration only, so an event carrying it is rejected
                        // before the delegate is reached.
                        throw IllegalArgumentException("ON_ANY must not been send by anybody")
                    }
                }
                // The optional observer receives each event after the default observer has handled
                // it.
                val observer = delegate as LifecycleEventObserver?
                if (observer != null) {
                    observer.onStateChanged(source, event)
                }
            }

            3 -> {
                // Only ON_START acts. It first calls t_2's b with this adapter and then notifies
                // the consumer.
                if (event === Lifecycle.Event.ON_START) {
                    (target as t_2).b(this)
                    (delegate as SavedStateConsumer).onLifecycleStarted()
                }
            }

            else -> {
                // Observers listed for this exact event run first, then those listed under ON_ANY.
                // A missing list comes back null and is passed on as null.
                val store = (delegate as d_2).a
                val list = store[event] as List<*>?
                val observer = target as B_2
                d_2.a(list, source, event, observer)
                d_2.a(store[Lifecycle.Event.ON_ANY] as List<*>?, source, event, observer)
            }
        }
    }
}
