/*
 * Shows a share chooser dialog with Sina Weibo, WeChat and WeChat Moments entries, plus a positive
 * button that opens the Android system share chooser, and reports how the share ended. Tapping a
 * platform builds ShareSDK share parameters from the title, text, url and imageUrl given to the
 * constructor, starts the share, closes the dialog and shows a progress dialog. The SDK callbacks
 * onComplete, onCancel and onError encode the outcome into a Message whose arg1 picks a branch in
 * handleMessage. When setLayoutMode supplies a ShareResultHandler, the outcome goes to it;
 * otherwise, if setWebCallback was called, a result string goes to a WebView through
 * BrowserHandle. handleMessage always dismisses the progress dialog and, with closeOnFinish set,
 * finishes the host Activity.
 */
package com.chinamobile.contacts.im.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.setting.BrowserHandle;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.mob.tools.utils.UIHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
public class ShareDialog extends BaseDialog implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {


	public static int MODE_DEFAULT = 1;
	public static int MODE_NONE = 0;

	private String positiveText;
	private String negativeText;
	private Button positiveButton;
	private Button negativeButton;
	
	private LinearLayout sinaWeiboLayout;
	private LinearLayout wechatLayout;
	private LinearLayout wechatMomentsLayout;
	private ImageView imageView;
	private CheckBox mergeCheckBox;

	/**
	 * When true, handleMessage finishes the host Activity after every share result, including
	 * cancel, so the Context passed in must then be an Activity.
	 */
	private boolean closeOnFinish = false;
	/**
	 * Runs on a positive-button click before the system chooser opens; if none is set by the time
	 * onCreate runs, a default that only dismisses is installed.
	 */
	private BaseDialog.ButtonListener positiveListener;
	/**
	 * When non-null, a negative-button click calls this instead of reporting Cancel to the
	 * ShareResultHandler.
	 */
	private BaseDialog.ButtonListener negativeListener;

	/**
	 * Outcome passed to ShareResultHandler.onShareComplete; code gives each value a number, from
	 * -1 for Cancel to 3 for Exception.
	 */
	public static enum ShareResult {
		Success(0), Failed(1), Cancel(-1), NotExist(2), Exception(3);

		public int code;

		ShareResult(int shareResult) {
			this.code = shareResult;
		}
	}

	/**
	 * Target of BrowserHandle.shareCallBack; it is used only while hasWebCallback is true and no
	 * ShareResultHandler is set.
	 */
	private WebView webView;
	private String webCallbackArg = "";
	private boolean hasWebCallback = false;
	private Context context;
	private String title;
	private String text;
    private String imageUrl;
    private ProgressDialog progressDialog;
    /**
     * Set by setLayoutMode. When non-null, SDK results take the arg1 4 to 7 branches in
     * handleMessage and web callbacks are suppressed.
     */
    private ShareResultHandler callback;
    private String url;

	/**
	 * Builds the views at once through initViews, so setLayoutMode and setWebCallback may be
	 * called before show; touches outside the dialog do not cancel it.
	 */
	public ShareDialog(Context context, String title, String text, String url,
			String imageUrl, boolean closeOnFinish) {
		super(context);
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.title = title;
		this.closeOnFinish = closeOnFinish;

		
		this.text = text;
		this.url=url;
		this.imageUrl = imageUrl;
		initViews();

	}

	/**
	 * Each mode only hides platform entries and never shows them again, so entries hidden by the
	 * model check in initViews stay hidden. Mode 1 leaves only WeChat Moments, 2 only WeChat, 3
	 * WeChat and Moments, 4 only Weibo, 5 Weibo and Moments, and 6 Weibo and WeChat; any other
	 * value hides nothing. Each flag shows its button only when it equals 1: isMergerVisiable
	 * controls the positive button and isCancelButonVisiable the negative one.
	 */
	public void setLayoutMode(int mode, ShareResultHandler callback,
			int isMergerVisiable, int isCancelButonVisiable) {
		this.callback = callback;
		negativeButton.setVisibility(isCancelButonVisiable == 1 ? View.VISIBLE
				: View.GONE);
		positiveButton.setVisibility(isMergerVisiable == 1 ? View.VISIBLE
				: View.GONE);
		switch (mode) {
		case 1:
			
			sinaWeiboLayout.setVisibility(View.GONE);
			wechatLayout.setVisibility(View.GONE);
			break;
		case 2:
			
			sinaWeiboLayout.setVisibility(View.GONE);
			wechatMomentsLayout.setVisibility(View.GONE);
			break;
		case 3:
			
			sinaWeiboLayout.setVisibility(View.GONE);
		
			break;
		case 4:
			
			wechatLayout.setVisibility(View.GONE);
			wechatMomentsLayout.setVisibility(View.GONE);
			
			break;
		case 5:
			
			wechatLayout.setVisibility(View.GONE);
			
			break;
		case 6:
			
			wechatMomentsLayout.setVisibility(View.GONE);
			
			break;
		}
	}

