/*
 * Manages the home screen's function plug-ins, keeping their list in a local store through
 * PlugInDbManager. The network update posts a JSON-RPC request, parses the result with Gson into
 * PlugInCellEntity rows, replaces the stored rows, repositions two named entries and then notifies
 * registered listeners. Loading reads the rows whose flag is "on" into a static cache. A click on
 * a cell opens one of two kinds of screen: a built-in activity chosen by id, for ids above 9999
 * with no URL, or a browser page whose URL gets token, device id, version and channel parameters.
 * Screens that need a session are wrapped so that a user who is not logged in reaches the login
 * screen first.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.PrivacyPrefs;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.contacts.im.contacts.ContactsCheckActivity;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.enterpriseContact.utils.HttpUtils2;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.ui.QuickGroupSessionsActivity;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity;
import com.chinamobile.contacts.im.mobilecard.view.OneCardGroupAndSettingAc;
import com.chinamobile.contacts.im.privacyspace.InputPasswordActivity;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.FunctionIntroductionActivity;
import com.chinamobile.contacts.im.setting.SettingVoiceMailActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ProgressDialogHelper;
import com.chinamobile.contacts.im.view.BaseToast;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能插件管理类
 *
 */
public class PlugInManager {

    /**
     * Created lazily by getInstance and shared by every caller for the life of the process.
     */
    private static PlugInManager instance;
    /**
     * Written by setConfigLoaded, by finishUpdate and by the background task in setPlugInNotice.
     */
    private boolean configLoaded = false;
    private PlugInDbManager plugInStore;
    /**
     * Created on the first addListener call, so null means no listener has registered yet;
     * listeners are never removed here.
     */
    private ArrayList<OnPlugInsUpdatedListener> listeners;
    /**
     * Holds the configuration parsed from the last successful server response and is replaced on
     * each update.
     */
    private NetPlugInConfig netPlugInConfig;
    private Context context;
    /**
     * Static counter that gives each converted net plug-in an increasing order id starting at 100,
     * and it is never reset; an update with three plug-ins uses 100, 101 and 102, and the next
     * update starts at 103.
     */
    private static int nextOrderId = 100;
    /**
     * Gates the id 10 browser branch in onPlugInCellClick and starts false.
     */
    private static boolean netPlugInsEnabled = false;
    /**
     * Static list shared by every caller of loadPlugInCells; loadPlugInCells and clearCache empty
     * it in place, so a caller still holding the returned list sees it become empty.
     */
    private static List<PlugInCellEntity> cachedPlugInCells;
    /**
     * Public static flag that is reset to false whenever the plug-in with id 10000 is clicked.
     */
    public static boolean doNotDisturbEnabled = false;

    /**
     * Interface for callback used to notify plugins updated.
     */
    public interface OnPlugInsUpdatedListener {
        void onPlugInsUpdated();
    }

