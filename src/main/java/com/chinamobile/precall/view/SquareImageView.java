/*
 * Image view that always measures as a square one third of the screen width less 4dp.
 */
package com.chinamobile.precall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chinamobile.precall.utils.DisplayUtils;

public class SquareImageView extends ImageView {

    Context mContext;
    int mWidth;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Computed once at construction; e.g. a 1080 px screen where dip2px gives 12 px for 4dp
        // yields (1080 − 12) / 3 = 356 px, with integer division dropping any remainder.
        int width = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 4))/3;
        mWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always square: a third of the screen width less 4dp, whatever the parent asks for.
        setMeasuredDimension(mWidth,mWidth);
    }

}
