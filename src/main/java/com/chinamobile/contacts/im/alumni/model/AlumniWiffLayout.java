/*
 * Shows an empty-state panel with an icon and a message, in which a four-character reload phrase
 * is turned into a blue, larger, tappable link. Both constructors inflate alumni_wiff_layout into
 * this view, and the child views are then looked up once. setGONE and setRefresh both depend on
 * that lookup having run first.
 */
package com.chinamobile.contacts.im.alumni.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class AlumniWiffLayout extends RelativeLayout {
	private RelativeLayout refresh_layout;
	private ImageView no_wiff_icon;
	private TextView no_wiff_title;
	public AlumniWiffLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Binds the children right away, because onFinishInflate is only called when this view is
	 * built from XML.
	 */
	public AlumniWiffLayout(Context context) {
		super(context);
		initialize();
		initView();
	}
	
	private void initView(){
		refresh_layout = (RelativeLayout) findViewById(R.id.refresh_layout);
		no_wiff_icon = (ImageView) findViewById(R.id.no_wiff_icon);
		no_wiff_title = (TextView) findViewById(R.id.no_wiff_title);
	}
	
	private void initialize() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.alumni_wiff_layout, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	public void setGONE() {
		refresh_layout.setVisibility(View.GONE);
	}

	/**
	 * Shows the panel, sets res as the icon background and puts message in the title, styled only
	 * when it contains the reload phrase.
	 */
	public void setRefresh(int res, String message, ClickableSpan listener) {
		refresh_layout.setVisibility(View.VISIBLE);
		no_wiff_icon.setBackgroundResource(res);
		int relate = message.indexOf("重新加载");
		// Styling applies wherever the phrase stands, at the start and at the end too. For
		// example, "网络异常，重新加载吧" has relate 5 and length 10 >= 9, so it gets styled. A message that
		// lacks it is shown plain.
		if (relate >= 0 && message.length() >= (relate + 4)) {
			SpannableString sp = new SpannableString(message);
			ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.BLUE);
			sp.setSpan(fSpan, relate, relate + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Passing true makes the size 20 in density-independent pixels.
			AbsoluteSizeSpan ab = new AbsoluteSizeSpan(20, true);
			sp.setSpan(ab, relate, relate + 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(listener, relate, relate + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			no_wiff_title.setText(sp);
			// Without a link movement method the ClickableSpan gets no taps, so listener would
			// never run.
			no_wiff_title.setMovementMethod(LinkMovementMethod.getInstance());
		} else{
			no_wiff_title.setText(message);
		}

	}
}
