// Stand-in for AppLovin SDK internal o_2: only the members that MultiTypeCallback calls.
package com.applovin.impl.sdk;

public class o_2 {
}
