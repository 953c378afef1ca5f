/*
 * Shows a Baidu map in one of two modes, chosen by whether the launching intent carries a
 * "location" extra. With that extra, the map is only viewed: it is centred on the given point, and
 * the address is drawn as a popup bitmap by bitmapAsyncTask. Without it, the user picks a place:
 * one LocationClient fix centres the map, and each touch reverse-geocodes the point under the
 * CentreIcon pin through MKSearch. Both results fill mLocation, which the save button returns as
 * the "Location" result extra. mBMapMan is started in onResume, stopped in onPause and destroyed
 * last in onDestroy.
 */
package com.chinamobile.contacts.im.mms2.lbs;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class BMapActivity extends ICloudActivity implements MKGeneralListener,
        BDLocationListener, MKSearchListener, View.OnClickListener {

    /**
     * Created in onCreate and set to null after destroy, so the lifecycle methods check it before
     * use.
     */
    private BMapManager mBMapMan;
    MapView mMapView;
    /**
     * Holds the latest fix in degrees for the own-location overlay; it exists only in picking mode
     * and stays at zero until the first fix.
     */
    LocationData locData = null;
    LocationClient mLocClient;
    locationOverlay myLocationOverlay = null;
    private PopupOverlay pop = null;// 弹出泡泡图层
    private TextView popupText = null;// 泡泡view
    private View viewCache = null;

    private MapController mMapController = null;
    private String key = "YOUR_BAIDU_MAP_KEY";
    private MKSearch mkSerach;
    private TextView addrTxt;
    /**
     * The place being picked, with coordinates in microdegrees (degrees times 1e6); while its
     * address is empty the save button refuses to finish.
     */
    private LocationInfo mLocation;
    /**
     * Non-null switches the activity to view mode; its coordinates are cast straight to int for
     * GeoPoint, so they are expected already in microdegrees.
     */
    private LocationInfo intentLocation;
    private IcloudActionBar mIcloudActionBar;

    public class locationOverlay extends MyLocationOverlay {

        
        public locationOverlay(MapView mapView) {
            super(mapView);
        }

        /**
         * Reports taps on the own-location marker as handled and does nothing else.
         */
        @Override
        protected boolean dispatchTap() {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("LbsMap", "map onCreate");
        // A failing init is only logged, so view setup still runs.
        try {
            mBMapMan = new BMapManager(getApplication());
            mBMapMan.init(key, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read before initTitle, because initTitle uses it to decide whether the save button gets
        // a listener.
        intentLocation = (LocationInfo) getIntent().getParcelableExtra("location");
        setContentView(R.layout.map_activity);
        initTitle();
        addrTxt = (TextView)findViewById(R.id.addr);
        CentreIcon centreIcon = new CentreIcon(BMapActivity.this);
        // The pin view covers the whole window above the map; its onDraw sets the static
        // CentreIcon.w and h that the touch listener below converts to a map point.
        getWindow().addContentView(centreIcon,new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));  
        try {
            mMapView = (MapView) findViewById(R.id.bmapView);
            mMapView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try{
                        // Converts the pin's drawn pixel position to map coordinates; CentreIcon.w
                        // and h stay 0 until the pin has drawn once.
                        GeoPoint point = mMapView.getProjection().fromPixels(
                                CentreIcon.w, CentreIcon.h);
                        getPosition(point);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // When the activity's onTouchEvent returns false, the MapView still receives
                    // the event and pans as usual.
                    return BMapActivity.this.onTouchEvent(event);
                }
            });
            mMapController = mMapView.getController();
            mMapController.setZoom(17.2f);
            mMapController.enableClick(true);
            mMapView.setBuiltInZoomControls(false);
            // Must run before the branch, because view mode styles popupText right away.
            createPaopao();
            if (null != intentLocation) {
                // No 1e6 scaling here, unlike onReceiveLocation, since intentLocation already
                // holds microdegrees.
                GeoPoint centerPt = new GeoPoint((int) intentLocation.getLatitude(), (int) intentLocation.getLongitude());
                mMapController.setCenter(centerPt);
                addrTxt.setVisibility(View.GONE);
                centreIcon.setVisibility(View.GONE);
                // Picking controls are hidden; after this styling, bitmapAsyncTask renders
                // popupText to a bitmap and shows it at intentLocation.
                popupText.setBackgroundResource(R.drawable.pop_bg);
                popupText.setText(intentLocation.getAddress());
                popupText.setTextColor(getResources().getColor(R.color.white));
                popupText.setTextSize(17);
                // 显示在地图上
                new bitmapAsyncTask().execute();
            } else {
                // Only picking mode creates the search object, the location client and the
                // overlay, so the code that uses them is guarded by mode or null checks.
                mkSerach = new MKSearch();
                mkSerach.init(mBMapMan, BMapActivity.this);
                mLocation = new LocationInfo();
                // 定位初始化
                mLocClient = new LocationClient(this);
                locData = new LocationData();
                mLocClient.registerLocationListener(this);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("bd09ll"); // 设置坐标类型
                // Requests address data, which onReceiveLocation reads through getAddrStr.
                option.setAddrType("all");
                // Updates are requested every 1000 ms, but onReceiveLocation stops the client
                // after the first non-null fix, so only one fix moves the map.
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
                // 定位图层初始化
                myLocationOverlay = new locationOverlay(mMapView);
                myLocationOverlay.setData(locData);
                mMapView.getOverlays().add(myLocationOverlay);
                // 更新图层数据执行刷新后生效
                mMapView.refresh();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initTitle() {
        mIcloudActionBar = getIcloudActionBar();
        // In view mode the more button gets no listener, so onClick's save case is reached only
        // while picking.
        mIcloudActionBar.setNavigationMode(3);
        mIcloudActionBar.setDisplayAsUpTitle("位置");
        mIcloudActionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
        if(null != intentLocation){
            mIcloudActionBar.setDisplayAsUpTitleIBMore(-1, null);
        } else {
            mIcloudActionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_green_save_contact, this);
        }
        setHasOptionsMenu(false);
    }

    public void getPosition(GeoPoint point) {
        // The guard keeps view mode, where mkSerach is null, from searching; the placeholder text
        // stays until onGetAddrResult replaces it.
        if (null == intentLocation) {
            // 更新位置，反编码获得地址信息
            mkSerach.reverseGeocode(point);
            addrTxt.setText("获取位置中...");
        }
    }

    /**
     * 手动触发一次定位请求
     */
    public void requestLocClick() {
        // mLocClient exists only in picking mode.
        mLocClient.requestLocation();
        BaseToast.makeText(BMapActivity.this, "正在定位……",
                0).show();
    }

    /**
     * 修改位置图标
     * 
     * @param marker
     */
    public void modifyLocationOverlayIcon(Drawable marker) {
        // myLocationOverlay exists only in picking mode.
        myLocationOverlay.setMarker(marker);
        // 修改图层，需要刷新MapView生效
        mMapView.refresh();
    }

    public void createPaopao() {
        // The inflated text view is never attached to a window; it is only rendered to a bitmap
        // for the popup, and popup clicks are just logged.
        viewCache = getLayoutInflater()
                .inflate(R.layout.custom_text_view, null);
        popupText = (TextView) viewCache.findViewById(R.id.textcache);

        PopupClickListener popListener = new PopupClickListener() {
            @Override
            public void onClickedPopup(int index) {
                LogUtils.v("LbsMap", "clickapoapo");
            }
        };

        pop = new PopupOverlay(mMapView, popListener);

    }

    public Bitmap getBitmapFromView(View view) {
        // Dropping the old cache and measuring with UNSPECIFIED lets the view take its
        // wrap-content size for the current text before getDrawingCache renders it.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    @Override
    protected void onPause() {
        try {
            // Exceptions here are only logged, so super.onPause always runs.
            mMapView.onPause();
            if (mBMapMan != null) {
                mBMapMan.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        if (mBMapMan != null) {
            mBMapMan.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The manager is destroyed last because the search object was initialised with it; the
        // null checks cover view mode, where the search object and location client were never
        // made.
        try {
            if (mMapView != null) {
                mMapView.destroy();
            }
            if (mkSerach != null) {
                mkSerach.destory();
            }
            if (mLocClient != null) {
                mLocClient.stop();
            }
            if (mBMapMan != null) {
                mBMapMan.destroy();
                mBMapMan = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        LogUtils.i("LbsMap", "map onDestroyyyyyyyyyyy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onGetNetworkState(int error) {
        // Only code 2 produces the network toast; every other code is ignored.
        if (error == 2) {
            BaseToast.makeText(BMapActivity.this, "无法连接网络,请检查网络配置!",
                    1).show();
        }
    }

    @Override
    public void onGetPermissionState(int iError) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            // Fixes arrive in degrees (bd09ll), e.g. 39.915, which becomes 39915000 once scaled by
            // 1e6 for GeoPoint and mLocation.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            locData.latitude = latitude;
            locData.longitude = longitude;
            LogUtils.i("LbsMap", "latitude " + locData.latitude);
            // Only network fixes fill mLocation; a GPS fix still centres the map but leaves the
            // address empty, so saving waits for a reverse geocode from a touch.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                String addr = location.getAddrStr();
                addrTxt.setText(addr);
                mLocation.setLatitude((long)(latitude *1e6));
                mLocation.setLongitude((long)(longitude *1e6));
                mLocation.setAddress(addr);
            }
            myLocationOverlay.setData(locData);
            mMapView.refresh();
            mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
                    (int) (locData.longitude * 1e6)));
            // Stopping after the first fix keeps later updates from pulling the map away from
            // where the user has panned.
            mLocClient.stop();
        }

    }

    @Override
    public void onReceivePoi(BDLocation poiLocation) {

    }

    @Override
    public void onGetAddrResult(MKAddrInfo result, int iError) {
        LogUtils.i("LbsGeo", "onGetAddrResult arg1 " + iError);
        // A failed lookup (nonzero iError) may bring no result: the point under the pin then has
        // no address, so saving waits for the next lookup.
        if (iError != 0) {
            addrTxt.setText(null);
            mLocation.setAddress(null);
            return;
        }
        addrTxt.setText(result.strAddr);
        // geoPt is already in microdegrees, so it is stored unscaled, which matches the 1e6 factor
        // used in onReceiveLocation.
        mLocation.setLatitude(result.geoPt.getLatitudeE6());
        mLocation.setLongitude(result.geoPt.getLongitudeE6());
        mLocation.setAddress(result.strAddr); 
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult result, int error) {
        
    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
        
    }

    @Override
    public void onGetPoiDetailSearchResult(int type, int error) {
        
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int type, int error) {
        
    }

    @Override
    public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
        
    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult result, int error) {
        
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
        
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.iab_ib_more:
                // Null or empty both count as not yet located; note that the result key "Location"
                // differs in case from the "location" extra read in onCreate.
                if(TextUtils.isEmpty(mLocation.getAddress())){
                    BaseToast.makeText(BMapActivity.this, "获取位置中...", 1).show();
                } else {
                    Intent inten = new Intent();
                    inten.putExtra("Location", mLocation);
                    setResult(RESULT_OK, inten);
                    finish();
                }
                break;
        }

    }
    
    /**
     * doInBackground renders popupText off the UI thread, and onPostExecute shows it on the UI
     * thread at intentLocation; the task is started only in view mode.
     */
    private class bitmapAsyncTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = getBitmapFromView(popupText);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null bitmap, e.g. from a view that measured to zero size, means no popup is shown.
            if (null != pop && null != result) {
                try {
                    pop.showPopup(result, new GeoPoint((int)intentLocation.getLatitude(),(int) intentLocation.getLongitude()),
                            8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
