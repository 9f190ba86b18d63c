/*
 * Runs one of several deferred jobs chosen by kind. The four untyped fields are reused for each
 * kind and cast in run, so callers must fill them in the slot order that branch expects; a
 * mismatch shows up only as a ClassCastException when the task runs. Kinds 0 and 1 load and report
 * a native ad, 2 starts a download, 3 saves a user's id, settings and reminders, and other values
 * schedule a transport event.
 */
package app.dispatch

import app.callback.ScheduleCallback
import app.common.CommonUtils
import app.delivery.DeliveryBackend
import app.installation.FirestoreSettingsWriter
import app.json.UserDataJson
import app.persistence.PersistentEventStore
import app.task.TaskLifecycle
import app.session.PairHolder
import app.tasks.ScheduledTask
import app.transport.TaskEvent
import app.transport.TaskMetadata
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.gartera.trebedit.util.webview.bridge.DownloadBridge
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.logging.Logger
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * The secondary constructors pass their arguments out of declaration order. Kind 2 puts the bridge
 * in target, url in payload, serverMime in callback and fileName in extra. Kind 3 puts the id
 * last, in extra.
 */
class TaskRunnable(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val callback: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : Runnable {

    /** kind 2: download through the bridge */
    constructor(
        fileName: String,
        bridge: DownloadBridge,
        url: String,
        serverMime: String
    ) : this(bridge, url, serverMime, fileName, 2)

    /** kind 3: stores the user id, then the map and the list for the given id */
    constructor(
        userIdPair: PairHolder,
        userId: String,
        settingsMap: Map<String, Any?>,
        remindersList: List<Any?>
    ) : this(userIdPair, settingsMap, remindersList, userId, 3)

override fun run() {
    // Kinds 0, 1 and 2 are tested first. Any other kind except 3, such as 4 or -1, falls into
    // event scheduling, which leaves 3 for the final branch.
    if (kind == 0) {
        // Load native ad
        IronSourceNativeAdAdapter.a(target as IronSourceNativeAdAdapter, payload as JSONObject, callback as NativeAdSmashListener, extra as String)
    } else if (kind == 1) {
        // Dispatch ad-loaded callback
        val nativeAd = target as LevelPlayNativeAd
        nativeAd.e = payload as AdapterNativeAdData
        nativeAd.f = callback as AdapterNativeAdViewBinder
        // Both assignments happen first; if the nullable receiver is null, the call is skipped
        // without error.
        nativeAd.c?.onAdLoaded(nativeAd, extra as AdInfo?)
    } else if (kind == 2) {
        // Download through the bridge
        DownloadBridge.launchBlobDownload(extra as String, target as DownloadBridge, payload as String, callback as String)
    } else if (kind != 3) {
        // Schedule the event on its registered transport backend
        val metadata = payload as TaskMetadata
        val backendName = metadata.backendName
        val scheduleCallback = callback as ScheduleCallback
        val event = extra as TaskEvent
        val lifecycle = target as TaskLifecycle
        val logger: Logger = TaskLifecycle.LOGGER
        try {
            val backend = lifecycle.backendRegistry.getBackend(backendName)
            // An unknown backend name is not thrown. After a warning, it is reported to the
            // callback as an IllegalArgumentException.
            if (backend == null) {
                val message = "Transport backend '$backendName' is not registered"
                logger.warning(message)
                scheduleCallback.onScheduled(IllegalArgumentException(message))
            } else {
                // The backend decorates the event before it is wrapped and handed to the store.
                // Success is signalled with a null error right after submission.
                val decorated = (backend as DeliveryBackend).decorate(event)
                val store = lifecycle.eventStore
                val task = ScheduledTask(lifecycle, metadata, decorated, 2)
                (store as PersistentEventStore).execute(task)
                scheduleCallback.onScheduled(null)
            }
        } catch (e: Exception) {
            // Any failure during lookup, decoration or submission is logged and passed to the
            // callback instead of propagating.
            logger.warning("Error scheduling event " + e.message)
            scheduleCallback.onScheduled(e)
        }
    } else {
        val holder = target as PairHolder
        val uid = (holder.userIdReference as AtomicMarkableReference<String>).reference
        val resolvedUserId = extra as String
        val facade = holder.metadataStore as FirestoreSettingsWriter
        // The id file is written only when the holder currently has a user id; the settings and
        // reminders below are written either way.
        if (uid != null) {
            val userId = (holder.userIdReference as AtomicMarkableReference<String>).reference as String?
            val file = facade.fileStore.getSessionFile(resolvedUserId, "user-data")
            var writer: BufferedWriter? = null
            try {
                val userData = UserDataJson()
                userData.put("userId", userId)
                val fileToWrite = userData.toString()
                writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), FirestoreSettingsWriter.CHARSET))
                writer.write(fileToWrite)
                writer.flush()
            } catch (ignored: Exception) {
            } finally {
                // Write failures are swallowed above; the writer is closed here whether or not it
                // was opened.
                CommonUtils.closeQuietly(writer)
            }
        }
        val settingsMap = payload as Map<String, Any?>
        // An empty map or list skips its write, so stored data is left untouched on this path.
        if (settingsMap.isNotEmpty()) {
            facade.writeSettings(resolvedUserId, settingsMap, false)
        }
        val remindersList = callback as List<Any?>
        if (remindersList.isNotEmpty()) {
            facade.writeReminders(resolvedUserId, remindersList)
        }
    }
}

}
