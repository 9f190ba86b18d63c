/*
 * Routes many unrelated callbacks through one class: each instance holds a `target` object and a
 * `kind` code, and the interface methods cast `target` to the type they need, using `kind` to pick
 * a branch when one interface serves several callers. Callers build the pairing they need; for
 * example `createComponent` passes `SuggestionResult2(metadataListener, 5)` to `whenAvailable`,
 * and that instance later runs the else branch of `onDependencyReady`. The largest path,
 * `createComponent`, wires up crash reporting: it lays out on-disk folders, reads build
 * identifiers from resources, loads settings from cache or network, installs an uncaught-exception
 * handler and schedules report work. Other methods handle picked files, transport database upkeep,
 * gzip uploads, input content commits, back-press checks, reward bookkeeping and task
 * continuations. An instance whose target has the wrong type for the method called fails with a
 * ClassCastException.
 */
package app.dispatch2

import android.content.ClipData
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.text.TextUtils
import android.util.Log
import android.view.Display
import app.adapters.ValueAdapter
import app.ads.DailyWatchData
import app.analytics.AnalyticsConnector
import app.builders.MetricsBuilder
import app.callbacks.TabEventHandler
import app.callbacks.EditorOpenHandler
import app.components.ComponentBuilder
import app.components.ComponentStore
import app.components.DeferredProvider
import app.components.QueuedTask
import app.content.ContentBuilder
import app.content.ContentReceiver
import app.content.LegacyContentBuilder
import app.core.AppInstance
import app.crash.AnalyticsBridge
import app.crash.AnalyticsProxy
import app.crash.CrashReporter
import app.crash.common.AppData
import app.crash.common.BuildIdInfo
import app.crash.common.CoreTask
import app.crash.common.CrashController
import app.crash.common.CrashCore
import app.crash.common.CrashHandler
import app.crash.common.InstallIdentity
import app.crash.common.ReportResult
import app.crash.common.ReportTask
import app.crash.common.ResourceUtils
import app.crash.common.SessionId
import app.crash.common.SessionSubscriber
import app.crash.common.TaskCallable
import app.crash.files.FileStore
import app.crash.logs.LogStore
import app.process2.ProcessDetails as ProcessEntry
import app.crash.ndk.MetadataListener
import app.crash.ndk.NativeCrashProxy
import app.crash.ndk.ProcessDetails
import app.crash.settings.SettingsRequest
import app.crash.stacktrace.TrimStrategy
import app.crash.workers.TaskUtils
import app.crash.workers.WorkerPool
import app.deferred.DependencyHandler
import app.deferred.DependencyProvider
import app.editor2.EditorFile
import app.editor2.EditorFileProperties
import app.editor6.SearchMenuHandler
import app.filemanager.ui.FilePickedListener
import app.encoding.EncodingError
import app.encoding.json.JsonEncoderConfig
import app.encoding.json.JsonEncoderContext
import app.editor.AboutFragment
import app.fragments.ActionCallback
import app.editor.SettingsFragment
import app.editor.TermsFragment
import app.holders.ColorPickerHolder
import app.holders.HolderSource
import app.http.HttpRequest
import app.input.CommitContent
import app.installations.InstallationsApi
import app.misc.ShowcaseCondition
import app.misc.FileUtils
import app.misc.MultiValue
import app.misc.SimpleCallback
import app.misc.ValueBox
import app.network.RemoteSettingsCall
import app.remoteconfig.RemoteConfigComponent
import app.remoteconfig.interop.RemoteConfigInterop
import app.remoteconfig.storage.ConfigStorage
import app.remoteconfig.storage.ConfigValues
import app.serialization.JsonHelper
import app.sessions.SessionDependencies
import app.sessions.SubscriberName
import app.settings.SettingsDefaults
import app.storage.SettingsFile
import app.support.VariantObject
import app.transport.BatchedRequest
import app.transport.ServerResponse
import app.transport.SettingsLoader
import app.transport.cct.CctBackend
import app.transport.cct.HttpResponse
import app.transport.metrics.ClientMetrics
import app.transport.metrics.DropReason
import app.transport.model.EventContext
import app.transport.persistence.EventStore
import app.transport.scheduling.Uploader
import app.transport.scheduling.WorkInitializer
import app.transport.sync.CriticalSection
import app.util.SupportFunctions
import app.widget.EditorInputView
import app.widget.MetadataStore
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.SourceCodeActivity
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorFragment
import com.gartera.trebedit.ide.tabs.model.EditorTabItem
import com.unity3d.ads.IUnityAdsTokenListener
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Both fields are fixed at construction, so an instance answers only the branch it was built for.
 * The kinds handled here are 26 and 27 for file picks, 2 for component creation, 4 for dependency
 * readiness, 15 to 17 for database tasks, 6 to 8 and 24 for back checks, 20 for buffer release and
 * 9 to 11 for task continuations. Every other kind falls into the else branch of whichever method
 * is called.
 */
