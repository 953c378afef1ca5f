/*
 * Requests runtime permissions through PermissionRequestActivity and turns its granted and denied
 * arrays into a PermissionCallback: a null or empty denied array becomes onAllGranted, otherwise
 * onDenied receives the array. Set the permissions with permissions() before requestPermissions;
 * below Android M or with none set, onAllGranted fires at once without any request.
 */
package com.chinamobile.contacts.im.permission;

import android.content.Context;

public final class PermissionRequester {

    private Context context;
    private String[] permissions;

    private PermissionRequester(Context context) {
        this.context = context;
    }

    public static PermissionRequester create(Context context) {
        return new PermissionRequester(context);
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void requestPermissions(final PermissionCallback callback) {
        // A null context or callback drops the request without calling either callback method.
        if (context == null || callback == null) {
            return;
        }

        if (PermissionChecker.isPreMarshmallow()) {
            callback.onAllGranted();
            return;
        }

        if (PermissionChecker.isEmptyArray(permissions)) {
            callback.onAllGranted();
            return;
        }

        PermissionRequestActivity.requestPermissions(context, permissions, new PermissionRequestActivity.OnRequestResultListener() {
            @Override
            public void onResult(String[] granted, String[] denied) {
                if (PermissionChecker.isEmptyArray(denied)) {
                    callback.onAllGranted();
                } else {
                    callback.onDenied(denied);
                }
            }
        });
    }
}
