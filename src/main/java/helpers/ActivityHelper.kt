/*
 * More pass-through helpers. Three methods register through BackCallback.register, and two go back
 * through BackCallback.goBack. loadImage sets the image's resource on the view.
 */
package helpers

import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.misc.BackCallback
import app.misc.ImageRes
import app.misc.ShowcaseCondition

/**
 * Back handling for screens and fragments, and image loading for list items.
 */
object ActivityHelper {

    /**
     * These three forward owner, condition and action unchanged, so they behave identically.
     */
    @JvmStatic
    fun createBackCallback(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback =
        BackCallback.register(owner, condition, action)

    @JvmStatic
    fun registerBackCallback(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback =
        BackCallback.register(owner, condition, action)

    @JvmStatic
    fun bind(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback =
        BackCallback.register(owner, condition, action)

    /**
     * finishScreen passes no callback to goBack, unlike finishScreenWith.
     */
    @JvmStatic
    fun finishScreen(activity: FragmentActivity?) = BackCallback.goBack(activity, null)

    @JvmStatic
    fun finishScreenWith(activity: ComponentActivity?, callback: BackCallback?) = BackCallback.goBack(activity, callback)

    @JvmStatic
    fun loadImage(imageView: ImageView, image: ImageRes, placeholder: Any?) {
        imageView.setImageResource(image.resId)
    }
}
