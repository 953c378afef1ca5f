/*
 * A strip of scrolling text items in which only one item moves at a time. setItems turns each
 * string into a TextView, and onLayout first parks every child just past the starting edge. start
 * begins a Handler loop that moves the current view by stepSize pixels on each message and
 * schedules the next one frameInterval ms later. When a view has fully left the far edge, it
 * returns to the start edge, the index moves to the next view (wrapping to 0), and a random speed
 * is drawn from speeds. stop cancels pending frames and hides the strip.
 */
package com.chinamobile.contacts.im.donotdisturbe.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SingleBarrageView extends RelativeLayout {
	/**
	 * Pixels moved per frame. It is replaced by a random entry of speeds each time a view finishes
	 * crossing.
	 */
	private int stepSize = 5;// px
	private final int frameDelay = 10;// 绘图间隔
	/**
	 * Delay requested between frame messages. The real pace also depends on how busy the handler's
	 * looper is.
	 */
	private int frameInterval = 1;// 每帧间隔(ms)
	/**
	 * Index into views of the only item currently moving. It wraps back to 0 after the last item.
	 */
	private int currentIndex = 0;// view序号
	private Direction direction = Direction.FROM_RIGHT_TO_LEFT;
	/**
	 * Seven per-frame speeds, picked uniformly because nextInt(7) returns 0 to 6.
	 */
	private  int[] speeds={2,3,4,2,3,4,3};
	private boolean running = false;
	private Context context;
	// 记录要播放的view
	private List<View> views;
	private int screenWidth;
	private boolean pendingReset;

	/**
	 *  项目的滚动方向
	 *
	 */
	public enum Direction {
		FROM_RIGHT_TO_LEFT, FORM_LEFT_TO_RIGHT
	}

	public SingleBarrageView(Context context) {
		super(context);
		init(context);
	}

	public SingleBarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleBarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 获取屏幕分辨率宽度
		screenWidth = getScreenWidth();
		views = new ArrayList<View>();
		this.context = context;
		setVisibility(View.VISIBLE);
	}


	/**
	 * 弹幕的移动方向
	 *
	 * @param direction
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	// 获取屏幕宽度
	private int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();

		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * 设置播放对象
	 *
	 * @param items
	 */
	public void setItems(List<String> items) {
		// Stopping first removes pending frames so the handler does not read views while the list
		// is rebuilt, and currentIndex is reset to 0 afterwards.
		stop();
		removeAllViews();
		views.clear();
		for (int i = 0; i < items.size(); i++) {
			addItem(i, items.get(i), false);
		}
		currentIndex = 0;
	}

	/**
	 * With isClear true, index must already exist in views (List.set). Otherwise it may be at most
	 * the list size (List.add).
	 */
	public void addItem(int index, String item, boolean isClear) {
		// 生成TextView并赋予相关属性
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#b2ffffff"));
		tv.setBackgroundColor(Color.parseColor("#00ffffff"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setText(item);
		tv.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setPadding(40, 2, 40, 2);
		addView(tv);
		if (isClear) {
			views.set(index, tv);
		} else {
			views.add(index, tv);
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			LayoutParams params = (LayoutParams) view.getLayoutParams();

			// Children without a positive left margin are parked just past the starting edge. For
			// example, a 120 px view on a 1080 px screen moving right to left is laid out at 1080
			// to 1200.
			if (params.leftMargin <= 0) {
				// 开始的时候把所有的元素置位于屏幕之外
				if (direction == Direction.FORM_LEFT_TO_RIGHT) {
					view.layout(-view.getMeasuredWidth(), params.topMargin, 0,
							params.topMargin + view.getMeasuredHeight());
				} else {
					view.layout(screenWidth, params.topMargin, screenWidth
							+ view.getMeasuredWidth(), params.topMargin
							+ view.getMeasuredHeight());
				}
			}

		}
	}

	/**
	 * 控制View
	 */
	public void start(int delay) {
		// The running flag stops repeated start calls from creating a second message chain that
		// would move views twice as fast.
		if (running)
			return;
		show();
		handler.sendEmptyMessageDelayed(0, delay);
		running = true;
	}

	/**
	 * 封装view显示方法
	 */
	public void show() {
		setVisibility(VISIBLE);
	}

	/**
	 * 隐藏view
	 */
	public void stop() {
		setVisibility(INVISIBLE);
		// Removing what=0 messages ends the loop, because each frame schedules the next one only
		// when it runs.
		handler.removeMessages(0);
		running = false;
	}

	/**
	 * 逐帧移动当前的view
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// With no views the loop returns without scheduling another frame. running stays
				// true, so start does nothing until stop is called.
				if (views.size() <= 0)
					return;

				View view = views.get(currentIndex);
				int left = view.getLeft();
				int width = view.getWidth();
				int newLeft = 0;
				if (direction == Direction.FORM_LEFT_TO_RIGHT) {
					newLeft = left + stepSize;
				} else {
					newLeft = left - stepSize;
				}

				// Shifts the view in place through setLeft and setRight, with no new layout pass.
				placeView(view, newLeft, newLeft + width);// 再制

				// 设置初始条件
				pendingReset = false;

				if (direction == Direction.FORM_LEFT_TO_RIGHT) {
					// 开始的地方退出屏幕
					if (newLeft >= screenWidth) {
						// Left to right: once the left edge reaches the screen width, the view
						// goes back to -width..0, just off the left edge.
						placeView(view, -1 * width, width + -1 * width);

						currentIndex++;
						if (currentIndex >= views.size())
							currentIndex = 0;

						// 再制一个
						pendingReset = true;

						 Random random = new Random();  
					        // nextInt(7) gives 0 to 6, so the index always falls within speeds.
					        int randomNumber = random.nextInt(7);  
					        if (randomNumber > 6) {  
					        	randomNumber = 6;  
					        }  
					        if (randomNumber < 0) {  
					        	randomNumber = 0;  
					        }  
					        stepSize=speeds[randomNumber];
					}
				} else {
					// 终点
					if (newLeft <= -1 * width) {
						placeView(view, screenWidth, width + screenWidth);

						currentIndex++;
						if (currentIndex >= views.size())
							currentIndex = 0;

						// 再制一个
						pendingReset = true;
						 Random random = new Random();  
					        int randomNumber = random.nextInt(7);  
					        if (randomNumber > 6) {  
					        	randomNumber = 6;  
					        }  
					        if (randomNumber < 0) {  
					        	randomNumber = 0;  
					        }  
					        stepSize=speeds[randomNumber];
					}
				}

				// Scheduling the next frame here keeps the loop going until stop removes it.
				handler.sendEmptyMessageDelayed(0, frameInterval);
			}
		};
	};

	/**
	 * 设置view的左右位置
	 */
	private void placeView(View view, int left, int right) {
		view.setLeft(left);
		view.setRight(right);
	}

	boolean initialized = true;

}
