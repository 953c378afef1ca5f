package com.chinamobile.precall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row (or column) of dots under a ViewPager, the current page's dot filled. With snap off the
 * filled dot moves along while a page is dragged.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private float radius;
    private int orientation = LinearLayout.HORIZONTAL;
    private boolean snap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x66ffffff);
        fillPaint.setColor(0xffffffff);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        int along = (int) (n * radius * 2 + Math.max(0, n - 1) * radius + 1);
        int across = (int) (radius * 2 + 1);
        int w = orientation == LinearLayout.HORIZONTAL ? along : across;
        int h = orientation == LinearLayout.HORIZONTAL ? across : along;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        float step = radius * 3;
        float length = n * radius * 2 + (n - 1) * radius;
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        float startAlong = ((horizontal ? getWidth() : getHeight()) - length) / 2 + radius;
        float across = (horizontal ? getHeight() : getWidth()) / 2f;
        for (int i = 0; i < n; i++) {
            float along = startAlong + i * step;
            drawDot(canvas, horizontal, along, across, pagePaint);
        }
        float fillAlong = startAlong + (currentPage + (snap ? 0 : pageOffset)) * step;
        drawDot(canvas, horizontal, fillAlong, across, fillPaint);
    }

    private void drawDot(Canvas canvas, boolean horizontal, float along, float across, Paint paint) {
        if (horizontal) {
            canvas.drawCircle(along, across, radius, paint);
        } else {
            canvas.drawCircle(across, along, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
