// Stand-in for ironSource internal a_2: only the members that TaskDispatcher calls.
package com.ironsource.mediationsdk.testSuite;

public class a_2 {
    public android.view.ViewGroup c;
    public android.view.View d;
}
