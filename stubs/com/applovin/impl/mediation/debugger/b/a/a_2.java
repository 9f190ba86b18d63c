// Stand-in for AppLovin mediation debugger internal a_2: only the members that MultiTypeCallback calls.
package com.applovin.impl.mediation.debugger.b.a;

public class a_2 {
}
