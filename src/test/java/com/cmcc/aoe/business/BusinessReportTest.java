package com.cmcc.aoe.business;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A business report broadcast (here key 03 with its value) is written to the app's report
 * log with the app id and the version the app registered with, ready to go up to the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessReportTest {

    @Test
    public void reportIsWrittenWithTheRegisteredVersion() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoManager.getInstance(app).addAppInfo(new AppInfo2("300012", "1.2.4", "tok"));

        Intent report = new Intent("com.cmcc.aoe.business.report");
        report.putExtra("key", "03");
        report.putExtra("appId", "300012");
        report.putExtra("value", "opened");
        new BusinessReceiver().onReceive(app, report);

        String logs = ReportLogFile.readAllLogContent();
        assertTrue(logs, logs.startsWith("300012,1.2.4,03|"));
        assertTrue(logs, logs.contains("|opened"));
    }
}
