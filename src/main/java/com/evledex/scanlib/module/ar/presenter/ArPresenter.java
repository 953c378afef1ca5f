package com.evledex.scanlib.module.ar.presenter;

import android.app.Activity;

import com.evledex.scanlib.module.ar.scene.SceneArHandleHelper;
import com.evledex.scanlib.module.login.callback.LoginVerifyCallback;

/**
 * The scan screen's AR entry, through SceneArHandleHelper (optional AR SDK, login session from the
 * scan server): available only when the AR module is present.
 */
public class ArPresenter {
    private final SceneArHandleHelper helper;

    public ArPresenter(Activity activity, final ArContract.Callback callback) {
        helper = new SceneArHandleHelper(activity, new LoginVerifyCallback() {
            @Override
            public void onSuccess(String content) {
                callback.onFinish();
            }

            @Override
            public void onError() {
                callback.onLoginRequired();
            }

            @Override
            public void onCancel() {
                callback.onFinish();
            }
        });
    }

    public boolean isArAvailable() {
        return helper.checkArModule();
    }

    public void startAr() {
        helper.startArFlow();
    }

    public void release() {
        helper.release();
    }
}
