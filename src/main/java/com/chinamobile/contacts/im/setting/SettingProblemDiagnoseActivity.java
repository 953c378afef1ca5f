/*
 * Collects a phone number and a problem description, checks them, and then starts a run in
 * ProblemDiagnoseManager if none is active. A run is a countdown plus two background tasks: one
 * notifies the server and one submits the feedback. ProblemDiagnoseManager holds the running flag
 * and the countdown, and it calls back onComplete. onComplete makes the action bar unclickable
 * while the count is above zero. At zero it shows a thank-you dialog if this screen is on top. The
 * static drafts savedMobile and savedDetail outlive any one instance, and they are cleared when
 * the user leaves by back press, the back area or the dialog's confirm button.
 */
package com.chinamobile.contacts.im.setting;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.setting.manager.ProblemDiagnoseManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Feedback screen with a phone number and a problem description capped at 70 characters. It starts
 * an upload through ProblemDiagnoseManager and reports the outcome when onComplete sees the
 * remaining count reach zero.
 */
public class SettingProblemDiagnoseActivity extends ICloudActivity implements View.OnClickListener,
        View.OnTouchListener, ProblemDiagnoseManager.ActionCallback {

    private IcloudActionBar actionBar;
    private EditText mobileEdit;
    private EditText detailEdit;
    private TextView noticeText;

    private Context context;

    private RelativeLayout qqLayout;
    private RelativeLayout groupQqLayout;

    private ScrollView scrollView;

    private Animation loadingAnimation;

    /**
     * Static, so these survive across instances of this activity. When non-null, onResume and
     * initViews use them in place of the defaults, and each exit path resets them to null.
     */
    private static String savedMobile;
    private static String savedDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_problem_diagnose);

        initActionBar();
        initViews();
        
        context = this;
        // The callback is registered statically with ProblemDiagnoseManager. It is registered after
        // initViews, so the views already exist when onComplete runs.
        ProblemDiagnoseManager.setListener(this);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.voice_ground_cycle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String mobile = "";
        // The logged-in account's number is the default. Otherwise mobile stays "", so
        // setSelection gets 0.
        boolean isLoggedIn = ContactAccessor.getEntity(context).isResult();
        if (isLoggedIn) {
            mobile = ContactAccessor.getAuth(context).getMobile();
        }

        if (savedMobile != null) {
            mobile = savedMobile;
        }

        mobileEdit.setText(mobile);
        // Puts the cursor at the end of whatever number was filled in.
        mobileEdit.setSelection(mobile.length());
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("意见反馈");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBMoreVisibility(View.GONE);

        // This icon is the submit button. Its click reaches onClick as iab_ib_action.
        actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_setting_problem, this);
    }
    
    private void initViews() {
        scrollView = (ScrollView)findViewById(R.id.setting_problem_scrollview);
        scrollView.setOnTouchListener(this);

        noticeText = (TextView)findViewById(R.id.setting_problem_notice_tv);
        // The counter starts at "0/70". Any restored text below updates it through the watcher.
        noticeText.setText("0/70");
        
        mobileEdit = (EditText)findViewById(R.id.setting_problem_mobile_edit);
        
        detailEdit = (EditText)findViewById(R.id.setting_problem_detail);
        // The watcher is attached before savedDetail is restored, so restored text also updates
        // the counter and is cut to 70 characters.
        detailEdit.addTextChangedListener(new DescriptionWatcher());
        qqLayout = (RelativeLayout) findViewById(R.id.rlQQ);
        qqLayout.setOnClickListener(this);
        groupQqLayout = (RelativeLayout) findViewById(R.id.rlGroupQQ);
        groupQqLayout.setOnClickListener(this);

        if (savedDetail != null) {
            detailEdit.setText(savedDetail);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.iab_back_area:
                savedDetail = null;
                savedMobile = null;
                finish();
                break;
            case R.id.iab_ib_action:

                // The event is logged on every tap of the submit icon, before validation, so
                // rejected taps are counted too.
                EventTracker.onEvent(context, "setting_feedback_submit");
                if(isInputValid()){
                    
                    if(!AppUtils.isNetworkAvailable(context)){
                        BaseToast.makeText(context, "网络不给力,请检查网络设置", Toast.LENGTH_SHORT).show();
                        // break leaves the switch, so no countdown or task is started while
                        // offline.
                        break;
                    }
                    
                     // Only one run at a time. A tap while ProblemDiagnoseManager is running does
                     // nothing.
                     if(!ProblemDiagnoseManager.getTimerRunning()){

                         // 120 is the start of the countdown. onComplete treats 0 as done
                         // and computes progress as (120 - count) * 100 / 120.
                         ProblemDiagnoseManager.setCountdown(120);
                         ProblemDiagnoseManager.init();
                         ProblemDiagnoseManager.startCountdown();

                         // The fields are read after the countdown has started. Both tasks get the
                         // same snapshot of the text.
                         String mobile = mobileEdit.getText().toString();
                         String feedContent = detailEdit.getText().toString();

                         //通知服务器已发起意见反馈
                         ProblemDiagnoseManager.LogUploadTask serverNotifyTask = new ProblemDiagnoseManager.LogUploadTask(context);
                         // The notify task receives the URL first and the mobile number second.
                         serverNotifyTask.executeOnMainExecutor(new String[]{ServerUrls.NOTIFY_URL, mobile});

                         //提交意见反馈
                         ProblemDiagnoseManager.FeedbackSubmitTask feedbackTask = new ProblemDiagnoseManager.FeedbackSubmitTask();
                         // The submit task receives mobile, description and a fixed type label, in
                         // that order.
                         feedbackTask.executeOnMainExecutor(new String[]{mobile, feedContent, "意见"});
                     }
                 }
                break;
            case R.id.rlGroupQQ:
                // Each row passes its own fixed string, and the copy dialog puts exactly that
                // string on the clipboard.
                showCopyDialog("100000001");
                break;
            case R.id.rlQQ:
                showCopyDialog("100000002");
                break;
            default:
                break;
        }
    }

    private void showCopyDialog(final String text) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list has a single item, so index 0 is the only choice that copies.
                        if (which == 0) {
                            ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                            clipboardManager.setText(text);
                            BaseToast.makeText(context, "已成功复制" + text + "到剪切板", 2000).show();
                        }
                    }
                }).setCancelable(true).create();

        // Tapping outside the list dismisses it without copying.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onComplete() {

        // The count comes from ProblemDiagnoseManager's static state, not from this instance.
        int count = ProblemDiagnoseManager.getCountdown();

        if (count == 0) {
            actionBar.setClickable(true);

            //check if this activity is on top
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most the top task, and get(0) takes it. The dialog is
            // shown only when that task's top activity class name contains this class's name.
            ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
            if (cn != null && cn.getClassName().contains("SettingProblemDiagnoseActivity")) {
                HintsDialog hintsDialog = new HintsDialog(context, "提示",
                        "问题反馈已完成，非常感谢你的帮助，我们会立即跟进并尽快解决你反馈的问题。");

                hintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                hintsDialog.setpositive("确定");
                hintsDialog.setButton(new BaseDialog.ButtonListener() {


                    @Override
                    public void OnPositiveButtonClickListener(String data) {

                        // The drafts are cleared before finish, so the next visit starts empty.
                        savedDetail = null;
                        savedMobile = null;
                        finish();
                    }
                });

                hintsDialog.show();
            }

        } else {
            // The bar stays unclickable while a run counts down, so it cannot be tapped again
            // mid-run.
            actionBar.setClickable(false);

            // For example, a count of 90 gives (120 - 90) * 100 / 120 = 25.
            int percent = (120 - count) * 100 / 120;
        }
    }

    class DescriptionWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            try {
                // This shows the raw length, so a paste can briefly show, say, "75/70".
                // afterTextChanged then cuts the text, and the resulting setText fires this again
                // with 70.
                noticeText.setText(s.length()+"/70");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                int maxCount = 70;
                Editable ediatable = detailEdit.getText();
                int len = ediatable.length();
                // Example: 75 characters with the cursor at 75 are cut to the first 70, and the
                // cursor moves to 70. A cursor at 10 stays at 10.
                if (len > maxCount) {
                    int selEndIndex = Selection.getSelectionEnd(ediatable);
                    String str = ediatable.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, maxCount);
                    // setText re-enters this watcher. On that pass the length is 70, the branch is
                    // skipped, and the recursion stops.
                    detailEdit.setText(newStr);
                    ediatable = detailEdit.getText();
                    int newLen = ediatable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = ediatable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(ediatable, selEndIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private boolean isInputValid() {
        if (!TextUtils.isEmpty(mobileEdit.getText().toString())) {
            // The number must be exactly 11 digits and start with 1. "12345678901" passes, while
            // "2345678901" and "123456789012" fail.
            Pattern p = Pattern.compile("^(1)\\d{10}$");
            Matcher m = p.matcher(mobileEdit.getText().toString());

            if(!m.find()){
                BaseToast.makeText(context, "输入的手机号码不正确", Toast.LENGTH_LONG).show();
                return false;
            }
            // Only plain spaces are removed before the emptiness check, so a description made only
            // of spaces is rejected.
            if(!TextUtils.isEmpty(detailEdit.getText().toString().replace(" ", ""))){
                return true;
            }else{
                BaseToast.makeText(context, "问题描述不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else {
            // After this toast the method falls through to return false.
            BaseToast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }
        
        return false;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            // The keyboard is hidden using the window token of the touched view, here the scroll
            // view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard(v);
        // Returning false leaves the event unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity, and the static drafts are cleared afterwards, the same as
        // with the back area.
        savedDetail = null;
        savedMobile = null;
    }
}
