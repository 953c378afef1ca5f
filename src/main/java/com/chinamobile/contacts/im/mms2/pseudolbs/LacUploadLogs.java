/*
 * Records message data as one JSON object per line in two app-private log files and later uploads
 * each file to the RPC server. writeToFile appends through the static fileoutput stream and
 * isRepeatFromFile lets callers skip lines already logged. uploadUsingLogs runs on a background
 * executor: it reads a file into a JSONArray, posts it through uploadLogs and then deletes the
 * file or keeps it for a retry, depending on the reply. The retry counter lives in LacSP, and the
 * blackList entries in a successful reply update PseCommonUtils, ACache and LacSP.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.utils.HttpRequestUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LacUploadLogs {
    /**
     * Taken from the first getInstance caller; it supplies the files directory and the preference
     * lookups for the upload task.
     */
    private Context context;
    private static LacUploadLogs mInstance;
    /**
     * Uploaded first, with a retry counter; the file is removed only on success or when the retry
     * limit is reached.
     */
    public static String rubbishFileName = "weijizhan_sms.log";
    /**
     * Uploaded second; any non-empty reply deletes it, without looking at the content.
     */
    public static String sureRubbishFileName = "weijizhan_sms_cellid.log";
    /**
     * Shared by every caller; each writeToFile opens a new append stream and assigns it here.
     */
    public static FileOutputStream fileoutput;
    /**
     * Written by the background task and holds the latest raw server reply; each file's upload
     * overwrites it.
     */
    private String result;
    public static final String SEPARATOR = "|";

    private LacUploadLogs(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton without synchronization; the first caller's context is kept for the life of
     * the process.
     */
    public static LacUploadLogs getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new LacUploadLogs(mContext);
        }
        return mInstance;
    }

    private static void openLocalFile(Context context, String logName) {
        // Both the log files and the paths built elsewhere here resolve to context.getFilesDir()
        // plus the bare name.
        File file = new File(context.getFilesDir() + "/" + logName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                // Returning here leaves fileoutput unchanged, so the next write goes to whatever
                // stream was opened before.
                return;
            }
        }
        try {
            // Append mode keeps earlier lines, so each call adds to the file instead of truncating
            // it.
            fileoutput = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends value plus a newline. Nothing is written while the PBS message switch is off. If the
     * file cannot be created, the previous stream, or null, is used.
     */
    public static void writeToFile(Context context, String value, String filename) {
        if (!SideBarPrefs.getPbsMessageOpen(context)) {
            return;
        }
        openLocalFile(context, filename);
        try {
            // getBytes uses the platform default charset, and readLogsFromFile reads the lines
            // back with FileReader.
            fileoutput.write(value.getBytes());
            fileoutput.write("\n".getBytes());
            fileoutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void doDeleteFile(String name) {
        File file = new File(context.getFilesDir() + "/" + name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Runs on Main.executor. Uploads the first log file and deletes it on success or after the
     * retry limit, then uploads the cellid file and deletes it on any non-empty reply.
     */
    public void uploadUsingLogs() {
        FeiliaoLogger.logError("su", "uploadUsingLogs" + Main.executor);
        Main.executor.execute(new Runnable() {
            public void run() {
                // Null here means the file is missing or a line failed to parse; either way the
                // upload is skipped and the file stays.
                JSONArray jsonArray = readLogsFromFile(rubbishFileName);
                if (jsonArray != null && jsonArray.length() > 0) {
                    Random r = new Random();
                    // A random int serves as the JSON-RPC request id; the reply is not checked
                    // against it.
                    String id = r.nextInt() + "";
                    result = uploadLogs(jsonArray, id);
                    String successResult = null;
                    // A null or empty reply touches neither the file nor the retry counter, so the
                    // same records are sent on the next run.
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject resultObject = NBSJSONObjectInstrumentation.init(result);
                            if(!resultObject.isNull("result")) {
                                // The "result" field is itself a JSON string, so it is parsed a
                                // second time to read the nested "result" flag.
                                JSONObject successObj = NBSJSONObjectInstrumentation.init(resultObject.getString("result"));
                                // successResult stays null when "result" is absent, and the reply
                                // is then treated as a failure.
                                successResult = successObj.optString("result");
                            }
                            if ("1".equals(successResult)) {
                                FeiliaoLogger.logError("su", "successResult---->" + successResult);
                                Logger2.info("su", "successResult---->" + successResult);
								
						if(!resultObject.isNull("blackList")){
                                JSONArray addBlackList = resultObject.getJSONArray("blackList");
                                for (int i = 0; i < addBlackList.length(); i++) {
                                    JSONObject object = addBlackList.getJSONObject(i);
                                    // Only entries whose status is "1" are saved, and only while
                                    // the PBS upload switch is on; every other status removes the
                                    // msgId.
                                    if(!object.isNull("status") && "1".equals(object.getString("status"))){
                                    if (!object.isNull("msgId"))
										 if (SideBarPrefs.getPbsUploadOpen(context)) {
                                           PseCommonUtils.saveByMsgId(object.getString("msgId"));
										   ACache.get(context).put("msgId",object.getString("msgId"));
									        FeiliaoLogger.logError("su", "saveSmsModelmsgId---->" + object.getString("msgId"));
                                            Logger2.error("su", "saveSmsModelmsgId---->" + object.getString("msgId"));
									}
                                } else {
                                        // getString throws JSONException when msgId is absent. The
                                        // catch below then skips both the deletion and the counter
                                        // reset.
                                        PseCommonUtils.removeByMsgId(object.getString("msgId"));
                                    }
                                }
							} else {
                              // A successful reply without blackList clears the stored temporary
                              // msgId.
                              LacSP.saveTempMsgId(context,"");
                                }
                                // On success the uploaded records are dropped and the retry count
                                // starts again from 0.
                                doDeleteFile(rubbishFileName);
                                LacSP.saveMMSUpdateTimes(context, 0);
                            } else if (LacSP.getMMSUpdateTimes(context) >= 3) {
                                doDeleteFile(rubbishFileName);
                                LacSP.saveMMSUpdateTimes(context, 0);
                            } else {
                                LacSP.saveMMSUpdateTimes(context, LacSP.getMMSUpdateTimes(context) + 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs whatever the outcome of the first upload, so one file's failure does not
                // hold back the other.
                JSONArray sureArray = readLogsFromFile(sureRubbishFileName);
                if (sureArray != null && sureArray.length() > 0) {
                    Random r = new Random();
                    String id = r.nextInt() + "";
                    result = uploadLogs(sureArray, id);
                    if (result != null && !"".equals(result)) {
                        doDeleteFile(sureRubbishFileName);
                    }
                }
            }

        });
    }

    /**
     * Each line must be one JSON object. A missing file or any unparsable line returns null, and
     * the caller then skips the upload.
     */
    private JSONArray readLogsFromFile(String name) {
        BufferedReader buffer = null;
        JSONArray jArray = new JSONArray();
        try {
            String pathDir = context.getFilesDir() + "/" + name;
            File local_contacts = new File(pathDir);
            if(!local_contacts.exists()){
                return null;
            }
            // Read with the default charset, matching the bytes written by writeToFile.
            FileReader read = new FileReader(local_contacts);
            buffer = new BufferedReader(read);
            String line;
            while ((line = buffer.readLine()) != null) {
                // The JSONObject constructor also throws on a blank line, so a single empty or
                // truncated line makes the whole read return null.
                jArray.put(new JSONObject(line));
            }
            buffer.close();
            // Setting buffer to null stops the finally block from closing it a second time.
            buffer = null;
            return jArray;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Plain substring match per line, so value also matches inside a longer field. Read errors
     * count as not repeated.
     */
    public static boolean isRepeatFromFile(Context context, String filename, String value) {
        BufferedReader buffer = null;
        JSONArray jArray = new JSONArray();
        try {
            File local_contacts = new File(context.getFilesDir() + "/" + filename);
            if(!local_contacts.exists()){
                return false;
            }
            buffer = new BufferedReader(new FileReader(local_contacts));
            String line = "";
            while ((line = buffer.readLine()) != null) {
                // For example, the value "123" also matches a line that contains "91234".
                if (line.contains(value)) {
                    buffer.close();
                    buffer = null;
                    return true;
                }
            }
            // Reaching the end without a match means the value is not yet in the file.
            buffer.close();
            buffer = null;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Builds the JSON-RPC 2.0 body with the log records under params.condition and posts it
     * gzipped. Returns the raw reply string.
     */
    private String uploadLogs(JSONArray arr, String id) {
        FeiliaoLogger.logError("su", "uploadLogs");
        JSONObject postBody = null;
        try {
            postBody = new JSONObject();
            // The id comes from uploadUsingLogs as a random int in string form.
            postBody.put("id", id);
            postBody.put("jsonrpc", "2.0");
            postBody.put("method", "fakemessage/basestation/add");
            JSONObject params = new JSONObject();
            // The server receives these params keys exactly as they are spelled here, so renaming
            // one changes the request.
            params.put("client_id", "4");
            params.put("from", (Object)ApplicationUtils2.getMobileChannel(App.getAppContext()));
            params.put("vesrsion", (Object)ApplicationUtils2.getVersionName(App.getAppContext()));
            params.put("device_id", (Object)ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
            // The array holds every line read from one log file, in file order.
            params.put("condition", (Object)arr);
            postBody.put("params", params);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // If building the body threw, postBody is still the partly filled object, not null.
        FeiliaoLogger.logInfo("su", "uploadLogs--->" + postBody.toString());
        // The reply can be null or empty, and both callers check for that before they parse it or
        // delete anything.
        String result = HttpRequestUtils.postGzipForString(ServerUrls.pimRpcUrl, postBody.toString());
        FeiliaoLogger.logError("su", "返回结果---》》" + result);
        return result;
    }
}
