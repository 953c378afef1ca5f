/*
 * Shows remote search results, one AlumniInfo per row, and highlights the part of each name that
 * matches AlumniSearchActivity.searchText. CursorFilter calls runQueryOnBackgroundThread, which
 * fetches results through JsonRpcInvoker.getAlumniInofSearch, and the returned list is put in
 * place through changeDataSource. Rows keep their title, label and value views in an
 * AlumniSearchItemViews tag that newView sets up.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.AlumniSearchActivity;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.call.adapter.CursorFilter;
import com.chinamobile.contacts.im.call.adapter.Filter;
import com.chinamobile.contacts.im.call.adapter.FilterQueryProvider;
import com.chinamobile.contacts.im.call.adapter.Filterable;

import java.util.List;

public class AlumniRecomListAdapter extends BaseAdapter implements
		Filterable, CursorFilter.CursorFilterClient {

	protected Context mContext;
	protected boolean mDataValid;
	private List<?> mData;
	protected CursorFilter mListFilter;
	protected FilterQueryProvider mFilterQueryProvider;
	
	public AlumniRecomListAdapter(Context context) {
		this.mContext = context;
		// mData is not yet set, so this is false and the list starts empty until changeDataSource
		// gets a list.
		mDataValid = mData != null;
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
		// Returns null when no list is present; a position outside the list still throws.
		if (mDataValid && mData != null) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && mData != null && mData.get(position) != null) {
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// changeDataSource with null marks the data invalid, after which a view request throws.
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
		bindView(mContext, v, parent, position);
		return v;
	}

	public View newView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.alumni_search_item, null, false);
		findAndCacheViews(context, v);
		return v;
	}

	public void bindView(Context context, View view, ViewGroup parent,
			int position) {
		AlumniInfo info = (AlumniInfo) mData.get(position);
		// Relies on the holder set by findAndCacheViews, so views must come from newView.
		AlumniSearchItemViews holder_View = (AlumniSearchItemViews) view.getTag();
		String name = info.getName();
		if(AlumniSearchActivity.searchText == null){
			holder_View.titleView.setText(name);
		}else{
			// Only the first occurrence is highlighted. Example: the name "ABCD" with search text
			// "BC" gives mstart 1 and mend 3, so "A" is plain, "BC" is colored and "D" is plain.
			// An empty search text matches at 0 and wraps nothing, so the name shows plainly.
			int mstart = name.indexOf(AlumniSearchActivity.searchText);
			if (mstart != -1) {
				int mend = mstart + AlumniSearchActivity.searchText.length();
				// 高亮匹配的关键字，其余部分转义后再交给Html解析
				Spanned buffer = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, mstart))
						+ "<font color=#46b39e>" +TextUtils.htmlEncode(name.substring(mstart, mend))+"</font>"
						+ TextUtils.htmlEncode(name.substring(mend, name.length())));
				holder_View.titleView.setText(buffer);
			} else {
				holder_View.titleView.setText(name);
			}
		}
		// With a creator name, the row shows a creator label and that name. Without one, only the
		// value is set, to the mobile number, and the label keeps its current text.
		if(info.getCreator_name() != null){
			holder_View.labelView.setText("创建者");
			holder_View.valueView.setText(info.getCreator_name());
		}else{
			holder_View.valueView.setText(info.getMobile());
		}
	}

	private void findAndCacheViews(Context context, View view) {
		AlumniSearchItemViews viewItem = new AlumniSearchItemViews();

		// Get title, label, and value views.
		viewItem.titleView = (TextView) view.findViewById(R.id.title);
		viewItem.labelView = (TextView) view.findViewById(R.id.label);
		viewItem.valueView = (TextView) view.findViewById(R.id.value);

		// Tagging the holder lets recycled rows skip the view lookups.
		view.setTag(viewItem);
	}
	
	@Override
	public void changeDataSource(List<?> list) {
		if (mData != null) {
			mData = null;
		}
		mData = list;
		mDataValid = mData != null;
		if (mDataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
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
	public List<?> runQueryOnBackgroundThread(
			CharSequence charSequence) {
		// The provider is created once. Each query goes to the server on the filter's background
		// thread, and its list is returned as the filter result.
		if (mFilterQueryProvider == null) {
			mFilterQueryProvider = new FilterQueryProvider() {

				@Override
				public List<?> runQuery(CharSequence query) {
					return JsonRpcInvoker.getAlumniInofSearch(query.toString());
				}
			};
		}
		return mFilterQueryProvider.runQuery(charSequence);
	}

	@Override
	public List<?> getDataSource() {
		return null;
	}
	public static final class AlumniSearchItemViews implements
			View.OnClickListener {
		private TextView titleView;
		private TextView labelView;
		private TextView valueView;

		@Override
		public void onClick(View v) {
		}
	}

}
