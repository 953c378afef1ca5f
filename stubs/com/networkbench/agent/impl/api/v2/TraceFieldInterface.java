// Stand-in for the Tingyun (networkbench) monitoring agent: lets the agent attach a trace to an instrumented task.
package com.networkbench.agent.impl.api.v2;

import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

public interface TraceFieldInterface {
    void _nbs_setTrace(NBSTraceUnit unit);
}
