// Stand-in for the Tingyun (networkbench) monitoring agent: UI event tracing hooks, which record nothing here.
package com.networkbench.agent.impl.instrumentation;

import android.view.MenuItem;
import android.view.View;

public class NBSEventTraceEngine {
    public static void onClickEventEnter(View view, Object owner) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object owner) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object owner) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onOptionsItemSelectedEnter(MenuItem item, Object owner) {
    }

    public static void onOptionsItemSelectedExit() {
    }
}
