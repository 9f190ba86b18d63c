// Stand-in for Play Billing (protobuf-lite) internal zzfp (a byte string): only the members that EditorTabStore calls.
package com.google.android.gms.internal.play_billing;

public class zzfp {
}
