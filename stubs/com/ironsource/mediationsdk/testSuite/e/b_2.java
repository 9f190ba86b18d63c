// Stand-in for ironSource internal b_2: only the members that TaskDispatcher calls.
package com.ironsource.mediationsdk.testSuite.e;

public class b_2 {
    public android.webkit.WebView c;
}
