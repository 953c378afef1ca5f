// Stand-in for the OneAPM (blueware) monitoring agent (not served): marks a factory the agent's build plug-in calls in place of a constructor.
package com.blueware.agent.android.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface TraceConstructor {
}
