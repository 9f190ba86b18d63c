/*
 * Implements many single-method interfaces in one class, using `type` to pick a branch in
 * createExtractors, getComponent and apply. The other methods ignore it: the failure, exception
 * and result callbacks do nothing, isActive always returns true, and the remaining overrides
 * delegate to static helpers. apply either encodes a report payload to UTF-8 bytes or reads from a
 * database every transport context that has at least one event.
 */
package app.misc

import components.ComponentLookup
import components.ComponentProvider
import contexts.TransportContext
import encoding.PayloadEncoder
import executors.MainThreadExecutor
import priority.PriorityCodes
import results.ResultCallback
import results.ResultInfo
import shared.ReportPayload
import shared.WindowInsetsHelper
import storage.StoreFunction
import transport.DatabaseFunction
import transport.ErrorCallback

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar

import java.nio.charset.Charset
import java.util.concurrent.ScheduledExecutorService

class SwitchAdapter(val type: Int) : OnApplyWindowInsetsListener, ResultCallback, ComponentProvider, OnFailureListener,
    ShowcaseCondition, DatabaseFunction, ErrorCallback, StoreFunction, com.applovin.exoplayer2.l.p_2.b_2,
    com.applovin.exoplayer2.g_2.a_2, com.applovin.exoplayer2.e.l_2, com.applovin.exoplayer2.g.e.g_2.a_2 {

    /**
     * Failures, exceptions and results passed to these three callbacks are dropped.
     */
    override fun onFailure(e: Exception) {
    }

    override fun onException(e: Exception?) {
    }

    override fun onResult(result: ResultInfo?) {
    }

    override fun isActive(): Boolean {
        return true
    }

    /**
     * The helper applies the insets, and they are returned unconsumed for other listeners.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        WindowInsetsHelper.applyWindowInsets(v, insets)
        return insets
    }

    /**
     * Delegates to a static helper, passing this instance along with the arguments.
     */
    override fun a(uri: Uri?, requestHeaders: MutableMap<Any?, Any?>?): Array<com.applovin.exoplayer2.e.h_2> {
        return com.applovin.exoplayer2.e.B_2.a(this, uri, requestHeaders)
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        // Codes 24 to 27 each pick their own extractor set; any other code, for example 0, gets
        // the default set.
        return when (type) {
            24 -> com.applovin.exoplayer2.e.b.b_2.d()
            25 -> com.applovin.exoplayer2.e.c.b_2.e()
            26 -> com.applovin.exoplayer2.e.e.d_2.i()
            27 -> com.applovin.exoplayer2.e.f.d_2.e()
            else -> com.applovin.exoplayer2.e.g.e_2.e()
        }
    }

    override fun evaluate(sampleSize: Int, sampleRate: Int, channelCount: Int, frameSize: Int, encoding: Int): Boolean {
        return com.applovin.exoplayer2.e.f.d_2.f(sampleSize, sampleRate, channelCount, frameSize, encoding)
    }

    override fun fromBundle(bundle: Bundle?): com.applovin.exoplayer2.g_2 {
        return com.applovin.exoplayer2.b.d_2.b(bundle)
    }

    /**
     * Codes 2, 3 and 4 return different scheduled executors, and 5 returns the main-thread
     * executor. Codes 18 and 19 and every other code resolve through three different
     * TransportRegistrar helpers.
     */
    override fun getComponent(lookup: ComponentLookup?): Any? {
        return when (type) {
            2 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            3 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
            4 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
            5 -> {
                ExecutorsRegistrar.a
                MainThreadExecutor.INSTANCE
            }
            18 -> TransportRegistrar.c(lookup)
            19 -> TransportRegistrar.b(lookup)
            else -> TransportRegistrar.a(lookup)
        }
    }

    override fun invoke(listener: Any?, state: com.applovin.exoplayer2.l.m_2?) {
        com.applovin.exoplayer2.a.a_2.s(listener as com.applovin.exoplayer2.a.b_2?, state)
    }

    override fun apply(input0: Any?): Any? {
        when (type) {
            17 -> {
                // A null record is passed straight to the encoder.
                val record = input0 as ReportPayload?
                return PayloadEncoder.INSTANCE.encode(record).toByteArray(Charset.forName("UTF-8"))
            }
            else -> {
                // Every type except 17 expects an open SQLiteDatabase here.
                val database = input0 as SQLiteDatabase
                // DISTINCT over the join returns each transport context once, and only if some
                // event references it. The query has no placeholders, so the argument array is
                // empty.
                val cursor = database.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf<String>()
                )
                val arrayList = java.util.ArrayList<Any?>()
                try {
                    while (cursor.moveToNext()) {
                        val builder = TransportContext.builder()
                        builder.setBackendName(cursor.getString(1))
                        // The stored int is mapped back to a priority code.
                        builder.priority = PriorityCodes.fromValue(cursor.getInt(2))
                        val string = cursor.getString(3)
                        // A null extras column stays null; otherwise the Base64 text is decoded
                        // with default flags.
                        builder.extras = (if (string == null) null else Base64.decode(string, 0))
                        arrayList.add((builder.build()))
                    }
                } finally {
                    // The cursor is closed even when a decode or build step throws.
                    cursor.close()
                }
                // Returns an empty list when no context has events.
                return arrayList
            }
        }
    }
}
