/*
 * Hosts a web page in a WebView and gives it back/forward/refresh buttons, file upload, a
 * JavaScript bridge and result forwarding to BrowserHandle. onCreate runs initVar, which reads the
 * launching Intent and builds currentUrl, then initView, which configures the WebView and loads
 * currentUrl or shows the no-network layout. Page history is driven from both the hardware back
 * key and the toolbar buttons. Results from the file chooser, location settings and other screens
 * come back through onActivityResult, which hands each result to the matching waiting callback or
 * BrowserHandle method.
 */
package com.zentezo.yellowpage.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.yellowpage.config.ConfigManager;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.zentezo.yellowpage.utils.BrowserHandle;
import com.zentezo.yellowpage.utils.CityNameUtils;
import com.zentezo.yellowpage.utils.JavaScriptInterface;
import com.zentezo.yellowpage.utils.NetworkUtils;
import com.chinamobile.contacts.im.setting.JsBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity for one web page; the Intent extras "url", "urltype", "title", "lastPage" and
 * "entity"/"serviceId"/"pageId" decide what it loads and how the visit is logged.
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
@SuppressWarnings("deprecation")
public class H5Activity extends BaseActivity implements View.OnClickListener {
    // Page name logged for NUMBER_SERVICE_URL_TYPE visits; CURRENT_PAGE is logged for
    // SERVICE_URL_TYPE visits.
    private static final String CURRENT_PAGE2 = "detailpage_h5";
    private static final int REQUEST_LOC_SETTINGS_ON = 1;
    public static final String CURRENT_PAGE = "servicepage";
    public static final int SERVICE_URL_TYPE = 0;//服务URL，带有请求参数
    public static final int COMMON_URL_TYPE = 1;//普通链接
    public static final int NUMBER_SERVICE_URL_TYPE = 2;//号码服务URL