	/**
	 * Turns on reporting to the WebView through notifyWebCallback, which has an effect only while
	 * no ShareResultHandler is set.
	 */
	public void setWebCallback(WebView webView, String callbackArg) {
		this.webView = webView;
		this.webCallbackArg = callbackArg;
		hasWebCallback = true;
	}


	/**
	 * Called from the constructor, so every view field is already assigned before any public
	 * setter runs.
	 */
	private void initViews() {
        setContentView(R.layout.share_dialog);
        imageView = (ImageView) findViewById(R.id.image);
        TextView myTitleTextView = (TextView) findViewById(R.id.title);
        myTitleTextView.setText("分享");
        positiveButton = (Button) findViewById(R.id.dialog_btn_positive);
        negativeButton = (Button) findViewById(R.id.dialog_btn_negative);
		mergeCheckBox=(CheckBox) findViewById(R.id.merger_contacts_dialog_show);
        sinaWeiboLayout=(LinearLayout) findViewById(R.id.sinaweibo_layout);
        sinaWeiboLayout.setOnClickListener(this);
        wechatLayout=(LinearLayout) findViewById(R.id.wechat_layout);
        wechatLayout.setOnClickListener(this);
        wechatMomentsLayout=(LinearLayout) findViewById(R.id.wechatmoments_layout);
        wechatMomentsLayout.setOnClickListener(this);
        // For these three model strings both WeChat entries are hidden, leaving only Weibo,
        // whatever mode setLayoutMode is later given.
        if (ApplicationUtils2.getModel().equals("1207")
                || ApplicationUtils2.getModel().equals("A31t")
                || ApplicationUtils2.getModel().equals("R7t")) {
            wechatLayout.setVisibility(View.GONE);
            wechatMomentsLayout.setVisibility(View.GONE);
        }
        // Back reports -1 to the web page only on key release, so one press notifies once.
        // Returning false leaves normal Back handling in place, so the dialog still closes.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            notifyWebCallback("-1");
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
	}

	

	/**
	 * Runs when the dialog is first shown. Button texts and click listeners are applied here,
	 * after any earlier setButtonListener call, and MobSDK is initialised before any platform tap
	 * can reach ShareSDK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setupDialog();
		bindClickListeners();
		com.mob.MobSDK.init(context);

	}

	private void setupDialog() {
		setDefaultListener();
		initButtonTexts();
	}

	/**
	 * Installs the dismiss-only listener only when the caller has not set one, so a listener set
	 * before show is kept.
	 */
	private void setDefaultListener() {
		if (positiveListener == null) {
			BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String editText) {
					dismiss();
				}
			};
			setButtonListener(listener);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化按钮文字
	 */
	private void initButtonTexts() {
		// A null or empty text falls back to the more and cancel string resources.
		if (TextUtils.isEmpty(positiveText)) {
			positiveText = context.getString(R.string.more);
		}
		if (TextUtils.isEmpty(negativeText)) {
			negativeText = context.getString(R.string.cancel);
		}
	}

	/**
	 * 设置主按钮点击事件
	 * 
	 * @param listener
	 *            回调
	 */
	public void setButtonListener(BaseDialog.ButtonListener listener) {

		// The positive click handler reads this field at click time, so a listener set after show
		// still takes effect.
		this.positiveListener = listener;
	}

