/*
 * Lists the favourite numbers in the category named by the launching intent's EXTRA_TITLE.
 * onCreate sets up the list and top bar, then loads the items once in a background task that
 * passes them to the adapter. Tapping a row or its call icon starts an ACTION_CALL intent with a
 * tel URI built from that item's number.
 */
package com.chinamobile.contacts.im.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.favorite.FavoriteUtils.FavoriteItemInfo;

import java.util.List;

/**
 * 收藏子界面
 */
public class FavoriteSubActivity extends Activity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_TITLE = "extra_title";
	ListView listView;
	Button button;
	TextView textView;
	FavoriteSubAdapter mAdapter;
	String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras assumes the intent carries extras. The title serves as both the top-bar text
		// and the category key for the query.
		mTitle = getIntent().getExtras().getString(EXTRA_TITLE);
		// Must come before setContentView; requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_favorite);
		listView = (ListView) findViewById(R.id.list_favorite);
		listView.setOnItemClickListener(this);
		mAdapter = new FavoriteSubAdapter(this);
		listView.setAdapter(mAdapter);

		textView = (TextView) findViewById(R.id.tx_top_bar);
		textView.setText(mTitle);

		button = (Button) findViewById(R.id.btn_top_bar_left);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FavoriteSubActivity.this.finish();
			}
		});

		// Items load only once, in onCreate, unlike the category screen, which reloads on every
		// resume.
		new QueryHandlerTask(this).execute(new Void[] {});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavoriteUtils.FavoriteItemInfo item = (FavoriteItemInfo) mAdapter.getItem(position);
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Uri.fromParts
		// makes the number the scheme-specific part of a tel URI.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", item.number, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public class QueryHandlerTask extends AsyncTask<Void, Void, List<FavoriteItemInfo>> {
		Context mContext;

		public QueryHandlerTask(Context context) {
			mContext = context;
		};

		@Override
		protected List<FavoriteItemInfo> doInBackground(Void... params) {
			// Reads mTitle from the activity, which onCreate sets before starting this task.
			return FavoriteUtils.loadFavoriteItemByTitle(mContext, mTitle);
		}

		@Override
		protected void onPostExecute(List<FavoriteItemInfo> smsList) {
			// Runs on the UI thread, so the adapter can notify the ListView.
			mAdapter.changeDataSource(smsList);
		}

	}

	// 收藏号码子列表
	class FavoriteSubAdapter extends BaseAdapter {
		protected boolean mDataValid;
		/**
		 * Declared as List<?>, so getView must cast each element to FavoriteItemInfo.
		 */
		protected List<?> mData;

		protected Context mContext;

		public FavoriteSubAdapter(Context context) {
			init(context, null);
		}

		void init(Context context, List<?> data) {
			mData = data;
			mDataValid = mData != null;
			mContext = context;
		}

		public View newView(Context context, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.favorite_item,
					parent, false);
			findAndCacheViews(view);
			return view;
		}

		/**
		 * 重新为数据源赋值
		 * 
		 * @param data
		 */
		public void changeDataSource(List<FavoriteItemInfo> data) {
			// The previous list is emptied in place before being replaced; null data invalidates
			// the adapter and getCount falls to 0.
			if (mData != null) {
				mData.clear();
				mData = null;
			}
			mData = data;
			mDataValid = mData != null;
			if (mDataValid) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}

		private void findAndCacheViews(View view) {
			// Get the views in the entry
			SubViewHolder vh = new SubViewHolder();
			vh.label = (TextView) view.findViewById(R.id.label);
			vh.line1 = (TextView) view.findViewById(R.id.line1);
			vh.call_icon = (ImageView) view.findViewById(R.id.call_icon);
			view.setTag(vh);
		}

		/**
		 * ciq is final so the click listener can capture it. A new listener is set on each bind,
		 * so a recycled row's icon dials its current item.
		 */
		public void bindView(View view, Context context, final FavoriteItemInfo ciq) {
			// Get the views in the entry
			final SubViewHolder vh = (SubViewHolder) view.getTag();

			// The number goes in the main label and the item title goes in the second line.
			vh.label.setText(ciq.number);
			vh.line1.setText(ciq.title);

			vh.call_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
							ciq.number, null));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}

		public int getCount() {
			return mDataValid && mData != null ? mData.size() : 0;
		}

		public Object getItem(int position) {
			return mDataValid && mData != null ? mData.get(position) : null;
		}

		public long getItemId(int position) {
			return mDataValid && mData != null ? position : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// ListView calls getView only for rows below getCount, which is 0 while data is
			// invalid, so normal binding never reaches this throw.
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
			bindView(v, mContext, (FavoriteItemInfo) getItem(position));

			return v;
		}

		/**
		 * 获取列表
		 */
		public List<?> getDataSource() {
			return mData;
		}

	}

	/**
	 * Attached to each row as its tag so bindView reuses the looked-up views.
	 */
	static class SubViewHolder {
		ImageView call_icon;
		TextView label;
		TextView line1;
	}
}
