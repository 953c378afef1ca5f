/*
 * Shows a screen of useful-phone categories with a search box. onResume runs QueryHandlerTask,
 * which on first load fills the static mDataInfos with all items and gives the category names to
 * FavoriteTypeAdapter. Every edit of the search box starts SearchHandlerTask, which filters
 * mDataInfos in the background and switches the list between the category adapter and a
 * highlighted result adapter. Tapping a category opens UsefulPhoneSubActivity with its name, and
 * tapping a result places a call. Focusing the search box hides the action bar; the cancel button
 * or Back restore it.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.adapter.UsefulPhoneDetailAdapter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils.UsefulPhoneItemInfo;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UsefulPhoneMainActivity extends ICloudActivity implements
		OnItemClickListener, OnClickListener, TextWatcher,
		OnFocusChangeListener, OnScrollListener {

	private UsefulPhoneMainActivity context;
	private ImageButton contact_search_del_btn;
	private ImageButton contact_search_cancel_btn;
	private EditText contact_search_bar;
	private LinearLayout userful_tip;
	FavoriteTypeAdapter mAdapter;
	/**
	 * Static, so it outlives a single instance. QueryHandlerTask fills it, SearchHandlerTask reads
	 * it, and onDestroy clears it.
	 */
	public static List<UsefulPhoneItemInfo> mDataInfos = new ArrayList<UsefulPhoneItemInfo>();
	private UsefulPhoneDetailAdapter mResultAdapter;
	private IcloudActionBar actionBar;
	private String filter = "";
	ListView listView;
	/**
	 * True until the items are first loaded. Opening a category also sets it false, so resuming
	 * does not load again.
	 */
	private boolean firstFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.useful_phone_activity);
		// initVar must run first because initView attaches mAdapter to the list.
		initVar();
		initView();
		initActionBar();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("常用号码");
		actionBar.setDisplayAsUpBack(0, this);
	}

	private void initVar() {
		context = this;
		mAdapter = new FavoriteTypeAdapter(this);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list_favorite);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(mAdapter);
		contact_search_del_btn = (ImageButton) findViewById(R.id.contact_search_del_btn);
		contact_search_del_btn.setOnClickListener(this);
		contact_search_cancel_btn = (ImageButton) findViewById(R.id.contact_search_cancel_btn);
		contact_search_cancel_btn.setOnClickListener(this);
		contact_search_bar = (EditText) findViewById(R.id.contact_search_bar);
		contact_search_bar.addTextChangedListener(this);
		contact_search_bar.setOnFocusChangeListener(this);
		contact_search_bar.setHint("请输入关键字");
		userful_tip = (LinearLayout) findViewById(R.id.userful_tip);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so category names and counts are reloaded each time the screen
		// returns.
		new QueryHandlerTask(this).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The adapter on screen decides what a tap does, so the tap position is read from that
		// adapter.
		if (adapter.getAdapter() == mAdapter) {
			String TypeName = mAdapter.getItem(position);
			Intent intent = new Intent(this, UsefulPhoneSubActivity.class);
			Bundle bd = new Bundle();
			bd.putString("extra_title", TypeName);
			intent.putExtras(bd);
			startActivity(intent);
			firstFlag = false;
		} else {
			// In search mode the list holds UsefulPhoneDetailAdapter rows, so the item is a
			// UsefulPhoneItemInfo whose number is dialled.
			UsefulPhoneItemInfo item = (UsefulPhoneItemInfo) adapter
					.getItemAtPosition(position);
			ApplicationUtils.placeCall(this, item.number);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.contact_search_del_btn:
			// Clearing the text fires afterTextChanged with an empty filter, which restores the
			// category list.
			contact_search_bar.setText("");
			break;
		case R.id.contact_search_cancel_btn:
			hideActionBar();
			break;

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Records an analytics event on every edit, not only on the final query.
		MobclickAgent.onEvent(context, "usefulPhoneNumber_search");
		filter = s.toString();
		if (filter.length() > 0) {
			contact_search_del_btn.setVisibility(View.VISIBLE);
		} else {
			contact_search_del_btn.setVisibility(View.GONE);
		}
		// Starts a new task for every change; each task's constructor also replaces
		// mResultAdapter.
		SearchHandlerTask searchTask = new SearchHandlerTask(context, filter);
		searchTask.execute();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled; losing focus leaves the search mode as it is.
		if (v.getId() == R.id.contact_search_bar && hasFocus) {
			actionBar.setVisibility(View.GONE, true);
			contact_search_cancel_btn.setVisibility(View.VISIBLE);
		}
	}

	public void onBackPressed() {
		// While the action bar is hidden (search mode), Back leaves search mode instead of closing
		// the screen.
		if (actionBar.getVisibility() == View.GONE) {
			hideActionBar();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Despite its name, this makes the action bar visible again. It hides the cancel button and
	 * clears the text, which restores the category list through afterTextChanged, and it hides the
	 * keyboard.
	 */
	private void hideActionBar() {
		actionBar.setVisibility(View.VISIBLE, true);
		contact_search_cancel_btn.setVisibility(View.GONE);
		contact_search_bar.setText("");
		hideSoftInput();
		// The focus move is posted so it runs after the current event, taking focus from the
		// search bar.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setFocusableInTouchMode(true);
				listView.requestFocus();
			}
		});

	}

	public class SearchHandlerTask extends
			AsyncTask<Void, Void, List<UsefulPhoneItemInfo>> {
		Context mContext;
		String mFilter;

		public SearchHandlerTask(Context context, String filter) {
			mContext = context;
			mFilter = filter;
			// Each search builds its own result adapter and stores it in the activity field that
			// onPostExecute then attaches.
			mResultAdapter = new UsefulPhoneDetailAdapter(mContext);
		}

		@Override
		protected List<UsefulPhoneItemInfo> doInBackground(Void... params) {
			// Reads the shared static list on a background thread.
			return UsefulPhoneUtils.filterUsefulPhone(mDataInfos, mFilter);
		}

		@Override
		protected void onPostExecute(List<UsefulPhoneItemInfo> result) {
			// An empty filter returns to the category list and hides the no-match tip.
			if (TextUtils.isEmpty(mFilter)) {
				listView.setAdapter(mAdapter);
				userful_tip.setVisibility(View.GONE);
			} else {
				if (result != null) {
					mResultAdapter.changeDataSource(result, mFilter);
					listView.setAdapter(mResultAdapter);
					// show the tip when nothing matches
					if (result.size() == 0) {
						userful_tip.setVisibility(View.VISIBLE);
					} else {
						userful_tip.setVisibility(View.GONE);
					}
				} else {
					if (result == null) {
						LogUtils.e("UsefulPhoneMainActivity", "Result is null");
					}
				}
			}
		}
	}

	public class QueryHandlerTask extends
			AsyncTask<Void, Void, List<String>> {
		Context mContext;

		public QueryHandlerTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			// Loads only on the first visit, so returning to the screen does not add
			// duplicates.
			if (firstFlag) {
				// Appends to the static list, which is why a second load would duplicate entries.
				mDataInfos.addAll(UsefulPhoneUtils.loadFavoriteItem(mContext));
				firstFlag = false;
			}

			// Category names are fetched on every run, whatever firstFlag is.
			return UsefulPhoneUtils.loadFavoriteType(mContext);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// Runs on the main thread, where the adapter may touch the list view.
			mAdapter.changeDataSource(result);
		}
	}

	class FavoriteTypeAdapter extends BaseAdapter {
		protected boolean mDataValid;
		protected List<String> mData;
		protected Context mContext;

		public FavoriteTypeAdapter(Context context) {
			init(context, null);
		}

		void init(Context context, List<String> data) {
			mData = data;
			mDataValid = mData != null;
			mContext = context;
		}

		@Override
		public int getCount() {
			if (mDataValid && mData != null) {
				return mData.size();
			}
			return 0;
		}

		@Override
		public String getItem(int position) {
			if (mDataValid && mData != null) {
				return mData.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (mDataValid && mData != null) {
				return position;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!mDataValid) {
				throw new IllegalStateException(
						"this should only be called when the cursor is valid");
			}
			View v;
			if (convertView == null) {
				v = newView(mContext, parent);
			} else {
				v = convertView;
			}
			bindView(v, mContext, getItem(position));
			return v;
		}

		public View newView(Context context, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.favorite_type_list, parent,
					false);
			findAndCacheViews(v);
			return v;
		}

		public void bindView(View view, Context context, String title) {
			final ViewHolder views = (ViewHolder) view.getTag();
			// Looked up on each bind; a category with 12 items shows "(12)", and nothing is
			// written when the count is 0.
			int childCout = UsefulPhoneUtils.finditemSizeByMapKey(mContext,
					title);
			views.text.setText(title);
			if (childCout > 0) {
				views.line1.setText("(" + childCout + ")");
			}

		}

		public List<?> getDataSource() {
			return mData;
		}

		public void changeDataSource(List<String> rootDir) {
			// The previous list is cleared in place before being replaced, so whoever supplied it
			// loses its contents.
			if (mData != null) {
				mData.clear();
				mData = null;
			}
			mData = rootDir;
			mDataValid = mData != null;
			if (mDataValid) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		private void findAndCacheViews(final View view) {
			ViewHolder views = new ViewHolder();
			views.text = (TextView) view.findViewById(R.id.text);
			views.icon = (ImageView) view.findViewById(R.id.icon);
			views.line1 = (TextView) view.findViewById(R.id.line1);
			view.setTag(views);
		}
	}

	static class ViewHolder {
		ImageView icon;
		TextView text;
		TextView line1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared list so a new instance, whose firstFlag starts true, loads it afresh.
		mDataInfos.clear();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// A fling or a touch scroll both hide the keyboard and move focus to the list; idle does
		// nothing.
		case OnScrollListener.SCROLL_STATE_FLING:
			hideSoftInput();
			listView.requestFocus();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			hideSoftInput();
			listView.requestFocus();
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void hideSoftInput() {
		InputMethodManager iinput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View localView = getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (localView != null) {
			iinput.hideSoftInputFromWindow(localView.getWindowToken(), 2);
		}
	}
}
