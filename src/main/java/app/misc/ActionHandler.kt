/*
 * Dispatches many unrelated callbacks from one object, whose behaviour depends on the constructor
 * that built it. That constructor sets an int `type` and a single `value`, and every interface
 * method casts `value` to the class it needs. Calling a method on an instance built for another
 * purpose fails with ClassCastException. Some paths have an order: the ClipData constructor
 * creates a builder, setLinkUri, setFlags and setExtras change it, and build() comes last. Others
 * bridge a finished Task into a coroutine continuation, or move a rewarded-ads fragment's watched
 * count toward its reward.
 */
package app.misc

import accessibility.ViewCommand
import adcache.AdCache
import adload.AdLoadListener
import adload.AdRequest
import adunits.LoadedAd
import adunits.RewardedAdUnit
import analytics.AnalyticsEventReceiver
import basic.ValueHolder
import callbacks.ReadyCallback
import crash.ReportController
import dsl.DslList
import handlers.AsyncHandlers
import inject.InstanceProvider
import inputcontent.InputContentInfoImpl
import lazies.ContextInitializer
import logging.EventLogger
import app.filemanager.ui.EditorMenuCallback
import app.filemanager.ui.FileManagerDialog
import modules.AppModule
import paging.PagerAccessibility
import proto.StoreList
import proto.StoreListBuilder
import app.editor.DeferredAction
import app.editor.ProjectFolderPickListener
import app.editor.RewardedPremiumFragment
import app.editor.SettingsFragment
import app.editor2.EditorFile
import app.util.AppHelpers
import shared.WindowInsetsHelper
import tuples.AdLoadState
import wrappers.ObjectHolder

import viewcompat.ContentInfoBuilder
import viewcompat.ContentInfoCompat
import viewcompat.ContentInfoHelper
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Toast

import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.I
import com.google.android.material.bottomsheet.j

import kotlinx.coroutines.CancellableContinuation

