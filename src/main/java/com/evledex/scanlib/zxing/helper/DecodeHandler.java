package com.evledex.scanlib.zxing.helper;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evledex.scanlib.R;
import com.evledex.scanlib.zxing.activity.CaptureActivity;
import com.evledex.scanlib.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan: starts the preview, decodes preview frames on a worker thread (only the part in
 * the screen's framing rectangle), and hands a found code to the screen on the main thread; a
 * frame without a code asks for the next one. decodeFormats: 0x100 bar codes, 0x200 QR codes.
 */
public final class DecodeHandler extends Handler {
    public static final int FORMATS_1D = 0x100;
    public static final int FORMATS_QR = 0x200;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decoder;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean paused;
    private boolean quit;

    public DecodeHandler(CaptureActivity activity, CameraManager cameraManager, int decodeFormats) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        reader.setHints(hints(decodeFormats));
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decoder = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        cameraManager.startPreview();
        requestFrame();
    }

    private static Map<DecodeHintType, Object> hints(int decodeFormats) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if ((decodeFormats & FORMATS_QR) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if ((decodeFormats & FORMATS_1D) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    private void requestFrame() {
        if (!paused && !quit) {
            cameraManager.requestPreviewFrame(decoder, R.id.decode);
        }
    }

    /** Runs on the worker thread; the frame is in landscape, the framing rectangle in portrait. */
    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;
        Rect rect = activity.getFramingRect();
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = rect == null || rect.width() <= 0 || rect.right > portraitWidth
                    || rect.bottom > portraitHeight
                    ? new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight, 0, 0, portraitWidth, portraitHeight, false)
                    : new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight, rect.left, rect.top,
                            rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } catch (IllegalArgumentException e) {
            // frame and rectangle do not fit
        } finally {
            reader.reset();
        }
        obtainMessage(result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (quit) {
            return;
        }
        if (msg.what == R.id.decode_succeeded) {
            activity.handleDecodeResult((Result) msg.obj, new Bundle());
        } else if (msg.what == R.id.decode_failed) {
            requestFrame();
        } else if (msg.what == R.id.restart_preview) {
            paused = false;
            cameraManager.startPreview();
            requestFrame();
        }
    }

    /** Stops decoding frames until the preview restarts (restart_preview). */
    public void pauseDecode() {
        paused = true;
    }

    public void quit() {
        quit = true;
        cameraManager.stopPreview();
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
