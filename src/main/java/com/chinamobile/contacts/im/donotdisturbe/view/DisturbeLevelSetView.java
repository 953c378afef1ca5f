/*
 * Renders a four-stop slider that picks an intercept level from 0 to 3. init inflates the layout
 * into this view, binds the dots and labels and installs the drag listener, and onLayout spaces
 * the dots evenly across the screen width. Dragging moves the knob and the filled track with the
 * finger, and releasing snaps to the closest dot; tapping a dot or label jumps straight to that
 * level. Both paths go through setLevel, which places the track, triangle and knob. A message
 * delayed by 100 ms then recolors the dots and labels and updates the description. The listener
 * hears of user changes, but setDefaultLevel does not notify it.
 */
package com.chinamobile.contacts.im.donotdisturbe.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.InterceptCustomizeSettingActivity;
import com.chinamobile.contacts.im.multicall.api.DensityUtil;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 来电拦截设置页拖动条
 */
@NBSInstrumented
public class DisturbeLevelSetView extends LinearLayout implements
		View.OnClickListener {

	private View circleView; // 滑块
	private View progressBg; // 拖动条的已过部分
	private View progress; // 拖动条
	private Context context;
	private View dotLow;
	private View dotMid;
	private View dotHigh;
	private View dotSelf;
	private TextView dotLowText;
	private TextView dotMidText;
	private TextView dotHighText;
	private TextView dotSelfText;
	// 拖动条所包括的布局
	private View progressLayout;
	private View triangle;
	private TextView levelDetail;

	private Handler levelHandler;
	private View promptLayout;

	private List<View> dots;
	private List<TextView> dotTexts;
	// 各等级的描述文字
	private List<String> levelNames;
	// 等级小圆点的颜色属性：分别是0-3四个等级的
	private List<Integer> dotDrawables;
	private List<Integer> dotColors;
	
	/**
	 * Starts at 0 because Java zeroes int fields, so an unset view shows the first level.
	 */
	private int level; // 用户选择的级别，0-3 对应 levelNames 中的四项
	private View moreView;
	
	public DisturbeLevelSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public DisturbeLevelSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DisturbeLevelSetView(Context context) {
		super(context);
		init(context);
	}

	public DisturbeLevelSetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void bindViews(View v) {
		progressLayout = v.findViewById(R.id.disturbe_progresslayout);
		circleView = v.findViewById(R.id.disturbe_set_circle);
		progressBg = v.findViewById(R.id.disturbe_set_progress_bg);
		progress = v.findViewById(R.id.disturbe_set_progress);
		dotLow = v.findViewById(R.id.disturbe_set_dotlow);
		dotMid = v.findViewById(R.id.disturbe_set_dotmid);
		dotHigh = v.findViewById(R.id.disturbe_set_dothigh);
		dotSelf = v.findViewById(R.id.disturbe_set_dotself);
		triangle = v.findViewById(R.id.disturbe_set_sjx);

		// 拦截等级描述
		levelDetail = (TextView) v.findViewById(R.id.disturbe_setlevel_detail);
		dotLowText = (TextView) v.findViewById(R.id.disturbe_set_dotlowtext);
		dotMidText = (TextView) v.findViewById(R.id.disturbe_set_dotmidtext);
		dotHighText = (TextView) v.findViewById(R.id.disturbe_set_dothightext);
		dotSelfText = (TextView) v.findViewById(R.id.disturbe_set_dotselftext);
		dotLow.setOnClickListener(this);
		dotMid.setOnClickListener(this);
		dotHigh.setOnClickListener(this);
		dotSelf.setOnClickListener(this);
		dotLowText.setOnClickListener(this);
		dotMidText.setOnClickListener(this);
		dotHighText.setOnClickListener(this);
		dotSelfText.setOnClickListener(this);
		promptLayout = v
				.findViewById(R.id.disturbe_set_promptlayout);
		
		//个性化设置的图标
		moreView = v.findViewById(R.id.more_view);
		RelativeLayout describeLayout = (RelativeLayout) v.findViewById(R.id.describe_layout);
		// The description bar opens the customize screen only at level 3; at other levels a tap
		// does nothing.
		describeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if(level == 3){
					EventTracker.onEvent(context, "disturbe_setting_custom_bar_onclick");
					Intent intent = new Intent(context,InterceptCustomizeSettingActivity.class);
					context.startActivity(intent);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	
	private void initDotLists(){
		dots = new ArrayList<View>();
		dots.add(dotLow);
		dots.add(dotMid);
		dots.add(dotHigh);
		dots.add(dotSelf);
		
		dotTexts = new ArrayList<TextView>();
		dotTexts.add(dotLowText);
		dotTexts.add(dotMidText);
		dotTexts.add(dotHighText);
		dotTexts.add(dotSelfText);
		
		levelNames = new ArrayList<String>();
		levelNames.add("只拦截黑名单");
		levelNames.add("拦截黑名单、骚扰、诈骗、无号码来电");
		levelNames.add("只接受白名单、通讯录、快递送餐、出租车号码来电");
		levelNames.add("个性化选择来电拦截对象");
		
		dotDrawables = new ArrayList<Integer>();
		dotDrawables.add(R.drawable.disturbe_leveldot_red);
		dotDrawables.add(R.drawable.disturbe_leveldot_yellow);
		dotDrawables.add(R.drawable.disturbe_leveldot_green);
		dotDrawables.add(R.drawable.disturbe_leveldot_blue);
		
		dotColors = new ArrayList<Integer>();
		dotColors.add(Color.parseColor("#fb4846"));
		dotColors.add(Color.parseColor("#fcc21b"));
		dotColors.add(Color.parseColor("#0fe2bf"));
		dotColors.add(Color.parseColor("#08aef5"));
	}
	
	private void init(Context context) {
		this.context = context;

		// Allocated before the touch listener is installed, because ACTION_DOWN writes the track's
		// screen position into this array.
		screenLocation = new int[2];

		// Inflated with no root and then added with full width and wrapped height, so these layout
		// params decide the size.
		View v = inflate(context, R.layout.disturbe_main_levelsetlayout, null);
		LayoutParams mLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(v, mLayoutParams);

		bindViews(v);
		initDotLists();
		setupTouchListener();
		
		// Bound to the Looper of the thread that builds the view, and the message content is
		// ignored. It reads level when the message runs, so it always shows the latest value.
		levelHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				levelDetail.setText(levelNames.get(level));
				if(level == 3){
					moreView.setVisibility(View.VISIBLE);
				}else{
					moreView.setVisibility(View.GONE);
				}
				// Only the dot at the current index gets its color; every other dot goes gray. The
				// loop relies on dots and dotDrawables sharing the order low, mid, high, self.
				for(int i=0;i<dots.size();i++){
					View view = dots.get(i);
					if(i == level){
						view.setBackgroundResource(dotDrawables.get(level));
					}else{
						view.setBackgroundResource(R.drawable.disturbe_leveldot_gray);
					}
				}
				for(int i=0;i<dotTexts.size();i++){
					TextView textView = dotTexts.get(i);
					if(i == level){
						textView.setTextColor(dotColors.get(level));
					}else{
						textView.setTextColor(Color.parseColor("#999999"));
					}
				}
				// The prompt layout is shown once the first level has been rendered and is never
				// hidden again here.
				promptLayout.setVisibility(View.VISIBLE);
				
			}
			
		};
	}

	private void setupTouchListener() {
		progressLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The track's screen left is captured only on down, so move events reuse the
					// originX from the same gesture.
					progress.getLocationOnScreen(screenLocation);
					originX = screenLocation[0];
					moveCircleTo(circleView, event.getRawX());
					setprogressbg(circleView);
					break;
				case MotionEvent.ACTION_MOVE:
					moveCircleTo(circleView, event.getRawX());
					setprogressbg(circleView);
					break;
				case MotionEvent.ACTION_UP:

					snapToNearestDot();
					levelHandler.sendEmptyMessageDelayed(0, 100);
					break;
				default:
					break;
				}

				// Every event is consumed, which is what keeps move and up events arriving after
				// down.
				return true;
			}

		});
	}

	/**
	 * 
	 * @param screenX 可以由 MotionEvent.getRawX()得到
	 */
	private void moveCircleTo(View circleView, float screenX) {

		int l = circleView.getLeft();
		int t = circleView.getTop();
		int b = circleView.getBottom();
		int x = circleView.getWidth();

		// 将screenX作用到滑块中心，所以要减去滑块宽度的一半
		l = (int) (screenX - circleView.getWidth() / 2);
		// The knob keeps its width, so the right edge follows from the new left.
		int r = l + x;

		// A move is dropped when it would push the knob past either end of the track. For example,
		// with originX 40, paddingLeft 10 and 2 dp equal to 4 px, any l of 26 or less is ignored.
		// The knob then stays where it was rather than being clamped to the end.
		if (l <= originX - circleView.getPaddingLeft() - DensityUtil.dip2px(context, 2)) return;
		if (r >= originX + progress.getWidth() + circleView.getPaddingRight() + DensityUtil.dip2px(context, 2)) return;

		// Only the horizontal bounds change; the top and bottom read before the move are kept.
		circleView.layout(l, t, r, b);
	}

	private void setprogressbg(View circle) {
		// The filled track starts 2 dp right of the knob's left edge and keeps its own right edge,
		// so it spans from the knob to the end.
		int l = circle.getLeft() + DensityUtil.dip2px(context, 2);
		int t = progressBg.getTop();
		int r = progressBg.getRight();
		int b = progressBg.getBottom();
		progressBg.layout(l, t, r, b);
	}

	/**
	 * 松手后吸附到离滑块最近的等级小点
	 */
	private void snapToNearestDot() {

		int dotLowLeft = dotLow.getLeft();
		int dotMidLeft = dotMid.getLeft();
		int dotHighLeft = dotHigh.getLeft();
		int dotSelfLeft = dotSelf.getLeft();
		// Distances compare left edges, not centers, which matches because setLevel centers the
		// knob on the dot.
		int current = circleView.getLeft();
		int widthLow = dotLow.getWidth();
		int widthMid = dotMid.getWidth();
		int widthHigh = dotHigh.getWidth();
		int widthSelf = dotSelf.getWidth();

		//找出离滑块最近的小点
		int distLow = Math.abs(current - dotLowLeft);
		int distMid = Math.abs(current - dotMidLeft);
		int distHigh = Math.abs(current - dotHighLeft);
		int distSelf = Math.abs(current - dotSelfLeft);

		List<Integer> dists = new ArrayList<Integer>();
		dists.add(distLow);
		dists.add(distMid);
		dists.add(distHigh);
		dists.add(distSelf);

		// Sorted ascending, so index 0 holds the smallest distance. On a tie the first match in
		// the order low, mid, high, self wins. For example, with the knob at 150 and dots at 40,
		// 140, 240 and 340, the distances are 110, 10, 90 and 190, and level becomes 1.
		Collections.sort(dists, new LevelPositionComparator());
		
		//距离最近的distLow
		if (distLow == dists.get(0)) {
			level = 0;
		} 
		//距离最近的distMid
		else if (distMid == dists.get(0)) {
			level = 1;
		} 
		//距离最近的distHigh
		else if (distHigh == dists.get(0)) {
			level = 2;
		} 
		//距离最近的distSelf
		else if (distSelf == dists.get(0)) {
			level = 3;
		}
		
		// The listener fires here, before the delayed message recolors the dots.
		setLevel(level);
		if(levelListener != null){
			levelListener.onLevelChanged(level);
		}

	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Labels are checked before dots. Index i equals the level because both lists use the same
		// order.
		for(int i=0;i<dotTexts.size();i++){
			if(v == dotTexts.get(i)){
				setLevelByText(i);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
		}
		for(int i=0;i<dots.size();i++){
			if(v == dots.get(i)){
				setLevelByText(i);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private void setLevel(int level){
		// An out-of-range level is ignored, leaving the field and all positions unchanged.
		if(level < 0 || level > 3) return;
		this.level = level;
		//该等级小点所在位置
		View view = dots.get(level);
		int l = view.getLeft();
		//移动进度条
		if(level == 3){
			progressBg.layout(progressBg.getRight(),progressBg.getTop(), progressBg.getRight(), progressBg.getBottom());
		}else{
			progressBg.layout(l,progressBg.getTop(), progressBg.getRight(), progressBg.getBottom());
		}
		//移动下方的三角图标
		int wLevelDot = view.getWidth();
		int wSJX = triangle.getWidth();
		// Centers the triangle on the dot. With a dot at left 200 and width 20 and a triangle 30
		// wide, tempL is 195, so both centers sit at 210.
		int tempL = l - (wSJX - wLevelDot) / 2;
		triangle.layout(tempL, triangle.getTop(), wSJX + tempL, triangle.getBottom());
		//移动滑块
		int wSlide = circleView.getWidth();
		// The same centering is applied to the knob, using its own width.
		tempL = l - (wSlide - wLevelDot) / 2;
		circleView.layout(tempL, circleView.getTop(), wSlide + tempL, circleView.getBottom());
	}
	
	/**
	 * Moves the slider and schedules the repaint without notifying the listener, so it suits
	 * setting an initial value.
	 */
	public void setDefaultLevel(int level){
		setLevel(level);
		levelHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	private void setLevelByText(int i) {
		setDefaultLevel(i);
		
		if(levelListener != null){
			// Reports this.level, so an index setLevel rejected reports the previous level.
			levelListener.onLevelChanged(level);
		}

	}
	
	//拖动条在屏幕上的左边界
	private int originX;
	private int[] screenLocation;
	public int getLevel(){
		return level;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		//计算等级小点的坐标位置
		int wScreen = getScreenWidth();
		int wLevelDot = dotLow.getWidth();
		int wLevelText1 = dotLowText.getWidth();
		int wLevelText2 = dotSelfText.getWidth();
		//计算步长，4个等级小点的间隔
		int step = (wScreen - wLevelDot * 4) / 8;
		setViewBounds(dotLow, step, step + wLevelDot);
		setViewBounds(dotMid, step * 3 + wLevelDot, step * 3 + 2 * wLevelDot);
		setViewBounds(dotHigh, step * 5 + 2 * wLevelDot, step * 5 + 3 * wLevelDot);
		setViewBounds(dotSelf, step * 7 + 3 * wLevelDot, step * 7 + 4 * wLevelDot);
		//计算等级文字的坐标位置
		int lText = dotLow.getLeft() - (wLevelText1 - wLevelDot) / 2;
		setViewBounds(dotLowText, lText, lText + wLevelText1);
		lText = dotMid.getLeft() - (wLevelText1 - wLevelDot) / 2;
		setViewBounds(dotMidText, lText, lText + wLevelText1);
		lText = dotHigh.getLeft() - (wLevelText1 - wLevelDot) / 2;
		setViewBounds(dotHighText, lText, lText + wLevelText1);
		lText = dotSelf.getLeft() - (wLevelText2 - wLevelDot) / 2;
		setViewBounds(dotSelfText, lText, lText + wLevelText2);
		
		// Runs after every layout pass so the knob, track and triangle follow the recomputed dot
		// positions.
		setLevel(level);

	}
	
	public interface LevelChangeListener{
		public void onLevelChanged(int level);
	}
	public class LevelPositionComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			// Subtraction is a safe ordering here because the values are small non-negative pixel
			// distances that cannot overflow.
			return (Integer) obj1 - (Integer) obj2;
		}
	}
	
	private LevelChangeListener levelListener;
	public void setOnDisturbeLevelListener(LevelChangeListener levelListener){
		this.levelListener = levelListener;
	}
	
	// 滑动冲突处理：禁止父布局拦截触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every dispatched event, so a scrolling parent cannot take over a horizontal
		// drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	private int getScreenWidth() {
		WindowManager wm = (WindowManager)getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Returns the default display's width in pixels.
		return outMetrics.widthPixels;
	} 
	
	/**
	 * Changes only the horizontal bounds; top and bottom keep what the parent's layout gave them.
	 */
	private void setViewBounds(View view ,int left,int right){
		view.setLeft(left);
		view.setRight(right);
	}
}
