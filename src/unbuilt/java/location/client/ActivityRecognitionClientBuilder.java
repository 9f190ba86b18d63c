/*
 * Builds the Play services activity-recognition client. It ignores the passed ClientSettings and
 * derives new ones from a fresh GoogleApiClient.Builder for the context. Sign-in options start as
 * SignInOptions.c and are replaced by whatever the builder registered under zad.b, if anything.
 * The client is named "activity_recognition".
 */
package location.client;

import android.content.Context;
import android.os.Looper;

import collections.SimpleMap;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.zad;

public final class ActivityRecognitionClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object settings,
            GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // The cast throws ClassCastException for any options type other than NoOptions.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) settings;
        SignInOptions signInOptions = SignInOptions.c;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        SimpleMap apiOptions = builder.e;
        Api api = zad.b;
        if (apiOptions.containsKey(api)) {
            signInOptions = (SignInOptions) apiOptions.get(api);
        }
        ClientSettings clientSettings2 =
                new ClientSettings(
                        null, builder.a, builder.d, builder.b, builder.c, signInOptions);
        return new zzaz(
                context, looper, callbacks, onConnectionFailedListener, "activity_recognition", clientSettings2);
    }
}
