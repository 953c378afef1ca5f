/*
 * Draws the floating call bubble: a background bitmap scaled into a fixed square, with the name
 * and number in white text on top. The size comes from the view's own fields rather than the
 * measure specs. The text sits at fixed dp offsets, so long text is neither wrapped nor shrunk.
 */
package com.chinamobile.contacts.im.multicall.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.multicall.api.DensityUtil;

/**
 * 多方通话悬浮窗口
 */
public class FloatingCallView extends View {
    /**
     * Placeholder defaults; the constructor sets width to 180 dp in pixels and height to the same
     * value, making the view square.
     */
    public int width = 180;
    public int height = 180;
    private Paint paint;
    private Bitmap bitmap;
    private BitmapDrawable bg;
    private Rect dstRect;
    private Rect srcRect;
    private int bitmapWidth;
    private int bitmapHeight;
    private String name;
    private String number;

    public FloatingCallView(Context context, String p_name, String p_number) {
        super(context);
        this.context = context;
        paint = new Paint();
        // The drawable must be a BitmapDrawable, or this cast throws.
        bg = (BitmapDrawable) getResources().getDrawable(R.drawable.multcall_floatingbg);
        bitmap = bg.getBitmap();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        width = DensityUtil.dpToPx(context, 180);

        height = width;
        name = p_name;
        number = p_number;
    }

    private Context context;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the specs passed in and always reports width by height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // 源图片大小
        srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // 目标区域
        dstRect = new Rect(0, 0, height, width);
        // The rects are rebuilt on every draw, scaling the whole bitmap into the view's square.
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        // 文字大小
        float nameSize = DensityUtil.dpToPx(context, 32);
        paint.setTextSize(nameSize);
        // 文字颜色
        int nameColorInt = Color.parseColor("#ffffff");
        paint.setColor(nameColorInt);

        if (!TextUtils.isEmpty(name)) {
            // Both lines start 21 dp from the left, with baselines 78 dp and 132 dp from the top.
            float xName = DensityUtil.dpToPx(context, 21);
            float yName = DensityUtil.dpToPx(context, 78);
            canvas.drawText(name, xName, yName, paint);
        }
        if (!TextUtils.isEmpty(number)) {
            float xNum = DensityUtil.dpToPx(context, 21);
            float yNum = DensityUtil.dpToPx(context, 132);
            canvas.drawText(number, xNum, yNum, paint);
        }
    }

}
