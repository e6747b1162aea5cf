/* Stand-in for the Tingyun APM agent's activity state hooks (com.networkbench): no-ops. */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor sInstance = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return sInstance;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
