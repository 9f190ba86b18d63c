/*
 * Gathers app-wide static helpers: purchase checks that store a premium flag in SharedPreferences,
 * analytics logging, window and view adjustments, launcher shortcut publishing, file path
 * building, argument and index checks, duration conversion, image header probing, feature lookup
 * and undispatched coroutine start-up. Most helpers stand alone, but a few form chains: hasPremium
 * builds on hasSubscription and findSubscription, savePremiumState on hasPremium, the index checks
 * on formatPositionMessage, and the workspace shortcut on getDefaultWorkspacePath. The only
 * mutable field is suppressLayoutEnabled, which setLayoutSuppressed clears after its first failed
 * call on older devices. The abstract instance members leave byte comparison, string coding and
 * callbacks to subclasses.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import androidx.core.content.edit
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import d1.k_2 as Purchase
import billing.SuggestionResult
import channels.ChannelImpl
import channels.ChannelSizes
import channels.ResultDefault
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.LearnActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.WorkspaceActivity
import compat.Feature
import compat.FeatureEntry
import compat.Features
import components.Component
import components.Dependency
import coroutines.CompletedExceptionally
import coroutines.CopyResult
import crashlytics.CrashReport
import crashlytics.CrashlyticsServiceImpl
import providers.DataProvider
import billing2.PurchaseInfo
import scope.Coroutine
import shapes.SuggestionBuffer
import shapes.SuggestionQueue
import app.dispatchers.AppUtils
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import versions.ValueHolder
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Collections
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Subclasses supply the byte, string, certificate and callback members; everything in the
 * companion is static and needs no instance.
 */
abstract class AppHelpers {

    /**
     * Equality rests entirely on the subclass's compareBytes, so a subclass that overrides only
     * compareBytes still gets a consistent matchesBytes.
     */
    open fun matchesBytes(bytes: ByteArray, offset: Int, other: Int): Boolean =
        compareBytes(bytes, offset, other) == 0

    abstract fun onFailed(reason: Int)

    abstract fun onTypefaceLoaded(typeface: Typeface, immediately: Boolean)

    /**
     * A result of 0 is the only value that matchesBytes treats as a match; the sign of any other
     * result is up to the subclass.
     */
    abstract fun compareBytes(bytes: ByteArray, offset: Int, other: Int): Int

    /**
     * Implementations may reject the chain for the given host by throwing
     * SSLPeerUnverifiedException instead of returning a list.
     */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun cleanChain(host: String, certificates: List<*>): List<*>

    abstract fun decodeString(bytes: ByteArray, offset: Int, length: Int): String

    /**
     * Returns an Int from writing text into buffer within the offset and length window; how the
     * count is defined is left to the implementation.
     */
    abstract fun encodeString(text: String, buffer: ByteArray, offset: Int, length: Int): Int

