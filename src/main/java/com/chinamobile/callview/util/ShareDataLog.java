/*
 * Keeps a newline-separated log of JSON share records in PrecallSDK/shareData.log on external
 * storage. appendShareData adds one line per call and starts the file over once it has grown past
 * 3 MB. readShareData parses each line back into a JSONObject, and clearShareData deletes the
 * file. Each method builds the same path on its own, and I/O errors are printed rather than
 * thrown.
 */
package com.chinamobile.callview.util;

import android.os.Environment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享数据日志
 */
@NBSInstrumented
public class ShareDataLog {

    /**
     * 读取分享数据
     */
    public static List<JSONObject> readShareData() {
        List<JSONObject> result = new ArrayList<JSONObject>();

        String shareDataLogFile = Environment.getExternalStorageDirectory()
                + "/PrecallSDK/shareData.log";
        File file = null;
        file = new File(shareDataLogFile);

        FileReader reader;
        BufferedReader bufferedReader = null;
        try {
            // A missing file throws FileNotFoundException, which is caught below, so the result is
            // an empty list.
            reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                try {
                    // A line that is not valid JSON, including a blank one, is printed and skipped
                    // without stopping the read.
                    result.add(NBSJSONObjectInstrumentation.init(line));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException e) {

                }
        }
        return result;
    }

    /**
     * 记录shareList
     *
     * @param shareList
     *            分享列表
     */
    public static void appendShareData(String shareList) {
        String state = Environment.getExternalStorageState();
        // Without mounted storage nothing is written, and the record is dropped.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // 不存在外部存储器
            return;
        }
        String shareDataLogDir = Environment.getExternalStorageDirectory() + "/PrecallSDK/";
        File fileDir = null;
        FileOutputStream outStream = null;
        /** 必要的错误处理 */
        try {
            fileDir = new File(shareDataLogDir);
            fileDir.mkdirs();

            String shareDataLogFile = Environment.getExternalStorageDirectory()
                    + "/PrecallSDK/shareData.log";
            File file = new File(shareDataLogFile);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                long length = file.length();
                // 3145728 bytes is 3 × 1024 × 1024, or 3 MB. The size is checked before writing,
                // so the file can pass the limit by one record, and every older record is lost
                // when the file is recreated.
                long maxLength = 3145728;// 最多3M
                if (length > maxLength) {
                    file.delete();
                    file.createNewFile();
                }
            }
            // Opened in append mode; if any setup step throws, outStream stays null and the write
            // is skipped.
            outStream = new FileOutputStream(file, true);
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (null != outStream) {
            /** 必要的错误处理 */
            try {
                // Uses the platform default charset. Records end in CRLF, which readLine splits
                // back into one record per line.
                outStream.write(shareList.toString().getBytes());
                outStream.write("\r\n".getBytes());
                outStream.flush();
                outStream.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearShareData() {
        String shareDataLogFile = Environment.getExternalStorageDirectory() + "/PrecallSDK/shareData.log";
        File file = new File(shareDataLogFile);
        if (null != file && file.exists()) {
            file.delete();
        }
    }

}
