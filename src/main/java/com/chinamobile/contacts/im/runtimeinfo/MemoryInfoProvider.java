package com.chinamobile.contacts.im.runtimeinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * System memory is sampled once, in the constructor, so getFreeMemory reports the value from that
 * moment.
 */
public class MemoryInfoProvider {

    private Context context;

    private ActivityManager activityManager;

    private ActivityManager.MemoryInfo memoryInfo;

    public MemoryInfoProvider(Context context) {
        this.context = context;
        initMemoryInfo();
    }

    private void initMemoryInfo() {
        activityManager = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
    }

    public String getTotalMemory() {
        long totalMemory = 0;
        String filePath = "/proc/meminfo";

        try {
            FileReader reader = new FileReader(filePath);
            BufferedReader bufferedReader = new BufferedReader(reader);
            // The first line of /proc/meminfo is read. Its second whitespace-separated field is
            // taken as the total in kB.
            String line = bufferedReader.readLine();
            String[] linePercut = line.split("\\s+");
            // Converts kB to bytes for formatting. For example, 2048000 kB becomes 2097152000
            // bytes, about 2 GB.
            totalMemory = (linePercut[1] != null) ? (Long.valueOf(linePercut[1]).longValue() * 1024)
                    : 0L;
            return Formatter.formatFileSize(context, totalMemory);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned when the file cannot be opened or read.
        return new String("error");
    }

    public String getFreeMemory() {
        long freeMemory = 0l;
        String freeMemory_str = null;
        freeMemory = memoryInfo.availMem;
        freeMemory_str = Formatter.formatFileSize(context, freeMemory);

        return freeMemory_str;
    }
}
