// Stand-in for AppLovin mediation debugger internal d_2: only the members that MultiTypeCallback calls.
package com.applovin.impl.mediation.debugger.ui.d;

public class d_2 {
    public interface a_2 {
        void onClick(com.applovin.impl.mediation.debugger.ui.d.a_2 adapterItem, c_2 cellItem);
    }
}
