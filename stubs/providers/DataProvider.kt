package providers

import android.content.Context

/** STAND-IN for Firebase's version extractor (shrunk name): reads a library's version from the Context. */
fun interface DataProvider {
    fun extract(context: Context): String
}
