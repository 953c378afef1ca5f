package com.chinamobile.im.pullableview;

/**
 * A scrolling view inside a {@link PullToRefreshLayout} tells the layout when a drag may pull the
 * header (it is scrolled to its top) or the footer (it is scrolled to its bottom).
 */
public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();
}
