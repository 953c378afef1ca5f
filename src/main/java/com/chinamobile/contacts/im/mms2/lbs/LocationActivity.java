/*
 * Gets the device position with the Baidu location client and lets the user confirm it as the
 * result for the calling activity. onCreate starts the client with GPS on, bd09ll coordinates and
 * full addresses; onReceiveLocation fills the shared LocationInfo, shows the address on the main
 * thread once a fix of type 161 arrives, and stops the client. The positive button returns the
 * info through setResult only when an address is present and this app is the default app;
 * otherwise it shows a waiting toast or asks to become the default.
 */
package com.chinamobile.contacts.im.mms2.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;

public class LocationActivity extends Activity implements View.OnClickListener, BDLocationListener {

    public static String authKey = "YOUR_BAIDU_API_KEY";

    public LocationClient locationClient = null;
    private TextView addressView;
    private Button negativeButton, positiveButton;
    private ProgressBar progressBar;
    private Handler mainHandler;
    /**
     * Written by the location callback and read by confirmLocation; an empty address means no
     * usable fix has arrived yet.
     */
    private LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        addressView = (TextView) findViewById(R.id.prg_txt);
        negativeButton = (Button) findViewById(R.id.dialog_btn_negative);
        positiveButton = (Button) findViewById(R.id.dialog_btn_positive);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Created in onCreate, so Runnables posted from the location callback update the views on
        // the UI thread.
        mainHandler = new Handler();
        locationClient = new LocationClient(this);
        // This activity is the listener, so each fix arrives in onReceiveLocation.
        locationClient.registerLocationListener(this);
        locationInfo = new LocationInfo();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        // Asks for a fix every 1000 ms, until onReceiveLocation stops the client at the first
        // network fix.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void confirmLocation() {
        if (TextUtils.isEmpty(locationInfo.getAddress())) {
            BaseToast.makeText(this, "获取位置中...", 1).show();
        } else {
            // If this app is not yet the default, the press only calls setDefaultApp and the page
            // stays open; a second press is needed to return the location.
            if (!CommonTools.getInstance().isDefaultApp(this)) {
                CommonTools.getInstance().setDefaultApp(this);
            } else {
                Intent intent = new Intent();
                // The info travels under the "Location" extra, which putExtra only accepts for a
                // Parcelable or Serializable type.
                intent.putExtra("Location", locationInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            LogUtils.d("king", "location.getLocType() " + location.getLocType());
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            // Only this location type fills in the info and stops the client. With any other type
            // the client keeps asking and the address stays empty until such a fix arrives.
            if (location.getLocType() == 161) {
                // location success
                final String address = location.getAddrStr();
                // Degrees are stored as integer micro-degrees: 39.9151237 becomes 39915123, the
                // cast dropping digits past the sixth decimal.
                locationInfo.setLatitude((long) (latitude * 1000000));
                locationInfo.setLongitude((long) (longitude * 1000000));
                locationInfo.setAddress(address);
                // Views are changed only through the main-thread handler.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        addressView.setText(address);
                        progressBar.setVisibility(View.GONE);

                    }
                });
                locationClient.stop();
            }

        }
    }

    public void onConnectHotSpotMessage(String s, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client on destroy as well, in case no network fix arrived before.
        if (null != locationClient) {
            locationClient.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_negative:
                finish();
                break;
            case R.id.dialog_btn_positive:
                confirmLocation();
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // swallow touches that land outside the dialog window
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(LocationActivity.this, event)) {
            // Returning true consumes the event, so super.onTouchEvent never sees it.
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * 判断是否点击到对话框以外
     */
    private boolean isTouchOutside(Activity context, MotionEvent event) {
    	int x = (int) event.getX();
        int y = (int) event.getY();
        // The bounds are widened by the scaled window touch slop: with a 300-pixel-wide decor view
        // and a slop of 16, x must be below -16 or above 316 to count as outside.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decor = context.getWindow().getDecorView();
        if (x < -slop || y < -slop || x > (decor.getWidth() + slop) || y > (decor.getHeight() + slop)) {
        	return true;
        }
    	return false;
    }
}
