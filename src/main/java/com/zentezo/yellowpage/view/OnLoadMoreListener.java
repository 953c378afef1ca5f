package com.zentezo.yellowpage.view;

/** Asked for the next page when a list is scrolled to its end. */
public interface OnLoadMoreListener {

	void onLoadMore();
}
