package com.velroto.superyellowpage.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：“定”“热”和A到Z，手指按下或滑过某一项时回调其序号
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(int selectionIndex, String sectionLetter, int y);
	}

	private static final String[] LETTERS = { "定", "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			return true;
		}
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(index, LETTERS[index], (int) event.getY());
			}
		}
		return true;
	}
}
