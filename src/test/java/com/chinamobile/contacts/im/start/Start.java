package com.chinamobile.contacts.im.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** java ... Start [launcher activity]: starts the app under Robolectric, no surefire (see README). */
public class Start {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("start.activity", args[0]);
        Result r = new JUnitCore().run(Request.method(StartHarness.class, "start"));
        for (Failure f : r.getFailures()) { System.err.println(f.getTrace()); }
        System.out.println("start: " + (r.wasSuccessful() ? "OK" : "STOPPED") + " in " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
