/*
 * Wraps app.misc.BackCallback for its callers. Four of its methods hand the owner, condition and
 * action to BackCallback.register and return its result. launch and pickFolder both hand the
 * activity and callback to BackCallback.goBack. rateApp stands apart and opens the app's store
 * listing.
 */
package helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import app.misc.BackCallback
import app.misc.ShowcaseCondition
import com.gartera.trebedit.R

/**
 * Back handling for screens and fragments, and the store page for rating the app.
 */
object ActivityHelper {

    /**
     * This and the next three methods make the identical register call, so any of them behaves the
     * same.
     */
    @JvmStatic
    fun addBackCallback(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback =
        BackCallback.register(owner, condition, action)

    @JvmStatic
    fun createBackHandler(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback =
        BackCallback.register(owner, condition, action)

    @JvmStatic
    fun registerPicker(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback =
        BackCallback.register(owner, condition, action)

    @JvmStatic
    fun createCancelableTask(owner: LifecycleOwner, condition: ShowcaseCondition, action: Runnable): BackCallback =
        BackCallback.register(owner, condition, action)

    /**
     * launch and pickFolder do nothing beyond the same goBack call.
     */
    @JvmStatic
    fun launch(activity: ComponentActivity?, callback: BackCallback?) = BackCallback.goBack(activity, callback)

    @JvmStatic
    fun pickFolder(activity: ComponentActivity?, callback: BackCallback?) = BackCallback.goBack(activity, callback)

    /** Opens the app's store page: the store app first, else the web page. */
    @JvmStatic
    fun rateApp(activity: Activity?) {
        // A null activity does nothing.
        if (activity == null) return
        try {
            // The market: scheme goes to an installed store app. If no app handles it,
            // ActivityNotFoundException sends the request to the web page instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)))
            } catch (e2: ActivityNotFoundException) {
                // With neither a store app nor a browser to open the page, a short toast tells the
                // user instead of the exception escaping.
                Toast.makeText(activity, activity.getString(R.string.cannot_open_app_store), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
