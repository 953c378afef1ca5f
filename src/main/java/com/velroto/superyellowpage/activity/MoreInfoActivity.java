/*
 * Shows extra details for an entry, either as HTML in a WebView or as plain text in a scroll view,
 * as chosen by the isUrl intent extra. For a URL, the part after its first "c=" goes to
 * CipherUtil.decrypt, and the result is loaded into the WebView with the URL as base. The text of
 * its first title element is taken from the markup. Links tapped in the page are intercepted: tel:
 * links go to dial and all others load in the same WebView. A tap on the content layout closes the
 * screen with a back animation.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.CipherUtil;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更多信息界面
 */
public class MoreInfoActivity extends BaseActivity {
    /**
     * Lazy match of everything between the first opening and closing title tags; [\s\S] lets the
     * title span line breaks.
     */
    private static final String TITLE_PATTERN = "<title>([\\s\\S]*?)</title>";
    /**
     * Used with String.matches, so the whole URL must be "tel:" followed only by non-space
     * characters: "tel:12345" matches, "tel:12 345" does not.
     */
    private static final String TEL_PATTERN = "tel:[\\S]*?";
    static final String TAG = MoreInfoActivity.class.getSimpleName();

    private TextView titleView;// 标题

    private ScrollView scrollView;// 更多详情滚动视图
    private TextView moreInfoText;// 更多详情文本
    private RelativeLayout loadingView;// 页面载入动画视图
    private WebView webView;// 显示HTML内容
    private RelativeLayout contentLayout;// 整个内容布局

    /**
     * 更多信息，仅当 isUrl == false 时使用
     */
    private String moreInfo;

    private String html;// HTML代码
    private String pageTitle;// 更多信息的标题

    @Override
    protected final void initView() {
        setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
                "velroto_superyellowpage_activity_detail_more_info"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void initData() {
        scrollView = (ScrollView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_sv_more_info"));
        loadingView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_view_loading"));
        moreInfoText = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_tv_more_info"));
        contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_rl_content"));
        titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_tv_topbar_title"));

        webView = (WebView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_mWebView"));
        // 设置WebView长按监听器
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 关闭原生长按功能
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG, "intercept url:" + url);
                // 拦截所有电话号码链接进行拨号
                if (url.matches(TEL_PATTERN)) {
                    // split(":")[1] takes the text between the first and second colon, so
                    // "tel:12345" gives "12345".
                    LogUtil.i(TAG, "PHONE" + url.split(":")[1]);
                    dial(url.split(":")[1]);// 拨号
                } else {
                    view.loadUrl(url);
                }
                // Always returning true means the WebView never navigates on its own: non-tel URLs
                // are loaded explicitly, and tel URLs are never loaded.
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected final void initListener() {
        // 点击整个界面顶部区域
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(),
                        "velroto_superyellowpage_back_left_in"),
                        VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
            }
        });

    }

    @Override
    protected final void initEvent() {
        // Defaults to false, so an intent without this extra shows the plain-text view.
        boolean isUrl = getIntent().getBooleanExtra("isUrl", false);
        if (isUrl) {// 若是url则从中获取信息并用WebView显示
            String url = getIntent().getStringExtra("url");
            // When present, everything after the first "c=" is treated as the encrypted page; if
            // "c=" is missing, indexOf gives -1 and the substring starts at index 1.
            if (url != null) {
                // 解密获取到的HTML内容
                html = CipherUtil.decrypt(url.substring(url.indexOf("c=") + "c=".length()));
                // The loading view is hidden as soon as decryption returns, before the page loads
                // and even if the result is null.
                loadingView.setVisibility(View.GONE);

                LogUtil.i("MoreInfoActivity", "html=" + html);
                if (html != null) {
                    // CASE_INSENSITIVE lets an uppercase TITLE tag match as well; only the first
                    // match is used, so "<title>Shop</title>" gives "Shop".
                    Pattern pattern = Pattern.compile(TITLE_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(html);

                    if (matcher.find()) {
                        pageTitle = matcher.group(1);
                    }
                    // With no match pageTitle stays null, and this step leaves the title text
                    // unchanged.
                    if (pageTitle != null) {
                        titleView.setText(pageTitle);
                    }
                    // 加载html代码
                    webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
                }
            }
        } else {// 仅显示更多详情
            moreInfo = getIntent().getStringExtra("moreInfo");
            // 显示更多详情滚动视图
            scrollView.setVisibility(View.VISIBLE);
            // Null or empty text leaves the text view as the layout defines it.
            if (moreInfo != null && moreInfo.length() > 0) {
                moreInfoText.setText(moreInfo.trim());// 填充文本，去掉头尾空白字符
            }
        }
        titleView.setText(getString(VelrotoResourceMap.getStringId(getApplicationContext(),
                "velroto_superyellowpage_detail_more_title")));

    }

}
