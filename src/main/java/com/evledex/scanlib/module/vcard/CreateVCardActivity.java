/*
 * Displays a business card built from a VCardInfo and draws its QR code with a CodeStyle; start
 * passes both as Intent extras. onCreate creates the share helper and looks up the views, and
 * initViews wires the back and share buttons. fillData then reads the extras, hides every row or
 * group whose values are empty, and launches QrCodeTask to encode the vCard off the main thread.
 * The task holds the image view only through a weak reference, and onDestroy cancels it. The share
 * button passes contentContainer to CreateVCardHelper.
 */
package com.evledex.scanlib.module.vcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evledex.scanlib.R;
import com.evledex.scanlib.activity.BaseActivity;
import com.evledex.scanlib.data.bean.CodeStyle;
import com.evledex.scanlib.data.bean.VCardInfo;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.QrCodeEncoder;

import java.lang.ref.WeakReference;

public class CreateVCardActivity extends BaseActivity {

    /**
     * Log tag for the messages written when a required extra is missing.
     */
    private final String tag = "CreateVCardActivity";

    private LinearLayout backLayout;
    private LinearLayout shareLayout;

    private ImageView qrCodeView;
    private TextView nameFirstChar;
    private TextView nameView;
    private TextView telFirstView;
    private TextView telSecondView;
    private TextView telThirdView;
    private RelativeLayout telContainer;
    private TextView emailFirstView;
    private TextView emailSecondView;
    private TextView emailThirdView;
    private RelativeLayout emailContainer;
    private TextView companyView;
    private LinearLayout companyContainer;
    private TextView departmentView;
    private LinearLayout departmentContainer;
    private TextView titleView;
    private LinearLayout titleContainer;
    private TextView addressView;
    private LinearLayout addressContainer;
    private LinearLayout contentContainer;//内容容器，用于分享

