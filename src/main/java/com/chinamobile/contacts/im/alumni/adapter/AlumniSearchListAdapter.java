/*
 * Shows remote alumni search results in a list, and serves as the client of a CursorFilter so that
 * typed text is looked up on the server. getFilter lazily creates one CursorFilter that gets this
 * adapter as its client. runQueryOnBackgroundThread answers a constraint by calling
 * JsonRpcInvoker.getAlumniInofSearch through a lazily built FilterQueryProvider. Results reach the
 * rows only when changeDataSource installs them, which sets mDataValid and notifies observers.
 * Until a non-null list is installed, the count is zero and items are null.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.call.adapter.CursorFilter;
import com.chinamobile.contacts.im.call.adapter.Filter;
import com.chinamobile.contacts.im.call.adapter.FilterQueryProvider;
import com.chinamobile.contacts.im.call.adapter.Filterable;

import java.util.List;

public class AlumniSearchListAdapter extends BaseAdapter implements Filterable,
		CursorFilter.CursorFilterClient {

	private List<?> mData;
	protected Context mContext;
	protected boolean mDataValid;
	protected CursorFilter mListFilter;
	protected FilterQueryProvider mFilterQueryProvider;

	public AlumniSearchListAdapter(Context context) {
		mContext = context;
		// mData has no initializer, so it is still null here and the adapter starts invalid until
		// changeDataSource supplies a list.
		mDataValid = (mData != null);
		
	}

	@Override
	public int getCount() {
		if (mDataValid && mData != null) {
			return mData.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDataValid && mData != null) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && mData != null) {
			Object o = mData.get(position);
			// The id is the position itself, or 0 for a null element, so ids follow row order
			// rather than the entry's identity.
			return o == null ? 0 : position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With invalid data getCount returns 0, so a list view would normally never reach this
		// throw.
		if (!mDataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		// A recycled row already carries the AlumniSearchItemViews holder cached by newView, so
		// only binding is repeated.
		if (convertView == null) {
			convertView = newView(mContext, parent);
		}
		bindView(mContext, convertView, parent, position);
		return convertView;
	}

	public View newView(Context _context, ViewGroup _parent) {

		// With a null root the layout_ attributes of the item's root element are not applied
		// against the parent.
		View view = LayoutInflater.from(_context).inflate(
				R.layout.alumni_search_item, null, false);
		findAndCacheViews(_context, view);
		return view;
	}

	public void bindView(Context _context, View view, ViewGroup _parent,
			int position) {
		// Every element of mData must be an AlumniInfo, or this cast throws ClassCastException.
		AlumniInfo entry = (AlumniInfo) mData.get(position);
		AlumniSearchItemViews views = (AlumniSearchItemViews) view.getTag();
		views.titleView.setText(entry.getName());
		// entries with a creator are alumni groups and show their member count
		if(entry.getCreator_name()!=null){
			views.labelView.setText("人数");
			views.valueView.setText(entry.getCount());
		}else{
			// Plain alumni entries show their mobile number in the value field instead of a member
			// count.
			views.valueView.setText(entry.getMobile());
		}
		

	}

	private void findAndCacheViews(Context _context, View _view) {
		AlumniSearchItemViews views = new AlumniSearchItemViews();
		views.titleView = (TextView) _view.findViewById(R.id.title);
		views.labelView = (TextView) _view.findViewById(R.id.label);
		views.valueView = (TextView) _view.findViewById(R.id.value);
		// The holder stored as the tag is read back in bindView, so each row does its findViewById
		// lookups once.
		_view.setTag(views);

	}

	@Override
	public void changeDataSource(List<?> data) {
		if (mData != null) {
			mData = null;
		}
		mData = data;
		// A null list turns into notifyDataSetInvalidated, and a non-null one, even if empty, into
		// notifyDataSetChanged.
		mDataValid = (mData != null);
		if (mDataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Per-row holder for the title, label and value TextViews, created in findAndCacheViews and
	 * kept as the row's tag.
	 */
	public static final class AlumniSearchItemViews implements View.OnClickListener {
		private TextView titleView;
		private TextView labelView;
		private TextView valueView;

		@Override
		public void onClick(View v) {
			
		}
	}

	@Override
	public Filter getFilter() {

		if (mListFilter == null) {
			mListFilter = new CursorFilter(this);
		}
		return mListFilter;
	}

	@Override
	public List<?> runQueryOnBackgroundThread(CharSequence constraint) {
		// The provider is built once and reused for every later constraint.
		if (mFilterQueryProvider == null){
			mFilterQueryProvider = new FilterQueryProvider() {
				
				@Override
				public List<?> runQuery(CharSequence constraint) {
					// A null constraint throws NullPointerException here when toString is called
					// on it.
					return JsonRpcInvoker.getAlumniInofSearch(constraint.toString());
				}
			};
		}
		// The result is returned to the filter without touching mData here; the UI
		// learns of the change only through changeDataSource.
		return mFilterQueryProvider.runQuery(constraint);
	}

	@Override
	public List<?> getDataSource() {
		return null;
	}

	
}
