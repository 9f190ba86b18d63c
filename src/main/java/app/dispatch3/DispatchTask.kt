/*
 * Packs a numbered task kind and up to three untyped argument slots into one Runnable, so one
 * class can serve as the callback for many unrelated jobs. Each secondary constructor maps its
 * parameters onto the first, second and third slots. run() switches on kind, casts the slots back
 * to the types that branch expects and forwards them to the matching handler. The slots are cast
 * only inside run(), so a wrong kind or slot order shows up as a ClassCastException when the task
 * runs, not when it is built. Any kind outside 0 to 16 falls to the billing branch.
 */
package app.dispatch3

import app.installation.ConsentHolder
import app.installation.ProductQuery
import app.editor2.EditorFile
import app.callbacks.FileDiffPair
import app.callbacks.NamedStringPair
import app.cache.CacheEditor
import app.dispatchers.AppUtils
import app.suggestion.BackgroundTask
import app.tasks2.LoadTask
import app.emoji.EmojiCompatRequest
import app.fontloader.ExecutorCallback
import app.fontloader.FontMetadataLoader
import app.fontloader.MetadataLoader
import app.helper.ActivityHelper
import app.reporting.ErrorEvent
import app.results.ResultEntry
import com.android.billingclient.api.ProductDetails as ProductInfo
import app.billing.QueryResult
import app.purchase.PurchaseQueryListener
import billing3.ProductDetailsInfo
import com.applovin.exoplayer2.b.g_2
import com.applovin.exoplayer2.c.h_2
import com.applovin.exoplayer2.h.q_2
import com.applovin.exoplayer2.v_2
import com.google.android.gms.common.util.BiConsumer
import com.gartera.trebedit.WorkspaceActivity
import com.gartera.trebedit.core.service.billing.ui.BillingActivity
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import com.gartera.trebedit.util.webview.bridge.DownloadBridge
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import com.unity3d.services.core.webview.WebView
import android.content.pm.ApplicationInfo
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.TextView
import androidx.fragment.app.D0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.n_2
import androidx.fragment.app.r0_2
import java.util.Collections
import java.util.concurrent.ThreadPoolExecutor

/**
 * kind picks the branch in run(); first, second and third are untyped slots whose meaning depends
 * on kind, for example kind 2 holds a ConsentHolder in second and a Throwable in third.
 */
