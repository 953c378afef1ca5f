/*
 * Shows a small non-focusable popup holding an animated GIF and a close control; tapping the GIF
 * calls the ButtonCallBack, while tapping close calls the CloseCallback and then dismisses the
 * popup.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.GifView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CirclePopWindow extends PopupWindow implements View.OnClickListener{
	public interface ButtonCallBack {
		void onNextCallBack();
	}
	public interface CloseCallback {
		void close();
	}
	private ButtonCallBack mCallBack;
	private Context mContext;
	private CloseCallback mCloseCallback;
	private GifView mGifView;
	private View mCloseView;
	
	/**
	 * Neither callback is null-checked before onClick uses it, so callers must pass non-null
	 * instances.
	 */
	public CirclePopWindow(Context context, ButtonCallBack callBack, CloseCallback closeCallback) {
		mContext = context;
		mCallBack = callBack;
		mCloseCallback = closeCallback;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.window_circle, null);
		mGifView  = (GifView)view.findViewById(R.id.Circle_gif);
		mCloseView	= view.findViewById(R.id.Circle_close);
		mGifView.setMovieResource(R.drawable.shang_shang_qian_real);
		mGifView.setVisibility(View.VISIBLE);
		mCloseView.setOnClickListener(this);
		setContentView(view);
		// The size is fixed at 100 by 120 dp and converted for screen density, e.g. 200 by 240 px
		// at density 2.
		int width = ApplicationUtils2.dpToPx(mContext, 100.0F);
		int height = ApplicationUtils2.dpToPx(mContext, 120.0F);
		this.setWidth(width);
		this.setHeight(height);
		// The popup is not focusable, so the underlying window keeps keyboard focus.
		this.setFocusable(false);
		mGifView.setOnClickListener(this);
	}
	
	public void dismissCircle() {
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()) {
		case R.id.Circle_gif:
			mCallBack.onNextCallBack();
			break;
		case R.id.Circle_close:
			// The close callback runs before the dismissal.
			mCloseCallback.close();
			dismiss();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
