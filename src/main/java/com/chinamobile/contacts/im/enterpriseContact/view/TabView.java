/*
 * Draws one breadcrumb tab as text on a solid enterprise_color4 background, vertically centered
 * and capped at two lines. An arrow bitmap from setting_level is drawn near its right edge.
 * FlowLayout sets the text, size and colors on it.
 */
package com.chinamobile.contacts.im.enterpriseContact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class TabView extends TextView {
  private Paint paint;
  private int pressedColor;
  private int lineColor;
  private Path path;
  private Bitmap arrowBitmap;

  public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initStyle();
  }

  public TabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TabView(Context context) {
    this(context, null);
  }

  /**
   * The path is stroked and then reset. The arrow is drawn 20 px in from the right edge with its
   * top 12 px above the middle, so a 200×60 tab places it at (180, 18).
   */
  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
      paint.setColor( pressedColor);
    canvas.drawPath(path, paint);
    paint.setColor(lineColor);
    path.reset();
    
    
    arrowBitmap = ((BitmapDrawable) getContext().getResources().
    	    getDrawable(R.drawable.setting_level)).getBitmap();
    		
    canvas.drawBitmap(arrowBitmap, this.getWidth()-20, this.getHeight()/2-12, paint);
  }

  public void setTab(String title) {
    setText(title);
  }

  /**
   * The paint is a 2 px stroke, and the same object draws both the path and the arrow.
   */
  private void initStyle() {
	setGravity(Gravity.CENTER_VERTICAL);
    setMaxLines(2);
	this.pressedColor = getContext().getResources().getColor(R.color.enterprise_color4);
    this.lineColor = getContext().getResources().getColor(R.color.TabLineColor);
    this.setBackgroundColor(pressedColor);
    path = new Path();
    paint = new Paint();
    paint.setStrokeWidth(2F);
    paint.setStyle(Paint.Style.STROKE);
  }

}
