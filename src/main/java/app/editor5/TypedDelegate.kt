/*
 * A single adapter class that serves many callback, loader and factory interfaces, each method
 * choosing its behavior from the type code and the target object. Most methods cast target to the
 * class they need, so calling a method meant for another kind of instance throws
 * ClassCastException. The type(int) constructor builds either a bounded object pool, used by
 * obtain and recycle, or a ModelCache for buildFetcher. startSession, refreshSession and
 * updateSession share a pending-start flag on the tracker's store: the latter two set it, and
 * startSession clears it. readByte, readUnsignedShort and skip read from an InputStream target.
 */
package app.editor5

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.*
import androidx.fragment.app.Y
import androidx.profileinstaller.ProfileInstallReceiver
import base.FragmentHost
import billing.SubscriptionManager
import cache.PoolItem
import app.callbacks.MultiCallback
import com.google.android.gms.internal.consent_sdk.zzaw
import com.google.android.gms.internal.consent_sdk.zzbb
import com.google.android.gms.internal.consent_sdk.zzbc
import com.google.android.gms.internal.consent_sdk.zzbp
import com.google.android.gms.internal.consent_sdk.zzbv
import com.google.android.gms.internal.consent_sdk.zzbx
import com.google.android.gms.internal.consent_sdk.zzcb
import com.google.android.gms.internal.consent_sdk.zzdl
import com.google.android.gms.internal.consent_sdk.zzdm
import com.google.android.gms.internal.consent_sdk.zzdo
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.internal.measurement.zzv
import com.google.android.gms.measurement.internal.zzhe
import com.google.android.gms.measurement.internal.zzhz
import com.google.android.gms.measurement.internal.zzim
import com.google.android.gms.measurement.internal.zzoi
import com.gartera.trebedit.MainActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.SourceCodeActivity
import com.gartera.trebedit.WorkspaceActivity
import consent.ConfigBuilder
import consent.FormModule
import consent.InformationModule
import crypto.InstanceSource
import crypto.KeyStore
import app.editor.EditorFragment
import app.filemanager.ui.EditorMenuCallback
import app.filemanager.ui.FileManagerDialog
import app.editor2.EditorFile
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.NoSuchPaddingException
import loader.DirectFetcher
import loader.Fetcher
import loader.LoaderFactory
import loader.ModelCache
import loader.ModelType
import loader.ResourceFetcher
import loader.ResourceLoader
import loader.UriFetcherFactory
import menu.MenuBuilder
import menu.MenuCallback
import app.premium.UpgradePremiumBottomSheet
import profile.ResultCallback
import reader.EndOfStreamException
import reader.SkippableSource
import billing.PremiumStatusSource
import textview.TextViewHelper

