/*
 * Shows a list of recommended apps. Most rows first try to start the matching installed app by
 * package name; when none matches, they open a download page through an ACTION_VIEW intent,
 * preferring an address read from ConfigSP over the built-in default field. onCreate initializes
 * Message139Manager, then initViews picks one of two layouts by install channel and binds every
 * row to onClick. The mail row takes a longer path: when its client is missing and the user is
 * logged in, two chained Get139InfoUtils requests run one after the other. They share sessionId
 * and progressDialog, and the second ends by opening a mailbox URI. onResume and onPause register
 * and unregister this activity as a load listener with Message139Manager.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.config.ConfigSP;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.mms139.Message139Manager;
import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.Get139InfoUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.List;
import com.chinamobile.contacts.im.utils.DataLoader;

/**
 * 推荐应用
 */
public class SettingRecommendAppActivity extends ICloudActivity implements View.OnClickListener ,DataLoader.LoadListener<Cursor>{

    /** 飞信(WAP版) */
    private LinearLayout fetionLayout;
    /** 飞信微博 */
    private LinearLayout twitterLayout;
    /** 手机应用市场 */
    private LinearLayout appMarketLayout;
    /** 手机导航 */
    private LinearLayout navigationLayout;
    /** g3客户端 */
    private LinearLayout g3ClientLayout;
    /** 动感魔法 */
    private LinearLayout appMagicLayout;
    /** 139邮箱 */
    private LinearLayout mail139Layout;
    /** 灵犀 */
    private LinearLayout colorLingxiLayout;
    /** 杀毒先锋 */
    private LinearLayout safeLayout;
    /** 和彩云 */
    private LinearLayout caiyunLayout;
    /** 和阅读 */
    private LinearLayout readLayout;
    /** 百度手机助手 */
    private LinearLayout baiduAssistantLayout;
    /** 和留言 */
    private LinearLayout voiceBoxLayout;
    /** 和多号的布局 */
    private LinearLayout multiNumberLayout;
    private IcloudActionBar actionBar;
    /**
     * Created when the first mail request starts, and kept through the second request. It is
     * dismissed and set to null by whichever response ends the flow.
     */
    private ProgressDialog progressDialog;

    /**
     * Session returned by the first mail response, kept so the second response can combine it with
     * its own session to build the mailbox URI.
     */
    private String sessionId = null;
    /**
     * Passed to createGetMsgIDJosonString when sendMailAuth prepares the second mail request.
     */
    private final String serviceNumber = "10650000000000000000";

    private String twitterUrl = "";
    private String fetionUrl = "";

    /**
     * 手机应用市场的下载链接
     */
    private String appMarketUrl = "http://market.example/download/client.apk";

    /**
     * Default addresses for rows that consult ConfigSP first; each is used only when the config
     * lookup for its key comes back empty or null.
     */
    private String g3Url = "http://jump.example/url/jump.php?id=wbg3";
    private String navigationUrl = "http://jump.example/url/jump.php?id=sjdh";

    /**
     * Opened directly when the matching package is not installed, with no ConfigSP lookup in
     * between.
     */
    private String appMagicUrl = "http://203.0.113.27:8003/mofa/clientAndroid.action";
    private String comicUrl = "http://jump.example/url/jump.php?id=cm";
    private String cxUrl = "http://jump.example/url/jump.php?id=cx";
    private String lingxiUrl = "http://jump.example/url/jump.php?id=lingxi";
    private String safeUrl = "http://portal.example/safe";
    private String caiyunUrl = "http://cloud.example:7070/portal/client.jsp?v=mCloud_838";
    private String qihooUrl = "http://openbox.mobilem.360.cn/channel/getUrl?src=491172&app=zs";
    private String readUrl = "http://reader.example/r/p/clientdl.jsp?&cm=M7220003";
    private String baiduUrl = "http://downpack.baidu.com/appsearch_AndroidPhone_1013250d.apk";
    private String voiceBoxUrl = "http://voicemail.example/?chn=6969";


