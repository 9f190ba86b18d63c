// Stand-in for AppLovin mediation debugger internal d_2: only the members that MultiTypeCallback calls.
package com.applovin.impl.mediation.debugger.ui.a;

import com.applovin.impl.sdk.o_2;

import java.util.List;

public class d_2 {
    public static void d(d_2 activity, List items, o_2 sdk, com.applovin.impl.mediation.debugger.ui.d.a_2 adapterItem, com.applovin.impl.mediation.debugger.ui.d.c_2 cellItem) {
    }
}
