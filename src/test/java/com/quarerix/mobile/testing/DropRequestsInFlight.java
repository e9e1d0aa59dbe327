package com.quarerix.mobile.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this before each test's app is set up (META-INF/services), before it empties
 * the main looper: the last test's requests still in flight are dropped there, so none of their
 * answers reaches the next test's app while it starts.
 */
public class DropRequestsInFlight implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Backend.dropRequestsInFlight();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
