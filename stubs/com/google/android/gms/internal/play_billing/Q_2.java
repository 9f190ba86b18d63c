// Stand-in for Play Billing (protobuf-lite) internal Q_2 (a coded output): only the members that EditorTabStore calls.
package com.google.android.gms.internal.play_billing;

public class Q_2 {
    public Object a;

    public void s(int fieldNumber, int wireType) throws zzfv {
    }

    public void u(int value) throws zzfv {
    }

    public void t(int fieldNumber, int value) throws zzfv {
    }

    public void h(int fieldNumber, zzfp bytes) throws zzfv {
    }

    public void p(zzhr message) throws zzfv {
    }
}
