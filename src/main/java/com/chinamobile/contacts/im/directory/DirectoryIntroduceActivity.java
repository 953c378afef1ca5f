/*
 * Shows the member subscription page: whether the user is subscribed, the monthly charge read from
 * LoginInfoSP, and one button that either subscribes or unsubscribes. The state starts from the
 * "isgood" intent extra and lives in the subscribed field, and refreshSubscriptionState repaints
 * the status text and the button from it. A button press first checks the network, then asks for
 * confirmation in a HintsDialog. On confirm, a MobileUserVerifier.SignTask starts with a signed
 * request and a prepared handler Message, and the handler turns the result into the new state, a
 * notice and the closing of the page.
 */
package com.chinamobile.contacts.im.directory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * 订制页面
 */
@Deprecated
public class DirectoryIntroduceActivity extends ICloudActivity implements View.OnClickListener {

    private TextView vipDetailView, chargeView, subscriptionStatusView;
    private Button actionButton;
    private TextView helpView;

    /**
     * The what codes the handler switches on; each SignTask is handed a Message carrying one of
     * them, so the code picks which result branch runs.
     */
    private static final int SUBSCRIBE_RETURN = 88132;
    private static final int UNSUBSCRIBE_RETURN = 88134;

    // 判斷用戶是否訂購
    private boolean subscribed = false;

    /**
     * Created anew for each request and dismissed by the handler when the result arrives; the null
     * and isShowing checks cover a press before any request was made.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds whichever confirmation or result dialog was built last; each new dialog replaces the
     * reference.
     */
    private HintsDialog hintsDialog;

    /**
     * Receives SignTask results; msg.obj is unboxed as a Boolean, so a result message without a
     * Boolean in obj would throw at the if test.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case SUBSCRIBE_RETURN:
                    final Boolean bl = (Boolean) msg.obj;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // On true the state becomes subscribed; on false a network notice is shown
                    // instead, and in both cases the dialog's OK button closes the page.
                    if (bl) {
                        subscribed = true;
                        hintsDialog = new HintsDialog(DirectoryIntroduceActivity.this,
                                getResources().getString(R.string.common_reminder), getResources().getString(
                                R.string.good_success));
                        hintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                        hintsDialog.setButton(new BaseDialog.ButtonListener() {

                            @Override
                            public void OnPositiveButtonClickListener(String viewtag) {
                                DirectoryIntroduceActivity.this.finish();
                            }
                        }, R.string.sure);
                        hintsDialog.show();
                    } else {
                        subscribed = false;
                        hintsDialog = new HintsDialog(DirectoryIntroduceActivity.this,
                                getResources().getString(R.string.common_reminder), "网络异常，请检查网络是否顺畅。");
                        hintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                        hintsDialog.setButton(new BaseDialog.ButtonListener() {

                            @Override
                            public void OnPositiveButtonClickListener(String viewtag) {
                                DirectoryIntroduceActivity.this.finish();
                            }
                        }, R.string.sure);
                        hintsDialog.show();
                    }
                    // Runs right after the dialog is shown, so the page behind it already reflects
                    // the new state.
                    refreshSubscriptionState();
                    break;

                case UNSUBSCRIBE_RETURN:
                    final Boolean blUnSub = (Boolean) msg.obj;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (blUnSub) {
                        subscribed = false;
                        hintsDialog = new HintsDialog(DirectoryIntroduceActivity.this,
                                getResources().getString(R.string.common_reminder), "退订请求已发送，请查收退订确认短信。");
                        hintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                        hintsDialog.setpositive(getResources().getString(
                                (R.string.close)));
                    } else {
                        // On failure the text shown comes from the "message" entry of the
                        // Message's data bundle, and the state stays subscribed.
                        Bundle bundle = msg.getData();
                        String notice = bundle.getString("message");
                        subscribed = true;
                        BaseToast.makeText(DirectoryIntroduceActivity.this, notice, 1).show();
                    }
                    refreshSubscriptionState();
                    // Unlike the subscribe branch, the page closes right away here in both
                    // outcomes, without waiting for a dialog button.
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.numbers_manager);
        bindViews();
        setupActionBar();
    }

    private void setupActionBar() {
        IcloudActionBar ab = getIcloudActionBar();
        ab.setNavigationMode(3);
        ab.setDisplayAsUpTitle(getResources().getString(R.string.vip_title));
        // Passes this activity as the listener for the back area, which onClick handles through
        // iab_back_area.
        ab.setDisplayAsUpBack(0, this);
    }

    private void bindViews() {
        vipDetailView = (TextView) findViewById(R.id.vip_detail);
        chargeView = (TextView) findViewById(R.id.charge);
        subscriptionStatusView = (TextView) findViewById(R.id.vip_isdg);
        actionButton = (Button) findViewById(R.id.ok);
        helpView = (TextView) findViewById(R.id.help);

        Intent it = getIntent();
        // Defaults to not subscribed when the caller passes no "isgood" extra.
        subscribed = it.getBooleanExtra("isgood", false);

        refreshSubscriptionState();
        // The vip_charge format string gets the charge stored by LoginInfoSP as its argument.
        chargeView.setText(String.format(getResources().getString(R.string.vip_charge),
                LoginInfoSP.getMobileCharge(this)));

        actionButton.setOnClickListener(this);
        helpView.setOnClickListener(this);
    }

    /**
     * Both the status line and the button follow the subscribed field: when subscribed the button
     * offers unsubscribing, otherwise upgrading.
     */
    private void refreshSubscriptionState() {
        if (subscribed) {
            subscriptionStatusView.setText(String.format(getResources().getString(R.string.vip_isdg), "已订购"));
            actionButton.setText("退订");
            actionButton.setBackgroundResource(R.drawable.vip_td_bg);
        } else {
            subscriptionStatusView.setText(String.format(getResources().getString(R.string.vip_isdg), "未订购"));
            actionButton.setText("升级为会员");
            actionButton.setBackgroundResource(R.drawable.vip_dg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                finish();
                break;
            case R.id.ok:
                onActionButtonClicked();
                break;
            case R.id.help:
                openHelpPage();
                break;
        }
    }

    private void onActionButtonClicked() {
        // Without a network no request is sent and no dialog opens; MobileUserVerifier.verify is
        // called instead.
        if (!SyncNetwork.isNetworkAvailable(this)) {
            MobileUserVerifier.getInstance().verify(this);
            return;
        }
        // Clears a leftover progress dialog before a new confirmation is shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (subscribed) {
            showUnsubscribeDialog();
        } else {
            showSubscribeDialog();
        }
    }

