/*
 * Holds one public, mutable static string that the whole process shares.
 */
package com.chinamobile.icloud.im.monitor.signing;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AgentConfig{

    public static String value;
}
