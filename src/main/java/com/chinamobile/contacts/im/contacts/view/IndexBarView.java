/*
 * A vertical letter index bar that creates one TextView per entry of the Letters string array and
 * sizes itself from the display height. It turns touch positions into the letter under the finger
 * for an OnIndexTouchListener and can also flash that letter in an IndexPopView. The constructor
 * inflates the layout and reads display metrics; onFinishInflate then lays out the letters, builds
 * the word-to-position map and attaches the touch handler, so the layout math depends on
 * initDisplay having already run. indexBarHeight and itemHeight are shared by the layout and touch
 * code and are recomputed when the span, text size or index width changes.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public class IndexBarView extends LinearLayout implements View.OnTouchListener {
	private final String TAG = IndexBarView.class.getSimpleName();

	private OnIndexTouchListener indexListener;

	/**
	 * Maps each letter to its position in letters, for setIndexWordPosition.
	 */
	private final Map<String, Integer> wordIndexMap = new HashMap<String, Integer>();

	private Display display;

	private float scale;

	private Drawable touchBackground;

	private LinearLayout container;

	private int indexBarHeight;

	private int highlightColor;

	private int highlightPosition;

	private int currentIndex;

	private int itemHeight;

	private boolean touching;

	private IndexPopView popView;

	private float textSize = 10;

	private int indexWidth = 25;

	/**
	 * Height in dp kept free of the bar; it is multiplied by scale before being subtracted from
	 * the display height in pixels.
	 */
	private int spanHeight = 180;

	private WindowManager windowManager;

	/**
	 * Field initialisers run after the LinearLayout constructor, so getContext() is already set
	 * here. Positions in this array are the index values used by touch, highlight and getWordAt.
	 */
	private final String[] letters = getContext().getResources().getStringArray(R.array.Letters);
	private boolean debug = false;
	private boolean wordHighlight = false;
	private boolean showPopWhenTouching = false;
	private boolean hideStar = true;

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.contact_index_bar,
				this);
		initDisplay();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		layoutIndexBar();
		buildWordIndex();
		registerTouch();

	}

	public void setOnIndexTouchListener(OnIndexTouchListener listener) {
		indexListener = listener;
	}

	private void buildWordIndex() {
		for (int i = 0; i < letters.length; i++) {
			wordIndexMap.put(letters[i], i);
		}
	}

	protected void initDisplay() {
		touchBackground = getContext().getResources().getDrawable(
				R.drawable.index_bar_on_touch_bg);
		// Requires the view's context to be an Activity; any other context fails this cast with
		// ClassCastException.
		windowManager = ((Activity) getContext()).getWindowManager();
		display = windowManager.getDefaultDisplay();
		scale = getScale();
		highlightColor = getResources().getColor(R.color.contact_index);
	}

	protected void layoutIndexBar() {
		clearViews();
		container = (LinearLayout) findViewById(R.id.contact_index_bar_container);
		// Two screen sizes override the span. Example: a 1280x720 display at density 2.0 gives
		// (int)(1280 - 185*2 - 0.5) = 909 px for the bar, and each row gets 909 divided by the
		// letter count, with the remainder left unused.
		if (isScreenSize(1280, 720)) {
			spanHeight = 185;
		} else if (isScreenSize(1280, 800)) {
			spanHeight = 225;
		}
		indexBarHeight = (int) (display.getHeight() - spanHeight * scale - 0.5f);
		container.getLayoutParams().height = indexBarHeight;
		itemHeight = indexBarHeight / letters.length;

		createLetterViews();
	}

	public float getScale() {
		return ((Activity) getContext()).getResources().getDisplayMetrics().density;
	}

	public void setIndexPopView(IndexPopView popView) {
		this.popView = popView;
	}

	/**
	 * Adds rows without clearing first, so callers clear the container beforehand, as
	 * layoutIndexBar, setHideStar and setIndexSpanHeight do.
	 */
	public void createLetterViews() {
		if (debug) {
			Logger2.error(TAG, display.getHeight() + "X" + display.getWidth() + "-" + scale);
		}
		for (int i = 0; i < letters.length; i++) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setText(letters[i].toString());
			textView.setTextColor(Color.GRAY);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (indexWidth * scale), itemHeight));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					computeTextSize());
			container.addView(textView);
			// 隐藏第一个索引项
			if (hideStar) {
				if (i == 0) {
					textView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setHideStar(boolean hideStar) {
		this.hideStar = hideStar;
		clearViews();
		createLetterViews();
	}

	/**
	 * 根据屏幕分辨率自动调整字体大小。
	 **/
	private float computeTextSize() {
		// Sizes are in dp, because the rows use COMPLEX_UNIT_DIP. A display that is not listed
		// keeps textSize, which is 10 unless setTextSize changed it; a 960x540 display gets 12.
		float size = textSize;
		if (isScreenSize(480, 320)) {
			size = 8;
		} else if (isScreenSize(960, 640) || isScreenSize(800, 480)) {
			size = 10;
		} else if (isScreenSize(960, 540)) {
			size = 12;
		} else if (isScreenSize(320, 240)) {
			size = 7;
		} else if (isScreenSize(1280, 720)) {
			size = 12;
		} else if (isScreenSize(1184, 720)) {
			size = 11;
		} else if (isScreenSize(1920, 1080)) {
			size = 12;
		}
		if (debug) {
			Logger2.error(TAG, "text size:" + size);
		}
		return size;
	}

	/** 检查屏幕分辨率是否与参数相等。 **/
	private boolean isScreenSize(int height, int width) {
		return display.getHeight() == height && display.getWidth() == width;
	}

	public void clearViews() {
		if (container != null) {
			container.removeAllViews();
		}
	}

	/**
	 * Shifts touchY by half the parent's spare height because the bar is centred in its parent.
	 * Example: parent 1000 px, bar 909 px, itemHeight 33, touch at y=100 gives 54.5, which becomes
	 * (int) 54 and then 54 / 33 = 1, the second letter. A touch less than one row above the bar
	 * truncates toward zero and still reads as index 0. ACTION_UP always clears touching, the
	 * listener hears the touching state on every event, and returning true keeps the whole gesture
	 * here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float touchY = event.getY();
		View vParent = (View) v.getParent();
		if (vParent != null) {
			touchY -= (vParent.getHeight() - indexBarHeight) / 2d;
		}
		int index = (int) touchY / itemHeight;

		if (index >= 0 && index < letters.length) {
			currentIndex = index;
			if (indexListener != null) {
				indexListener.onIndex(letters[index]);
			}

			if (showPopWhenTouching) {
				showPop(letters[index]);
			}

			touching = true;
		} else {
			touching = false;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
		}

		if (indexListener != null) {
			indexListener.onTouching(touching);
		}

		return true;
	}

	private void showPop(String word) {
		if (popView != null) {
			popView.show(word);
		}
	}

	public void setTextSize(float size) {
		textSize = size;
		layoutIndexBar();
	}

	public float getTextSize() {
		return textSize;
	}

	public int getIndexWidth() {
		return indexWidth;
	}

	public void setIndexWidth(int indexWidth) {
		this.indexWidth = indexWidth;
		layoutIndexBar();
	}

	private void registerTouch() {
		setOnTouchListener(this);
	}

	/**
	 * Has no effect unless word highlighting is on; otherwise it sets the previous row back to
	 * grey on transparent and marks the given row.
	 */
	private void setHightLightState(View view) {
		if (wordHighlight) {
			TextView preTxt = (TextView) container.getChildAt(highlightPosition);
			preTxt.setBackgroundColor(Color.TRANSPARENT);
			preTxt.setTextColor(Color.GRAY);
			TextView txt = (TextView) view;
			txt.setBackgroundResource(R.drawable.image_shape);
			txt.setTextColor(highlightColor);
		}
	}

	/**
	 * Unknown words are ignored. highlightPosition updates even while highlighting is off, so
	 * switching highlighting on later resets the correct row.
	 */
	public void setIndexWordPosition(String word) {
		Integer pos = wordIndexMap.get(word);
		if (pos != null) {
			View view = container.getChildAt(pos);
			setHightLightState(view);
			highlightPosition = pos;
		}
	}

	public void setIndexWordHightLight(boolean wordHightLight) {
		this.wordHighlight = wordHightLight;
	}

	public interface OnIndexTouchListener {
		public void onIndex(String word);

		public void onTouching(boolean touching);
	}

	/**
	 * Repeats layoutIndexBar's height math with the new span but skips its screen-size overrides,
	 * which a later layoutIndexBar call from setTextSize or setIndexWidth applies again.
	 */
	public void setIndexSpanHeight(int px) {
		if (px == spanHeight) {
			return;
		}

		spanHeight = px;
		clearViews();
		indexBarHeight = (int) (display.getHeight() - spanHeight * scale - 0.5f);
		container.getLayoutParams().height = indexBarHeight;
		itemHeight = indexBarHeight / letters.length;
		createLetterViews();
	}

	public boolean isTouching() {
		return touching;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setShowPopWhenTouching(boolean show) {
		this.showPopWhenTouching = show;
	}

	public String getWordAt(int index) {
		if (index >= letters.length || index < 0) return null;
		return letters[index];
	}
}
