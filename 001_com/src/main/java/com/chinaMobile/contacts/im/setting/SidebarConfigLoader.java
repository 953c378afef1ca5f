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
        void onConfigLoaded(String rawJson);
    }

    public static void loadSidebarConfig(Context context, ConfigCallback callback) {
        try {
            JSONObject mainData = new JSONObject();
            mainData.put("id", System.currentTimeMillis());
            mainData.put("jsonrpc", "2.0");
            mainData.put("method", "configure/pagesSettings/get");

            JSONObject paramData = new JSONObject();
            paramData.put("from", ApplicationUtils2.getMobileChannel(App.getAppContext()));
            paramData.put("version", ApplicationUtils2.getVersionName(context));
            paramData.put("client_id", "4");
            paramData.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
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

            boolean requireKeepPush = false;

            if (result != null && result.contains("result")) {
                JSONObject response = new JSONObject(result);
                JSONArray resultArray = new JSONArray();
                resultArray = response.getJSONArray("result");

                // 先清空之前保存的配置
                SettingsPrefs.setVoicemailFree(context, false);

                SideBarPrefs.setSecurityH5Link(context, "");
                SideBarPrefs.setSecurityNumberLink(context, "");
                SideBarPrefs.setMultiCallText(context, "");
                SideBarPrefs.setMemberManageText(context, "");
                SideBarPrefs.setEnterpriseText(context, "");
                SideBarPrefs.setMultiNumberText(context, "");
                SideBarPrefs.setVoicemailText(context, "");
                SideBarPrefs.setVoicemailRemindText(context, "");
                SideBarPrefs.setFamilyNetRemindText(context, "");
                SideBarPrefs.setMultiNumberOnCallText(context, "");

                SideBarPrefs.setTwoNumberPicTemplate(context, 2);
                SideBarPrefs.setTwoNumberTemplate(context, 2);
                SideBarPrefs.setCloudSpaceEnabled(context, Boolean.valueOf(false));
                SideBarPrefs.setRecommendAppEnabled(context, false);
                SideBarPrefs.setRecommendAppText(context, "");
                SideBarPrefs.setRecommendAppLink(context, "");
                SideBarPrefs.setPointsCenterEnabled(context, false);
                SideBarPrefs.setPointsMallText(context, "");
                SideBarPrefs.setPointsMallLink(context, "");
                SideBarPrefs.setPointsCenterText(context, "");
                SideBarPrefs.setPointsCenterLink(context, "");
                SideBarPrefs.setPointsInfoEnabled(context, false);
                SideBarPrefs.setPointsInfoText(context, "");
                SideBarPrefs.setPbsMessage(context, (String) null);
                SideBarPrefs.setFareFluxDisplay(context, false);
                SideBarPrefs.setSidebarDisturbEnabled(context, Boolean.valueOf(false));
                SideBarPrefs.setSidebarNumberCancelEnabled(context, Boolean.valueOf(false));
                SideBarPrefs.setSidebarPrivacyEnabled(context, false);
                SideBarPrefs.setSidebarSyncScreenEnabled(context, false);
                SettingsPrefs.setMultiCallAdIcon(context, "");
                SettingsPrefs.setMultiCallAdEnabled(context, false);
                SettingsPrefs.setMultiCallAdSubTitle(context, "");
                SettingsPrefs.setMultiCallAdText(context, "");
                SettingsPrefs.setContactAnnouncement(context, "");
                SettingsPrefs.setSidebarAnnouncement(context, "");

                String path = DownloadImageUtils.ALBUM_PATH + "notify_adv.jpg";
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                SideBarPrefs.setStatusBarAdLink(context, "");
                DisturbeRequestUtil.putObject(context, "iconAD-dail", null);
                DisturbeRequestUtil.putObject(context, "noticeAD-dail", null);
                DisturbeRequestUtil.putObject(context, "iconAD-contact", null);
                DisturbeRequestUtil.putObject(context, "noticeAD-contact", null);
                DisturbeRequestUtil.putObject(context, "iconAD-message", null);
                DisturbeRequestUtil.putObject(context, "noticeAD-massage", null);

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
                    JSONObject singleParse = (JSONObject) resultArray.get(i);
                    String page = (String) singleParse.get("page");
                    String pageLink = singleParse.getString("link");
                    String pageText = singleParse.getString("text");
                    String pageIcon = singleParse.getString("icon");
                    String pageVisibility = singleParse.getString("visibility");
                    String subTitle = singleParse.getString("subTitle");
                    if ("null".endsWith(subTitle)) {
                        subTitle = "";
                    }
                    switch (page) {
                        case "dial":
                            SettingsPrefs.setDialInviteLink(context, pageLink);
                            SettingsPrefs.setDialInviteText(context, pageText);
                            SettingsPrefs.setDialInviteIcon(context, pageIcon);
                            hasDialInvite = true;
                            break;
                        case "side":
                            SettingsPrefs.setSideInviteLink(context, pageLink);
                            SettingsPrefs.setSideInviteText(context, pageText);
                            SettingsPrefs.setSideInviteSubTitle(context, subTitle);
                            SettingsPrefs.setSideInviteIcon(context, pageIcon);
                            hasSideInvite = true;
                            break;
                        case "voicemailFree":
                            hasVoicemailFree = true;
                            break;
                        case "memberManageSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setMemberManageText(context, subTitle);
                            }
                            memberManageSwitch = true;
                            break;
                        case "multinumberSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setMultiNumberText(context, subTitle);
                            }
                            multinumberSwitch = true;
                            break;
                        case "enterpriseSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setEnterpriseText(context, subTitle);
                            }
                            enterpriseSwitch = true;
                            break;
                        case "plazaSwitch":
                            plazaSwitch = true;
                            break;
                        case "multiCallSwitch": // 多号码-多号对接
                            if (subTitle != null) {
                                SideBarPrefs.setMultiCallText(context, subTitle);
                            }
                            requireKeepPush = true;
                            break;
                        case "securityH5": // 安全专区
                            SideBarPrefs.setSecurityH5Link(context, pageLink);
                            safeLing = true;
                            break;
                        case "securityNumber": // 安全号码
                            SideBarPrefs.setSecurityNumberLink(context, pageLink);
                            break;
                        case "voicemailSwitch":
                            if (subTitle != null) {
                                SideBarPrefs.setVoicemailText(context, subTitle);
                            }
                            voicemailSwitch = true;
                            break;
                        case "PbsUpload":
                            isPbsUpload = true;
                            break;
                        case "PbsMessage":
                            Logger2.info("su", "PbsMessage-->" + subTitle);
                            SideBarPrefs.setPbsMessage(context, subTitle);
                            isPbsMessage = true;
                            break;
                        case "multiCallSHL":
                            SideBarPrefs.setMultiCallText(context, pageText);
                            multiCallSHL = true;
                            break;
                        case "voicemailRemind":
                            SideBarPrefs.setVoicemailRemindText(context, pageText);
                            voicemailRemind = true;
                            break;
                        case "FamilyNetRemind":
                            SideBarPrefs.setFamilyNetRemindText(context, pageText);
                            family = true;
                            break;
                        case "multinumberONcall":
                            SideBarPrefs.setMultiNumberOnCallText(context, pageText);
                            memberManageON = true;
                            break;
                        case "TwoNumberPic":
                            try {
                                SideBarPrefs.setTwoNumberPicTemplate(context, 0);
                            } catch (Exception e) {
                            }
                            break;
                        case "TwoNumber":
                            try {
                                SideBarPrefs.setTwoNumberTemplate(context, 0);
                            } catch (Exception e) {
                            }
                            break;
                        case "fare-fluxDisplay":
                            SideBarPrefs.setFareFluxDisplay(context, true);
                            fareFlux = true;
                            break;
                        case "recommendapp":
                            SideBarPrefs.setRecommendAppEnabled(context, true);
                            SideBarPrefs.setRecommendAppText(context, pageText);
                            SideBarPrefs.setRecommendAppLink(context, pageLink);
                            break;
                        case "pointsMall":
                            SideBarPrefs.setPointsMallText(context, pageText);
                            SideBarPrefs.setPointsMallLink(context, pageLink);
                            break;
                        case "pointsCenter":
                            SideBarPrefs.setPointsCenterEnabled(context, true);
                            SideBarPrefs.setPointsCenterText(context, pageText);
                            SideBarPrefs.setPointsCenterLink(context, pageLink);
                            break;
                        case "pointsInfo":
                            SideBarPrefs.setPointsInfoEnabled(context, true);
                            SideBarPrefs.setPointsInfoText(context, subTitle);
                            break;
                        case "iconAD-dail":
                        case "noticeAD-dail":
                        case "iconAD-contact":
                        case "noticeAD-contact":
                        case "iconAD-message":
                        case "noticeAD-massage": {
                            PhoneInfo adInfo = new PhoneInfo();
                            adInfo.icon = pageIcon;
                            adInfo.link = pageLink;
                            adInfo.text = pageText;
                            adInfo.subTitle = subTitle;
                            DisturbeRequestUtil.putObject(context, page, adInfo);
                            break;
                        }
                        case "statusBarAD": // 通知栏广告
                            if (!TextUtils.isEmpty(pageIcon) && !TextUtils.isEmpty(pageLink)) {
                                Bitmap adBitmap = DownloadImageUtils.getNetWorkBitmap(pageIcon, "jpg");
                                if (adBitmap != null) {
                                    DownloadImageUtils.saveFile(adBitmap, "notify_adv.jpg", "jpg");
                                    SideBarPrefs.setStatusBarAdLink(context, pageLink);
                                }
                            }
                            break;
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
                            SettingsPrefs.setMultiCallAdText(context, pageText);
                            SettingsPrefs.setMultiCallAdSubTitle(context, subTitle);
                            SettingsPrefs.setMultiCallAdIcon(context, pageIcon);
                            multcallAdOne = true;
                            break;
                        case "multcall_advert_switch_two": // 多号码： 公告
                            SettingsPrefs.setMultiCallAdTwoText(context, pageText);
                            SettingsPrefs.setMultiCallAdTwoSubTitle(context, subTitle);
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

                        default:
                            Logger2.error("xiaolong", page);
                            break;
                    }
                }

                SideBarPrefs.setMemberManageEnabled(context, Boolean.valueOf(memberManageSwitch));
                SideBarPrefs.setMultiNumberEnabled(context, Boolean.valueOf(multinumberSwitch));
                SideBarPrefs.setVoicemailEnabled(context, Boolean.valueOf(voicemailSwitch));
                SideBarPrefs.setEnterpriseEnabled(context, Boolean.valueOf(enterpriseSwitch));
                SideBarPrefs.setPlazaEnabled(context, Boolean.valueOf(plazaSwitch));
                SideBarPrefs.setContactRecoveryEnabled(context, Boolean.valueOf(hasContactRecoverySwitch));
                SideBarPrefs.setInfoRecoveryEnabled(context, Boolean.valueOf(hasInfoRecoverySwitch));
                SideBarPrefs.setLastUpdateTime(context, System.currentTimeMillis());
                SideBarPrefs.setMailEnabled(context, Boolean.valueOf(hasCloudMailSwitch));
                SideBarPrefs.setSidebarExtra(context, "");
                SideBarPrefs.setAdCheckEnabled(context, Boolean.valueOf(adSafe));
                SideBarPrefs.setSecurityH5Enabled(context, Boolean.valueOf(safeLing));
                SideBarPrefs.setPbsUploadEnabled(context, Boolean.valueOf(isPbsUpload));
                SideBarPrefs.setPbsMessageEnabled(context, Boolean.valueOf(isPbsMessage));
                SettingsPrefs.setVoicemailFree(context, hasVoicemailFree);
                SettingsPrefs.setDialInviteEnabled(context, Boolean.valueOf(hasDialInvite));
                SettingsPrefs.setSideInviteEnabled(context, Boolean.valueOf(hasSideInvite));
                SideBarPrefs.setMultiNumberOnCallEnabled(context, Boolean.valueOf(memberManageON));
                SideBarPrefs.setFamilyNetRemindEnabled(context, Boolean.valueOf(family));
                SideBarPrefs.setVoicemailRemindEnabled(context, Boolean.valueOf(voicemailRemind));
                SideBarPrefs.setMultiCallShlEnabled(context, Boolean.valueOf(multiCallSHL));
                SideBarPrefs.setFareFluxEnabled(context, fareFlux);
                com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs
                        .setCloudSecurityEnabled(context, cloudSecurity);
                SideBarPrefs.setCloudSpaceEnabled(context, Boolean.valueOf(cloudSpace));
                SettingsPrefs.setMultiCallAdEnabled(context, multcallAdOne);
                SettingsPrefs.setMultiCallAdTwoEnabled(context, multcallAdTwo);
                SideBarPrefs.setSidebarDisturbEnabled(context, Boolean.valueOf(sidebarDisturbe));
                SideBarPrefs.setSidebarNumberCancelEnabled(context, Boolean.valueOf(sidebarNumberCancel));
                SideBarPrefs.setSidebarPrivacyEnabled(context, sidebarPrivacy);
                SideBarPrefs.setSidebarSyncScreenEnabled(context, sidebarSysn);

            }
            SideBarPrefs.setMultiCallEnabled(context, Boolean.valueOf(requireKeepPush));

            // 关闭多卡提示通知栏
            if (!SideBarPrefs.isSimNotificationAllowed(context)) {
                LoginPrefs.setSimNotifyState(context, -1);
                ManageSIMMNotificationUtils.getInstance(context).cancelAll();
            }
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