    /**
     * Listeners are appended with no duplicate check, so a listener added twice is called twice
     * per update.
     */
    public void addListener(OnPlugInsUpdatedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnPlugInsUpdatedListener>();
        }
        listeners.add(listener);
    }

    /**
     * Keeps the application context that getInstance passes, so the long-lived singleton never
     * holds an activity.
     */
    private PlugInManager(Context appContext) {
        context = appContext;
        plugInStore = PlugInDbManager.getInstance(appContext);
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each create an
     * instance.
     */
    public static synchronized PlugInManager getInstance() {
        if (instance == null) {
            instance = new PlugInManager(App.getAppContext());
        }

        return instance;
    }

    /**
     * 更新网络功能配置
     */
    public void updateNetPlugInsInBackground() {

        // Runs the blocking HTTP request off the calling thread, on the shared Main.executor.
        Main.executor.execute(new Runnable() {
            public void run() {

                updateNetPlugInsConfig();
            }
        });
    }

    /**
     * 更新网络功能配置
     */
    public void updateNetPlugInsConfig() {

        Logger2.v("long", "updateNetPlugInsConfig");

        // The flag is cleared before the request and set back to true only at the end of a fully
        // successful update, so any failure or an empty result leaves it false.
        LoginPrefs.setNetPlugInterface(context, false);

        String url = ServerUrls.pimRpcUrl;
        JSONObject jsonRequest = new JSONObject();
        JSONObject jsonparams = new JSONObject();

        try {
            jsonparams.put("from", ApplicationUtils2.getMobileChannel(context));
            jsonparams.put("version", ApplicationUtils2.getVersionName(context));
            jsonparams.put("client_id", ApplicationUtils2.getClientType());
            jsonparams.put("device_id", "fongs_x2");
            jsonparams.put("session", LoginPrefs.getSession(context));

            // A random request id is sent; the response id is not compared with it.
            jsonRequest.put("id", "" + new Random().nextLong());
            jsonRequest.put("jsonrpc", "2.0");
            jsonRequest.put("params", jsonparams);
            jsonRequest.put("method", "configure/plugin/get");

            Logger2.i("su", "--updateNetPlugInsConfig---------uri=" + url);
            String json;
            // Both branches produce the JSON text of the request; the instrumentation helper is
            // used for the JSONObject case.
            if (jsonRequest instanceof JSONObject) {
                json = NBSJSONObjectInstrumentation.toString((JSONObject) jsonRequest);
            } else {
                json = jsonRequest.toString();
            }
            // A blocking network call, so this method must not run on the main thread;
            // updateNetPlugInsInBackground arranges that.
            String response = HttpUtils2.postRequest(context, url, json);
            Logger2.i("su", "---" + response.toString());

            JSONObject jsonResponse = NBSJSONObjectInstrumentation.init(response);
            // getString throws JSONException when "result" is missing; the catch below then leaves
            // the store unchanged.
            String result = jsonResponse.getString("result");
            if (!TextUtils.isEmpty(result)) {

                Gson gson = new Gson();
                netPlugInConfig = gson.fromJson(result, NetPlugInConfig.class);
                List<PlugInCellEntity> netPlugInCellList = toPlugInCells(netPlugInConfig.getNetPlugInList());
                // The stored rows are replaced wholesale by the server list, so any earlier local
                // state of those rows is lost.
                plugInStore.deleteAll();
                plugInStore.insertPlugIns(netPlugInCellList);

                for (PlugInCellEntity plugInCellEntity : netPlugInCellList) {
                    // The entry with this name is given a local string resource as its name and
                    // moved to position 6; movePlugInCell reads the store, so this step must
                    // follow the insert above.
                    if ("\u4eb2\u60c5\u77ed\u53f7".equals(plugInCellEntity.getName())) {
                        // 本地还是用原来的名称
                        plugInStore.updateName(context.getString(R.string.contacts_home_group),
                                String.valueOf(plugInCellEntity.getId()));
                        movePlugInCell(6, plugInCellEntity);
                    }
                }

                // A second pass moves the entry with the other name to position 7, working on the
                // order the first pass already saved.
                for (PlugInCellEntity plugInCellEntity : netPlugInCellList) {
                    if ("\u548c\u591a\u53f7".equals(plugInCellEntity.getName())) {
                        movePlugInCell(7, plugInCellEntity);
                    }
                }

                // Listeners are called on the executor thread here, so any listener that touches
                // views must post to the main thread.
                finishUpdate();
                LoginPrefs.setNetPlugInterface(context, true);

            }
        } catch (JSONException e) {
            // Failures are only printed; listeners are not notified and the interface flag stays
            // false.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty server list yields an empty list, and the update then leaves the store
     * empty.
     */
    private List<PlugInCellEntity> toPlugInCells(List<NetPlugInEntity> netPlugInList) {
        List<PlugInCellEntity> plugInCells = new ArrayList<PlugInCellEntity>();
        if (netPlugInList != null && !netPlugInList.isEmpty()) {
            for (NetPlugInEntity entity : netPlugInList) {
                PlugInCellEntity plug = new PlugInCellEntity();
                plug.setId(Integer.valueOf(entity.getId()));
                // Every converted cell takes the next value of the static counter, so order ids
                // keep growing across updates.
                plug.setOrderId(nextOrderId++);
                plug.setName(entity.getName());
                plug.setIconUrl(entity.getIconLeft());
                plug.setUrl(entity.getUrl());
                plug.setFlag(entity.getFlag());
                plug.setPosition(entity.getPosition());
                plug.setDetail(entity.getDetail());
                // "Y" marks the cell as coming from the server configuration.
                plug.setIsNetPlug("Y");
                plug.setIconLeftNew(entity.getIconLeftNew());
                plug.setIconContact(entity.getIconContact());
                plugInCells.add(plug);
            }
        }
        return plugInCells;
    }

    /**
     * @return plugInCells
     * @函数名:loadPlugInCells
     * @描述：从数据库读取插件
     */
    public List<PlugInCellEntity> loadPlugInCells() {

        // 构造清空时，更新新功能类型
        plugInStore.getPlugIn(PlugInsManager.LOCAL_PLUG_IN_ID_ADD);
        // The yellow-page entry is renamed from one literal name to another only while it still
        // has the old name, and the change is saved so it happens once.
        PlugInCellEntity plugGuide = plugInStore.getPlugIn(PlugInsManager.LOCAL_PLUG_IN_ID_YELLOW_PAGE);

        if (plugGuide != null && "\u9ec4\u9875".equals(plugGuide.getName())) {
            plugGuide.setName("\u751f\u6d3b\u52a9\u624b");
            plugInStore.updatePlugIn(plugGuide, true);
        }

        // The previous list is emptied in place before the new one replaces it, so lists handed to
        // earlier callers become empty.
        if (cachedPlugInCells != null) cachedPlugInCells.clear();

        String flag = "on";
        // Only rows whose flag is "on" are returned and cached.
        cachedPlugInCells = plugInStore.getPlugInsByFlag(flag);
        return cachedPlugInCells;
    }

    /**
     * @param plugInCell
     * @函数名:updatePlugInCell
     * @描述：存储修改插件到sqllte
     */
    public void updatePlugInCell(PlugInCellEntity plugInCell) {
        // Store failures, and a null entity failing at toString, are printed and swallowed.
        try {
            Logger2.i("long", "updatePlugInCell entity = " + plugInCell.toString());
            plugInStore.updatePlugIn(plugInCell, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param value boolean
     * @函数名:setConfigLoaded
     * @描述：设置插件加载是否完成
     */
    public void setConfigLoaded(boolean value) {
        configLoaded = value;
    }

    /**
     * @函数名:finishUpdate
     * @描述：更新完成时候，通知调用者更新完成
     */
    private void finishUpdate() {
        // The upgraded flag is reset, so isPlugInsAvailable returns false after any update or
        // refresh.
        plugInStore.setUpgraded(false);
        configLoaded = true;

        // Listeners run in registration order, on whichever thread called finishUpdate.
        if (hasListeners()) {
            for (OnPlugInsUpdatedListener listener : listeners) {
                listener.onPlugInsUpdated();
            }
        }
    }

    /**
     * @return boolean
     * @函数名:hasListeners
     * @描述：是否有回调监听
     */
    private boolean hasListeners() {
        return listeners != null && listeners.size() > 0;
    }

    /**
     * @param context
     * @param plug    void
     * @函数名:onPlugInCellClick
     * @描述：当功能被点击,打开对应页面
     */
    public void onPlugInCellClick(final Context context, final PlugInCellEntity plug) {
        Logger2.i("long", "## onPlugInCellClick " + plug);

        Intent intent = null;

        // This branch builds the URL by appending "?token=...&endpointId=..." to the plug-in URL
        // as it stands, then wraps the intent for login.
        if (netPlugInsEnabled && plug.getId() == 10) {
            intent = new Intent(context, BrowserActivity.class);
            String token = ContactAccessor.getAuth(context).getToken();
            String deviceId = ApplicationUtils2.getSavedDeviceId(context);
            String url = plug.getUrl() + "?token=" + token + "&endpointId=" + deviceId;
            intent.putExtra("url", url);
            intent.putExtra("title", plug.getName());
            intent = wrapIntentForLogin(context, intent);
            Logger2.i("long", "network plug-in start, url = " + plug.getUrl());
        }

        // Built-in screens need an empty URL and an id above 9999; for example id 10002 with a
        // null URL opens ContactsCheckActivity, while the same id with a URL takes the web branch
        // below.
        if (plug != null && TextUtils.isEmpty(plug.getUrl()) && plug.getId() > 9999) {
            switch (plug.getId()) {
                case 10000:
                    // 这里初始化
                    doNotDisturbEnabled = false;
                    // The intercept notice flags are cleared before the screen opens.
                    MessagePrefs.setPluginIntercept(context, false);
                    MessagePrefs.setHasNewIntercept(context, false);
                    intent = new Intent(context, DonotDistrubeMainActivity.class);
                    break;

                case 10001:

                    // When a privacy password exists, the password screen is shown first;
                    // otherwise the privacy space opens directly.
                    if (PrivacyPrefs.hasPassword(context)) {
                        intent = new Intent(context, InputPasswordActivity.class);
                    } else {
                        intent = new Intent(context, PrivacySpaceActivity.class);
                    }
                    break;

                case 10002:
                    intent = new Intent(context, ContactsCheckActivity.class);
                    break;
                case 10003:

                    String token = ContactAccessor.getAuth(context).getToken();
                    String deviceId = ApplicationUtils2.getSavedDeviceId(context);
                    // "token=" is appended with no separator, so the separator has to be part of
                    // ServerUrls.activityUrl itself.
                    String url = ServerUrls.activityUrl + "token=" + token + "&endpointId=" + deviceId;
                    intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "\u53d1\u73b0");

                    break;
                case 10010:

                    // Only a statistic is recorded; intent stays null, so nothing is started at
                    // the end.
                    ClickStatistics.onEvent(this.context, "Conference_enter");

                    break;
                case 10005:

                    // openFunctionPage starts its own activity or toast, so intent stays null
                    // here.
                    openFunctionPage(context, null, 2);

                    break;
                case 10009: {

                    intent = new Intent(context, EnterpriseListActivity.class);
                    intent = wrapIntentForLogin(context, intent);
                }

                break;
                case 10006:

                    ClickStatistics.onEvent(this.context, "QuickSend_enter");

                    intent = new Intent(context, QuickGroupSessionsActivity.class);
                    // The application context is passed to the wrapper and used for the login
                    // check and for building the login intent.
                    intent = wrapIntentForLogin(this.context, intent);
                    break;

                case 10007:
                    ClickStatistics.onEvent(this.context, "VoiceMail_enter");

                    intent = new Intent(context, SettingVoiceMailActivity.class);
                    intent = wrapIntentForLogin(context, intent);
                    break;
                default:
                    break;
            }
        } else if (plug != null && plug.getUrl() != null) {

            // 统计和多号、亲情短号的点击
            if ("\u548c\u591a\u53f7".equals(plug.getName())) {
                // Clicks on the two named plug-ins are counted before their page opens.
                ClickStatistics.onEvent(this.context, "OneCard_enter");
            } else if ("\u4eb2\u60c5\u77ed\u53f7".equals(plug.getName())) {
                ClickStatistics.onEvent(this.context, "HomeGroup_enter");
            }

            // 网页的插件， 点击之后“NEW"消失，当NOTICE==on时
            if ("on".equals(plug.getNotice())) {
                // The notice is cleared on the executor, so the store write does not delay the
                // click.
                setPlugInNotice(plug.getId(), false);
            }

            // openPlugInUrl starts its own activity, so intent stays null and the block below does
            // nothing for web plug-ins.
            openPlugInUrl(context, plug);
        }

        if (intent != null) {
            try {
                // A failure to start the activity, such as no activity matching the intent, is
                // printed and ignored.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 打开功能推荐页面
     *
     * @param context
     * @param title   功能推荐标题
     * @param inType  调用来源（当前未使用）
     */
    public static void openFunctionPage(final Context context, String title, int inType) {
        // Users who are not logged in get the introduction screen instead; title may be null when
        // called from a click, and inType is never read.
        if (!LoginPrefs.isLoggedIn(context)) {
            Intent intent = new Intent().setClass(context, FunctionIntroductionActivity.class);
            intent.putExtra("loginSource", "simm_login");
            intent.putExtra("title", title);
            intent.putExtra("pluginType", 2);
            context.startActivity(intent);
            return;
        }
        if (!ApplicationUtils2.isNetworkAvailable(context)) {
            BaseToast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", 1000).show();
            return;
        }

        // Only users that VipClient reports as operator users continue, and they continue with
        // sub-phone loading turned on.
        if (VipClient.getInstance().isCmOperator(context)) {
            openOneCardPage(context, true);
        } else {
            BaseToast.makeText(context, "\u8be5\u4e1a\u52a1\u4ec5\u652f\u6301\u79fb\u52a8\u7528\u6237!", 2000).show();
        }
    }

    /**
     * 打开和多号页面
     *
     * @param flag 是否加载子号段
     */
    public static void openOneCardPage(Context context, boolean flag) {
        if (flag) {
            // The progress dialog stays up until the sub-phone load calls back, so navigateOneCard
            // reads the freshly saved load result.
            ProgressDialogHelper.getInstance().showProgress(context, "\u6b63\u5728\u52a0\u8f7d...");
            SubPhonesCache.getInstance().startLoadingSubPhones(new OneCardLoginController.OnLoadCompletedListener() {
                @Override
                public void onLoadCompleted(String vicePhones) {
                    ProgressDialogHelper.getInstance().dismissProgress();

                    navigateOneCard(context);
                }
            });
        } else {
            navigateOneCard(context);
        }
    }

    private static void navigateOneCard(Context context) {
        // The saved load result selects the screen: -1 opens the group page with an error message,
        // 0 opens the introduction, 1 opens the group page, and any other value opens nothing.
        if (LoginPrefs.getLoadSubPhoneResult(context) == -1) {
            Intent intent = new Intent(context, OneCardGroupAndSettingAc.class);
            intent.putExtra("LOAD_ERROR", "\u7528\u6237\u4fe1\u606f\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5!");
            intent.putExtra("title_name", context.getString(R.string.onecard_name));
            context.startActivity(intent);
        } else if (LoginPrefs.getLoadSubPhoneResult(context) == 0) {
            context.startActivity(new Intent(context, BusinessIntroductionActivity.class));
        } else if (LoginPrefs.getLoadSubPhoneResult(context) == 1) {
            Intent intent = new Intent(context, OneCardGroupAndSettingAc.class);
            intent.putExtra("title_name", context.getString(R.string.my_vicename));
            context.startActivity(intent);
        }
    }

    /**
     * @param context
     * @param plug
     * @函数名:openPlugInUrl
     * @描述：显示插件指定url，new intent
     */
    public void openPlugInUrl(Context context, final PlugInCellEntity plug) {
        // Both the network check and the toast use the application context rather than the context
        // passed in.
        if (!ApplicationUtils2.isNetworkAvailable(this.context)) {
            BaseToast.makeText(this.context, "\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", 1000).show();
            return;
        }

        Intent intent = null;
        String token = ContactAccessor.getAuth(context).getToken();
        String deviceId = ApplicationUtils2.getSavedDeviceId(context);
        String versionName = ApplicationUtils2.getVersionName(context);
        String from = ApplicationUtils2.getMobileChannel(context);
        String rawUrl = plug.getUrl();
        String url = "";
        try {
            // Splits at the first '#' and at the first '?', putting the added parameters before
            // any existing ones and keeping the fragment last; "p?a=1#f" becomes
            // "p?token=T&endpointId=D&version=V&from=F&a=1#f".
            if (rawUrl.contains("#")) {
                String[] urls = rawUrl.split("#", 2);
                if (urls[0].contains("?")) {// 有参数
                    String[] param = urls[0].split("[?]", 2);
                    // An empty query after '?' is dropped, so "p?#f" becomes
                    // "p?token=T&...&from=F#f" with no stray '&'.
                    if ("".equals(param[1])) {// "?"号后面没有参数
                        url =
                                param[0] + "?token=" + token + "&endpointId=" + deviceId + "&version=" + versionName
                                        + "&from=" + from + "#" + urls[1];
                    } else {
                        url =
                                param[0] + "?token=" + token + "&endpointId=" + deviceId + "&version=" + versionName
                                        + "&from=" + from + "&" + param[1] + "#" + urls[1];
                    }
                } else {
                    url =
                            urls[0] + "?token=" + token + "&endpointId=" + deviceId + "&version=" + versionName + "&from="
                                    + from + "#" + urls[1];
                }
            } else {
                // Without a fragment the same insertion applies: "p?a=1" becomes
                // "p?token=T&endpointId=D&version=V&from=F&a=1".
                if (rawUrl.contains("?")) {// 有参数
                    String param[] = rawUrl.split("[?]", 2);
                    url =
                            param[0] + "?token=" + token + "&endpointId=" + deviceId + "&version=" + versionName + "&from="
                                    + from + "&" + param[1];
                } else {
                    url =
                            rawUrl + "?token=" + token + "&endpointId=" + deviceId + "&version=" + versionName + "&from="
                                    + from;
                }
            }
        } catch (Exception e) {
            // If any split step throws, the parameters are appended to the raw URL unchanged.
            url = rawUrl + "?token=" + token + "&endpointId=" + deviceId + "&version=" + versionName + "&from=" + from;
        }
        // Users who are not logged in go to the login screen carrying the finished URL in
        // "plugins_intent_uri" instead of the browser.
        if (!LoginPrefs.isLoggedIn(context)) {
            intent = new Intent(context, SettingNewLoginMainActivity.class);
            intent.putExtra("plugins_intent_uri", url);
        } else {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", plug.getName());
        }
        context.startActivity(intent);
    }

    /**
     * When no user is logged in, the target intent is serialized with URI_INTENT_SCHEME into the
     * login intent's "plugins_intent_uri" extra; otherwise the target intent is returned
     * unchanged.
     */
    private Intent wrapIntentForLogin(Context context, Intent intent) {
        Intent loginIntent = new Intent(context, SettingNewLoginMainActivity.class);
        if (!LoginPrefs.isLoggedIn(context)) {
            loginIntent.putExtra("plugins_intent_uri", intent.toUri(Intent.URI_INTENT_SCHEME));
            return loginIntent;
        }
        return intent;
    }

    /**
     * @param plugId
     * @param value  void
     * @函数名:setPlugInNotice
     * @描述：     更新插件的提醒状态
     */
    public void setPlugInNotice(final int plugId, final boolean value) {
        // Once the executor is shut down the update is dropped without any error.
        if (!Main.executor.isShutdown()) {
            Main.executor.execute(new Runnable() {
                public void run() {
                    plugInStore.updateNotice(plugId, value);
                    // The loaded flag is set only after the notice write finishes.
                    setConfigLoaded(true);
                }
            });
        }
    }

    /**
     * @param position
     * @param plug     void
     * @函数名:movePlugInCell
     * @描述：  移动插件到新的位置
     */
    public void movePlugInCell(int position, PlugInCellEntity plug) {
        // Only acts when more than six enabled rows exist; with six or fewer, nothing is moved.
        List<PlugInCellEntity> list = plugInStore.getPlugInsByFlag("on");
        if (list.size() > 6) {
            // For position 6 the loop starts at index 5 and gives each row from there on order id
            // index+1, so 6, 7 and so on, but rows with order id 999 keep their value; the moved
            // plug then takes order id 5.
            int index = position - 1;
            final int curpos = position - 1;
            for (; index < list.size(); index++) {
                PlugInCellEntity plugInCell = list.get(index);
                if (plugInCell.getOrderId() != 999) {
                    plugInCell.setOrderId(index + 1);
                    plugInStore.updatePlugInState(plugInCell);
                }
            }
            plug.setOrderId(curpos);
            // The "on" notice marks the moved plug, and onPlugInCellClick clears it on the first
            // click.
            plug.setNotice("on");
            plugInStore.updatePlugInState(plug);
        }

    }

    /** Drops the cached list of enabled plug-ins; the next load reads the store again. */
    public void clearCache() {
        // Empties the shared list in place, so lists already returned by loadPlugInCells become
        // empty too.
        if (cachedPlugInCells != null) {
            cachedPlugInCells.clear();
        }
    }

    /**
     * Force refresh all plug-ins including build-in plug-ins.
     */
    public void refresh() {

        // Deletes the net plug-ins from the store, then finishUpdate resets the upgraded flag and
        // notifies listeners.
        plugInStore.deleteNetPlugIns(true);

        finishUpdate();
    }

    public List<PlugInCellEntity> getEnabledPlugIns() {
        String flag = "on";
        // Reads the store through getNetPlugInsByFlag and does not touch the cached list.
        return plugInStore.getNetPlugInsByFlag(flag);
    }

    public boolean isPlugInsAvailable() {
        // Reports the store's upgraded flag, which finishUpdate sets back to false.
        if (plugInStore.getUpgraded() == true) {

            return true;
        } else {
            return false;

        }

    }
}
