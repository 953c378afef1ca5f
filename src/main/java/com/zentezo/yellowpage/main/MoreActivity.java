/*
 * Builds a screen of test and entry buttons: onCreate inflates the layout, and bindViews looks up
 * each view and gives it a listener built with this activity, starting with the test views in
 * bindTestViews. The listeners receive the activity itself, and the package-visible fields below
 * are open to other classes in this package. scaleBitmap and formatFileSize are helpers that work
 * only on their arguments, and finish and startActivity add this screen's enter and exit
 * animations.
 */
package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.data.DataModel;

import java.io.File;
import java.text.DecimalFormat;

public class MoreActivity extends BaseActivity {

    private LinearLayout backLayout;

    private Button flowRechargeButton, searchButton;
    private Button getByIdButton, getCityButton, getProvinceButton,
            getServiceButton, searchFromDdButton;
    private Button jsCallbackButton, checkMoneyButton, uploadLogsButton,
            getBalanceButton;
    private Button getFlowButton, getProvCodeButton, getNumbersButton;
    private Button getActivitiesButton;
    /**
     * Package-visible rather than private, so other classes in this package, such as the
     * listeners, can reach these views and values.
     */
    TextView plusUrlView;
    TextView plusAboveUrlView;
    EditText inputEdit;
    private Button testSvcButton, testCommonSvcButton, testCommonButton,
            testOfflineButton; // 测试离线和全部服务
    TextView offlineView;

