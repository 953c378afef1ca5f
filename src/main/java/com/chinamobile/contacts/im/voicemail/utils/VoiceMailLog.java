/*
 * Appends one line per received push message to a text file on external storage. The line holds
 * the message id, its creation time from the "ct" field, the local receive time, the delay in
 * seconds and a result code. All state is static, and the single method parses, times and writes
 * in one pass.
 */
package com.chinamobile.contacts.im.voicemail.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMailLog {

    // 定义日志相关的常量
    private static String MYLOG_PATH_SDCARD_DIR = Environment
            .getExternalStorageDirectory()
            + "/Icloud/";// 日志文件在sdcard中的路径

    private static String MYLOGFILEName = "voiceMail_push_Log.txt";// 本类输出的日志文件名称
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static SimpleDateFormat logfile = new SimpleDateFormat(
            "yyyy-MM-dd");// 日志文件格式

    /**
     * Delay below this many seconds gives result "1".
     */
    private static long stardTime = 10;// s

    /**
     * Delay below this many seconds (one day) but at least stardTime gives "2", and anything
     * longer gives "0".
     */
    private static long fieldtime = 86400;// s

    /**
     * 输出收到的推送消息内容
     *
     * @param jsonString
     */
    public static void writeLogtoFile(String jsonString) {

        Log.d("su","jsonString----->>>"+jsonString);

        // new一个Date对象，获取当前时间,接收时间
        Date nowtime = new Date();
        String needWriteFiel = logfile.format(nowtime);
        // 创建Json对象

        String mid = null;
        String ct = null;
        // Stays 0 when "ct" is absent or not a number: optString gives "" and parseLong throws.
        // The creation time then becomes the epoch and the delay is huge.
        long creatTime = 00000;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 读取Json格式的内容
            mid = jsonObject.optString("mid");
            ct = jsonObject.optString("ct");
            // 定义创建时间
            creatTime = Long.parseLong(ct);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 将创建时间转换成yyyy-MM-dd HH:mm:ss格式
        Date createtime = new Date(creatTime);
        String creattime = myLogSdf.format(createtime);
        Date creatDate = null, receiveDate = null;
        // 获取当前时间
        String nowTime = myLogSdf.format(nowtime);
        try {
            // Formatting and parsing back drops the milliseconds, so the delay is computed between
            // whole-second values.
            creatDate = myLogSdf.parse(creattime);
            receiveDate = myLogSdf.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 创建推送消息到接收到消息之间的时间，跨度
        long timeDifference = (receiveDate.getTime() - creatDate.getTime()) / 1000;
        // 计时
        String time = null;
        // Example: created 12:00:00 and received 12:00:07 gives 7, so "1". Received at 13:00:00
        // the next day gives 90000, so "0". A negative delay from clock skew also falls below 10
        // and gives "1".
        if (timeDifference < stardTime) {
            time = "1";
        } else if (timeDifference < fieldtime) {
            time = "2";
        } else {
            time = "0";
        }
        // 日志写入内容
        String needWriteMessage = " msgid:" + mid + ",createTime:" + creattime
                + ",receiveTime:" + myLogSdf.format(nowtime) + ",consumeTime:"
                + timeDifference + ",result:" + time;

        // The file is opened in append mode, so each call adds one line, and a write failure is
        // only printed.
        File file = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName);
        try {
            FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
