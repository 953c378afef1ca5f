/*
 * Splash activity that blocks startup until the privacy agreement is accepted, then shows either
 * an open-screen ad image from local storage or a default splash drawable, and leaves after a
 * delay or a user action. onCreate checks the agreement and the launcher state; initContentView
 * then builds the views, chooses an ad with pickAdToShow, and renders it with showAd or falls back
 * to showDefaultSplash. onResume schedules navigateAway after autoJumpDelay unless the skip button
 * or an ad tap has cleared shouldAutoJump, and the navigated flag lets navigateAway act only once.
 * Ad rotation and per-ad display counts persist in SplashAdvPrefs and are reset whenever the day
 * number changes.
 */
package com.chinamobile.contacts.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.SplashAdvPrefs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.openscreen.ContactsDataParse;
import com.chinamobile.contacts.im.openscreen.DownloadImageUtils;
import com.chinamobile.contacts.im.openscreen.OpenScreenAdsUtils;
import com.chinamobile.contacts.im.openscreen.OpenScreenBean;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.service.TrusteeService;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.utils.UrlUtils2;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.SecurityUtils;
import com.chinamobile.contacts.im.utils.GuideHelper;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.WebStatsUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class LoadingPage extends AppCompatActivity {
    /**
     * Source codes passed on when leaving: autoSource for the timed jump, adClickSource for an ad
     * tap and skipSource (below) for the skip button.
     */
    private final String autoSource = "1";
    private final String adClickSource = "2";

    private Context context;
    private View skipButton;
    /**
     * Cleared by the skip button and by an ad tap, so the delayed task posted in onResume does
     * nothing when it fires.
     */
    private boolean shouldAutoJump = true;
    private Intent launchIntent;
    private View adDetailView, adTagView;
    private List<OpenScreenBean> adList;
    private OpenScreenBean currentAd;
    private OpenScreenAdsUtils adsUtils;
    /**
     * Set by navigateAway so that a second call, for example a skip followed by the timer, starts
     * no further screen.
     */
    private boolean navigated = false;
    /**
     * Milliseconds before the timed jump. onResume reads it when it posts the task, so
     * showDefaultSplash lowering it to 2000 from a later image callback only affects a later
     * resume.
     */
    private int autoJumpDelay = 3000;
    private final String skipSource = "3";
    /**
     * Index in adList of the ad chosen by pickAdToShow, or -1 until one is picked. showAd stores
     * it as the last index so the next launch starts from the following ad.
     */
    private int currentAdIndex = -1;
    private ImageView loadingImage;
    private WebView adWebView;
    private boolean waitingForAgreement = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupStatusBar();

        // An intent that carries a MIME type may not skip the privacy agreement: the agreement
        // screen starts in a new task and this activity ends.
        if (!TextUtils.isEmpty(getIntent().getType())) {
            if (!PrivacyPrefs.isPrivacyAccepted(this) && !AgreementForFirst.agreed) {
                App.getAppContext().startActivity(new Intent(App.getAppContext(), AgreementForFirst.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                return;
            }
        }
        // When the app already has a task and this launcher intent would only re-enter it,
        // finishing returns the user to the existing stack instead of restarting the splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // When AppConfig.checkSignature is false, the installed package's signature digest is
        // compared with the value from Jni; on a mismatch a toast is shown and the activity
        // finishes.
        if (!AppConfig.checkSignature) {
            String apkMd5 = AppUtils.getSignatureMd5(this);
            if (!Jni.getApkMd5().equals(apkMd5)) {
                BaseToast.makeText(this, getResources().getString(R.string.unofficial_tips), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        adsUtils = new OpenScreenAdsUtils();
        context = this;

        // && binds tighter than ||, so content is shown when both stored agreements hold, or when
        // AgreementForFirst.agreed is set in this process.
        if (AppPrefs2.hasAgreed(this) && PrivacyPrefs.isPrivacyAccepted(this) || AgreementForFirst.agreed) {
            if (!navigated){
                initContentView();
            }
        } else {
            // 没有同意过，弹出协议页面
            LogUtils2.debug("zyu_L", "onCreate start AgreementForFirst");
            // The agreement screen is started from the application context with NEW_TASK because
            // this activity finishes right after; the activity_name extra names the caller.
            waitingForAgreement = true;
            Intent intent = new Intent(this, AgreementForFirst.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activity_name", "LoadingPage");
            App.getAppContext().startActivity(intent);
            finish();
        }
    }

    /**
     * Must run before setContentView, because a window feature can't be requested once content is
     * set. On API 21+ the content is laid out behind a white status bar.
     */
    public void setupStatusBar(){
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
         Window window = getWindow();
         if (Build.VERSION.SDK_INT >= 21) {
                 window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                 window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                 window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                 window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void initContentView() {
        setContentView(R.layout.activity_loading_page);

        loadingImage = findViewById(R.id.loading_page_img);
        adDetailView = findViewById(R.id.cl_go_ad_detail);
        adTagView = findViewById(R.id.iv_ad_tag);
        adWebView = findViewById(R.id.ad_webview);
        // Removes these named JavaScript interfaces so that pages loaded in this WebView cannot
        // call them.
        adWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        adWebView.removeJavascriptInterface("accessibility");
        adWebView.removeJavascriptInterface("accessibilityTraversal");

        skipButton = findViewById(R.id.loading_page_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(context, "LoadingPage_Skip");
                shouldAutoJump = false;
                navigateAway(skipSource);
            }
        });

        // An ad is tried only with a stored ad JSON and an active network; otherwise, or when no
        // ad qualifies, the default splash is shown.
        String adJson = AppPrefs2.getAdJson(App.getInstance());
        if (!TextUtils.isEmpty(adJson) && AppUtils.isNetworkConnected(context)) {
            adList = ContactsDataParse.parseOpenScreenAdsData(adJson);
            currentAd = pickAdToShow();
            if (currentAd != null) {
                showAd(currentAd);
            } else {
                showDefaultSplash();
            }
        } else {
            showDefaultSplash();
        }

        // resolveLaunchIntent can also stop TrusteeService and reset the stored agreed flag when
        // privacy consent is missing.
        launchIntent = resolveLaunchIntent(getIntent());

        // Network work runs on the shared executor, off the main thread. Ads are fetched only on
        // first run, and points sign-in info only for a logged-in account with contacts
        // permission.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (AppPrefs2.isFirstRun(LoadingPage.this)) {
                    adsUtils.requestAds();
                }
                if (AccountUtils.isAccountLogin(LoadingPage.this)
                        && PermissionUtils.hasContactsPermission(LoadingPage.this)) {
                    PointsMallUtils.syncGetPointsSignInfo(LoadingPage.this);
                }
            }
        });
    }

    /**
     * Returns the next eligible ad in the rotation, or null. Starting after the last shown index,
     * it visits every ad once in wrap-around order and returns the first whose time window
     * contains now and whose count for today is below displayTimes. Any parse error ends the whole
     * search with null.
     */
    private OpenScreenBean pickAdToShow() {
        if (adList == null || adList.size() == 0) {
            return null;
        }
        int idx;
        long now = System.currentTimeMillis();
        // The day number is the ceiling of millis divided by 86,400,000: 1.5 days of millis gives
        // 2, exactly 1 day gives 1. A day different from the stored one clears the prefs, which
        // restarts the counts and the rotation.
        long day = now / (24 * 60 * 60 * 1000);
        if (now % (24 * 60 * 60 * 1000) > 0) {
            day++;
        }
        if (day != SplashAdvPrefs.getCurrentDays(context)) {
            SplashAdvPrefs.getPrefs(context).edit().clear().commit();
        }
        int adIndex = SplashAdvPrefs.getLastIndex(context);
        adIndex++;
        // Example: with 3 ads and a last index of 2, (2 + 1) % 3 = 0, so the rotation resumes at
        // the first ad.
        adIndex %= adList.size();
        for (int i = 0; i < adList.size(); i++) {
            try {
                idx = (adIndex + i) % adList.size();
                OpenScreenBean ad = adList.get(idx);
                // Start and end times are stored in seconds; appending "000" turns them into
                // milliseconds, so "12" becomes 12000.
                long startTimeMillis = Long.parseLong(ad.result.starttime + "000");
                long endTimeMillis = Long.parseLong(ad.result.endtime + "000");
                now = System.currentTimeMillis();
                if (now >= startTimeMillis && now <= endTimeMillis) {
                    int count = SplashAdvPrefs.getIntPref(context, ad.result.id);
                    // With displayTimes "3", the ad can show at counts 0, 1 and 2 and is then
                    // skipped for the rest of the day.
                    int maxTime = Integer.parseInt(ad.result.displayTimes);
                    if (count < maxTime) {
                        currentAdIndex = idx;
                        return ad;
                    }
                } else {
                    LogUtils2.debug("king", "不在广告时段内");
                }
            } catch (Exception e) {
                LogUtils2.debug("whj", "ERROR(parseOpenScreenAdsDataInfo141)" + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * The ad is shown only when its image was already downloaded to a path built from id,
     * updatetime and image type; otherwise the default splash is used.
     */
    private void showAd(OpenScreenBean ad) {
        String imgPath = DownloadImageUtils.ALBUM_PATH + ad.result.id
                + ad.result.updatetime + "adsImage.";
        String savePath = imgPath
                + ad.result.imagejson.imgtype;
        File imageFile = new File(savePath);
        if (!imageFile.exists()) {
            LogUtils2.info("LoadingPage", "图片不存在");
            showDefaultSplash();
            return;
        }
        // On the first launch where the stored key differs from AppUtils.getVersionKey, the new
        // key is recorded and the default splash is shown instead; the ad can appear on later
        // launches.
        if (!AppPrefs2.getLastAdKey(context).equals(AppUtils.getVersionKey(context))) {
            AppPrefs2.setLastAdKey(context, AppUtils.getVersionKey(context));
            showDefaultSplash();
            return;
        }
        // Count, day and index are recorded before the image loads, so a later decode failure
        // still uses up one of the ad's daily displays.
        int displayCount = SplashAdvPrefs.getIntPref(context, ad.result.id);
        SplashAdvPrefs.putIntPref(context, ad.result.id, displayCount + 1);
        SplashAdvPrefs.recordCurrentDays(context);
        SplashAdvPrefs.setLastIndex(context, currentAdIndex);
        // The global ImageLoader is configured here before loadImage. The callbacks below arrive
        // after this method has returned.
        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(context);
        ImageLoader.getInstance().init(config);
        ImageLoader.getInstance().loadImage("file://" + savePath,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        // A failed load only records the default start-up event on first run; it
                        // does not switch to the default splash.
                        if (AppPrefs2.isFirstRun(context)) {
                            EventTracker.onEvent(context, "default_startUp");
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        // The ad is drawn as the image background only from a decoded bitmap. A
                        // null bitmap or any exception switches to the default splash.
                        if (loadedImage != null) {
                            try {
                                BitmapDrawable drawable = new BitmapDrawable(
                                        loadedImage);
                                EventTracker.onEvent(context, "AD_display");
                                LogUtils2.debug("whj", "展示广告");
                                adWebView.getSettings().setDefaultTextEncodingName("utf-8");
                                WebStatsUtils.reportWebView(adWebView, "001", context);
                                adWebView.setVisibility(View.GONE);
                                loadingImage.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    loadingImage.setBackground(drawable);
                                } else {
                                    loadingImage.setBackgroundDrawable(drawable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showDefaultSplash();
                            }
                        } else {
                            showDefaultSplash();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        // Tapping the ad area opens its url in BrowserActivity, cancels the timed jump and
        // finishes this screen. An empty url makes the tap do nothing.
        adDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ad.result.url)) {
                    return;
                }
                EventTracker.onEvent(context, "open_AD_click");
                shouldAutoJump = false;
                String token = ContactAccessor.getAuth(context).getToken();
                AppUtils.prepareLogin(context);
                String url;
                // When UrlUtils2 says the url needs it, the auth token is appended with ? or &,
                // depending on whether a query exists: a?b=1 becomes a?b=1&token=T.
                if (UrlUtils2.needsToken(ad.result.url)) {
                    url = ad.result.url.contains("?") ? (ad.result.url + "&token=" + token)
                            : (ad.result.url + "?token=" + token);
                } else {
                    url = ad.result.url;
                }
                // Reported before leaving; reportAdAction reads currentAd, which initContentView
                // set to this same ad.
                reportAdAction(adClickSource);
                Intent i = BrowserActivity.createIntent(context, url,
                        ad.result.title, 1);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a new delayed jump while nothing has navigated yet; shouldAutoJump and
        // the check in navigateAway stop extra posts from acting twice.
        if (!navigated) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldAutoJump) {
                        navigateAway(autoSource);
                    }
                }
            }, autoJumpDelay);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Whenever SecurityUtils reports the app as not secure at stop time, a long toast warns
        // the user that another program may be imitating this screen.
        if (!SecurityUtils.isSecure(context)) {
            BaseToast.makeText(
                    context,
                    "当前可能有恶意程序模仿和通讯录界面，请注意保护您的个人信息！",
                    8000).show();
        }
    }

    /**
     * Builds the next-screen intent: the agreement screen when privacy consent is required but
     * missing, Main when agreed, and otherwise the agreement screen. Extras, action, data and
     * flags are copied from srcIntent. On an exception it returns whatever was built so far, which
     * may be null.
     */
    private Intent resolveLaunchIntent(Intent srcIntent) {
        Intent dest = null;
        try {
            // 未同意隐私协议时先跳转到协议页面
            if (!AppConfig.skipAgreement
                    && !PrivacyPrefs.isPrivacyAccepted(this)) {
                // Missing consent also stops TrusteeService and clears the stored agreed flag, so
                // hasAgreed stays false until the user agrees again.
                stopService(new Intent(this, TrusteeService.class));
                AppPrefs2.setAgreed(this, false);
                dest = new Intent(this, AgreementForFirst.class);
            } else if (AppPrefs2.hasAgreed(this)) {
                dest = new Intent(this, Main.class);
            }
            Bundle extras = srcIntent.getExtras();
            if (extras != null && dest != null) {
                dest.putExtras(extras);
            }
            if (srcIntent.getAction() != null && dest != null) {
                dest.setAction(srcIntent.getAction());
            }
            if (srcIntent.getData() != null && dest != null) {
                dest.setData(srcIntent.getData());
            }
            if (dest != null) {
                dest.setFlags(srcIntent.getFlags());
            }
            if (dest == null) {
                dest = new Intent(this, AgreementForFirst.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running splash skips the ad and forwards straight to the
        // resolved screen.
        startActivity(resolveLaunchIntent(intent));
        finish();
    }

    /**
     * Hiding the skip button and the ad views leaves the timer as the only way off this screen.
     * The shorter delay only applies if it is set before onResume posts the task.
     */
    private void showDefaultSplash() {
        if (AppPrefs2.isFirstRun(context)) {
            EventTracker.onEvent(context, "default_startUp");
        }
        autoJumpDelay = 2000;
        skipButton.setVisibility(View.GONE);
        adTagView.setVisibility(View.GONE);
        adDetailView.setVisibility(View.GONE);
        adWebView.getSettings().setDefaultTextEncodingName("utf-8");
        WebStatsUtils.reportWebView(adWebView, "011", context);
        adWebView.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.drawable.starpage);
    }

    private void openICloudLeader() {
        Intent go = new Intent(this, ICloudLeaderActivity.class);
        startActivity(go);
    }

    /**
     * Acts at most once per instance because of navigated. First run goes to ICloudLeaderActivity
     * and later runs go to GuideHelper's guide; finish then takes the splash off the back stack.
     */
    public void navigateAway(String type) {
        if (navigated) {
            return;
        }
        navigated = true;
        if (AppPrefs2.isFirstRun(this)) {
            openICloudLeader();
        } else{
            GuideHelper.getInstance(this).showGuide(this);
        }
        finish();
    }

    /**
     * Sends the action on the executor, and returns quietly when no ad with a result was picked.
     */
    public void reportAdAction(final String type) {
        if (currentAd == null || currentAd.result == null)
            return;
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                adsUtils.sendUserAction(currentAd.result.title,
                        currentAd.result.url, currentAd.result.channel, type);
            }
        });
    }
}
