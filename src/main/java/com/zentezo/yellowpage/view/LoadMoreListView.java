package com.zentezo.yellowpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * List that asks its listener for more items once scrolled to the end, while loading more is
 * enabled; loadComplete (from any thread) ends that load and shows what was added.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener loadMoreListener;
	private boolean loadMoreEnabled;
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void enableLoadMore() {
		loadMoreEnabled = true;
	}

	public void loadComplete() {
		post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				if (getAdapter() instanceof BaseAdapter) {
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (loadMoreEnabled && !loading && loadMoreListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}
}
