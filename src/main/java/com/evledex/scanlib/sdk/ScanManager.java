package com.evledex.scanlib.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import com.evledex.scanlib.model.ScanType;
import com.evledex.scanlib.data.bean.CodeStyle;
import com.evledex.scanlib.data.bean.VCardInfo;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.listener.CreateVCardListener;
import com.evledex.scanlib.interfaces.listener.ScanProcessListener;
import com.evledex.scanlib.module.vcard.CreateVCardActivity;
import com.evledex.scanlib.progurad.NoProgurad;
import com.evledex.scanlib.scan.AppSigner;
import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.scan.ThemeManager;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.zxing.activity.CaptureActivity;

/**
 * Process-wide SDK entry point. It holds only the application context, so the activity that is
 * passed in does not leak.
 */
public class ScanManager implements NoProgurad {

    private final String TAG = "ScanManager";
    private static ScanManager instance = null;
    private Context appContext = null;


    /**
     * ThemeManager
     */
    private ThemeManager themeManager = null;

    /**
     * AppSigner
     */
    private AppSigner serverConfig = null;

    /**
     * ScanCallbackHolder
     */
    private ScanCallbackHolder scanCallbackHolder = null;


    /**
     * get scanCallbackHolder instance
     * @return ScanCallbackHolder
     */
    private ScanCallbackHolder getScanCallbackHolder(){

        if(scanCallbackHolder == null){
            scanCallbackHolder = ScanCallbackHolder.getInstance();
        }

        return scanCallbackHolder;
    }

    /**
     * open camera for scan
     *
     * @param context context
     * @param scanType {@link ScanType}
     * @param codeUrl  create code url, is NONE type, use null param
     * @param getScanParamCallback get the request params
     * @param scanProcessListener scan process listener, can be null
     */
    private void startCapture(Context context, ScanType scanType,
                              String codeUrl,
                              GetScanParamCallback getScanParamCallback,
                              ScanProcessListener scanProcessListener){


        // The capture flow depends on this callback, so a null callback is rejected before
        // anything is stored or started.
        if(getScanParamCallback == null){
            throw new IllegalArgumentException("GetScanParamCallback is not null");
        }

        getScanCallbackHolder().setScanParamCallback(getScanParamCallback);

        // A null listener leaves any previously registered listener in the holder unchanged.
        if (scanProcessListener != null) {
            getScanCallbackHolder().setScanProcessListener(scanProcessListener);
        }

        // Only the callbacks are handed over, through the holder; scanType and codeUrl are not
        // passed to the activity.
        context.startActivity(new Intent(context, CaptureActivity.class));
    }



    private AppSigner getServerConfig(){

        if(serverConfig == null){
            serverConfig = AppSigner.getInstance(appContext);
        }

        return serverConfig;
    }

    /**
     * get ThemeManager instance
     *
     * @return ThemeManager
     */
    private ThemeManager getThemeManager() {
        if (themeManager == null) {
            themeManager = ThemeManager.getInstance();
        }
        return themeManager;
    }



    private ScanManager(Context context) {

        // The application context is kept instead of the caller's context so the singleton
        // outlives activities without holding them.
        appContext = context.getApplicationContext();

        //init params
        themeManager = ThemeManager.getInstance();
        serverConfig = AppSigner.getInstance(appContext);
        scanCallbackHolder = ScanCallbackHolder.getInstance();
    }

    /**
     * Double-checked lazy creation. Only the first caller's context is used; later calls ignore
     * their argument.
     */
    public static ScanManager getInstance(Context context) {

        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * create a QRCode
     *
     * @param context the context
     * @param codeStyle the QRCode style {@link CodeStyle}
     * @param vCardInfo the vCard Info {@link VCardInfo}
     * @param createVCardListener call back the create result, this param can be null
     */
    public void createVCardQRCode(Context context, CodeStyle codeStyle, VCardInfo vCardInfo, CreateVCardListener createVCardListener) {

        Logger2.info(TAG, "createVCardQRCode is called");

        // A missing vCard silently aborts; the listener is neither registered nor called.
        if (vCardInfo == null) {

            Logger2.warn("VCardInfo is null");
            return;
        }

        if (codeStyle == null) {

            //use default
            codeStyle = new CodeStyle();
        } else if (codeStyle.getLogo() != null) {

            // The logo is scaled to 30% of the code size, e.g. 500x500 gives a 150x150 logo. The
            // caller's CodeStyle is modified in place.
            int w1bit = (int) (codeStyle.getWidth() * 0.3);
            int h1bit = (int) (codeStyle.getHeight() * 0.3);
            codeStyle.setLogo(Bitmap.createScaledBitmap(codeStyle.getLogo(), w1bit, h1bit, false));
        }

        if (createVCardListener != null) {
            // A null listener keeps whatever listener was registered before.
            getScanCallbackHolder().setVCardListener(createVCardListener);
        }

        CreateVCardActivity.start(context, vCardInfo, codeStyle);

    }

    /**
     * get the version
     * @return the version
     */
    public String getVersion() {

        return getServerConfig().getVersion();
    }

    /**
     * set the theme to show the view in capture
     * @param theme the theme
     */
    public void setTheme(int theme) {
        getThemeManager().setTheme(theme);
    }

    /**
     * set the debug mode
     *
     * @param isDebug true or false
     */
    public void setDebugMode(boolean isDebug) {
        Logger2.setEnabled(isDebug);
    }

    /**
     * set the server address
     *
     * @param domain the domain name
     */
    public void setServerAddress(String domain) {

        getServerConfig().setServer(domain);
    }

    /**
     * init data
     */
    public void init() {

        if(appContext == null){

        }
    }

    /**
     * open camera for scan NONE type
     *
     * @param context context
     * @param getScanParamCallback get the request params, the interface can not be empty
     */
    public void openScan(Context context, @NonNull GetScanParamCallback getScanParamCallback) {

        startCapture(context, ScanType.NONE, null, getScanParamCallback, null);
    }

    /**
     * open camera for scan NONE type
     *
     * @param context context
     * @param getScanParamCallback get the request params, the interface can not be empty
     * @param scanProcessListener scan code process listener, this param also can be null.
     */
    public void openScan(Context context, @NonNull GetScanParamCallback getScanParamCallback, ScanProcessListener scanProcessListener) {

        startCapture(context, ScanType.NONE, null, getScanParamCallback, scanProcessListener);
    }


}