class TypedDelegate : EditorMenuCallback, LoaderFactory, UriFetcherFactory,
    org.chromium.net.c_2, MenuCallback, zzaw, SkippableSource, com.bumptech.glide.load.data.g_2,
    ResultCallback, zzv, InstanceSource {

    /**
     * Only some methods check this code, for example 7, 10, 11 and 14. Others ignore it and depend
     * on the target's class alone.
     */
    @JvmField
    val type: Int

    /**
     * Its runtime class must match what the called method casts it to.
     */
    @JvmField
    val target: Any

    constructor(target: Any, type: Int) {
        this.type = type
        this.target = target
    }

    constructor(textView: TextView) {
        this.type = 1
        this.target = TextViewHelper(textView)
    }

    /**
     * Type 23. The target is the app's shared preferences file opened with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    constructor(mainActivity: MainActivity, premiumStatusSource: PremiumStatusSource?, subscriptionManager: SubscriptionManager) {
        this.type = 23
        this.target = mainActivity.getSharedPreferences("com.gartera.trebedit", 0)
    }

    constructor(type: Int) {
        this.type = type
        // Type 10 gets a ModelCache of size 7 for buildFetcher. Every other code gets an empty
        // deque that obtain and recycle use as a pool.
        if (type != 10) {
            this.target = ArrayDeque<PoolItem>()
        } else {
            this.target = ModelCache(7)
        }
    }

    /**
     * Type 16. The target becomes the newly created store, whose result getResult reads. A null
     * instance throws before the store is made.
     */
    constructor(configBuilder: ConfigBuilder, instance: zzbp?) {
        this.type = 16
        val applicationFactory = configBuilder.applicationFactory
        val applicationProvider = zzdm.a(zzbx(applicationFactory))
        if (instance == null) {
            throw NullPointerException("instance cannot be null")
        }
        val instanceFactory = zzdo(instance)
        val store = zzdl()
        this.target = store
        val formMarker = FormModule.marker
        val informationMarker = InformationModule.marker
        val factory = configBuilder.applicationFactory
        val executorProvider = configBuilder.executorProvider
        val formLoader = zzcb(factory, applicationProvider, configBuilder.loaderProvider, configBuilder.handlerProvider, store, executorProvider)
        val formBuilder = zzbv(applicationProvider, formLoader)
        val consentProvider = zzdm.a(zzbc(factory, configBuilder.consentProvider, applicationProvider, executorProvider, instanceFactory, formBuilder))
        // The store's c slot may be set only once. If it is already filled, construction fails
        // instead of replacing it.
        if (store.c != null) {
            throw IllegalStateException()
        }
        store.c = consentProvider
    }

    /**
     * Valid only on type 16 instances, whose target is the store built by the consent constructor.
     */
    fun getResult(): zzbb {
        return (this.target as zzdl).zza() as zzbb
    }

    fun obtain(): PoolItem {
        val arrayDeque = this.target as ArrayDeque<*>
        // ArrayDeque is not thread-safe, so polling happens under the same lock that recycle
        // takes.
        val poolItem = synchronized(arrayDeque) {
            arrayDeque.poll() as PoolItem?
        }
        // An empty pool never fails; the caller gets a new item instead.
        if (poolItem == null) {
            return PoolItem()
        }
        return poolItem
    }

    // Keeps at most 10 items for reuse
    fun recycle(poolItem: PoolItem) {
        @Suppress("UNCHECKED_CAST")
        val arrayDeque = this.target as ArrayDeque<PoolItem>
        synchronized(arrayDeque) {
            // With 10 items already pooled, the offered item is not kept and is simply not
            // referenced by the pool.
            if (arrayDeque.size < 10) {
                arrayDeque.offer(poolItem)
            }
        }
    }

    override fun onPathSelected(path: String, name: String): Boolean {
        // Type 7 shows "(name) - path" in the save hint and keeps the raw path in the view's tag.
        // Other types copy from the workspace's selectedPath to the chosen path and return the
        // copy's result.
        if (this.type == 7) {
            val sourceCodeActivity = this.target as SourceCodeActivity
            val label = "(" + EditorFile(path, sourceCodeActivity).getName() + ") - " + path
            sourceCodeActivity.saveHintText.setText(label)
            sourceCodeActivity.saveHintText.setTag(path)
            return true
        } else {
            val workspaceActivity = this.target as WorkspaceActivity
            return WorkspaceActivity.startFileCopy(workspaceActivity, workspaceActivity.selectedPath, path)
        }
    }

    override fun b() {}

    /**
     * The target must be a PickerDialogFragment. This returns true only when the tab's file was
     * saved where it is. A tab that cannot save there is shown and asked to save, the picker
     * closes, and false is returned.
     */
    fun activateFile(path: String): Boolean {
        val picker = this.target as PickerDialogFragment
        val searchMenuHandler = picker.menuHandler
        if (searchMenuHandler != null) {
            val editorActivity = searchMenuHandler.activity
            val baseTabFragment = editorActivity.tabManager.findTab(path)
            // `!is` is also true when findTab returns null, so a missing tab shows
            // error_opening_file just like a tab of another kind.
            if (baseTabFragment !is EditorFragment) {
                l0_2.o(editorActivity, R.string.error_opening_file, editorActivity, 0)
                return false
            }
            val editorFragment = baseTabFragment as EditorFragment
            if (editorFragment.canAccessFile()) {
                editorFragment.saveFile(true)
                return true
            }
            editorActivity.scrollToTab(path)
            editorFragment.saveFile(true)
            picker.dismiss()
        }
        // Reached after the picker is dismissed, and also when the fragment has no handler.
        return false
    }

    override fun onMenuItemSelected(menuBuilder: MenuBuilder, menuItem: MenuItem): Boolean {
        // Only type 14 handles menu items. For it, the result is false when the ActionMenuView has
        // no listener.
        if (this.type == 14) {
            val listener = (this.target as ActionMenuView).B
            return listener != null && ((listener as com.google.gson.internal.f_2).d as Toolbar).I.onMenuItemSelected(menuItem)
        }
        return false
    }

    override fun onMenuBuilderChange(menuBuilder: MenuBuilder) {
        // Type 14 forwards to the ActionMenuView's delegate if there is one. Any other type treats
        // the target as a Toolbar.
        if (this.type == 14) {
            val delegate = (this.target as ActionMenuView).w
            if (delegate != null) {
                delegate.onMenuBuilderChange(menuBuilder)
            }
            return
        }
        val toolbar = this.target as Toolbar
        val presenter = toolbar.c.v
        // Providers are notified only when there is no presenter or its overflow menu is not
        // showing. Iterating the CopyOnWriteArrayList walks a snapshot, so providers added
        // meanwhile are not visited in this pass.
        if (presenter == null || !presenter.isOverflowMenuShowing()) {
            for (provider in toolbar.I.providers as CopyOnWriteArrayList<*>) {
                (provider as Y).a.t(menuBuilder)
            }
        }
    }

    fun startSession(timestamp: Long) {
        val tracker = this.target as zzoi
        tracker.o()
        val service = tracker.c as zzim
        // Nothing is recorded unless the service's check passes.
        if (service.f()) {
            tracker.m().s.b(timestamp)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = tracker.zzj().p
            logger.a(elapsedRealtime, "Session started, time")
            // The session id is the timestamp in whole seconds. For example, 5250 ms gives 5, and
            // that value is stored and sent as "_sid" with the "_s" event.
            val sessionId = timestamp / 1000
            tracker.p().w(timestamp, sessionId, "auto", "_sid")
            tracker.m().t.b(sessionId)
            // Clears the pending-start flag that refreshSession and updateSession set.
            tracker.m().o.a(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            tracker.p().v(timestamp, bundle, "auto", "_s")
            val referrer = tracker.m().y.a()
            // An extra "_ssr" event is logged only when the stored referrer text is non-empty.
            if (!TextUtils.isEmpty(referrer)) {
                val bundle2 = Bundle()
                bundle2.putString("_ffr", referrer)
                tracker.p().v(timestamp, bundle2, "auto", "_ssr")
            }
        }
    }

    // Starts a new session when the previous one has expired and the app is in the foreground
    fun refreshSession() {
        val tracker = this.target as zzoi
        tracker.o()
        val sessionStore = tracker.m()
        if (sessionStore.s(System.currentTimeMillis())) {
            // The pending flag is set before the foreground check, so a later updateSession can
            // still start the session if the app was in the background here.
            tracker.m().o.a(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // 100 is ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
            if (info.importance == 100) {
                tracker.zzj().p.d("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    fun updateSession(timestamp: Long) {
        val tracker = this.target as zzoi
        tracker.o()
        tracker.v()
        // When the check on this timestamp passes, the session is marked pending and x() is
        // called. The timestamp is recorded either way, before the flag is checked.
        if (tracker.m().s(timestamp)) {
            tracker.m().o.a(true)
            (tracker.c as zzim).j().x()
        }
        tracker.m().s.b(timestamp)
        if (tracker.m().o.b()) {
            startSession(timestamp)
        }
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        // Kotlin evaluates the operands left to right, so the first byte becomes the high byte
        // (big-endian). For example, 0x12 then 0x34 gives 0x1234, which is 4660. A missing byte
        // throws EndOfStreamException.
        return (readByte().toInt() shl 8) or readByte().toInt()
    }

    @Throws(FileNotFoundException::class)
    override fun h(): FileChannel {
        // Each call opens a new stream on the target File. It throws FileNotFoundException when
        // the file cannot be opened.
        return FileInputStream(this.target as File).channel
    }

    fun logEvent(level: zzs, message: String, list: List<*>, isInternal: Boolean, isService: Boolean) {
        val logger: zzhe
        val logSource = this.target as zzhz
        // The level's ordinal is mapped to a case number. For cases 2 and 3 the logger is then
        // chosen by isInternal first and isService second. For example, case 2 with isInternal
        // false and isService true selects h.
        val caseIndex = v2.A_2.`$SwitchMap$com$google$android$gms$internal$measurement$zzs`[level.ordinal]
        if (caseIndex == 1) {
            logger = logSource.zzj().o
        } else if (caseIndex != 2) {
            if (caseIndex != 3) {
                if (caseIndex != 4) {
                    logger = logSource.zzj().n
                } else {
                    logger = logSource.zzj().p
                }
            } else if (isInternal) {
                logger = logSource.zzj().l
            } else if (!isService) {
                logger = logSource.zzj().m
            } else {
                logger = logSource.zzj().k
            }
        } else if (isInternal) {
            logger = logSource.zzj().i
        } else if (!isService) {
            logger = logSource.zzj().j
        } else {
            logger = logSource.zzj().h
        }
        // One to three arguments go to a, b or c. Any other count, including an empty list or more
        // than three, logs only the message.
        when (list.size) {
            1 -> {
                logger.a(list.get(0), message)
                return
            }
            2 -> {
                logger.b(list.get(0), message, list.get(1))
                return
            }
            3 -> {
                logger.c(list.get(0), message, list.get(1), list.get(2))
                return
            }
            else -> {
                logger.d(message)
                return
            }
        }
    }

    companion object {
        @JvmStatic
        fun containsComponent(host: FragmentHost): Boolean {
            return host.fragmentManager().findFragmentByTag(UpgradePremiumBottomSheet::class.java.name) != null
        }
    }

    @Throws(IOException::class)
    override fun skip(count: Long): Long {
        // A negative count skips nothing and returns 0.
        if (count < 0) {
            return 0L
        }
        var remaining = count
        while (remaining > 0) {
            val inputStream = this.target as InputStream
            val skipped = inputStream.skip(remaining)
            // InputStream.skip may return 0 before the end of the stream, so one byte is read to
            // tell a stall from end of stream. -1 stops the loop. For example, asking for 10 with
            // 4 bytes left skips 4, then the read returns -1, and the result is 4.
            if (skipped <= 0) {
                if (inputStream.read() == -1) {
                    break
                }
                remaining--
            } else {
                remaining -= skipped
            }
        }
        return count - remaining
    }

    /**
     * Type 10 serves from the ModelCache, and type 11 from Resources through a Uri-to-InputStream
     * fetcher built by modelType. Every other code gets a DirectFetcher wrapping this instance.
     */
    override fun buildFetcher(modelType: ModelType): Fetcher {
        val i = this.type
        if (i != 10) {
            if (i != 11) {
                return DirectFetcher(this)
            }
            val uriFetcher = modelType.build(Uri::class.java, InputStream::class.java)
            return ResourceLoader(this.target as Resources, uriFetcher)
        }
        return ResourceFetcher(this.target as ModelCache, 1)
    }

    override fun loadUri(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(this.target as ContentResolver, uri, 0)
    }

    override fun onFileManagerReady(fileManagerDialog: FileManagerDialog) {
        // Type 7 uses MultiCallback mode 0 with the SourceCodeActivity's title string. Every other
        // type uses mode 3 with the WorkspaceActivity's.
        if (this.type != 7) {
            fileManagerDialog.pickerCallback = MultiCallback(this, 3)
            fileManagerDialog.applyFilter(1, (this.target as WorkspaceActivity).getString(R.string.title_file_manager), null)
            return
        }
        fileManagerDialog.pickerCallback = MultiCallback(this, 0)
        fileManagerDialog.applyFilter(1, (this.target as SourceCodeActivity).getString(R.string.title_file_manager), null)
    }

    @Throws(IOException::class)
    override fun readByte(): Short {
        val read = (this.target as InputStream).read()
        // A byte is returned as 0–255. End of stream throws instead of returning -1, so callers
        // never see a sentinel value.
        if (read != -1) {
            return read.toShort()
        }
        throw EndOfStreamException()
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(name: String): Any? {
        return (this.target as KeyStore).getInstance(name, null)
    }

    override fun c(): Any {
        // The position is rewound to 0 so the consumer reads from the start. The limit is left as
        // it is.
        val byteBuffer = this.target as ByteBuffer
        (byteBuffer as Buffer).position(0)
        return byteBuffer
    }

    override fun onResult(code: Int, serializable: Serializable?) {
        if (code == 6 || code == 7 || code == 8) {
            val error = serializable as Throwable?
        }
        (this.target as ProfileInstallReceiver).setResultCode(code)
    }
}
