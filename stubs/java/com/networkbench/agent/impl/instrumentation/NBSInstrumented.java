/* Stand-in for the Tingyun APM agent's class marker annotation (com.networkbench). */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