import java.time.LocalDateTime
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ActionHandler : AnalyticsEventReceiver, EditorMenuCallback, OnUserEarnedRewardListener,
    SuccessContinuation<Any?, Any?>, OnCompleteListener<Any?>, ViewCommand, OnApplyWindowInsetsListener,
    ContentInfoBuilder, AdLoadListener, InstanceProvider, ReadyCallback {
    /**
     * Only the int constructor (16, 19) and onUserEarnedReward (7) branch on this. The other
     * constructors set fixed codes: 0 for ContextWrapper, 21 for content info, 15 for the holder,
     * 17 for ClipData, and 20 from obtainCollectionInfo.
     */
    val type: Int
    /**
     * The one object every method reads, so its runtime class must match the method being called.
     */
    @JvmField val value: Any

    /**
     * Stores both arguments as given, with no check that they agree; obtainCollectionInfo uses
     * this with type 20.
     */
    constructor(value : Any, type : Int) : super() {
        this.type = type
        this.value = value
    }

    /**
     * Type 16 gives a plain HashMap, which putAllValues needs. Type 19 gives a main-looper
     * Handler. Any other code, for example 3, gives a ConcurrentHashMap.
     */
    constructor(type : Int) : super() {
        this.type = type
        when (type) {
            16 -> value = HashMap<Any, Any>()
            19 -> value = Looper.getMainLooper().let { mainLooper ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // API 28 and later create the asynchronous handler directly.
                    AsyncHandlers.createAsync(mainLooper)
                } else {
                    // Older releases only offer an asynchronous handler through the hidden constructor
                    try {
                        // Asks for the (Looper, Callback, boolean) constructor and calls it with a
                        // null callback and true.
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java, Handler.Callback::class.java,
                            java.lang.Boolean.TYPE
                        ).newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        // When the constructor can't be reached, created or found, the code falls
                        // back to a plain main-looper Handler, so `value` is always set.
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Handler(mainLooper)
                    } catch (e: java.lang.reflect.InvocationTargetException) {
                        // Here the constructor itself threw. Unchecked causes are rethrown as they
                        // are, and anything else, including a null cause, is wrapped in
                        // RuntimeException, so construction fails instead of falling back.
                        val cause: Throwable? = e.cause
                        when (cause) {
                            is RuntimeException -> throw cause
                            is Error -> throw cause
                            else -> throw RuntimeException(cause)
                        }
                    }
                }
            }
            else -> value = ConcurrentHashMap<Any, Any>()
        }
    }

    /**
     * Only a lazy wrapper is stored; the ContextInitializer is not evaluated here.
     */
    constructor(wrapper: ContextWrapper) : super() {
        this.type = 0
        value = WindowInsetsHelper.createLazy(ContextInitializer(wrapper, 1))
    }

    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri) : super() {
        type = 21
        // API 25 and later get InputContentInfoImpl; older releases keep the same three values in
        // a ValueHolder.
        value = if (Build.VERSION.SDK_INT >= 25) {
            InputContentInfoImpl(contentUri, description, linkUri)
        } else {
            ValueHolder(contentUri, description, linkUri, 13, false)
        }
    }

    /**
     * onApplyWindowInsets and get() both read `value` as this ObjectHolder.
     */
    constructor(holder: ObjectHolder, module: AppModule) : super() {
        type = 15
        value = holder
    }

    constructor(data: ClipData, source: Int) : super() {
        type = 17
        // setLinkUri, setFlags, setExtras and build() all cast `value` to ContentInfo.Builder, so
        // they must run on this instance.
        value = ContentInfoHelper.newBuilder(data, source)
    }

    override fun onApplyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        // The holder's target must be a BottomSheetBehavior, or the cast below throws.
        val holder = value as ObjectHolder
        val insets = windowInsetsCompat.getMandatorySystemGestureInsets()
        val behavior = holder.target as BottomSheetBehavior<*>
        // The bottom of the mandatory system gesture insets is written into the behavior, and I()
        // is called after it. The insets are returned untouched, so they are not consumed.
        behavior.j = insets.bottom
        behavior.I()

        return windowInsetsCompat
    }

    override fun perform(view: View): Boolean {
        // The index comes from the view passed in, while the page change goes to the pager held in
        // `value`. For example, item 3 gives 2.
        val index = (view as ViewPager2).currentItem - 1
        val pager = (value as PagerAccessibility).pager as ViewPager2
        if (pager.isUserInputEnabled) {
            pager.setCurrentItem(index, true)
        }
        // Returns true even when input is disabled and no page moved.
        return true
    }

    fun getStores(): DslList {
        val stores = ((value as StoreListBuilder).instance as StoreList).stores
        // Callers get a read-only view, so they cannot change the stores, but later changes to the
        // underlying list still show through.
        return DslList(Collections.unmodifiableList(stores))
    }

    override fun build(): ContentInfoCompat {
        // The platform ContentInfo is wrapped twice, first in ObjectHolder and then in
        // ContentInfoCompat.
        return ContentInfoCompat(ObjectHolder((value as ContentInfo.Builder).build()))
    }

    override fun setLinkUri(uri: Uri) {
        ContentInfoHelper.setLinkUri(value as ContentInfo.Builder, uri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(value as ContentInfo.Builder, flags)
    }

    override fun onFileManagerReady(menu: FileManagerDialog) {
        // Two separate listeners are created, one registered as a picker callback and one set on
        // the field; both wrap this handler.
        menu.addPickerCallback(ProjectFolderPickListener(this))
        menu.projectFolderPickListener = ProjectFolderPickListener(this)
        val fragment = value as SettingsFragment
        menu.applyFilter(1, fragment.getString(2131886152), null)
        // The dialog is marked as showing before the optional change listener refreshes, so the
        // refresh sees the new state.
        fragment.storageDialogShowing = true
        fragment.changeListener?.refreshEnabled()
    }

    override fun onPathSelected(tabPageIndicator: String, second: String): Boolean {
        val fragment = value as SettingsFragment
        // Unwritable paths are rejected with a short toast and false, leaving the storage setting
        // unchanged.
        if (!EditorFile(tabPageIndicator, fragment.context).canWrite2()) {
            Toast.makeText(
                fragment.context,
                fragment.getString(2131887004),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        SettingsFragment.applyStorageLocation(fragment, tabPageIndicator)
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. DeferredAction runs 1200 ms later.
        Handler().postDelayed(DeferredAction(fragment, 1), 1200)

        return true
    }

    override fun get(): Any {
        // The package name comes from the holder's target, which must be a Context.
        val packageName = ((value as ObjectHolder).target as Context).packageName
        if (packageName == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return packageName
    }

    /**
     * The bundle is forwarded unchanged, even when it is null.
     */
    override fun onEvent(bundle: Bundle?) {
        (value as EventLogger).logEvent("clx", bundle, "_ae")
    }

    // Copies the entries, boxing primitive arrays and rejecting unsupported value types
    fun putAllValues(map: HashMap<*, *>) {
        // Entries are copied one by one with no rollback, so an exception partway leaves the
        // earlier keys already written.
        for (entry in map.entries) {
            // A key that is not a String throws ClassCastException here.
            val key = entry.key as String
            val value = entry.value
            // Needs the HashMap from the type 16 constructor; a ConcurrentHashMap is not a
            // HashMap, so this cast fails for other types.
            @Suppress("UNCHECKED_CAST")
            val thiz = this.value as HashMap<String, Any?>
            // Null values are kept as explicit null entries.
            if (value == null) {
                thiz[key] = null
                continue
            }

            // Compares the exact class, so an unlisted type such as Short or a List reaches the
            // else branch and throws IllegalArgumentException.
            val c = value.javaClass
            when {
                // Boxed scalars, Strings and boxed arrays are stored by reference, without a copy.
                c == java.lang.Boolean::class.java || c == java.lang.Byte::class.java
                        || c == java.lang.Integer::class.java || c == java.lang.Long::class.java
                        || c == java.lang.Float::class.java || c == java.lang.Double::class.java
                        || c == java.lang.String::class.java || c == Array<Boolean>::class.java
                        || c == Array<Byte>::class.java || c == Array<Int>::class.java
                        || c == Array<Long>::class.java || c == Array<Float>::class.java
                        || c == Array<Double>::class.java || c == Array<String>::class.java -> {
                    thiz[key] = value
                }
                // Primitive arrays are copied into new boxed arrays. For example, intArrayOf(1, 2)
                // becomes Array<Int>[1, 2], and later writes to the source don't reach the map.
                c == BooleanArray::class.java -> thiz[key] = (value as BooleanArray).toTypedArray()
                c == ByteArray::class.java -> thiz[key] = (value as ByteArray).toTypedArray()
                c == IntArray::class.java -> thiz[key] = (value as IntArray).toTypedArray()
                c == LongArray::class.java -> thiz[key] = (value as LongArray).toTypedArray()
                c == FloatArray::class.java -> thiz[key] = (value as FloatArray).toTypedArray()
                c == DoubleArray::class.java -> thiz[key] = (value as DoubleArray).toTypedArray()
                else -> throw IllegalArgumentException("Key $key has invalid type $c")
            }
        }
    }

    override fun onAdLoaded() {
        // Files the loaded ad in the cache's loadedAds under the request's key.
        val state = value as AdLoadState
        (state.cache as AdCache).loadedAds.put((state.request as AdRequest).key, state.ad as LoadedAd)
    }

    /**
     * An exception takes priority; otherwise a canceled task cancels the continuation, and only a
     * successful task has its result read.
     */
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        @Suppress("UNCHECKED_CAST")
        val continuation = value as CancellableContinuation<Any?>
        if (exception == null) {
            // A canceled task carries no exception, so cancellation has to be detected inside this
            // branch.
            if (task.isCanceled) {
                continuation.cancel(null)
                return
            }
            continuation.resume(task.result)
            return
        }
        continuation.resumeWithException(exception)
    }

    override fun onUserEarnedReward(item: RewardItem) {
        // Type 7 drives the rewarded premium fragment; every other type forwards to the
        // RewardedAdUnit's callback.
        when (type) {
            7 -> {
                val binding = value as RewardedPremiumFragment
                // The count is incremented first, then saved and shown. rewardedAd is cleared
                // after every reward, whether or not the limit is reached.
                binding.saveWatchedCount(++binding.watchedCount)
                binding.updateProgress(binding.watchedCount)

                binding.rewardedAd = null

                // Each reward below 4 loads another ad. For example, the third reward gives a
                // count of 3 and calls loadRewardedAd(true), and the fourth grants 24 hours of
                // access.
                if (binding.watchedCount >= 4) {
                    binding.premiumViewModel.grantLimitedAccess(24, "daily_limited_premium", TimeUnit.HOURS)
                    binding.completedLayout.visibility = View.VISIBLE

                    binding.completedShowing = true

                    // LocalDateTime.toString() gives a local ISO-8601 timestamp with no zone.
                    val formattedCurrent = LocalDateTime.now().toString()
                    // premiumPrefs may be null and is then skipped; defaultPrefs is always
                    // written.
                    binding.premiumPrefs?.let {
                        val editor = it.edit()
                        editor.putString("rewarded_premium_ads_completed_time", formattedCurrent)
                        editor.apply()
                    }

                    binding.defaultPrefs.edit().apply {
                        putString("rewarded_premium_ads_completed_time", formattedCurrent)
                        apply()
                    }

                    // The count resets to 0 after the grant, so the next round starts over.
                    binding.saveWatchedCount(0)
                    l0_2.m(binding.defaultPrefs, "limited_premium_has_user_seen_access_reminder_msg", false)

                    binding.adHolder?.reload()
                    AppHelpers.logContentSelection(
                        binding.analytics,
                        "Billing Sub purchased",
                        "limited_premium"
                    )
                }
                else binding.loadRewardedAd(true)
            }
            else -> {
                (value as RewardedAdUnit).callback.onUserEarnedReward()
            }
        }
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoHelper.setExtras(value as ContentInfo.Builder, extras)
    }

    /**
     * A null result finishes at once with a null task and writes no reports.
     */
    override fun then(settings: Any?): Task<Any?> {
        if (settings == null) {
            return Tasks.forResult(null)
        } else {
            // `value` must be a ValueBox holding the ReportController.
            val box = value as ValueBox
            ReportController.prepare(box.value as ReportController)
            val controller = box.value as ReportController
            // Reports are written for the current session id before reportsSent is completed, so
            // anything waiting on it resumes after the write.
            controller.writer.writeReports(null, controller.session.id)
            controller.reportsSent.trySetResult(null)

            return Tasks.forResult(null)
        }
    }

    companion object {
        /**
         * Creates a handler wrapping a non-hierarchical `CollectionInfo`.
         *
         * @param rowCount the number of rows in the collection.
         * @param columnCount the number of columns in the collection.
         * @param selectionMode the type of selection mode supported by the collection.
         */
        @JvmStatic
        fun obtainCollectionInfo(
            rowCount: Int,
            columnCount: Int,
            selectionMode: Int
        ): ActionHandler {

            // Wraps a non-hierarchical CollectionInfo under type 20; no method in this class
            // branches on 20.
            return ActionHandler(
                AccessibilityNodeInfo.CollectionInfo.obtain(
                    rowCount,
                    columnCount,
                    false,
                    selectionMode
                ), 20
            )
        }
    }
}
