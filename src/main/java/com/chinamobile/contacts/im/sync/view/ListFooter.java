/*
 * Builds a list footer from the list_footer layout and switches its parts between a loading state
 * and an idle "pull up to load more" state. The constructor calls init, which inflates the layout
 * and looks up each child view once. After that, every method only changes visibility or text on
 * those cached views. init must therefore run before any setter.
 */
package com.chinamobile.contacts.im.sync.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ListFooter implements View.OnClickListener {
	/**
	 * Inflated with a null parent, so the caller has to attach this root to its list itself.
	 */
	public View footerView;
	public ProgressBar progressBar;
	public RelativeLayout footerContainer;
	public TextView footerText;
	private ImageView flashIcon;
	private ImageView blogImage;

	public ListFooter(Context context) {
		init(context);
	}

	public void init(Context context) {
		footerView = View.inflate(context, R.layout.list_footer, null);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.list_footer_progress_bar);
		flashIcon = (ImageView) footerView
				.findViewById(R.id.list_footer_flashicon);
		// The spinner starts hidden. The flash icon keeps its layout visibility until setLoading
		// is first called.
		progressBar.setVisibility(View.GONE);
		footerText = (TextView) footerView.findViewById(R.id.list_footer_text);
		footerContainer = (RelativeLayout) footerView
				.findViewById(R.id.footer_container);
		blogImage = (ImageView) footerView.findViewById(R.id.imageforblogcontent);
	}

	public void setContainerVisible(boolean visibility) {
		footerContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置footer为刷新状态
	 */
	public void setLoading(Boolean flag) {
		// flag is a boxed Boolean, so a null argument throws NullPointerException on unboxing.
		// true shows the spinner and loading text, and false restores the icon and idle text.
		if (flag) {
			progressBar.setVisibility(View.VISIBLE);
			flashIcon.setVisibility(View.GONE);
			footerText.setText("正在加载...");
		} else {
			progressBar.setVisibility(View.GONE);
			flashIcon.setVisibility(View.VISIBLE);
			footerText.setText("上拉加载更多");
		}
	}

	public TextView getFooterText() {
		return footerText;
	}

	public void setBlogImageVisible(boolean visibility) {
		blogImage.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The trace engine's enter and exit calls wrap the click body, so the log line is recorded
		// inside that traced event.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Logger2.info("king", "FooterItem onClick");
		NBSEventTraceEngine.onClickEventExit();
	}

}
