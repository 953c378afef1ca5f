/*
 * Holds one plugin download request and starts it. startDownload points the static downloadDir at
 * a folder under the app's files directory and creates it when missing. It then runs a
 * DownloadTask on a new thread, and that task reads this object's package-private fields.
 */
package com.cmcc.sso.auth;

import android.content.Context;

import java.io.File;

public final class JarDownloader   {
    private String fileDir;
    private String appId;
    String url;
    Context context;
    private String timestamp;
    String pluginName;
    String expectedHash;

    /**
     * Shared by all instances and by DownloadTask; it is null until startDownload first runs, and
     * each call overwrites it.
     */
    public static String downloadDir;

    public JarDownloader(Context context, String fileDir,String timestamp,
        String appId, String url,
        String pluginName, String expectedHash){

        this.fileDir = fileDir;
        this.timestamp = timestamp;
        this.url = url;
        this.appId = appId;
        this.context = context;
        this.pluginName = pluginName;
        this.expectedHash = expectedHash;
    }

    public final void startDownload(){

        String mFileDir = fileDir;
        String mAppId = appId;
        String mTimeStamp = timestamp;

        downloadDir = context.getFilesDir().getPath()
                + "/" + "cmcc_sso_download";

        final File targetDir = new File(downloadDir);


        // The mkdir result is not checked; if the folder is missing, opening the temp file inside
        // the task throws and its catch block handles it.
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir.mkdir();
        }

        (new Thread(new DownloadTask(JarDownloader.this,
                mFileDir,mAppId,mTimeStamp,targetDir))).start();
    }

}
