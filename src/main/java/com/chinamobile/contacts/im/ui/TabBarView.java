package com.chinamobile.contacts.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * The tab bar of the main screens. Its observer hears when the bar is about to be drawn, so the
 * main screen starts its tabs once the window is up.
 */
public class TabBarView extends LinearLayout {

	public interface BarDrawObserver {
		void onDrawNotify();
	}

	private BarDrawObserver barDrawObserver;

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (barDrawObserver != null) {
					barDrawObserver.onDrawNotify();
				}
				return true;
			}
		});
	}

	public BarDrawObserver getBarDrawObserver() {
		return barDrawObserver;
	}

	public void setBarDrawObserver(BarDrawObserver observer) {
		barDrawObserver = observer;
	}
}
