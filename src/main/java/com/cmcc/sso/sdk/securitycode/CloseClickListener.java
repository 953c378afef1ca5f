package com.cmcc.sso.sdk.securitycode;

import android.view.View;

/**
 * The close icon: leaves the screen without a result, so onDestroy reports the cancel (102301).
 */
class CloseClickListener implements View.OnClickListener {
    private final SsoSecurityCodeActivity activity;

    CloseClickListener(SsoSecurityCodeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
