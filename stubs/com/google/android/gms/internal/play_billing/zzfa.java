// Stand-in for Play Billing (protobuf-lite) internal zzfa (a message): only the members that EditorTabStore calls.
package com.google.android.gms.internal.play_billing;

public class zzfa {
    public int c(l0_2 schema) {
        return 0;
    }
}
