/* Stand-in for the Tingyun APM agent's woven-in marker interface (com.networkbench). */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
