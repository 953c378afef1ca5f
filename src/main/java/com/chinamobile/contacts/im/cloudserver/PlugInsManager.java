/*
 * Manages the plugin grid entries shown to the user, held in a database reached through
 * PlugInDbManager, and opens the screen each entry leads to. updateNetPlugInsConfig fetches the
 * server plugin list as a JSON-RPC call, converts it with netPlugIn2PlugInCell, replaces the
 * stored rows and moves the two named plugins into set slots with setPlugInLoc. The getters then
 * read entries back by their on/off flag. onPlugInCellClick sends ids above LOCAL_PLUG_FLAG with
 * no URL to built-in activities, and URL entries to toWebPage, which appends session parameters.
 * Changes reach the UI through the needRefreshed flag, which callers poll, and through
 * DataChangeListener callbacks. The one shared instance is built lazily from the application
 * context.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.MobileConfigStore;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.contacts.ContactsCheckActivity;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.enterpriseContact.utils.HttpUtils2;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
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
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.BitmapUtils;
import com.chinamobile.contacts.im.utils.ProgressDialogHelper;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.vip.VipClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理类
 */
public class PlugInsManager {

    public static final String PLUG_TO_MES = "2";
    public static final String PLUG_TO_CONTACT = "1";
    /**
     * Threshold that splits built-in plugins from server plugins: an entry whose id is above this
     * and whose URL is empty is handled by the local switch in onPlugInCellClick.
     */
    public static final int LOCAL_PLUG_FLAG = 9999;
    //免打扰
    public static final int LOCAL_PLUG_IN_ID_ANTI_DISTURBE = 10000;
    //私密空间
    public static final int LOCAL_PLUG_IN_ID_PRIVACY_SPACE = 10001;
    //联系人整理
    public static final int LOCAL_PLUG_IN_ID_REPEAT_CONTACT = 10002;
    //发现
    public static final int LOCAL_PLUG_IN_ID_FIND = 10003;
    //生活助手
    public static final int LOCAL_PLUG_IN_ID_YELLOW_PAGE = 10004;
    //和多号
    public static final int LOCAL_PLUG_IN_ID_ONE_CARD = 10005;
    //群发助手
    public static final int LOCAL_PLUG_IN_ID_QUICK_SEND = 10006;
    //语音信箱
    public static final int LOCAL_PLUG_IN_ID_VOICE_MAIL = 10007;
    //校友圈
    public static final int LOCAL_PLUG_IN_ID_ALUMNI = 10008;
    //企业圈
    public static final int LOCAL_PLUG_IN_ID_ENTERPRISE = 10009;
    //会议
    public static final int LOCAL_PLUG_IN_ID_CONFERENCE = 10010;
    public static final int LOCAL_PLUG_IN_ID_ADD = 10100;//本地新增

    /**
     * Extra key under which a pending destination (a web URL or an intent: URI) is handed to the
     * login screen, so the user can be sent on after signing in.
     */
    public static final String PLUG_IN_INTENT_URI = "plugins_intent_uri";

    //可见插件的标记
    public static final String visibleFlag = "on";

    //网厅新增插件启动时的序号
    private static int NET_PLUG_IN_ORDER_ID_START = 100;

    //设置插件时序号
    public static final int ORDER_ID_CONFERENCE = 9;
    /**
     * ORDER_ID__ANTI_DISTRUBE is 0, so the anti-disturb entry takes the first slot in the same
     * order-id scale that server plugins start at 100 in.
     */
    public static final int ORDER_ID_VOICE_MAIL = 6;
    public static final int ORDER_ID_ONE_CARD = 5;
    public static final int ORDER_ID__ANTI_DISTRUBE = 0;

