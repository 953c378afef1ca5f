// Stand-in for the OneAPM (blueware) monitoring agent (not served): marks a method the agent's build plug-in calls in place of the method of
// the same name on the scope class.
package com.blueware.agent.android.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ReplaceCallSite {
    String scope() default "";
}
