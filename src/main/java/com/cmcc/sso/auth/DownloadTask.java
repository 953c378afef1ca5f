/*
 * Downloads a plugin package on a worker thread and installs it into the shared download
 * directory. run builds a signed query string from its own fields and the owner JarDownloader's
 * context, url, pluginName and expectedHash, then streams the response into a temporary file. It
 * stops if the file's hash differs from expectedHash. A matching file is renamed to
 * cmcc-sso-<pluginName>.zip, stale files are pruned, new hashes are stored through FileHashStore,
 * and the zip is extracted when the directory lies under the app's files dir. Any exception
 * deletes the temporary file and that zip.
 */
package com.cmcc.sso.auth;

import android.util.Log;

import com.cmcc.sso.lib.NativeLibLoader;
import com.cmcc.sso.sdk.util.ZipUtil;
import com.cmcc.sso.utils.DeviceInfo;
import com.cmcc.sso.utils.FileHashStore;
import com.cmcc.sso.utils.RsaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

/**
 * 这个类的作用就是下载jar -- 读取文件，存储在本地
 * 下载成功后的逻辑处理
 *
 */
final class DownloadTask implements Runnable {
    private final String fileDir;
    private final String appId;
    private final String timestamp;
    private final File targetDir;

    /**
     * Shared JarDownloader supplying context, base url, pluginName and expectedHash; run only
     * reads it.
     */
    private JarDownloader owner;
    /**
     *
     * @param fileDir -- 文件路径
     * @param appId -- 应用ID
     * @param timestamp -- 时间戳
     * @param targetDir -- 目标路径
     */
    DownloadTask(final JarDownloader owner, final String fileDir, final String appId,
        final String timestamp, final File targetDir) {
        super();

        this.owner = owner;

        this.fileDir = fileDir;
        this.appId = appId;
        this.timestamp = timestamp;
        this.targetDir = targetDir;
    }

