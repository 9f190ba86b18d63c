// Stand-in for Google Analytics for Firebase (measurement) internal A_2 (the switch map over zzs): only the members that TypedDelegate calls.
package v2;

import com.google.android.gms.internal.measurement.zzs;

public final class A_2 {
    public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzs = new int[zzs.values().length];
}
