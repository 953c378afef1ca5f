package com.evledex.scanlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** Reads a code (QR or bar code, any format zxing knows) from a picture. */
public class QrCodeUtil {

    /** The code in the picture file path, decoded at most about reqWidth x reqHeight; null if none. */
    public static Result analyzeMultiCodeFromAlbum(String path, int reqWidth, int reqHeight) {
        int[] size = BitmapUtil.getImageSize(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = reqWidth > 0 && reqHeight > 0
                ? Math.max(1, BitmapUtil.calculateInSampleSize(size[0], size[1], reqWidth, reqHeight)) : 1;
        Bitmap bitmap = BitmapUtil.decodeBitmap(path, opts);
        if (bitmap == null) {
            return null;
        }
        try {
            return analyzeMultiCode(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /** The code in bitmap, or null when it holds none. */
    public static Result analyzeMultiCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
