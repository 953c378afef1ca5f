/*
 * Draws an image either as a plain ImageView or, after setCircle(true), as an oval cut from a
 * bitmap scaled to the view's size. The bitmap comes from setBitmap or, if none was given, from
 * the current BitmapDrawable. It is cleared after every circular draw.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;

public class CircleImageView extends ImageView {
	public void init() {
	}

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private boolean isCircle = false;

	private BitmapShader bitmapShader = null;

	private Bitmap bitmap = null;

	private ShapeDrawable shapeDrawable = null;

	private int width = 0;

	private int height = 0;

	public PaintFlagsDrawFilter mPaintFlagsDrawFilter;

	public void setBitmap(Bitmap btm) {
		bitmap = btm;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (isCircle) {
				// Size is read at draw time so that the scaled bitmap matches the laid-out view.
				width = this.getWidth();
				height = this.getHeight();
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) this.getDrawable()).getBitmap();
					if (bitmap == null) {// bitmap为空时显示默认头像
						// With no bitmap, the default head icon is set as the drawable; that
						// invalidates the view, and the next draw uses the icon.
						this.setImageResource(R.drawable.default_contact_head_icon2);
					} else {
						drawCircle(canvas);
					}
				} else {
					drawCircle(canvas);
				}
				// Cleared so that a bitmap passed to setBitmap is used for one draw only; later
				// draws fall back to the drawable.
				bitmap = null;// 清空内存
			} else {
				super.onDraw(canvas);
			}
		} catch (Exception e) {

		}
	}

	public void setCircle(boolean b) {
		isCircle = b;
	}

	public void drawCircle(Canvas canvas) {
		// The oval is bounded by the shorter side: a 100x80 view scales the bitmap to 100x80 and
		// draws an 80x80 circle from its top-left corner.
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shapeDrawable = new ShapeDrawable(new OvalShape());
		shapeDrawable.getPaint().setShader(bitmapShader);
		int w = Math.min(width, height);
		shapeDrawable.setBounds(0, 0, w, w);
		shapeDrawable.draw(canvas);
	}
}
