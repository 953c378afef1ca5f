/*
 * Fetches page settings from the server with a JSON-RPC 2.0 POST and turns them into stored
 * preferences that the sidebar and other screens read. The request carries the channel, the
 * version name, the device id and, when the user is logged in, the session, and is posted to
 * ServerUrls.pimRpcUrlLegacy. When the response holds a result array, every stored item is first
 * reset to off or empty. Each entry then writes its text values and sets a local flag, and all
 * flags are stored together after the loop, so any page missing from the response ends up
 * disabled. Finally the multi-call flag is written, multi-card notifications are cleared when the
 * multinumber switch is off, and the raw response goes to the callback.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeRequestUtil;
import com.chinamobile.contacts.im.model.PhoneInfo;
import com.chinamobile.contacts.im.mobilecard.view.ManageSIMMNotificationUtils;
import com.chinamobile.contacts.im.openscreen.DownloadImageUtils;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边栏配置加载工具类（接口：configure/pagesSettings/get）
 */
public class SidebarConfigLoader {

    /** 配置加载结果回调 */
    public interface ConfigCallback {
        /**
         * rawJson is the server's response text exactly as returned, which may be null. This is
         * not called when an exception ends loadSidebarConfig.
         */
        void onConfigLoaded(String rawJson);
    }