	/**
	 * 绑定按钮点击事件
	 */
	private void bindClickListeners() {
		positiveButton.setText(positiveText);
		negativeButton.setText(negativeText);
		// Reports 0 to the web page, runs the listener (the default one dismisses), opens the
		// system chooser with the text, then dismisses; dismiss runs even if the listener already
		// called it.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    notifyWebCallback("0");
				if (positiveListener != null) {
					positiveListener.OnPositiveButtonClickListener("");
				}
				launchSystemShare();
				dismiss();
			}

		});

		// Reports -1 to the web page when no ShareResultHandler is set. It then either calls
		// negativeListener or reports Cancel with a null platform to the ShareResultHandler, and
		// it always ends by dismissing.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                notifyWebCallback("-1");
				if (negativeListener != null) {
					negativeListener.OnPositiveButtonClickListener("");
				} else {
					if (callback != null) {
						callback.onShareComplete(ShareResult.Cancel, null);
						closeProgress();
					} else {
						dismiss();
					}
				}
				dismiss();
				
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Only the three platform layouts are registered with this listener. Each branch reports 0 to
	 * the web page, records a click statistic, fills ShareParams, starts the share with this
	 * object as the result listener, and dismisses the chooser. The progress dialog is created
	 * after the switch, so it appears once the chooser is gone and stays until handleMessage or
	 * dismissProgressDialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
           
		 
			
            case R.id.sinaweibo_layout:
                {
                	notifyWebCallback("0");
                    ClickStatistics.recordEvent(context,"operation_"+"dialog_share_weibo");
                    Logger2.info("king", "sinaweibo_layout");
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(text);
                    Logger2.info("king", "mPicUrl " + imageUrl);
                    if(!TextUtils.isEmpty(imageUrl))
                    	sp.setImageUrl(imageUrl);
                    // Drops any stored Weibo account before sharing. Weibo receives only the text
                    // and an optional image, with no title or url.
                    Platform weibo=ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.removeAccount(true);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sp);
                    dismiss();
                    break;
                }
			
            case R.id.wechat_layout:
                {
                	notifyWebCallback("0");
                    Logger2.info("king", "weichat_layout");
                    ClickStatistics.recordEvent(context,"operation_"+"dialog_share_wechat");
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(text);
                    sp.setTitle(title);
                    if(!TextUtils.isEmpty(imageUrl))
                        sp.setImageUrl(imageUrl);
                    // A non-empty url makes this a webpage share; a null or empty url gives
                    // SHARE_TEXT with only the title, the text and an optional image.
                    if(!TextUtils.isEmpty(url)){
                        sp.setUrl(url);
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                    }else{
                        sp.setShareType(Platform.SHARE_TEXT);
                    }
                    Platform wechat=ShareSDK.getPlatform("Wechat");
                    wechat.setPlatformActionListener(this);
                    wechat.share(sp);
                    dismiss();
                    break;
                }
            case R.id.wechatmoments_layout:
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
                    dismiss();
                    break;
                }
            
		}
		
        // A new progress dialog is created on every tap. The catch only prints the stack trace, so
        // the share that has already started goes on.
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
     * The SDK result is sent on through UIHandler.sendMessage to handleMessage on this object. arg1 picks the path:
     * 1 means success with no handler and 4 means success with a handler. arg2 holds the SDK
     * action code.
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
     * Posts arg1 3 when there is no ShareResultHandler and 6 when there is one; obj holds the
     * platform in both cases.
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
     * Without a ShareResultHandler, arg1 is 2 and obj holds the Throwable. With one, obj holds the
     * platform and arg1 is 7 when the throwable's string form contains NotExist, else 5. For
     * example, with a handler set, an error whose text includes NotExist gives 7, which shows a
     * toast and does not call the handler.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        // String concatenation turns a null throwable into the text null, so the contains check
        // below cannot throw.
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
     * Opens the Android chooser for a text/plain ACTION_SEND that carries only the text; the
     * title, url and image are not included.
     */
    private void launchSystemShare() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");   		
        intent.putExtra(Intent.EXTRA_TEXT, text);  	
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    /**
     * Dismisses the progress dialog first. Codes 1 to 3 are handled without a handler: success and
     * failure show toasts, and cancel only logs. Codes 4 to 6 pass the platform from obj to the
     * ShareResultHandler and then show a toast. Code 7 shows the not-exist toast only. Cases 4 to
     * 6 depend on callback still being non-null, as it was when the message was posted.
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
                callback.onShareComplete(ShareResult.Success,
                        (Platform) msg.obj);
                BaseToast.makeText(context, "分享成功", 0)
                        .show();
            }
            break;

            case 5: {
                Logger2.info("king", "custom share fail:" + msg.obj);
                callback.onShareComplete(ShareResult.Failed, (Platform) msg.obj);
                BaseToast.makeText(context, "分享失败", 0)
                        .show();
            }
            break;

            case 6: {
                Logger2.info("king", "custom share cancel");
                callback.onShareComplete(ShareResult.Cancel, (Platform) msg.obj);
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
        // Applies to every arg1 value, including codes that only log.
        if (closeOnFinish) {
            ((Activity) context).finish();
        }
        return false;

    }
	/**
	 * Sends to the WebView only when setWebCallback was called and no ShareResultHandler is set; 0
	 * marks a share start, and -1 marks a cancel or Back.
	 */
	private void  notifyWebCallback(String arg) {
		if (hasWebCallback && callback == null) {
			BrowserHandle.shareCallBack(webView, arg);
		}
	}
	/**
	 * Used by the negative button after a Cancel report. progressDialog is still null if no
	 * platform was tapped.
	 */
	private void closeProgress(){
		if (progressDialog != null) {
            progressDialog.dismiss();
        }
	}

    /**
     * Does nothing until a platform tap has created the progress dialog.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
