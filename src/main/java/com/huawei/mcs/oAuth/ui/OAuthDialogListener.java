package com.huawei.mcs.oAuth.ui;

import android.os.Bundle;

/**
 * Outcome of the OAuth authorize page.
 */
public interface OAuthDialogListener {

    /** The portal redirected with this authorization code. */
    void onSuccess(String code);

    /** The portal redirected with an error; the bundle holds the redirect's query parameters. */
    void onFail(Bundle data);

    /** The user closed the page. */
    void onCancel();
}