    //亲情短号插件名称
    public static final String homeGroup = "亲情短号";
    //和多号插件名称
    public static final String oneCard = "和多号";
    /**
     * Every query and update in this class goes through this database helper; the class itself
     * keeps no copy of the rows except mList.
     */
    private PlugInDbManager mDbManager;
    /**
     * Lazily created singleton; see getInstance.
     */
    private static PlugInsManager instance = null;
    /**
     * Poll-style dirty flag. It is set true by notifyDataChanged and by every background database
     * write, and it is only cleared when a caller passes false to needRefreshPlugInData.
     */
    private boolean needRefreshed = false;
    private Context mContext;
    /**
     * Listener list created on first add; null until then, which is why hasDataChangeListner
     * checks for null before iterating.
     */
    private ArrayList<DataChangeListener> mDataChangeListenerList;
    /**
     * Last configuration parsed from the server; it is overwritten on each successful refresh.
     */
    private NetPlugInConfig mNetPlugInConfig;
    /**
     * Static list reused by getVisiblePlugInList; each call clears the previous list before
     * replacing it, so a list returned earlier becomes empty.
     */
    private static List<PlugInCellEntity> mList;

    /**
     * 是否为Vnet版本
     */
    private static boolean isVnetVersion = false;

    /**
     * Private so getInstance is the only way in; the context given is the application context,
     * which outlives any activity.
     */
    private PlugInsManager(Context context) {

        mContext = context;
        mDbManager = PlugInDbManager.getInstance(mContext);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per change.
     */
    public void addDataChangeListener(DataChangeListener listener) {
        if (mDataChangeListenerList == null) {
            mDataChangeListenerList = new ArrayList<DataChangeListener>();
        }
        mDataChangeListenerList.add(listener);
    }

    public void removeDataChangeListener(DataChangeListener listener) {
        if (hasDataChangeListner()) {
            mDataChangeListenerList.remove(listener);
        }
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two managers.
     */
    public static synchronized PlugInsManager getInstance() {
        if (instance == null) {
            instance = new PlugInsManager(App.getAppContext());
        }
        return instance;
    }

    public void UpdatePlugInsConfig() {
    }

    /**
     * Runs the network refresh on the shared Main.executor, because updateNetPlugInsConfig
     * performs a blocking HTTP post.
     */
    public void asyncUpdateNetPlugInsConfig() {
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                updateNetPlugInsConfig();
            }
        });
    }

    /**
     * Blocking refresh of server plugins. The service status is stored as false first and only set
     * true after every step succeeds, so any exception leaves it false. Every exception is caught
     * and printed rather than passed to the caller.
     */
    public void updateNetPlugInsConfig() {
        LogUtils.info("long","updateNetPlugInsConfig");
        LoginInfoSP.saveNetPlugServiceStatus(mContext, false);
        JSONObject params = new JSONObject();
        JSONObject paramContent = new JSONObject();
        try {
            paramContent.put("from", ApplicationUtils.getChannel(mContext));
            paramContent.put("version", ApplicationUtils.getVersionName(mContext));
            paramContent.put("client_id", ApplicationUtils.getClientId());
            paramContent.put("device_id", "fongs_x2");
            paramContent.put("session", LoginInfoSP.getSession(mContext));

            // The random long serves as the JSON-RPC request id; the response id is not checked
            // against it.
            params.put("id", "" + new Random().nextLong());
            params.put(
                    "jsonrpc", "2.0"
            );
            params.put("params", paramContent);
            params.put("method", "configure/plugin/get");
            LogUtils.d("su","--updateNetPlugInsConfig---------uri=" + AppConfig.PLUGIN_CONFIG_URL);
            String response = HttpUtils2.postRequest(
                    mContext, AppConfig.PLUGIN_CONFIG_URL, params.toString());
            // A null response throws here and is caught below, so no stored rows are touched in
            // that case.
            LogUtils.d("su","---" + response.toString());
            JSONObject result = new JSONObject(response);
            // getString throws JSONException when the reply has no result member (for example an
            // error reply), which ends the refresh before deleteAll runs.
            String resultContent = result.getString("result");

            if (!TextUtils.isEmpty(resultContent)) {
                mNetPlugInConfig = new Gson().fromJson(resultContent, NetPlugInConfig.class);

                // Conversion happens before deleteAll, so a non-numeric plugin id, which throws in
                // netPlugIn2PlugInCell, aborts the refresh with the old rows still stored.
                final List<PlugInCellEntity> list = netPlugIn2PlugInCell(mNetPlugInConfig.getNetPlugInList());
                // Stored rows are cleared and then the converted list is inserted; the slot moves
                // below read the freshly inserted rows back through setPlugInLoc.
                mDbManager.deleteAll();
                //保存网络插件
                mDbManager.insertPlugIns(list);
                for (PlugInCellEntity plugInCellEntity : list) {
                    if (homeGroup.equals(plugInCellEntity.getName())) {
                        // The stored row for the family short-number plugin is renamed to the
                        // localized string resource, and the entry is then pinned to slot 6 (order
                        // id 5).
                        mDbManager.updateName(mContext.getString(R.string.contacts_home_group), String.valueOf(plugInCellEntity.getId()));
                        setPlugInLoc(6, plugInCellEntity);
                    }
                }

                for (PlugInCellEntity localPlugInCell : list) {
                    if (oneCard.equals(localPlugInCell.getName())) {
                        // The one-card plugin is pinned to slot 7 (order id 6). Because this runs
                        // after the home-group move, it is placed against the order ids that move
                        // already wrote.
                        setPlugInLoc(7, localPlugInCell);
                    }
                }
                // Listeners are called on the executor thread when the refresh came through
                // asyncUpdateNetPlugInsConfig, so UI listeners must post to the main thread
                // themselves.
                notifyDataChanged();
                LoginInfoSP.saveNetPlugServiceStatus(mContext, true);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps server entries one to one onto grid cells marked as network plugins. A null or empty
     * input gives an empty list, never null.
     */
    private List<PlugInCellEntity> netPlugIn2PlugInCell(List<NetPlugInEntity> netPlugInList) {
        List<PlugInCellEntity> plugInCellList = new ArrayList<PlugInCellEntity>();
        if (netPlugInList != null && !netPlugInList.isEmpty()) {
            for (NetPlugInEntity plugInEntity : netPlugInList) {
                PlugInCellEntity plugEntity = new PlugInCellEntity();
                // Integer.valueOf throws NumberFormatException for a non-numeric id, and this
                // stops the whole conversion.
                plugEntity.setId(Integer.valueOf(plugInEntity.getId()));
                // The counter is static and is never reset, so order ids keep climbing across
                // refreshes: three plugins get 100, 101 and 102 the first time, and 103, 104 and
                // 105 on the next refresh in the same process.
                plugEntity.setOrderId(NET_PLUG_IN_ORDER_ID_START++);
                plugEntity.setName(plugInEntity.getName());
                plugEntity.setIconUrl(plugInEntity.getIconLeft());
                plugEntity.setUrl(plugInEntity.getUrl());
                plugEntity.setFlag(plugInEntity.getFlag());
                plugEntity.setPosition(plugInEntity.getPosition());
                plugEntity.setDetail(plugInEntity.getDetail());
                plugEntity.setIsNetPlug("Y");
                plugEntity.setIconLeftNew(plugInEntity.getIconLeftNew());
                plugEntity.setIconContact(plugInEntity.getIconContact());
                plugInCellList.add(plugEntity);
            }
        }
        return plugInCellList;
    }

    /**
     * Returns the rows whose flag is "on". Before reading, it renames a stored yellow-page entry
     * still called 黄页 to 生活助手 and writes that rename back, so older stored names are migrated on
     * first read.
     */
    public List<PlugInCellEntity> getVisiblePlugInList() {
        if (mDbManager.getPlugIn(LOCAL_PLUG_IN_ID_ADD) == null) {
        }
        PlugInCellEntity plugInCellEntity = mDbManager.getPlugIn(LOCAL_PLUG_IN_ID_YELLOW_PAGE);
        if (plugInCellEntity != null && "黄页".equals(plugInCellEntity.getName())) {
            plugInCellEntity.setName("生活助手");
            mDbManager.updatePlugIn(plugInCellEntity, true);
        }
        // The earlier list is cleared in place before it is replaced, so any caller still holding
        // the list returned last time sees it empty.
        if (mList != null) {
            mList.clear();
        }
        mList = mDbManager.getPlugInsByFlag(visibleFlag);
        return mList;
    }

    public List<PlugInCellEntity> getInvisiblePlugInList() {
        List<PlugInCellEntity> list = new ArrayList<PlugInCellEntity>();
        // Rows flagged "off" are the hidden plugins; this is the counterpart of visibleFlag.
        list = mDbManager.getPlugInsByFlag("off");
        LogUtils.d("long", "getInvisiblePlugInList list = " + list);
        return list;
    }

    /**
     * Any exception is printed and swallowed, including the NullPointerException from a null
     * entity in the log line, so callers get no failure signal.
     */
    public void updatePlugInCell(PlugInCellEntity entity) {
        try {
            LogUtils.d("long", "updatePlugInCell entity = " + entity.toString());
            mDbManager.updatePlugIn(entity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void needRefreshPlugInData(boolean flag) {
        needRefreshed = flag;
    }

    /**
     * Marks the database as not upgraded (read back by isDbUpdated), raises the refresh flag and
     * calls each listener in insertion order on the current thread.
     */
    private void notifyDataChanged() {
        mDbManager.setUpgraded(false);
        needRefreshed = true;
        if (hasDataChangeListner()) {
            for (DataChangeListener listener : mDataChangeListenerList) {
                listener.onDataChanged();
            }
        }
    }

    private boolean hasDataChangeListner() {
        return mDataChangeListenerList != null && mDataChangeListenerList.size() > 0;
    }

    public boolean getPlugInDataRefreshState() {
        return needRefreshed;
    }

    /**
     * Decodes a drawable resource into a bitmap and encodes it as a Base64 string through
     * BitmapUtils.
     */
    private String drawableId2String(final int drawableResId) {
        return BitmapUtils.toBase64(BitmapFactory.decodeResource(mContext.getResources(), drawableResId));
    }

    protected void initLocalPlugInsState(NetPlugInConfig config) {
        List<NetPlugInEntity> plugs = new ArrayList<NetPlugInEntity>();
        NetPlugInEntity en1 = new NetPlugInEntity("1", "antiDisturb", "", "", config.getAlumni(), "", "", "", "");
        plugs.add(en1);
        NetPlugInEntity en2 = new NetPlugInEntity("2", "privateSpace", "", "", config.getPrivateSpace(), "", "", "", "");
        plugs.add(en2);
        NetPlugInEntity en3 = new NetPlugInEntity("3", "contactArrange", "", "", config.getContactArrange(), "", "", "", "");
        plugs.add(en3);
        NetPlugInEntity en4 = new NetPlugInEntity("4", "find", "", "", config.getFind(), "", "", "", "");
        plugs.add(en4);
        NetPlugInEntity en5 = new NetPlugInEntity("5", "fastSend", "", "", config.getFastSend(), "", "", "", "");
        plugs.add(en5);
        NetPlugInEntity en6 = new NetPlugInEntity("6", "alumni", "", "", config.getAlumni(), "", "", "", "");
        plugs.add(en6);
        NetPlugInEntity en7 = new NetPlugInEntity("7", "funcManage", "", "", config.getFuncManage(), "", "", "", "");
        plugs.add(en7);
        NetPlugInEntity en8 = new NetPlugInEntity("8", "adc", "", "", config.getAdc(), "", "", "", "");
        plugs.add(en8);
        NetPlugInEntity en9 = new NetPlugInEntity("9", "vMail", "", "", config.getVMail(), "", "", "", "");
        plugs.add(en9);
        NetPlugInEntity en10 = new NetPlugInEntity("11", "vContactAH", "", "", config.getVContactAH(), "", "", "", "");
        plugs.add(en10);
    }

    /**
     * Builds the same browser intent as the find plugin case in onPlugInCellClick. FIND_URL is
     * concatenated straight onto "token=", so it must already end with the query separator.
     */
    public Intent getMarketingIntent() {
        String token = ContactAccessor.getAuth(mContext).getToken();
        String endpointId = ApplicationUtils.getUUID(mContext);

        String content = AppConfig.FIND_URL + "token=" + token + "&endpointId=" + endpointId;
        Intent browserIntent1 = new Intent(mContext, BrowserActivity.class);
        browserIntent1.putExtra("url", content);
        browserIntent1.putExtra("title", "发现");
        return browserIntent1;
    }

    /**
     * Chooses a destination for a tapped grid cell. Built-in plugins (id above 9999 with an empty
     * URL) are mapped by id to activities. Any other cell with a URL opens as a web page. Cases
     * that navigate by themselves, such as one-card and web pages, leave intent null, so only the
     * remaining cases are started at the end.
     */
    public void onPlugInCellClick(final Context context, final PlugInCellEntity plugInCell) {
        LogUtils.d("long", "## onPlugInCellClick " + plugInCell);
        Intent intent = null;
        //网络插件走token拼接跳转
        if (isVnetVersion && plugInCell.getId() == 10) {
            Intent browserIntent = new Intent(context, BrowserActivity.class);
            String mToken = ContactAccessor.getAuth(context).getToken();
            String endpointId = ApplicationUtils.getUUID(context);

            String content = plugInCell.getUrl() + "?token=" + mToken + "&endpointId=" + endpointId;

            browserIntent.putExtra("url", content);
            browserIntent.putExtra("title", plugInCell.getName());
            intent = getRepeaterIntent(context, browserIntent);
            LogUtils.d("long", "network plug-in start, url = " + plugInCell.getUrl());
        }

        if (plugInCell != null && TextUtils.isEmpty(plugInCell.getUrl())
                && plugInCell.getId() > LOCAL_PLUG_FLAG) {
            switch (plugInCell.getId()) {
                case LOCAL_PLUG_IN_ID_ANTI_DISTURBE: {
                    // Opening anti-disturb resets the guide-shown flag and clears both intercept
                    // badges in MessagePrefs before the screen opens.
                    hasShowDisturbeNotice = false;
                    MessagePrefs.setPluginIntercept(context, false);
                    MessagePrefs.setHasNewIntercept(context, false);
                    intent = new Intent(context, DonotDistrubeMainActivity.class);
                }
                break;
                case LOCAL_PLUG_IN_ID_PRIVACY_SPACE: {
                    // With a privacy password set, the user must pass the password screen; without
                    // one, the space opens directly.
                    if (PrivacySP.isHavePassword(context)) {
                        intent = new Intent(context, InputPasswordActivity.class);
                    } else {
                        intent = new Intent(context, PrivacySpaceActivity.class);
                    }
                }
                break;
                case LOCAL_PLUG_IN_ID_REPEAT_CONTACT:

                    intent = new Intent(context, ContactsCheckActivity.class);
                    break;

                case LOCAL_PLUG_IN_ID_FIND:

                    String token = ContactAccessor.getAuth(context).getToken();
                    String endpointId = ApplicationUtils.getUUID(context);

                    String content = AppConfig.FIND_URL + "token=" + token + "&endpointId=" + endpointId;
                    intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", content);
                    intent.putExtra("title", "发现");
                    break;
                case LOCAL_PLUG_IN_ID_ONE_CARD:
                    // One-card navigation depends on login, network and operator checks, so
                    // toOneCard starts its own activity or toast and intent stays null here.
                    toOneCard(context, null, 2);
                    break;
                case LOCAL_PLUG_IN_ID_QUICK_SEND: {
                    EventTracker.onEvent(mContext, "QuickSend_enter");
                    Intent browserIntent = new Intent(context,
                            QuickGroupSessionsActivity.class);
                    // The login check here uses the application context rather than the caller's
                    // context; getRepeaterIntent only reads login state with it, and the returned
                    // intent still targets the given activity.
                    intent = getRepeaterIntent(mContext, browserIntent);
                }
                break;
                case LOCAL_PLUG_IN_ID_VOICE_MAIL: {
                    EventTracker.onEvent(mContext, "VoiceMail_enter");
                    Intent browserIntent = new Intent(context,
                            SettingVoiceMailActivity.class);
                    intent = getRepeaterIntent(context, browserIntent);

                }
                break;
                case LOCAL_PLUG_IN_ID_ENTERPRISE:
                    intent = getRepeaterIntent(context, new Intent(context, EnterpriseListActivity.class));
                    break;
                // The conference case only records the event; no screen is opened from this
                // switch.
                case LOCAL_PLUG_IN_ID_CONFERENCE:
                    EventTracker.onEvent(mContext, "Conference_enter");
                    break;
            }
        } else if (plugInCell != null && plugInCell.getUrl() != null) {
            if (PlugInsManager.oneCard.equals(plugInCell.getName())) {
                EventTracker.onEvent(mContext, "OneCard_enter");
            } else if (PlugInsManager.homeGroup.equals(plugInCell.getName())) {
                EventTracker.onEvent(mContext, "HomeGroup_enter");
            }
            // A cell showing its "on" notice badge has the badge cleared in the background once
            // opened.
            if ("on".equals(plugInCell.getNotice())) {
                setPlugInNotice(plugInCell.getId(), false);
            }
            toWebPage(context, plugInCell);
        }

        // Failures to start, such as a missing activity, are printed and swallowed so a tap never
        // crashes the grid.
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Signed in, it needs a network and a China Mobile operator before loading sub-numbers; signed
     * out, it shows the feature introduction screen with a simm_login source so login can follow.
     */
    public static void toOneCard(final Context context, String title, int pluginType) {
        if (LoginInfoSP.isLogin(context)) {
            if (!ApplicationUtils.isNetworkAvailable(context)) {
                BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
                return;
            }
            if (VipClient.getInstance().isCmOperator(context)) {
                processPhoneState(context, true);
            } else {
                BaseToast.makeText(context, "该业务仅支持移动用户!", 2000).show();
            }

        } else {
            Intent intent = new Intent().setClass(context, FunctionIntroductionActivity.class);
            intent.putExtra("loginSource", "simm_login");
            intent.putExtra("title", title);
            intent.putExtra("pluginType", 2);
            context.startActivity(intent);
        }
    }

    /**
     * With isForOneCard, a progress dialog stays up until SubPhonesCache reports that loading
     * finished; the result string is ignored and the stored load state decides the screen.
     * Otherwise it navigates at once with the load state already stored.
     */
    public static void processPhoneState(final Context context, boolean isForOneCard) {
        if (isForOneCard) {
            ProgressDialogHelper.getInstance().showProgress(context, "正在加载...");
            SubPhonesCache.getInstance().startLoadingSubPhones(new OneCardLoginController.OnLoadCompletedListener() {
                @Override
                public void onLoadCompleted(String res) {
                    ProgressDialogHelper.getInstance().dismissProgress();
                    toOneCardByIntent(context);
                }
            });
        } else {
            toOneCardByIntent(context);
        }
    }

    /**
     * Routes on the stored sub-phone load state: -1 shows the group screen with a load-error
     * message, 0 (owner number only) shows the business introduction, and 1 shows the group screen
     * titled with the vice-number name. Any other value opens nothing.
     */
    private static void toOneCardByIntent(Context context) {
        if (LoginInfoSP.getLoadSubPhoneState(context) == -1) {
            Intent intentONEC = new Intent(context, OneCardGroupAndSettingAc.class);
            intentONEC.putExtra("LOAD_ERROR", "用户信息查询失败，请重新尝试!");
            intentONEC.putExtra("title_name",
                    context.getString(R.string.onecard_name));
            context.startActivity(intentONEC);
        } else if (LoginInfoSP.getLoadSubPhoneState(context) == 0) {
            //只有机主号码时，跳转到业务介绍界面
            Intent intentONE = new Intent(context, BusinessIntroductionActivity.class);
            context.startActivity(intentONE);

        } else if (LoginInfoSP.getLoadSubPhoneState(context) == 1) {
            Intent intentOwner = new Intent(context, OneCardGroupAndSettingAc.class);
            intentOwner.putExtra("title_name", context.getString(R.string.my_vicename));
            context.startActivity(intentOwner);
        }
    }

    public void toWebPage(Context context, PlugInCellEntity plugInCell) {
        if (!ApplicationUtils.isNetworkAvailable(mContext)) {
            BaseToast.makeText(mContext, "网络不给力,请检查网络设置", 1000).show();
            return;
        }
        String token = ContactAccessor.getAuth(context).getToken();
        String endpointId = ApplicationUtils.getUUID(context);
        String version = ApplicationUtils.getVersionName(context);
        String from = ApplicationUtils.getChannel(context);

        String url =plugInCell.getUrl();
        String content = "";
        try {
            // The URL is split only at the first #, so a later # stays inside the fragment part.
            if (url.contains("#")) {
                String[] str = url.split("#", 2);//把URL以#分开
                int position = str[0].indexOf("?");//取到第一个 ？ 的位置
                if (position != -1) {
                    //说明#前有?
                    String[] str1 = str[0].split("[?]", 2);//按第一个？进行分割

                    if ("".equals(str1[1])) {
                        //token 作为第一个参数
                        content = str1[0] + "?token=" + token
                                + "&endpointId=" + endpointId + "&version=" + version + "&from=" + from + "#" + str[1];
                    } else {
                        //原有参数放在token等参数之后
                        content = (str1[0] + "?token=" + token
                                + "&endpointId=" + endpointId + "&version=" + version + "&from=" + from + "&" +
                                str1[1] + "#" + str[1]);
                    }
                } else {
                    //说明#前没有?
                    content = str[0] + "?token=" + token
                            + "&endpointId=" + endpointId + "&version=" + version + "&from=" + from + "#" + str[1];
                }
            } else {
                if (url.contains("?")) {
                    //说明URL中有?
                    String[] str = url.split("[?]", 2);//按第一个？进行分割
                    content = str[0] + "?token=" + token
                            + "&endpointId=" + endpointId + "&version=" + version + "&from=" + from + "&" + str[1];
                } else {
                    //说明URL中没有?

                    content = url + "?token=" + token
                            + "&endpointId=" + endpointId + "&version=" + version + "&from=" + from;
                }

            }
        } catch (Exception e) {
            // If any step above throws, the parameters are appended to the whole URL unchanged.
            content = url + "?token=" + token
                    + "&endpointId=" + endpointId + "&version=" + version + "&from=" + from;
        }


        Intent intent;
        // A signed-out user goes to the login screen, which receives the finished URL under
        // PLUG_IN_INTENT_URI instead of the browser opening it.
        if (!LoginInfoSP.isLogin(context)) {
            intent = new Intent(context, SettingNewLoginMainActivity.class);
            intent.putExtra(PLUG_IN_INTENT_URI, content);
        } else {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", content);
            intent.putExtra("title", plugInCell.getName());
        }
        context.startActivity(intent);
    }

    /**
     * When signed out, the destination is wrapped: it is turned into an intent: URI string and
     * passed to the login screen under PLUG_IN_INTENT_URI. When signed in, the destination is
     * returned unchanged.
     */
    private Intent getRepeaterIntent(Context context, Intent destIntent) {
        Intent intent;
        if (!LoginInfoSP.isLogin(context)) {
            intent = new Intent(context, SettingNewLoginMainActivity.class);
            intent.putExtra(PLUG_IN_INTENT_URI, destIntent.toUri(Intent.URI_INTENT_SCHEME));
        } else {
            intent = destIntent;
        }
        return intent;
    }

    /**
     * The database write runs on the executor; the refresh flag is raised after the write, so a
     * poller that sees true reads the updated row.
     */
    public void asyncUpdatePlugInEntity(final PlugInCellEntity entity) {
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                mDbManager.updatePlugInState(entity);
                needRefreshPlugInData(true);
            }
        });
    }

    public void setPlugInNotice(final int id, final boolean isShowNotice) {
        // Once the executor is shut down, the notice change is silently dropped.
        if (!Main.executor.isShutdown()) {
            Main.executor.execute(new Runnable() {

                @Override
                public void run() {
                    mDbManager.updateNotice(id, isShowNotice);
                    needRefreshPlugInData(true);
                }
            });
        }
    }

    /**
     * Puts entity at 1-based slot currentNum and raises its notice badge. Each visible row from
     * index currentNum-1 onward gets order id index+1, except rows with order id 999, which keep
     * it; entity then takes currentNum-1. For example, with currentNum 6, rows at indexes 5 and 6
     * get 6 and 7 and entity gets 5. Nothing changes when six or fewer rows are visible.
     */
    public void setPlugInLoc(int currentNum, PlugInCellEntity entity) {


        List<PlugInCellEntity> cellVisibleList = mDbManager.getPlugInsByFlag("on");
        if (cellVisibleList.size() > 6) {
            for (int x = currentNum - 1; x < cellVisibleList.size(); x++) {
                PlugInCellEntity cell = cellVisibleList.get(x);
                if (cell.getOrderId() != 999) {
                    cell.setOrderId(x + 1);
                    mDbManager.updatePlugInState(cell);
                }

            }
            entity.setOrderId(currentNum - 1);
            entity.setNotice("on");
            mDbManager.updatePlugInState(entity);
        }
    }

    public void deletePlugs(final List<PlugInCellEntity> plugInCells) {
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                mDbManager.deletePlugIns(plugInCells);
                needRefreshPlugInData(true);
            }
        });
    }

    /**
     * Restores per-user visibility flags, read from a JSON object keyed by plugin name and stored
     * per mobile number. The cache is emptied before parsing, so it is used at most once, and an
     * unparsable value is thrown away as the JSONException propagates.
     */
    private void addPreNetPlugsState(final List<PlugInCellEntity> netPlugInList) throws JSONException {
        String mobile = LoginInfoSP.getMobile(mContext);
        String cachedPluginInfoStr = MobileConfigStore.getPlugState(mContext, mobile);
        if (netPlugInList != null
                && !TextUtils.isEmpty(cachedPluginInfoStr)) {
            MobileConfigStore.savePlugState(mContext, mobile, "");

            JSONObject cachedPluginInfoJson = new JSONObject(cachedPluginInfoStr);

            for (PlugInCellEntity newPluginInfo : netPlugInList) {
                // A missing or empty cached flag keeps the flag the server sent.
                String existingNewPlugFlag = cachedPluginInfoJson.optString(newPluginInfo.getName(), "");
                if (!TextUtils.isEmpty(existingNewPlugFlag)) {
                    newPluginInfo.setFlag(existingNewPlugFlag);
                }
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, then notifies listeners like a refresh.
     */
    public void deleteNetPlugs() {
        mDbManager.deleteNetPlugIns(true);
        notifyDataChanged();
    }

    public List<PlugInCellEntity> getVisibleNetPlugInList() {
        return mDbManager.getNetPlugInsByFlag(visibleFlag);
    }

    /**
     * Returns the upgraded marker that notifyDataChanged sets to false.
     */
    public boolean isDbUpdated() {
        return mDbManager.getUpgraded();
    }

    /**
     * Called from notifyDataChanged on whichever thread made the change.
     */
    public interface DataChangeListener {
        public void onDataChanged();
    }


    /**
     * 是否显示免打扰引导窗口
     */
    public static boolean hasShowDisturbeNotice = false;
}
