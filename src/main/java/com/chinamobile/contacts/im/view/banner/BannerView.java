package com.chinamobile.contacts.im.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel: one page per data item, built by a {@link ViewFactory}, showing one page at a time
 * and moving to the next every few seconds while started. A single item stays still.
 */
public class BannerView extends FrameLayout {

	/** Builds the page of one item. */
	public interface ViewFactory<T> {
		View create(T item, int position, android.view.ViewGroup container);
	}

	private static final long INTERVAL_MS = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<View> pages = new ArrayList<View>();
	@SuppressWarnings("rawtypes")
	private ViewFactory factory;
	private int current;
	private boolean started;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!started || pages.size() < 2) {
				return;
			}
			show((current + 1) % pages.size());
			handler.postDelayed(this, INTERVAL_MS);
		}
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public <T> void setViewFactory(ViewFactory<T> factory) {
		this.factory = factory;
	}

	/** Builds the pages of {@code data} (the factory must be set first) and shows the first one. */
	@SuppressWarnings("unchecked")
	public <T> void setDataList(List<T> data) {
		removeAllViews();
		pages.clear();
		current = 0;
		if (data == null || factory == null) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			View page = factory.create(data.get(i), i, this);
			if (page != null) {
				pages.add(page);
				addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		show(0);
	}

	public int getPageCount() {
		return pages.size();
	}

	public int getCurrentPage() {
		return current;
	}

	/** Starts turning the pages. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.postDelayed(next, INTERVAL_MS);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(next);
	}

	private void show(int index) {
		current = index;
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}
