// Stand-in for Play Billing (protobuf-lite) internal l0_2 (a message schema): only the members that EditorTabStore calls.
package com.google.android.gms.internal.play_billing;

public class l0_2 {
    public void h(Object message, Object writer) {
    }
}
