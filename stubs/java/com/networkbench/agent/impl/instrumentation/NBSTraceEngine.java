/* Stand-in for the Tingyun APM agent's trace hooks (com.networkbench): no-op. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }
}
