/*
 * Shows a dialog with three selectable number rows, each a number and its location text, plus a
 * remaining-count label, and submits the chosen number as an application request. The caller
 * builds it, then fills the rows through the setters; these only work because the constructor's
 * initView has already looked up the views. Pressing the positive button closes the dialog and,
 * for a non-empty chosen number, runs the request on Main.executor behind a progress dialog. The
 * boolean result comes back through mHandler, which shows either a confirmation that leads to Main
 * or a failure toast. A success also records the number and time and schedules a wake-up alarm.
 */
package com.chinamobile.contacts.im.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.mobilecard.controller.ApplicationNumberController;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity;
import com.chinamobile.contacts.im.mobilecard.view.OneCardGroupAndSettingAc;
import com.chinamobile.contacts.im.receiver.AlarmReceiver;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ListDialogEx extends BaseDialog implements AdapterView.OnItemClickListener {
    private Context mContext;
    private String mTitle;
    /**
     * Pending texts for the remaining-count label and the three rows; each setter stores its value
     * here and pushes it into the matching view when it is non-null.
     */
    private String mRemainingNumber,mCardNumber,mAttribution,mCardNumber1,mAttribution1,mCardNumber2,mAttribution2;
    private OnPositiveListener mOnPositiveListener;
    private BaseAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;
    private TextView card_number,attribution,remaining_number;
    private RelativeLayout virtualNumber,virtualNumber1,virtualNumber2;
    private RadioButton seleted,seleted1,seleted2;
    private TextView card_number1, attribution1;
    private TextView card_number2, attribution2;
    private boolean isManageSimmActivity=false;

    /**
     * Builds the whole view tree immediately, so every setter below may be called right after
     * construction. At that point the text fields are still unset, so the rows start without
     * content until the setters run.
     */
    public ListDialogEx(Context context, String title,
                        final OnPositiveListener listener) {
        super(context);
        mContext = context;
        mTitle = title;
        mOnPositiveListener = listener;
        initView();
    }

    /**
     * Returns true only when mContext is one of the two mobile-card activities and the top
     * activity of the first running task from getRunningTasks(1) has either of those two class
     * names. It does not check that this top activity is mContext itself.
     */
    public boolean isForegroundActivity(){
        if(mContext!=null){
            Activity activity;
            try {
                // A context that is not an Activity throws ClassCastException here, which ends the
                // check with false.
                activity = (Activity) mContext;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if(activity!=null&&(activity instanceof OneCardGroupAndSettingAc
                    || activity instanceof BusinessIntroductionActivity)){
                ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list= am.getRunningTasks(1);

                // A null or empty task list falls through to false.
                if (list != null && list.size() > 0) {
                    ComponentName cn = list.get(0).topActivity;
                    if("com.chinamobile.contacts.im.mobilecard.view.OneCardGroupAndSettingAc".equals(cn.getClassName())
                            || "com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity".equals(cn.getClassName())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private TextView tvTitle;
    private Button negativeBtn;
    private Button positiveBtn;

    public TextView getRemainingNumber() {
        return remaining_number;
    }

    /**
     * Looks up every view of list_dialog_ex and wires the clicks; it must run before any setter,
     * since the setters write into these views without null checks.
     */
    private void initView() {
        setContentView(R.layout.list_dialog_ex);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(mTitle);

        negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
        positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);

        remaining_number=(TextView)findViewById(R.id.remaining_number);
        remaining_number.setText(mRemainingNumber);
        card_number=(TextView)findViewById(R.id.card_number);
        card_number.setText(mCardNumber);
        attribution=(TextView)findViewById(R.id.attribution);
        attribution.setText(mAttribution);
        seleted=(RadioButton)findViewById(R.id.seleted);

        card_number1=(TextView)findViewById(R.id.card_number1);
        card_number1.setText(mCardNumber1);
        attribution1=(TextView)findViewById(R.id.attribution1);
        attribution1.setText(mAttribution1);
        seleted1=(RadioButton)findViewById(R.id.seleted1);

        card_number2=(TextView)findViewById(R.id.card_number2);
        card_number2.setText(mCardNumber2);
        attribution2=(TextView)findViewById(R.id.attribution2);
        attribution2.setText(mAttribution2);
        seleted2=(RadioButton)findViewById(R.id.seleted2);

        virtualNumber=(RelativeLayout)findViewById(R.id.virtualNumber);
        virtualNumber1=(RelativeLayout)findViewById(R.id.virtualNumber1);
        virtualNumber2=(RelativeLayout)findViewById(R.id.virtualNumber2);
        // The three row listeners keep exactly one radio checked by clearing the other two, so a
        // tap anywhere on a row selects that row.
        virtualNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleted.setChecked(true);
                seleted1.setChecked(false);
                seleted2.setChecked(false);
            }
        });

        virtualNumber1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleted.setChecked(false);
                seleted1.setChecked(true);
                seleted2.setChecked(false);
            }
        });

        virtualNumber2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleted.setChecked(false);
                seleted1.setChecked(false);
                seleted2.setChecked(true);
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Dismisses first, then reads the selection. The radios are tested in row order, so the
        // first checked row wins. With nothing checked, or a chosen row without text, no request
        // is sent.
        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                String seletedNumber="";

                if(seleted.isChecked()){
                    seletedNumber=card_number.getText().toString();
                }else  if(seleted1.isChecked()){
                    seletedNumber=card_number1.getText().toString();

                }else  if(seleted2.isChecked()){
                    seletedNumber=card_number2.getText().toString();
                }

                if(!TextUtils.isEmpty(seletedNumber)){
                    applay(seletedNumber);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Forwards to mListener when it is set, then dismisses in every case.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }

    /**
     * Stores the title and updates the view when it exists; initView also reads mTitle, so the
     * title shows whichever runs first.
     */
    public void setDialogTitle(String dialogTitle) {
        mTitle = dialogTitle;
        if (tvTitle != null) {
            tvTitle.setText(mTitle);
        }
    }

    /**
     * Each of these setters ignores null for the view: the field takes null, but the view keeps
     * its previous text.
     */
    public void setRemainingNumber(String remainingNumber) {
        mRemainingNumber = remainingNumber;
        if (mRemainingNumber != null) {
            remaining_number.setText(mRemainingNumber);
        }
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
        if (mCardNumber != null) {
            card_number.setText(mCardNumber);
        }
    }

    public void setAttribution(String attribution1) {
        mAttribution = attribution1;
        if (mAttribution != null) {
            attribution.setText(mAttribution);
        }
    }

    public void setCardNumber1(String cardNumber) {
        mCardNumber1 = cardNumber;
        if (mCardNumber1 != null) {
            card_number1.setText(mCardNumber1);
        }
    }

    public void setAttribution1(String attribution) {
        mAttribution1 = attribution;
        if (mAttribution1 != null) {
            attribution1.setText(mAttribution1);
        }
    }

    public void setCardNumber2(String cardNumber) {
        mCardNumber2 = cardNumber;
        if (mCardNumber2 != null) {
            card_number2.setText(mCardNumber2);
        }
    }

    public void setAttribution2(String attribution1) {
        mAttribution2 = attribution1;
        if (mAttribution2 != null) {
            attribution2.setText(mAttribution2);
        }
    }

    /**
     * The buttons' starting visibility comes from the layout; these methods only ever make them
     * visible.
     */
    public void showNegativeBtn() {
        negativeBtn.setVisibility(View.VISIBLE);
    }

    public void showPositiveBtn() {
        positiveBtn.setVisibility(View.VISIBLE);
    }

    public interface OnPositiveListener {
        void OnPositived();
    }

    private OnDismissLinster mDismissLinster;

    public void setOnDismissLinster(OnDismissLinster listener) {
        mDismissLinster = listener;
    }

    public interface OnDismissLinster {
        public void onDismissed();
    }
    /**
     * Shows a non-cancelable single-button notice after a successful request. Its button sets
     * Main.sShouldToggle before starting Main with the messaging action and the istoggle extra.
     */
    private void showConfirmDialog(){
        HintsDialog hintsDialog=new HintsDialog(mContext,HintsDialog.STYLE_SINGLE_BUTTON
                ,"温馨提示","副号申请已提交成功啦！请您注意查收短信，确认开通情况哦~");
        hintsDialog.show();
        hintsDialog.setCanceledOnTouchOutside(false);
        hintsDialog.setCancelable(false);
        hintsDialog.setButton(new ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {
                Main.sShouldToggle = true;
                Intent intent = new Intent(mContext, Main.class);
                intent.setAction("vnd.android-dir/mms-sms");
                intent.putExtra("istoggle", true);
                mContext.startActivity(intent);
            }
        });

    }

    private ProgressDialog progressDialog;
    private boolean isAppay=false;

    /**
     * Runs the network request on Main.executor, off the main thread, with the progress dialog
     * already up. On success it stores the submit time and the number in DialerPrefs, schedules
     * the follow-up alarm and reloads the sub-phone cache before reporting back. The result goes
     * into isAppay and, boxed, into the message that mHandler handles.
     */
    private void applay(final String seletedNumber){
        showProgessDialog();
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                isAppay= ApplicationNumberController.applyFor(seletedNumber);
                Logger2.info("su", "申请副号结果---》》" + isAppay);
                if (isAppay){
                    DialerPrefs.setApplayNumberTime(App.getAppContext(),System.currentTimeMillis());
                    DialerPrefs.setAppalingNumber(App.getAppContext(),seletedNumber);
                    setAlarmStarTime();
                    SubPhonesCache.getInstance().loadSubPhonesFromNet(null);
                }
                // Message.obtain takes a pooled message; obj carries the boxed boolean that
                // handleMessage unboxes.
                Message msg = Message.obtain();
                msg.obj = isAppay;

                mHandler.sendMessage(msg);
            }
        });

    }


    /**
     * Request code 123 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time. Another
     * successful request therefore replaces the pending alarm instead of adding a second one.
     */
    private void setAlarmStarTime() {
        AlarmManager am = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

        Intent intent = getPendingIntent();
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 123, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP expects an absolute wall-clock time: seven minutes from now
        long triggerAt = System.currentTimeMillis() + 7 * 60 * 1000;
        // From API 19 plain set() may be deferred and batched, so setExact keeps the seven-minute
        // delay precise; older versions fire set() at the given time.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP,
                    triggerAt, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP,
                    triggerAt, pi);
        }

    }


    private Intent getPendingIntent() {
        // The explicit component and the action together make up the intent identity used when the
        // PendingIntent is matched.
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.setAction("android.alarm.action.timingtask");
        return intent;
    }

    /**
     * Creates a new progressDialog each time. It cannot be cancelled by back or an outside touch,
     * so only the handler's dismissProgressDialog closes it.
     */
    private void showProgessDialog() {
        progressDialog = new ProgressDialog(mContext, "申请中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handler created on the constructing thread, expected to be the main thread. A successful
     * result shows the confirmation only when a mobile-card activity is in front; a failed result
     * shows the failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            dismissProgressDialog();
            boolean isSuccess = (boolean) msg.obj;
            // Evaluated for every result but only consulted on the success branch; a success with
            // neither mobile-card activity on top shows nothing.
            boolean isForegroundActivity = isForegroundActivity();
            if (isSuccess&&isForegroundActivity) {
                showConfirmDialog();
            } else if (!isSuccess) {
                BaseToast.makeText(mContext, "提交申请失败,请稍后重新申请!", 1).show();
            }
        }

    };


    public void setIsManageSIMMActivity(boolean isManageSimmActivity) {
        this.isManageSimmActivity = isManageSimmActivity;
    }

}