    /**
     * Created in onCreate before initViews, so it already exists when the share click listener can
     * fire.
     */
    private CreateVCardHelper shareHelper;
    /**
     * Stays null when fillData finishes early because an extra is missing, which is why onDestroy
     * checks it before cancelling.
     */
    private QrCodeTask qrTask;

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.lly_back);
        shareLayout = (LinearLayout) findViewById(R.id.lly_share);

        qrCodeView = (ImageView) findViewById(R.id.img_code);
        nameFirstChar = (TextView) findViewById(R.id.tv_name_first_char);
        nameView = (TextView) findViewById(R.id.tv_name);

        telFirstView = (TextView) findViewById(R.id.tv_tel_first);//第一个显示的号码
        telSecondView = (TextView) findViewById(R.id.tv_tel_second);//第二个显示的号码
        telThirdView = (TextView) findViewById(R.id.tv_tel_third);//第三个显示的号码
        telContainer = (RelativeLayout) findViewById(R.id.rl_tel_container);

        emailFirstView = (TextView) findViewById(R.id.tv_email_first);//第一个显示的邮箱
        emailSecondView = (TextView) findViewById(R.id.tv_email_second);//第二个显示的邮箱
        emailThirdView = (TextView) findViewById(R.id.tv_email_third);//第三个显示的邮箱
        emailContainer = (RelativeLayout) findViewById(R.id.rl_email_container);

        companyView = (TextView) findViewById(R.id.tv_company);
        companyContainer = (LinearLayout) findViewById(R.id.lly_company_container);
        departmentView = (TextView) findViewById(R.id.tv_department);
        departmentContainer = (LinearLayout) findViewById(R.id.lly_department_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleContainer = (LinearLayout) findViewById(R.id.lly_title_container);
        addressView = (TextView) findViewById(R.id.tv_address);
        addressContainer = (LinearLayout) findViewById(R.id.lly_address_container);
        contentContainer = (LinearLayout) findViewById(R.id.lly_content_container);

        // Runs last because the listeners use backLayout, shareLayout and contentContainer looked
        // up above.
        setListeners();
    }

    /**
     * @param context   上下文
     * @param info      用于创建vCard的信息
     * @param codeStyle 自定义的二维码样式
     */
    public static void start(Context context, VCardInfo info, CodeStyle codeStyle) {
        Intent intent = new Intent(context, CreateVCardActivity.class);
        // The keys "VCardInfo" and "CodeStyle" must match the ones fillData reads with
        // getParcelableExtra, so both objects must be Parcelable.
        intent.putExtra("VCardInfo", info);
        intent.putExtra("CodeStyle", codeStyle);
        context.startActivity(intent);
    }

    private void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only contentContainer, the card content area, is passed to the helper for
                // sharing.
                shareHelper.shareCardView(contentContainer);
            }
        });

    }

    private void fillData() {
        Intent intent = this.getIntent();
        VCardInfo info = intent.getParcelableExtra("VCardInfo");
        CodeStyle codeStyle = intent.getParcelableExtra("CodeStyle");

        if (info == null) {
            Logger2.info(tag, "create qrcode params(VCardInfo) is null");
            // finish() does not stop this method, so the return that follows is needed; without it
            // the null info would be dereferenced below.
            finish();
            return;
        }

        if (codeStyle == null) {
            Logger2.info(tag, "create qrcode params(CodeStyle) is null");
            finish();
            return;
        }

        // An empty name hides the name line and blanks the avatar letter; otherwise the avatar
        // shows the first char, e.g. "Alice" gives "A".
        if (TextUtils.isEmpty(info.getName())) {
            nameView.setVisibility(View.GONE);
            nameFirstChar.setText("");
        } else {
            nameView.setText(info.getName());
            nameFirstChar.setText(String.valueOf(info.getName().charAt(0)));
        }

        //如果没有填写号码，就不显示号码列表
        if (TextUtils.isEmpty(info.getTelHome()) && TextUtils.isEmpty(info.getTelPhone()) && TextUtils.isEmpty(info.getTelWork())) {
            telContainer.setVisibility(View.GONE);
        } else {

            if (TextUtils.isEmpty(info.getTelPhone())) {//手机号
                telFirstView.setVisibility(View.GONE);
            } else {
                telFirstView.setText(info.getTelPhone());
            }
            if (TextUtils.isEmpty(info.getTelWork())) {//工作号
                telSecondView.setVisibility(View.GONE);
            } else {
                telSecondView.setText(info.getTelWork());
            }
            if (TextUtils.isEmpty(info.getTelHome())) {//住宅号
                telThirdView.setVisibility(View.GONE);
            } else {
                telThirdView.setText(info.getTelHome());
            }
        }

        //如果没有填写邮箱，也不显示邮箱列表
        if (TextUtils.isEmpty(info.getEmailHome()) && TextUtils.isEmpty(info.getEmailWork()) && TextUtils.isEmpty(info.getEmailPref())) {
            emailContainer.setVisibility(View.GONE);
        } else {//最多显示三个邮箱
            if (TextUtils.isEmpty(info.getEmailWork())) {
                emailFirstView.setVisibility(View.GONE);
            } else {
                emailFirstView.setText(info.getEmailWork());
            }
            if (TextUtils.isEmpty(info.getEmailHome())) {
                emailSecondView.setVisibility(View.GONE);
            } else {
                emailSecondView.setText(info.getEmailHome());
            }
            if (TextUtils.isEmpty(info.getEmailPref())) {
                emailThirdView.setVisibility(View.GONE);
            } else {
                emailThirdView.setText(info.getEmailPref());
            }
        }

        //没有填写公司就不显示公司信息
        if (TextUtils.isEmpty(info.getCompany())) {
            companyContainer.setVisibility(View.GONE);
        } else {
            companyView.setText(info.getCompany());
        }

        // The department row takes its value from getOrg, while the company row above uses
        // getCompany.
        if (TextUtils.isEmpty(info.getOrg())) {
            departmentContainer.setVisibility(View.GONE);
        } else {
            departmentView.setText(info.getOrg());
        }

        if (TextUtils.isEmpty(info.getTitle())) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setText(info.getTitle());
        }

        if (TextUtils.isEmpty(info.getAddress())) {
            addressContainer.setVisibility(View.GONE);
        } else {
            addressView.setText(info.getAddress());
        }

        //使用任务
        qrTask = new QrCodeTask(qrCodeView);
        // The arguments go in as varargs, and generateBitmap reads them by position (index 0 as
        // VCardInfo, index 1 as CodeStyle), so this order must not change.
        qrTask.execute(info, codeStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_create_vcard);

        shareHelper = new CreateVCardHelper(this);

        initViews();
        fillData();
    }

    @Override
    protected void onDestroy() {
        //取消生成二维码的任务
        if (qrTask != null) {
            // cancel(false) does not interrupt an encode that is already running. AsyncTask then
            // calls onCancelled instead of onPostExecute, so showBitmap is not reached for a
            // destroyed screen.
            qrTask.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Raw AsyncTask with Object parameters and result. As an inner class it can pass the enclosing
     * activity as the Context for the encoder.
     */
    private class QrCodeTask extends AsyncTask {

        private VCardInfo info;
        private CodeStyle style;
        private final WeakReference<ImageView> reference;

        QrCodeTask(ImageView imageView) {
            reference = new WeakReference<>(imageView);
        }

        /**
         * Runs on the background thread through doInBackground. Size, colours and logo all come
         * from the CodeStyle.
         */
        protected Bitmap generateBitmap(Object... args) {
            this.info = (VCardInfo) args[0];
            this.style = (CodeStyle) args[1];

            return QrCodeEncoder.encodeVCard(CreateVCardActivity.this, info,
                    style.getWidth(), style.getHeight(), style.getBackColor(), style.getForeColor(), style.getLogo());
        }

        /**
         * Runs on the main thread through onPostExecute. A null bitmap or an image view that has
         * already been collected leaves the view unchanged.
         */
        protected void showBitmap(Bitmap bitmap) {
            if (reference != null
                    && bitmap != null) {
                final ImageView imageView = reference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return generateBitmap(args);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }
    }
}