    public static void loadSidebarConfig(Context context, ConfigCallback callback) {
        try {
            JSONObject mainData = new JSONObject();
            // The JSON-RPC id is the current time in milliseconds.
            mainData.put("id", System.currentTimeMillis());
            mainData.put("jsonrpc", "2.0");
            mainData.put("method", "configure/pagesSettings/get");

            JSONObject paramData = new JSONObject();
            paramData.put("from", ApplicationUtils2.getMobileChannel(App.getAppContext()));
            paramData.put("version", ApplicationUtils2.getVersionName(context));
            paramData.put("client_id", "4");
            paramData.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
            // The session is sent only for a logged-in user; otherwise the params carry no session
            // key.
            if (LoginPrefs.isLoggedIn(context)) {
                paramData.put("session", LoginPrefs.getSession(context));
            }
            mainData.put("params", paramData);
            // 日志中不输出 session
            JSONObject logData = new JSONObject(mainData.toString());
            logData.getJSONObject("params").remove("session");
            Logger2.error("su", "configSidebar params--->" + logData.toString());

            String result = SyncNetwork.postRequest(context,
                    new String[]{ServerUrls.pimRpcUrlLegacy, mainData.toString()});
            Logger2.info("king", "configure/pagesSettings/get result " + result);

            // Declared outside the result block so that setMultiCallOpen is always written. It is
            // false when the request failed or had no result.
            boolean requireKeepPush = false;

            // This is a substring test on the raw text. If the text contains the word but has no
            // result array, getJSONArray throws and the method ends in the catch at the bottom
            // before any preference has been reset.
            if (result != null && result.contains("result")) {
                JSONObject response = new JSONObject(result);
                JSONArray resultArray = new JSONArray();
                resultArray = response.getJSONArray("result");

                // 先清空之前保存的配置
                SettingsPrefs.setVoiceMailFreeSwitch(context, false);

                SideBarPrefs.setSecurityH5Url(context, "");
                SideBarPrefs.setSecurityNumberValue(context, "");
                SideBarPrefs.setMultiCallShlValue(context, "");
                SideBarPrefs.setMemberManageShlValue(context, "");
                SideBarPrefs.setEnterpriseShlValue(context, "");
                SideBarPrefs.setMultinumberShlValue(context, "");
                SideBarPrefs.setVoicemailShlValue(context, "");
                SideBarPrefs.setVoicemailRemind(context, "");
                SideBarPrefs.setFamilyNetRemind(context, "");
                SideBarPrefs.setMultinumberOnCall(context, "");

                // 2 is the reset value; the TwoNumberPic and TwoNumber pages set it to 0.
                SideBarPrefs.setNotVipLeadPicSwitchOpen(context, 2);
                SideBarPrefs.setCancelPhoneSwitchOpen(context, 2);
                SideBarPrefs.setCloudSpaceOpen(context, Boolean.valueOf(false));
                SideBarPrefs.setRecommendAppSwitchOpen(context, false);
                SideBarPrefs.setRecommendAppTitle(context, "");
                SideBarPrefs.setRecommendAppUrl(context, "");
                SideBarPrefs.setPointMallSwitchOpen(context, false);
                SideBarPrefs.setPointMallTitle(context, "");
                SideBarPrefs.setPointMallUrl(context, "");
                SideBarPrefs.setPointCenterTitle(context, "");
                SideBarPrefs.setPointCenterUrl(context, "");
                SideBarPrefs.setPointMarkInfoSwitchOpen(context, false);
                SideBarPrefs.setPointMarkInfoTitle(context, "");
                SideBarPrefs.setPbsSubTitle(context, (String) null);
                SideBarPrefs.setFareFluxDisplaySwitchOpen(context, false);
                SideBarPrefs.setDistrubeViewSwitch(context, Boolean.valueOf(false));
                SideBarPrefs.setCancelPhoneSwitch(context, Boolean.valueOf(false));
                SideBarPrefs.setSidebarPrivacySwitch(context, false);
                SideBarPrefs.setSidebarSysnScreen(context, false);
                SettingsPrefs.setMultiCallAdIcon(context, "");
                SettingsPrefs.setMultiCallAdSwitch(context, false);
                SettingsPrefs.setMultiCallAdSubTitle(context, "");
                SettingsPrefs.setMultiCallAdTitle(context, "");
                SettingsPrefs.setContactAnnouncement(context, "");
                SettingsPrefs.setSidebarAnnouncement(context, "");

                // The cached notification image is deleted here and downloaded again only if a
                // statusBarAD entry arrives, so an old picture never survives into a new
                // configuration.
                String path = DownloadImageUtils.ALBUM_PATH + "notify_adv.jpg";
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                SideBarPrefs.setNotificationAdvUrl(context, "");
                SideBarPrefs.setNotificationSwitch(context, false);
                // Storing null clears the saved ad for each key. These keys must match the case
                // labels below exactly, spelling included, because each ad is saved under its page
                // name.
                DisturbeRequestUtil.putObject(context, "iconAD-dail", null);
                DisturbeRequestUtil.putObject(context, "noticeAD-dail", null);
                DisturbeRequestUtil.putObject(context, "iconAD-contact", null);
                DisturbeRequestUtil.putObject(context, "noticeAD-contact", null);
                DisturbeRequestUtil.putObject(context, "iconAD-message", null);
                DisturbeRequestUtil.putObject(context, "noticeAD-massage", null);

                // Every flag starts false and becomes true only when its page appears in the
                // array. The flags are stored after the loop, so whether a feature is on depends
                // only on this response.
                boolean memberManageSwitch = false;
                boolean multinumberSwitch = false;
                boolean voicemailSwitch = false;
                boolean enterpriseSwitch = false;
                boolean plazaSwitch = false;
                boolean hasContactRecoverySwitch = false;
                boolean hasInfoRecoverySwitch = false;
                boolean hasCloudMailSwitch = false;
                boolean adSafe = false;
                boolean safeLing = false;
                boolean isPbsUpload = false;
                boolean isPbsMessage = false;
                boolean hasVoicemailFree = false;
                boolean hasDialInvite = false;
                boolean hasSideInvite = false;
                boolean memberManageON = false;
                boolean family = false;
                boolean voicemailRemind = false;
                boolean multiCallSHL = false;
                boolean fareFlux = false;
                boolean cloudSecurity = false;
                boolean cloudSpace = false;
                boolean multcallAdOne = false;
                boolean multcallAdTwo = false;
                boolean sidebarDisturbe = false;
                boolean sidebarNumberCancel = false;
                boolean sidebarPrivacy = false;
                boolean sidebarSysn = false;
                for (int i = 0; i < resultArray.length(); i++) {
                    // Each element must be an object that has page, link, text, icon, visibility
                    // and subTitle. getString throws JSONException for a missing key, which
                    // abandons the rest of the loop.
                    JSONObject singleParse = (JSONObject) resultArray.get(i);
                    String page = (String) singleParse.get("page");
                    String pageLink = singleParse.getString("link");
                    String pageText = singleParse.getString("text");
                    String pageIcon = singleParse.getString("icon");
                    String pageVisibility = singleParse.getString("visibility");
                    String subTitle = singleParse.getString("subTitle");
                    // Any subTitle that is a suffix of the text null, such as "null" itself or an
                    // empty string, becomes an empty string.
                    if ("null".endsWith(subTitle)) {
                        subTitle = "";
                    }
                    // When a page name appears more than once, the later entry overwrites the
                    // values written by the earlier one.
                    switch (page) {
                        case "dial":
                            SettingsPrefs.setInviteNumberDailLink(context, pageLink);
                            SettingsPrefs.setInviteNumberDailTitle(context, pageText);
                            SettingsPrefs.setInviteNumberDailIcon(context, pageIcon);
                            hasDialInvite = true;
                            break;
                        case "side":
                            SettingsPrefs.setInviteNumberSideLink(context, pageLink);
                            SettingsPrefs.setInviteNumberSideTitle(context, pageText);
                            SettingsPrefs.setInviteNumberSideSubTitle(context, subTitle);
                            SettingsPrefs.setInviteNumberSideIcon(context, pageIcon);
                            hasSideInvite = true;
                            break;
                        case "voicemailFree":
                            hasVoicemailFree = true;
                            break;
                        case "memberManageSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setMemberManageShlValue(context, subTitle);
                            }
                            memberManageSwitch = true;
                            break;
                        case "multinumberSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setMultinumberShlValue(context, subTitle);
                            }
                            multinumberSwitch = true;
                            break;
                        case "enterpriseSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setEnterpriseShlValue(context, subTitle);
                            }
                            enterpriseSwitch = true;
                            break;
                        case "plazaSwitch":
                            plazaSwitch = true;
                            break;
                        // This entry and multiCallSHL both write MultiCallShlValue, and whichever
                        // comes later in the array wins. For example, multiCallSwitch with
                        // subTitle A followed by multiCallSHL with text B stores B. Here only
                        // requireKeepPush is set, and it is stored after the result block.
                        case "multiCallSwitch": // 多号码-多号对接
                            if (subTitle != null) {
                                SideBarPrefs.setMultiCallShlValue(context, subTitle);
                            }
                            requireKeepPush = true;
                            break;
                        case "securityH5": // 安全专区
                            // The link is stored as-is; the securityH5 switch itself is written
                            // from safeLing after the loop.
                            SideBarPrefs.setSecurityH5Url(context, pageLink);
                            safeLing = true;
                            break;
                        case "securityNumber": // 安全号码
                            SideBarPrefs.setSecurityNumberValue(context, pageLink);
                            break;
                        case "voicemailSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setVoicemailShlValue(context, subTitle);
                            }
                            voicemailSwitch = true;
                            break;
                        case "PbsUpload":
                            isPbsUpload = true;
                            break;
                        case "PbsMessage":
                            Logger2.info("su", "PbsMessage-->" + subTitle);
                            SideBarPrefs.setPbsSubTitle(context, subTitle);
                            isPbsMessage = true;
                            break;
                        case "multiCallSHL":
                            SideBarPrefs.setMultiCallShlValue(context, pageText);
                            multiCallSHL = true;
                            break;
                        case "voicemailRemind":
                            SideBarPrefs.setVoicemailRemind(context, pageText);
                            voicemailRemind = true;
                            break;
                        case "FamilyNetRemind":
                            SideBarPrefs.setFamilyNetRemind(context, pageText);
                            family = true;
                            break;
                        case "multinumberONcall":
                            SideBarPrefs.setMultinumberOnCall(context, pageText);
                            memberManageON = true;
                            break;
                        case "TwoNumberPic":
                            try {
                                // The try only guards this single write; the value stays 2 from
                                // the reset when the page is absent.
                                SideBarPrefs.setNotVipLeadPicSwitchOpen(context, 0);
                            } catch (Exception e) {
                            }
                            break;
                        case "TwoNumber":
                            try {
                                SideBarPrefs.setCancelPhoneSwitchOpen(context, 0);
                            } catch (Exception e) {
                            }
                            break;
                        case "fare-fluxDisplay":
                            SideBarPrefs.setFareFluxDisplaySwitchOpen(context, true);
                            fareFlux = true;
                            break;
                        case "recommendapp":
                            SideBarPrefs.setRecommendAppSwitchOpen(context, true);
                            SideBarPrefs.setRecommendAppTitle(context, pageText);
                            SideBarPrefs.setRecommendAppUrl(context, pageLink);
                            break;
                        // This entry stores the title and URL but never turns the switch on; only
                        // pointsCenter sets PointMallSwitchOpen to true.
                        case "pointsMall":
                            SideBarPrefs.setPointMallTitle(context, pageText);
                            SideBarPrefs.setPointMallUrl(context, pageLink);
                            break;
                        case "pointsCenter":
                            SideBarPrefs.setPointMallSwitchOpen(context, true);
                            SideBarPrefs.setPointCenterTitle(context, pageText);
                            SideBarPrefs.setPointCenterUrl(context, pageLink);
                            break;
                        case "pointsInfo":
                            SideBarPrefs.setPointMarkInfoSwitchOpen(context, true);
                            SideBarPrefs.setPointMarkInfoTitle(context, subTitle);
                            break;
                        case "iconAD-dail":
                        case "noticeAD-dail":
                        case "iconAD-contact":
                        case "noticeAD-contact":
                        case "iconAD-message":
                        case "noticeAD-massage": {
                            // The PhoneInfo is stored under the page string itself, so readers
                            // must use the same key spellings that the server sends.
                            PhoneInfo adInfo = new PhoneInfo();
                            // Readers (view.FloatLayout, view.RecomActionNoticeView): email = icon,
                            // displayName = link, number = text, note = subtitle (page title).
                            adInfo.email = pageIcon;
                            adInfo.displayName = pageLink;
                            adInfo.number = pageText;
                            adInfo.note = subTitle;
                            DisturbeRequestUtil.putObject(context, page, adInfo);
                            break;
                        }
                        case "statusBarAD": // 通知栏广告
                            // The switch is turned on only when both icon and link are non-empty
                            // and the image is obtained. Otherwise the URL stays empty and the
                            // switch stays false from the reset.
                            if (!TextUtils.isEmpty(pageIcon) && !TextUtils.isEmpty(pageLink)) {
                                Bitmap adBitmap = DownloadImageUtils.getNetWorkBitmap(pageIcon, "jpg");
                                if (adBitmap != null) {
                                    DownloadImageUtils.saveFile(adBitmap, "notify_adv.jpg", "jpg");
                                    SideBarPrefs.setNotificationAdvUrl(context, pageLink);
                                    SideBarPrefs.setNotificationSwitch(context, true);
                                }
                            }
                            break;
                        // Recognised and ignored on purpose, so unlike unknown pages it is not
                        // logged.
                        case "bignetwork":
                            break;
                        case "contactRecoverySwitch":
                            hasContactRecoverySwitch = true;
                            break;
                        case "infoRecoverySwitch":
                            hasInfoRecoverySwitch = true;
                            break;
                        case "139mailSwitch":
                            hasCloudMailSwitch = true;
                            break;
                        case "mcloudspace":
                            cloudSpace = true;
                            break;
                        case "Ad_check":
                            adSafe = true;
                            break;
                        case "cloudSecurity":
                            com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs
                                    .setOnlineInterceptSubTitle(context, subTitle);
                            cloudSecurity = true;
                            break;
                        case "multcall_advert_switch": // 多号码： 公告
                            SettingsPrefs.setMultiCallAdTitle(context, pageText);
                            SettingsPrefs.setMultiCallAdSubTitle(context, subTitle);
                            SettingsPrefs.setMultiCallAdIcon(context, pageIcon);
                            multcallAdOne = true;
                            break;
                        case "multcall_advert_switch_two": // 多号码： 公告
                            SettingsPrefs.setMultiCallTitle(context, pageText);
                            SettingsPrefs.setMultiCallSubTitle(context, subTitle);
                            multcallAdTwo = true;
                            break;
                        case "contact_announcement": // 通讯录滚屏公告
                            SettingsPrefs.setContactAnnouncement(context, subTitle);
                            break;
                        case "sidebar_announcement": // 侧边栏公告
                            SettingsPrefs.setSidebarAnnouncement(context, subTitle);
                            break;
                        case "sidebar_disturbe": // 防骚扰
                            sidebarDisturbe = true;
                            break;
                        case "sidebar_numbercancel": // 号码注销
                            sidebarNumberCancel = true;
                            break;
                        case "sidebar_privacy": // 私密空间
                            sidebarPrivacy = true;
                            break;
                        case "sidebar_sysnscreen": // 同屏
                            sidebarSysn = true;
                            break;

                        // Unknown page names are only logged, and no preference changes for them.
                        default:
                            Logger2.error("xiaolong", page);
                            break;
                    }
                }

                // These writes run only after every entry parsed, so a response that fails
                // mid-loop leaves the flags as they were before this call.
                SideBarPrefs.setMemberManageSwitch(context, Boolean.valueOf(memberManageSwitch));
                SideBarPrefs.setMultinumberSwitch(context, Boolean.valueOf(multinumberSwitch));
                SideBarPrefs.setVoicemailSwitch(context, Boolean.valueOf(voicemailSwitch));
                SideBarPrefs.setEnterpriseSwitch(context, Boolean.valueOf(enterpriseSwitch));
                SideBarPrefs.setPlazaSwitch(context, Boolean.valueOf(plazaSwitch));
                SideBarPrefs.setContactRecoverySwitch(context, Boolean.valueOf(hasContactRecoverySwitch));
                SideBarPrefs.setInfoRecoverySwitch(context, Boolean.valueOf(hasInfoRecoverySwitch));
                // Records when this configuration was last applied, in milliseconds, and only
                // after a complete pass through the loop.
                SideBarPrefs.setLastConfigureDay(context, System.currentTimeMillis());
                SideBarPrefs.set139MailSwitch(context, Boolean.valueOf(hasCloudMailSwitch));
                SideBarPrefs.setAdCheck(context, Boolean.valueOf(adSafe));
                SideBarPrefs.setSecurityH5Switch(context, Boolean.valueOf(safeLing));
                SideBarPrefs.setPbsUploadOpen(context, Boolean.valueOf(isPbsUpload));
                SideBarPrefs.setPbsMessageOpen(context, Boolean.valueOf(isPbsMessage));
                SettingsPrefs.setVoiceMailFreeSwitch(context, hasVoicemailFree);
                SettingsPrefs.setInviteDailSwitch(context, Boolean.valueOf(hasDialInvite));
                SettingsPrefs.setInviteSideSwitch(context, Boolean.valueOf(hasSideInvite));
                SideBarPrefs.setMultinumberOnCallOpen(context, Boolean.valueOf(memberManageON));
                SideBarPrefs.setFamilyNetRemindOpen(context, Boolean.valueOf(family));
                SideBarPrefs.setVoicemailRemindOpen(context, Boolean.valueOf(voicemailRemind));
                SideBarPrefs.setMultiCallShlOpen(context, Boolean.valueOf(multiCallSHL));
                // This repeats the true written in the fare-fluxDisplay case; when that page is
                // absent it overwrites the reset value with false.
                SideBarPrefs.setFareFluxDisplaySwitchOpen(context, fareFlux);
                com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs
                        .setShowOnlineIntercept(context, cloudSecurity);
                SideBarPrefs.setCloudSpaceOpen(context, Boolean.valueOf(cloudSpace));
                SettingsPrefs.setMultiCallAdSwitch(context, multcallAdOne);
                SettingsPrefs.setMultiCallOpenSwitch(context, multcallAdTwo);
                SideBarPrefs.setDistrubeViewSwitch(context, Boolean.valueOf(sidebarDisturbe));
                SideBarPrefs.setCancelPhoneSwitch(context, Boolean.valueOf(sidebarNumberCancel));
                SideBarPrefs.setSidebarPrivacySwitch(context, sidebarPrivacy);
                SideBarPrefs.setSidebarSysnScreen(context, sidebarSysn);

            }
            // Runs whether or not a result was parsed, so a failed request turns multi-call off.
            SideBarPrefs.setMultiCallOpen(context, Boolean.valueOf(requireKeepPush));

            // 关闭多卡提示通知栏
            if (!SideBarPrefs.getMultinumberSwitch(context)) {
                // Sets the SIM notification state to -1 and removes all multi-card notifications.
                LoginPrefs.setSimNotifyState(context, -1);
                ManageSIMMNotificationUtils.getInstance(context).cancelAll();
            }
            // The callback also runs when result is null or has no result array; it is skipped
            // only when an exception is thrown.
            if (callback != null) {
                callback.onConfigLoaded(result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
