/*
 * Builds a single d_2 on the first read and reuses it afterwards. The object that reads the
 * property is used as the Context, and double-checked locking keeps construction to one run.
 */
package datastore

import O0.r_2
import O7.f_2
import S7.k_2
import X.I_2
import X.e_2
import a0.d_2
import a0.i_2
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import app.dispatchers.b_2
import kotlin.reflect.KProperty

class DataStoreProperty(
    val name: String,
    val corruptionHandler: r_2,
    val produceMigrations: (Context) -> List<*>,
    val scope: CoroutineScope,
) {

    /**
     * Volatile, so a thread that reads a non-null instance outside the lock sees it fully built.
     */
    @Volatile
    var instance: d_2? = null

    val lock = Any()

    fun getValue(
        thisRef: Any,
        property: KProperty<*>,
    ): d_2 {
        // A receiver that isn't a Context fails here with a ClassCastException.
        val context = thisRef as Context
        return instance ?: synchronized(lock) {
            // Checked again under the lock, so threads that both saw null outside it build the
            // instance only once.
            if (instance == null) {
                // Migrations and construction receive the application context, not the receiver
                // itself.
                val applicationContext =
                    context.applicationContext
                val migrations = produceMigrations(applicationContext)
                instance = d_2(
                    I_2(
                        f_2(k_2(1, applicationContext, this), 3),
                        i_2.a,
                        b_2.R(e_2(migrations, null)),
                        corruptionHandler,
                        scope,
                    ),
                )
            }
            // Non-null at this point, because either this call or an earlier holder of the lock
            // set it.
            instance!!
        }
    }
}
