/*
 * Bundles many unrelated callbacks and helpers into one class whose behaviour depends on a stored
 * target object and an integer kind, both set by the constructor used. Each method casts target to
 * the type it needs, so a method only works on an instance built with the matching constructor.
 * For example, the tab-list methods need SharedPreferences, getSessionsEnabled needs the metadata
 * Bundle, the task listeners need the default CountDownLatch, and update needs the 8-byte buffer.
 * The editor's open tabs are read and written either as JSON in preferences or as a per-session
 * JSON file decoded with kotlinx.serialization. A mismatched call fails with ClassCastException.
 */
package app.ads.proto

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.view.Window
import app.ads.holder.AdParts
import app.ads.result.AdBundle
import app.billing.BillingSetup
import app.cache.KeyUpdater
import app.callbacks.ReadyCallback
import app.compat.CompatDelegate
import app.core.Options
import app.crypto.EngineProvider
import app.crypto.EngineStrategy
import app.files.FileError
import app.fragment.HostFragment
import app.fragment.StateListener
import app.glide.AssetFetcherFactory
import app.glide.AssetLoader
import app.glide.LoaderFactory
import app.glide.ModelLoader
import app.glide.MultiLoaderFactory
import app.glide.UriFetcherFactory
import app.glide.UriLoader
import app.glide.url.CacheBackedLoader
import app.inject.InstanceProvider
import app.callbacks.AdConsentCallback
import app.main.EventTransformer
import app.menu.MenuBuilder
import app.menu.MenuPresenterCallback
import app.misc.AdErrorResult
import app.misc.AdLoadState
import app.misc.AdLoadSuccess
import app.misc.TaskCallback
import app.pool.PoolEntry
import app.protodsl.DslList
import app.scroll.ScrollListener
import app.sessions.SessionEvent
import app.sync.Producer
import app.tabs.TabStateStorageHandler
import app.tabs.errors.TabStateDecodeError
import app.tabs.errors.TabStateReadError
import app.tabs.state.EditorTabState
import app.tasks.EventRunnable
import app.transport.Encoding
import app.transport.Event
import app.transport.Priority
import app.transport.TransportFactory
import app.transport.runtime.TransportFactoryImpl
import app.util.Util
import app.widget.SelectionListener
import com.google.android.gms.internal.ads.H8
import com.google.android.gms.internal.play_billing.zzca
import com.google.android.gms.internal.play_billing.zzfa
import com.google.android.gms.internal.play_billing.zzfp
import com.google.android.gms.internal.play_billing.zzfv
import com.google.android.gms.internal.play_billing.zzhr
import com.google.android.gms.measurement.internal.zzgy
import com.google.android.gms.measurement.internal.zzim
import com.google.android.gms.measurement.internal.zzpk
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.gartera.trebedit.MainActivity
import com.gartera.trebedit.ObjectSerializer
import com.gartera.trebedit.ide.tabs.model.EditorTabItem
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.Provider
import java.security.Security
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CountDownLatch
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances never change after construction. Only build and toString branch on kind; every other
 * method relies on target having the right runtime type.
 */
