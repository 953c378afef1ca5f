/*
 * Lists AlumniCard entries and searches them locally. The full list is kept in fData through
 * setFData, while mData holds what is shown; changeDataSource swaps mData and notifies the list.
 * Filtering goes through CursorFilter, which calls runQueryOnBackgroundThread. That runs
 * searchResult over fData and records the query in serchSt, which each row receives in bindCard
 * together with isVisible and its position.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.call.adapter.CursorFilter;
import com.chinamobile.contacts.im.call.adapter.Filter;
import com.chinamobile.contacts.im.call.adapter.FilterQueryProvider;
import com.chinamobile.contacts.im.call.adapter.Filterable;

import java.util.ArrayList;
import java.util.List;

public class AlumniListAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener, Filterable, CursorFilter.CursorFilterClient {

	protected Context mContext;
	protected boolean mDataValid;
	private List<?> mData;
	/**
	 * The search source. It must be set before a search with a non-empty keyword, because that
	 * search reads it directly.
	 */
	private List<?> fData;// 全部数据
	/**
	 * Passed unchanged to every row's bindCard; it stays 8 until setIsVisible changes it.
	 */
	private int isVisible = 8;
	protected CursorFilter mListFilter;
	protected FilterQueryProvider mFilterQueryProvider;
	/**
	 * The last query, written by the background query and read by bindView on later binds.
	 */
	private String serchSt = "";

	public void setFData(List<?> fData) {
		this.fData = fData;
	}

	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}

	public AlumniListAdapter(Context context) {
		this.mContext = context;
		// mData is not yet set, so this is false and the list shows nothing until changeDataSource
		// receives a list.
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
		// Returns null instead of indexing a missing or empty list; a position past the end of a
		// non-empty list still throws.
		if (mDataValid && mData != null && mData.size() != 0) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && mData != null && mData.size() != 0
				&& mData.get(position) != null) {
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reached normally only after changeDataSource has been given a non-null list; after a
		// null list this throws.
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
        View v = LayoutInflater.from(context).inflate(R.layout.alumni_list_item_layout, null,
                false);
        return v;
    }

	public void bindView(Context context, View view, ViewGroup parent,int position) {
        // Rows that are not AlumniListItem are returned without binding.
        if (view instanceof AlumniListItem) {
            final AlumniListItem alumni_person_item = (AlumniListItem) view;
            alumni_person_item.bindCard(context, (AlumniCard)mData.get(position),this,isVisible,position,serchSt);
        }
    }

	@Override
	public void onMovedToScrapHeap(View view) {
		// Every recycled view is cast to AlumniListItem, so this listener requires rows of that
		// type; reset clears the row before it is reused.
		final AlumniListItem alumni_person_item = (AlumniListItem) view;
		alumni_person_item.reset();
	}

	@Override
	public void changeDataSource(List<?> list) {
		if (mData != null) {
			mData = null;
		}
		mData = list;
		// A null list marks the data invalid and calls notifyDataSetInvalidated instead of
		// notifyDataSetChanged.
		mDataValid = mData != null;
		if (mDataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}

	}

	@Override
	public List<?> getDataSource() {
		return null;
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
		// The provider is created once and reused for every later query.
		if (mFilterQueryProvider == null) {
			mFilterQueryProvider = new FilterQueryProvider() {

				@Override
				public List<?> runQuery(CharSequence query) {
					serchSt = query.toString();
					return searchResult(query.toString());
				}
			};
		}
		// The result is only returned here; mData is replaced on the UI thread through changeDataSource.
		return mFilterQueryProvider.runQuery(charSequence);
	}

	/**
	 * 检索算法：号码匹配的结果排在姓名匹配的结果之前
	 * 
	 * @param keyword
	 */
	private List<?> searchResult(String keyword) {

		SystemClock.uptimeMillis();
		List<AlumniCard> searchList = new ArrayList<AlumniCard>();
		List<AlumniCard> namePreferList = new ArrayList<AlumniCard>();
		List<AlumniCard> numberPreferList = new ArrayList<AlumniCard>();
		List<AlumniCard> resultList;

		// An empty keyword returns fData itself, so the full list is shown unfiltered.
		if (TextUtils.isEmpty(keyword)) {
			resultList = (List<AlumniCard>) fData;
		} else {

			int allCount = fData.size();
			for (int i = 0; i < allCount; i++) {
				AlumniCard info = (AlumniCard) fData.get(i);
				// Matching is a plain case-sensitive substring test. The name is checked first, so
				// a card whose name and number both match goes only into the name list. The number
				// loop stops at the first matching number, so each card is added at most once.
				if (info.getName().indexOf(keyword) != -1) {
					namePreferList.add(info);
				} else if (info.getTel().size() != 0) {
					int allCountNumber = info.getTel().size();
					for (int j = 0; j < allCountNumber; j++) {
						if(info.getTel().get(j).indexOf(keyword) != -1){
							numberPreferList.add(info);
							break;
							}
					}
				}

			}

			// Example: with keyword "13", card A named "Li" with number "13800" and card B whose
			// name contains "13" give [A, B]. Number matches come first and name matches after,
			// each group keeping fData order.
			searchList.addAll(numberPreferList);
			searchList.addAll(namePreferList);
			resultList = searchList;
		}
		return resultList;
	}

}
