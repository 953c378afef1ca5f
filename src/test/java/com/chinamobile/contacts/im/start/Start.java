package com.chinamobile.contacts.im.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** java ... Start [launcher activity]: starts the server stand-ins, then the app under Robolectric, no surefire (see README). */
public class Start {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("start.activity", args[0]);
        String address = System.getProperty("contacts.server", "http://127.0.0.1:18080");
        try {
            // the server stand-ins at the app's server setting, before the app
            System.out.println("stand-ins at " + server.StandIns.start(address).baseUrl());
        } catch (java.net.BindException e) {
            System.out.println("stand-ins: " + address + " is taken, they run there already");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Result r = new JUnitCore().run(Request.method(StartHarness.class, "start"));
        for (Failure f : r.getFailures()) { System.err.println(f.getTrace()); }
        System.out.println("start: " + (r.wasSuccessful() ? "OK" : "STOPPED") + " in " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
