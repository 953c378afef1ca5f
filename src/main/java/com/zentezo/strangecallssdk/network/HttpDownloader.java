/*
 * Does the SDK's HTTP work. It posts JSON and reads the reply as a string, and it downloads a zip
 * archive that is saved, checked, extracted and recorded in SettingsStore. postRequest relies on
 * postJson to open the connection and send the body, then reads the reply from that same
 * connection. downloadAndUnzip chains saveStream and unzipFile. These calls share the connection
 * and response fields, so one instance must not run two requests at once.
 */
package com.zentezo.strangecallssdk.network;

import android.content.Context;

import com.zentezo.strangecallssdk.util.LogUtil;
import com.zentezo.strangecallssdk.util.SettingsStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 创建Http连接，并获得数据
 */

@NBSInstrumented
public class HttpDownloader {

    /**
     * Last result handed back by postRequest and downloadAndUnzip; it is null after a failure.
     */
    private String response="";
    private HttpURLConnection connection = null;


    /**
     * Opens the connection into the shared field and writes the JSON body; errors are only logged,
     * which leaves postRequest to fail when it reads the reply.
     */
    private void postJson(String url, String json) {
        try {

            URLConnection con = null;
            URL url1 = new URL(url);
            con = NBSInstrumentation.openConnection(url1.openConnection());
            connection = (HttpURLConnection) con;
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(40000);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("content-Type",
                    "application/json;charset=utf-8");
            connection.connect();
            OutputStreamWriter out = new OutputStreamWriter(
                    connection.getOutputStream(), "UTF-8");

            LogUtil.info("aspire", "post request jason:" + json);
            // A null json sends an empty POST body.
            if (json != null) {
                out.write(json);
            }

            out.flush();
            out.close();

        } catch (Exception e) {
            LogUtil.info("aspire", "post request error:" + e);
            e.printStackTrace();
        }

    }


    public String postRequest(String url, String json) {
        try {
            postJson(url, json);
            // The reply is copied into memory in 4 KB chunks before it is decoded.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bs = new ByteArrayOutputStream();

            int bytesRead = -1;
            byte[] buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                bs.write(buffer, 0, bytesRead);
            }

            byte[] result = bs.toByteArray();

            bs.close();
            is.close();

            // The bytes are decoded with the platform default charset, not with the UTF-8 used for
            // the request.
            response = new String(result);
            LogUtil.info("aspire", "response data:" + response);

        } catch (Exception e) {
            LogUtil.info("aspire", "response error:" + e);
            e.printStackTrace();
            response = null;
        } finally {
            try {
                // Runs after success and failure alike; its own catch also absorbs the case where
                // no connection was ever opened.
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Downloads the archive at url into savePath and extracts it there. It then stores versionName
     * under new_version and the extracted file paths under download_db_path, each path followed by
     * a semicolon, e.g. /d/a.db;/d/b.db; for two files. The return value is the shared response
     * field: null after a failure here, otherwise whatever an earlier postRequest left.
     */
    public String downloadAndUnzip(Context context,String url, String versionName,String savePath) {
        try {
            long startTime = System.currentTimeMillis();

            HttpClient2 httpClient = new HttpClient2();

            connection = httpClient.openConnection(url);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(40000);
            connection.connect();


            // The archive needs a file name of its own: with "" it would be the folder itself.
            File savedFile = saveStream(savePath, connection.getInputStream(), "mark_cache_" + versionName + ".zip");
            LogUtil.info("king","downloadTime "+ (System.currentTimeMillis() - startTime));

            String password = "";
            List<File> files;
            // The empty password is applied only if the archive turns out to be encrypted.
            files = unzipFile(savedFile,savePath,password);
            StringBuilder builder = new StringBuilder();
            for(File file:files){
                builder.append(file.getAbsolutePath()).append(";");
            }

            // Settings are written only after extraction succeeds, so a failed download keeps the
            // version and paths recorded before.
            SettingsStore mSettingsStore = new SettingsStore(context);
            mSettingsStore.setString("new_version", versionName);
            mSettingsStore.setString("download_db_path",builder.toString());
            LogUtil.info("king", "downloadAndUnzip 成功 ");

        } catch (Exception e) {
            LogUtil.info("aspire", "response error:" + e);
            e.printStackTrace();
            response = null;
        } finally {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * 将输入流保存为文件，失败时返回null
     *
     * @param folder   文件存储目录
     * @param inputStream 输入流
     * @param fileName 自定义文件名
     */
    public File saveStream(String folder, InputStream inputStream, String fileName) {
        // The caller's stream is closed in the finally block once copying has been attempted, and
        // an existing file with the same name is overwritten.
        try {
            File targetFolder = new File(folder);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            File targetFile = new File(targetFolder.getAbsolutePath(), fileName);
            LogUtil.info("king", "file download: " + targetFile.getAbsolutePath());
            FileOutputStream fileOutputStream = null;
            try {
                byte[] buffer = new byte[8192];
                fileOutputStream = new FileOutputStream(targetFile);
                int count = -1;
                while ((count = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                }
                // 刷新缓存
                fileOutputStream.flush();
                return targetFile;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks that the archive is valid and that every entry path stays inside unzipFilePath before
     * anything is extracted. It then extracts all entries, returns the regular files among them
     * without the directory entries, and deletes the archive.
     */
    public List<File> unzipFile(File file, String unzipFilePath, String password)
            throws ZipException {
        List<File> fileList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        ZipFile zipFile = new ZipFile(file);
        zipFile.setFileNameCharset("UTF-8");
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File destDir = new File(unzipFilePath);
        if (destDir.isDirectory() && !destDir.exists()) {
            destDir.mkdir();
        }

        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password.toCharArray());
        }

        List<FileHeader> fileHeaderList = zipFile.getFileHeaders();
        // Every entry is checked first, so one bad entry aborts the whole extraction instead of
        // leaving some files written.
        for (FileHeader entry : fileHeaderList) {
            if (!isInsideFolder(destDir, entry.getFileName())) {
                throw new ZipException("压缩文件条目路径不合法: " + entry.getFileName());
            }
        }

        zipFile.extractAll(unzipFilePath);
        for (FileHeader entry : fileHeaderList) {
            if (!entry.isDirectory()) {
                fileList.add(new File(destDir,entry.getFileName()));
            }
        }
        file.delete();
        LogUtil.info("king", ""+ (System.currentTimeMillis() - startTime));

        return fileList;
    }

    /**
     * Compares canonical paths. With base /data/x, entry ../y resolves to /data/y and is rejected;
     * the added separator also rejects a sibling such as /data/xy/f that only shares the prefix.
     * An error while resolving a path counts as outside.
     */
    private static boolean isInsideFolder(File folder, String entryName) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(base, entryName).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
