/*
 * Coordinates the multi-party call feature. It turns contacts picked on a selection screen into
 * call participants, fetches the account's multi-call entitlement from the RPC server, and sends
 * the user to the call screen, a free-time award page or the VIP page. Contact picking runs from
 * startMultiCall through loadContacts, which may first show a phone-choice dialog, and then back
 * into a ContactPickCallback that checks limits and builds Participant and CallMember lists.
 * Network requests run on Main.executor and write their outcome into App.callSession,
 * MultiCallPrefs or a Handler message. Shared state lives in App.callSession, MultCallControlUtil
 * and the preferences rather than in this singleton.
 */
package com.chinamobile.contacts.im.multicall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.ConfigRequest;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.multicall.holder.EmptyHolder;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.model.ContactEntry;
import com.chinamobile.contacts.im.multicall.model.Participant;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;
import com.chinamobile.contacts.im.mms2.rpc.JsonRpcRequest;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * buildRequest, which is called unqualified below, comes from the JsonRpcRequest parent and yields
 * the request envelope whose "params" object each request fills in.
 */
public class MultiCallManager extends JsonRpcRequest implements ConfigRequest.ResultCallback {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile MultiCallManager instance = null;
    /**
     * Public and non-final, so any code can change it; the entry check in startMultiCall compares
     * against the literal 8, not this field.
     */
    public static int maxMembers = 8; // 最多8人

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * racing threads from each creating one.
     */
    public static MultiCallManager getInstance() {
        if (instance == null) {
            synchronized (MultiCallManager.class) {
                if (instance == null) {
                    instance = new MultiCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the contact entries once they are resolved, which happens later than the
     * loadContacts call whenever a phone-choice dialog has to be shown.
     */
    public interface ContactPickCallback {
        void onContactsLoaded(List<ContactEntry> list);
    }

    /**
     * 联系人选择完成后跳转到多方通话主界面。
     *
     * @param context         调用 Activity
     * @param selected        联系人 id 列表
     * @param excluded        已存在的联系人 id 列表
     * @param selectionCallback 可选回调，如果设置，不跳转到通话主界面
     */
    public void startMultiCall(final Context context, final List<Integer> selected, final List<Integer> excluded, final MultCallMainActivity.ContactSelectCallback selectionCallback) {
        // Rejects more than 8 picks before any contact lookup is done.
        if (selected != null && selected.size() > 8) {
            BaseToast.makeText(context, "不能选择超过8人", Toast.LENGTH_LONG).show();
            return;
        }
        // Works on a copy so ids already in the call can be removed without touching the caller's
        // list; for example, selected [3,5,9] with excluded [5] leaves [3,9].
        // remove(Integer.valueOf(...)) removes by value, not by index.
        List<Integer> _selected = new ArrayList<Integer>();
        _selected.addAll(selected);
        for (int contactId: selected) {
            if (excluded != null && excluded.size() > 0 && excluded.contains(contactId)) {
                _selected.remove(Integer.valueOf(contactId));
            }
        }
        // Loading can finish asynchronously when a contact has several numbers, so every check and
        // the navigation happen inside the callback.
        getInstance().loadContacts(context,_selected, new ContactPickCallback() {
            @Override
            public void onContactsLoaded(List<ContactEntry> list) {
                if(list == null || list.size() == 0){
                    BaseToast.makeText(context,"请至少选择一个联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectionCallback != null) {
                    // In add-to-call mode the limit is the number of free slots. With 3
                    // participants present, avail is 5; picking 6 ids of which 1 is excluded gives
                    // current 5, which passes. The count uses the raw selection, not the loaded
                    // list.
                    int avail = MultiCallManager.maxMembers - MultCallControlUtil.countParticipants();
                    int current = selected.size();
                    for (int contactId : selected) {
                        if (excluded.contains(contactId)) {
                            current--;
                        }
                    }
                    if (current > avail) {
                        BaseToast.makeText(context, "可添加人数不超过" + avail + "人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.size() > MultiCallManager.maxMembers) {
                    BaseToast.makeText(context,"可添加人数不超过" + MultiCallManager.maxMembers + "人", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An entry whose number contains the logged-in username stops the whole operation,
                // so the account's own number can never be added.
                for (ContactEntry entry: list) {
                    if(!TextUtils.isEmpty(entry.getLabel()) && entry.getLabel().contains(LoginPrefs.getUsername(context))){
                        BaseToast.makeText(context, "登录帐号（"+LoginPrefs.getUsername(context)+"）不能选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // phones gathers numbers already in the conference, each followed by a comma;
                // names gathers names of contacts without a number. participants feed a new call,
                // and members feed the add-to-call callback.
                StringBuffer phones = new StringBuffer();
                StringBuffer names = new StringBuffer();
                List<Participant> participants = new ArrayList<Participant>();
                List<CallMember> members = new ArrayList<CallMember>();
                for (ContactEntry entry: list) {
                    // In add-to-call mode, numbers already in the conference are skipped and only
                    // reported in the toast below.
                    if (selectionCallback != null && MultCallControlUtil.isInConference(entry.getLabel())) {
                        phones.append(entry.getLabel()+",");
                        continue;
                    }
                    if (TextUtils.isEmpty(entry.getLabel())) {
                        names.append(entry.getName());
                    }else {
                        Participant participant = new Participant();
                        participant.phone = entry.getLabel();
                        participant.displayName = entry.getName();
                        participant.avatar = entry.getAvatar();
                        // A ContactEntry's type holds the contact id (set in loadContacts), so
                        // volume and contactId both receive that id.
                        participant.volume = entry.getType();
                        participant.nickname = "0";
                        participants.add(participant);
                        CallMember member = new CallMember();
                        member.phoneNumber = entry.getLabel();
                        member.name = entry.getName();
                        member.avatar = entry.getAvatar();
                        member.contactId = entry.getType();
                        members.add(member);
                    }
                }
                // Fails only when nothing usable was built and at least one pick had no number; if
                // every pick was already in the conference, it goes on with an empty member list.
                if(participants.size()<1){
                    if(names.length()>0) {
                        BaseToast.makeText(context, "添加失败，该联系人无号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Either hands members to the caller or opens the call screen with participants;
                // in both cases context is then cast to ContactSelectionActivity and finished, so
                // the flow must start from that screen.
                if (selectionCallback != null) {
                    if (phones.length() > 0) {
                        // subSequence drops the trailing comma after the last appended number.
                        BaseToast.makeText(context, phones.subSequence(0, phones.length()-1) + "已经在通话中", Toast.LENGTH_SHORT).show();
                    }
                    selectionCallback.onContactsSelected(members);
                } else {
                    MultCallMainActivity.start(context, participants);
                }
                ((ContactSelectionActivity)context).finish();
            }

        });
    }

    /**
     * Resolves ids through ContactCache and splits the records: contacts with more than one number
     * go through SelectPhoneDialog, and single-number ones are converted directly. The finished
     * list reaches the caller through contactPickCallback; the returned list is filled only on the
     * single-number path.
     */
    public List<ContactEntry> loadContacts(final Context context, List<Integer> list, final ContactPickCallback contactPickCallback) {
        final List<ContactEntry> contactEntries = new ArrayList<ContactEntry>();

        final ContactList2 contactList = ContactCache.getInstance().getContactList().getByIds(list);
        final ContactList2 multiPhone = new ContactList2();
        final ContactList2 singleContacts = new ContactList2();

        for (ContactRecord2 contactRecord2 : contactList) {
            // Null records are skipped rather than converted.
            if (contactRecord2 == null) {
                continue;
            }
            if (contactRecord2.getAddressCount() > 1) {
                multiPhone.add(contactRecord2);
            } else {
                singleContacts.add(contactRecord2);
            }
        }

        if(!multiPhone.isEmpty()){
            new SelectPhoneDialog(context,multiPhone, new SelectPhoneDialog.OnSelectPhoneFinishedListener() {
                @Override
                public void onSelectPhoneFinished(ArrayList<ActivatableItem> selectedActivatableItemList) {

                }

                // Merges the dialog's chosen contacts with the single-number ones, so the callback
                // gets one combined list.
                @Override
                public void onSelectPhoneFinished(ContactList2 selectedContactList) {
                    List<ContactEntry> contactEntries = new ArrayList<ContactEntry>();
                    ContactList2 _allContactList = new ContactList2();
                    _allContactList.addAll(selectedContactList);
                    _allContactList.addAll(singleContacts);
                    for (ContactRecord2 contactRecord2 : _allContactList) {
                        ContactEntry entry = new ContactEntry();

                        Bitmap bitmap = ContactAccessor.getInstance().loadContactPhoto(contactRecord2.getId(), true, false, true);
                        // The label is the record's first address; records without addresses get
                        // no label and are later reported by startMultiCall as having no number.
                        if(contactRecord2.getAddresses()!=null&&contactRecord2.getAddressCount()>0){
                            entry.setLabel(contactRecord2.getAddress(0).getValue());
                        }
                        entry.setName(contactRecord2.getName());
                        // The contact id is stored in the entry's type field, and startMultiCall
                        // reads it back as the contact id.
                        entry.setType(Integer.valueOf(String.valueOf(contactRecord2.getId())).intValue());
                        entry.setAvatar(bitmap);

                        contactEntries.add(entry);
                    }
                    contactPickCallback.onContactsLoaded(contactEntries);
                }

            }).show();
            // Returns at once with the still-empty local list; the result reaches the caller only
            // through the dialog callback.
            return contactEntries;
        }


        for (ContactRecord2 contactRecord2 : singleContacts) {
            ContactEntry entry = new ContactEntry();

            Bitmap bitmap = ContactAccessor.getInstance().loadContactPhoto(contactRecord2.getId(), true, false, true);
            entry.setName(contactRecord2.getName());
            // The single-number path takes getPhoneNumber rather than the first address.
            entry.setLabel(contactRecord2.getPhoneNumber());
            entry.setType(Integer.valueOf(String.valueOf(contactRecord2.getId())).intValue());
            entry.setAvatar(bitmap);

            contactEntries.add(entry);
        }
        contactPickCallback.onContactsLoaded(contactEntries);
        return contactEntries;
    }
    /**
     * Returns null when no avatar bytes exist for the number or the byte array is empty.
     */
    public Bitmap loadPhoto(final Context context,String phone){
        byte[] bs = ICloudContactManager.loadAvatarBytes(context,phone, false);
        Bitmap rawBitmap = null;
        if(bs != null && bs.length > 0) {
            rawBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bs, 0, bs.length);
        }
        return rawBitmap;
    }

    /**
     * Ignores context; the answer comes only from MultCallControlUtil's conference state.
     */
    public boolean isInMultiCall(Context context) {
        return MultCallControlUtil.isConferenceActive();
    }

    /** Reads the multi-call account data again, e.g. after the settings changed. */
    public void update(Context context) {
        initMultiCallData(context);
    }

    /** Keeps how many multi-call groups the account has; 0 on logout. */
    public static void setGroupCount(Context context, int count) {
        // Written with commit, so it blocks until stored; this key is not tied to the username,
        // unlike the other multi-call keys.
        MultiCallPrefs.getPrefs(context).edit().putInt("group_count", count).commit();
    }

    /**
     * All three must hold; canUse is the per-account value cached by initMultiCallData, where 1
     * means usable.
     */
    public boolean isAvailable(Context context) {
        return LoginPrefs.isLoggedIn(context) && SideBarPrefs.getMultiCallOpen(context)
                && MultiCallPrefs.getCanUse(context)==1;
    }

    /**
     * Does nothing when offline, logged out or with the sidebar switch off. Otherwise it posts
     * multitalk/init with the session on Main.executor and stores canUse and leftTime in both
     * App.callSession and MultiCallPrefs.
     */
    public void initMultiCallData(final Context context){
        // The log line is wrapped so a failure while reading the flags for logging cannot stop
        // initialisation.
        try {
            LogUtils.info("wxp", "isNetworkAvailable=" + ApplicationUtils2.isNetworkAvailable(context)+",isLogin="+LoginPrefs.isLoggedIn(context)
                    +",isMultiCallOpen="+SideBarPrefs.getMultiCallOpen(context));
        }catch (Exception e){
        }

        if(ApplicationUtils2.isNetworkAvailable(context) &&LoginPrefs.isLoggedIn(context)&&SideBarPrefs.getMultiCallOpen(context)){
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info("wxp", "initMultiCallData  run");
                    JSONObject request = buildRequest(context, "multitalk/init");
                    JSONObject params = request.optJSONObject("params");
                    try {
                        params.put("session", LoginPrefs.getSession(context));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String result = SyncNetwork.postRequest(context, new String[]{ServerUrls.pimRpcUrl, request.toString()});
                    LogUtils.info("wxp", "initMultiCallData result--" + result);
                    try {
                        if (result != null) {
                            JSONObject response = new JSONObject(result);
                            // A field missing from result keeps its previous value; a response
                            // without result, or no response at all, resets both values to 0.
                            if (response.has("result")) {
                                JSONObject mult = response.optJSONObject("result");
                                if (mult.has("canUse")) {
                                    App.callSession.canUse = mult.optInt("canUse");
                                    MultiCallPrefs.setCanUse(context, mult.optInt("canUse"));
                                    LogUtils.info("wxp", "App.mMultCallUserData.canUse--" + App.callSession.canUse );
                                }
                                if (mult.has("leftTime")) {
                                    App.callSession.initLeftTime = mult.optInt("leftTime");
                                    MultiCallPrefs.setDuration(context, mult.optInt("leftTime"));
                                    LogUtils.info("wxp", "App.mMultCallUserData.initleftTime--" + App.callSession.initLeftTime);
                                }
                            }else {
                                App.callSession.canUse=0;
                                MultiCallPrefs.setCanUse(context,0);
                                App.callSession.initLeftTime = 0;
                                MultiCallPrefs.setDuration(context, 0);
                            }
                        }else {
                            App.callSession.canUse = 0;
                            MultiCallPrefs.setCanUse(context,0);
                            App.callSession.initLeftTime = 0;
                            MultiCallPrefs.setDuration(context, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure returns before the refresh event, so subscribers are not
                        // told.
                        return;
                    }
                    /**通知刷新多方通话信息*/
                    try {
                        // EmptyHolder carries no data; posting it on the default EventBus tells
                        // subscribers to read the multi-call state again.
                        EmptyHolder emptyHolder = new EmptyHolder();
                        EventBus.getDefault().post(emptyHolder);
                    }catch (Exception e){

                    }
                }
            });
        }else {
            LogUtils.info("wxp", "initMultiCallData not run");
        }
    }

    /**
     * Appends session token, device id, version and channel to ServerUrls.multitalkUrl, adding '?'
     * only when the base has none; an empty base URL is returned unchanged.
     */
    public static String buildUrl(Context context){
        String baseUrl = ServerUrls.multitalkUrl;
        if (!TextUtils.isEmpty(baseUrl)) {
            if(!baseUrl.contains("?")){
                baseUrl=baseUrl+"?";
            }
            baseUrl=baseUrl+"token="+LoginPrefs.getSession(context)+"&endpointId="+ApplicationUtils2.getSavedDeviceId(context)
                    +"&version="+ApplicationUtils2.getVersionName(context)+"&channel="+ApplicationUtils2.getMobileChannel(context);
        }
        return baseUrl;
    }

    /**
     * Posts the multitalk/activity/check request synchronously and returns the raw response text;
     * every caller runs it on Main.executor and treats a null or empty result as failure.
     */
    private static String requestFreeTimeStatus(Context context){
        LogUtils.info("wxp", "queryFreeTimeIsAward  run");
        JSONObject request = buildRequest(context, "multitalk/activity/check");
        JSONObject params = request.optJSONObject("params");
        try {
            params.put("from", ApplicationUtils2.getMobileChannel(App.getAppContext()));
            params.put("version", ApplicationUtils2.getVersionName(context));
            params.put("client_id", "4");
            params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
            params.put("session", LoginPrefs.getSession(context));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String result = SyncNetwork.postRequest(context, new String[]{ServerUrls.pimRpcUrl, request.toString()});
        return result;
    }

    /**
     * 查询免费时长领取状态，未领取时打开领取页面，否则进入多方通话主界面
     */
    public static void loadContactItems(final Context context, final List<Participant> participants) {
        // Checked first so no background work starts while offline.
        if(!ApplicationUtils2.isNetworkAvailable(context)){
            BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
            return;
        }
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = requestFreeTimeStatus(context);
                LogUtils.info("wxp","queryIsGetFreeMultiCallTime result-->"+result);
                // Only is_award == 0 diverts to the award page; a non-zero value, a missing key,
                // or a null or unparsable response all fall through to the call screen with the
                // given participants.
                if(result != null){
                    try {
                        JSONObject statusJson = new JSONObject(result);
                        JSONObject status = statusJson.optJSONObject("result");
                        if(status.has("is_award")){
                            int isAward = status.optInt("is_award");
                            if(isAward == 0){
                                String jumpUrl = status.optString("jump_url");
                                openAwardUrl(context,jumpUrl);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MultCallMainActivity.start(context, participants);
            }
        });
    }

    /**
     * Reports the free-time status to the handler: what 0 with arg1 = is_award when the server
     * answered, plus obj = jump_url when is_award is 0; what 2 when the response is empty, lacks
     * is_award or fails to parse.
     */
    public static void checkFreeTimeAward(final Context context, final Handler handler){
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This message is sent only when is_award is present; every other path sends a
                    // fresh message with what 2 below.
                    Message msg = handler.obtainMessage();
                    String result = requestFreeTimeStatus(context);
                    if(!TextUtils.isEmpty(result)){
                        JSONObject statusJson = new JSONObject(result);
                        JSONObject status = statusJson.optJSONObject("result");
                        if(status.has("is_award")){
                            int isAward = status.optInt("is_award");
                            msg.arg1=isAward;
                            if(isAward == 0){
                                msg.obj=status.optString("jump_url");
                                msg.what=0;
                            }else {
                                msg.what = 0;
                            }
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what=2;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Adds token, device id, version and channel to the jump URL, starting with '&' when it
     * already has a query and with '?' otherwise; for example, path?x=1 becomes
     * path?x=1&token=.... An empty URL sends the user to the VIP page instead.
     */
    public static void openAwardUrl(Context context,String jumpUrl) {
        if(!TextUtils.isEmpty(jumpUrl)) {
            StringBuilder awardUrl = new StringBuilder();
            if(jumpUrl.contains("?")){
                awardUrl.append(jumpUrl)
                        .append("&token=").append(LoginPrefs.getSession(context))
                        .append("&endpointId=").append(ApplicationUtils2.getSavedDeviceId(context))
                        .append("&version=").append(ApplicationUtils2.getVersionName(context))
                        .append("&channel=").append(ApplicationUtils2.getMobileChannel(context));

            }else {
                awardUrl.append(jumpUrl)
                        .append("?token=").append(LoginPrefs.getSession(context))
                        .append("&endpointId=").append(ApplicationUtils2.getSavedDeviceId(context))
                        .append("&version=").append(ApplicationUtils2.getVersionName(context))
                        .append("&channel=").append(ApplicationUtils2.getMobileChannel(context));
            }
            LogUtils.debug("wxp", "jump multi_call award url---->"+jumpUrl);
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", awardUrl.toString());
            intent.putExtra("title", context.getString(R.string.slidingmenu_item_multi_call));
            context.startActivity(intent);
        }else {
            openVipPage(context);
        }
    }

    /**
     * Needs network and login, then asks the server on Main.executor. The award URL opens only
     * when is_award is 0 and jump_url is non-empty. An empty response opens the VIP URL under the
     * multi-call title; a missing result, a missing is_award, a non-zero award, an empty jump URL
     * or a parse error open the VIP page under the VIP title.
     */
    public static void openAwardPage(final Context context){
        if(!ApplicationUtils2.isNetworkAvailable(context)){
            BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
            return;
        }
        if(!LoginPrefs.isLoggedIn(context)){
            BaseToast.makeText(context, "请先登录", 1000).show();
            return;
        }
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = requestFreeTimeStatus(context);
                LogUtils.info("wxp","queryIsGetFreeMultiCallTime result-->"+result);
                if(TextUtils.isEmpty(result)){
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", getVipUrl(context));
                    intent.putExtra("title", context.getString(R.string.slidingmenu_item_multi_call));
                    context.startActivity(intent);
                    return;
                }
                if (result != null) {
                    try {
                        JSONObject statusJson = new JSONObject(result);
                        JSONObject status = statusJson.optJSONObject("result");
                        if (status == null) {
                            openVipPage(context);
                            return;
                        }
                        if(status.has("is_award")){
                            int isAward = status.optInt("is_award");
                            String jumpUrl=status.optString("jump_url");
                            if(isAward != 0||TextUtils.isEmpty(jumpUrl)){
                                openVipPage(context);
                                return;
                            }
                            if(isAward == 0){
                                openAwardUrl(context,jumpUrl);
                            }
                        }else {
                            openVipPage(context);
                        }
                    } catch (Exception e) {
                        openVipPage(context);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void openVipPage(Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", getVipUrl(context));
        intent.putExtra("title", context.getString(R.string.slidingmenu_item_vip));
        context.startActivity(intent);
    }

    /**
     * membersUrl is followed directly by "token=", so it must already end with its query
     * separator. The token comes from ContactAccessor's auth object, not the login session used by
     * the other URLs.
     */
    public static String getVipUrl(Context context) {
        StringBuilder vipUrl = new StringBuilder();
        vipUrl.append(ServerUrls.membersUrl)
                .append("token=").append(ContactAccessor.getAuth(context).getToken())
                .append("&endpointId=").append(ApplicationUtils2.getSavedDeviceId(context))
                .append("&version=").append(ApplicationUtils2.getVersionName(context))
                .append("&channel=").append(ApplicationUtils2.getMobileChannel(context));
        return vipUrl.toString();
    }

    /**
     * An active conference or remaining free duration goes straight to the call screen with no
     * participants; otherwise the free-time award check chooses between the award page and the
     * call screen.
     */
    public static void enterMultiCall(Context context){
        if(MultCallControlUtil.isConferenceActive()){
            MultCallMainActivity.start(context, null);
        }else {
            int slot = App.getFreeCallDuration();
            if(slot>0){
                MultCallMainActivity.start(context, null);
            }else {
                loadContactItems(context, null);
            }
        }
    }

    @Override
    public void onResult(Object value) {

    }
}
