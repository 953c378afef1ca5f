package com.velroto.superyellowpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evledex.scanlib.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * H5页面 scanBarCode 打开的扫码界面：相机预览逐帧识别二维码或条码，识别出的文字以 "result"
 * 返回给调用的页面（RESULT_OK）；打不开相机时以 RESULT_CANCELED 结束。
 */
public class QRCodeCaptureActivity extends Activity implements SurfaceHolder.Callback {
	private static final int MSG_FRAME = 1;
	private CameraManager cameraManager;
	private HandlerThread decodeThread;
	private Handler decoder;
	private final Handler main = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Intent data = new Intent();
				data.putExtra("result", ((Result) msg.obj).getText());
				setResult(RESULT_OK, data);
				finish();
			} else if (cameraManager != null) {
				cameraManager.requestPreviewFrame(decoder, MSG_FRAME);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		cameraManager = new CameraManager(getApplicationContext());
		decodeThread = new HandlerThread("velroto-scan");
		decodeThread.start();
		final MultiFormatReader reader = new MultiFormatReader();
		decoder = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Result result = null;
				try {
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
							(byte[]) msg.obj, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false))));
				} catch (ReaderException e) {
					// no code in this frame
				} finally {
					reader.reset();
				}
				main.obtainMessage(0, result).sendToTarget();
			}
		};
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(decoder, MSG_FRAME);
		} catch (IOException | RuntimeException e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}
}
