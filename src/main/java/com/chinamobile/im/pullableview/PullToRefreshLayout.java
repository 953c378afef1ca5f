package com.chinamobile.im.pullableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * Wraps one scrolling view (its first child). Dragging down while that view is at its top pulls a
 * header into sight; released past the header's height it starts a refresh
 * ({@link OnRefreshListener#onRefresh}) and stays open until {@link #refreshFinish(int)}.
 * Dragging up at the bottom does the same with a footer and {@link OnRefreshListener#onLoadMore}
 * / {@link #loadmoreFinish(int)}. Either direction can be switched off.
 */
public class PullToRefreshLayout extends FrameLayout {

	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;

	/** Result codes of {@link #refreshFinish(int)} and {@link #loadmoreFinish(int)}. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/** How long the result text stays before the header or footer closes. */
	private static final long RESULT_SHOW_MILLIS = 1000;
	private static final long ANIMATION_MILLIS = 200;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private int state = INIT;
	private boolean enablePullDown = true;
	private boolean enablePullUp = true;

	/** Header offset (>= 0) and footer offset (<= 0) of the content. */
	private float pullDownY;
	private float pullUpY;
	private final float refreshDist;
	private final int touchSlop;

	private float downY;
	private float lastY;
	private boolean pullingDown;
	private boolean pullingUp;

	private TextView headerView;
	private TextView footerView;
	private ValueAnimator animator;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshDist = 60 * getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ensureIndicators();
	}

	private void ensureIndicators() {
		if (headerView != null) {
			return;
		}
		headerView = makeIndicator(Gravity.TOP);
		footerView = makeIndicator(Gravity.BOTTOM);
		headerView.setText(R.string.pullable_pull_to_refresh);
		footerView.setText(R.string.pullable_pullup_to_load);
		applyOffset();
	}

	private TextView makeIndicator(int gravity) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xff999999);
		view.setVisibility(View.INVISIBLE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist, gravity));
		return view;
	}

	/** The scrolling view: the first child that is not the header or footer. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setEnablePullDown(boolean enable) {
		enablePullDown = enable;
	}

	public void setEnablePullUp(boolean enable) {
		enablePullUp = enable;
	}

	/** Ends a refresh: shows the result ({@link #SUCCEED} or {@link #FAIL}), then closes. */
	public void refreshFinish(int refreshResult) {
		ensureIndicators();
		headerView.setText(refreshResult == SUCCEED ? R.string.pullable_refresh_succeed
				: R.string.pullable_refresh_fail);
		finish();
	}

	/** Ends a load-more: shows the result ({@link #SUCCEED} or {@link #FAIL}), then closes. */
	public void loadmoreFinish(int loadResult) {
		ensureIndicators();
		footerView.setText(loadResult == SUCCEED ? R.string.pullable_load_succeed
				: R.string.pullable_load_fail);
		finish();
	}

	private void finish() {
		state = DONE;
		if (pullDownY == 0 && pullUpY == 0) {
			changeState(INIT);
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == DONE) {
					animateTo(0, pullDownY > 0);
				}
			}
		}, RESULT_SHOW_MILLIS);
	}

	private void changeState(int to) {
		state = to;
		if (headerView == null) {
			return;
		}
		switch (to) {
		case INIT:
			headerView.setText(R.string.pullable_pull_to_refresh);
			footerView.setText(R.string.pullable_pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			headerView.setText(R.string.pullable_release_to_refresh);
			break;
		case REFRESHING:
			headerView.setText(R.string.pullable_refreshing);
			break;
		case RELEASE_TO_LOAD:
			footerView.setText(R.string.pullable_release_to_load);
			break;
		case LOADING:
			footerView.setText(R.string.pullable_loading);
			break;
		default:
			break;
		}
	}

	private boolean contentCanPullDown() {
		View content = getContentView();
		if (content == null) {
			return true;
		}
		return !content.canScrollVertically(-1);
	}

	private boolean contentCanPullUp() {
		View content = getContentView();
		if (content == null) {
			return true;
		}
		return !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			pullingDown = false;
			pullingUp = false;
			cancelAnimation();
			// While the header or footer is open the drag moves it.
			if (pullDownY > 0) {
				pullingDown = true;
				return true;
			}
			if (pullUpY < 0) {
				pullingUp = true;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && enablePullDown && state != LOADING && contentCanPullDown()) {
				pullingDown = true;
				lastY = ev.getY();
				return true;
			}
			if (dy < -touchSlop && enablePullUp && state != REFRESHING && contentCanPullUp()) {
				pullingUp = true;
				lastY = ev.getY();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			return true;
		case MotionEvent.ACTION_MOVE:
			float step = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (pullingDown) {
				pullDownY = Math.max(0, pullDownY + step);
				if (state == INIT || state == RELEASE_TO_REFRESH) {
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullingUp) {
				pullUpY = Math.min(0, pullUpY + step);
				if (state == INIT || state == RELEASE_TO_LOAD) {
					changeState(-pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT);
				}
			}
			applyOffset();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onRelease();
			pullingDown = false;
			pullingUp = false;
			return true;
		default:
			return true;
		}
	}

	private void onRelease() {
		if (state == RELEASE_TO_REFRESH) {
			changeState(REFRESHING);
			animateTo(refreshDist, true);
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (state == RELEASE_TO_LOAD) {
			changeState(LOADING);
			animateTo(-refreshDist, false);
			if (listener != null) {
				listener.onLoadMore(this);
			}
		} else if (state == REFRESHING && pullDownY > refreshDist) {
			animateTo(refreshDist, true);
		} else if (state == LOADING && -pullUpY > refreshDist) {
			animateTo(-refreshDist, false);
		} else if (state != REFRESHING && state != LOADING) {
			animateTo(0, pullDownY > 0);
		}
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	/** Moves the header (down = true) or footer to the given offset. */
	private void animateTo(final float target, final boolean down) {
		cancelAnimation();
		float from = down ? pullDownY : pullUpY;
		animator = ValueAnimator.ofFloat(from, target);
		animator.setDuration(ANIMATION_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue(), down);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setOffset(target, down);
				if (target == 0 && (state == DONE || state == INIT)) {
					changeState(INIT);
				}
			}
		});
		animator.start();
	}

	private void setOffset(float value, boolean down) {
		if (down) {
			pullDownY = value;
		} else {
			pullUpY = value;
		}
		applyOffset();
	}

	private void applyOffset() {
		View content = getContentView();
		float offset = pullDownY + pullUpY;
		if (content != null) {
			content.setTranslationY(offset);
		}
		if (headerView != null) {
			headerView.setTranslationY(pullDownY - refreshDist);
			headerView.setVisibility(pullDownY > 0 ? View.VISIBLE : View.INVISIBLE);
			footerView.setTranslationY(pullUpY + refreshDist);
			footerView.setVisibility(pullUpY < 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacksAndMessages(null);
		cancelAnimation();
		super.onDetachedFromWindow();
	}
}
