package com.chinamobile.contacts.im.runtimeinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

import java.util.List;

/** The installed apps that are not part of the system, as a JSON array text of package names. */
public class AppListCollector {

    private Context context;

    public AppListCollector(Context context) {
        this.context = context;
    }

    public String getAppList() {
        JSONArray array = new JSONArray();
        List<ApplicationInfo> apps = context.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        if (apps != null) {
            for (ApplicationInfo app : apps) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    array.put(app.packageName);
                }
            }
        }
        return array.toString();
    }
}
