// Stand-in for Play Billing internal zzca: only the members that EditorTabStore calls.
package com.google.android.gms.internal.play_billing;

public class zzca {
}
