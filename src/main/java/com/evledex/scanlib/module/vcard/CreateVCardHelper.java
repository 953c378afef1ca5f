/*
 * Turns a laid-out card view into a PNG image and shares it. shareCardView draws the view into a
 * bitmap and first offers it to the CreateVCardListener held by ScanCallbackHolder. Only when no
 * listener is set, or the listener returns false, does it fall back to shareBitmap. shareBitmap
 * writes the PNG under the external cache and opens a system chooser with ACTION_SEND.
 */
package com.evledex.scanlib.module.vcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.evledex.scanlib.R;
import com.evledex.scanlib.interfaces.listener.CreateVCardListener;
import com.evledex.scanlib.provider.ScanFileProvider;
import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;

public class CreateVCardHelper {
    private CreateVCardActivity activity;

    CreateVCardHelper(CreateVCardActivity activity) {
        this.activity = activity;
    }

    /**
     * Writes the bitmap at full PNG quality to <external cache>/RichScan/imageCache/<millis>.png,
     * creating the folder when needed and deleting any file of the same name first. The bitmap is
     * recycled whether or not writing succeeds, so the caller must not draw it again. The returned
     * File is never null but may not exist after a failure, which is why shareBitmap checks
     * exists().
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        Logger2.info("CreateVCardHelper", "saveBitmapToFile is called");
        File file = null;

        String path = activity.getExternalCacheDir() + File.separator + "RichScan/imageCache";
        File outputFile = new File(path);
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }

        String createTime = System.currentTimeMillis() + ".png";
        file = new File(outputFile, createTime);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            bitmap.recycle();
        }

        // The size is logged in whole kilobytes by integer division, so a 2500-byte file logs as
        // 2kb.
        Logger2.info("CreateVCardHelper", file.exists() ? "save bitmap to file is success,\n fileName:" + createTime + ",size: " + file.length() / 1024 + "kb" : "saveBitmapToFile is failed");
        return file;
    }

    private void shareBitmap(Bitmap bitmap) {
        Logger2.info("CreateVCardHelper", "dealSystemShare is called");
        File bitmapFile = saveBitmapToFile(bitmap);
        if (bitmapFile == null || !bitmapFile.exists() || !bitmapFile.isFile()) {
            return;
        }
        try {
            Intent shareIntent = new Intent();
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = ScanFileProvider.getUriForFile(activity.getApplicationContext(),
                        ScanFileProvider.getProviderAuthority(activity.getApplicationInfo().packageName),
                        bitmapFile);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(bitmapFile);
            }

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.sc_share_vcard_title)));
        } catch (Exception e) {
            Logger2.info("CreateVCardHelper", e.getMessage());
        }
    }

    public void shareCardView(View view) {
        Logger2.info("CreateVCardHelper", "onShare is called");
        if (null == view) {
            return;
        }

        Logger2.info("CreateVCardHelper", "starting generate vcard image bitmap");
        Bitmap bitmap = renderViewToBitmap(view);
        if (bitmap == null) {
            Logger2.info("CreateVCardHelper", "generate vcard image bitmap is failed");
            return;
        } else {
            Logger2.info("CreateVCardHelper", "generate vcard image bitmap is success");
        }

        // The listener gets first claim on the bitmap. If it returns true, the host app has
        // handled the share, and the bitmap is neither saved nor recycled here.
        CreateVCardListener listener = ScanCallbackHolder.getInstance().getVCardListener();
        if (!(listener != null && listener.onShareMenuClick(activity, bitmap))) {
            shareBitmap(bitmap);
        } else {
            Logger2.info("CreateVCardHelper", "app is deal share menu click event");
        }
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap at 4 bytes per pixel;
     * for example, a 1080x600 view takes about 2.5 MB. The view must already be laid out, because
     * createBitmap throws IllegalArgumentException for a zero width or height.
     */
    public Bitmap renderViewToBitmap(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

}
