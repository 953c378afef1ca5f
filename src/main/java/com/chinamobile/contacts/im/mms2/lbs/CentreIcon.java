/*
 * Draws the fixed pin bitmap over the map and publishes its drawn top-left position in the static
 * w and h, which BMapActivity converts to a map point on each touch.
 */
package com.chinamobile.contacts.im.mms2.lbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

public class CentreIcon extends View{

    private Context mContext;
    /**
     * These statics are shared by every instance, so the most recently created and drawn pin wins.
     */
    public static Bitmap mBitmap; 
    public static int w = 0;
    public static int h = 0;

    public CentreIcon(Context context) {
        super(context);
        mContext = context;
        mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_geo);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 50dp offset so the icon sits over the map's visual centre
        int h2 = ApplicationUtils.dip2px(mContext, 50);
        w = getWidth() / 2 - mBitmap.getWidth()/2;
        // The pin sits just below mid-height: with a height of 1000 px, a 50dp offset of 100 px
        // and a 60 px bitmap, h = (100 + 1000) / 2 - 30 = 520.
        h = (h2 + getHeight()) / 2 - mBitmap.getHeight()/2;
        canvas.drawBitmap(mBitmap, w, h, null);
    }
}
