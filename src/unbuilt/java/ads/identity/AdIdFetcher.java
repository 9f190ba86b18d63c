/*
 * Runnable that queries two values from appContext through h_2.C and h_2.D and hands each
 * non-empty one to listener.b, under the keys "gaid" and "lat". Exceptions during the queries are
 * swallowed, and listener.b.set(false) runs after every attempt, even with a null context.
 */
package ads.identity;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.environment.c.b_2;
import com.ironsource.environment.h_2;

public final class AdIdFetcher implements Runnable {
    public Context appContext;
    public b_2 listener;

    @Override
    public final void run() {
        final b_2 listener = this.listener;
        try {
            final Context applicationContext = this.appContext;
            if (applicationContext != null) {
                String adid = h_2.C(applicationContext);
                if (!TextUtils.isEmpty(adid)) {
                    listener.b("gaid", adid);
                }

                String lat = h_2.D(applicationContext);
                if (!TextUtils.isEmpty(lat)) {
                    // Boolean.parseBoolean yields true only for "true" ignoring case; any other
                    // text gives false.
                    listener.b("lat", Boolean.parseBoolean(lat));
                }
            }
        }
        catch (Exception exception) {
            // failures while reading the advertising id are ignored
        }

        listener.b.set(false);
    }
}
