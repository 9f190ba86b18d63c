/*
 * Turns a numeric kind and two untyped arguments into a Runnable. run() switches on kind, casts
 * first and second to the types that branch expects, and then makes one call or a short sequence
 * of calls. No state is kept between runs. The only shared state lives inside the argument
 * objects, which kinds 0 and 1 lock on. If a pair's types do not match its kind, the cast throws
 * ClassCastException, and every kind outside 0 to 28 falls into the final branch.
 */
package app.tasks

import android.animation.LayoutTransition
import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.text.Editable
import app.misc.UiText
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorFragment
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorViewModel
import com.gartera.trebedit.ide.code_editor.presentation.Editor
import com.gartera.trebedit.util.webview.bridge.SpeechBridge
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.store.core.api.Store
import completers.ColorPickerHolder
import app.installation.ConsentManager
import delivery.DeliveryContext
import delivery.DeliveryRuntime
import editor.input.EditorWrapper
import events.EventSender
import executors.ResultSetter
import executors.ThreadPolicyHolder
import fonts.TypefaceCallback
import holders.PairHolder
import app.editor2.ListCallbackHandler
import messages.MessageBar
import priority.DeliveryPriority
import providers.ResultCallback
import reports.ServiceTask
import app.webkit.WebViewController
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

// Runs one of several small tasks, chosen by [kind], on the two values it was given.
class TaskDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                first as EditorHost
                second as ResultCallback
                // The provider can be set only while it is still identical, by reference, to the
                // UNSET marker. A second call throws before taking the lock.
                if (first.provider !== EditorHost.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Under the lock, the waiting handler is taken out, cleared and replaced by the
                // new provider in one step. The handler is returned from the block, so
                // handle(second) runs after the lock is released.
                synchronized(first) {
                    val pending = first.pendingHandler
                    first.pendingHandler = null
                    first.provider = second
                    pending
                }.handle(second)
            }
            1 -> {
                first as ResultHolder
                second as ResultCallback
                synchronized(first) {
                    // While resolved is null, callbacks are queued in pending. After that, each
                    // new callback's value is read with get() and added straight to resolved. Both
                    // paths hold first's lock, so a callback is either queued or applied, never
                    // both.
                    if (first.resolved == null) {
                        first.pending.add(second)
                    } else {
                        first.resolved?.add(second.get())
                    }
                }
            }
            2 -> {
                first as Runnable
                second as CountDownLatch
                // countDown happens only after run returns normally, so a thread waiting on the
                // latch resumes after the work is done.
                first.run()
                second.countDown()
            }
            3 -> {
                first as ThreadPolicyHolder
                // Priority and the optional StrictMode policy are applied to the current thread
                // first, so the runnable that follows executes under them. A null policy leaves
                // the thread's policy unchanged.
                Process.setThreadPriority(first.threadPriority)
                first.threadPolicy?.let {
                    StrictMode.setThreadPolicy(it)
                }
                (second as Runnable).run()
            }
            4 -> {
                first as Callable<*>
                ((second as ColorPickerHolder).future as ResultSetter).let { future ->
                    try {
                        // The callable's result completes the future. An Exception it throws
                        // completes the future exceptionally instead, while Errors are not caught
                        // and escape run().
                        future.set(first.call())
                    } catch (error: Exception) {
                        future.setException(error)
                    }
                }
            }
            5 -> {
                first as LevelPlayNativeAd
                // When c is null nothing is reported. The error may itself be null and is passed
                // through as is.
                first.c?.onAdLoadFailed(first, second as IronSourceError?)
            }
            6 -> {
                first as WebViewController
                second as UiText
                // The text is resolved against the controller's context and shown in a bar
                // attached to its webView.
                MessageBar.make(
                    first.webView,
                    -1,
                    second.resolve(first.context),
                )
                    .show()
            }

            7 -> {
                first as TypefaceCallback
                second as Typeface
                first.onTypeface(second)
            }

            8 -> {
                SpeechBridge.runSendConsoleError(first as SpeechBridge, second as String)
            }

            9 -> {
                (first as ConsentManager).setConsent(second as String, false)
            }

            10 -> {
                (first as ListCallbackHandler).onFilesLoaded(second as ArrayList<*>)
            }

            11 -> {
                first as PairHolder
                // The key must be a String and the target an EventSender. The list is forwarded
                // unchanged.
                second as List<*>
                (first.target as EventSender).send(first.key as String, second)
            }

            12 -> {
                first as ServiceTask
                try {
                    val transport = first.transport
                    // The upload is requested with the transport's context raised to HIGHEST
                    // priority.
                    val context = (transport.transportContext as DeliveryContext)
                        .withPriority(DeliveryPriority.HIGHEST)
                    DeliveryRuntime.getInstance().uploader.upload(context, 1)
                } catch (error: Exception) {
                    // Failures are ignored; the latch is released either way.
                }
                (second as CountDownLatch).countDown()
            }

            13 -> {
                first as com.ironsource.mediationsdk.testSuite.a_2

                // d is placed inside c before c is added to the activity's container.
                first.c?.addView(first.d)
                (second as TestSuiteActivity).getContainer()
                    .addView(first.c)
            }

            14 -> {
                first as com.ironsource.mediationsdk.testSuite.e.b_2
                second as String

                // The string is prefixed with "javascript:" before being passed to loadUrl.
                first.c.loadUrl("javascript:$second")
            }

            15 -> {
                first as EditorWrapper
                (first.editor as Editor).handleTextChange(second as Editable)
            }

            16 -> {
                first as JobInfoSchedulerService
                second as JobParameters

                // Passing false tells the job scheduler not to reschedule this finished job.
                first.jobFinished(second, false)
            }

            17 -> {
                // From here on, each kind only casts its pair and forwards both values to a single
                // static method.
                Store.a(first as Int, second as String)
            }

            18 -> {
                com.applovin.exoplayer2.b.g_2.a_2.a(
                    first as com.applovin.exoplayer2.b.g_2.a_2,
                    second as String,
                )
            }
            19 -> {
                com.applovin.exoplayer2.l.w_2.a(
                    first as com.applovin.exoplayer2.l.w_2,
                    second as com.applovin.exoplayer2.l.w_2.b_2,
                )
            }
            20 -> {
                com.applovin.exoplayer2.m.n_2.a_2.j(
                    first as com.applovin.exoplayer2.m.n_2.a_2,
                    second as String,
                )
            }
            21 -> {
                com.applovin.exoplayer2.m.n_2.a_2.f(
                    first as com.applovin.exoplayer2.m.n_2.a_2,
                    second as com.applovin.exoplayer2.m.o_2,
                )
            }
            22 -> {
                com.applovin.exoplayer2.m.n_2.a_2.g(
                    first as com.applovin.exoplayer2.m.n_2.a_2,
                    second as Exception,
                )
            }

            23 -> {
                // Kinds 23 to 25 hand the fragment and one value to a DeviceEmulatorFragment
                // static helper.
                DeviceEmulatorFragment.applyText(first as DeviceEmulatorFragment, second as String)
            }

            24 -> {
                DeviceEmulatorFragment.applyLayoutTransition(
                    first as DeviceEmulatorFragment,
                    second as LayoutTransition,
                )
            }

            25 -> {
                DeviceEmulatorFragment.applyFullScreenConfig(
                    first as DeviceEmulatorFragment,
                    second as DeviceEmulatorViewModel.EmulatorFullScreenConfig,
                )
            }

            26 -> {
                BiddingBaseManager.a(first as BiddingBaseManager, second as BiddingSignals)
            }

            27 -> {
                BiddingBaseManager.b(first as BiddingBaseManager, second as String)
            }

            28 -> {
                ShowOperationState.b(first as ShowOperationState, second as String)
            }

            else -> {
                // Every kind not matched above, including negatives and values over 28, lands
                // here, and a mismatched pair fails at these casts.
                ShowOperationState.d(
                    first as ShowOperationState,
                    second as UnityAds.UnityAdsShowCompletionState,
                )
            }

        }
    }

}
