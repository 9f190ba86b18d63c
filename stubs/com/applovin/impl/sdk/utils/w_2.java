// Stand-in for AppLovin SDK internal utils.w_2: only the members that app.misc.SortComparator calls.
package com.applovin.impl.sdk.utils;

public class w_2 {
    public static int d(String first, String second) {
        return 0;
    }
}
