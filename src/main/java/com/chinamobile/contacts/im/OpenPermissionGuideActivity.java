/*
 * Translucent full-screen activity that shows step-by-step instructions for turning on a
 * permission in the device's system settings. createIntent starts it with the device manufacturer
 * and permission type 1. onCreate chooses a manufacturer-specific layout whose third-step text and
 * image depend on permission_type 0, 1 or 2, or a single generic layout for other manufacturers.
 * The screen closes from its setting button, or, for two other manufacturer values, when a touch
 * is released.
 */
package com.chinamobile.contacts.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OpenPermissionGuideActivity extends Activity implements View.OnClickListener {

    private String manufacturer;
    /**
     * Values 0, 1 and 2 choose the third-step text and image in the manufacturer-specific layout;
     * any other value leaves them as laid out. Defaults to 1 when the extra is absent.
     */
    int permissionType;
    private Button settingButton;
    private ImageView guideImage;
    private TextView stepText;


    /** The steps that open the floating-window permission on this phone's maker's settings. */
    public static Intent createIntent(Context context) {
        return new Intent(context, OpenPermissionGuideActivity.class)
                .putExtra("manufacturer", Build.MANUFACTURER)
                .putExtra("permission_type", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        getWindow().setFlags(1024, 1024);
        manufacturer = getIntent().getStringExtra("manufacturer");
        permissionType = getIntent().getIntExtra("permission_type", 1);
        View inflate;
        // An exact, case-sensitive match on the manufacturer extra. Only this layout wires the
        // setting button, and the early return keeps the generic layout from replacing it.
        if (TextUtils.equals("HUAWEI", manufacturer)) {
            inflate = LayoutInflater.from(this).inflate(R.layout.guide_window_for_huawei, null, false);
            inflate.setBackgroundColor(getResources().getColor(R.color.permission_background));
            inflate.setAlpha(0.8f);
            setContentView(inflate);
            settingButton = (Button) findViewById(R.id.setting_now);
            settingButton.setOnClickListener(this);
            guideImage = findViewById(R.id.pic3);
            stepText = findViewById(R.id.last_step);
            if (permissionType == 0) {
                stepText.setText("第三步： 开启  “应用自动启动”");
                guideImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide4_huawei));
            } else if (permissionType == 1) {
                stepText.setText("第三步： 开启  “悬浮窗”");
                guideImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide5_huawei));
            } else if (permissionType == 2) {
                stepText.setText("第三步： 开启  “信任此应用”");
                guideImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide3_huawei));
            }
            return;
        }
        // Every other manufacturer gets the generic layout; its image and text views are looked up
        // but left unchanged.
        inflate = LayoutInflater.from(this).inflate(R.layout.guide_window_single, null, false);
        inflate.setBackgroundColor(getResources().getColor(R.color.permission_background));
        inflate.setAlpha(0.8f);
        setContentView(inflate);
        guideImage = findViewById(R.id.pic);
        stepText = findViewById(R.id.txt_2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_now) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself close the guide on release only for these two
        // manufacturer values, whose generic layout has no wired setting button.
        if (event.getAction() == MotionEvent.ACTION_UP
                && (TextUtils.equals("MEIZU", manufacturer) || TextUtils.equals("XIAOMI", manufacturer))) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}
