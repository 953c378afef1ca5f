/*
 * Starts a share to WeChat, WeChat Moments or Sina Weibo directly, with no chooser dialog, and
 * reports how it ended the same way ShareDialog does. startShare stores the ShareResultHandler,
 * picks the platform by a type number, starts the ShareSDK share with this object as listener and
 * shows a progress dialog. The SDK callbacks post a Message whose arg1 picks a branch in
 * handleMessage, which dismisses the progress dialog, shows a toast, calls the handler and may
 * finish the host Activity. setWebCallback must come before startShare, because notifyWebCallback
 * fires at share start and only when no handler is given.
 */
package com.chinamobile.contacts.im.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.setting.BrowserHandle;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareLauncher implements Handler.Callback,PlatformActionListener{

    public static int MODE_DEFAULT = 1;
    public static int MODE_NONE = 0;


    /**
     * When true, handleMessage finishes the host Activity after any result, so context must then
     * be an Activity.
     */
    private boolean closeOnFinish = false;

    private WebView webView;
    private String webCallbackArg = "";
    private boolean hasWebCallback = false;
    private Context context;
    private String title;
    private String text;
    private String imageUrl;
    private ProgressDialog progressDialog;
    private ShareResultHandler callback;
    private String url;

    /**
     * Initialises MobSDK here, so it is ready before startShare can reach ShareSDK; no views are
     * involved.
     */
    public ShareLauncher(Context context, String title, String text, String url, String imageUrl, boolean closeOnFinish){
        this.context = context;
        this.title = title;
        this.closeOnFinish = closeOnFinish;
        this.text = text;
        this.url=url;
        this.imageUrl = imageUrl;
        com.mob.MobSDK.init(this.context);
    }


    /**
     * callback may be null; results then go only to toasts and, if setWebCallback was called
     * earlier, to the WebView.
     */
    public void startShare(int type,ShareResultHandler callback){
        this.callback = callback;
        shareByType(type);
    }

    public void setWebCallback(WebView webView, String callbackArg) {
        this.webView = webView;
        this.webCallbackArg = callbackArg;
        hasWebCallback = true;
    }

    /**
     * Type 2 shares to WeChat, 1 to WeChat Moments and 4 to Sina Weibo; these numbers differ from
     * the ShareDialog.setLayoutMode modes. Any other type starts no share, and the progress dialog
     * below is shown for every type.
     */
    private void shareByType(int type){
        switch (type){
            case 2:
            {
                notifyWebCallback("0");
                Logger2.info("king", "weichat_layout");
                ClickStatistics.recordEvent(context,"operation_"+"dialog_share_wechat");
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(text);
                sp.setTitle(title);
                if(!TextUtils.isEmpty(imageUrl))
                    sp.setImageUrl(imageUrl);
                // A non-empty url makes this a webpage share; a null or empty url gives a plain
                // text share.
                if(!TextUtils.isEmpty(url)){
                    sp.setUrl(url);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                }else{
                    sp.setShareType(Platform.SHARE_TEXT);
                }
                Platform wechat=ShareSDK.getPlatform("Wechat");
                wechat.setPlatformActionListener(this);
                wechat.share(sp);
                break;
            }
            case 1:
            {
                notifyWebCallback("0");
                ClickStatistics.recordEvent(context,"operation_"+"dialog_share_wechatmoments");
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(text);
                sp.setTitle(title);
                if(!TextUtils.isEmpty(imageUrl))
                    sp.setImageUrl(imageUrl);
                if(!TextUtils.isEmpty(url)){
                    sp.setUrl(url);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                }else{
                    sp.setShareType(Platform.SHARE_TEXT);
                }
                Platform wechat=ShareSDK.getPlatform("WechatMoments");
                wechat.setPlatformActionListener(this);
                wechat.share(sp);
                break;
            }
            case 4:
                {
                    notifyWebCallback("0");
                    ClickStatistics.recordEvent(context,"operation_"+"dialog_share_weibo");
                    Logger2.info("king", "sinaweibo_layout");
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(text);
                    Logger2.info("king", "mPicUrl " + imageUrl);
                    if(!TextUtils.isEmpty(imageUrl))
                        sp.setImageUrl(imageUrl);
                    // Drops any stored Weibo account before sharing; only the text and an optional
                    // image are sent.
                    Platform weibo=ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.removeAccount(true);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sp);
                    break;
                }

        }

        // The catch only prints the stack trace, so a failed progress dialog does not stop the
        // share already started.
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在分享...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts arg1 1 without a handler or 4 with one, with the platform in obj and the SDK action
     * code in arg2; UIHandler delivers the message to handleMessage.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        if (callback != null) {
            msg.arg1 = 4;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        } else {
            UIHandler.sendMessage(msg, this);
        }

        Logger2.info("king", "onComplete" );
    }

    /**
     * Posts arg1 3 without a handler or 6 with one; obj holds the platform in both cases.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;

        if (callback != null) {
            msg.arg1 = 6;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        } else {
            UIHandler.sendMessage(msg, this);
        }

        Logger2.info("king", "onCancel" );
    }

    /**
     * Without a handler, arg1 is 2 and obj holds the Throwable. With one, it is 7 when the
     * throwable's text contains NotExist, else 5, and obj holds the platform. Code 7 shows only a
     * toast and never reaches the handler.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        String detailException = throwable + "";

        if (callback != null) {
            if (detailException.contains("NotExist")) {
                msg.arg1 = 7;
                msg.obj = platform;
            } else {
                msg.arg1 = 5;
                msg.obj = platform;
            }
            UIHandler.sendMessage(msg, this);
        } else {
            UIHandler.sendMessage(msg, this);
        }

        Logger2.info("king", "onError arg2 " + throwable);
    }

    /**
     * Dismisses the progress dialog, then picks by arg1: 1 to 3 are the handler-less toasts and
     * log, 4 to 6 report Success, Failed or Cancel using ShareDialog.ShareResult before a toast,
     * and 7 shows the not-exist toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger2.info("king", "handleMessage-----msg.arg1:" + msg.arg1);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        switch (msg.arg1) {
            case 1: {
                Logger2.info("king", "handleMessage success");
                BaseToast.makeText(context, "分享成功", 0)
                        .show();
            }
            break;

            case 2: {
                Logger2.info("king", "handleMessage fail");
                BaseToast.makeText(context, "分享失败", 0)
                        .show();
            }
            break;

            case 3: {
                Logger2.info("king", "" + "handleMessage cancel:" + msg.obj);
            }
            break;

            case 4: {
                Logger2.info("king", "custom share success:" + msg.obj);
                callback.onShareComplete(ShareDialog.ShareResult.Success,
                        (Platform) msg.obj);
                BaseToast.makeText(context, "分享成功", 0)
                        .show();
            }
            break;

            case 5: {
                Logger2.info("king", "custom share fail:" + msg.obj);
                callback.onShareComplete(ShareDialog.ShareResult.Failed, (Platform) msg.obj);
                BaseToast.makeText(context, "分享失败", 0)
                        .show();
            }
            break;

            case 6: {
                Logger2.info("king", "custom share cancel");
                callback.onShareComplete(ShareDialog.ShareResult.Cancel, (Platform) msg.obj);
                BaseToast.makeText(context, "取消分享", 0)
                        .show();
            }
            break;

            case 7: {
                BaseToast.makeText(context, R.string.rubbish_share_notexist,
                        0).show();
            }
            break;

        }
        // Runs after every result code, including cancel.
        if (closeOnFinish) {
            ((Activity) context).finish();
        }
        return false;

    }

    /**
     * Reports to the WebView only when setWebCallback was called and startShare got no handler.
     */
    private void  notifyWebCallback(String arg) {
        if (hasWebCallback && callback == null) {
            BrowserHandle.shareCallBack(webView, arg);
        }
    }

    /**
     * Lets callers close the progress dialog when no SDK callback arrives; it does nothing before
     * any share has started.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