    /**
     * Opened whenever the mail flow cannot reach a mailbox: user not logged in, an exception while
     * starting requestMailAuth, a null session in either response, or a null mailbox URI.
     */
    private String fallbackUrl = "http://mail.example/";
    private String tryMeUrl = "http://portal.example/tryme/sxy";
    /**
     * Opened unconditionally from onClick; this row has no installed-app check.
     */
    private String multiNumberUrl = "http://numbers.example/alldownload/download_htxl.jsp";

    /**
     * 手机应用市场的名称
     */
    private final String appMarketName = "MM商场";
    /**
     * 手机应用市场的包名
     */
    private final String appMarketPackage = "com.zentezo.mm";
    //导航的名称
    private final String navigationName = "手机导航";
    //g3微博的包名
    private final String g3WeiboPackage = "com.sina.weibog3";
    //导航CMCC的包名
    private final String navigationPackageCmcc = "com.telenav.app.android.cmcc";
    //导航移动版的包名
    private final String navigationPackage = "com.telenav.app.android";
    //导航高德省移动版的包名
    private final String navigationPackageAutonavi = "com.autonavi.cmccmap";
    //动感魔法的包名
    private final String magicPackage = "com.android.show";
    //彩漫的包名
    private final String comicPackage = "com.android.gifsep";
    //彩色人像的包名
    private final String polychromePackage = "com.cmdm.polychrome.ui";
    //彩讯飞信灵犀的包名
    private final String lingxiPackage = "com.iflytek.cmcc";
    //杀毒先锋的包名
    private final String safePackage = "kvpioneer.cmcc";
    //彩云的包名
    private final String caiyunPackage = "com.chinamobile.mcloud";
    //360手机助手的包名
    private final String qihooPackage = "com.qihoo.appstore";
    //闪派的包名
    private final String shanpaiPackage = "com.arrowspeed.shanpai";
    //和阅读包名
    private final String readPackage = "com.ophone.reader.ui";
    //百度手机助手的包名
    private final String baiduPackage = "com.baidu.appsearch";
     //和留言的包名
    private final String voiceBoxPackage = "com.vvm";
    private final String meetingPackage = "com.dorvonor.mmeeting";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume, which calls Message139Manager.getInstance to add this activity
        // as a listener and start loading.
        Message139Manager.init((Context)SettingRecommendAppActivity.this);
        initViews();
    }

    private void initViews() {
        // One install channel gets a special layout. If getChannel throws, the catch still sets
        // the default layout, so the findViewById calls below always run against some view tree.
        // Both layouts must contain every id looked up here, or setOnClickListener fails on a null
        // view.
        try{
            if("mcontact_mfmfscmeizu".equalsIgnoreCase(ApplicationUtils.getChannel(SettingRecommendAppActivity.this))){
                setContentView(R.layout.setting_recommend_app_special_activity);
            }else{
                setContentView(R.layout.setting_recommend_app_activity);
            }
        }catch(Exception e){
            e.printStackTrace();
            setContentView(R.layout.setting_recommend_app_activity);
        }



        appMarketLayout = (LinearLayout) findViewById(R.id.mobile_app_market);
        appMarketLayout.setOnClickListener(this);

        navigationLayout = (LinearLayout) findViewById(R.id.mobile_navigation);
        navigationLayout.setOnClickListener(this);

        twitterLayout = (LinearLayout) findViewById(R.id.mobile_twitter);
        twitterLayout.setOnClickListener(this);
        // 隐藏飞信微博
        twitterLayout.setVisibility(View.INVISIBLE);

        fetionLayout = (LinearLayout) findViewById(R.id.mobile_fetion);
        fetionLayout.setOnClickListener(this);
        // 隐藏飞信(wap版)
        fetionLayout.setVisibility(View.INVISIBLE);

        g3ClientLayout = (LinearLayout) findViewById(R.id.g3_client);
        g3ClientLayout.setOnClickListener(this);

        appMagicLayout = (LinearLayout) findViewById(R.id.mobile_app_magic);
        appMagicLayout.setOnClickListener(this);

        colorLingxiLayout = (LinearLayout) findViewById(R.id.mobile_color_lingxi);
        colorLingxiLayout.setOnClickListener(this);

        safeLayout = (LinearLayout) findViewById(R.id.app_safe);
        safeLayout.setOnClickListener(this);

        caiyunLayout = (LinearLayout) findViewById(R.id.app_caiyun);
        caiyunLayout.setOnClickListener(this);

        readLayout = (LinearLayout) findViewById(R.id.app_read);
        readLayout.setOnClickListener(this);

        baiduAssistantLayout = (LinearLayout) findViewById(R.id.app_baidu_phone_assistant);
        baiduAssistantLayout.setOnClickListener(this);

        voiceBoxLayout = (LinearLayout)findViewById(R.id.app_voice_box);
        voiceBoxLayout.setOnClickListener(this);

        mail139Layout = (LinearLayout) findViewById(R.id.mail_139);
        mail139Layout.setOnClickListener(this);

        multiNumberLayout = (LinearLayout)findViewById(R.id.app_he_multi_number);
        multiNumberLayout.setOnClickListener(this);

        // Runs after setContentView, so the action bar belongs to the screen that was just
        // inflated.
        initActionBar();
        try{
            // Repeats the channel test from the top of this method. On that channel the two store
            // rows keep their place in the layout but are hidden.
            if("mcontact_mfmfscmeizu".equalsIgnoreCase(ApplicationUtils.getChannel(SettingRecommendAppActivity.this))){
                baiduAssistantLayout.setVisibility(View.INVISIBLE);
                appMarketLayout.setVisibility(View.INVISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * The back area gets this activity as its listener, so a tap on it reaches onClick as
     * R.id.iab_back_area and calls onBackPressed.
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("推荐应用");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids with no case fall to default and do
        // nothing.
        switch (v.getId()) {
        // 自定义title
            case R.id.iab_back_area: {
                onBackPressed();
                break;
            }
            case R.id.mobile_app_market:
                // Falls back straight to appMarketUrl when the app is missing; no ConfigSP key is
                // consulted for this row.
                if (!launchIfInstalled(appMarketName, appMarketPackage)) {
                    openUrl(appMarketUrl);
                }
                break;
            case R.id.mobile_color_lingxi:
                // Pattern shared by most rows. launchIfInstalled returns true only after it has
                // started the app. Only on false is ConfigSP asked for a URL under a fixed key,
                // and TextUtils.isEmpty treats null and "" alike, so either one falls back to the
                // field default.
                if (!launchIfInstalled(getString(R.string.color_portrait), lingxiPackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.lingxi");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(lingxiUrl);
                    }
                }
                break;
            case R.id.app_read:
                if (!launchIfInstalled("和阅读",readPackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.read");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(readUrl);
                    }
                }
                break;
            case R.id.app_safe:
                if (!launchIfInstalled("杀毒先锋", safePackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.safe");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(safeUrl);
                    }
                }
                break;
            case R.id.app_he_multi_number:
                // Logs the event, then always opens the download page, even if the app is already
                // installed.
                EventTracker.onEvent(SettingRecommendAppActivity.this,"setting_recommendApp_deputy_number_click");
                openUrl(multiNumberUrl);
                break;
            case R.id.mobile_navigation:
                // Three packages are tried in order with short-circuit &&. The first one found is
                // launched and the later ones are never checked. For example, if the first is
                // missing and the second is installed, the second starts and the third is skipped.
                // The URL path runs only when all three return false.
                if (!launchIfInstalled(navigationName, navigationPackageCmcc)
                        && !launchIfInstalled(navigationName, navigationPackage)
                        && !launchIfInstalled(navigationName,navigationPackageAutonavi)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.sjdh");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(navigationUrl);
                    }
                }
                break;
            case R.id.app_voice_box:
                if(!launchIfInstalled("和留言", voiceBoxPackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this,"pim.recommend.url.voicebox");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(voiceBoxUrl);
                    }
                }
                break;
            case R.id.mobile_twitter:
                openUrl(twitterUrl);
                break;
            case R.id.mobile_fetion:
                openUrl(fetionUrl);
                break;
            case R.id.g3_client:
                if (!launchIfInstalled(getString(R.string.g3weibo_name),
                        g3WeiboPackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.wbg3");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(g3Url);
                    }
                }
                break;
            case R.id.app_caiyun:
                 if (!launchIfInstalled("和彩云", caiyunPackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.caiyun");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(caiyunUrl);
                    }
                 }
                break;
            case R.id.mobile_app_magic:
                if (!launchIfInstalled(getString(R.string.app_magic), magicPackage)) {
                    openUrl(appMagicUrl);
                }
                break;
            case R.id.mail_139:
                // openMail139 handles its own failure branches, so the click event is logged
                // whichever branch it took.
                openMail139();
                EventTracker.onEvent(SettingRecommendAppActivity.this, "mail139_onItemClick");
                break;
            case R.id.app_baidu_phone_assistant:
                if (!launchIfInstalled("百度手机助手", baiduPackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.baidusjzs");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(baiduUrl);
                    }
                }
                break;
            case R.id.mobile_color_comic:
                if (!launchIfInstalled(getString(R.string.color_comic),comicPackage)) {
                    String url = ConfigSP.getAppRecommendUrl(SettingRecommendAppActivity.this, "pim.recommend.url.cm");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    } else {
                        openUrl(comicUrl);
                    }
                }
                break;
            case R.id.app_qihoo:
                if(!launchIfInstalled("360手机助手",qihooPackage)){
                    openUrl(qihooUrl);
                }
                break;
            default:
                break;
        }
    }

    public void openMail139() {
        // Decides in this order: no network shows a toast and stops; an installed mail client is
        // launched; a logged-in user starts the token request chain; anyone else gets fallbackUrl.
        if (!ApplicationUtils.isNetworkAvailable(this)) {
            BaseToast.makeText(
                    this,
                    getResources().getString(
                            R.string.msg_net_error), 1000).show();
        } else if (NotificationManagerPopMain.isPackageInstalled(
                getApplicationContext(), "cn.cj.pe")) {
            // The empty Intent is replaced at once by the launch intent the package manager
            // returns for the mail client's package.
            Intent intent = new Intent();
            intent = getPackageManager()
                    .getLaunchIntentForPackage(
                            "cn.cj.pe");
            // NEW_TASK lets the client start in its own task. CLEAR_TOP removes activities above
            // an existing instance, and RESET_TASK_IF_NEEDED resets the task when it is brought
            // forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            if (LoginInfoSP.isLogin(this)) {
                // Catches only exceptions thrown while the request is being started; errors raised
                // later inside the listener callbacks do not reach this catch.
                try {
                    requestMailAuth();
                } catch (Exception e) {
                    openUrl(fallbackUrl);
                }
            } else {
                openUrl(fallbackUrl);
            }
        }
    }

    private void requestMailAuth() {
        // First of two chained requests. createGetTokenJosonString prepares the token request on
        // the shared Get139InfoUtils instance, and loadData runs it, reporting through the
        // listener below.
        Get139InfoUtils.getInstance(SettingRecommendAppActivity.this).createGetTokenJosonString();
        Get139InfoUtils.getInstance((Context) null).loadData(new Get139InfoUtils.Get139InfoListener() {
            @Override
            public void do139InfoRequest(String session) {
                try{
                    // Shown when the request begins and made non-cancelable, so it stays up until
                    // a response path dismisses it. A failure to show it is only printed.
                    progressDialog = new ProgressDialog(SettingRecommendAppActivity.this, getResources().getString(R.string.setting_139_mail_waiting));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void do139InfoResponse(String session, String biz, String serial) {
                // request mail authorize
                if(serial!=null&&session==null)
                {
                    // A response with no session and one of these two serial codes ends the flow
                    // quietly: the dialog is dismissed and no fallback page opens.
                    if (serial.equals("-32032") || serial.equals("-32034")) {
                        try{
                            progressDialog.dismiss();
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        progressDialog = null;
                        return;
                    }
                }
                // Any other null-session response falls back. The dialog is dismissed and cleared
                // before fallbackUrl opens so it does not stay over the browser.
                if (session == null) {
                    // empty: fall back to the default page
                    try{
                        progressDialog.dismiss();
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    progressDialog = null;
                    openUrl(fallbackUrl);
                    return;
                }

                // On success the dialog stays showing; sendMailAuth's response is the one that
                // dismisses it.
                sessionId = session;
                sendMailAuth();
            }
        });
    }

    private void sendMailAuth() {
        // Second request of the chain, prepared with serviceNumber. Its response always dismisses
        // the dialog before deciding between the mailbox URI and fallbackUrl.
        Get139InfoUtils.getInstance(SettingRecommendAppActivity.this).createGetMsgIDJosonString(serviceNumber);
        Get139InfoUtils.getInstance((Context) null).loadData(new Get139InfoUtils.Get139InfoListener() {
            @Override
            public void do139InfoRequest(String session) {

            }

            @Override
            public void do139InfoResponse(String session, String biz, String serial) {
                try{
                    progressDialog.dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }

                progressDialog = null;
                if (session == null) {
                    // empty: fall back to the default page
                    openUrl(fallbackUrl);
                    return;
                }

                // Argument order matters: this response's session goes first, then sessionId saved
                // from the first response.
                Uri uri = Get139InfoUtils.getInstance((Context) null).getOpen139MainMailBoxURL(session,
                        sessionId);
                if (uri == null) {
                    openUrl(fallbackUrl);
                    return;
                }
                // openUri runs a further scheme check before viewing the URI.
                openUri(uri);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, the activity registers and loading starts. onPause
        // undoes both in reverse order, so the listener is held only while the activity is
        // resumed.
        Message139Manager.getInstance().addListener(this);
        Message139Manager.getInstance().startLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Message139Manager.getInstance().stopLoad();
        Message139Manager.getInstance().removeListener(this);
    }

    @Override
    public void onLoadComplete(DataLoader<Cursor> paramDataLoader, Cursor paramCursor,
            boolean paramBoolean) {

    }

    private void openUri(Uri homeUri) {
        // A null URI, or one whose string does not start with "http", is replaced by the default
        // mail page before viewing. "https" URIs pass this test; a "mailto:" URI would be
        // replaced.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (homeUri == null) {
            homeUri = Uri.parse("http://mail.example/");
        } else {
            if (!homeUri.toString().startsWith("http")) {
                homeUri = Uri.parse("http://mail.example/");
            }
        }
        intent.setData(homeUri);
        startActivity(intent);
    }

    /**
     * 通过包名打开应用
     *
     * @param packageName
     * @return true 表示安装应用且打开成功。 false 表示未安装该应用。
     */
    public boolean launchIfInstalled(String appName,final String packageName) {
        // Scans every installed package and compares each name exactly to packageName with
        // surrounding whitespace trimmed. For example, "a.b " matches an installed "a.b", but
        // "A.B" does not. On the first match it starts that package's launch intent and stops.
        // appName plays no part in the check.
        boolean launched = false;
        // 获取手机上已经安装的所有应用程序
        List<PackageInfo> packageInfo = getPackageManager()
                .getInstalledPackages(0);
        // Linear search over the full package list, repeated on every click that reaches this
        // method.
        for (int j = 0; j < packageInfo.size(); j++) {
            String pn = packageInfo.get(j).packageName;
            if (pn.equals(packageName.trim())) {
                startActivity(getPackageManager().getLaunchIntentForPackage(pn));
                launched = true;
                break;
            }
        }
        return launched;
    }

    /**
     * 通过url打开相应的应用
     *
     * @param url
     */
    private void openUrl(String url) {
        // Unlike openUri, this does no null or scheme substitution; the string is parsed and
        // viewed as given.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

}
