// Stand-in for the OneAPM (blueware) monitoring agent (not served): the JavaScript interface object the agent adds to a web view; it offers
// the page nothing here.
package com.blueware.agent.android.util;

public class OneapmWebViewClientProxy {
}