class SuggestionResult2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnUserEarnedRewardListener, HolderSource, ComponentBuilder, DependencyHandler, ShowcaseCondition,
    Continuation<Any?, Any?>, CriticalSection, com.applovin.exoplayer2.e.a_2.d_2,
    com.applovin.exoplayer2.c.i_2.a_2, com.applovin.exoplayer2.m.m_2.b_2.a_2, IUnityAdsTokenListener,
    SuccessContinuation<Any?, Any?>, FilePickedListener {

    /**
     * Handles a file chosen in a picker. Kind 26 opens the URI as a project, kind 27 only shows it
     * as the current file title, and any other kind opens it as an editor tab or as a project
     * archive, or rejects it.
     */
    override fun onUriSelected(uri: Uri) {
        val cb = target
        when (kind) {
            26 -> {
                val opc = cb as TabEventHandler
                opc.activity.openProject(uri.toString())
                // Closing the dialog and restoring the toolbar both happen after openProject, and
                // each step is guarded by the activity's current state, so neither runs when there
                // is nothing to change.
                if (opc.activity.isOpenProjectDialogShowing) {
                    opc.activity.dismissOpenProjectDialog()
                }
                if (!opc.activity.isToolbarCollapsed) {
                    opc.activity.showEditorToolbar()
                }
            }

            27 -> {
                // Nothing is opened in this branch. The text becomes "(name) - path", the full
                // path is stored as the view's tag and the extension tag is cleared to an empty
                // string, so later code reading those tags sees the picked file rather than the
                // previous one.
                val editor: EditorActivity = (cb as SearchMenuHandler).activity
                val openTabFile: EditorFile = EditorFile(editor, uri)
                val msg = "(" + openTabFile.loadFileName() + ") - " + openTabFile.path
                editor.fileTitleText.text = msg
                editor.fileTitleText.tag = openTabFile.path
                editor.fileTitleText.setTag(R.id.fileExtension, "")
            }

            else -> {
                val openFileCallback = cb as EditorOpenHandler
                val editor: EditorActivity = openFileCallback.activity
                val openTabFile = EditorFile(editor, uri)
                // Paths that are content URIs open directly as a tab with an empty second field,
                // zip archives go to project info together with their parent path, and anything
                // else is handed to l0_2.o with the invalid-file-type string resource.
                if (FileUtils.isContentUri(openTabFile.path)) {
                    val path = openTabFile.path
                    editor.openTab(EditorTabItem(path, ""))
                } else if (FileUtils.isZipFile(openTabFile)) {
                    editor.showProjectInfo(openTabFile, openTabFile.parentPath, false)
                } else {
                    l0_2.o(editor, R.string.error_and_exception_invalid_file_type, editor, 0)
                }
            }
        }
    }

    /**
     * Kind 2 returns the stored target unchanged as the component. Any other kind treats the
     * target as the registrar, fetches three executors by its qualifiers and assembles the crash
     * reporter from the container's dependencies. The method returns null when the app's own
     * package info cannot be found. It throws when a build ID is required but missing.
     */
    override fun createComponent(container: ComponentStore): Any? {
        when (kind) {
            2 -> return target
            else -> {
                val registrar = target as CrashlyticsRegistrar
                System.currentTimeMillis()
                val app = container.get(AppInstance::class.java) as AppInstance
                val installations = container.get(InstallationsApi::class.java) as InstallationsApi
                val nativeDeferred = container.getDeferred(NativeCrashProxy::class.java)
                val analyticsDeferred = container.getDeferred(AnalyticsConnector::class.java)
                val remoteConfigDeferred = container.getDeferred(RemoteConfigInterop::class.java)
                val primaryExecutor = container.getQualified(registrar.a) as ExecutorService
                val secondaryExecutor = container.getQualified(registrar.b) as ExecutorService
                val listenerExecutor = container.getQualified(registrar.c) as ExecutorService
                app.ensureAlive()
                val context = app.context
                val packageName = context.packageName
                // The pool pairs the primary and secondary executors. Its common worker later runs
                // the settings continuation, the marker check and the report tasks.
                val workers = WorkerPool(primaryExecutor, secondaryExecutor)
                // The store is filled field by field: process name, files directory, then each
                // folder once it has been prepared. Every component that later receives fileStore
                // therefore sees the complete layout.
                val fileStore = FileStore(0)
                val processName = (ProcessDetails.INSTANCE.current(context) as ProcessEntry).processName
                fileStore.processName = processName
                val filesDir = context.filesDir
                fileStore.filesDir = filesDir
                // Long process names are hashed, others are sanitised for use as a folder name
                val rootName = if (!processName.isEmpty())
                    // For example, a process named "my.app:worker" gives the folder
                    // .crashlytics.v3/my.app_worker, because ':' is outside [a-zA-Z0-9.]. A name
                    // longer than 40 characters is replaced by its hash, and an empty name falls
                    // back to the legacy folder name.
                    StringBuilder(".crashlytics.v3").append(File.separator)
                        .append(
                            if (processName.length > 40) ResourceUtils.hash(processName)
                            else processName.replace(Regex("[^a-zA-Z0-9.]"), "_")
                        ).toString()
                else ".com.google.firebase.crashlytics.files.v1"
                val rootDir = File(filesDir, rootName)
                // Each folder is prepared before its path is stored. Open sessions, reports,
                // priority reports and native reports all sit directly under the root chosen
                // above.
                FileStore.prepareDirectory(rootDir)
                fileStore.rootDir = rootDir
                val sessionsDir = File(rootDir, "open-sessions")
                FileStore.prepareDirectory(sessionsDir)
                fileStore.sessionsDir = sessionsDir
                val reportsDir = File(rootDir, "reports")
                FileStore.prepareDirectory(reportsDir)
                fileStore.reportsDir = reportsDir
                val priorityReportsDir = File(rootDir, "priority-reports")
                FileStore.prepareDirectory(priorityReportsDir)
                fileStore.priorityReportsDir = priorityReportsDir
                val nativeReportsDir = File(rootDir, "native-reports")
                FileStore.prepareDirectory(nativeReportsDir)
                fileStore.nativeReportsDir = nativeReportsDir
                // This store is shared by the identity, the session subscriber, the core and the
                // settings loader. Its primary and secondary task sources later gate when a
                // network settings fetch may run.
                val arbiter = ComponentStore(app)
                val identity = InstallIdentity(context, packageName, installations, arbiter)
                val nativeProxy = NativeCrashProxy(nativeDeferred)
                val analyticsProxy = AnalyticsProxy(analyticsDeferred)
                val sessionSubscriber = SessionSubscriber(arbiter, fileStore)
                val subscriberName = SubscriberName.CRASHLYTICS
                // A subscriber is attached, and the mutex unlocked, only when this name has no
                // subscriber yet. A second creation leaves the first subscriber in place and does
                // not unlock again.
                val dependency = SessionDependencies.getDependency(subscriberName)
                if (dependency.subscriber != null) {
                    subscriberName.toString()
                } else {
                    dependency.subscriber = sessionSubscriber
                    subscriberName.toString()
                    dependency.mutex.unlock(null)
                }
                val remoteConfigBox = ValueBox(remoteConfigDeferred, 3)
                // Two separate bridges wrap the same analytics proxy and are passed to the core as
                // distinct arguments.
                val analyticsBridge = AnalyticsBridge(analyticsProxy)
                val secondAnalyticsBridge = AnalyticsBridge(analyticsProxy)
                val core = CrashCore(
                    app, identity, nativeProxy, arbiter, analyticsBridge, secondAnalyticsBridge, fileStore,
                    sessionSubscriber, remoteConfigBox, workers
                )
                val coreWorkers = core.workers
                app.ensureAlive()
                val appId = app.options.applicationId
                // The newer mapping-file resource name is tried first, then the older build_id
                // name. A resource ID of 0 means not found, and when both lookups give 0 the
                // mapping file ID stays null.
                var mappingId = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.mapping_file_id", "string")
                if (mappingId == 0) {
                    mappingId = ResourceUtils.getResourceId(context, "com.crashlytics.android.build_id", "string")
                }
                val mappingFileId = if (mappingId != 0) context.resources.getString(mappingId) else null
                val buildIds = ArrayList<BuildIdInfo>()
                val libId = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.build_ids_lib", "array")
                val archId = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.build_ids_arch", "array")
                val buildIdId = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.build_ids_build_id", "array")
                // Build IDs are recorded only when all three string arrays exist and have equal
                // length. Entry i of each array forms one BuildIdInfo, so arrays of length 2, 2, 2
                // yield two entries, while lengths 2, 2, 3 yield none.
                if (libId != 0 && archId != 0 && buildIdId != 0) {
                    val libraries = context.resources.getStringArray(libId)
                    val arches = context.resources.getStringArray(archId)
                    val buildIdValues = context.resources.getStringArray(buildIdId)
                    if (libraries.size == buildIdValues.size && arches.size == buildIdValues.size) {
                        for (i in buildIdValues.indices) {
                            val library = libraries[i]
                            val arch = arches[i]
                            val buildId = buildIdValues[i]
                            buildIds.add(BuildIdInfo(library, arch, buildId))
                        }
                    } else {
                        String.format("Lengths did not match: %d %d %d", libraries.size, arches.size, buildIdValues.size)
                    }
                } else {
                    String.format("Could not find resources: %d %d %d", libId, archId, buildIdId)
                }
                for (info in buildIds) {
                    info.libraryName
                }
                val installerSource = MultiValue(context, 2)
                val versionCode: String
                val versionName: String
                val appData: AppData
                // Only NameNotFoundException for the app's own package aborts creation, and it
                // does so with null. On API 28 and up the long version code is used, below that
                // the int code. A null version name becomes "0.0".
                try {
                    val appPackageName = context.packageName
                    val installerName = identity.installerName()
                    val packageInfo = context.packageManager.getPackageInfo(appPackageName, 0)
                    versionCode = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode.toString()
                    else packageInfo.versionCode.toString()
                    val name = packageInfo.versionName
                    versionName = name ?: "0.0"
                    appData = AppData(appId, mappingFileId, buildIds, installerName, appPackageName, versionCode, versionName, installerSource)
                } catch (e: PackageManager.NameNotFoundException) {
                    System.currentTimeMillis()
                    return null
                }
                val settingsCodec = VariantObject(13)
                val installerName = identity.installerName()
                val timeSource = VariantObject(10)
                val parser = ValueAdapter(timeSource, 20)
                val settingsFile = SettingsFile(fileStore)
                // The settings endpoint is built from the application ID, so each app requests its
                // own settings document.
                val settingsUrl = SupportFunctions.join(
                    "https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/", appId,
                    "/settings"
                )
                val remoteCall = RemoteSettingsCall(settingsUrl, settingsCodec)
                val manufacturer = Build.MANUFACTURER
                val pattern = InstallIdentity.INVALID_CHARS
                // Manufacturer and model are each stripped of characters matching INVALID_CHARS
                // before being passed to l0_2.h with "/". The OS build and release strings below
                // are cleaned the same way.
                val deviceModel = l0_2.h(manufacturer.replace(Regex(pattern), ""), "/", Build.MODEL.replace(Regex(pattern), ""))
                val osBuild = Build.VERSION.INCREMENTAL.replace(Regex(pattern), "")
                val osRelease = Build.VERSION.RELEASE.replace(Regex(pattern), "")
                // The instance ID is computed from the mapping ID, app ID, version name and
                // version code. Nulls are skipped, dashes are removed, each part is lowercased,
                // and the parts are sorted, concatenated and hashed. Sorting makes the result
                // independent of input order; for example, parts "abc" and "1-2" become "12" and
                // "abc" and join as "12abc". If every part is null or empty, the ID is null.
                var instanceMappingId = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.mapping_file_id", "string")
                if (instanceMappingId == 0) {
                    instanceMappingId = ResourceUtils.getResourceId(context, "com.crashlytics.android.build_id", "string")
                }
                val ids = arrayOf(
                    if (instanceMappingId != 0) context.resources.getString(instanceMappingId) else null,
                    appId, versionName, versionCode
                )
                val parts = ArrayList<String>()
                for (id in ids) {
                    if (id != null) {
                        parts.add(id.replace("-", "").lowercase(Locale.US))
                    }
                }
                Collections.sort(parts)
                val builder = StringBuilder()
                for (part in parts) {
                    builder.append(part)
                }
                val joined = builder.toString()
                val instanceId = if (joined.length > 0) ResourceUtils.hash(joined) else null
                // The mechanism code is 1 when the identity reports no installer name and 4
                // otherwise.
                val mechanismId = SupportFunctions.mechanismId(if (installerName == null) 1 else 4)
                val request = SettingsRequest(appId, deviceModel, osBuild, osRelease, identity, instanceId, versionName, versionCode, mechanismId)
                // The loader is configured by direct field assignment. Its settings reference is
                // given defaults from SettingsDefaults before any cache or network result, so
                // readers of loader.settings find a value from the start.
                val loader = SettingsLoader()
                val settingsRef = AtomicReference<Any?>()
                loader.settings = settingsRef
                val source = TaskCompletionSource<Any?>()
                loader.settingsTask = AtomicReference<Any?>(source)
                loader.context = context
                loader.request = request
                loader.timeSource = timeSource
                loader.parser = parser
                loader.cache = settingsFile
                loader.remoteCall = remoteCall
                loader.arbiter = arbiter
                settingsRef.set(SettingsDefaults.create(timeSource))
                // The first cache read happens only when the identifier saved in shared
                // preferences equals the freshly computed instance ID. A different version, app ID
                // or mapping ID yields a different hash and skips this read.
                val matches = (loader.context as Context).getSharedPreferences("com.google.firebase.crashlytics", 0)
                    .getString("existing_instance_identifier", "") == (loader.request as SettingsRequest).instanceId
                @Suppress("UNCHECKED_CAST")
                val taskRef = loader.settingsTask as AtomicReference<Any?>
                @Suppress("UNCHECKED_CAST")
                val settingsHolder = loader.settings as AtomicReference<Any?>
                val cached = if (matches) loader.loadCached(1) else null
                val task: Task<*>
                // When that read returns settings, both the holder and the completion source are
                // filled and an already finished task stands in, so no fetch is chained.
                if (cached != null) {
                    settingsHolder.set(cached)
                    @Suppress("UNCHECKED_CAST")
                    (taskRef.get() as TaskCompletionSource<Any?>).trySetResult(cached)
                    task = Tasks.forResult<Any?>(null)
                } else {
                    // Otherwise a second cache read, with argument 3, may still fill the settings
                    // early, but a fetch is chained regardless. It runs on the common worker once
                    // the task combined from the store's primary and secondary sources succeeds;
                    // the secondary task is read while holding the store's lock.
                    val fallback = loader.loadCached(3)
                    if (fallback != null) {
                        settingsHolder.set(fallback)
                        @Suppress("UNCHECKED_CAST")
                        (taskRef.get() as TaskCompletionSource<Any?>).trySetResult(fallback)
                    }
                    val arbiterStore = loader.arbiter as ComponentStore
                    val readyTask = (arbiterStore.primarySource as TaskCompletionSource<*>).task
                    val pendingTask = synchronized(arbiterStore.lock) {
                        (arbiterStore.secondarySource as TaskCompletionSource<*>).task
                    }
                    val combined = TaskUtils.firstOf(readyTask, pendingTask)
                    val continuation = MultiValue(16, loader, workers)
                    task = combined.onSuccessTask(workers.common, continuation)
                }
                // Failures on either path go to SimpleCallback(6) on the listener executor instead
                // of being thrown from this method.
                task.addOnFailureListener(listenerExecutor, SimpleCallback(6))
                val coreFileStore = core.fileStore
                val coreContext = core.context
                // RequireBuildId is read first as a boolean resource, then as a string parsed with
                // parseBoolean, and it defaults to true when the context, the resources or both
                // entries are absent. parseBoolean is true only for "true" in any case, so a
                // string such as "no" turns the check off just as "false" does.
                val requireBuildId: Boolean
                if (coreContext != null) {
                    val resources = coreContext.resources
                    if (resources != null) {
                        val boolId = ResourceUtils.getResourceId(coreContext, "com.crashlytics.RequireBuildId", "bool")
                        if (boolId > 0) {
                            requireBuildId = resources.getBoolean(boolId)
                        } else {
                            val stringId = ResourceUtils.getResourceId(coreContext, "com.crashlytics.RequireBuildId", "string")
                            requireBuildId = if (stringId > 0) {
                                java.lang.Boolean.parseBoolean(coreContext.getString(stringId))
                            } else {
                                true
                            }
                        }
                    } else {
                        requireBuildId = true
                    }
                } else {
                    requireBuildId = true
                }
                // With the check on, a null or empty build ID stops creation with an exception
                // rather than a null result.
                if (requireBuildId && TextUtils.isEmpty(appData.buildId as String?)) {
                    throw IllegalStateException("The Crashlytics build ID is missing. This occurs when the Crashlytics Gradle plugin is missing from your app's build configuration. Please review the Firebase Crashlytics onboarding instructions at https://firebase.google.com/docs/crashlytics/get-started?platform=android#add-plugin")
                }
                // Everything from the markers to installing the handler runs inside one try block.
                // Any exception there sets failed, which later clears the controller, yet a
                // reporter is still returned.
                val sessionId = SessionId().value
                var exists = false
                var failed = false
                try {
                    core.crashMarker = MultiValue("crash_marker", coreFileStore, 7, false)
                    core.initializationMarker = MultiValue("initialization_marker", coreFileStore, 7, false)
                    val metadata = MetadataStore(sessionId, coreFileStore, coreWorkers)
                    val logStore = LogStore(coreFileStore)
                    val strategies = arrayOf<TrimStrategy>(VariantObject(16))
                    val trimmer = MultiValue(strategies)
                    val remoteConfig = core.remoteConfigDeferred
                    val metadataListener = MetadataListener(metadata)
                    // Kind 5 makes this instance add the metadata listener to remote config once
                    // the deferred provider becomes available; see the else branch of
                    // onDependencyReady.
                    val registration = SuggestionResult2(metadataListener, 5)
                    (remoteConfig.value as DeferredProvider).whenAvailable(registration)
                    val reportStore = FileStore.create(
                        core.context, core.identity, core.fileStore, appData, logStore, metadata, trimmer, loader,
                        core.startupInfo, core.sessionSubscriber, core.workers
                    )
                    core.controller = CrashController(
                        core.context, core.identity, core.arbiter, core.fileStore, core.crashMarker, appData, metadata,
                        logStore, reportStore, core.nativeComponent, core.analyticsLogger, core.sessionSubscriber,
                        core.workers
                    )
                    // exists records whether the initialization marker file was present before
                    // CoreTask(core, 0) is submitted, and it decides below whether a report pass
                    // is awaited.
                    val initMarker = core.initializationMarker
                    val markerName = initMarker.primary as String
                    val markerStore = initMarker.secondary as FileStore
                    val markerDir = markerStore.rootDir as File
                    exists = File(markerDir, markerName).exists()
                    // The marker task is waited on for at most 3 seconds. A timeout or failure is
                    // ignored so startup continues.
                    val markerFuture = coreWorkers.common.executor.submit(CoreTask(core, 0))
                    try {
                        val marker = markerFuture.get(3L, TimeUnit.SECONDS) as Boolean?
                        true == marker
                    } catch (e: Exception) {
                    }
                    val controller = core.controller
                    // The previous default handler is captured before it is replaced and is handed
                    // to the new CrashHandler, so it stays reachable after the swap.
                    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                    // The session task for this session ID is queued on the common worker before
                    // the handler is installed.
                    controller.workers.common.submit(QueuedTask(9, controller, sessionId))
                    val crashListener = ValueAdapter(controller, 10)
                    val nativeComponent = controller.nativeComponent
                    controller.uncaughtHandler = CrashHandler(crashListener, loader, defaultHandler, nativeComponent)
                    Thread.setDefaultUncaughtExceptionHandler(controller.uncaughtHandler)
                } catch (e: Exception) {
                    failed = true
                }
                if (!failed) {
                    val worker = coreWorkers.common
                    // Without a network connection the report task is queued instead of awaited
                    var runInBackground = !exists
                    if (exists) {
                        try {
                            // A result of 0 is PERMISSION_GRANTED. Without the permission the
                            // connectivity check is skipped and the task is awaited.
                            if (coreContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                                val activeNetworkInfo = (coreContext.getSystemService("connectivity") as ConnectivityManager)
                                    .activeNetworkInfo
                                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
                                    runInBackground = true
                                }
                            }
                            if (!runInBackground) {
                                // The report pass is waited on for at most 3 seconds.
                                val future = worker.executor.submit(ReportTask(core, loader, 1))
                                try {
                                    future.get(3L, TimeUnit.SECONDS)
                                } catch (e: InterruptedException) {
                                    // An interrupt restores the thread's interrupt flag. Execution
                                    // failures and timeouts are dropped so creation still returns.
                                    Thread.currentThread().interrupt()
                                } catch (e: ExecutionException) {
                                } catch (e: TimeoutException) {
                                }
                            }
                        } catch (e: Exception) {
                            failed = true
                        }
                    }
                    if (!failed && runInBackground) {
                        // Queued, this task runs on the common worker without blocking creation.
                        worker.submit(ReportTask(core, loader, 0))
                    }
                }
                if (failed) {
                    // A reporter is still built after a failure, but its core then has no
                    // controller.
                    core.controller = null
                }
                val reporter = CrashReporter(core)
                System.currentTimeMillis()
                return reporter
            }
        }
    }

    override fun getHolder(): ColorPickerHolder {
        return target as ColorPickerHolder
    }

    /**
     * Runs when a deferred dependency becomes available. Kind 4 points the native proxy's delegate
     * at the provided component. Any other kind, built with 5 in createComponent, registers the
     * metadata listener with the remote config rollouts and then loads stored values.
     */
    override fun onDependencyReady(provider: DependencyProvider) {
        when (kind) {
            4 -> {
                val proxy = target as NativeCrashProxy
                val component = provider.get() as NativeCrashProxy
                proxy.delegate.set(component)
            }
            else -> {
                val rollouts = ((provider.get() as RemoteConfigInterop) as RemoteConfigComponent).getDefault().rollouts
                @Suppress("UNCHECKED_CAST")
                val listeners = rollouts.listeners as MutableSet<Any?>
                val listener = target as MetadataListener
                listeners.add(listener)
                // After storage loads, ActionCallback 12 receives the rollouts, the load task and
                // the listener on the rollouts executor.
                val task = (rollouts.storage as ConfigStorage).load()
                val callback = ActionCallback(rollouts, task, listener, 12)
                task.addOnSuccessListener(rollouts.executor as Executor, callback)
            }
        }
    }

    /**
     * Each branch runs its SQL inside a transaction that commits only if setTransactionSuccessful
     * is reached. endTransaction in finally rolls back whenever an exception escapes first.
     */
    override fun runDatabaseTask(): Any? {
        val value = target
        when (kind) {
            15 -> {
                val store = value as EventStore
                // Kind 15 reads every dropped-event row into client metrics. The builder starts
                // with no window or storage, an empty source list and an empty namespace, and the
                // cursor callback fills it using the shared map.
                val metricsBuilder = MetricsBuilder(7, false)
                metricsBuilder.window = null
                metricsBuilder.logSources = ArrayList<Any?>()
                metricsBuilder.storage = null
                metricsBuilder.namespace = ""
                val logEventDroppedMap = HashMap<Any?, Any?>()
                val db = store.getDatabase()
                db.beginTransaction()
                val metrics = try {
                    val result = EventStore.tryWithCursor(
                        db.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        ActionCallback(store, logEventDroppedMap, metricsBuilder, 5)
                    ) as ClientMetrics
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                return metrics
            }
            16 -> {
                val eventStore = value as EventStore
                // Kind 16 uses a cutoff of now minus the configured maximum age. For example, at
                // 1,000,000 ms with a maximum age of 600,000 ms, events stamped before 400,000 are
                // counted and deleted, and the deletion count is returned.
                val maxAgeLimitMs = eventStore.clock.getTime() - eventStore.config.maxAgeMs
                val db = eventStore.getDatabase()
                db.beginTransaction()
                val deleteCount = try {
                    val args = arrayOf(maxAgeLimitMs.toString())
                    // Events dropped for age are counted per transport before they are deleted
                    val cursor = db.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val n = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            eventStore.recordDropped(n, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The same cutoff argument serves both statements inside one transaction, so
                    // the rows counted above are the rows removed here.
                    val count = db.delete("events", "timestamp_ms < ?", args)
                    db.setTransactionSuccessful()
                    count
                } finally {
                    db.endTransaction()
                }
                return deleteCount
            }
            17 -> {
                // Kind 17 clears every dropped-event row and stamps the last metrics upload time
                // with the current clock. Both changes commit together or not at all.
                val metadataBackend = (value as Uploader).eventStore as EventStore
                val db = metadataBackend.getDatabase()
                db.beginTransaction()
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + metadataBackend.clock.getTime())
                        .execute()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                return null
            }
            else -> {
                // Any other kind passes every event context that loadAll returns to the scheduler
                // with 1 and false.
                val initializer = value as WorkInitializer
                @Suppress("UNCHECKED_CAST")
                for (eventContext in (initializer.eventStore as EventStore).loadAll(SimpleCallback(21)) as Iterable<EventContext>) {
                    initializer.scheduler.schedule(eventContext, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Posts a gzip-compressed JSON batch and maps the outcome to an HttpResponse holding the
     * status, an optional redirect URL and a wait time. The connect timeout is 30 seconds and the
     * read timeout comes from the backend. Redirects are not followed automatically; they are
     * returned to the caller.
     */
    @Throws(IOException::class)
    fun sendRequest(httpRequest: HttpRequest): HttpResponse {
        val cloudLogging = target as CctBackend
        val isLoggable = Log.isLoggable(a_2.p("CctTransportBackend"), Log.INFO)
        val url = httpRequest.url as URL
        if (isLoggable) {
            String.format("Making request to: %s", url)
        }
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.readTimeout = cloudLogging.readTimeout
        connection.doOutput = true
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when the request carries a key.
        val apiKey = httpRequest.apiKey as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // Connection failures answer with 500, encoding and other I/O failures with 400
        try {
            // use closes both streams, which writes the gzip trailer before the response code is
            // read.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoder = cloudLogging.encoder
                    val body = httpRequest.body as BatchedRequest
                    val writer = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val config = encoder.payload as JsonEncoderConfig
                    // The JSON context takes the encoder's configured encoders, value encoders,
                    // fallback and null handling. Flushing the buffered writer pushes the encoded
                    // text into the gzip stream before it closes.
                    val encoderContext = JsonEncoderContext(writer, config.encoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls)
                    encoderContext.add(body)
                    encoderContext.finish()
                    encoderContext.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are subclasses of IOException, so they are
            // caught first to map to 500 rather than 400.
            a_2.p("CctTransportBackend")
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            a_2.p("CctTransportBackend")
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingError) {
            a_2.p("CctTransportBackend")
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            a_2.p("CctTransportBackend")
            return HttpResponse(400, null, 0L)
        }
        val responseCode = connection.responseCode
        if (Log.isLoggable(a_2.p("CctTransportBackend"), Log.INFO)) {
            String.format("Status Code: %d", responseCode)
        }
        a_2.i(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s")
        a_2.i(connection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s")
        // Status 301, 302 and 307 skip the body and return the Location header as a URL. A 200
        // parses the wait time from the body, and any other status returns with a wait of 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return HttpResponse(responseCode, null, 0L)
            }
            connection.inputStream.use { inputStream ->
                val decompressedInputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
                decompressedInputStream.use { stream ->
                    val waitMillis = ServerResponse.parse(BufferedReader(InputStreamReader(stream))).waitMillis
                    return HttpResponse(responseCode, null, waitMillis)
                }
            }
        }
        val location = connection.getHeaderField("Location")
        return HttpResponse(responseCode, URL(location), 0L)
    }

    /**
     * Commits content from an input method to the editor view. On API 25 and up, with flag bit 1
     * (the read-URI grant flag) set, read permission is requested first, and a throw there makes
     * the commit return false. The wrapped content info then goes into a copy of the extras, so
     * the caller's bundle is not modified.
     */
    fun commitContent(content: ValueBox, flags: Int, extras: Bundle?): Boolean {
        var bundle = extras
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 25 && (flags and 1) != 0) {
            try {
                (content.value as CommitContent).requestPermission()
            } catch (e: Exception) {
                return false
            }
            val parcelable = (content.value as CommitContent).unwrap() as Parcelable
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val description = (content.value as CommitContent).description
        val commitContent = content.value as CommitContent
        val data = ClipData(description, ClipData.Item(commitContent.contentUri))
        val builder: ContentBuilder
        // API 31 and up use the ValueBox builder. Older versions use the legacy builder with
        // source 2. Both receive the same link URI and extras.
        if (sdk >= 31) {
            builder = ValueBox(data, 2)
        } else {
            val legacyBuilder = LegacyContentBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = data
            legacyBuilder.source = 2
        }
        builder.setLinkUri(commitContent.linkUri)
        builder.setExtras(bundle)
        val received = builder.build()
        // A null return from performReceive means the receiver consumed everything, which reports
        // success.
        return ContentReceiver.performReceive(target as EditorInputView, received) == null
    }

    /**
     * Kind 6 is true while any of the three settings panels is showing. Kind 7 is true when
     * isAtTop is false, and kind 8 when the terms web view has history to go back to. Kind 24
     * defers to the emulator fragment. Any other kind is true only with an empty fragment back
     * stack and either a fetch running or one of the editor's overlays showing.
     */
    override fun isActive(): Boolean {
        val value = target
        when (kind) {
            6 -> {
                val fragment = value as SettingsFragment
                return fragment.storageDialogShowing || fragment.languageLayoutShowing || fragment.storageLocationShowing
            }
            7 -> {
                val fragment = value as AboutFragment
                return !fragment.isAtTop
            }
            8 -> {
                val webView = (value as TermsFragment).termsWebView
                return webView != null && webView.canGoBack()
            }
            24 -> {
                return DeviceEmulatorFragment.canHandleBack(value as DeviceEmulatorFragment)
            }
            else -> {
                val editor = value as SourceCodeActivity
                return editor.supportFragmentManager.backStackEntryCount == 0 &&
                    (editor.isFetching || editor.moreMenuShowing || editor.saveDialogShowing || editor.sourceShowing)
            }
        }
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        com.applovin.exoplayer2.m.m_2.a(target as com.applovin.exoplayer2.m.m_2, display)
    }

    /**
     * A null token is forwarded as an empty string, so the callback always receives onSuccess.
     */
    override fun onUnityAdsTokenReady(unityAdsToken: String?) {
        (target as SignalCallbacks).onSuccess(unityAdsToken.orEmpty())
    }

    /**
     * After a reward, premium access is scheduled for the repository's ad limit in minutes. Then
     * the lifetime and daily ad counts are incremented and saved, an event named from the new
     * daily count is logged, and the ad-loading flag is cleared.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val viewModel = (target as ViewHolderHost).viewModel
        val adRepository = viewModel.adRepository
        val limit = adRepository.getAdLimit()
        val unit = TimeUnit.MINUTES
        adRepository.adCounter.schedule(limit, "editor_limited_premium", unit)
        val prefs = adRepository.prefs
        // A missing total_ad_count reads as 0, so the first reward stores 1.
        val totalAdCount = prefs.getInt("total_ad_count", 0)
        prefs.edit().putInt("total_ad_count", totalAdCount + 1).apply()
        val dailyAdCount = adRepository.getDailyWatchData()
        dailyAdCount.adsWatched++
        val editor = prefs.edit()
        // The daily record is saved as JSON under daily_ad_count after its count is incremented in
        // memory.
        editor.putString("daily_ad_count", JsonHelper.Default.encode(DailyWatchData.serializer(), dailyAdCount)).apply()
        val eventName = l0_2.f(dailyAdCount.adsWatched, "editor_rewarded_ad_watch_count_")
        adRepository.analytics.logEvent(eventName, "daily_watch_count", null)
        val uiStateFlow = viewModel.uiStateFlow
        // copy keeps every other UI state field and changes only isLoadingAd.
        uiStateFlow.value = (uiStateFlow.value as EditorState).copy(isLoadingAd = false)
    }

    override fun releaseOutputBuffer(bufferOutput: com.applovin.exoplayer2.c.i_2) {
        when (kind) {
            20 -> com.applovin.exoplayer2.i.c_2.a(
                target as com.applovin.exoplayer2.i.c_2,
                bufferOutput as com.applovin.exoplayer2.i.k_2
            )
            else -> {
                val outputBuffer = bufferOutput as com.applovin.exoplayer2.i.k_2
                (target as com.applovin.exoplayer2.i.d_2).a(outputBuffer)
            }
        }
    }

    /**
     * Kind 9 returns true when the report task succeeded and false otherwise. On success the
     * report file is deleted, and the returned value does not depend on whether that deletion
     * worked.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            9 -> {
                val deleted: Boolean
                if (task.isSuccessful) {
                    val result = task.result as ReportResult
                    val reportFile = result.reportFile
                    if (reportFile.delete()) {
                        reportFile.path
                    } else {
                        reportFile.path
                    }
                    deleted = true
                } else {
                    task.exception
                    deleted = false
                }
                return deleted
            }
            10 -> {
                (target as CountDownLatch).countDown()
                return null
            }
            // Kind 11 chains the task produced by the callable. Any other kind runs the Runnable
            // and returns an already finished task with a null result.
            11 -> return (target as TaskCallable).call() as Task<*>
            else -> {
                (target as Runnable).run()
                return Tasks.forResult(null)
            }
        }
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        return (target as com.applovin.exoplayer2.e.p_2).a(timeUs)
    }

    /**
     * The incoming result is ignored. The method returns an already finished task holding the
     * target config values.
     */
    override fun then(result: Any?): Task<Any?> {
        return Tasks.forResult<Any?>(target as ConfigValues)
    }
}