    String selectedName;
    DataModel dataModel;
    String resultMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.asp_yp_more_layout);
        bindViews();
    }


    private void bindTestViews() {
        testOfflineButton = (Button) findViewById(IdRes.test_bt_offline);
        offlineView = (TextView) findViewById(IdRes.test_tv_offline);
        // Each findViewById here must find its view in the inflated layout; otherwise the
        // setOnClickListener call that follows throws a NullPointerException.
        testOfflineButton.setOnClickListener(new OfflineTestListener(this));

        plusUrlView = (TextView) findViewById(IdRes.test_tv_plusurl);
        plusAboveUrlView = (TextView) findViewById(IdRes.test_tv_plusaboveurl);

        inputEdit = (EditText) findViewById(IdRes.test_et_input);

        testSvcButton = (Button) findViewById(IdRes.test_bt_svc);
        testCommonSvcButton = (Button) findViewById(IdRes.test_bt_changyongsvc);
        testCommonButton = (Button) findViewById(IdRes.test_bt_common);

        plusUrlView.setOnClickListener(new PlusUrlListener(this));

        plusAboveUrlView
                .setOnClickListener(new PlusAboveUrlListener(this));

        testSvcButton.setOnClickListener(new ServiceTestListener(this));
        testCommonSvcButton
                .setOnClickListener(new CommonServiceTestListener(this));
        testCommonButton.setOnClickListener(new CommonTestListener(this));

    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(IdRes.layout_back);
        backLayout.setOnClickListener(new MoreBackListener(this));

        // Runs before the remaining buttons are bound. Both groups read views from the layout set
        // in onCreate, so bindViews must be called after setContentView.
        bindTestViews();

        flowRechargeButton = (Button) findViewById(IdRes.rukou);
        // The label is set in code, replacing any text the layout gives this button.
        flowRechargeButton.setText("充流量");
        flowRechargeButton.setOnClickListener(new RukouListener(this));

        searchButton = (Button) findViewById(IdRes.search);
        searchButton.setOnClickListener(new SearchTestListener(this));

        getByIdButton = (Button) findViewById(IdRes.getbyid);
        getByIdButton.setOnClickListener(new GetByIdListener(this));

        getCityButton = (Button) findViewById(IdRes.getcity);
        getCityButton.setOnClickListener(new GetCityListener(this));

        getProvinceButton = (Button) findViewById(IdRes.getprovince);
        getProvinceButton
                .setOnClickListener(new GetProvinceListener(this));

        getServiceButton = (Button) findViewById(IdRes.getsvc);
        getServiceButton.setOnClickListener(new GetServiceListener(this));

        searchFromDdButton = (Button) findViewById(IdRes.searchfromDD);
        searchFromDdButton.setOnClickListener(new SearchFromDdListener(
                this));

        jsCallbackButton = (Button) findViewById(IdRes.jsCallBack);
        jsCallbackButton.setOnClickListener(new JsCallbackListener(this));

        checkMoneyButton = (Button) findViewById(IdRes.checkmoney);
        checkMoneyButton.setOnClickListener(new CheckMoneyListener(this));

        uploadLogsButton = (Button) findViewById(IdRes.uploadlogs);
        uploadLogsButton.setOnClickListener(new UploadLogsListener(this));

        getBalanceButton = (Button) findViewById(IdRes.getBalance);
        getBalanceButton.setOnClickListener(new GetBalanceListener(this));

        getFlowButton = (Button) findViewById(IdRes.getFlow);
        getFlowButton.setOnClickListener(new GetFlowListener(this));

        getProvCodeButton = (Button) findViewById(IdRes.getProvcode);
        getProvCodeButton.setOnClickListener(new GetProvCodeListener(this));

        getActivitiesButton = (Button) findViewById(IdRes.getActivities);
        getActivitiesButton.setOnClickListener(new GetActivitiesListener(this));

        getNumbersButton = (Button) findViewById(IdRes.getnumbers);
        getNumbersButton.setOnClickListener(new GetNumbersListener(this));
    }

    // 按比例缩放图片
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // The source size is read as ints and each ratio casts to float first, so the division is
        // not integer division; for example 100 / 200 gives 0.5, not 0.
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;

        // This branch is taken only when newWidth is 0. A zero-sized source bitmap would make the
        // ratio infinite or NaN, which is not 0, so the branch would not be taken.
        if (scaleWidth == 0) {
            scaleWidth = ((float) newHeight) / height;
        }
        // Height starts equal to width so that a zero newHeight keeps the aspect ratio: a 200x100
        // bitmap with newWidth 100 and newHeight 0 scales by 0.5 both ways to 100x50. With both
        // sizes non-zero, each axis scales on its own and the shape can change.
        float scaleHeight = scaleWidth;

        if (newHeight != 0)
            scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The whole source area is passed along with the matrix, and the true flag asks for
        // filtered scaling.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow super.finish() directly for the animation to
        // apply to this exit.
        overridePendingTransition(AnimRes.asp_yp_activity_finish_in,
                AnimRes.asp_yp_activity_finish_out);
    }

    // 复写启动Activity函数，实现进入动画
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(AnimRes.asp_yp_activity_start_in,
                AnimRes.asp_yp_activity_start_out);
    }

    /**
     * Picks the unit from the byte count using powers of 1024. For example, 1536 bytes gives
     * "1.50KB". The "#.00" pattern drops the leading zero, so 512 bytes becomes "512.00BT" and 0.5
     * KB would print as ".50". A directory gives an empty string, and a missing path gives "0BT".
     */
    public static String formatFileSize(File file) {
        String size = "";
        if (file.exists() && file.isFile()) {
            long fileS = file.length();
            DecimalFormat df = new DecimalFormat("#.00");
            // The thresholds are 1024, 1024 * 1024 = 1048576 and 1024 * 1024 * 1024 = 1073741824.
            // Each uses a strict less-than, so exactly 1024 bytes moves to the next unit and
            // prints as "1.00KB", and exactly 1048576 bytes prints as "1.00MB".
            if (fileS < 1024) {
                size = df.format((double) fileS) + "BT";
            } else if (fileS < 1048576) {
                size = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                size = df.format((double) fileS / 1048576) + "MB";
            } else {
                // GB is the largest unit, so anything from 1024 GB up stays in GB; a file of 1024
                // * 1073741824 bytes prints as "1024.00GB".
                size = df.format((double) fileS / 1073741824) + "GB";
            }
        } else if (file.exists() && file.isDirectory()) {
            // Directories are checked separately so they give an empty string instead of falling
            // through to the "0BT" case.
            size = "";
        } else {
            size = "0BT";
        }
        return size;
    }
}
