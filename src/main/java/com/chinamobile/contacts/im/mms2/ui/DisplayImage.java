/*
 * Shows one image full screen from either a file path or a content URI, with zoom, drag, save and
 * back controls. loadImage chooses the source: a "File" extra decodes that path, otherwise the
 * intent data URI is decoded and its name read from the provider. The fromFile flag then decides
 * how saveImage writes into the Icloud folder on external storage: a plain file copy, or streaming
 * the URI and asking the media scanner to index the result. Tapping outside the image closes the
 * viewer, dragging the image moves it, and the button row is hidden in landscape.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.ui.ScrollZoomImageView;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class DisplayImage extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ScrollZoomImageView imageView;
    private LinearLayout smallButton;
    private LinearLayout bigButton;
    private LinearLayout saveButton;
    private LinearLayout backButton;
    private RelativeLayout displayLayout;
    /**
     * Name of the saved copy: the URI row's "cl" column, or a millisecond timestamp with ".jpg" in
     * file mode.
     */
    private String fileName;
    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * Selects copyFile (true) or saveUriToFile (false) in saveImage.
     */
    private boolean fromFile;
    private String filePath;
    private LinearLayout buttonLayout;
    /**
     * Ends with a slash so fileName can be appended directly to form the target path.
     */
    private final String saveDir = Environment.getExternalStorageDirectory() + "/Icloud/";
    /**
     * Per-instance soft cache used by decodeUri; it starts empty, so the first call always
     * decodes.
     */
    private SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(null);

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.displayimage);

        initViews();
        loadImage();
        bindListeners();
    }

    private void loadImage() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A missing or empty "File" extra switches to URI mode using the intent's data.
        String file = getIntent().getStringExtra("File");
        if (TextUtils.isEmpty(file)) {
            imageUri = getIntent().getData();
            bitmap = decodeUri(imageUri);
            // Reads the first row of the URI's provider for the file name; with no row, fileName
            // is left unset.
            Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                fileName = cursor.getString(cursor.getColumnIndex("cl"));
            }
            cursor.close();
            fromFile = false;
        } else {
            bitmap = BitmapFactory.decodeFile(file);
            // A timestamp name gives each save in file mode a new target, so the copy never hits
            // an existing file.
            fileName = System.currentTimeMillis() + ".jpg";
            fromFile = true;
            filePath = file;
        }
        saveButton.setVisibility(View.VISIBLE);

        // Decoding returns null on a missing source or out of memory; the view is then left
        // without an image.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }

    }

    private void bindListeners() {
        smallButton.setOnClickListener(this);
        bigButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        imageView.setOnTouchListener(dragListener);
        displayLayout.setOnTouchListener(this);
        backButton.setOnClickListener(this);
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns 0 after copying the source to desFile in chunks, and 1 when the source is missing or
     * any exception occurs.
     */
    public int copyFile(String source, String desFile) {
        int result = 1;
        try {
            if (!new File(source).exists()) {
                return result;
            }
            InputStream inStream = new FileInputStream(source); // Read files
            FileOutputStream fs = new FileOutputStream(desFile);
            byte[] buffer = new byte[1444];
            int byteread = 0; // Number of bytes read files
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            return 0;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns 0 when desFile already exists (it is not overwritten) or after a full write, and 1
     * on IOException or out of memory. The whole stream is buffered in memory before the file is
     * created.
     */
    private int saveUriToFile(String desFile) {
        int result = 1;
        InputStream inputStream = null;
        try {
            // mkdir creates only the last folder level; failure is not checked here.
            new File(saveDir).mkdir();
            File file = new File(desFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (file.exists()) {
                return 0;
            }
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                byte[] buffer = new byte[256];
                int read = inputStream.read(buffer);
                while (read >= 0) {
                    baos.write(buffer, 0, read);
                    read = inputStream.read(buffer);
                }
                LogUtils2.debug("DisplayImage", "the file size is " + baos.toByteArray().length);
                file.createNewFile();
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(baos.toByteArray());
                stream.close();
                inputStream.close();
                Uri resultUri = Uri.fromFile(file);
                // Asks the media scanner to index the new file so galleries can see it.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                return 0;
            } catch (IOException e) {

                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            result = 1;
            LogUtils2.error("DisplayImage", "OOM");
        } finally {
            // Closes the input on every path, including after the normal close in the success
            // branch.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    LogUtils2.errorWithCause("DisplayImage", ex.getMessage(), ex);
                }
            }
        }

        return result;
    }

    private void saveImage() {
        String result = null;
        // Saving needs mounted external storage; otherwise a toast explains and nothing is
        // written.
        if (!isSdCardMounted()) {
            BaseToast
                    .makeText(DisplayImage.this, "检测不到SD卡，无法保存。", 0)
                    .show();
            return;
        }

        result = saveDir + fileName;
        if ((fromFile ? copyFile(filePath, result) : saveUriToFile(result)) == 0) {
            BaseToast.makeText(DisplayImage.this, "图片已保存至" + saveDir, 0).show();
        } else {
            BaseToast.makeText(DisplayImage.this, "附件保存失败", 0)
                    .show();
        }
    }

    /**
     * Moves the image view by finger movement. Raw screen coordinates are used so the reference
     * does not shift as the view moves: down at (100,200) then move to (130,190) shifts it by dx
     * 30, dy -10. It returns true to consume every event.
     */
    private View.OnTouchListener dragListener = new View.OnTouchListener() {
        int lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    v.layout(v.getLeft() + dx, v.getTop() + dy,
                            v.getRight() + dx, v.getBottom() + dy);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void initViews() {
        getWindow().setBackgroundDrawableResource(
                android.R.drawable.screen_background_dark_transparent);
        imageView = (ScrollZoomImageView) findViewById(R.id.image);
        imageView.setLongClickable(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
        smallButton = (LinearLayout) findViewById(R.id.small_btn);
        bigButton = (LinearLayout) findViewById(R.id.big_btn);
        saveButton= (LinearLayout) findViewById(R.id.save_btn);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        backButton = (LinearLayout) findViewById(R.id.display_back);
        // Sets the initial button visibility for the current orientation.
        updateButtonLayout();
    }

    protected void onDestroy() {
        if(bitmap != null){
        	// The view drops the bitmap before it is recycled, so it never draws a recycled
        	// bitmap.
        	imageView.setImageBitmap(null);
        	bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after finish so each exit, from any path, uses the slide animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // Any known key shows the zoom buttons and, in URI mode, the save button; true is returned
        // for every key.
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            smallButton.setVisibility(View.VISIBLE);
            bigButton.setVisibility(View.VISIBLE);
            if (!fromFile)
                saveButton.setVisibility(View.VISIBLE);
        }

        return true;
    }

    private void zoomIn() {
        // The small button calls this and the big button calls zoomOut; the two differ only in the
        // second argument to setScale.
        imageView.setScale(0.125f, 1);
    }

    private void zoomOut() {
        imageView.setScale(0.125f, 0);
    }

    /**
     * Returns the cached bitmap while it is still softly reachable; otherwise decodes and caches
     * it. An out-of-memory error yields null.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap bm = bitmapRef.get();
        if (bm == null) {
            try {
                bm = decodeStream(selectedImage);
                if (bm != null) {
                    bitmapRef = new SoftReference<Bitmap>(bm);
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return bm;
    }

    /**
     * Decodes at full size with no sampling, returning null if the URI cannot be opened or memory
     * runs out; the stream is closed in finally.
     */
    private Bitmap decodeStream(Uri selectedImage) {
        InputStream myInput = null;
        try {
            myInput = getContentResolver().openInputStream(selectedImage);
            return BitmapFactory.decodeStream(myInput);
        } catch (FileNotFoundException e) {
            LogUtils2.errorWithCause("DisplayImage", e.getMessage(), e);
            return null;
        } catch (OutOfMemoryError e) {
            LogUtils2.error("DisplayImage", "OOM ERROR");
            return null;
        } finally {
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException ex) {
                    LogUtils2.errorWithCause("DisplayImage", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Handles touches on the surrounding layout: a one-finger press outside the image bounds
     * closes the viewer. With the image spanning x 100 to 500, a tap at x 50 finishes, while a tap
     * at x 200 returns false to leave the press unconsumed here. Every other event returns true.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        // Masking drops the pointer index bits, so a second finger arrives as ACTION_POINTER_DOWN
        // rather than ACTION_DOWN.
        final int actionCode = action & MotionEvent.ACTION_MASK;
        int pointCount = ev.getPointerCount();
        if (actionCode == MotionEvent.ACTION_DOWN && pointCount == 1) {
            if (ev.getX() < imageView.getLeft()
                    || ev.getX() > imageView.getRight()
                    || ev.getY() < imageView.getTop()
                    || ev.getY() > imageView.getBottom()) {
                finish();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.big_btn:
                zoomOut();
                break;
            case R.id.display_back:
                finish();
                break;
            case R.id.save_btn:
                saveImage();
                break;
            case R.id.small_btn:
                zoomIn();
                break;
        }
    }

    private void updateButtonLayout() {
        Configuration config = getResources().getConfiguration();

        // Landscape hides the whole button row; any other orientation shows it.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates the button row when the system hands this activity a configuration change.
        updateButtonLayout();
    }


}
