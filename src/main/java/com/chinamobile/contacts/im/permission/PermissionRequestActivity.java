package com.chinamobile.contacts.im.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An invisible screen that asks the system for runtime permissions on behalf of code that has no
 * activity of its own, and hands the answer back split into granted and denied.
 */
public class PermissionRequestActivity extends Activity {

    public interface OnRequestResultListener {
        void onResult(String[] granted, String[] denied);
    }

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;
    private static OnRequestResultListener pendingListener;

    public static void requestPermissions(Context context, String[] permissions, OnRequestResultListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, PermissionRequestActivity.class).putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        OnRequestResultListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onResult(granted.toArray(new String[0]), denied.toArray(new String[0]));
        }
        finish();
    }
}
