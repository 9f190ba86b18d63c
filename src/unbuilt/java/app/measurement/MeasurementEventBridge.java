/*
 * Implements zzlx by forwarding every call to one zzed client. Methods with a direct result return
 * what the matching client method gives. The four String getters each build a fresh zzdm, pass an
 * A_2 holding it to client.f, and return the String that zzdm.G takes from receiver.D. The void
 * methods only pass a y_2, u_2, B_2 or w_2 built from their arguments to client.f.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.A_2;
import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.u_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.zzdm;
import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.measurement.internal.zzlx;

import java.util.List;
import java.util.Map;

public final class MeasurementEventBridge implements zzlx {
    public final zzed client;

    public MeasurementEventBridge(zzed client) {
        this.client = client;
    }

    @Override
    public final Map c(String first, String second, boolean flag) {
        return this.client.e(first, second, flag);
    }

    @Override
    public final int zza(String first) {
        return this.client.a(first);
    }

    @Override
    public final long zzf() {
        return this.client.b();
    }

    @Override
    public final String zzg() {
        zzed client = this.client;
        zzdm receiver = new zzdm();
        // The third A_2 argument is what separates the getters: 0 here, 4 in zzh, 2 in zzi and 1
        // in zzj; only this getter passes 50 to D, the others pass 500.
        client.f(new A_2(client, receiver, 0));
        return (String) zzdm.G(String.class, receiver.D(50L));
    }

    @Override
    public final String zzh() {
        zzed client = this.client;
        zzdm receiver = new zzdm();
        client.f(new A_2(client, receiver, 4));
        return (String) zzdm.G(String.class, receiver.D(500L));
    }

    @Override
    public final String zzi() {
        zzed client = this.client;
        zzdm receiver = new zzdm();
        client.f(new A_2(client, receiver, 2));
        return (String) zzdm.G(String.class, receiver.D(500L));
    }

    @Override
    public final String zzj() {
        zzed client = this.client;
        zzdm receiver = new zzdm();
        client.f(new A_2(client, receiver, 1));
        return (String) zzdm.G(String.class, receiver.D(500L));
    }

    @Override
    public final void zzb(String first) {
        zzed client = this.client;
        // zzb and b build the same y_2 and differ only in its last argument, 1 here and 0 in b.
        client.f(new y_2(client, first, 1));
    }

    @Override
    public final void a(String first, Bundle bundle, String second) {
        zzed client = this.client;
        // The parameters arrive as first, bundle, second, but u_2 receives first, second, bundle;
        // e does the same reordering for B_2.
        client.f(new u_2(client, first, second, bundle, 1));
    }

    @Override
    public final List d(String first, String second) {
        return this.client.d(first, second);
    }

    @Override
    public final void e(String first, Bundle bundle, String second) {
        zzed client = this.client;
        client.f(new B_2(client, first, second, bundle, true));
    }

    @Override
    public final void n(Bundle bundle) {
        zzed client = this.client;
        client.f(new w_2(client, bundle, 0));
    }

    @Override
    public final void b(String first) {
        zzed client = this.client;
        client.f(new y_2(client, first, 0));
    }
}
