/*
 * Loads a Drawable from an HTTPS URL through the connection factory, or from a local file path,
 * and returns every outcome, including thrown exceptions, as a Result.
 */
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import network.ConnectionFactory
import java.io.File

class c_2(private val connectionFactory: ConnectionFactory = ConnectionFactory) : d_2 {
    override fun a(url: String): Result<Drawable> {
        try {
            // Any string that is not HTTPS, including plain http, is treated as a file path.
            if (URLUtil.isHttpsUrl(url)) {
                return Result.success(
                    connectionFactory.openStream(url)
                        .use {
                            // The source name is the text after the last slash of the URL.
                            Drawable.createFromStream(it, File(url).name)
                                ?: return Result.failure(Exception("failed to create a drawable"))
                        }
                )
            } else {
                val file = File(url)
                if (!file.exists()) return Result.failure(Exception("file does not exists"))
                return Result.success(
                    Drawable.createFromPath(file.path)
                        ?: return Result.failure(Exception("failed to create a drawable"))
                )
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }
}
