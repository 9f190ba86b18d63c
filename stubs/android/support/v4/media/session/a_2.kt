// A class the shrinker merged from two libraries' static helpers, under its shrunk name: the Lifecycle
// flow-to-LiveData conversion (handing on to the served library), and the consent form loader of
// the User Messaging Platform (STAND-IN: no consent is required here, so there is no form to load),
// and the DataTransport log helpers that app.dispatch2.SuggestionResult2 calls (STAND-IN: plain bodies).
package android.support.v4.media.session

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow

object a_2 {
    /** The flow as LiveData (asLiveData). */
    @JvmStatic
    fun <T> d(flow: Flow<T>): LiveData<T> = flow.asLiveData()

    /** loadConsentForm: there is no form, so the success listener is never told of one. */
    @JvmStatic
    fun r(context: Context, onLoaded: e3.d_2, onFailure: Any?) {
        Log.d("UMP", "no consent form to load (stand-in)")
    }

    /** The log tag for a DataTransport class (stand-in: the name as it is). */
    @JvmStatic
    fun p(name: String): String = name

    /** Logs a formatted DataTransport debug line (stand-in: does nothing). */
    @JvmStatic
    fun i(value: Any?, name: String, format: String) {
    }
}
