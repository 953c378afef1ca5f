/*
 * Dumps logcat into a per-device log file, uploads it as a multipart POST, sends a JSON-RPC
 * feedback message, and runs a countdown that callers can watch through a listener. All state is
 * in static fields shared by every caller. init() must run first to build the Timer and Handler
 * that startCountdown() needs. LogUploadTask chains saveLog, uploadFile and isSuccessResponse and
 * then sets uploadReady. FeedbackSubmitTask calls sendFeedback and then sets submitDone. Once both
 * flags are set, each countdown tick moves the Timer to a 300 ms period, and the listener is
 * called on every tick.
 */
package com.chinamobile.contacts.im.setting.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 ProblemDiagnoseManager
 * @功能 问题诊断管理类，主要处理日志输出、上传等
 */
public class ProblemDiagnoseManager {
    private static String TAG = "ProblemDiagnoseManager";

    /**
     * Cleared when LogUploadTask starts and set when it finishes, whether the upload succeeded or
     * not; onTick reads it together with submitDone.
     */
    public static boolean uploadReady = false;
    /**
     * Cleared when FeedbackSubmitTask starts and set in its onPostExecute on every outcome.
     */
    public static boolean submitDone = false;

    /**
     * Called on the Handler's thread once per tick, not only when the countdown ends.
     */
    private static ActionCallback listener;
    private static Handler handler;
    /** SDCARD日志标志 */
    private static int sdcardMode = 1;
    /** 安装文件目录日志标识 */
    private static int internalMode = 2;
    /**
     * HTTP status from the last sendFeedback call that got as far as reading the response; a
     * failed call leaves the previous value, which starts at -1.
     */
    private static int responseCode = -1;

    private static Timer timer;
    /**
     * Written both from the Timer thread (LogTimerTask) and from the Handler's thread (onTick,
     * startCountdown).
     */
    private static Boolean timerRunning = false;
    /**
     * Seconds left; LogTimerTask decrements it on the Timer thread, and it must be set to 120
     * before startCountdown does anything.
     */
    private static int countdown = 0;

