package com.gartera.trebedit.testing;

import keystore.FakeAndroidKeyStore;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (listed in META-INF/services of the test resources): runs before each test's
 * Application is created, for unit tests and for the start runner alike.
 */
public final class InstallFakeKeyStore implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FakeAndroidKeyStore.install();
        // The premium manager is one per process and registers with its app: each test's app
        // starts without one.
        app.billing.PremiumManager.Companion.setInstance(null);
    }
}
