/*
 * Handles an update-check reply. It records the check time and builds the target path
 * cmcc-sso-<new_version>.zip under a download folder on external storage or in the app's files. It
 * then starts a JarDownloader unless that file already exists with a recorded hash. A missing
 * new_url, filedir or timestamp, or a path resolving outside the folder, stops it before any
 * download.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.sso.auth.JarDownloader;
import com.cmcc.sso.auth.ResultCallback;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.FileHashStore;

import java.io.File;
import java.io.IOException;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread

final class UpdateDownloadCallback
    implements ResultCallback
{

    private BusinessThread thread;

    UpdateDownloadCallback(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        String s = bundle.getString("new_url");
        String s1 = bundle.getString("new_version");
        String s2 = bundle.getString("filedir");
        String s3 = bundle.getString("timestamp");
        String s4 = bundle.getString("new_hash");
        // The check time is saved before any validation, so even a skipped reply counts as a
        // check.
        ConfigStore.putString(thread.context, "lastCheckTime", "" + System.currentTimeMillis());
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s2) || TextUtils.isEmpty(s3))
        {
            Log.d("CMCC_SSO", "new version or download url param is empty, skip...");
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        String s5;
        // External storage is used when its root path exists; otherwise the folder goes under the
        // app's files directory.
        if (file.exists())
            s5 = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString()))).append("/").append("cmcc_sso_download").toString();
        else
            s5 = (new StringBuilder(String.valueOf(thread.context.getFilesDir().getPath()))).append("/").append("cmcc_sso_download").toString();
        // new_version becomes part of the file name, so a null version gives cmcc-sso-null.zip.
        file = new File((new StringBuilder(String.valueOf(s5))).append("/").append("cmcc-sso-").append(s1).append(".zip").toString());
        // The canonical file path must lie inside the download folder; a version containing ../
        // parts that resolve outside it is skipped.
        if (!isInsideDir(new File(s5), file))
        {
            Log.d("CMCC_SSO", "new version param is invalid, skip...");
            return;
        }
        if (file.exists() && FileHashStore.isHashRecorded(thread.context, file))
        {
            Log.d("CMCC_SSO", "version " + s1 + "already exists");
            return;
        } else
        {
            // An existing file without a recorded hash is deleted, so the download starts fresh.
            if (file.exists())
                file.delete();
            Log.d("CMCC_SSO", "start download...");
            (new JarDownloader(thread.context, s2, s3, thread.requestBundle.getString("appid"), s, s1, s4)).startDownload();
            return;
        }
    }

    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator suffix stops a sibling such as cmcc_sso_download2 from matching the
            // base prefix, and the folder itself does not match either. Any IOException counts as
            // outside.
            return path.startsWith(base + File.separator);
        }
        catch (IOException ioexception)
        {
            return false;
        }
    }
}
