/*
 * Shows a call description as a set of absolutely positioned overlay windows, one window per
 * element, built from two JSON documents. showCallView clears the previous windows and adjusts the
 * window type when the screen is locked. After a delay it builds a FocusedTextView or
 * ShapeImageView for each element of the layout JSON and fills it with the value stored under the
 * same key in the value JSON. Every view goes through addView, which records it so removeAllViews
 * can later detach it. One WindowManager.LayoutParams object is shared and rewritten for each
 * element, so its fields carry over from one element to the next unless they are overwritten.
 */
package com.chinamobile.callview.cache;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.callinfo.model.ErrorInfo;
import com.chinamobile.callinfo.model.ImageElementInfo;
import com.chinamobile.callinfo.model.PrecallData;
import com.chinamobile.callinfo.model.TextElementInfo;
import com.chinamobile.callview.util.ContactPhotoLoader;
import com.chinamobile.callview.util.JsonBeanMapper;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingingCallView {

    private LinearLayout container;
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private Context context;

    /**
     * Views currently added to the window manager through addView; removeAllViews walks this list
     * and then empties it.
     */
    private List<View> attachedViews = new ArrayList<>();

    /**
     * Created once by getInstance; the Context passed on that first call is kept for the life of
     * the process, and contexts passed on later calls are ignored.
     */
    private static RingingCallView instance;

    private RingingCallView(Context context) {
        this.context = context;
        initWindow();
    }

    /**
     * Synchronized so that two threads making the first call cannot both construct an instance.
     */
    public static synchronized RingingCallView getInstance(Context context) {
        if (instance == null) {
            instance = new RingingCallView(context);
        }
        return instance;
    }

    /**
     * Sets the defaults of the shared layoutParams: a toast-type window with wrap-content size and
     * LEFT|TOP gravity, so x and y act as pixel offsets from the top-left corner.
     */
    private void initWindow() {
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerPara =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerPara);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it;
        // LAYOUT_IN_SCREEN places the window relative to the whole screen.
        layoutParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_TOUCH_MODAL |
                LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
    }

    /**
     * The view is recorded before it is attached, and the caller's params go straight to the
     * window manager.
     */
    public void addView(View view, WindowManager.LayoutParams params) {
        attachedViews.add(view);
        windowManager.addView(view, params);
    }

    /**
     * Detaches every recorded view and clears the list; when nothing is recorded it does nothing.
     * Views added to windowManager by other means are not touched.
     */
    public void removeAllViews() {
        if (!attachedViews.isEmpty()) {
            for (View view : attachedViews) {
                windowManager.removeView(view);
            }
            attachedViews.clear();
        }
    }

    /**
     * Chooses the overlay window type. On KitKat and later it returns TYPE_SYSTEM_ERROR while the
     * keyguard restricts input and TYPE_TOAST otherwise; on older releases it returns TYPE_PHONE.
     */
    private int getWindowType() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KeyguardManager keyguardManager = (KeyguardManager) context.
                    getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                result = LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                result = LayoutParams.TYPE_TOAST;
            }
        } else {
            result = LayoutParams.TYPE_PHONE;
        }
        return result;
    }

    /**
     * Removes the previous overlay, then schedules the build of the new one.
     * errorInfo.getMessage() must be a JSON object whose keys name the elements and whose values
     * describe them; precallData.getJson() holds the text or image path under the same keys.
     * errorInfo.getCode() is the delay in seconds, so a code of 3 posts the build 3000 ms later.
     */
    public void showCallView(final ErrorInfo errorInfo, final PrecallData precallData) {
        removeAllViews();
        KeyguardManager keyguardManager = (KeyguardManager) context.
                getSystemService(Context.KEYGUARD_SERVICE);
        // On the lock screen the type and flags are overwritten. Because layoutParams is shared
        // and never restored, these values stay in place for later calls, even after the screen is
        // unlocked.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            layoutParams.type = getWindowType();
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                layoutParams.flags = LayoutParams.FLAG_LOCAL_FOCUS_MODE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
        }
        // The Handler binds to the calling thread's Looper, so this method must be called from a
        // thread that has one; the posted task then creates the views on that same thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A single try wraps the whole loop. A malformed number, a missing coordinate or
                // textInfo object, or a bad color ends the remaining elements, while windows
                // already added stay on screen.
                try {
                    String jsonStr = precallData.getJson();
                    JSONObject errorInfoMap = NBSJSONObjectInstrumentation.init(errorInfo.getMessage());
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
                    // Elements are added in the order the keys come from the JSONObject iterator.
                    Iterator<String> iterator = errorInfoMap.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        JSONObject object = errorInfoMap.optJSONObject(key);
                        //先清空高宽
                        layoutParams.height = LayoutParams.WRAP_CONTENT;
                        layoutParams.width =  LayoutParams.WRAP_CONTENT;
                        // Keys whose value is not a JSON object are skipped.
                        if (object != null) {
                            String type = object.optString("type", "");
                            JSONObject coordinate = object.optJSONObject("coordinate");
                            String x = coordinate.optString("x", "0");
                            String y = coordinate.optString("y", "0");
                            // Coordinates arrive as strings and are parsed with Integer.valueOf; a
                            // value such as "12.5" throws and ends the loop through the catch
                            // below.
                            layoutParams.x = Integer.valueOf(x);
                            layoutParams.y = Integer.valueOf(y);
                            // Width defaults to "0" when absent. It is used both as the window
                            // width and as the TextView width.
                            String width = object.optString("width", "0");
                            int weightInt =Integer.valueOf(width);
                            layoutParams.width = weightInt;
                            // Overflow defaults to "1", which applyEllipsize turns into a marquee.
                            String overflow = object.optString("overflow", "1");
                            if (TextUtils.equals(type, "text")) {
                                JSONObject textInofObj = object.optJSONObject("textInfo");
                                TextElementInfo textElementInfo = new TextElementInfo();
                                // The textInfo object is serialised back to a string and copied
                                // into the bean by JsonBeanMapper. If textInfo is absent,
                                // textInofObj is null, the toString call throws, and the loop
                                // ends.
                                JsonBeanMapper.fillObjectFromJson(textElementInfo, textInofObj instanceof JSONObject? NBSJSONObjectInstrumentation.toString(textInofObj):textInofObj.toString());
                                if (textElementInfo != null) {
                                    FocusedTextView textView = new FocusedTextView(context);
                                    applyTextColor(textView, textElementInfo);
                                    if (!TextUtils.isEmpty(textElementInfo.getFontSize())) {
                                        // Font size is given in raw pixels, not scaled units, and
                                        // must be an integer string.
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.valueOf(textElementInfo.getFontSize()));
                                    }
                                    textView.setWidth(weightInt);
                                    Log.e("RingingCallView", "key:" + key + "  x: " + x + "  y: " + y + "  宽度"+weightInt);
                                    // Single-line mode is what lets the marquee or end ellipsis
                                    // apply to the text.
                                    textView.setSingleLine(true);
                                    applyGravity(textView, textElementInfo);
                                    // The displayed text comes from the value JSON under the same
                                    // key; optString gives an empty string when the key is absent.
                                    String value = jsonObject.optString(key);
                                    //设置字体
                                    if (TextUtils.equals(textElementInfo.getFontFamily(), "sans_serif")) {
                                        textView.setTypeface(Typeface.SANS_SERIF);
                                    } else if (TextUtils.equals(textElementInfo.getFontFamily(), "serif")) {
                                        textView.setTypeface(Typeface.SERIF);
                                    } else if (TextUtils.equals(textElementInfo.getFontFamily(), "monospace")) {
                                        textView.setTypeface(Typeface.MONOSPACE);
                                    } else {
                                        textView.setTypeface(Typeface.DEFAULT);
                                    }
                                    // setFlags replaces the paint's whole flag set, so bold and
                                    // underline exclude each other and any other paint flags are
                                    // dropped.
                                    if (TextUtils.equals(textElementInfo.getFontStyle(), "bold")) {
                                        textView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                    } else if (TextUtils.equals(textElementInfo.getFontStyle(), "underline")) {
                                        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    }
                                    // Italic applies only when fontStyle is exactly "italic", so
                                    // it never combines with bold or underline. It is built as an
                                    // italic variant of the typeface chosen above.
                                    if (TextUtils.equals(textElementInfo.getFontStyle(), "italic")) {
                                        Typeface tf = Typeface.create(textView.getTypeface(), Typeface.ITALIC);
                                        textView.setTypeface(tf);
                                    }
                                    textView.setText(value);
                                    // Ellipsize and focus are applied after the text is set.
                                    applyEllipsize(textView, overflow);
                                    // Alpha is a percentage string, so "80" gives 0.8. When it is
                                    // absent, the alpha left by the previous element stays in the
                                    // shared params.
                                    if (!TextUtils.isEmpty(textElementInfo.getAlpha())) {
                                        float floatAlpha = Float.valueOf(textElementInfo.getAlpha());
                                        layoutParams.alpha = floatAlpha / 100;
                                    }
                                    addView(textView, layoutParams);
                                }
                            } else if (TextUtils.equals(type, "image")) {
                                // Images always start fully opaque, undoing any alpha left behind
                                // by a text element.
                                layoutParams.alpha = 1.0f;
                                ShapeImageView shapeImageView = new ShapeImageView(context);
                                JSONObject imageInfoObj = object.optJSONObject("imageInfo");
                                if (imageInfoObj != null) {
                                    ImageElementInfo imageElementInfo = new ImageElementInfo();
                                    JsonBeanMapper.fillObjectFromJson(imageElementInfo, imageInfoObj instanceof JSONObject? NBSJSONObjectInstrumentation.toString(imageInfoObj):imageInfoObj.toString());
                                    String imagePath = jsonObject.optString(key);
                                    // With an empty image path the view is still added at the size
                                    // computed below, but without a bitmap.
                                    if (!TextUtils.isEmpty(imagePath)) {
                                        Bitmap bitmap = ContactPhotoLoader
                                                .decodeBitmap(imagePath);
                                        // Shape codes are "c" for circle, "s" for rectangle and
                                        // "t" for triangle through setShape(5, 3). Any other code
                                        // keeps ShapeImageView's default rectangle and scale type.
                                        if (TextUtils.equals(imageElementInfo.getShape(),
                                                "c")) {
                                            shapeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // 圆形
                                            shapeImageView.setShapeType(1);
                                        } else if (TextUtils.equals(
                                                imageElementInfo.getShape(), "s")) {
                                            shapeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // 矩形
                                            shapeImageView.setShapeType(2);
                                        } else if (TextUtils.equals(
                                                imageElementInfo.getShape(), "t")) {
                                            shapeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // 正三角形
                                            shapeImageView.setShape(5, 3);
                                        }
                                        // If decodeBitmap yields null, no image is set and
                                        // ShapeImageView draws nothing.
                                        if (bitmap != null) {
                                            shapeImageView.setImageBitmap(bitmap);
                                        }
                                    }
                                    // An empty width or height becomes 0, and these values replace
                                    // the element width set above. Height is set only on this
                                    // branch, so text windows always keep a wrap-content height.
                                    String width2 = imageElementInfo.getWidth();
                                    String height = imageElementInfo.getHeight();
                                    int inteWidth = TextUtils.isEmpty(width2) ? 0
                                            : Integer.valueOf(width2);
                                    int inteHeight = TextUtils.isEmpty(height) ? 0
                                            : Integer.valueOf(height);
                                    layoutParams.width = inteWidth;
                                    layoutParams.height = inteHeight;
                                    addView(shapeImageView, layoutParams);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, errorInfo.getCode() * 1000);

    }

    /**
     * "1" selects a marquee, "2" an end ellipsis, and any other value leaves the TextView default.
     * Selection and focus are set in every case, because the marquee scrolls only while the view
     * is selected or focused, which FocusedTextView always reports.
     */
    private void applyEllipsize(TextView textView, String overflow) {
        if (textView != null) {
            if (TextUtils.equals("1", overflow)) {
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else if (TextUtils.equals("2", overflow)) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            textView.setSelected(true);
            textView.setFocusable(true);
            textView.requestFocus();
            textView.setFocusableInTouchMode(true);
        }
    }

    /**
     * A missing or unrecognised align value centres the text both ways; "left" and "right" set
     * only horizontal gravity.
     */
    private void applyGravity(TextView textview, TextElementInfo textElementInfo) {

        if (TextUtils.isEmpty(textElementInfo.getAlign())) {
            textview.setGravity(Gravity.CENTER);
        } else {
            if (TextUtils.equals("left", textElementInfo.getAlign())) {
                textview.setGravity(Gravity.LEFT);
            } else if (TextUtils.equals("right", textElementInfo.getAlign())) {
                textview.setGravity(Gravity.RIGHT);
            } else {
                textview.setGravity(Gravity.CENTER);
            }
        }

    }

    /**
     * A color string without '#' gets one prepended, so "FF0000" becomes "#FF0000"; an empty
     * string means black. Color.parseColor throws on anything else, and the caller's catch handles
     * it.
     */
    private void applyTextColor(TextView textView, TextElementInfo textElementInfo) {
        if (TextUtils.isEmpty(textElementInfo.getColor())) {
            textView.setTextColor(Color.parseColor("#000000"));
        } else {
            if (textElementInfo.getColor().contains("#")) {
                textView.setTextColor(Color.parseColor(textElementInfo
                        .getColor()));
            } else {
                textView
                        .setTextColor(Color.parseColor("#" + textElementInfo.getColor()));
            }
        }
    }
}
