// Stand-in for Play Billing (protobuf-lite) internal zzfv (an output error): only the members that EditorTabStore calls.
package com.google.android.gms.internal.play_billing;

import java.io.IOException;

public class zzfv extends IOException {
}
