package com.chinamobile.contacts.im.mms2.view.timePickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 定时短信的滚轮：选择列表，中间选中的一行上下各画一条线。 */
public class AspWheelView extends AspTosGallery {

    private final Paint linePaint = new Paint();

    public AspWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#FF2DB7F5"));
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int half = first.getHeight() / 2;
        int center = getHeight() / 2;
        canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
    }
}
