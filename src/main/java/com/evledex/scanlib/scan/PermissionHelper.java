/*
 * Checks and requests the camera and storage runtime permissions, and reacts to the user's answer.
 * The check methods return true at once when the permission is granted or the device runs below
 * API 23. Otherwise they start a request and return false, and the answer arrives later through
 * onRequestPermissionsResult with request code 101 (camera) or 102 (storage). A denial opens a
 * dialog that the back key cannot close. While that dialog is up, canRequest is false so no new
 * request starts, and its confirm button sets the flag back to true.
 */
package com.evledex.scanlib.scan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import android.view.KeyEvent;

import com.evledex.scanlib.R;
import com.evledex.scanlib.util.ManifestUtil;
import com.evledex.scanlib.view.CustomDialog;
import com.evledex.scanlib.zxing.activity.CaptureActivity;

public class PermissionHelper {
    private Context context;
    /**
     * False while a denial dialog is showing; the request methods do nothing then.
     */
    private boolean canRequest;

    public PermissionHelper(Context context) {
        this.canRequest = true;
        this.context = context;
    }

    private void requestCameraPermission(Activity activity) {
        // requestPermissions exists only from API 23 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 23 && this.canRequest) {
            activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 101);
        }
    }

    private void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23 && this.canRequest) {
            activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
        }
    }

    public void onRequestPermissionsResult(CaptureActivity captureActivity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            // An empty result array, as when the request is interrupted, counts as a denial, as
            // does -1 (PERMISSION_DENIED); a granted camera permission needs no action here.
            if (grantResults.length <= 0 || grantResults[0] == -1) {
                showCameraPermissionDenied(captureActivity);
            }
        } else if (requestCode == 102) {
            // A granted storage permission opens the album right away; any other result shows the
            // denial dialog.
            if (grantResults.length > 0 && grantResults[0] != -1) {
                captureActivity.openAlbum();
            } else {
                showStoragePermissionDenied(captureActivity);
            }
        }
    }

    public boolean checkCameraPermission(Activity activity) {
        // Starts at 0 (PERMISSION_GRANTED), so below API 23, where permissions are granted at
        // install, the method returns true without checking.
        int permission = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            // Apps targeting below 23 use PermissionChecker, which also reflects a permission
            // revoked through app ops; ContextCompat would report such a permission as granted.
            if (ManifestUtil.getTargetSdkVersion(activity) >= 23) {
                permission = ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA");
            } else {
                permission = PermissionChecker.checkSelfPermission(activity, "android.permission.CAMERA");
            }
            // When the permission is not granted, a request is started and false is returned; the
            // final answer comes only through onRequestPermissionsResult.
            if (permission != 0) {
                requestCameraPermission(activity);
            }
        }
        return permission == 0;
    }

    public boolean checkStoragePermission(Activity activity) {
        int permission = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ManifestUtil.getTargetSdkVersion(activity) >= 23) {
                permission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                permission = PermissionChecker.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (permission != 0) {
                requestStoragePermission(activity);
            }
        }
        return permission == 0;
    }

    public void showCameraPermissionDenied(Activity activity) {
        // No dialog is shown for an activity that is already finishing.
        if (!activity.isFinishing()) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
            builder.setMessage(activity.getString(R.string.sc_camera_not_permission));
            builder.setCanceledOnTouchOutside(false);
            builder.setTitle(R.string.sc_common_tip);
            builder.setPositiveButton(R.string.sc_common_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming re-enables requests and finishes the activity, so the scan screen
                    // closes without camera access.
                    PermissionHelper.this.canRequest = true;
                    activity.finish();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes key code 4 (back), so the dialog can only be left through its
                    // button.
                    return keyCode == 4;
                }
            });
            // Set before the dialog is shown, so a check made while it is open does not start
            // another request.
            this.canRequest = false;
            builder.create().show();
        }
    }

    public void showStoragePermissionDenied(Activity activity) {
        if (!activity.isFinishing()) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
            builder.setMessage(activity.getString(R.string.sc_storage_not_permission));
            builder.setCanceledOnTouchOutside(false);
            builder.setTitle(R.string.sc_common_tip);
            builder.setPositiveButton(R.string.sc_common_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike the camera dialog, confirming here leaves the activity open.
                    PermissionHelper.this.canRequest = true;
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == 4;
                }
            });
            this.canRequest = false;
            builder.create().show();
        }
    }
}