    companion object {

        /**
         * Shared across all callers and exposed as a plain static field for Java; once
         * setLayoutSuppressed clears it, no later call tries the method again below API 29.
         */
        @JvmField
        var suppressLayoutEnabled = true

        /**
         * Builds the path from filesDir and ends it with a slash, so callers can append a file
         * name directly; the directory is not created here.
         */
        @JvmStatic
        fun getAppDataDir(application: Application): String {
            return "${application.filesDir}/.app_data/"
        }

        /**
         * Returns the first purchase whose b() value contains productId, or null when the list is
         * null, empty or has no match.
         */
        @JvmStatic
        fun findSubscription(productId: String, purchases: List<Purchase>?) =
            purchases?.find { it.b().contains(productId) }

        /**
         * A null purchase list counts as having no subscription, so this returns false instead of
         * throwing.
         */
        @JvmStatic
        fun hasSubscription(productId: String, purchases: List<Purchase>?) =
            findSubscription(productId, purchases) != null

        /**
         * Any one of the three product ids is enough; for example, a list holding only a
         * lifetime_premium purchase still returns true.
         */
        @JvmStatic
        fun hasPremium(purchaseData: List<Purchase>?) =
            hasSubscription("premium_monthly", purchaseData) ||
                hasSubscription("premium_yearly", purchaseData) ||
                hasSubscription("lifetime_premium", purchaseData)

        /**
         * Writes the premium flag first, so it is stored even when purchaseData is null and no
         * JSON is written.
         */
        @JvmStatic
        fun savePremiumState(purchaseData: MutableList<Purchase>?, prefs: SharedPreferences) {
            prefs.edit { putBoolean("is_premium_user", hasPremium(purchaseData)) }
            purchaseData?.apply {
                // This reverses the caller's list in place. With the list [A monthly, B yearly],
                // the loop sees B and then A, so A's values are written last and remain stored;
                // the earliest matching purchase in the original order wins.
                reverse()
                for (element in this) {
                    // Only the two recurring products qualify here; a lifetime_premium purchase
                    // sets the flag above but never writes the JSON entries.
                    if (listOf("premium_monthly", "premium_yearly").any { str ->
                            element.b().contains(str)
                        }
                    ) {
                        // Each edit block is a separate write, so the order JSON and the status
                        // JSON are saved one after the other rather than together.
                        prefs.edit {
                            putString(
                                "premium_purchase_order_json",
                                element.originalJson
                            )
                        }
                        prefs.edit {
                            putString(
                                "premium_subscription_status_json",
                                PurchaseInfo(element).toString()
                            )
                        }
                    }
                }
            }
        }

        /**
         * Logs the select content event to Firebase Analytics.
         *
         * @param mFirebaseAnalytics The Firebase Analytics instance.
         * @param mContentType The type of content being selected.
         * @param mItemId The ID of the item being selected.
         */
        @JvmStatic
        fun logContentSelection(
            mFirebaseAnalytics: FirebaseAnalytics,
            mContentType: String?,
            mItemId: String?
        ) {
            try {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, mItemId)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mItemId)
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, mContentType)
                // ITEM_ID and ITEM_NAME both carry mItemId; any exception is printed and
                // swallowed, so a logging failure never reaches the caller.
                mFirebaseAnalytics.a(bundle, FirebaseAnalytics.Event.SELECT_CONTENT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun enableEdgeToEdge(window: Window) {
            // On API 30 and above both branches make the same WindowCompat call, which lets the
            // decor view draw behind the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                } else {
                    // Below API 30 the deprecated flags are ORed into the existing visibility, so
                    // flags already set on the decor view are kept.
                    val decorView = window.decorView
                    @Suppress("DEPRECATION")
                    decorView.systemUiVisibility =
                        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        }

        /**
         * [onBufferOverflow] 1 is the default (suspend); bit 2 of [defaultsMask] selects that default.
         */
        @JvmStatic
        fun createChannel(capacity: Int, onBufferOverflow: Int, defaultsMask: Int): ResultDefault {
            // A set bit with value 2 in defaultsMask overrides whatever onBufferOverflow was
            // passed and forces it to 1.
            var bufferOverflow = onBufferOverflow
            if (defaultsMask and 2 != 0) {
                bufferOverflow = 1
            }
            return when (capacity) {
                // Buffered
                -2 -> {
                    // For example, capacity -2 with overflow 3 and mask 2 becomes overflow 1 and
                    // returns ResultDefault(ChannelSizes.defaultCapacity); without the mask bit it
                    // returns ChannelImpl(1, 3).
                    if (bufferOverflow == 1) ResultDefault(ChannelSizes.defaultCapacity)
                    else ChannelImpl(1, bufferOverflow)
                }
                // Conflated
                -1 -> {
                    // Conflated channels accept only the default overflow; once that passes, the
                    // result is always ChannelImpl(1, 2).
                    if (bufferOverflow != 1) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    ChannelImpl(1, 2)
                }
                // Rendezvous
                0 -> {
                    if (bufferOverflow == 1) ResultDefault(0)
                    else ChannelImpl(1, bufferOverflow)
                }
                // Unlimited
                Int.MAX_VALUE -> ResultDefault(Int.MAX_VALUE)
                else -> {
                    // Any other capacity, including negatives below -2, is passed through
                    // unchanged; for example, 64 with overflow 1 gives ResultDefault(64).
                    if (bufferOverflow == 1) ResultDefault(capacity)
                    else ChannelImpl(capacity, bufferOverflow)
                }
            }
        }

        @JvmStatic
        fun resolveAttrResourceId(context: Context, attr: Int): Int {
            // Resolves attr against the platform style Animation_Activity rather than the
            // context's theme; the TypedArray holds one entry at index 0.
            val arr =
                context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            // Returns -1 when the style does not define attr or the value is not a resource
            // reference.
            val resId = arr.getResourceId(0, -1)
            // The TypedArray is recycled before returning, so resId must be read first.
            arr.recycle()
            return resId
        }

        @JvmStatic
        fun <T> createProxy(type: Class<T>, handler: InvocationHandler?): T? {
            if (handler == null) {
                return null
            }
            // The proxy is created with this class's loader, so type must be visible to that
            // loader.
            return type.cast(
                Proxy.newProxyInstance(AppHelpers::class.java.classLoader, arrayOf<Class<*>>(type), handler)
            )
        }

        /**
         * Throws IllegalArgumentException with no message; zero is accepted.
         */
        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Unlike Kotlin's requireNotNull, this returns nothing, so callers do not get a smart-cast
         * value back.
         */
        @JvmStatic
        fun checkNotNull(`object`: Any?, errorMessage: String?) {
            if (`object` == null) {
                throw NullPointerException(errorMessage)
            }
        }

        /**
         * The message comes first and the condition second, the reverse of the usual argument
         * order.
         */
        @JvmStatic
        fun checkArgument(errorMessage: String?, expressions: Boolean) {
            if (!expressions) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Accepts 0 <= start <= end <= size, so empty ranges such as (3, 3, 10) and ranges ending
         * at size such as (0, 10, 10) pass.
         */
        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // The message checks start, then end, then their order; for example, (5, 3, 10) gives
            // "end index (3) must not be less than start index (5)", and (-1, 2, 10) gives the
            // start index message.
            if (start < 0 || end < start || end > size) throw IndexOutOfBoundsException(
                when {
                    start < 0 || start > size -> formatPositionMessage(start, size, "start index")
                    end < 0 || end > size -> formatPositionMessage(end, size, "end index")
                    else -> AppUtils.lenientFormat(
                        "end index (%s) must not be less than start index (%s)",
                        end, start
                    )
                }
            )
        }

        /**
         * Positions may equal size, so (10, 10) passes here while checkElementIndex(10, 10)
         * throws.
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) throw IndexOutOfBoundsException(
                formatPositionMessage(
                    index,
                    size,
                    "index"
                )
            )
        }

        /**
         * Used only to build messages after a check has already failed; a negative size throws
         * IllegalArgumentException instead of returning text.
         */
        @JvmStatic
        fun formatPositionMessage(index: Int, size: Int, desc: String): String =
            when {
                // A negative index is reported before size is examined, so (-1, -5) returns a
                // message rather than throwing for the negative size.
                index < 0 -> AppUtils.lenientFormat(
                    "%s (%s) must not be negative",
                    desc, index
                )
                size < 0 ->
                    throw IllegalArgumentException("negative size: $size")
                else -> AppUtils.lenientFormat(
                    "%s (%s) must not be greater than size (%s)",
                    desc, index, size
                )
            }

        /**
         * A negative minCapacity means the caller's required size has already overflowed Int.
         */
        @JvmStatic
        fun growCapacity(currentCapacity: Int, minCapacity: Int): Int {
            if (minCapacity < 0) {
                throw AssertionError("cannot store more than MAX_VALUE elements")
            }
            // Grows by about half plus one; for example, current 10 and min 12 gives 10 + 5 + 1 =
            // 16, which already covers min.
            var newCapacity = currentCapacity + (currentCapacity shr 1) + 1
            if (newCapacity < minCapacity) {
                // When half growth is not enough, the next power of two at or above minCapacity is
                // used; for example, current 4 and min 20 gives 7, then highestOneBit(19) = 16,
                // shifted to 32.
                val highestOneBit: Int = Integer.highestOneBit(minCapacity - 1)
                newCapacity = highestOneBit shl 1
            }
            // Overflow ends here; for example, min 1,500,000,000 gives highestOneBit =
            // 1,073,741,824, which shifts to Int.MIN_VALUE, so Int.MAX_VALUE is returned.
            return if (newCapacity < 0) {
                Int.MAX_VALUE
            } else newCapacity
        }

        /**
         * Valid indexes run from 0 to size - 1, so an empty list (size 0) rejects every index.
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) throw IndexOutOfBoundsException(
                when {
                    index < 0 -> AppUtils.lenientFormat(
                        "%s (%s) must not be negative",
                        "index", index
                    )
                    // This branch runs only for a non-negative index, so a negative size with a
                    // negative index still yields the "must not be negative" message.
                    size < 0 -> throw IllegalArgumentException("negative size: $size")
                    else -> AppUtils.lenientFormat(
                        "%s (%s) must be less than size (%s)",
                        "index", index, size
                    )
                }
            )
        }

        @JvmStatic
        fun convertDurationUnit(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
            // TimeUnit.convert truncates, so the factor is positive only when the target unit is
            // finer; for example, seconds to milliseconds gives 1000, and the value is multiplied.
            val sourceToTarget = targetUnit.toTimeUnit().convert(1L, sourceUnit.toTimeUnit())
            if (sourceToTarget > 0L) {
                return value * sourceToTarget
            }
            // When the target is coarser, the forward factor truncates to 0, so the reverse factor
            // is used as a divisor; for example, 1500.0 milliseconds to seconds gives 1500.0 /
            // 1000 = 1.5.
            return value / sourceUnit.toTimeUnit().convert(1L, targetUnit.toTimeUnit())
        }

        @JvmStatic
        fun convertDurationUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            // TimeUnit.convert truncates toward zero and saturates at Long.MIN_VALUE or
            // Long.MAX_VALUE on overflow; for example, 1999 milliseconds to seconds gives 1.
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun convertDurationUnitOverflow(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            // Same computation as the Long overload above, so overflow here also saturates at the
            // Long bounds rather than wrapping.
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun syncViewOffset(view: View, data: MaterialShapeDrawable) {
            // Does nothing when the elevation overlay is off, so the drawable keeps whatever
            // parent elevation it already had.
            if (data.isElevationOverlayEnabled) {
                var offset = 0f
                var parent: ViewParent? = view.parent
                // The walk stops at the first ancestor that is not a View, usually the view root,
                // and adds the elevation of every View ancestor in between.
                while (parent is View) {
                    offset += ViewCompat.getElevation(parent)
                    parent = parent.parent
                }
                // The elevation is updated only when the summed elevation changed, which avoids
                // redundant updates.
                if (data.parentAbsoluteElevation != offset) {
                    data.parentAbsoluteElevation = offset
                }
            }
        }

        @JvmStatic
        fun createServiceComponent(depName: String, depValue: String): Component {
            // The value pair is built once and the factory returns that same instance every time
            // it is called.
            val immutable = ValueHolder(depName, depValue)
            val builder = Component.builder(ValueHolder::class.java)
            builder.type = 1
            builder.factory = { immutable }
            return builder.build()
        }

        @JvmStatic
        fun createDataComponent(depName: String, depValue: DataProvider): Component {
            // Unlike createServiceComponent, the value is computed inside the factory from the
            // Context dependency declared on the next line, so it is produced whenever the factory
            // runs.
            val builder = Component.builder(ValueHolder::class.java)
            builder.type = 1
            builder.add(Dependency.required(Context::class.java))
            // The factory's argument is cast to Context, which relies on the required Context
            // dependency being supplied to it.
            builder.factory = { context -> ValueHolder(depName, depValue.extract(context as Context)) }
            return builder.build()
        }

        /**
         * Publishes four dynamic launcher shortcuts, but only when the launcher reports none
         * already registered.
         */
        @JvmStatic
        fun publishAppShortcuts(applicationContext: Context) {
            // A shortcut needs a label and at least one intent.
            fun checkShortcut(shortcut: ShortcutInfoCompat) {
                // TextUtils.isEmpty treats both a null label and a zero-length label as empty.
                if (TextUtils.isEmpty(shortcut.shortLabel)) {
                    throw IllegalArgumentException("Shortcut must have a non-empty label")
                }
                val intents = shortcut.intents
                // A null or empty intent array fails here, before the shortcut can be pushed.
                if (intents == null || intents.isEmpty()) {
                    throw IllegalArgumentException("Shortcut must have an intent")
                }
            }

            val shortcuts =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val dynamicShortcuts = ShortcutManagerCompat.getDynamicShortcuts(applicationContext)
                    // Presized to the number of existing shortcuts, since each valid one is copied
                    // across.
                    val arrayList = ArrayList<ShortcutInfoCompat>(dynamicShortcuts.size)
                    // Each existing dynamic shortcut is validated. An invalid one throws here,
                    // before anything is published.
                    for (info in dynamicShortcuts) {
                        checkShortcut(info)
                        arrayList.add(info)
                    }

                    arrayList
                } else {
                    // Below API 25 the list is always empty, even if the lookup throws, so the
                    // shortcuts are pushed again on every call.
                    try {
                        ShortcutManagerCompat.getDynamicShortcuts(applicationContext)
                        ArrayList<ShortcutInfoCompat>()
                    } catch (e: Exception) {
                        ArrayList<ShortcutInfoCompat>()
                    }
                }

            // Shortcuts are only published when none are registered yet.
            if (shortcuts.size > 0) {
                return
            }

            // Opens the editor and asks it to load the current files; the shortcut id is also sent
            // as an extra so the receiving activity can tell which shortcut launched it.
            val shortcutBuilder1 = ShortcutInfoCompat.Builder(applicationContext, "app_shortcut_ide")
                .setShortLabel(applicationContext.getString(R.string.app_shortcut_ide_short_label))
                .setLongLabel(applicationContext.getString(R.string.app_shortcut_ide_long_label))
                .setIcon(IconCompat.createWithResource(applicationContext, R.drawable.ic_shortcut_ide))
                .setIntents(arrayOf(
                    Intent(applicationContext, EditorActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra("openEditorIntentAction", "action_load_current_files")
                        .putExtra("shortcut_id", "app_shortcut_ide")
                ))
                .build()
            // Each built shortcut is validated right after it is built, so a missing label
            // resource fails before any push happens.
            checkShortcut(shortcutBuilder1)

            // The workspace path is read from preferences when the shortcut is built, falling back
            // to getDefaultWorkspacePath, which may be an empty string.
            val shortcutBuilder2 = ShortcutInfoCompat.Builder(applicationContext, "app_shortcut_workspace")
                .setShortLabel(
                    applicationContext.getString(R.string.app_shortcut_workspace_short_label))
                .setLongLabel(
                    applicationContext.getString(R.string.app_shortcut_workspace_long_label))
                .setIcon(
                    IconCompat.createWithResource(applicationContext, R.drawable.ic_shortcut_workspace))
                .setIntents(arrayOf(
                    Intent(
                        applicationContext,
                        WorkspaceActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra(
                            "filePath",
                            applicationContext.getSharedPreferences(
                                "com.gartera.trebedit",
                                Context.MODE_PRIVATE
                            )
                                .getString(
                                    "projectFileStorageLocation",
                                    getDefaultWorkspacePath(applicationContext)
                                )
                        )
                        .putExtra("openedFrom", "mainActivity")
                        .putExtra("WORKSPACE_PARAM_FULL_REL_PATH", "")
                        .putExtra("title", applicationContext.getString(R.string.your_workspace))
                        .putExtra("shortcut_id", "app_shortcut_workspace")
                ))
                .build()
            checkShortcut(shortcutBuilder2)

            // Opens the learning screen with no extras other than the shortcut id.
            val shortcutBuilder3 = ShortcutInfoCompat.Builder(applicationContext, "app_shortcut_learn_to_code")
                .setShortLabel(
                    applicationContext.getString(R.string.app_shortcut_learn_to_code_short_label))
                .setLongLabel(
                    applicationContext.getString(R.string.app_shortcut_learn_to_code_short_label))
                .setIcon(IconCompat.createWithResource(
                    applicationContext,
                    R.drawable.ic_shortcut_learn
                ))
                .setIntents(arrayOf(
                    Intent(
                        applicationContext,
                        LearnActivity::class.java
                    )
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra("shortcut_id", "app_shortcut_learn_to_code")
                ))
                .build()
            checkShortcut(shortcutBuilder3)

            // Reuses the editor activity but sends action_new_file instead of
            // action_load_current_files.
            val shortcutBuilder4 = ShortcutInfoCompat.Builder(applicationContext, "app_shortcut_create_new_file")
                .setShortLabel(applicationContext.getString(R.string.create_a_new_file))
                .setLongLabel(applicationContext.getString(R.string.create_a_file_or_folder))
                .setIcon(IconCompat.createWithResource(
                    applicationContext,
                    R.drawable.ic_shortcut_create_new_file
                ))
                .setIntents(arrayOf(
                    Intent(
                        applicationContext,
                        EditorActivity::class.java
                    )
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra("openEditorIntentAction", "action_new_file")
                        .putExtra("shortcut_id", "create_new_file")
                ))
                .build()
            checkShortcut(shortcutBuilder4)

            // Pushing happens only after all four shortcuts have passed checkShortcut, so a
            // validation failure leaves the launcher unchanged.
            ShortcutManagerCompat.pushDynamicShortcut(applicationContext, shortcutBuilder1)
            ShortcutManagerCompat.pushDynamicShortcut(applicationContext, shortcutBuilder2)
            ShortcutManagerCompat.pushDynamicShortcut(applicationContext, shortcutBuilder3)
            ShortcutManagerCompat.pushDynamicShortcut(applicationContext, shortcutBuilder4)
        }

        /**
         * Returns a path under filesDir/app_data without creating the directory or the file.
         */
        @JvmStatic
        fun getToolbarListPath(context: Context): String {
            return "${context.filesDir}/app_data/customized_toolbar_list.json"
        }

        /**
         * Only mode 1 produces a SuggestionQueue; 0 and every other value, including negatives,
         * produce a SuggestionBuffer, all with the argument 10.
         */
        @JvmStatic
        fun createCacheForMode(keepLinking: Int): SuggestionResult {
            if (keepLinking == 0) {
                return SuggestionBuffer(10)
            } else if (keepLinking == 1) {
                return SuggestionQueue(10)
            } else {
                return SuggestionBuffer(10)
            }
        }

        /**
         * Returns the absolute path of a fixed subfolder in app-specific external storage,
         * creating the folder if it is missing; it returns an empty string for a null context or
         * when mkdirs fails.
         */
        @JvmStatic
        fun getDefaultWorkspacePath(context: Context?): String {
            try {
                if (context != null) {
                    val defaultWorkspacePath =
                        File(context.getExternalFilesDir(null)!!.path + "/TrebEdit user files")
                    if (defaultWorkspacePath.exists()) {
                        return defaultWorkspacePath.path
                    }
                    // mkdirs returns false when the directory cannot be created, and in that case
                    // the method falls through to return an empty string.
                    if (defaultWorkspacePath.mkdirs()) {
                        return defaultWorkspacePath.path
                    }
                }
                return ""
            } catch (e: Exception) {
                // The failure is reported, not rethrown, so callers always receive a string.
                CrashlyticsServiceImpl.getInstance().report(
                    CrashReport("Failed to get default workspace directory", e, null)
                )
                return ""
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getImageType(
            `is`: InputStream?, imageHeaderParsers: ArrayList<ImageHeaderParser>, byteArrayPool: ArrayPool
        ): ImageType {
            if (`is` == null) {
                return ImageType.UNKNOWN
            }
            // Streams that cannot be marked are wrapped in a pooled buffered stream, so every
            // parser can be rewound to the first byte.
            val toUse = if (`is`.markSupported()) `is` else RecyclableBufferedInputStream(`is`, byteArrayPool)
            // 5 MB read limit for the header parsers.
            toUse.mark(5242880)

            // Parsers are tried in list order and the first one that does not return UNKNOWN wins;
            // an empty list returns UNKNOWN.
            val size = imageHeaderParsers.size
            for (i in 0 until size) {
                val parser = imageHeaderParsers[i]
                val type = try {
                    parser.getType(toUse)
                } finally {
                    // The reset runs in finally, so the stream is rewound even when a parser
                    // throws; the IOException still propagates to the caller.
                    toUse.reset()
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getOrientation(
            `is`: InputStream?, imageHeaderParsers: ArrayList<ImageHeaderParser>, byteArrayPool: ArrayPool
        ): Int {
            // A null stream skips all parsing and falls through to the -1 result.
            if (`is` != null) {
                val toUse = if (`is`.markSupported()) `is` else RecyclableBufferedInputStream(`is`, byteArrayPool)
                // 5 MB read limit for the header parsers.
                toUse.mark(5242880)

                val size = imageHeaderParsers.size
                for (i in 0 until size) {
                    val parser = imageHeaderParsers[i]
                    val orientation = try {
                        parser.getOrientation(toUse, byteArrayPool)
                    } finally {
                        toUse.reset()
                    }
                    // -1 is the "no orientation found" value, so parsing moves on to the next
                    // parser; the first parser that returns any other value decides the result.
                    if (orientation != -1) {
                        return orientation
                    }
                }
            }
            // Returns -1 when the stream is null, no parser recognized it, or the list is empty.
            return -1
        }

        @JvmStatic
        fun isFeatureAvailable(featureName: String): Boolean {
            // Loading the registry adds every known feature to the set read below.
            Features.registry
            // The set is read through an unmodifiable view; every entry is cast to Feature, so an
            // entry of any other FeatureEntry type would throw ClassCastException.
            val features: Collection<FeatureEntry> = Collections.unmodifiableSet(Feature.allFeatures)
            // Collects every entry with this name, since more than one may share it.
            val available = HashSet<FeatureEntry>()
            for (feature in features) {
                if ((feature as Feature).name == featureName) {
                    available.add(feature)
                }
            }
            // An unknown name throws instead of returning false, which callers can use to catch
            // misspelled feature names.
            if (available.isEmpty())
                throw RuntimeException("Unknown feature $featureName")
            for (feature in available) {
                val entry = feature as Feature
                // Returns true as soon as any matching entry is active or lifetime; it returns
                // false only if none of them is either.
                if (entry.isActive || entry.isLifetime) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun startUndispatched(
            coroutine: Coroutine,
            receiver: Coroutine,
            block: (Coroutine, Coroutine) -> Any?
        ): Any? {
            // Runs block directly on the caller's stack; a thrown exception is turned into a
            // CompletedExceptionally result instead of escaping right away.
            val state: Any? = try {
                block(receiver, coroutine)
            } catch (e: Throwable) {
                CompletedExceptionally(e, false)
            }
            // If block suspended, the coroutine has not finished yet, so the suspension marker is
            // passed straight back without completing it.
            if (state === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            // Tries to move the coroutine to its final state using the block's result; the return
            // value shows whether it finished, is waiting on children, or failed.
            val makeCompletingOnce = coroutine.makeCompletingOnce(state)
            // The coroutine has finished its own body but still waits for children, so the caller
            // is told to suspend.
            if (makeCompletingOnce === CopyResult.completingWaitingChildren) {
                return COROUTINE_SUSPENDED
            }
            if (makeCompletingOnce is CompletedExceptionally) {
                // A failed completion, either from block's own exception or from the coroutine's
                // state, is rethrown to the caller.
                throw makeCompletingOnce.cause
            }
            // The completed value is unwrapped before it is returned.
            return CopyResult.unwrap(makeCompletingOnce)
        }

        @SuppressLint("NewApi")
        @JvmStatic
        fun setLayoutSuppressed(viewGroup: ViewGroup, suppress: Boolean) {
            // API 29 and above expose suppressLayout publicly, so it is called directly and the
            // flag is never consulted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                viewGroup.suppressLayout(suppress)
                return
            }
            // On older devices the call is tried only while the shared flag is still true; after
            // the first NoSuchMethodError every later call does nothing.
            if (suppressLayoutEnabled) {
                try {
                    viewGroup.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    // Gracefully fail on older devices that don't have the method
                    suppressLayoutEnabled = false
                }
            }
        }
    }
}
