/*
 * Shows an incoming caller's contact card as a full-screen activity, built from a JSON "callinfo"
 * intent extra parsed into a CallInfoEntity. onCreate fills the card's background, avatar and text
 * fields. It wires a close button and a save-to-contacts button, and schedules an automatic
 * finish. The click handlers record an outcome in fields that onDestroy reports through LogUtils,
 * together with the card's phone and id, so every exit path funnels through finish() and
 * onDestroy.
 */
package com.chinamobile.precall;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chinamobile.precall.entity.CallInfoEntity;
import com.chinamobile.precall.utils.BitMapUtils;
import com.chinamobile.precall.utils.ContactUtils;
import com.chinamobile.precall.utils.DisplayUtils;
import com.chinamobile.precall.utils.LogUtils;
import com.chinamobile.precall.utils.UITools;
import com.chinamobile.callview.cache.ShapeImageView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class CardDialogAc extends Activity {

    protected String backImage = "image/close.png";
    /**
     * Path passed to UITools.getDrawable as the fallback avatar in initIcon; the save handler also
     * loads it.
     */
    protected String iconImageSrc = "image/icon.png";
    protected String editBtnSrc = "image/btn.png";

    private CallInfoEntity entity;
    private String packageName;
    private String className;
    private String action;
    private String textDesc;
    /**
     * Outcome text written to the hang-up log in onDestroy; it is only replaced when the extra is
     * missing.
     */
    private String resultReason = "成功";
    /**
     * Save-button flag for the log; the save handler switches it before finishing.
     */
    private String saveBtnClicked = "无";
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler mHandler = new Handler();
    private Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.precall_contract_card);

        String callinfo = getIntent().getStringExtra("callinfo");

        if (TextUtils.isEmpty(callinfo)) {
            resultReason = "callinfo empty";
            // entity stays null on this path, which is why onDestroy checks it before logging.
            finish();
            return;
        }


        Gson gson = new Gson();
        entity = gson.fromJson(callinfo, CallInfoEntity.class);

        // Glide delivers the decoded bitmap here, and it becomes the background of the cardbg view
        // rather than an ImageView source.
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                View view = findViewById(R.id.cardbg);
                // View.setBackground only exists from API 16, so older devices use the deprecated
                // setter.
                if (Build.VERSION.SDK_INT < 16) {
                    view.setBackgroundDrawable(new BitmapDrawable(arg0));
                } else {
                    view.setBackground(new BitmapDrawable(arg0));
                }
            }
        };
        String url = entity.getCardUrl();

        // Without a card URL, the layout's own background stays in place.
        if (!TextUtils.isEmpty(url)) {
            // SOURCE caches the original downloaded data on disk, so repeat calls from the same
            // card URL can skip the network.
            Glide.with(this).load(url)
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(simpleTarget);
        }


        ImageView back = (ImageView) findViewById(R.id.close);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent();

                // A component is used when packageName is set, and an action otherwise. With
                // neither, the button just closes the card.
                if ((!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) || !TextUtils.isEmpty(action)) {
                    if (!TextUtils.isEmpty(packageName)) {
                        intent2.setComponent(new ComponentName(packageName, className));
                        startActivity(intent2);
                        CardDialogAc.this.finish();
                    } else {
                        intent2.setAction(action);
                        startActivity(intent2);
                        CardDialogAc.this.finish();
                    }
                } else {
                    CardDialogAc.this.finish();
                }

            }
        });

        initIcon();

        TextView nameTv = (TextView) findViewById(R.id.name);
        nameTv.setText(entity.getCallName());

        TextView phoneTv = (TextView) findViewById(R.id.phone);
        phoneTv.setText(entity.getPhone());


        TextView companyTv = (TextView) findViewById(R.id.company);
        // Selecting the TextView is what lets a marquee ellipsize scroll long text, if the layout
        // enables it.
        companyTv.setSelected(true);
        String company = entity.getCompany();
        company = TextUtils.isEmpty(company) ? "" : company;
        companyTv.setText(company);

        TextView dutyTv = (TextView) findViewById(R.id.department);
        dutyTv.setSelected(true);
        String department = entity.getDepartment();
        department = TextUtils.isEmpty(department) ? "" : department;
        String duty = entity.getDuty();
        duty = TextUtils.isEmpty(duty) ? "" : duty;

        // shown as "department-duty", or whichever part is present
        String desc = "";
        // For example, department "Sales" and duty "Manager" give "Sales-Manager"; an empty
        // department gives just "Manager"; both empty give "".
        if (!TextUtils.isEmpty(department)) {
            desc = department;
            if (!TextUtils.isEmpty(duty)) {
                desc = desc + "-";
            }
            desc = desc + duty;
        } else {
            desc = duty;
        }


        dutyTv.setText(desc);


        TextView save = (TextView) findViewById(R.id.save);
        save.setBackgroundDrawable(UITools.getButtonRoundDrawable());
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) UITools.getDrawable(CardDialogAc.this, iconImageSrc)).getBitmap();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.toByteArray();
                // The contact gets the entity's text fields and the picture string converted by
                // BitMapUtils.stringtoBytes, not the bitmap compressed above.
                ContactUtils.AddContact(CardDialogAc.this, entity.getCallName(), entity.getPhone(), entity.getDuty(), entity.getCompany(), entity.getDepartment(), BitMapUtils.stringtoBytes(entity.getPicture()));

                saveBtnClicked = "有";
                // Finishing here triggers onDestroy, which logs the updated saveBtnClicked value.
                finish();

            }
        });


        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the window to the full screen size, overriding whatever size the dialog-style
        // window would otherwise take.
        params.width = DisplayUtils.getScreenWidth(this);
        params.height = DisplayUtils.getScreenHeight(this);
        window.setAttributes(params);

        // close the card automatically after 10 seconds
        mHandler.postDelayed(mFinishRunnable, 10 * 1000);

    }


    /**
     * Uses the entity's picture string as the avatar when it is non-empty and decodes to a bitmap;
     * in every other case it uses the iconImageSrc drawable.
     */
    private void initIcon() {
        String icon = entity.getPicture();

        ShapeImageView iconImage = (ShapeImageView) findViewById(R.id.icon);
        if (!TextUtils.isEmpty(icon)) {
            Bitmap bitmap = BitMapUtils.stringtoBitmap(icon);
            iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconImage.setShapeType(1);
            if (bitmap != null) {
                iconImage.setImageBitmap(bitmap);
            } else {
                iconImage.setImageDrawable(UITools.getDrawable(this, iconImageSrc));
            }
        } else {
            iconImage.setImageDrawable(UITools.getDrawable(this, iconImageSrc));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending 10-second finish so it cannot run after the activity is destroyed,
        // for example after close or save.
        mHandler.removeCallbacks(mFinishRunnable);

        if (entity != null) {
            LogUtils.saveHangupShowData(this, LogUtils.getTelCard(entity.getPhone(), resultReason, entity.getCardId(), saveBtnClicked));
        }
    }
}
