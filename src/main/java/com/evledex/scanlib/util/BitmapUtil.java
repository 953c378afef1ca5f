/*
 * Bitmap helpers for image files: reading dimensions without decoding pixels, choosing a sample
 * size for downscaling, and decoding a file. All BitmapFactory calls are routed through
 * NBSBitmapFactoryInstrumentation wrappers.
 */
package com.evledex.scanlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;

@NBSInstrumented
public class BitmapUtil {

    public static int[] getImageSize(String xPath) {
        final BitmapFactory.Options tBfo = new BitmapFactory.Options();
        // Only bounds are decoded, so no pixel memory is allocated; when decoding fails,
        // BitmapFactory reports -1 in outWidth and outHeight.
        tBfo.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(xPath, tBfo);

        return new int[]{tBfo.outWidth, tBfo.outHeight};

    }

    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {

        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            // Taking the smaller ratio keeps the result no smaller than the request along at least
            // one side. Example: 4000x3000 to 1000x1000 gives min(4, 3) = 3.
            inSampleSize = Math.min(Math.round((float) width / reqWidth), Math.round((float) height / reqHeight));
        }

        return inSampleSize;
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options opts) {

        Logger2.info("createBitmap is called");
        Bitmap bm = null;
        try {
            bm = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
            // When decoding from the path returns null, the file is read into memory and decoded
            // from the byte array as a second attempt. Any exception in either attempt is logged
            // and leaves the result null.
            if (bm == null) {
                Logger2.warn("decodeFile,bitmap is null");
                Logger2.info("decodeByteArray start");
                File file = new File(path);
                byte[] temp = new byte[(int) (file.length() + 1)];
                FileInputStream fs = new FileInputStream(path);
                fs.read(temp);

                fs.close();
                bm = NBSBitmapFactoryInstrumentation.decodeByteArray(temp, 0, temp.length, opts);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        if (bm == null) {
            Logger2.warn("createBitmap is failed");
        }
        return bm;
    }


}
