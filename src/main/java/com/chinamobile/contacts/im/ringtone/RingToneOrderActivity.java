/*
 * Shows one tone passed in the intent (name, singer, valid date, price) and orders it for the
 * user's number. The order button checks, in order, that the account is bound, that the mobile
 * number passes ApplicationUtils.isCMCCPhone, and that OtherSP marks the service as open. Each
 * failing check shows its own dialog: a binding tip, a re-login offer or an open-service offer.
 * Ordering runs OrderRingToneTask, which closes the screen with RESULT_OK on error code 1; opening
 * the service runs on Main.executor and then chains into the same task on the UI thread. A
 * re-login returns through onActivityResult, which reloads the session and closes the screen if
 * the session is not a valid result.
 */
package com.chinamobile.contacts.im.ringtone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ringtone.adapter.RingToneItem;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.ringtone.util.RingJRpcInvoker;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;

/**
 * 铃音详情
 */
public class RingToneOrderActivity extends ICloudActivity implements View.OnClickListener {
    Context context;

    private IcloudActionBar actionBar;
    /**
     * Static, so it is shared by every instance of this screen; it is set in onCreate and reloaded
     * by refreshEntity after a re-login.
     */
    private static SessionInfo contactEntity;
    private String mobile;

    RingToneInfo ringTone;
    private TextView nameText;
    private TextView singerText;
    private TextView dateText;
    private TextView priceText;

