package com.cmcc.sso.sdk.securitycode;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * "Forgot security code": opens the page that the caller gave as descurl.
 */
class ForgetPwdClickListener implements View.OnClickListener {
    private final SsoSecurityCodeActivity activity;

    ForgetPwdClickListener(SsoSecurityCodeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.descUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.descUrl)));
        }
    }
}
