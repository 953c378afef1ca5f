/*
 * Runs a message backup and restore screen on top of the shared MmsSyncManager instance. onCreate
 * initialises the manager, and onResume registers the listener, restores the busy look if a sync
 * is still running, and requests counts. onDestroy removes the listener. A button passes the
 * binding, network and login checks, then opens a confirmation dialog whose positive button starts
 * the sync, spins the circle and disables both buttons. The listener callbacks fill in the
 * percentage, success and total text, and both counts. The end callback undoes the busy look and
 * refreshes the counts.
 */
package com.chinamobile.contacts.im.sync.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.util.MmsSyncManager;
import com.chinamobile.contacts.im.sync.util.OnMmsSyncListener;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * Screen for backing up and restoring messages through MmsSyncManager. The rotating circle and
 * the disabled buttons mark a running sync, and listener callbacks update the counts and progress.
 */
public class SyncMmsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SyncMmsFragment";

    /**
     * Action codes passed from showHintsDialog to getButtonListener. Backup and restore start a
     * sync from the positive button, while MMS_SYNC_OTHER matches no case, so its dialog only
     * informs.
     */
    public static final int MMS_SYNC_BACKUP = 0;
    public static final int MMS_SYNC_RESTORE = 1;
    public static final int MMS_SYNC_OTHER = 2;

    // 动画是否在执行的标示
    private boolean isRunningAnimation = false;
    private Handler mHandler = new Handler();

    private ImageView rotateImageView;
    private ImageView rotateImageBackgroundView;
    private Button btn_upload;
    private Button btn_download;
    private TextView tv_remote_mms_counts;
    private TextView tv_local_mms_counts;
    private TextView tv_mms_percent_tips;
    private TextView tv_mms_tips;
    private View mView;

    /**
     * Last cloud count received, or -1 before any arrives. A later failed fetch (-1) leaves it
     * unchanged so the old value can still be shown, and restore is allowed only while it is above
     * 0.
     */
    private int oldMMsCounts = -1;
    /**
     * Last local count reported, or -1 until the first report arrives.
     */
    private int localCount = -1;

    /**
     * The widget fields these callbacks touch are assigned in onCreateView, and the listener is
     * registered in onResume, which runs after the view exists.
     */
    private OnMmsSyncListener listener = new OnMmsSyncListener() {

        @Override
        public void OnMmsSyncStart(String msg) {
        }

        @Override
        public void OnMmsSyncProgress(final int total, final int success,
                final int failed, final String msg) {
            // Successes and failures both count as processed. For example, total 200, success 150
            // and failed 10 gives 80.0. A total of 0 leaves the percent at 0 rather than dividing
            // by zero.
            float percent = 0;
            if (total > 0) {
                percent = (success + failed) * 100.0f / total;
            }

            LogUtils.i("king", "t " + total + "s " + success + "f " + failed
                    + "percent " + percent);
            LogUtils.e("SyncMmsFragment", "start OnMmsSyncProgress" + percent);

            BigDecimal bigDecimal = new BigDecimal(percent);

            // intValue drops the fraction, so 99.9 shows as 99%; the clamp below caps the value at
            // 100 if processed ever exceeds total.
            int syncProcess = bigDecimal.intValue();

            if (syncProcess > 100) {
                syncProcess = 100;
            }
            tv_mms_percent_tips.setText(syncProcess+"%");
            if (null != tv_mms_tips) {
                // Shows successes against the total, e.g. 150 of 200; failed items are not shown.
                String text = String.format("成功%d/总数%d", success, total);
                tv_mms_tips.setText(text);
            }
        }

        @Override
        public void OnMmsSyncEnd(final String msg) {
            // Order matters: stop the spin and show the result message, hide and clear the
            // percent, refresh both counts after the finished sync, then re-enable the buttons.
            stopAnim();
            showHintsDialog(MMS_SYNC_OTHER, "温馨提示", msg,
                    HintsDialog.STYLE_SINGLE_BUTTON);
            tv_mms_percent_tips.setVisibility(View.GONE);
            tv_mms_percent_tips.setText("");
            fetchMMsCounts();
            enableButton();
        }

        @Override
        public void OnMmsGetServerMsgCount(final int count) {
            LogUtils.i("king", "OnMmsGetCount " + count);
            // -1 marks a failed fetch. With no earlier value the label shows a poor-network
            // message; otherwise it keeps showing the last good count.
            if (count != -1) {
                LogUtils.i("king", "tv_remote_mms_counts "
                        + tv_remote_mms_counts);
                oldMMsCounts = count;
                if (null != tv_remote_mms_counts) {
                    tv_remote_mms_counts.setText("" + count);
                }

            } else if (count == -1 && oldMMsCounts == -1) {
                if (null != tv_remote_mms_counts) {
                    tv_remote_mms_counts.setText("网络不佳");
                }
            } else {
                if (null != tv_remote_mms_counts) {
                    tv_remote_mms_counts.setText(""
                            + oldMMsCounts);
                }
            }
        }

        @Override
        public void OnFinishActivity(String msg) {
        }

        @Override
        public void OnMmsGetLocalMsgCount(int count) {
            // Negative counts are ignored, so the previous localCount and label stay in place.
            if (null != tv_local_mms_counts && count > -1) {
                localCount = count;
                tv_local_mms_counts.setText("" + count);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is set up here, before onResume and the button handlers call getInstance.
        MmsSyncManager.init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Binds every widget used by the listener and the animation methods. The percent label
        // stays hidden until startAnim shows it.
        mView = inflater.inflate(R.layout.sync_mms_fragment, container, false);
        rotateImageView = (ImageView) mView.findViewById(R.id.circle_image);
        rotateImageBackgroundView = (ImageView) mView
                .findViewById(R.id.circle_bg);
        btn_upload = (Button) mView.findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(this);
        btn_download = (Button) mView.findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);
        tv_remote_mms_counts = (TextView) mView
                .findViewById(R.id.remote_mms_counts);
        tv_local_mms_counts = (TextView) mView
                .findViewById(R.id.local_mms_counts);
        tv_mms_percent_tips = (TextView) mView.findViewById(R.id.mms_percent_tips);
        tv_mms_percent_tips.setVisibility(View.GONE);
        tv_mms_tips = (TextView) mView.findViewById(R.id.mms_tips);
        return mView;
    }

    // 旋转动画
    private Interpolator mCircleInterpolator = new Interpolator() {
        // Identity mapping, so the circle turns at a constant speed.
        public float getInterpolation(float input) {
            return input;
        };
    };
    /**
     * Keeps isRunningAnimation in step with the rotation so startAnim skips a spin that is already
     * running. stopAnim also resets the flag directly.
     */
    private Animation.AnimationListener mCircleAnimListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            isRunningAnimation = false;
            rotateImageView.setVisibility(View.GONE);
            rotateImageView.clearAnimation();
        };

        public void onAnimationRepeat(Animation animation) {
        };

        public void onAnimationStart(Animation animation) {
            isRunningAnimation = true;
        };
    };

    public Animation getAnimation() {
        // One clockwise turn about the view's centre every 3 seconds, repeated without end;
        // fillAfter holds the last frame.
        Animation a = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(3000);
        a.setFillAfter(true);
        a.setRepeatMode(Animation.INFINITE);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(mCircleInterpolator);
        a.setAnimationListener(mCircleAnimListener);
        return a;
    }

    public Animation getBackAnimation() {
        // Same as getAnimation but counter-clockwise, turning from 360 down to 0 degrees.
        Animation a = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(3000);
        a.setFillAfter(true);
        a.setRepeatMode(Animation.INFINITE);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(mCircleInterpolator);
        a.setAnimationListener(mCircleAnimListener);
        return a;
    }

    /**
     * 启动动画
     */
    public void startAnim() {
        LogUtils.e("SyncMmsFragment", "start OnMmsSyncProgress startAnim");
        // While the flag is set, a second call leaves the rotation, images and percent label as
        // they are.
        if (!isRunningAnimation) {
            rotateImageBackgroundView
                    .setImageResource(R.drawable.circle_progress_bar_bg);
            rotateImageView.setAnimation(getAnimation());
            rotateImageView.setVisibility(View.VISIBLE);
            tv_mms_percent_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        // The null check skips all work until onCreateView has created the views. The flag is
        // cleared here so the next startAnim proceeds even if no end callback fired.
        if (null != rotateImageBackgroundView) {
            isRunningAnimation = false;
            rotateImageBackgroundView
                    .setImageResource(R.drawable.circle_progress_bar_normal);
            rotateImageView.setVisibility(View.GONE);
            if (rotateImageView.getAnimation() != null) {
                rotateImageView.clearAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered again on every resume so a sync started earlier reports to
        // this instance. If the manager reports a backup or restore still running, the spin, the
        // saved description and the disabled buttons are restored.
        MmsSyncManager.getInstance().setOnMmsSyncListener(listener);
        if (MmsSyncManager.getInstance().isRungback()
                || MmsSyncManager.getInstance().isRungRestore()) {
            startAnim();
            String tips = SyncSP.getLastSyncMmsDesc(getActivity());
            if (null != tv_mms_tips && !TextUtils.isEmpty(tips)) {
                tv_mms_tips.setText(tips);
            } else {
                tv_mms_tips.setText("");
            }
            disableButton();
        } else {
            enableButton();
        }
        fetchMMsCounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MmsSyncManager.getInstance().removeMmsSyncListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                // An empty bound phone number leads to the binding dialog first. The network is
                // checked before login, and the && stops at the first failure, so at most one
                // toast appears.
                if (TextUtils.isEmpty(ApplicationUtils
                        .getBundedPhoneNumber(getActivity()))) {
                    gotoBund();
                } else if (checkNetworkAvaiable() && checkIfLogin()) {
                    MobclickAgent.onEvent(getActivity(), "sysnscreen_uploadSms");
                    showHintsDialog(MMS_SYNC_BACKUP, "上传信息",
                            "将手机信息上传到网络，将与网络信息合并。\n确定上传么？",
                            HintsDialog.STYLE_DEFAULT);
                }
                break;
            case R.id.btn_download:
                if (TextUtils.isEmpty(ApplicationUtils
                        .getBundedPhoneNumber(getActivity()))) {
                    gotoBund();
                } else if (checkNetworkAvaiable() && checkIfLogin()) {
                    MobclickAgent.onEvent(getActivity(), "newSms_downloadSms");
                    showHintsDialog(MMS_SYNC_RESTORE, "下载信息",
                            "网络信息下载至手机，将与手机原有信息合并。\n确定下载么？",
                            HintsDialog.STYLE_DEFAULT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers to open the binding page in a browser through ACTION_VIEW; only the positive button
     * gets an action.
     */
    private void gotoBund() {
        final HintsDialog dialog = new HintsDialog(getActivity(), "温馨提示",
                "请先绑定您的中国移动手机号码，即可享受信息备份功能特权。");
        dialog.setpositive("立即绑定");
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String name) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.bind-portal.example/login.php"));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 获取云短信和本地短信数量
     */
    private void fetchMMsCounts() {
        // Return values are ignored here; the count labels are filled by the listener's count
        // callbacks. The cloud count is requested only when handleAuth returns true, while the
        // saved description is shown whenever it is non-empty.
        MmsSyncManager.getInstance().getLocalMessageCounts();
        String tips = SyncSP.getLastSyncMmsDesc(getActivity());
        if (null != tv_mms_tips && !TextUtils.isEmpty(tips)) {
            tv_mms_tips.setText(tips);
        }
        if (MmsSyncManager.getInstance().handleAuth()) {
            MmsSyncManager.getInstance().getCloudMmsCount();
        }

    }

    private boolean checkNetworkAvaiable() {
        boolean isAvaiale = false;
        // Shows a toast and returns false when no network is available.
        if (ApplicationUtils.isNetworkAvailable(getActivity())) {
            isAvaiale = true;
        } else {
            Toast.makeText(getActivity(), "网络不可用！请稍候再试！", 1000).show();
            isAvaiale = false;
        }
        return isAvaiale;
    }

    private boolean checkIfLogin() {
        boolean login = false;

        // A detached fragment returns false without a toast; otherwise the stored entity's
        // isResult decides, with a toast when not logged in.
        if (!isDetached()) {
            if (ContactAccessor.getEntity(getActivity()).isResult()) {
                login = true;
            } else {
                Toast.makeText(getActivity(), "你还没有登录哦！请登录后再试试。", 1000)
                        .show();
            }
        }
        return login;
    }

    /**
     * styleString carries the action code (MMS_SYNC_*) handed to getButtonListener, while
     * buttomStyle picks the dialog's button layout.
     */
    private void showHintsDialog(int styleString, String titleString,
            String contentString, int buttomStyle) {
        HintsDialog dialog = new HintsDialog(getActivity(), titleString,
                contentString);
        dialog.setStyle(buttomStyle);
        dialog.setButton(getButtonListener(styleString));
        dialog.show();
    }

    public BaseDialog.ButtonListener getButtonListener(final int buttonAction) {
        return new BaseDialog.ButtonListener() {
            // Each listener keeps its own action code, so the backup and restore dialogs don't
            // share state.
            private int action = buttonAction;

            @Override
            public void OnPositiveButtonClickListener(String name) {
                switch (action) {
                    case MMS_SYNC_BACKUP:
                        // Only an explicit 0 blocks the upload, so a count that is still unknown
                        // (-1) lets the backup start.
                        if (0 != localCount) {
                            startAnim();
                            MmsSyncManager.getInstance().handleBackupMmsAll();
                            disableButton();
                        } else {
                            Toast.makeText(getActivity(), "无本地短信，不可上传!",
                                    1000).show();
                        }
                        break;
                    case MMS_SYNC_RESTORE:
                        // Restore needs a known cloud count above zero, so -1 (never fetched or
                        // failed) also blocks it.
                        if (oldMMsCounts > 0) {
                            startAnim();
                            MmsSyncManager.getInstance().handleRestoreMmsAll();
                            disableButton();
                        } else {
                            Toast.makeText(getActivity(), "网络信息为0条，不可下载!", 1000).show();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Disables both buttons and swaps in the greyed icons; the null checks turn this into a no-op
     * before onCreateView runs.
     */
    public void disableButton() {
        if (null != btn_upload) {
            btn_upload.setEnabled(false);
            btn_upload.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sync_upload_icon_disable, 0, 0, 0);
        }
        if (null != btn_download) {
            btn_download.setEnabled(false);
            btn_download.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sync_download_icon_disable, 0, 0, 0);
        }
    }

    /**
     * Re-enables both buttons with their normal icons; it is called from onResume when no sync is
     * running and from OnMmsSyncEnd.
     */
    public void enableButton() {
        if (null != btn_upload) {
            btn_upload.setEnabled(true);
            btn_upload.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sync_upload_icon, 0, 0, 0);
        }
        if (null != btn_download) {
            btn_download.setEnabled(true);
            btn_download.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sync_download_icon, 0, 0, 0);
        }
    }
}
