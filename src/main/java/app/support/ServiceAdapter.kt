/*
 * Implements many small framework callbacks in one class, most as no-ops or fixed results,
 * alongside a few real helpers. These include kind-selected collection construction, stack-trace
 * trimming, a default settings factory, an app-wide AdEligibility singleton and two coroutine file
 * writers. The writers check existence and writability first, write on Dispatchers.IO and return
 * failures as AdErrorResult values instead of throwing, except cancellation, which they rethrow.
 * Only construct reads kind.
 */
package app.support

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import app.ads3.AdEligibility
import app.ads.proto.ProtoKind
import app.callbacks.TimeSource
import app.common.SessionData
import app.config.EditorPreferences
import app.convert.ValueConverter
import app.db.OpenHelper
import app.db.OpenHelperConfig
import app.db.OpenHelperFactory
import app.editor2.EditorFile
import app.events.BundleReceiver
import app.future.FailureHandler
import app.future.FutureFailure
import app.idle.IdleListener
import app.io.AccessDenied
import app.io.FileMissing
import app.io.NotWritable
import app.io.UnknownFailure
import app.lifecycle.StartListener
import app.log.LogStore
import app.misc.AdErrorResult
import app.misc.AdLoadSuccess
import app.settings.FeatureFlags
import app.settings.Settings
import app.settings.SettingsParser
import app.sql.OpenHelperCallback
import app.sync.Producer
import app.timing.TimeProvider
import app.trace.TraceTrimmer
import app.ui.ChangeListener
import app.analytics2.AnalyticsTracker as UsageStore
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.internal.ObjectConstructor
import com.gartera.trebedit.TrebEditApp
import java.io.File
import java.io.FileNotFoundException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ServiceAdapter(
    val kind: Int
) : OpenHelperFactory, Producer, TraceTrimmer, TimeSource, SuccessContinuation<Void?, kotlin.Boolean>, LogStore,
    ChangeListener, SettingsParser, BundleReceiver, FailureHandler, StartListener, IdleListener, ValueConverter,
    ObjectConstructor<Any> {

    override fun name(): String? {
        return null
    }

    /**
     * Any number without a ProtoKind maps to UNRECOGNIZED rather than null; value must be an Int.
     */
    override fun convertKind(value: Any?): ProtoKind {
        val kindValue = value as kotlin.Int
        return ProtoKind.of(kindValue) ?: ProtoKind.UNRECOGNIZED
    }

    override fun onBatch(start: kotlin.Int, count: kotlin.Int, size: kotlin.Int, flag: kotlin.Boolean) {
    }

    override fun onStart() {
    }

    /**
     * Ignores the JSON entirely and returns the defaults.
     */
    override fun createConfig(timeProvider: TimeProvider, json: JSONObject): Settings {
        return createDefaultConfig(timeProvider)
    }

    override fun onRestore(bundle: Bundle) {
    }

    /**
     * Double-checked creation of the shared AdEligibility. The unlocked read returns an existing
     * instance quickly, and the locked re-check keeps two threads from creating two instances. The
     * lock is this adapter, so it only excludes callers that use the same ServiceAdapter.
     */
    fun getInstance(app: TrebEditApp): AdEligibility {
        val adManager = app.networkMonitor
        val subscriptionManager = app.themeManager
        val limitedPremiumManager = app.crashReporter
        val usageStore = UsageStore.getInstance(app)
        val instance = AdEligibility.instance
        if (instance == null) {
            synchronized(this) {
                var created = AdEligibility.instance
                if (created == null) {
                    created = AdEligibility(subscriptionManager, usageStore)
                    AdEligibility.instance = created
                }
                return created
            }
        }
        return instance
    }

    override fun onIdle() {
    }

    override fun onEvent(value: Long, text: String) {
    }

    override fun onMeasure(a: kotlin.Int, b: kotlin.Int, c: kotlin.Int, d: kotlin.Int) {
    }

    /**
     * Passes the config's context, name, callback and no-backup flag straight to
     * EditorPreferences; null fields pass through unchanged.
     */
    override fun buildSession(config: OpenHelperConfig): OpenHelper {
        val useNoBackupDirectory = config.useNoBackupDirectory
        val name = config.name as String?
        val context = config.context as Context?
        val callback = config.callback as OpenHelperCallback?

        return EditorPreferences(
            context,
            name,
            callback,
            useNoBackupDirectory
        )
    }

    /**
     * Time since boot, which keeps counting when the wall clock is changed.
     */
    override fun now(): kotlin.Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Rethrows the failure, so it never returns normally.
     */
    override fun fail(error: FutureFailure): Any {
        throw error
    }

    override fun newList(): Any {
        return ArrayList<Any>()
    }

    /**
     * Returns FileMissing or NotWritable before any write is attempted, and AdLoadSuccess(Unit)
     * after a completed write. AccessDenied means opening failed while the file still exists, and
     * UnknownFailure covers any other exception.
     */
    suspend fun writeToStream(
        sequence: kotlin.CharSequence,
        file: EditorFile,
        charset: Charset
    ): Any {
        if (!file.exists2()) {
            return AdErrorResult(FileMissing)
        }

        if (!file.canWrite2()) {
            return AdErrorResult(NotWritable)
        }

        return try {
            withContext(Dispatchers.IO) {
                file.writeText(sequence, charset)
            }

            AdLoadSuccess(kotlin.Unit)
        } catch (ex: kotlinx.coroutines.CancellationException) {
            throw ex
        } catch (ex: FileNotFoundException) {
            // Existence is checked again because the file may have been removed between the first
            // check and the write.
            AdErrorResult(
                if (file.exists2())
                    AccessDenied
                else
                    FileMissing
            )
        } catch (ex: kotlin.Exception) {
            AdErrorResult(UnknownFailure(ex))
        }
    }

    /**
     * Same flow as writeToStream for a plain File, with the text converted to a String first.
     */
    suspend fun writeToFile(
        sequence: kotlin.CharSequence,
        file: File,
        charset: Charset
    ): Any {
        if (!file.exists()) {
            return AdErrorResult(FileMissing)
        }

        if (!file.canWrite()) {
            return AdErrorResult(NotWritable)
        }

        return try {
            withContext(Dispatchers.IO) {
                file.writeText(
                    text = sequence.toString(),
                    charset = charset
                )
            }

            AdLoadSuccess(kotlin.Unit)
        } catch (ex: kotlinx.coroutines.CancellationException) {
            throw ex
        } catch (ex: FileNotFoundException) {
            AdErrorResult(
                if (file.exists())
                    AccessDenied
                else
                    FileMissing
            )
        } catch (ex: kotlin.Exception) {
            AdErrorResult(UnknownFailure(ex))
        }
    }

    /**
     * Arrays of up to 1024 frames are returned unchanged. Longer ones keep the first 512 and last
     * 512 frames; for example, 3000 frames keep indices 0–511 and 2488–2999.
     */
    override fun trimTrace(
        elements: Array<java.lang.StackTraceElement>
    ): Array<java.lang.StackTraceElement> {
        return if (elements.size <= 1024) {
            elements
        } else {
            // Keep the first and the last 512 frames.
            val out = kotlin.arrayOfNulls<java.lang.StackTraceElement>(1024)
            System.arraycopy(elements, 0, out, 0, 512)
            System.arraycopy(elements, elements.size - 512, out, 512, 512)
            @Suppress("UNCHECKED_CAST")
            out as Array<java.lang.StackTraceElement>
        }
    }

    /**
     * Ignores the previous result and completes at once with true.
     */
    override fun then(result: Void?): Task<kotlin.Boolean> {
        return Tasks.forResult(java.lang.Boolean.TRUE)
    }

    companion object {
        @JvmStatic
        fun createDefaultConfig(timeProvider: TimeProvider): Settings {
            val sessionData = SessionData(8)
            val featureFlags = FeatureFlags(true, false, false)

            val expiry = System.currentTimeMillis() + (60L * 60L * 1000L)

            return Settings(expiry, sessionData, featureFlags, 10.0, 1.2, 60)
        }
    }

    /**
     * Kind 26 gives an insertion-ordered set, 27 a list, 28 a thread-safe map, and any other kind
     * an insertion-ordered map.
     */
    override fun construct(): Any {
        return when (kind) {
            26 -> LinkedHashSet<Any>()
            27 -> ArrayList<Any>()
            28 -> ConcurrentHashMap<Any, Any>()
            else -> LinkedHashMap<Any, Any>()
        }
    }
}
