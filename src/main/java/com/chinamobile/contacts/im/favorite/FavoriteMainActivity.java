/*
 * Lists categories of favourite numbers. Each onResume starts a background task that loads the
 * category names through FavoriteUtils and hands them to the adapter. The adapter shows each name
 * with its item count. Tapping a category opens FavoriteSubActivity with the name passed as
 * EXTRA_TITLE, and the top bar's left button finishes the screen.
 */
package com.chinamobile.contacts.im.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.List;

public class FavoriteMainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	ListView listView;
	FavoriteTypeAdapter mAdapter;
	private TopBarView mTopBarView;
	
	private void initTopbar(){
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle("常用号码");
	}

	@Override
	public void onClick(View v) {
		// The activity is the top bar's click listener, so a click is matched against the left
		// button by identity.
		if(v == mTopBarView.getButtonLeft()){
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_favorite);
		
		listView = (ListView) findViewById(R.id.list_favorite);
		listView.setOnItemClickListener(this);
		// The adapter starts with no data, so the list stays empty until the query task delivers
		// its result.
		mAdapter = new FavoriteTypeAdapter(this);
		listView.setAdapter(mAdapter);
		// Runs after setContentView because it looks up the top bar in that layout.
		initTopbar();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no data, getCount is zero, so no row can be clicked and getItem never returns its
		// null here.
		String itemString = mAdapter.getItem(position);
		Intent intent = new Intent(this, FavoriteSubActivity.class);
		Bundle vBundle = new Bundle();
		vBundle.putString(FavoriteSubActivity.EXTRA_TITLE, itemString);
		intent.putExtras(vBundle);
		startActivity(intent);
	}

	@Override
    protected void onResume() {
        super.onResume();

        // A new query runs on every resume, so the list is rebuilt each time the screen returns to
        // the foreground.
        new QueryHandlerTask(this).execute();
    }
	
	public class QueryHandlerTask extends AsyncTask<Void, Void, List<String>> {
		Context mContext;
		public QueryHandlerTask(Context context) {
			mContext = context;
		};

		@Override
		protected List<String> doInBackground(Void... params) {
			// Runs on a worker thread, so the load stays off the UI thread.
			return FavoriteUtils.loadFavoriteType(mContext);
		}

		@Override
		protected void onPostExecute(List<String> smsList) {
			// onPostExecute runs on the UI thread, where the adapter may notify the ListView.
			mAdapter.changeDataSource(smsList);
		}
		
	}
	
	// 收藏类别列表
	class FavoriteTypeAdapter extends BaseAdapter {
		/**
		 * Kept equal to mData != null by init and changeDataSource.
		 */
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

		public View newView(Context context, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.favorite_type_list,
					parent, false);
			findAndCacheViews(view);
			return view;
		}

		/**
		 * The previous list is emptied in place before it is replaced, so a caller must not reuse
		 * a list it passed in earlier. Passing null marks the data invalid, and getCount then
		 * reports 0.
		 */
		public void changeDataSource(List<String> data) {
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
			ViewHolder vh = new ViewHolder();
			vh.text = (TextView) view.findViewById(R.id.text);
			vh.icon = (ImageView) view.findViewById(R.id.icon);
			vh.line1 = (TextView) view.findViewById(R.id.line1);
			view.setTag(vh);
		}

		public void bindView(View view, Context context, String s) {
			// Get the views in the entry
			ViewHolder vh = (ViewHolder) view.getTag();

			// The count is looked up per category name each time a row is bound.
			int sizeOfType = FavoriteUtils.finditemSizeByMapKey(mContext, s);

			vh.text.setText(s);
			// A count of zero leaves line1 untouched, so a recycled row keeps the text it already
			// held.
			if (sizeOfType > 0) {
				vh.line1.setText("(" + sizeOfType + ")");
			}
		}

		public int getCount() {
			return mDataValid && mData != null ? mData.size() : 0;
		}

		public String getItem(int position) {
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
			bindView(v, mContext, getItem(position));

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
	 * Attached to each row as its tag so bindView skips repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView text;
		TextView line1;
		ImageView icon;
	}

}
