/*
 * Checks Android runtime permissions, requests the missing ones and shows hint dialogs or short
 * toasts about them. hasPermissions checks each permission through ContextCompat and is the base
 * for the other methods. requestPermissions answers at once when everything is granted; otherwise
 * it hands the array to PermissionRequester and turns its PermissionCallback outcome into one
 * boolean for PermissionResultCallback. requestPermissionsWithHint first builds an explanation
 * from the descriptions in Permission for the missing entries and shows a dialog that cannot be
 * cancelled. Only when the user confirms does it record a preference and call requestPermissions.
 */
package com.chinamobile.contacts.im.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.permission.PermissionCallback;
import com.chinamobile.contacts.im.permission.PermissionRequester;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialogForPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtils {
    /**
     * 权限异步回调接口
     */
    public interface PermissionResultCallback {
        /**
         * 权限请求结果回调
         * @param isAllGranted true表示所有权限都已授权，false表示存在被拒绝的权限
         */
        void onResult(boolean isAllGranted);
    }

    /**
     * Permission groups that callers pass as the permissions argument; the arrays are public and
     * not final, so any caller can change them.
     */
    public static String[] contactsPermissions = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
    public static String[] smsPermissions = { Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.RECEIVE_MMS, Manifest.permission.SEND_SMS };
    public static String[] callPermissions = { Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS
    };
    public static String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * With an empty group, hasPermissions loops zero times and returns true, so requestPermissions
     * reports true at once without opening a request.
     */
    public static String[] noPermissions = {};

    public static String[] contactsAndPhonePermissions = { Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE };

    public static String[] phoneStatePermissions = { Manifest.permission.READ_PHONE_STATE };

    /**
     * 检查权限并在缺失时申请权限（异步回调）
     * <p>
     * 该方法会检查指定的权限是否已授予，如果没有授予则会弹出权限申请对话框。
     * 权限申请结果会通过 PermissionResultCallback 接口回调。
     * </p>
     *
     * @param activity    当前Activity实例，用于权限检查和申请
     * @param permissions 需要检查和申请的权限数组
     * @param callback  权限请求回调接口，用于接收权限请求结果
     * @see PermissionResultCallback
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          PermissionResultCallback callback) {
        // A null activity or array returns without invoking the callback, so a caller waiting on
        // it gets no answer.
        if (activity == null || permissions == null) {
            return;
        }
        // All granted: the answer comes at once, no request screen opens.
        if (hasPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        // Passes the whole array, including any entries that are already granted, not only the
        // missing ones.
        PermissionRequester.create(activity)
                .permissions(permissions)
                .requestPermissions(new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    /**
     * 检查是否已拥有所有指定权限，缺少时申请，并通过回调返回结果
     * @param activity    当前Activity实例，用于权限检查和申请
     * @param permissions 需要检查的权限数组
     * @param callback 结果回调，用于处理权限检查结果
     * @see PermissionResultCallback
     */
    public static void checkPermissionsWithCallback(Activity activity, String[] permissions,
                                                    PermissionResultCallback callback) {
        if (activity == null || permissions == null) {
            return;
        }
        // When all are granted the callback runs directly; otherwise requestPermissions checks
        // again before it opens the request.
        if (hasPermissions(activity, permissions)) {
            callback.onResult(true);
        } else {
            requestPermissions(activity, permissions, callback);
        }
    }

    /**
     * 检查是否已拥有所有指定权限
     * @param context     上下文
     * @param permissions 权限数组
     * @return true表示已拥有所有权限，false表示至少有一个权限未授予
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Returns false at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows an explanation dialog before the system request; hint is the key passed to
     * SettingsPrefs when the user confirms.
     */
    public static void requestPermissionsWithHint(final Activity activity, String[] permissions,
                                                  final PermissionResultCallback permissionResultCallback, final String hint) {

        // Showing a dialog on a finishing activity can fail, so it returns without calling back.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Checks permissions one at a time to collect only the missing ones; for example,
        // contactsPermissions with only READ_CONTACTS granted gives [WRITE_CONTACTS].
        List<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermissions(activity, new String[] { permission })) {
                needPermissions.add(permission);
            }
        }
        if (needPermissions.size() == 0) {
            if (permissionResultCallback != null) {
                permissionResultCallback.onResult(true);
            }
            return;
        }

        // 动态拼接文字
        StringBuilder strBuilder = new StringBuilder();
        // Walks the Permission values in their declared order, so the text follows that order, not
        // the input order. A description already in the builder is skipped, so entries that share
        // one description show it once.
        Permission[] allPermissions = Permission.values();
        for (Permission p : allPermissions) {
            if (needPermissions.contains(p.getPermissionName())) {
                if (strBuilder.indexOf(p.getDescription()) != -1) {
                    continue; // 之前已经拼接过这个描述信息了
                }
                // The "<br /><br />" separators become line breaks when Html.fromHtml parses the
                // text, and the plain string then goes to the dialog.
                strBuilder.append(p.getDescription()).append("<br /><br />");
            }
        }
        String content = strBuilder.toString();
        HintsDialogForPermission dialogForPermission = new HintsDialogForPermission(activity, "开启以下权限完整体验和通讯录",
                Html.fromHtml(content).toString(), 1);
        dialogForPermission.setpositive("我知道了");
        dialogForPermission.setCancelable(false);
        dialogForPermission.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String what) {
                // The preference is written before the request starts, so it is set even if the
                // user later denies.
                SettingsPrefs.setPermissionRequestDialogShow(activity, hint, true);
                // Requests the original array, not needPermissions.
                requestPermissions(activity, permissions, permissionResultCallback);
            }
        });
        dialogForPermission.show();

    }

    public static void openSettings(Activity context) {
        // Opens the general system settings screen, not this app's detail page.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    public static void showPermissionTip(String type, String function) {
        // An empty content leaves the middle slot blank: type "通讯录" with function "备份" gives
        // "开启通讯录权限，体验备份功能".
        showPermissionToast(type, "", function);
    }

    public static void showPermissionToast(String type, String content, String function) {
        final Toast t = BaseToast.makeText(App.getAppContext(), String.format("开启%s权限，%s体验%s功能", type, content, function), Toast.LENGTH_SHORT);
        t.show();
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        // Cancels after 1000 ms, sooner than LENGTH_SHORT, so the toast shows for about one
        // second.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                t.cancel();
            }
        }
                , 1000);
    }
}
