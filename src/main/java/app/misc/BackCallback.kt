package app.misc

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * A back-press handler that runs its action while its condition holds. refreshEnabled reads the
 * condition again, so callers call it whenever the state that the condition looks at changes.
 */
class BackCallback(val condition: ShowcaseCondition, val action: Runnable) :
    OnBackPressedCallback(condition.isActive()) {

    override fun handleOnBackPressed() {
        action.run()
    }

    fun refreshEnabled() {
        isEnabled = condition.isActive()
    }

    companion object {
        /**
         * Adds a callback to the back dispatcher of the screen (or of the fragment's screen); it
         * is removed when the owner is destroyed.
         */
        @JvmStatic
        fun register(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback {
            val callback = BackCallback(condition, action)
            val activity = if (owner is Fragment) owner.requireActivity() else owner as ComponentActivity
            activity.onBackPressedDispatcher.addCallback(owner, callback)
            return callback
        }

        /** Goes back past the given callback: it is switched off, then the back press runs. */
        @JvmStatic
        fun goBack(activity: ComponentActivity?, callback: BackCallback?) {
            callback?.isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
