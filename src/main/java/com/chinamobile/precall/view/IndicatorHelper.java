/*
 * Wraps a CirclePageIndicator: setViewpager appends it to the pager's parent with full width and
 * an 8dp bottom margin and links it to the pager, while the fill color and radius setters forward
 * values to it.
 */
package com.chinamobile.precall.view;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class IndicatorHelper {

    private CirclePageIndicator mCircleIndicator;
    private Context mContext;

    public IndicatorHelper(Context context) {

        mCircleIndicator = new CirclePageIndicator(context);
        mContext = context;
    }

    public void setViewpager(ViewPager viewpager) {

        // The indicator becomes the last child of the pager's own parent, following the pager in
        // that parent's child order.
        ViewGroup parent = (ViewGroup) viewpager.getParent();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dpToPx(8));
        mCircleIndicator.setLayoutParams(lp);
        parent.addView(mCircleIndicator);
        mCircleIndicator.setViewPager(viewpager);
    }


    public void setFillColor(String color) {

        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for one it cannot parse.
        int fillColor = Color.parseColor(color);
        mCircleIndicator.setFillColor(fillColor);

    }

    public void setDefaultColor(String color) {

        Color.parseColor(color);

    }

    /**
     * 单位 dp
     */
    public void setRadius(int radius) {

        mCircleIndicator.setRadius(dpToPx(radius));
    }


    /**
     * Converts dp to pixels using the display density and truncates; for example 8dp at density
     * 2.0 gives 16px.
     */
    private int dpToPx(int p) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p, mContext.getResources().getDisplayMetrics());
    }


}