    public static void init() {
        timer = new Timer();
        timerRunning = false;
        // The no-argument Handler binds to the calling thread's Looper, so init() must be called
        // on a thread that has one; messages posted from the Timer thread are handled on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A decrement just happened, so notify the listener and maybe speed up the
                    // Timer.
                    case 0:
                        onTick();
                        break;
                    // The countdown reached zero; the Timer is cancelled and set to null, so
                    // startCountdown does nothing until init() builds a new one.
                    case 1:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        break;
                }
            }
        };
    }

    /**
     * 开启倒计时
     */
    public static void startCountdown() {
        // Starts only from a fresh 120-second countdown: after init() and setCountdown(120), the
        // first run fires at once and drops the value to 119, so a second call fails both the 120
        // check and the timerRunning check.
        if(countdown == 120 && !timerRunning && timer != null) {
            timer.schedule(new LogTimerTask(), 0, 1000);
            timerRunning = true;
        }
    }

    /**
     * 获取倒计时的秒数
     */
    public static int getCountdown() {
        return countdown;
    }

    /**
     * 设定倒计时的秒数
     * @param time 秒
     */
    public static void setCountdown(int time) {
        countdown = time;
    }

    public static Boolean getTimerRunning() {
        return timerRunning;
    }

    /**
     * Runs on the Handler's thread after each decrement posted by LogTimerTask.
     */
    private static void onTick() {
        if(listener != null) {
            listener.onComplete();
        }

        // Once both the log upload and the feedback submit have finished, the running Timer is
        // replaced by one firing every 300 ms with no initial delay; this check repeats on each
        // later tick while both flags stay set.
        if(submitDone && uploadReady) {
            timer.cancel();
            timer = new Timer();
            if(countdown > 0) {
                timer.schedule(new LogTimerTask(), 0, 300);
            }
            timerRunning = true;
        }

        // Handles the tick that brought the countdown from 1 to 0; LogTimerTask also clears the
        // flag on its next run.
        if(countdown == 0) {
            timerRunning = false;
        }
    }

    /**
     * 设置上传回调
     */
    public static void setListener(ActionCallback l) {
        listener = l;
    }

    /**
     * @类名 LogTimerTask
     * @功能 日志Timer
     */
    private static class LogTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread and only posts messages, so the listener call and the Timer
            // replacement happen on the Handler's thread.
            if(countdown > 0) {
                countdown--;
                handler.sendEmptyMessage(0);
            } else {
                timerRunning = false;
                handler.sendEmptyMessage(1);
            }
        }
    }

    public interface ActionCallback {
        void onComplete();
    }

    /**
     * 查询当前可用的SDCARD
     * @return 1：SDCARD根目录；2：安装文件目录
     */
    private static int getStorageMode() {
        // Only MEDIA_MOUNTED counts; any other state, such as read-only or removed storage,
        // selects internal mode.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return sdcardMode;
        }
        return internalMode;
    }

    /**
     * 创建日志文件
     */
    private static File createLogFile(Context context, String logTag) {
        int mode = getStorageMode();
        File logFile = null;

        // The file name is deviceId_logTag_Action_log, e.g. logTag "upload" gives
        // "<deviceId>_upload_Action_log", so each tag keeps one file per device that later saves
        // overwrite.
        StringBuffer sb = new StringBuffer();
        sb.append(ApplicationUtils2.getSavedDeviceId(context));
        sb.append("_").append(logTag).append("_").append("Action_log");

        if(mode == sdcardMode) {
            File logDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null when shared storage is unavailable; the internal
            // branch below then runs instead.
            if (logDir != null) {
                logFile = new File(logDir, sb.toString());
                if (!logFile.exists()) {
                    try {
                        // If creation fails, the File is still returned although it does not
                        // exist, and saveLog reports the failure.
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mode = internalMode;
            }
        }

        if(mode == internalMode) {
            try {
                // Mode 0 is MODE_PRIVATE: the file is created in the app's files directory, or
                // truncated if present, so getFileStreamPath below points at an existing file.
                context.openFileOutput(sb.toString(), 0);
                logFile = context.getFileStreamPath(sb.toString());
                if(logFile.exists()) {
                    return logFile;
                }
            } catch (FileNotFoundException e) {
                // On this failure the method returns null.
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * 读取logcat日志信息转为字节数组
     */
    private static byte[] readLogcat() {
        StringBuffer sb = new StringBuffer();
        Process process;
        BufferedReader bufferedReader = null;

        // Builds "logcat -dv time": -d dumps the current buffer and exits, so the read loop ends,
        // and -v time puts a timestamp on each line.
        sb.append("logcat ");
        sb.append("-dv ");
        sb.append("time");

        try {
            process = Runtime.getRuntime().exec(sb.toString());
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            StringBuffer fileInfo = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                fileInfo.append(line).append("\n");
            }
            bufferedReader.close();
            // Encoded with the platform default charset; any failure to start or read the process
            // yields null.
            return fileInfo.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将日志信息写入日志文件，并返回日志文件
     * @param context 上下文参数
     * @param logTag 日志标签
     * @return 写入好日志的文件
     */
    public static File saveLog(Context context, String logTag) {
        File logFile = createLogFile(context, logTag);

        if(!logFile.exists()) {
            Logger2.info(TAG, "创建日志文件失败！");
            return logFile;
        }

        // The mode is queried again here, so the message reflects the mount state, not a fallback
        // createLogFile may have taken when getExternalFilesDir returned null.
        if (getStorageMode() == sdcardMode) {
            Logger2.info(TAG, "创建日志文件成功！日志目录：SDCARD");
        } else {
            Logger2.info(TAG, "创建日志文件成功！日志目录：安装文件目录下files");
        }

        // Overwrites any earlier content of the file. When the dump is empty or could not be
        // read, the file keeps whatever it held before.
        byte[] data = readLogcat();
        if(data != null && data.length > 0) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(logFile);
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return logFile;
    }

    /**
     * 日志上传任务类，封装日志收集、上传、回调
     */
    public static class LogUploadTask extends MainExecutorTask<String, Void, String> {
        private Context context;

        public LogUploadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Cleared so that onTick cannot treat an earlier upload as finished while this one
            // runs.
            uploadReady = false;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects at least two arguments: the upload address, then the log tag used in the
            // file name.
            String address = params[0];
            String logTag = params[1];
            File log = saveLog(context, logTag);
            String response = uploadFile(address, log, context);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            Logger2.info(TAG, s);
            // The success result is only logged; uploadReady is set after success or failure
            // alike, including a null response from a failed upload.
            isSuccessResponse(s);
            uploadReady = true;
            super.onPostExecute(s);
        }
    }

    /**
     * 上传日志文件
     * @return 上传结果说明
     */
    public static String uploadFile(String address, File file, Context context) {
        // HashMap gives no fixed order, so the text fields may reach the server in any order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("file_key", file.getName());
        params.put("from", ApplicationUtils2.getMobileChannel(context));
        params.put("version", ApplicationUtils2.getVersionName(context));
        params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
        params.put("client_id", "4");

        // The current time in milliseconds serves as the request id.
        long id = System.currentTimeMillis();
        params.put("id", String.valueOf(id));

        HttpURLConnection conn = null;

        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            conn = HttpUtils.openConnection(address);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Both timeouts are 30 s, ten times the 3 s sendFeedback uses, since a whole log file
            // is sent.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Charsert", "UTF-8");
            // Every delimiter written below must match this boundary: a multipart delimiter is
            // "--" followed by the boundary, and the closing one adds a trailing "--".
            conn.setRequestProperty("Content-type","multipart/form-data;boundary=---------------------------7db15a14291cce");

            conn.connect();

            BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
            // 准备拼装PostData
            StringBuilder sb = new StringBuilder();
            // Each field becomes its own part: delimiter line, Content-Disposition header, blank
            // line, value, CRLF.
            for (String str : params.keySet()) {
                sb.append("-----------------------------7db15a14291cce");
                sb.append("\r\n");
                sb.append("Content-Disposition:form-data;name=\"")
                        .append(str).append("\"").append("\r\n");
                sb.append("\r\n");
                sb.append(params.get(str)).append("\r\n");
            }
            Logger2.info("Taylor", "------sb-------->>" + sb);
            // getBytes() here and below uses the platform default charset.
            os.write(sb.toString().getBytes());
            // 标注开始分割线
            os.write("-----------------------------7db15a14291cce".getBytes());
            os.write("\r\n".getBytes());

            // 开始拼装FileStreamPostData
            StringBuilder streamSb = new StringBuilder();
            streamSb.append("Content-Disposition:form-data;name=\"").append(
                    file.getName()).append("\"");
            // The added quote and CRLF close the filename parameter and end the
            // Content-Disposition line before the Content-Type header.
            String fileName = file.getName();
            fileName = fileName + "\"\r\n";
            streamSb.append(";filename=\"").append(fileName);
            streamSb.append("Content-Type:application/octet-stream");
            Logger2.info("Taylor", "------filenamesb--------"
                    + streamSb);
            os.write(streamSb.toString().getBytes());
            // The blank line ends the part headers; the file's raw bytes follow.
            os.write("\r\n\r\n".getBytes());
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[8192]; // 8k
            int count = 0;
            // 输出流转入数据
            while (true) {
                count = fis.read(buffer);
                if (count == -1) {
                    break;
                }
                // Copies the file in 8 KB chunks, writing only the number of bytes actually read.
                os.write(buffer, 0, count);
            }
            // CRLF ends the file data; the closing delimiter written next ends in "--", which
            // tells the server that no more parts follow.
            os.write("\r\n".getBytes());

            fis.close();

            // 写结束标记
            os.write("-----------------------------7db15a14291cce--"
                    .getBytes());
            os.flush();
            os.close();

            is = conn.getInputStream();
            // The response is read only after the request body has been flushed and closed.
            byte[] nbyte = new byte[128];
            int l = is.read(nbyte);
            baos = new ByteArrayOutputStream();
            // Collects the whole body in 128-byte reads until read returns -1.
            while (l >= 0) {
                if (l > 0) {
                    baos.write(nbyte, 0, l);
                }
                l = is.read(nbyte);
            }
            // Decoded as UTF-8 and returned to LogUploadTask; any exception along the way is
            // swallowed, and the method returns null.
            return new String(baos.toByteArray(), "UTF-8");
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据返回信息判断是否成功
     * @param response 上传结果
     * @return true：成功；false：失败
     */
    public static boolean isSuccessResponse(String response) {
        // A null response means the upload failed and returns false.
        if(response != null) {
            try {
                JSONObject responseObject = new JSONObject(response);
                String result = responseObject.optString("result");
                JSONObject error = responseObject.optJSONObject("error");
                // Success if result is "1" or if there is no error object at all: {"result":"0"}
                // passes, while {"result":"0","error":{"code":"E1","message":"bad"}} logs "E1:bad"
                // and returns false. optString returns "" for a missing result, so equals cannot
                // throw.
                if(result.equals("1") || error == null) {
                    return true;
                } else {
                    String code = error.optString("code");
                    String message = error.optString("message");
                    Logger2.info(TAG, code + ":" + message);
                }
            } catch (JSONException e) {
                // Text that is not JSON also returns false.
                e.printStackTrace();
                Logger2.info(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * @类名 FeedbackSubmitTask
     * @功能 意见反馈提交任务
     */
    public static class FeedbackSubmitTask extends MainExecutorTask<String, Void, String> {
        /**
         * Optional; when set, it gets one Message per submit, with what 0 on success or -1 on
         * failure and a text in obj.
         */
        public Handler resultHandler;
        private String content = "";

        @Override
        protected void onPreExecute() {
            submitDone = false;
            content = "";
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Expects three arguments: phone, feedback text, then the value sent as the type
                // field; fewer arguments, or any other exception, yields the empty string.
                content = params[2];
                String phone = params[0];
                String text = params[1];
                String response = sendFeedback(phone, text, content);
                return response;
            } catch (Exception exception) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Logger2.info("Robin", "反馈举报接口返回：" + s);
            // responseCode is the static field set inside sendFeedback; the empty string from a
            // thrown exception is not null, so it goes to the second branch.
            if(s != null && responseCode == 200) {
                Logger2.info(TAG, "上传问题描述成功");
            } else if(s != null){
                Logger2.info(TAG, "提交问题描述失败，请检查网络连接。");
            } else {
                Logger2.info(TAG, "请检查网络连接：问题描述提交失败");
            }
            // Set on every outcome so that onTick can proceed once the log upload is also done.
            submitDone = true;
            if (resultHandler != null) {
                Message message = resultHandler.obtainMessage();
                // Defaults to failure; only a body that parses and has no "error" key turns it
                // into success.
                message.what = -1;
                message.obj = "发送失败";
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject responseObject = new JSONObject(s);
                        // With an error object, what stays -1 and obj becomes its message ("" if
                        // absent): {"error":{"message":"busy"}} sends -1 with "busy", while
                        // {"result":1} sends 0.
                        if (responseObject.has("error")) {
                            JSONObject error = responseObject.optJSONObject("error");
                            if (error != null) {
                                error.optString("code");
                                String msg = error.optString("message");
                                message.obj = msg;

                            }
                        } else {
                            message.what = 0;
                            message.obj = "发送成功";
                        }

                    } catch (JSONException e) {
                        // Unparseable text keeps the failure defaults.
                        e.printStackTrace();
                    }

                }
                message.sendToTarget();
            }
        }

    }

    /**
     * 意见反馈接口
     * @param phone 手机号码
     * @param feedback 问题描述
     */
    public static String sendFeedback(final String phone, final String feedback, String type) {
        HttpURLConnection conn = null;
        OutputStreamWriter out = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            conn = HttpUtils.openConnection(ServerUrls.PIM_RPC_URL_LEGACY);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            // With 3 s timeouts, a slow network makes the call fail and return null instead of
            // blocking.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();

            out = new OutputStreamWriter(conn.getOutputStream());

            // Builds a JSON-RPC 2.0 request for method log/feedback; the device fields come from
            // the application context, not from the caller.
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();

            request.put("jsonrpc", "2.0");
            request.put("method", "log/feedback");
            params.put("feed", feedback);
            params.put("mobile", phone);
            params.put("type", type);
            params.put("from", ApplicationUtils2.getMobileChannel(App.getAppContext()));
            params.put("version", ApplicationUtils2.getVersionName(App.getAppContext()));
            params.put("brand", android.os.Build.BRAND);
            params.put("model", android.os.Build.MODEL);
            params.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));

            request.put("params", params);

            // The id is the digits of a random double after its leading "0.", e.g. 0.4821 gives
            // "4821".
            request.put("id", String.valueOf(Math.random()).substring(2));

            Logger2.warn("Robin", "意见反馈1 " + request);

            out.write(request.toString());

            // Closing the writer ends the request body before the response is read.
            out.close();

            is = conn.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] b = new byte[128];
            int l = is.read(b);
            // Stored in the static field for FeedbackSubmitTask.onPostExecute to read; it is
            // reached only after getInputStream and the first read succeed.
            responseCode = conn.getResponseCode();
            while (l >= 0) {
                if (l > 0) {
                    baos.write(b, 0, l);
                }
                l = is.read(b);
            }
            String ret = new String(baos.toByteArray(), "UTF-8");

            return ret;

        } catch (Exception e) {
            // Any failure returns null and leaves responseCode unchanged.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
