/* Stand-in for the Tingyun APM agent (com.networkbench NBSAppAgent): no metrics are collected or sent. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private static final NBSAppAgent sAgent = new NBSAppAgent();

    public static NBSAppAgent setLicenseKey(String key) {
        return sAgent;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }
}