open class EditorTabStore : MenuPresenterCallback, Producer, OnSuccessListener<Any?>, OnFailureListener,
    OnCanceledListener, ReadyCallback, LoaderFactory, AssetFetcherFactory, UriFetcherFactory, org.chromium.net.c_2,
    ScrollListener, KeyUpdater, zzgy, SelectionListener, EngineStrategy, StateListener {
    /**
     * Tag chosen by the constructor: for example 16 for the tab-state handler, 10 for preferences
     * and 19 for manifest metadata. The values 11 and 12 pick the loader in build, and 25 changes
     * toString.
     */
    @JvmField
    val kind: Int
    /**
     * The single delegate object; its runtime type decides which methods of this instance can be
     * called.
     */
    @JvmField
    val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * The client is cast to zzca here, so a client of another type fails at construction rather
     * than later.
     */
    constructor(setup: BillingSetup) {
        kind = 2
        target = setup.client as zzca
    }

    /**
     * Assigns this instance to the output's a field before returning, so the two refer to each
     * other. writeMessage and writeMessageSetItem then write into that output.
     */
    constructor(output: com.google.android.gms.internal.play_billing.Q_2) {
        kind = 1
        target = output
        output.a = this
    }

    constructor(tabStateStorageHandler: TabStateStorageHandler) {
        kind = 16
        target = tabStateStorageHandler
    }

    constructor(appPreferences: SharedPreferences) {
        kind = 10
        target = appPreferences
    }

    /**
     * Stores the app's manifest metadata Bundle. When the app has none, Bundle.EMPTY is stored
     * instead, so getSessionsEnabled never works on a null target.
     */
    constructor(context: Context) {
        kind = 19
        val bundle = context.packageManager
            .getApplicationInfo(context.packageName, 128).metaData
        if (bundle == null) {
            target = Bundle.EMPTY
        } else {
            target = bundle
        }
    }

    /**
     * Creates a fresh container for each kind. Kind 18 gives the buffer used by update, 20 the
     * deque that release fills, and any unlisted kind a latch of count one that onSuccess,
     * onFailure and onCanceled release.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> target = com.google.gson.internal.f_2()
            // Eight bytes hold exactly one Long written by update.
            18 -> target = ByteBuffer.allocate(8)
            20 -> {
                @Suppress("UNUSED_VARIABLE")
                val chars = Util.CHARS
                // Starts with zero capacity; ArrayDeque grows as release offers entries.
                target = ArrayDeque<Any>(0)
            }
            26 -> target = ArrayList<Any>()
            else -> target = CountDownLatch(1)
        }
    }

    /**
     * Reads the session's editor_tab_state.json while holding the file manager's lock for that
     * path. A read success is decoded into EditorTabState, and any decode exception becomes
     * TabStateDecodeError. A read failure is wrapped as TabStateReadError carrying its FileError.
     */
    suspend fun loadEditorTabState(sessionId: String): AdLoadState {
        val handler = target as TabStateStorageHandler
        val path = com.google.android.gms.internal.measurement.l0_2.g(
            TabStateStorageHandler.directoryFor(sessionId),
            "/editor_tab_state.json"
        )
        val fileManager = handler.fileManager
        // The cast assumes read returns one of the two AdLoadState subtypes handled below.
        val result = fileManager.locks.withLock(path) { fileManager.read(path) } as AdLoadState
        return when (result) {
            is AdLoadSuccess<*> -> try {
                val serializedState = result.value as String
                // Json.Default rejects unknown keys and malformed text by throwing, which lands in
                // the catch below.
                val state = Json.Default.decodeFromString(EditorTabState.serializer(), serializedState)
                AdLoadSuccess(state)
            } catch (e: java.lang.Exception) {
                AdErrorResult(TabStateDecodeError(e))
            }

            is AdErrorResult<*> -> AdErrorResult(TabStateReadError(result.error as FileError))
        }
    }

    /**
     * Handles an event for an app id. A null or empty id only passes the event name and a message
     * to the measurement logger, when one exists, and then drops the event. Otherwise an
     * EventRunnable tagged 7, carrying the id, name and bundle, is handed to service.zzl().x.
     */
    override fun a(appId: String?, bundle: Bundle?, eventName: String?) {
        val empty = TextUtils.isEmpty(appId)
        val service = target as zzpk
        if (empty) {
            val measurement = service.n
            if (measurement != null) {
                val logger = measurement.k
                zzim.e(logger)
                logger.h.a(eventName, "AppId not known when logging event")
            }
            return
        }
        service.zzl().x(EventRunnable(this, appId, eventName, bundle, 7))
    }

    /**
     * Delegates the close to the CompatDelegate; closeAll is ignored.
     */
    override fun onCloseMenu(menu: MenuBuilder, closeAll: Boolean) {
        (target as CompatDelegate).closeMenu(menu)
    }

    /**
     * Starts the consent call only when consentInformation.c.b.get() is non-null. The !! throws if
     * consentInformation has not been set yet.
     */
    override fun onReady() {
        val activity = target as MainActivity
        if (activity.consentInformation!!.c.b.get() != null) {
            android.support.v4.media.session.a_2.r(
                activity,
                AdConsentCallback(activity),
                com.google.gson.internal.e_2(14)
            )
        }
    }

    override fun onSelected(position: Int) {
    }

    override fun buildFetcher(manager: AssetManager, path: String): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.k_2(manager, path, 0)
    }

    /**
     * Feeds the key bytes and then the Long as 8 big-endian bytes into the digest; for example, 1
     * adds 00 00 00 00 00 00 00 01. The shared buffer is rewound and filled under its own lock, so
     * concurrent calls on one instance cannot interleave bytes.
     */
    override fun update(keyBytes: ByteArray, value: Any, digest: MessageDigest) {
        val number = value as Long
        digest.update(keyBytes)
        val buffer = target as ByteBuffer
        synchronized(buffer) {
            (buffer as Buffer).position(0)
            digest.update(buffer.putLong(number).array())
        }
    }

    override fun onStateChanged(state: Int) {
    }

    /**
     * statSize is -1 when the descriptor is not a regular file. In that case the descriptor is
     * closed before throwing, so it does not leak. Closing the returned channel also closes the
     * descriptor through AutoCloseInputStream.
     */
    @Throws(IOException::class)
    override fun h(): FileChannel {
        val descriptor = target as ParcelFileDescriptor
        if (descriptor.statSize == -1L) {
            descriptor.close()
            throw IllegalArgumentException("Not a file: $descriptor")
        }
        return ParcelFileDescriptor.AutoCloseInputStream(descriptor).channel
    }

    /**
     * Builds an AdBundle from the two parts in target; both casts must hold.
     */
    override fun newList(): Any {
        val parts = target as AdParts
        return AdBundle(parts.primary as H8, parts.secondary as Options)
    }

    override fun buildFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 1)
    }

    /**
     * Kind 11 yields an AssetLoader and kind 12 a UriLoader, both using this instance as their
     * fetcher factory. Any other kind yields a CacheBackedLoader over the stored f_2 object.
     */
    override fun build(factory: MultiLoaderFactory): ModelLoader {
        return when (kind) {
            11 -> AssetLoader(0, target as AssetManager, this)
            12 -> UriLoader(this)
            else -> CacheBackedLoader(target as com.google.gson.internal.f_2)
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun getEngine(algorithm: String): Any {
        val names = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val providers = ArrayList<Provider>()
        for (i in 0 until 3) {
            val provider = Security.getProvider(names[i])
            if (provider != null) {
                providers.add(provider)
            }
        }
        // Remember the first failure and try the next provider.
        var error: Exception? = null
        for (provider in providers) {
            try {
                return (target as EngineProvider).getInstance(algorithm, provider)
            } catch (e: Exception) {
                if (error == null) {
                    error = e
                }
            }
        }
        throw GeneralSecurityException("No good Provider found.", error)
    }

    override fun onScrolled(position: Int, offset: Float) {
    }

    /**
     * Wraps an unmodifiable view of the batch list, so the returned DslList cannot modify the
     * builder's message.
     */
    fun getBatchList(): DslList {
        val list = Collections.unmodifiableList(((target as BatchRequestBuilder).instance as BatchRequest).batchList)
        return DslList(list)
    }

    /**
     * Forwards the submenu to the window callback, if there is one, and always reports it as
     * handled.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val callback: Window.Callback? = (target as CompatDelegate).window.callback
        if (callback != null) {
            callback.onMenuOpened(108, menu)
        }
        return true
    }

    /**
     * All three task outcomes count the latch down once. A thread waiting on it therefore wakes
     * whether the task succeeds, fails or is cancelled.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        (target as CountDownLatch).countDown()
    }

    /**
     * On the first call, while HAS_MERGED_OLD_TAB_LIST_WITH_NEW is unset, builds one tab per path
     * from the older serialized path list and then sets the flag. Later calls read only the JSON
     * under editor_tab_list_json. Unreadable JSON resets that key to an empty string and returns
     * whatever tabs were parsed before the failure.
     */
    fun loadTabList(): List<EditorTabItem> {
        val prefs = target as SharedPreferences
        if (!prefs.getBoolean("HAS_MERGED_OLD_TAB_LIST_WITH_NEW", false)) {
            var filePaths: List<String> = ArrayList()
            // The default is a serialized empty list, so a missing key gives no tabs. A
            // deserialize failure also leaves the list empty.
            try {
                @Suppress("UNCHECKED_CAST")
                filePaths = ObjectSerializer.deserialize(
                    prefs.getString(
                        "editor_tab_file_paths",
                        ObjectSerializer.serialize(ArrayList<String>())
                    )
                ) as ArrayList<String>
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val arrayList = ArrayList<EditorTabItem>(filePaths.size)
            for (filePath in filePaths) {
                arrayList.add(EditorTabItem(filePath))
            }
            // The flag is set even when deserialization failed, so the old key is not read again.
            // The converted tabs are returned but not written to the new key here.
            com.google.android.gms.internal.measurement.l0_2.m(prefs, "HAS_MERGED_OLD_TAB_LIST_WITH_NEW", true)
            return arrayList
        } else {
            val tabClsName = "editor_tab_list_json"
            val resultArrayList = ArrayList<EditorTabItem>()
            var json: String? = null
            try {
                // getString throws ClassCastException when the key holds a non-string. The key is
                // then overwritten with an empty string and no tabs are returned.
                json = prefs.getString(tabClsName, null)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                prefs.edit().putString(tabClsName, "").apply()
                return resultArrayList
            }

            try {
                if (json != null) {
                    val jsonObject = JSONObject(json)
                    // A null stored string or a missing editor_tab_items array gives an empty
                    // list. An empty stored string makes JSONObject throw, so the key is reset
                    // again and an empty list is returned.
                    if (!jsonObject.isNull("editor_tab_items")) {
                        val jsonArr: JSONArray = jsonObject.getJSONArray("editor_tab_items")
                        val length = jsonArr.length()
                        for (i in 0 until length) {
                            val jsonObj = jsonArr.getJSONObject(i)
                            // getString throws if either key is absent. That ends the loop and
                            // resets the stored list through the catch below.
                            val filePath = jsonObj.getString("file_path")
                            val relativePath = jsonObj.getString("relative_path")
                            resultArrayList.add(EditorTabItem(filePath, relativePath))
                        }
                        return resultArrayList
                    }
                }
                return emptyList()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                prefs.edit().putString(tabClsName, "").apply()
                return resultArrayList
            }
        }
    }

    /**
     * Writes the list that loadTabList reads: {"editor_tab_items":[{"file_path":..,"relative_path":..}]}
     * under editor_tab_list_json.
     */
    fun saveTabStates(tabs: List<EditorTabItem>) {
        val prefs = target as SharedPreferences
        val items = JSONArray()
        for (tab in tabs) {
            // Each tab's toString must yield JSON object text. Otherwise JSONObject throws
            // JSONException and nothing is saved.
            items.put(JSONObject(tab.toString()))
        }
        prefs.edit().putString("editor_tab_list_json", JSONObject().put("editor_tab_items", items).toString()).apply()
    }

    /**
     * Returns null when the key is absent, so callers can tell "unset" apart from false.
     */
    fun getSessionsEnabled(): Boolean? {
        val metaData = target as Bundle
        if (metaData.containsKey("firebase_sessions_enabled")) {
            return metaData.getBoolean("firebase_sessions_enabled")
        }
        return null
    }

    /**
     * Gets the transport factory from the provider on each call. The event is then scheduled at
     * default priority on the FIREBASE_APPQUALITY_SESSION transport, encoded as JSON through an
     * EventTransformer.
     */
    fun logSessionEvent(event: SessionEvent) {
        val factory = (target as InstanceProvider).get() as TransportFactory
        val encoding = Encoding("json")
        val transformer = EventTransformer(this, 5)
        (factory as TransportFactoryImpl).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(Event(event, Priority.DEFAULT), TaskCallback(16))
    }

    /**
     * Clears key and value before pooling, so pooled entries hold no references. The method is
     * synchronized because ArrayDeque is not thread-safe.
     */
    @Synchronized
    fun release(entry: PoolEntry) {
        entry.key = null
        entry.value = null
        @Suppress("UNCHECKED_CAST")
        (target as ArrayDeque<PoolEntry>).offer(entry)
    }

    /**
     * Kind 25 appends the held fragment; every other kind uses the default text.
     */
    override fun toString(): String {
        return when (kind) {
            25 -> super.toString() + "{fragment=" + (target as HostFragment) + "}"
            else -> super.toString()
        }
    }

    /**
     * Returns true only when the app id is empty and logger.w(3) returns true; every other case
     * returns false.
     */
    fun isAppIdMissing(): Boolean {
        val measurement = target as zzim
        if (TextUtils.isEmpty(measurement.d)) {
            val logger = measurement.k
            zzim.e(logger)
            if (logger.w(3)) {
                return true
            }
        }
        return false
    }

    /**
     * The schema's h call writes the message body back through this instance. That instance must
     * have been built with the output constructor for the cast above to hold.
     */
    @Throws(zzfv::class)
    fun writeMessage(fieldNumber: Int, value: Any, schema: com.google.android.gms.internal.play_billing.l0_2) {
        val message = value as zzfa
        val output = target as com.google.android.gms.internal.play_billing.Q_2
        output.s(fieldNumber, 2)
        output.u(message.c(schema))
        schema.h(message, this)
    }

    /**
     * A zzfp value is written through output.h with 3, and any other value must be a zzhr written
     * through output.p. Both branches put fieldNumber through t(2, …) between the same u(11) and
     * u(12) calls.
     */
    @Throws(zzfv::class)
    fun writeMessageSetItem(fieldNumber: Int, value: Any) {
        val isBytes = value is zzfp
        val output = target as com.google.android.gms.internal.play_billing.Q_2
        if (isBytes) {
            val bytes = value as zzfp
            output.u(11)
            output.t(2, fieldNumber)
            output.h(3, bytes)
            output.u(12)
            return
        }
        val message = value as zzhr
        output.u(11)
        output.t(2, fieldNumber)
        output.u(26)
        output.p(message)
        output.u(12)
    }
}
