/*
 * Base for a page that keeps its context and page tag, builds its root view once by calling the
 * subclass's createView from the constructor, and returns that view from getView.
 */
package com.cmcc.sso.ui;

import android.content.Context;
import android.view.View;

/**
 * 页面视图类，用于存储其子类共有的成员
 */
public abstract class PageView implements View.OnClickListener {
	protected Context context;// 上下文对象
	protected String pageTag;// 该页面的标识
	private View rootView;


	public PageView(Context context, String pageTag) {
		this.context = context;
		this.pageTag = pageTag;

		rootView = createView();
	}

	/**
	 * 提供页面视图
	 */
	public final View getView() {
		return rootView;
	}

	/**
	 * 创建页面视图
	 */
	protected abstract View createView();
}
