package com.huawei.mcs.oAuth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mcs.oAuth.util.OAuthLoginUtil;

/**
 * Shows the OAuth portal's authorize page in a web view. When the page redirects to the redirect
 * URL, its code (or its error) goes to the listener and the dialog closes; closing it by hand
 * cancels.
 */
public class OAuthDialog extends Dialog {

    private final String authorizeUrl;

    private final String redirectUrl;

    private final OAuthDialogListener listener;

    private boolean answered;

    public OAuthDialog(Context context, String appid, String redirectUrl, String state, OAuthDialogListener listener) {
        super(context);
        this.authorizeUrl = OAuthLoginUtil.oAuthGenUrl(appid, redirectUrl, state);
        this.redirectUrl = redirectUrl;
        this.listener = listener;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(getContext());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (redirectUrl != null && url.startsWith(redirectUrl)) {
                    answer(url);
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setContentView(web);
        web.loadUrl(authorizeUrl);
    }

    /** Reports the redirect once: its code, else its error parameters; null means cancelled. */
    private void answer(String url) {
        if (answered) {
            return;
        }
        answered = true;
        if (url == null) {
            listener.onCancel();
            return;
        }
        String code = OAuthLoginUtil.oAuthGetCode(url);
        if (code != null && code.length() > 0) {
            listener.onSuccess(code);
        } else {
            Uri uri = Uri.parse(url);
            Bundle data = new Bundle();
            for (String name : uri.getQueryParameterNames()) {
                data.putString(name, uri.getQueryParameter(name));
            }
            listener.onFail(data);
        }
    }
}
