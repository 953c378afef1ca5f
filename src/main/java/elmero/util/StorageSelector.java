package elmero.util;

import android.content.Context;

import java.io.File;

/**
 * Chooses where the library keeps its files: the folder named by config on the mounted storage
 * with the most free space, else in the app's own files folder.
 */
public class StorageSelector {
    private static File rootDir;

    public static void init(Context context, String config) {
        String name = config == null || config.length() == 0 ? "elmero" : config;
        StorageEnumer.StorageItem best = null;
        StorageEnumer.StorageItem[] items = StorageEnumer.getStorageItems(context);
        if (items != null) {
            for (StorageEnumer.StorageItem item : items) {
                if (item.mPath != null && (best == null || item.mAvailSize > best.mAvailSize)) {
                    best = item;
                }
            }
        }
        File dir = best != null ? new File(best.mPath, name) : new File(context.getFilesDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir(), name);
            dir.mkdirs();
        }
        rootDir = dir;
    }
}
