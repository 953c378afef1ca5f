package com.cmcc.sso.sdk.securitycode;

/**
 * Six digits are in: the code is set or checked for the user through the sign-in SDK.
 */
class InputFinishedListener implements PayEditText.OnInputFinishedListener {
    private final SsoSecurityCodeActivity activity;

    InputFinishedListener(SsoSecurityCodeActivity activity) {
        this.activity = activity;
    }

    public void onInputFinished(String code) {
        activity.authnHelper.checkSecurityCode(activity.appId, activity.appKey, activity.userName,
                code, activity.modeSet, activity.internalListener);
    }
}
