package util

/**
 * Kinds kept as numbers counted from 1 (storage types, states): these give their index counted
 * from 0, as the callers' switches expect.
 */
object EditorTextUtils {

    @JvmStatic
    fun ordinal(type: Int): Int {
        return type - 1
    }

    @JvmStatic
    fun storageKind(type: Int): Int {
        return ordinal(type)
    }
}
