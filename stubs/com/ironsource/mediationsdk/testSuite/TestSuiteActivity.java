// Stand-in for ironSource internal TestSuiteActivity: only the members that TaskDispatcher calls.
package com.ironsource.mediationsdk.testSuite;

public class TestSuiteActivity extends android.app.Activity {
    public android.view.ViewGroup getContainer() {
        return null;
    }
}
