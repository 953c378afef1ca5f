/*
 * A drop-down popup that lists a NaviAdapter's rows and reports the tapped row to an
 * OnNaviItemClickListener after dismissing itself. Each row is a map holding a raw contact id and
 * a phone string. Both constructors run the same setup: init builds the content and sizes the
 * window from the screen width and the adapter's count, then the window is made focusable and,
 * below Android 4.0, its scroll handling is patched. The list takes focus in touch mode so the
 * menu key can close the popup.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.NaviAdapter;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

@NBSInstrumented
public class NaviPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView listView;

	private Context context;

	private View contentView;

	private ViewStub stub;

	private int mode;

	private OnNaviItemClickListener listener;

	private NaviAdapter adapter;

	public NaviPopWindow(Context ctx, NaviAdapter adapter) {
		super(ctx);
		// Leaves mode at 0, which gives the half-screen width.
		context = ctx;
		this.adapter = adapter;
		init();
		setFocusable(true);
		fixAnchorScroll(this);
	}

	public NaviPopWindow(Context ctx, int mode, NaviAdapter adapter) {
		super(ctx);
		this.context = ctx;
		this.adapter = adapter;
		// mode has to be assigned before init, which reads it to choose the width.
		this.mode = mode;
		init();
		setFocusable(true);
		fixAnchorScroll(this);
	}

	private void init() {
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.dropdown_list_bg));
		contentView = LinearLayout.inflate(context,
				R.layout.iab_pop_navi_layout, null);
		listView = (ListView) contentView.findViewById(R.id.pop_list);
		stub = (ViewStub) contentView.findViewById(R.id.pop_stub);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		setContentView(contentView);
		// Mode 1 gives 1.1/2 of the screen width, so 1080 px becomes 594 px; any other mode gives
		// integer half, 1080*2/4 = 540 px.
		if (mode == 1) {
			setWidth((int) (ApplicationUtils2.getScreenWidth(context) * 1.1 / 2));
		} else {
			setWidth(ApplicationUtils2.getScreenWidth(context) * 2 / 4);
		}
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// With more than three rows the list is fixed at 120 dp tall and scrolls; otherwise the
		// window wraps its content.
		if (adapter.count > 3) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ApplicationUtils2.dpToPx(context, 120));
			listView.setLayoutParams(lp);
		}
		installKeyListener();
	}

	private void installKeyListener() {
		listView.setFocusableInTouchMode(true);
		listView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of the menu key is consumed, and only while the popup is
				// showing; it closes the popup, and every other key passes through.
				if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						dismiss();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// The popup sits 3 px higher than the offset the caller asks for.
		super.showAsDropDown(anchor, xoff, yoff - 3);
	}

	@Override
	public void dismiss() {
		// Anything thrown by the platform dismiss is printed and swallowed, so callers such as
		// onItemClick carry on.
		try {
			super.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		dismiss();
		if (listener != null) {
			// Each row must be a map with a numeric "rawid"; a missing or non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			Map<String, String> s = (Map<String, String>) ((ListView) parent)
					.getItemAtPosition(position);
			int rawId = Integer.parseInt(s.get("rawid"));
			String phone = s.get("phone");
			listener.onNaviItemSelected(rawId, phone);
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	// Before Android 4.0, skip the popup's scroll callback once its anchor view is gone.
	private void fixAnchorScroll(final PopupWindow popup) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Field anchorField = PopupWindow.class
						.getDeclaredField("mAnchor");
				anchorField.setAccessible(true);
				Field listenerField = PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");
				listenerField.setAccessible(true);
				// Reads the private mAnchor and mOnScrollChangedListener fields by reflection. The
				// original listener is wrapped so it runs only while the weak anchor reference
				// still holds a view; a failure to find the fields is printed and leaves the popup
				// unchanged.
				final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listenerField
						.get(popup);
				listenerField.set(popup,
						new ViewTreeObserver.OnScrollChangedListener() {
							@Override
							public void onScrollChanged() {
								try {
									WeakReference<View> mAnchorField = (WeakReference<View>) anchorField
											.get(popup);
									if (mAnchorField != null
											&& mAnchorField.get() != null) {
										originalListener.onScrollChanged();
									}
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnNaviItemClickListener {
		public void onNaviItemSelected(int rawId, String formatedNum);
	}

}
