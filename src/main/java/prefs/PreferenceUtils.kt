/*
 * Thin helpers exposed to Java callers as plain static methods through @JvmStatic. They cover a
 * preference string write, joining any values into one string, the wall clock, and a name for each
 * storage-type number. saveString forwards to putString, and storageTypeToString forwards to
 * storageTypeName.
 */
package prefs

import android.content.SharedPreferences

/**
 * Small helpers for preference writes and strings that the screens share.
 */
object PreferenceUtils {

    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        // apply() queues the write without blocking the caller. Passing a null value removes the
        // key, as SharedPreferences.Editor defines.
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun saveString(prefs: SharedPreferences, key: String, value: String?) {
        putString(prefs, key, value)
    }

    @JvmStatic
    fun concat(vararg parts: Any?): String {
        val builder = StringBuilder()
        for (part in parts) {
            // Each part goes through append(Any?), so a null part adds the text "null":
            // concat("a", null, 2) gives "anull2".
            builder.append(part)
        }
        return builder.toString()
    }

    @JvmStatic
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    // Storage types as EditorFileProperties.detectStorageType numbers them (1 to 4).
    @JvmStatic
    fun storageTypeName(type: Int): String {
        return when (type) {
            1 -> "LOCAL_FILE"
            2 -> "DOCUMENT_FILE"
            3 -> "CONTENT_URI"
            4 -> "FTP"
            else -> "null"
        }
    }

    @JvmStatic
    fun storageTypeToString(type: Int): String {
        return storageTypeName(type)
    }
}
