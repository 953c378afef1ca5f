/*
 * Shows intercepted SMS messages from KeyWordListDBManager in a ListView backed by
 * PrivacySmsAdapter2, and reloads them each time the fragment resumes and each time
 * DisturbeNotifier fires an event while it is resumed. The listener is registered in onResume and
 * cleared in onPause, so events only trigger reloads between those two calls. The messages list is
 * refilled in place by reloadData and the adapter is then told its data changed. Touches on the
 * list or on the empty view stop the host ViewPager from intercepting while the adapter is in
 * multi-select mode.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.privacyspace.adapter.PrivacySmsAdapter2;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.List;

public class PrivacyMessageFragment extends ICloudFragment implements View.OnTouchListener, DisturbeNotifier.Listener{
	private ListView listView;
	private PrivacySmsAdapter2 adapter;
	private List<SmsMessage> messages;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is available
	 * when the adapter is built and when touches are handled.
	 */
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.privacy_message_fragment, container, false);
		listView = (ListView) v.findViewById(R.id.list);
		listView.setEmptyView( v.findViewById(R.id.empty_view));
		v.findViewById(R.id.empty_view).setOnTouchListener(this);
		listView.setOnTouchListener(this);
		refreshAdapter();
		return v;
	}
	
	/**
	 * Resume
	 */
	@Override
	public void onResume() {
		super.onResume();
	    DisturbeNotifier.getInstance().setListener(this);
		reloadData();
	}
	
	public void refreshAdapter() {
		// A new adapter and a fresh list are loaded on the first call or when the current adapter
		// has no rows; otherwise the existing adapter is reattached to the list view as it is.
		if(adapter == null || adapter.getCount() == 0) {
				messages = KeyWordListDBManager.getInterceptSmsList(null, true);
			adapter = new PrivacySmsAdapter2(null, getActivity(),messages, activity);
			Logger2.info("PrivacyMessageFragment", String.valueOf(messages.size()));
		}
		if(adapter != null) {
			listView.setAdapter(adapter);
			adapter.setAdapterView(listView);
			adapter.setOnItemClickListener(itemClickListener);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// pos is used directly as an index into messages, so this relies on the rows being
			// shown in the same order as that list.
			SmsMessage sms = messages.get(pos);
			Intent intent = PrivacySmsContentActivtiy.createIntent(getActivity(),
					sms.getFrom(), sms.getThreadId());
			startActivity(intent);
		}
	};

	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler();
	@Override
	public void onEvent(Object o) {
		// The reload is posted rather than run inline, so it always executes on the handler's
		// looper thread whatever thread delivered the event.
		handler.post(new Runnable() {
			@Override
			public void run() {
				reloadData();
			}
		});
	}
	
	/**
	 * 重载数据
	 */
	protected void reloadData() {
		try {
			// The existing list object is cleared and refilled rather than replaced, so the click
			// listener keeps reading the same instance that was given to the adapter; a new list
			// is only loaded when none exists yet.
			if (messages != null) {
				messages.clear();
				messages.addAll(KeyWordListDBManager.getInterceptSmsList(null,
						true));
			} else {
				messages = KeyWordListDBManager.getInterceptSmsList(null, true);
			}
			if (adapter == null) {
				adapter = new PrivacySmsAdapter2(null, getActivity(), messages,
						activity);
			} else {

				// Checks are cleared before the refresh because after a reload a checked position
				// may point at a different message.
				adapter.clearCheckedItem();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// Failures are printed and swallowed; if one occurs after clear(), messages stays
			// empty until the next successful reload.
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		DisturbeNotifier.getInstance().clearListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		switch(v.getId()) {
		case R.id.list:
			// 列表在多选模式下禁止ViewPager拦截，但不消费事件
			if(adapter.isInActionMode()){
				ViewPager vp = (ViewPager) activity.findViewById(R.id.vPager);
				vp.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case R.id.empty_view:
			if(adapter.isInActionMode()){
				ViewPager vp = (ViewPager) activity.findViewById(R.id.vPager);
				vp.requestDisallowInterceptTouchEvent(true);
				// Unlike the list case, the empty view consumes the touch in action mode.
				return true;
			}
			break;

		}
		return false;
	}
}
