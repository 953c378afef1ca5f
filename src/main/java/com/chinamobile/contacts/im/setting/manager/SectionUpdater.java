/*
 * Keeps two pieces of server data current in the background: the side-bar advert kept in
 * SideBarPrefs, and a phone-number section file saved as phonelocate.txt in the app's files
 * directory. fetchSideAdvert and updatePhoneSection each return early when there is no network,
 * then post a request through MultiCallApi on Main.executor and parse the JSON reply. When the
 * server returns a data URL, updatePhoneSection calls downloadPhoneSection on that same worker
 * thread, and that method streams the body into saveFile. The stored version and update time
 * change only after saveFile reports a non-empty written file, so a failed download is tried again
 * on the next call.
 */
package com.chinamobile.contacts.im.setting.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.setting.model.SettingPlaceholder;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SectionUpdater {
    /**
     * Needs both a network and a logged-in user. The request runs on Main.executor, so the caller
     * returns at once, and the captured context is used for prefs once the reply arrives.
     */
    public static void fetchSideAdvert(final Context context) {
        try {
            if (!ApplicationUtils2.isNetworkAvailable(context)) {
                return;
            }

            if (!LoginPrefs.isLoggedIn(context)) {
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String api = "advert/side";
                    Map<String, Object> params = new HashMap<String, Object>();
                    String session = LoginPrefs.getSession(context);
                    params.put("session", session);

                    String deviceId = ApplicationUtils2.getDeviceIdOnly(context);
                    params.put("imei", deviceId);

                    String response = MultiCallApi.postJsonWithParams(context, api, params);
                    // An empty or null reply leaves the stored advert untouched.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(response);
                        boolean hasJsonObject = json.has("result");
                        // Only a reply with a "result" key changes prefs. A reply without one goes
                        // to the else branch, which stores nothing.
                        if (hasJsonObject) {
                            JSONObject result = json.optJSONObject("result");
                            // A "result" that is not an object clears all four advert prefs and
                            // posts no event.
                            if (result == null) {
                                SideBarPrefs.setBigNetworkJson(context, "");
                                SideBarPrefs.setBigNetworkSwitch(context, false);
                                SideBarPrefs.setBigNetworkTitle(context, "");
                                SideBarPrefs.setBigNetworkUrl(context, "");
                                return;
                            }

                            JSONArray adList = result.optJSONArray("adList");
                            // The whole reply, not just adList, is stored as the JSON. Switch,
                            // title and url are reset first, so they stay off unless an entry
                            // qualifies.
                            if (adList != null && adList.length() > 0) {
                                SideBarPrefs.setBigNetworkJson(context, json.toString());
                                SideBarPrefs.setBigNetworkSwitch(context, false);
                                SideBarPrefs.setBigNetworkTitle(context, "");
                                SideBarPrefs.setBigNetworkUrl(context, "");

                                // The first entry with a non-empty title and url and feitingAdv
                                // equal to "1" wins. Example: with
                                // [{title:"A",url:"",feitingAdv:"1"},{title:"B",url:"u",feitingAdv:"1"}],
                                // A is skipped for its empty url, so "B" and "u" are stored with
                                // the switch on.
                                for (int i = 0; i < adList.length(); i++) {
                                    JSONObject ad = adList.optJSONObject(i);
                                    String title = ad.optString("title");
                                    String url = ad.optString("url");
                                    String feitingAdv = ad.optString("feitingAdv");
                                    if (!TextUtils.isEmpty(title)
                                            && !TextUtils.isEmpty(url) && "1".equals(feitingAdv)) {
                                        SideBarPrefs.setBigNetworkSwitch(context, true);
                                        SideBarPrefs.setBigNetworkTitle(context, title);
                                        SideBarPrefs.setBigNetworkUrl(context, url);
                                        break;
                                    }
                                }
                                // Posted on this branch whether or not any entry qualified, so
                                // subscribers re-read the prefs after any non-empty list.
                                EventBus.getDefault().post(new SettingPlaceholder());
                            } else {
                                // An absent or empty adList clears the prefs without posting an
                                // event.
                                SideBarPrefs.setBigNetworkJson(context, "");
                                SideBarPrefs.setBigNetworkSwitch(context, false);
                                SideBarPrefs.setBigNetworkTitle(context, "");
                                SideBarPrefs.setBigNetworkUrl(context, "");
                            }
                        } else {
                            boolean hasError = json.has("error");
                        }
                    } catch (Exception e) {
                        LogUtils.info("gyptest", "bigNetAdvertSide e=" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };
            Main.executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The day is counted from the time stored after the last saved download, not from the last
     * attempt, so failed attempts are not throttled.
     */
    public static void updatePhoneSection(final Context context) {
        try {
            if (!ApplicationUtils2.isNetworkAvailable(context)) {
                return;
            }

            long getSectionTime = DialerPrefs.getPhoneSectionUpdateTime(context);
            // 24 * 3600 * 1000 = 86,400,000 ms. For example, if the last save was 10 hours ago,
            // the difference is 36,000,000, so the method returns before any request.
            if (System.currentTimeMillis() - getSectionTime < 24 * 3600 * 1000) {
                LogUtils.info("gyptest", "getPhoneSectionUpdateTime < 24");
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String api = "phone/section/update";
                    Map<String, Object> params = new HashMap<String, Object>();
                    String currentVersion = DialerPrefs.getPhoneSectionUpdateVersion(context);
                    // The stored version is sent so the server can decide whether newer data
                    // exists. A reply with an empty data_url means there is nothing to download.
                    params.put("current_data_version", currentVersion);

                    String response = MultiCallApi.postJsonWithParams(context, api, params);
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(response);
                        boolean hasJsonObject = json.has("result");
                        if (hasJsonObject) {
                            JSONObject result = json.optJSONObject("result");
                            if (result == null) {
                                return;
                            }

                            String dataVersion = result.optString("data_version");
                            String dataUrl = result.optString("data_url");
                            if (!TextUtils.isEmpty(dataUrl)) {
                                // Runs synchronously on the executor thread that got the reply.
                                downloadPhoneSection(context, dataUrl, dataVersion);
                            }
                        } else {
                            boolean hasError = json.has("error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Main.executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL with a 30 s connect timeout and a 40 s read timeout, then hands the body
     * stream to saveFile. Any exception is logged and leaves the stored version and time
     * unchanged.
     */
    public static void downloadPhoneSection(final Context context, String url, final String dataVersion) {
        try {
            long time = System.currentTimeMillis();
            HttpURLConnection connection = HttpUtils.openConnection(url);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(40000);
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            String fileNamePath = context.getFilesDir().toString();
            LogUtils.info("gyptest", "downPhoneSection fileNamePath=" + fileNamePath);
            // Version and time are written together only on success, so the 24-hour wait in
            // updatePhoneSection starts after a good file.
            if (saveFile(fileNamePath, inputStream, "phonelocate.txt")) {
                DialerPrefs.setPhoneSectionUpdateVersion(context, dataVersion);
                DialerPrefs.setPhoneSectionUpdateTime(context, System.currentTimeMillis());
            }
        } catch (Exception e) {
            LogUtils.info("gyptest", "downPhoneSection e:" + e.getMessage());
        }
    }

    /**
     * Returns true only when the stream was copied in full and the resulting file is non-empty.
     * Any existing file with that name is replaced first.
     */
    private static boolean saveFile(String dirPath, InputStream in, String fileName) {
        File file;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = new File(dir.getAbsolutePath(), fileName);
            // Deleting before creating means the new file starts empty instead of keeping bytes
            // from an older, longer copy. If the file cannot be written, false is returned before
            // the stream is read.
            file.delete();
            file.createNewFile();
            if (!file.canWrite()) {
                return false;
            }

            LogUtils.info("gyptest", "file download: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        FileOutputStream out = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                out = new FileOutputStream(file);

                // Copies in chunks of at most 8192 bytes until read returns -1. For example, a
                // 20,000-byte body could arrive as 8192, 8192 and 3616 bytes.
                int len = in.read(buffer);
                while (len != -1) {
                    out.write(buffer, 0, len);
                    len = in.read(buffer);
                }

                out.flush();
                LogUtils.info("gyptest", "down phonefile file.size=" + file.length());
                // A zero-length body counts as failure, so the recorded version and time stay
                // unchanged.
                if (file.length() > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // a failed close makes the whole save count as failed
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
