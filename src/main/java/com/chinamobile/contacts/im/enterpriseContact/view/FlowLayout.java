/*
 * Builds a breadcrumb bar of CompanyParams tabs inside a horizontal scroll view. The tags list and
 * the children of tagContainer are kept index-aligned, and only the last tab uses the distinct
 * last-tab color. addTab appends a level, and trimTabs drops levels from the end. Clicking an
 * earlier tab notifies the listener, then removes every later tab and the matching entries in
 * EnterpriseDataManager.navigationPath. onLayout scrolls to the right end so that the newest tab
 * stays visible.
 */
package com.chinamobile.contacts.im.enterpriseContact.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyParams;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
* <p>Description: 类似‘导航栏’控件</p>  
 */
@NBSInstrumented
public class FlowLayout extends RelativeLayout implements View.OnClickListener {

	private HorizontalScrollView scrollView;
	private LinearLayout tagContainer;
	private OnTabClickListener tabClickListener;
	/**
	 * Entry i describes the child view at index i of tagContainer, and every removal relies on
	 * that alignment.
	 */
	private List<CompanyParams> tags;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFields();
	}

	private void initFields() {
		tags = new ArrayList<CompanyParams>();
		setGravity(Gravity.CENTER_HORIZONTAL);
		this.setBackgroundColor(getResources().getColor(R.color.TabBackGroundColor));

		initScrollView();
	}

	/**
	 * The container is WRAP_CONTENT wide inside the scroll view, so tabs can extend past the
	 * screen and be scrolled to.
	 */
	private void initScrollView() {
		scrollView = new HorizontalScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		// ScrollView布局
		LayoutParams scrollLayoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		scrollLayoutParams.rightMargin = 0;

		// 标签布局
		tagContainer = new LinearLayout(getContext());
		LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		tagContainer.setGravity(Gravity.CENTER_VERTICAL);
		scrollView.addView(tagContainer, containerLayoutParams);
		this.addView(scrollView, scrollLayoutParams);
	}

	private View createTagView(CompanyParams detail) {
		// The view is inflated without attaching it, so the caller decides where it goes in
		// tagContainer.
		final View layoutItemTag = LayoutInflater.from(getContext()).inflate(R.layout.item_file_tag, this, false);
		final TabView itemTag = (TabView) layoutItemTag.findViewById(R.id.item_tag);

		String tagName = detail.getName();
		// 设置资源与点击效果
		itemTag.setTextColor(getTabColorStateList());
		itemTag.setTextSize(13);
		itemTag.setTab(tagName);
		itemTag.setTag(detail);
		itemTag.setOnClickListener(this);

		layoutItemTag.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layoutItemTag;
	}

	/**
	 * Differs from createTagView only in the color list, which gives the current level its own
	 * unpressed color.
	 */
	private View createLastTagView(CompanyParams detail) {
		final View layoutItemTag = LayoutInflater.from(getContext()).inflate(R.layout.item_file_tag, this, false);
		final TabView itemTag = (TabView) layoutItemTag.findViewById(R.id.item_tag);

		String tagName = detail.getName();
		// 设置资源与点击效果
		itemTag.setTextColor(getTabColorStateListLast());
		itemTag.setTextSize(13);
		itemTag.setTab(tagName);
		itemTag.setTag(detail);
		itemTag.setOnClickListener(this);

		layoutItemTag.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layoutItemTag;
	}

	/**
	 * Adding C to [A, B] removes B's view, re-adds B in normal style and then adds C in last
	 * style. This gives [A, B, C], with the views still aligned to tags.
	 */
	public void addTab(CompanyParams detail) {
		tags.add(detail);

		if (tags.size() > 1) {

			int lastIndex = tags.size() - 2;
			CompanyParams lastDetail = new CompanyParams();
			lastDetail = tags.get(lastIndex);

			// 清除原来的
			tagContainer.removeViewAt(tagContainer.getChildCount() - 1);

			// 原末尾改为普通样式，新标签用末尾样式
			tagContainer.addView(createTagView(lastDetail));
			tagContainer.addView(createLastTagView(detail));

		} else {
			tagContainer.addView(createLastTagView(detail));
		}

	}

	/**
	 * Keeps the first size tabs and drops the rest (the levels the user went back from); the new
	 * last tab is rebuilt in last-tab style. Needs size of at least 1.
	 */
	public void trimTabs(int size) {
		// For [A, B, C, D] with size 2, D and C are removed from the end and B is rebuilt as the
		// last tab. navigationPath is not touched here, unlike in onClick.
		if (size < 1 || size >= tags.size()) {
			return;
		}
		for (int j = tags.size() - 1; j >= size; j--) {
			tagContainer.removeViewAt(j);
			tags.remove(j);
		}
		CompanyParams lastDetail = tags.get(size - 1);
		tagContainer.removeViewAt(size - 1);
		tagContainer.addView(createLastTagView(lastDetail));
	}

	/**
	 * 让滚动至最右
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Scrolling to the container's full width lands on the right end, because the scroll
		// position is clamped to the maximum.
		scrollView.smoothScrollTo(tagContainer.getWidth(), 0);
	}
	
	
	
	private int getHsvInnerLayoutChildCount() {
		return tagContainer.getChildCount();
	}
	

	/**
	 * Pressed tabs use enterprise_color3, and the others use enterprise_color1. The last-tab list
	 * below differs only in the unpressed color.
	 */
	private ColorStateList getTabColorStateList() {
		return new ColorStateList(
				new int[][] { { android.R.attr.state_pressed }, { -android.R.attr.state_pressed } },
				new int[] {	getResources().getColor(R.color.enterprise_color3), getResources().getColor(R.color.enterprise_color1) });
	}

	private ColorStateList getTabColorStateListLast() {
		return new ColorStateList(
				new int[][] { { android.R.attr.state_pressed }, { -android.R.attr.state_pressed } },
				new int[] {	getResources().getColor(R.color.enterprise_color3), getResources().getColor(R.color.enterprise_color2) });
	}

	public interface OnTabClickListener {
		void onTabClick(CompanyParams detail);
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		tabClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		CompanyParams detail = new CompanyParams();

		// The tag is the CompanyParams attached when the tab view was created.
		detail = (CompanyParams) v.getTag();
		if (detail == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}

		// The listener runs before any truncation, and it runs even when the last tab is tapped.
		if (tabClickListener != null) {
			tabClickListener.onTabClick(detail);
		}

		// indexOf uses CompanyParams equality; -1 means the tag is no longer tracked.
		int index = tags.indexOf(detail);

		int nListSize = tags.size();
		// 如果点击末尾，则不响应
		if (index == -1 || index == (nListSize - 1)) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		} else {
			// Clicking B in [A, B, C, D] removes index 3 and then index 2 from the views, tags and
			// navigationPath, then rebuilds B in last-tab style.
			for (int j = nListSize - 1; j > index; j--) {
				tagContainer.removeViewAt(j);
				tags.remove(j);
				// The shared breadcrumb list is trimmed with the same indices, so it must stay
				// aligned with tags.
				if (j < EnterpriseDataManager.navigationPath.size()) {
					EnterpriseDataManager.navigationPath.remove(j);
				}

			}

			int lastIndex = index;
			CompanyParams lastDetail = new CompanyParams();
			lastDetail = tags.get(lastIndex);

			// 清除原来的
			tagContainer.removeViewAt(index);

			// 重新加为末尾样式
			tagContainer.addView(createLastTagView(lastDetail));
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