class DispatchTask private constructor(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val firstArg = first as DownloadBridge
                val thirdArg = third as String
                val base64 = second as String
                // The slots are reordered for this call: second goes in as the data string, then
                // the bridge from first, then third.
                DownloadBridge.launchDataUrlDownload(base64, firstArg, thirdArg)
            }
            1 -> {
                val key = second as String
                val value = third as String
                val holder = first as ConsentHolder
                val gdprBridge = holder.manager
                // A failing cache write is swallowed in release builds and also when the manager
                // has no context, so in those cases the task ends quietly.
                try {
                    (gdprBridge.host.cache as CacheEditor).put(key, value)
                } catch (e: IllegalArgumentException) {
                    // Only rethrown when the app is debuggable
                    gdprBridge.context?.let { ctx ->
                        if (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                            throw e
                        }
                    }
                }
            }
            2 -> {
                val holder = second as ConsentHolder
                val gdpr = holder.manager
                val thread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val session = gdpr.session
                // Reporting is skipped while the session's handling flag is set; with no session
                // at all the error is still reported.
                if (session == null || !session.handling.get()) {
                    // Integer division gives whole seconds, for example 12345 ms becomes 12.
                    val timestampSeconds = currentTimeMillis / 1000L
                    val sessionId = gdpr.currentSessionId()
                    // Without a current session id nothing is persisted and the error is dropped.
                    if (sessionId != null) {
                        val event = ErrorEvent(Collections.EMPTY_MAP, timestampSeconds, sessionId)
                        gdpr.reporter.persistEvent(third as Throwable, thread, "error", event, false)
                    }
                }
            }
            3 -> {
                val setTextMethod = first as TextView.BufferType
                val file = second as CodeEditor
                val content = third as SpannableString
                CodeEditor.applyTextWithLayoutTasks(file, content, setTextMethod)
            }
            4 -> {
                val view = third as View
                val currentFragment = first as e_2
                val activity = second as ViewGroup
                activity.endViewTransition(view)

                (currentFragment.c.a).c(currentFragment)
            }
            5 -> {
                val bindings = third as D0_2
                val fragmentView = second as D0_2
                val isPop = first as n_2

                val fragmentEntering = fragmentView.c
                val fragmentExiting = bindings.c
                val callback = r0_2.a
                val enterResource = if (isPop.o) {
                    fragmentExiting.enterTransitionCallback
                } else {
                    fragmentEntering.enterTransitionCallback
                }
            }
            6 -> {
                // Kinds 6 to 12 only cast the slots and forward them to static helpers; the slot
                // order differs per kind, so the constructor used must place each argument where
                // its branch reads it.
                g_2.a_2.d(second as g_2.a_2, third as v_2, first as h_2)
            }
            7 -> {
                com.applovin.exoplayer2.d.g_2.a_2.e(second as com.applovin.exoplayer2.d.g_2.a_2, third as com.applovin.exoplayer2.d.g_2, first as Exception)
            }
            8 -> {
                q_2.a_2.d(second as q_2.a_2, third as q_2, first as com.applovin.exoplayer2.h.m_2)
            }
            9 -> {
                com.applovin.exoplayer2.m.n_2.a_2.e(second as com.applovin.exoplayer2.m.n_2.a_2, third as v_2, first as h_2)
            }
            10 -> {
                // Here first holds the load error, second the message and third the state, which
                // is the order the constructor taking a target, an enum reason and a message fills
                // in.
                LoadOperationState.b(
                    third as LoadOperationState,
                    first as UnityAds.UnityAdsLoadError,
                    second as String
                )
            }
            11 -> {
                SdkProperties.a(
                    third as IUnityAdsInitializationListener,
                    first as UnityAds.UnityAdsInitializationError,
                    second as String
                )
            }
            12 -> {
                WebView.a(third as WebView, second as String, first as ValueCallback<String>?)
            }
            13 -> {
                val request = second as EmojiCompatRequest
                val helper = third as ActivityHelper
                val executor = first as ThreadPoolExecutor
                // Any failure, including the exception thrown when no provider config is found, is
                // passed to the helper's onFailed and the executor is shut down, so it accepts no
                // further work.
                try {
                    val config = AppUtils.findFontProviderConfig(request.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = config.b as FontMetadataLoader
                    // The executor is assigned under the loader's lock before load() is called on
                    // the same config object.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    (config.b as MetadataLoader).load(ExecutorCallback(helper, executor))
                } catch (e: Throwable) {
                    helper.onFailed(e)
                    executor.shutdown()
                }
            }
            14 -> {
                (third as BiConsumer<String, ResultEntry>).accept(
                    second as String,
                    first as ResultEntry
                )
            }
            15 -> {
                // The task is created and run only while the activity is active; otherwise the
                // request is ignored.
                if ((first as WorkspaceActivity).isActive) {
                    (first as WorkspaceActivity).openTask = BackgroundTask(
                        first as WorkspaceActivity, 2
                    )
                    (first as WorkspaceActivity).openTask!!.execute(
                        NamedStringPair(
                            second as String,
                            third as String
                        )
                    )
                }
            }
            16 -> {
                val activity = second as WorkspaceActivity
                if (activity.isActive) {
                    // The new task is stored on the activity before it is executed.
                    activity.copyTask = LoadTask(activity)
                    val pair = FileDiffPair()
                    // The slots cross over here: third becomes the pair's first file and first
                    // becomes its second.
                    pair.first = third as EditorFile
                    pair.second = first as EditorFile
                    activity.copyTask!!.execute(pair)
                    AppUtils.logButtonPress(
                        activity.analytics!!,
                        "zip file (Workspace)"
                    )
                }
            }
            else -> {
                val billingActivity = second as BillingActivity
                val queryResult = third as QueryResult

                // Any non-zero response code takes this path: the loading indicator is hidden and
                // made determinate, and updateActionButton is called with 1.
                if (queryResult.responseCode != 0) {
                    billingActivity.loadingIndicator.visibility = View.GONE
                    billingActivity.loadingIndicator.isIndeterminate = false
                    billingActivity.updateActionButton(1)
                } else {
                    val productDetailsList = (first as com.google.gson.internal.f_2).d as List<*>
                    // Entries are keyed by product id, so a repeated id overwrites the entry added
                    // earlier.
                    for (item in productDetailsList) {
                        val details = item as ProductInfo
                        (billingActivity.productDetailsMap as MutableMap)[details.productId] =
                            ProductDetailsInfo(details)
                    }
                    // Once the map is filled, a query for the "inapp" product type is built and
                    // handed to the billing client together with a PurchaseQueryListener in mode
                    // 1.
                    val params = ProductQuery()
                    params.productType = "inapp"
                    billingActivity.billingClient.f(
                        params.build(),
                        PurchaseQueryListener(billingActivity, 1)
                    )
                }
            }
        }
    }

    // Each constructor stores its arguments in the slots that its task kind reads
    constructor(kind: Int, first: Any?, second: String?, third: String?) : this(kind, first, second as Any?, third as Any?)
    /**
     * Builds kind 2: the empty map sits in first, which that branch never reads.
     */
    constructor(holder: ConsentHolder?, error: Throwable?) : this(2, Collections.EMPTY_MAP, holder, error)
    /**
     * Used for kinds 10 and 11: the enum reason lands in first, the message in second and the
     * target in third.
     */
    constructor(target: Any?, reason: Enum<*>?, message: String?, kind: Int) : this(kind, reason, message, target)
    /**
     * Only the parameter order differs from the primary constructor; each argument lands in the
     * slot of the same name.
     */
    constructor(second: Any?, third: Any?, first: Any?, kind: Int) : this(kind, first, second, third)
    constructor(third: Any?, second: String?, kind: Int, first: Any?) : this(kind, first, second, third)
    /**
     * Builds kind 0: arg1 becomes second, which that branch passes as the data string, and the
     * bridge becomes first.
     */
    constructor(arg1: String?, arg2: DownloadBridge?, arg3: String?) : this(0, arg2, arg1, arg3)
}
