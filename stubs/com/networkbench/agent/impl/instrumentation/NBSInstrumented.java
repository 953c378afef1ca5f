// Stand-in for the Tingyun (networkbench) monitoring agent: marks a class the agent instruments; no effect here.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
