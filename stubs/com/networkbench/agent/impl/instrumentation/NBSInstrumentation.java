// Stand-in for the Tingyun (networkbench) monitoring agent: wraps a URL connection; here the connection itself is returned.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
