/*
 * Drives a camera barcode scanner. It opens the camera only once a preview surface exists and the
 * activity is resumed, then starts a DecodeHandler and maps the on-screen crop view to a framing
 * rectangle in camera resolution coordinates. Results from live frames (handleDecodeResult) or
 * album images (decodePickedImage) pause decoding and go to ResultHandler, whose ScanCallback
 * shows a URL, text, error or login dialog; most dialog buttons then call restartPreview. The
 * shared flag previewPaused stops initCamera2 from reopening the camera while a result or the AR
 * screen is in progress. onResume and onPause rebuild and tear down the CameraManager and the
 * handler on every cycle.
 */
package com.evledex.scanlib.zxing.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.evledex.scanlib.R;
import com.evledex.scanlib.activity.BaseActivity;
import com.evledex.scanlib.scan.PermissionHelper;
import com.evledex.scanlib.core.ResultHandler;
import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.interfaces.listener.ScanProcessListener;
import com.evledex.scanlib.module.ar.presenter.ArContract;
import com.evledex.scanlib.module.ar.presenter.ArPresenter;
import com.evledex.scanlib.utils.CameraUtils;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.StringUtil2;
import com.evledex.scanlib.utils.UriUtils;
import com.evledex.scanlib.view.ScanSurfaceView;
import com.evledex.scanlib.view.CustomDialog;
import com.evledex.scanlib.view.UrlDialog;
import com.evledex.scanlib.zxing.camera.CameraManager;
import com.evledex.scanlib.zxing.helper.BeepManager;
import com.evledex.scanlib.zxing.helper.DecodeHandler;
import com.evledex.scanlib.zxing.helper.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 二维码扫描界面
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();
	// 预览界面容器
	private RelativeLayout previewContainer;
	// 预览界面裁剪区
	private RelativeLayout cropView;
	private ScanSurfaceView previewView = null;
	// 扫描裁剪出来的区域
	private Rect framingRect = null;
	/**
	 * Tracks whether the preview surface currently exists. onResume and restartPreview use it to
	 * choose between opening the camera right away and waiting for surfaceCreated.
	 */
	private boolean hasSurface = false;

	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private ImageView scanLine;
	private DecodeHandler captureHandler;
	private CameraManager cameraManager;
	private LinearLayout backLayout;
	private ImageView torchButton;
	/**
	 * Desired torch state, kept across camera reopenings so updateTorchIcon can reapply it after
	 * openDriver.
	 */
	private boolean torchOn = false;
	private TextView albumView;
	private ResultHandler resultHandler;
	private PermissionHelper permissionHelper;

	private ArPresenter arPresenter;

	/**
	 * Set when a result is being handled or AR starts. While it is true, initCamera2 returns at
	 * once, so the camera stays closed until restartPreview clears the flag, or onResume clears it
	 * after AR.
	 */
	private boolean previewPaused = false; // 预览暂停标志

	/**
	 * Lets onResume tell a return from the AR screen apart from other resumes, and clear
	 * previewPaused only in that case.
	 */
	private boolean arLaunched = false; // 已进入AR界面标志

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sc_activity_capture);
		// 初始化UI布局
		initViews();
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		// 初始化二维码扫码管理器
		resultHandler = new ResultHandler(this, new ScanCallback());
		// 初始化权限管家
		permissionHelper = new PermissionHelper(this);
		arPresenter = new ArPresenter(this, new ArListener());
	}


	/**
	 * 二维码扫码结果回调
	 */
	class ScanCallback implements ResultHandler.Callback {
		@Override
		public void onLoginRequired() {
			showLoginDialog();
		}

		@Override
		public void onError(String qrMsg) {
			showErrorDialog(qrMsg);
		}

		@Override
		public void onUrlResult(String orgMsg, String schemeMsg) {
			showUrlDialog(orgMsg, schemeMsg);
		}

		@Override
		public void onTextResult(String qrMsg) {
			showScanResultDialog(qrMsg);
		}

		@Override
		public void onFinish() {
			finish();
		}
	}

	/**
	 * AR侦听器
	 */
	class ArListener implements ArContract.Callback {

		@Override
		public void onLoginRequired() {
			showLoginDialog();
		}

		@Override
		public void onError(String errorMsg) {
			showErrorDialog(errorMsg);
		}

		@Override
		public void onFinish() {
			finish();
		}
	}

	/**
	 * 解析选中的图片URI获取二维码信息
	 */
	private void decodeImageFromIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		try {
			// Index 1 of the cursor is read as the file path, so this depends on the column order
			// returned by UriUtils.queryImage. Any failure here, including an empty cursor, is
			// logged and the pick is dropped.
			Cursor cursor = UriUtils.queryImage(this, intent.getData());
			if (cursor != null) {
				cursor.moveToFirst();
				String photoPath = cursor.getString(1);
				int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
				int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
				cursor.close();
				decodePickedImage(photoPath, width, height);
			}
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	/**
	 * 初始化Camera
	 */
	private void initCamera2(SurfaceHolder surfaceHolder) {
		// Called from surfaceCreated, onResume and restartPreview. The steps run in this order:
		// return if paused, start the scan line, skip if already open, check permission and
		// camera, then open the driver, restore the torch, build the handler and compute the
		// framing rect.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}

		// The paused check returns before the animation starts, so the scan line stays hidden
		// while a result dialog or the AR screen is up.
		if (previewPaused) {
			return;
		}

		// 启动扫描线动画
		startScanLineAnimation();

		// A late surface callback can arrive after the camera is already open; returning here
		// keeps the existing driver and handler.
		if (cameraManager.isOpen()) {
			Logger2.warn(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			// 检查相机使用权限
			if (!permissionHelper.checkCameraPermission(this)) {
				stopScanLineAnimation();
				return;
			}
			// 检查相机是否可用
			if (!CameraUtils.isCameraUsable()) {
				Logger2.error("没有相机使用权限");
				showCameraError();
				return;
			}

			// 打开摄像头
			cameraManager.openDriver(surfaceHolder);
			// 初始化闪光灯图标
			updateTorchIcon();
			// onResume clears captureHandler, so a new handler is built on the first successful
			// open after each resume.
			if (captureHandler == null) {
				captureHandler = new DecodeHandler(this, cameraManager, 768);
			}
			// 计算扫描区
			calculateFramingRect();
		} catch (IOException ioe) {
			Logger2.error(TAG, "", ioe);
			showCameraError();
		} catch (RuntimeException e) {
			Logger2.error(TAG, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	/**
	 * 打开系统中可处理url的程序
	 * 
	 * @param orgUrl 需要打开的链接
	 */
	private void openUrl(String orgUrl) {
		if (StringUtil2.isEmpty(orgUrl)) {
			return;
		}
		try {
			Uri uri = Uri.parse(orgUrl);
			orgUrl = String.format("%s:%s", uri.getScheme().toLowerCase(), uri.getEncodedSchemeSpecificPart());
			Logger2.info(String.format("open url:%s", orgUrl));
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(orgUrl));
			startActivity(intent);
			// The scan screen closes only after startActivity returns. If no app handles the URI,
			// the catch shows a toast and resumes scanning instead.
			finish();
		} catch (Exception e) {
			Logger2.error(e.getMessage());
			Toast.makeText(this, "无法打开该链接", Toast.LENGTH_SHORT).show();
			restartPreview();
		}
	}

	/**
	 * 复制到剪贴板
	 * @param scanMsg 扫码解析的字符串
	 */
	private void copyToClipboard(String scanMsg){
		ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
			.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(null, scanMsg);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {

		previewView = (ScanSurfaceView) findViewById(R.id.capture_preview);
		previewContainer = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		backLayout = (LinearLayout) findViewById(R.id.lly_back);
		torchButton = (ImageView) findViewById(R.id.img_torch);
		albumView = (TextView) findViewById(R.id.tv_album);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		torchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleTorch();
			}
		});

		albumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!permissionHelper.checkStoragePermission(CaptureActivity.this)) {
					return;
				}
				openAlbum();
			}
		});

		// Pinch gestures on the preview are forwarded as zoom steps; the null checks cover
		// gestures made before onResume creates the camera manager.
		previewView.setOnZoomChangeListener(new ScanSurfaceView.OnZoomChangeListener() {

			@Override
			public void onZoomIn() {
				if (cameraManager != null) {
					cameraManager.zoom(true);
				}
			}

			@Override
			public void onZoomOut() {
				if (cameraManager != null) {
					cameraManager.zoom(false);
				}
			}
		});

		initArView();
	}

	/**
	 * 初始化AR入口
	 */
	private void initArView() {
		final TextView arView = (TextView) findViewById(R.id.tv_ar);
		if (arPresenter == null) {
			arPresenter = new ArPresenter(this, new ArListener());
		}
		if (arPresenter.isArAvailable()) {
			arView.setVisibility(View.VISIBLE);
			arView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// When a decode handler exists, decoding is paused and both flags are set
						// before startAr. When this activity resumes after AR, onResume then
						// clears the pause and the camera reopens.
						if (captureHandler != null) {
							previewPaused = true;
							arLaunched = true;
							captureHandler.pauseDecode();
						}
						stopScanLineAnimation();
						inactivityTimer.onActivity();
						arPresenter.startAr();
					} catch (Throwable t) {
						Logger2.error(t);
					}
				}
			});
		} else {
			arView.setVisibility(View.GONE);
		}
	}

	/**
	 * 相机异常提示
	 */
	private void showCameraError() {
		if (this.isFinishing()) {
			return;
		}
		//启动相机失败，停止动画
		stopScanLineAnimation();
		CustomDialog.CustomDialogBuilder scanAlertDialog = new CustomDialog.CustomDialogBuilder(CaptureActivity.this);
		scanAlertDialog.setMessage(getString(R.string.sc_camera_error));
		scanAlertDialog.setCancelable(false);
		scanAlertDialog.setTitle(R.string.sc_common_tip);
		scanAlertDialog.setPositiveButton(R.string.sc_common_confirm, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		});
		scanAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				// The back key is swallowed and the dialog is not cancelable, so the confirm
				// button, which finishes the activity, is the only way out.
				if (i == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		scanAlertDialog.create().show();

	}

	/**
	 * 计算裁剪区
	 */
	private void calculateFramingRect() {
		// 获取屏幕在手机上真实的宽高
		int deviceWidth = cameraManager.getScreenResolution().y;
		int deviceHeight = cameraManager.getScreenResolution().x;

		// view实际显示的位置
		int[] location = new int[2];
		cropView.getLocationInWindow(location);
		int left = location[0];
		// The window location includes the status bar, so its height is subtracted to make top
		// relative to the content area.
		int top = location[1] - getStatusBarHeight();
		int width = cropView.getWidth();
		int height = cropView.getHeight();
		// previewView实际显示的大小
		int previewWidth = previewContainer.getWidth();
		int previewHeight = previewContainer.getHeight();

		// 获取cropView在相机实际宽高中的位置
		int cameraLeft = left * deviceWidth / previewWidth;
		int cameraTop = top * deviceHeight / previewHeight;
		int cameraWidth = width * deviceWidth / previewWidth;
		int cameraHeight = height * deviceHeight / previewHeight;

		framingRect = new Rect(cameraLeft, cameraTop, cameraWidth + cameraLeft, cameraHeight + cameraTop);
	}

	/**
	 * 获取系统statusbar高度
	 */
	private int getStatusBarHeight() {
		try {
			// Reads the status_bar_height dimension id from the framework's internal R class by
			// reflection. Any failure prints the stack trace and returns 0, and the framing rect
			// is then not shifted.
			Class c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 开启扫描线动画
	 */
	private void startScanLineAnimation() {
		// Moves the line from the top of its parent down to 90% of the parent's height over 4.5
		// seconds, restarting from the top forever.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		translateAnimation.setDuration(4500);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.RESTART);
		scanLine.setVisibility(View.VISIBLE);
		scanLine.startAnimation(translateAnimation);
	}

	/**
	 * 关闭扫描线动画
	 */
	private void stopScanLineAnimation() {
		scanLine.clearAnimation();
		scanLine.setVisibility(View.GONE);
	}

	/**
	 * 重新开始扫码界面
	 */
	private void restartPreview() {
		// 恢复预览状态
		previewPaused = false;
		// The pause must be cleared first, otherwise initCamera2 would return immediately.
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// Surface already exists; start the camera immediately.
			initCamera2(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
		}

		// When a decode handler already exists, a restart_preview message is posted to it with no
		// delay.
		if (captureHandler != null) {
			restartPreviewAfterDelay(0l);
		}
	}

	/**
	 * 根据闪光灯状态设置图标
	 */
	private void updateTorchIcon() {
		// Called right after openDriver to push torchOn to the freshly opened camera and set the
		// matching icon, since each resume creates a new CameraManager.
		TypedValue value = new TypedValue();
		boolean lightOn = false;
		if (torchOn) {
			getTheme().resolveAttribute(R.attr.sc_capture_torch_on_icon, value, true);
			lightOn = true;
		} else {
			getTheme().resolveAttribute(R.attr.sc_capture_torch_off_icon, value, true);
		}
		cameraManager.setTorch(lightOn);
		torchButton.setImageResource(value.resourceId);
	}

	/**
	 * 打开关闭闪光灯切换
	 */
	private void toggleTorch() {
		TypedValue value = new TypedValue();
		// Flips torchOn and applies it to the camera at once, then shows the icon resolved from
		// the theme for the new state.
		if (torchOn) {
			torchOn = false;
			getTheme().resolveAttribute(R.attr.sc_capture_torch_off_icon, value, true);
			// 关闭闪光灯
			cameraManager.setTorch(false);
		} else {
			torchOn = true;
			getTheme().resolveAttribute(R.attr.sc_capture_torch_on_icon, value, true);
			// 打开闪光灯
			cameraManager.setTorch(true);
		}
		torchButton.setImageResource(value.resourceId);
	}

	/**
	 * Handler scan results
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param bundle
	 *            The extras
	 */
	public void handleDecodeResult(Result rawResult, Bundle bundle) {
		// Entry point for a decoded frame: it beeps, stops the scan line and marks the preview
		// paused before handing the raw result to ResultHandler. initCamera2 then stays blocked
		// until a dialog button calls restartPreview.
		inactivityTimer.onActivity();
		beepManager.playBeep();
		// 扫码成功，停止动画
		stopScanLineAnimation();

		// 正在解析，暂停预览和动画
		if (captureHandler != null) {
			previewPaused = true;
			captureHandler.pauseDecode();
		}

		resultHandler.handleResult(rawResult);
	}

	/**
	 * 显示错误提示框,如结果无效，重试上限等
	 * 
	 * @param message 错误信息
	 */
	public void showErrorDialog(final String message) {
		// 界面正在结束时不再弹框
		if (CaptureActivity.this.isFinishing()) {
			return;
		}
		CustomDialog.CustomDialogBuilder scanAlertDialog = new CustomDialog.CustomDialogBuilder(CaptureActivity.this);
		scanAlertDialog.setMessage(message);
		scanAlertDialog.setCancelable(false);
		scanAlertDialog.setTitle(R.string.sc_common_tip);
		scanAlertDialog.setPositiveButton(R.string.sc_common_confirm, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The error is reported to the registered ScanProcessListener, if there is one,
				// before scanning resumes.
				ScanProcessListener scanProcessListener = ScanCallbackHolder.getInstance().getScanProcessListener();
				if (scanProcessListener != null) {
					scanProcessListener.onScanError(message);
				}
				restartPreview();
			}
		});
		scanAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 禁用返回键
					return true;
				} else {
					return false;
				}
			}
		});
		scanAlertDialog.create().show();
	}

	/**
	 * Returns null between onResume and a successful camera open, and after onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Logger2.error(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Only the first surfaceCreated after a surfaceDestroyed opens the camera.
		if (!hasSurface) {
			hasSurface = true;
			initCamera2(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * 启动相册
	 */
	public void openAlbum() {
		Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		innerIntent.setType("image/*");
		// onActivityResult matches request code 101 to decode the picked image.
		startActivityForResult(innerIntent, 101);
	}

	/**
	 * 处理相册选图的返回结果
	 * 
	 * @param requestCode
	 *            The request code
	 * @param resultCode
	 *            The result code returned by the source activity
	 * @param data
	 *            The photo result Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled pick, is ignored.
		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			return;
		}
		switch (requestCode) {
		case 101:
			decodeImageFromIntent(data);
			break;
		}
	}

	public void restartPreviewAfterDelay(long delayMS) {
		if (captureHandler != null) {
			// The delay is in milliseconds; nothing is sent when no decode handler exists yet.
			captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	/**
	 * 显示URL三方跳转对话框
	 * 
	 * @param orgMsg 需要解析的字符串
	 * @param schemeMsg 解析好的URL
	 */
	public void showUrlDialog(final String orgMsg, final String schemeMsg) {
		if (isFinishing()) {
			return;
		}
		UrlDialog.UrlDialogBuilder alertDialog = new UrlDialog.UrlDialogBuilder(CaptureActivity.this);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.sc_open_url, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The parsed URL is what gets opened, while orgMsg is only displayed through
				// create(orgMsg).
				openUrl(schemeMsg);
			}
		});
		alertDialog.setNegativeButton(R.string.sc_common_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				restartPreview();
			}
		});

		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Disable
					return true;
				} else {
					return false;
				}
			}
		});
		alertDialog.create(orgMsg).show();
	}

	/**
	 * Decode picked image URI.
	 */
	public void decodePickedImage(final String path, final int width, final int height) {
		// After 500 ms this pauses decoding and the scan line the same way handleDecodeResult
		// does, then passes the path and the MediaStore width and height to ResultHandler.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 正在解析，暂停预览和动画
				if (captureHandler != null) {
					previewPaused = true;
					captureHandler.pauseDecode();
				}
				stopScanLineAnimation();
				inactivityTimer.onActivity();
				resultHandler.handleImage(path, width, height);
			}
		}, 500);
	}

	/**
	 * 获取二维码识别区域的大小
	 */
	public Rect getFramingRect() {
		return framingRect;
	}

	/**
	 * 显示扫描结果对话框
	 * 
	 * @param message 扫描结果
	 */
	public void showScanResultDialog(final String message) {
		if (isFinishing()) {
			return;
		}
		Logger2.debug(TAG, "scanMsg:" + message);
		CustomDialog.CustomDialogBuilder scanAlertDialog = new CustomDialog.CustomDialogBuilder(CaptureActivity.this);
		scanAlertDialog.setMessage(message);
		scanAlertDialog.setCancelable(false);
		scanAlertDialog.setTitle(R.string.sc_common_tip);
		scanAlertDialog.setPositiveButton(R.string.sc_common_copy, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copying also resumes scanning, so both buttons restart the preview.
				copyToClipboard(message);
				restartPreview();
			}
		});
		scanAlertDialog.setNegativeButton(R.string.sc_common_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				restartPreview();
			}
		});

		scanAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Disable
					return true;
				} else {
					return false;
				}
			}
		});
		scanAlertDialog.create().show();
	}

	/**
	 * 显示引导登录对话框
	 */
	public void showLoginDialog() {
		if (isFinishing()) {
			return;
		}

		CustomDialog.CustomDialogBuilder scanAlertDialog = new CustomDialog.CustomDialogBuilder(CaptureActivity.this);
		scanAlertDialog.setMessage(getString(R.string.sc_login));
		scanAlertDialog.setCancelable(false);
		scanAlertDialog.setTitle(R.string.sc_common_tip);
		// The dialog has only this button and ignores back, so the user's only choice notifies the
		// listener and ends the scan screen.
		scanAlertDialog.setPositiveButton(R.string.sc_login_open, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ScanProcessListener scanProcessListener = ScanCallbackHolder.getInstance().getScanProcessListener();
				if (scanProcessListener != null) {
					scanProcessListener.onJumpLoginActivity();
				}
				finish();
			}
		});

		scanAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Disable
					return true;
				} else {
					return false;
				}
			}
		});
		scanAlertDialog.create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 权限请求结果处理
		permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		beepManager.prepare();
		inactivityTimer.onResume();

		// A new CameraManager is built on every resume and the old handler reference is dropped,
		// so initCamera2 opens a new driver and creates a new DecodeHandler.
		cameraManager = new CameraManager(getApplication());

		captureHandler = null;

		// Only a return from AR clears the pause. A resume while a result dialog is open keeps the
		// camera closed until the dialog restarts the preview.
		if (arLaunched) {
			arLaunched = false;
			previewPaused = false;
		}

		if (hasSurface) {
			initCamera2(previewView.getHolder());
		} else {
			previewView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The decode handler is quit before the camera driver closes.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();

		// The callback is removed only when no surface exists, so a pending surfaceCreated cannot
		// open the camera while the activity is paused.
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the timer, the result handler and the AR presenter; onPause has already closed
		// the camera.
		inactivityTimer.shutdown();
		resultHandler.release();
		arPresenter.release();
		super.onDestroy();
	}
}
