package com.chinamobile.contacts.im.runtimeinfo;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONArray;

import java.util.List;

/** The processes running now (those the system lets the app see), as a JSON array text of names. */
public class RunAppListCollector {

    private Context context;

    public RunAppListCollector(Context context) {
        this.context = context;
    }

    public String getRunAppList() {
        JSONArray array = new JSONArray();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                array.put(process.processName);
            }
        }
        return array.toString();
    }
}