    private void showSubscribeDialog() {
        // 订制
        hintsDialog = new HintsDialog(this, "温馨提醒", "即时同步将收取功能费" +
                LoginInfoSP.getMobileCharge(this) +
                "元/月，你确认订购吗?");
        // On confirm the progress dialog is not cancelable, so it stays until the handler
        // dismisses it; the signature and the task both use code 2, and the task parameters are
        // the app id followed by the signed request.
        hintsDialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String viewtag) {

              progressDialog = new com.chinamobile
              .contacts.im.view.ProgressDialog(DirectoryIntroduceActivity.this, "正在订购，请稍候...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                MobileUserVerifier.SignTask mTask = new MobileUserVerifier.SignTask(2, DirectoryIntroduceActivity.this);
                String req = MobileUserVerifier.getInstance().getSignature(
                        DirectoryIntroduceActivity.this,
                        ContactAccessor
                                .getAuth(DirectoryIntroduceActivity.this), 2);
                mTask.setResultMessage(handler.obtainMessage(SUBSCRIBE_RETURN));
                mTask.executeOnMainExecutor(new String[]{
                        AppConfig.appId, req});
            }
        }, R.string.sure, R.string.cancel);
        hintsDialog.show();
    }

    private void showUnsubscribeDialog() {
        // 退订
        hintsDialog = new HintsDialog(this, getResources().getString(
                R.string.common_reminder), "你确认退订会员特权吗？(由于本月功能费已收取，退订后次月生效)");
        // Same flow as subscribing, with code 3 and UNSUBSCRIBE_RETURN, but here the task starts
        // before the progress dialog is shown and is built with the base context rather than the
        // activity.
        hintsDialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String viewtag) {
                Message msg = handler.obtainMessage(UNSUBSCRIBE_RETURN);

                String req = MobileUserVerifier.getInstance().getSignature(
                        DirectoryIntroduceActivity.this,
                        ContactAccessor.getAuth(getBaseContext()), 3);

                MobileUserVerifier.SignTask mTask = new MobileUserVerifier.SignTask(3, getBaseContext());
                mTask.setResultMessage(msg);
                mTask.executeOnMainExecutor(new String[]{
                        AppConfig.appId, req});

              progressDialog = new com.chinamobile
              .contacts.im.view.ProgressDialog(DirectoryIntroduceActivity.this, "正在退订，请稍候...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }, R.string.sure, R.string.cancel);
        hintsDialog.show();
    }

    /**
     * Opens the help page in the app's BrowserActivity, titled with the vip_help string.
     */
    private void openHelpPage() {
        startActivity(BrowserActivity.createIntent(this, "http://help.example/getThirdHlp.action?os=hy&inSec=1&inThird=3",
                getString(R.string.vip_help)));
    }
}
