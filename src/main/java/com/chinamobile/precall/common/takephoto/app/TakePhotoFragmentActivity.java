package com.chinamobile.precall.common.takephoto.app;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.chinamobile.precall.common.takephoto.compress.CompressConfig;
import com.chinamobile.precall.common.takephoto.model.TImage;
import com.chinamobile.precall.common.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A screen that can pick a picture from the gallery (getTakePhoto().onPickFromGallery()) and gets
 * it back in takeSuccess as a file; with compression on, a JPEG copy within the limits is made in
 * the cache folder.
 */
public abstract class TakePhotoFragmentActivity extends FragmentActivity implements TakePhoto.TakeResultListener {

    private static final int REQUEST_PICK = 0x7a01;
    private TakePhotoImpl takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl();
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK) {
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                takeCancel();
            } else {
                try {
                    getTakePhoto();
                    takeSuccess(new TResult(new TImage(takePhoto.result(data.getData()))));
                } catch (Exception e) {
                    takeFail(new TResult(null), e.getMessage());
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    private final class TakePhotoImpl implements TakePhoto {

        private CompressConfig compress;

        @Override
        public void onPickFromGallery() {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
            compress = config;
        }

        /** The picked picture's path, or that of its compressed copy. */
        String result(Uri uri) throws Exception {
            String path = pathOf(uri);
            if (compress == null) {
                if (path != null) {
                    return path;
                }
                File copy = new File(getCacheDir(), "takephoto_" + System.currentTimeMillis());
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    FileOutputStream fos = new FileOutputStream(copy);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            fos.write(buf, 0, n);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                return copy.getPath();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            int sample = 1;
            while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > compress.getMaxPixel()) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = decode(uri, opts);
            if (bitmap == null) {
                throw new IllegalArgumentException("不是图片");
            }
            int quality = 90;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > compress.getMaxSize() && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            File file = new File(getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return file.getPath();
        }

        private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws Exception {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, opts);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }

        private String pathOf(Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst() && c.getString(0) != null) {
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
            return null;
        }
    }
}
