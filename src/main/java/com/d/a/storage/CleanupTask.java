/*
 * Removes a private app directory of event files and five named shared-preference XML files.
 * compute() runs the cleanup: first the directory tree, then each preference file. Any exception
 * is logged, so one failure never stops the rest.
 */
package com.d.a.storage;

import android.content.Context;

import java.io.File;

class CleanupTask
        extends DebugTask {
    final Context context;

    @Override
    protected Object compute() throws Exception {
        return runCleanup();
    }

    protected CleanupTask(WebtrendsSdk sdk) {
        context = sdk.getAppContext();
    }

    protected Void runCleanup() {
        deleteOldEventFiles();
        deleteOldPreferences();
        return null;
    }

    private void deleteOldEventFiles() {
        try {
            // Android's getDir creates the directory when it is missing, so this may create an
            // empty directory only to delete it.
            deleteRecursively(context.getDir("WTEvents", 0));
        } catch (Exception e) {
            Logger2.error("Exception while deleting previous event files: " + e.getMessage());
        }
    }

    private void deleteOldPreferences() {
        String[] prefNames = new String[5];
        prefNames[0] = "WEBTRENDS_STATE_VARIABLES";
        prefNames[1] = "WebtrendsPrefFile";
        prefNames[2] = "WEBTRENDS_SETTINGS";
        prefNames[3] = "WebtrendsConfig";
        prefNames[4] = "WebtrendsMeta";
        for (String name : prefNames) {
            try {
                // The path is built by hand under /data/data/<package>/shared_prefs. The result of
                // delete() is not checked.
                File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs/" + name + ".xml");
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                Logger2.error("Exception while deleting previous shared preferences: " + e.getMessage());
            }
        }
    }

    private void deleteRecursively(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
            // Children are deleted first because File.delete fails on a directory that is not
            // empty.
            file.delete();
        }
    }
}
