// Stand-in for Play Billing (protobuf-lite) internal zzhr (a message): only the members that EditorTabStore calls.
package com.google.android.gms.internal.play_billing;

public class zzhr {
}