    @Override
    public final void run() {
        String parStr = "";
        parStr = parStr + "filedir=" + fileDir + "&";
        parStr = parStr + "appid=" + appId + "&";
        parStr = parStr + "timestamp=" + timestamp + "&";
        parStr = parStr + "clientversion=1.0&";
        Random random = new Random();
        // Random sequence number in 0..1999, sent as the sqn parameter and also covered by the
        // signature.
        int sqn = random.nextInt(2000);
        parStr = parStr + "sqn=" + sqn + "&";

        String phoneid=DeviceInfo.getAndroidId(owner.context);
        parStr =parStr+"Phone_ID="+phoneid;

        // The returned instance is ignored; the call comes before the static sign call and passes
        // it this context.
        RsaUtil.getInstance(owner.context);
        // Signs the query string exactly as built so far; the signature is appended afterwards, so
        // any parameter added after this line falls outside the signed bytes.
        String signature = RsaUtil.sign(
                parStr.getBytes());

        parStr = parStr + "&signature=" + signature;

        String url = owner.url + "?" + parStr;
        Log.d("CMCC_SSO","url: "+url);
        String ssoDowning = "sso-downing.jar.tmp";
        // Temporary target in the static downloadDir, which startDownload sets before starting
        // this thread; the same name is used by the rename and by the error cleanup below.
        File downFile = new File(JarDownloader.downloadDir + "/" + ssoDowning);

        String outputFileName = "cmcc-sso-" + owner.pluginName + ".zip";
        String jar = "cmcc-sso-" + owner.pluginName + ".jar";
        String outNativeSoFileName = NativeLibLoader.buildSoName(owner.context, owner.pluginName);
        InputStream input = null;
        OutputStream output = null;
        Log.d("CMCC_SSO","start downloading...");
        long start = System.currentTimeMillis();
        try {
            URL remoteUrl = new URL(url);
            URLConnection conn = remoteUrl.openConnection();
            // Connect timeout is 20 s and each blocking read may wait up to 600 s; a timeout
            // throws and lands in the catch block.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(600000);
            input = conn.getInputStream();
            byte[] readBuf = new byte[1024];
            int read;
            output = new FileOutputStream(downFile);
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            while ((read = input.read(readBuf)) > 0) {
                output.write(readBuf, 0, read);
            }
            output.flush();
            output.close();
            input.close();
            Log.d("CMCC_SSO","download finished, SPENT: "
                    + ((System.currentTimeMillis() - start) / 1000.0)
                    + "s, " + "starting parsing");

            // Checks the whole downloaded file against the owner's expectedHash; on mismatch only
            // the temp file is removed and any installed zip is left as it was.
            if (FileHashStore.verifyFileHash(downFile, owner.expectedHash) == false) {
                Log.d("CMCC_SSO","download file hash don't match, deleting...");
                if (downFile.exists()) {
                    downFile.delete();
                }
                return;
            }
            // 将下载的文件转换成zip压缩文件
            if (new File(targetDir.getAbsolutePath() + "/" + outputFileName).exists()) {
                new File(targetDir.getAbsolutePath() + "/" + outputFileName).delete();
            }

            // targetDir is the File built from downloadDir in startDownload, so the renamed zip
            // sits in the same directory as the temp file.
            FileHashStore.renameFile(targetDir.getAbsolutePath(), ssoDowning, outputFileName);

                // 清理下载目录中的旧版本文件
                String latestVersion = "0.0.0.0";
                File temp = new File(JarDownloader.downloadDir);
                File[] files = temp.listFiles();
                for (File file : files) {
                    String fileName = file.getName();
                    // 删除非zip
                    if (!fileName.endsWith(".zip")) {
                        file.delete();
                    }
                    // 删除非目标Zip
                    else if (!fileName.startsWith("cmcc-sso-")) {
                        file.delete();
                    } else {
                        // The version is the text between the prefix and .zip; for
                        // cmcc-sso-1.2.zip, headEnd is 9 and tailStart is 12, giving 1.2.
                        int headEnd = "cmcc-sso-".length();
                        int tailStart = fileName.indexOf(".zip");
                        if ((tailStart > 0) && (headEnd > 0)) {
                            String version = fileName.substring(headEnd, tailStart);
                            int incomingEarlierThanDiskVersion = NativeLibLoader.compareVersion(owner.pluginName, version);
                            int diskEarlierThanLatest = NativeLibLoader.compareVersion(latestVersion, version);
                            if ((incomingEarlierThanDiskVersion != 0) && (diskEarlierThanLatest < 0)) {
                                latestVersion = version;
                            }
                        } else {
                            file.delete();
                        }
                    }
                }
                // The second pass re-lists the directory and deletes every file whose name
                // contains neither latestVersion nor pluginName, so the freshly renamed zip
                // survives.
                for (File file : temp.listFiles()) {
                    String fileName = file.getName();
                    if (!fileName.contains(latestVersion) && !fileName.contains(owner.pluginName)) {
                        file.delete();
                    }
                }
                if (downFile.exists()) {
                    downFile.delete();
                }

                // The zip's hash is recorded only after pruning, so the record belongs to the file
                // that remains.
                FileHashStore.updateFileHash(
                    owner.context,
                    new File(JarDownloader.downloadDir + '/' + outputFileName));

            // Extraction and the hash records for the jar and native library names happen only
            // when downloadDir lies inside getFilesDir(), which holds for the path startDownload
            // assigns.
            if (JarDownloader.downloadDir.contains(owner.context.getFilesDir().getPath())) {
                ZipUtil.unzip(outputFileName, JarDownloader.downloadDir);
                FileHashStore.updateFileHash(
                    owner.context,
                    new File(JarDownloader.downloadDir + '/' + jar));
                FileHashStore.updateFileHash(
                    owner.context,
                    new File(JarDownloader.downloadDir + '/' + outNativeSoFileName));

            }
        } catch (Exception e) {
            // Cleanup removes both the temp download and this plugin's zip, so a failure after the
            // rename still leaves no half-installed package.
            e.printStackTrace();
            // 下载出错删除已下载文件
            String tempOutputFileName = "cmcc-sso-" + owner.pluginName + ".zip";
            File outputZipFile = new File(JarDownloader.downloadDir + "/" + ssoDowning);
            File outputJarFile = new File(JarDownloader.downloadDir + "/" + tempOutputFileName);
            if (outputZipFile.exists()) {
                outputZipFile.delete();
            }
            if (outputJarFile.exists()) {
                outputJarFile.delete();
            }
        }

    }
}
