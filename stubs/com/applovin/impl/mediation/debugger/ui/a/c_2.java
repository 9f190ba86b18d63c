// Stand-in for AppLovin mediation debugger internal c_2: only the members that MultiTypeCallback calls.
package com.applovin.impl.mediation.debugger.ui.a;

import com.applovin.impl.sdk.o_2;

public class c_2 {
    public static void a(c_2 activity, o_2 sdk, com.applovin.impl.mediation.debugger.b.a.a_2 network, com.applovin.impl.mediation.debugger.ui.d.a_2 adapterItem, com.applovin.impl.mediation.debugger.ui.d.c_2 cellItem) {
    }
}