    private Button orderButton;
    /**
     * Request code of the re-login screen started by NewLoginListener; onActivityResult reacts
     * only to this code.
     */
    int requestCode = 1211;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_order);
        context = this;
        contactEntity = ContactAccessor.getEntity(context);
        // The tone comes from the "ringtone" extra that createIntent puts in; initViews needs it
        // to be non-null.
        ringTone = (RingToneInfo) getIntent().getSerializableExtra("ringtone");
        initActionBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("订购彩铃");
        actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tone_name);
        nameText.setText(ringTone.getName());

        singerText = (TextView) findViewById(R.id.tone_singer);
        singerText.setText(ringTone.getSinger());

        dateText = (TextView) findViewById(R.id.ringtone_order_date);
        // The valid date and the price text come from RingToneItem's formatters; an empty price
        // string shows the fetch-failed text instead.
        dateText.setText("有效期至：" + RingToneItem.formatValidDate(ringTone.getValidate()));

        priceText = (TextView) findViewById(R.id.ringtone_order_price);
        int color = getResources().getColor(R.color.red_missing_call);
        String priceStr = RingToneItem.formatPrice(ringTone.getPrice());
        if (priceStr.length() > 0) {
            priceStr = "彩铃资费：￥" + priceStr;
            SpannableString span = new SpannableString(priceStr);
            // Colours everything after the ￥ sign; if formatPrice returns "2.00", the line reads
            // 彩铃资费：￥2.00 with 2.00 coloured.
            int index = priceStr.indexOf("￥");
            span.setSpan(new ForegroundColorSpan(color), index + 1,
                    priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(span);
        } else {
            priceText.setText("彩铃资费：获取失败");
        }
        orderButton = (Button) findViewById(R.id.ringtone_order_btn);
        orderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iab_back_area:
                finish();
                break;
            case R.id.ringtone_order_btn:
                onOrderClick();
                break;
        }
    }

    /**
     * Builds the intent this screen expects; the tone travels as a Serializable extra under
     * "ringtone".
     */
    public static Intent createIntent(Context context, RingToneInfo ringTone) {
        Intent intent = new Intent(context, RingToneOrderActivity.class);
        intent.putExtra("ringtone", ringTone);
        return intent;
    }

    /**
     * The mobile number comes from the login info, or from the session entity when the login info
     * holds an empty string.
     */
    private void onOrderClick() {
        if (LoginInfoSP.isBunding(context)) {
            LoginInfoSP.getMobileNet(context);
            mobile = LoginInfoSP.getMobile(context);
            if (mobile.length() == 0) {
                mobile = contactEntity.getMobile();
            }
            if (ApplicationUtils.isCMCCPhone(mobile)) {
                // The colour ring service is not open yet: offer to open it first.
                if (!OtherSP.getRingToneOpen(context)) {
                    showOpenDialog();
                } else if (ringTone.getContent_id() != null && ringTone.getContent_id().length() <= 1) {
                    BaseToast.makeText(context, "订购彩铃失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    new OrderRingToneTask(this).executeOnMainExecutor();
                }
            } else {
                showCmccLoginTip();
            }
        } else {
            showBindingTip();
        }

    }

    private void showBindingTip() {
        HintsDialog dialog = new HintsDialog(context, "温馨提示",
                getResources().getString(R.string.account_bunding_tip));
        dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
        dialog.setpositive(getResources().getString(R.string.ringtone_iknow));
        dialog.show();
    }

    private void showCmccLoginTip() {
        HintsDialog dialog = new HintsDialog(context, "温馨提示",
                getResources().getString(R.string.ringtone_cm));
        dialog.setButton(new NewLoginListener(this), R.string.ringtone_newlogin);
        dialog.setnegativeName(getResources().getString(R.string.cancel));
        dialog.show();
    }

    /**
     * The message joins ringtone_open1 and ringtone_open; the four characters after the first ￥ in
     * it are coloured. Confirming the dialog opens the service and then orders the tone.
     */
    private void showOpenDialog() {
        String msg = getResources().getString(R.string.ringtone_open1)
                + getResources().getString(R.string.ringtone_open);
        int color = getResources().getColor(R.color.red_missing_call);
        SpannableString span = new SpannableString(msg);
        int index = msg.indexOf("￥");
        span.setSpan(new ForegroundColorSpan(color), index + 1, index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        HintsDialog dialog = new HintsDialog(context, "开通彩铃", "");
        dialog.getTvHints().setText(span);
        dialog.setButton(new OpenRingToneConfirmListener(this), R.string.ringtone_open_btn);
        dialog.setnegativeName(getResources().getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Only the re-login result is handled, and any result code reloads the session.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            refreshEntity();
        }
    }

    /**
     * 刷新联系人对象
     */
    public void refreshEntity() {
        // When the reloaded session is not a valid result (isResult is false), the screen closes.
        contactEntity = ContactAccessor.getEntity(context);
        if (!contactEntity.isResult()) {
            finish();
        }
    }

    /** Orders the tone for the number (music/tone/toneset) and closes the screen when it is set. */
    static final class OrderRingToneTask extends MainExecutorTask<Void, Void, RingToneInfo> {
        private final RingToneOrderActivity activity;

        OrderRingToneTask(RingToneOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        protected RingToneInfo doInBackground(Void... params) {
            // Orders by content id off the UI thread; in onPostExecute, error code 1 counts as
            // success, and anything else, null included, shows the failure toast.
            return RingJRpcInvoker.setRingTone(activity.ringTone.getContent_id());
        }

        @Override
        protected void onPostExecute(RingToneInfo result) {
            if (result != null && result.getErrorCode() == 1) {
                BaseToast.makeText(activity, "订购彩铃成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the calling screen that the tone was ordered.
                activity.setResult(RESULT_OK);
                activity.finish();
            } else {
                BaseToast.makeText(activity, "订购彩铃失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Logs in again with a China Mobile number; the result comes back as requestCode. */
    static final class NewLoginListener implements BaseDialog.ButtonListener {
        private final RingToneOrderActivity activity;

        NewLoginListener(RingToneOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnPositiveButtonClickListener(String text) {
            activity.startActivityForResult(SettingNewLoginMainActivity.createIntent(activity),
                    activity.requestCode);
        }
    }

    /** Opens the ring-back tone service first, then orders the tone. */
    static final class OpenRingToneConfirmListener implements BaseDialog.ButtonListener {
        private final RingToneOrderActivity activity;

        OpenRingToneConfirmListener(RingToneOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnPositiveButtonClickListener(String text) {
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Opening runs on Main.executor, and its answer is handed to the UI thread. On
                    // success the order task starts at once; any other answer shows the
                    // open-failed toast.
                    final RingToneInfo info = RingJRpcInvoker.openRingTone();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null && info.getErrorCode() == 1) {
                                new OrderRingToneTask(activity).executeOnMainExecutor();
                            } else {
                                BaseToast.makeText(activity, "开通彩铃失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }
}