    // Shared JsBridge instance; its object map receives the "contact" interface on API levels
    // below 17 instead of addJavascriptInterface.
    JsBridge webViewInject;
    private Button freshButton;
    //5.0以下使用
    public ValueCallback<Uri> mUploadMessage;
    //5.0以上使用
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private Intent dataIntent;
    // Replaced in initVar by the Intent's "title" extra, so this default does not reach the title
    // view when that extra is present.
    private String title = "返回";
    private String url = "";
    private String lastPage;
    //公共的请求参数
    private String urlParam;
    // URL actually loaded: the raw url for COMMON_URL_TYPE, otherwise url followed by urlParam.
    String currentUrl;
    private LinearLayout backView;
    private int urlType;
    private ServiceEntity entity;
    private String uuid = "";//UUID
    private String endpointId = "";
    private double lon;//经度
    private double lat;//纬度
    private String id;//业务ID
    private String maptype = "baidu";//地图类型
    private RelativeLayout mBottombar;
    // Set in initVar when the url contains "hy_os_back=1"; the back key then closes the activity
    // instead of walking page history.
    private boolean shouldExit = false;//是否允许用户点击返回直接退出页面
    ProgressBar progressbar;
    private TextView titleTextView;
    RelativeLayout noNetLayout;
    WebView h5WebView;
    ImageButton mBack;
    ImageButton mForword;
    // When true, the refresh button stops the current load before reloading.
    protected boolean mInLoad;
    private ImageButton mRefresh;
    BrowserHandle bh;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(LayoutRes.asp_yp_h5_common_layout);
        initVar();
        initView();
        // COMMON_URL_TYPE pages are not logged; the two service types log under different page
        // names with the same id and lastPage.
        if (urlType == SERVICE_URL_TYPE) {
            StatisticsLogger.logPage(CURRENT_PAGE, id, lastPage, null);
        } else if (urlType == NUMBER_SERVICE_URL_TYPE) {
            StatisticsLogger.logPage(CURRENT_PAGE2, id, lastPage, null);
        }
    }

    // Reused for every load that has a current page; the "Referer" entry is overwritten each time
    // with the WebView's current URL.
    Map<String, String> extraHeaders = new HashMap<String, String>();

    // Builds the query suffix from the device UUID (also used as endpointId) and the latitude and
    // longitude stored in ConfigManager; it must run after url and urlType are set.
    private void initURLParam() {
        uuid = CityNameUtils.getDeviceUuid(AppTasks.getContext());
        endpointId = uuid;
        lat = ConfigManager.getInstance(com.zentezo.yellowpage.main.AppTasks.getContext()).getLatitude();
        lon = ConfigManager.getInstance(com.zentezo.yellowpage.main.AppTasks.getContext()).getLongitude();
        StringBuilder builder = new StringBuilder();
        if (urlType == SERVICE_URL_TYPE) {
            //拼接请求参数
            if (!TextUtils.isEmpty(url)) {
                // Only a non-empty url without a query gets "?"; an empty url gets a suffix that
                // begins with "&".
                if (!url.contains("?")) {
                    builder.append("?");
                }
            }
            builder.append("&endpointId=").append(endpointId);
            builder.append("&uuid=").append(uuid);
            builder.append("&maptype=").append(maptype);
            builder.append("&lon=").append(lon);
            builder.append("&lat=").append(lat);
            builder.append("&from=").append("mcontact_hy_htxl_sdk_android");
            builder.append("&version=").append("1.0.8");
        } else if (urlType == NUMBER_SERVICE_URL_TYPE) {
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("?")) {
                    builder.append("?");
                }
            }
            builder.append("&endpointId=").append(endpointId);
            builder.append("&uuid=").append(uuid);
            builder.append("&from=").append("mcontact_hy_htxl_sdk_android");
            builder.append("&version=").append("1.0.8");
        }
        // COMMON_URL_TYPE leaves the builder empty, so urlParam is "" and is ignored anyway when
        // currentUrl is set.
        urlParam = builder.toString();
    }

    /**
     * 初始化变量
     */
    private void initVar() {
        // Every field that initURLParam reads (url, urlType) is assigned before its call near the
        // end of this method.
        dataIntent = getIntent();
        lastPage = dataIntent.getStringExtra("lastPage");
        title = dataIntent.getStringExtra("title");
        // Titles longer than 10 characters are cut: a 12-character title shows its first 10
        // characters followed by "...".
        if (!TextUtils.isEmpty(title) && title.length() > 10) {
            title = title.subSequence(0, 10) + "...";
        }
        url = dataIntent.getStringExtra("url");
        // The "url" extra is required here; contains is called on it directly.
        if (url.contains("hy_os_back=1")) {
            shouldExit = true;
        }
        // A missing "urltype" extra is treated as a service URL, so the parameters are appended.
        urlType = dataIntent.getIntExtra("urltype", SERVICE_URL_TYPE);
        entity = (ServiceEntity) dataIntent.getSerializableExtra("entity");
        if (entity != null) {
            id = entity.getId();
        } else {
            id = dataIntent.getStringExtra("serviceId");
        }
        // For number-service pages "pageId" always replaces the id taken from the entity or
        // "serviceId".
        if (urlType == NUMBER_SERVICE_URL_TYPE) {
            id = dataIntent.getStringExtra("pageId");
        }
        initURLParam();
        if (urlType == COMMON_URL_TYPE) {
            currentUrl = url;
        }else{
            currentUrl = url + urlParam;
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Sets up the title bar, WebView settings, navigation buttons, JavaScript interface and
        // clients, then makes the first load; the clients are attached before loadUrl so they see
        // that load.
        titleTextView = (TextView) findViewById(IdRes.tv_title);
        titleTextView.setText(title);
        backView = (LinearLayout) findViewById(IdRes.layout_back);
        backView.setOnClickListener(new BackButtonListener(this));
        progressbar = (ProgressBar) findViewById(IdRes.progressbar);
        progressbar.setMax(100);
        noNetLayout = (RelativeLayout) findViewById(IdRes.layout_no_network);
        h5WebView = (WebView) findViewById(IdRes.wv_h5);
        h5WebView.getSettings().setSupportMultipleWindows(false);
        // 启用内置缩放装置
        h5WebView.getSettings().setBuiltInZoomControls(true);
        // 启用缩放装置
        h5WebView.getSettings().setSupportZoom(true);
        // 给予所加载的页面以概貌浏览方式
        h5WebView.getSettings().setLoadWithOverviewMode(true);
        // 页面宽度自适应
        h5WebView.getSettings().setUseWideViewPort(true);
        //排版适应屏幕
        h5WebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //启用地理定位
        h5WebView.getSettings().setGeolocationEnabled(true);
        //设置定位的数据库路径
        h5WebView.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions are kept in this app-private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        h5WebView.getSettings().setGeolocationDatabasePath(dir);
        //开启DOM storage API
        h5WebView.getSettings().setDomStorageEnabled(true);
        //开启JavaScript支持
        h5WebView.getSettings().setJavaScriptEnabled(true);
        h5WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        h5WebView.getSettings().setSavePassword(false);
        // Only API 21 and above reach this branch; failures are printed and the WebView keeps its
        // default mixed-content behaviour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                // 以兼容模式加载混合内容
                h5WebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Pages can detect this container from the ";YP_CONTACTS/1.0.8" suffix added to the
        // default user agent.
        String userAgent = h5WebView.getSettings().getUserAgentString();
        h5WebView.getSettings().setUserAgentString(userAgent + ";YP_CONTACTS/1.0.8");

        // Must be created before the JavaScript interface below, which takes bh.mWebJsHandler.
        bh = new BrowserHandle(mContext, h5WebView);
        mBack = (ImageButton) findViewById(IdRes.browser_back);
        mBack.setBackgroundDrawable(CityNameUtils.createSelector(mContext, DrawableIds.transparent, DrawableIds.transparent_btn_pressed, DrawableIds.transparent_btn_pressed, DrawableIds.transparent_btn_pressed));
        mForword = (ImageButton) findViewById(IdRes.browser_forword);
        mForword.setBackgroundDrawable(CityNameUtils.createSelector(mContext, DrawableIds.transparent, DrawableIds.transparent_btn_pressed, DrawableIds.transparent_btn_pressed, DrawableIds.transparent_btn_pressed));
        mRefresh = (ImageButton) findViewById(IdRes.browser_refresh);
        mRefresh.setBackgroundDrawable(CityNameUtils.createSelector(mContext, DrawableIds.transparent, DrawableIds.transparent_btn_pressed, DrawableIds.transparent_btn_pressed, DrawableIds.transparent_btn_pressed));
        mBack.setOnClickListener(this);
        mForword.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

        webViewInject = JsBridge.getInstance();
        // API 17 and above register "contact" directly; older levels leave it in the JsBridge map.
        if (hasJellyBeanMR1()) {
            h5WebView.addJavascriptInterface(new JavaScriptInterface(bh.mWebJsHandler), "contact");
        } else {
            webViewInject.getJsObjects().put("contact", new JavaScriptInterface(bh.mWebJsHandler));
        }
        removeSearchBoxImpl();
        h5WebView.setWebViewClient(new H5WebViewClient(this));
        h5WebView.setWebChromeClient(new H5WebChromeClient(this));
        h5WebView.setDownloadListener(new H5DownloadListener(this));
        // Without a network the WebView is hidden and the no-network layout is shown; its button's
        // listener handles the retry.
        if (NetworkUtils.isNetworkAvailable()) {
            // A Referer header is sent only when the WebView already reports a current URL;
            // otherwise the plain load is used.
            if (h5WebView.getUrl() != null) {
                extraHeaders.put("Referer", h5WebView.getUrl());
                h5WebView.loadUrl(currentUrl, extraHeaders);
            } else {
                h5WebView.loadUrl(currentUrl);
            }
        } else {
            h5WebView.setVisibility(View.INVISIBLE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
        freshButton = (Button) findViewById(IdRes.bt_no_network);
        freshButton.setOnClickListener(new NoNetworkRefreshListener(this));
    }


    // Keeps the callback until onActivityResult answers it under FILECHOOSER_RESULTCODE; only
    // images are offered.
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
    }

    // Android 5+ variant: the callback expects a Uri array and is answered under
    // FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
    final void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is set to 1 of 100 on every resume.
        progressbar.setProgress(1);
    }

    @Override
    public void finish() {
        // Hides the WebView before the activity finishes and the closing animation plays.
        h5WebView.setVisibility(View.GONE);
        super.finish();
        overridePendingTransition(AnimRes.asp_yp_activity_finish_in, AnimRes.asp_yp_activity_finish_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(AnimRes.asp_yp_activity_start_in, AnimRes.asp_yp_activity_start_out);
    }

    // Request codes that route chooser results in onActivityResult; 100 is for the single-Uri
    // callback, 101 for the array callback.
    public static final int FILECHOOSER_RESULTCODE = 100;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 101;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: exit when shouldExit is set, then a two-step jump back for pages under
        // one fixed login host prefix, then one step back, then finish; the key is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shouldExit) {
                finish();
            } else if ((h5WebView.getUrl() != null && h5WebView.getUrl().startsWith("https://xui.ptlogin2.qq.com")) && h5WebView.canGoBackOrForward(-2)) {
                // Going back two entries skips the previous history entry of that login host; any
                // exception is ignored.
                try {
                    h5WebView.goBackOrForward(-2);
                } catch (Exception e) {
                }
            } else if (h5WebView.canGoBack()) {
                h5WebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Codes 1011 and 1012 come from screens started elsewhere; their results go to
        // BrowserHandle together with the WebView.
        switch (requestCode) {
            case REQUEST_LOC_SETTINGS_ON:
                // After the location settings screen, the page is loaded again only if a GPS or
                // network provider is now on; otherwise a toast is shown.
                if (isGeolocationOK()) {
                    if (h5WebView.getUrl() != null) {
                        extraHeaders.put("Referer", h5WebView.getUrl());
                        h5WebView.loadUrl(currentUrl, extraHeaders);
                    } else {
                        h5WebView.loadUrl(currentUrl);
                    }
                } else {
                    Toast.makeText(H5Activity.this, "系统定位未开启~", Toast.LENGTH_SHORT).show();
                }
                break;
            case FILECHOOSER_RESULTCODE:
                if (null == mUploadMessage) {
                    return;
                }
                // A cancelled pick or a missing Intent gives null, which still has to be delivered
                // so the page's upload request completes.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                // Cleared so a later result with this code is dropped instead of answering a
                // callback twice.
                mUploadMessage = null;
                break;
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                if (null == mUploadMessageForAndroid5) {
                    return;
                }
                // On cancel the array callback gets an empty array rather than null.
                Uri result2 = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result2 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result2});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
                break;
            // Cancelled results go to a separate BrowserHandle method; every other result code
            // passes the Intent on.
            case 1011:
                if (resultCode == RESULT_CANCELED) {
                    bh.onActivityResultHTXLChooContactCancel(h5WebView);
                } else {
                    bh.onActivityResultHTXLChooContact(intent, h5WebView);
                }
                break;
            case 1012:
                bh.onActivityResultChooseCity(intent, h5WebView);
                break;
        }
        // The early returns for a missing chooser callback skip this call.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 是否高于3.0版本
     */
    private boolean hasHoneycomb() {
        // True on API 11 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 是否高于4.2版本
     */
    final boolean hasJellyBeanMR1() {
        // True on API 17 and above; decides how the "contact" interface is registered.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 去掉searchBoxJavaBride 漏洞
     */
    private void removeSearchBoxImpl() {
        // Removes the "searchBoxJavaBridge_" interface only on API 11 to 16, and the two
        // accessibility interfaces on every level; failures in either block are ignored.
        try {
            if (hasHoneycomb()) {
                if (!hasJellyBeanMR1()) {
                    h5WebView.removeJavascriptInterface("searchBoxJavaBridge_");
                }
            }
        } catch (Exception localException) {
        }
        try {
            h5WebView.removeJavascriptInterface("accessibility");
            h5WebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception localException2) {
        }
    }

    /**
     * 唤起第三方应用
     *
     * @param appPackage 第三方应用的包名，如要打开支付宝客户端，传递参数com.eg.android.AlipayGphone
     */
    @SuppressWarnings("unused")
    private void openApp(String appPackage) {
        // Launches the first launcher activity of the given package; if the package is not
        // installed the lookup throws and only a log line is written.
        PackageManager packageManager = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(appPackage, 0);

            Intent resolveIntent = new Intent();
            resolveIntent.setAction("android.intent.action.MAIN");
            resolveIntent.addCategory("android.intent.category.LAUNCHER");
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = packageManager.queryIntentActivities(
                    resolveIntent, 0);
            if (apps.size() > 0) {
                Iterator<ResolveInfo> i = apps.iterator();
                ResolveInfo ri = null;
                // Only the first matching activity is used, even if the package has several
                // launcher entries.
                if (i.hasNext()) {
                    ri = i.next();
                }
                if (ri != null) {
                    String packageName = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(packageName, className);
                    intent.setComponent(cn);
                    startActivity(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("openAPP()", "openAPP fail.");
        }
    }

    /**
     * GPS、移动网络定位是否已开启
     */
    final boolean isGeolocationOK() {
        // True when either the GPS or the network provider is enabled.
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }

    // Stops the current load and replaces the WebView client, so H5WebViewClient no longer handles
    // later pages.
    private void stopLoading() {
        h5WebView.stopLoading();
        h5WebView.setWebViewClient(new StopLoadingWebViewClient(this));
    }

    @Override
    public void onClick(View v) {
        // The back button follows the same history rules as the back key but never finishes the
        // activity.
        if (v.getId() == IdRes.browser_back) {
            if ((h5WebView.getUrl() != null && h5WebView.getUrl().startsWith("https://xui.ptlogin2.qq.com")) && h5WebView.canGoBackOrForward(-2)) {
                try {
                    h5WebView.goBackOrForward(-2);
                } catch (Exception e) {
                }
            } else if (h5WebView.canGoBack()) {
                h5WebView.goBack();
            }
        } else if (v.getId() == IdRes.browser_forword) {
            if (h5WebView.canGoForward()) {
                h5WebView.goForward();
            }
        } else if (v.getId() == IdRes.browser_refresh) {
            // Refresh always reloads; a load in progress is stopped first, which also swaps in
            // StopLoadingWebViewClient.
            if (mInLoad) {
                stopLoading();
            }
            h5WebView.reload();
        }


    }


}
