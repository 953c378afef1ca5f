// Stand-in for the Tingyun (networkbench) monitoring agent: a trace record that the agent hands to instrumented tasks.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
