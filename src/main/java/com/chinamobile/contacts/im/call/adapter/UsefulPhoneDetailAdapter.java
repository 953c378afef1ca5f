/*
 * Shows useful-phone entries in a list, one row per entry with its title and number, and can
 * colour the first match of a search string in each. changeDataSource supplies the list and the
 * search text and tells the list view to refresh. getView inflates a favorite_item row only when
 * no recycled view is given, stores its TextViews in a SubViewHolder tag, and bindView fills them
 * from that tag. Until a non-null list arrives, getCount is 0 and getView throws.
 */
package com.chinamobile.contacts.im.call.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils.UsefulPhoneItemInfo;

import java.util.List;

public class UsefulPhoneDetailAdapter extends BaseAdapter {
	/**
	 * Mirrors whether mData is non-null; init and changeDataSource both set it.
	 */
	protected boolean mDataValid;
	protected List<?> mData;
	protected Context mContext;
	/**
	 * Text to highlight; empty means plain rows. bindView calls length() on it, so a null string
	 * passed to changeDataSource makes binding throw.
	 */
	private String serchSt = "";

	/**
	 * Starts with no data, so the list shows nothing until changeDataSource supplies a list.
	 */
	public UsefulPhoneDetailAdapter(Context context) {
		init(context, null);
	}

	void init(Context context, List<?> data) {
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
	public Object getItem(int position) {
		if (mDataValid && mData != null) {
			// The position indexes the list directly, so it must lie between 0 and size minus 1.
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && mData != null) {
			// The row id is simply its position.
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
		// A recycled view already carries the SubViewHolder that newView attached, so only new
		// rows are inflated.
		if (convertView == null) {
			v = newView(mContext, parent);
		} else {
			v = convertView;
		}

		// The cast requires every element of mData to be a UsefulPhoneItemInfo.
		bindView(v, mContext, (UsefulPhoneItemInfo) getItem(position));
		return v;
	}

	public View newView(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.favorite_item, parent, false);
		findAndCacheViews(v);
		return v;
	}

	public void bindView(View view, Context context,
			UsefulPhoneItemInfo UsefulPhone) {
		// The holder comes from findAndCacheViews, so this works only for views created by
		// newView.
		final SubViewHolder views = (SubViewHolder) view.getTag();
		int mHightColor = mContext.getResources().getColor(
				R.color.contact_list_resutl_high_light);
		views.label.setText(UsefulPhone.number);
		views.line1.setText(UsefulPhone.title);

		if (serchSt.length() == 0) {
			views.label.setText(UsefulPhone.number);
			views.line1.setText(UsefulPhone.title);
		} else {
			// highlight the search text in the title and in the number
			String name = UsefulPhone.title;
			// indexOf is case-sensitive and finds only the first match: title "Bank Service" with
			// search "Serv" gives pos 5, so characters 5 to 8 are coloured.
			int pos = name.indexOf(serchSt);
			if (pos != -1) {
				SpannableString spantxt = new SpannableString(name);
				spantxt.setSpan(new ForegroundColorSpan(mHightColor), pos,
						pos + serchSt.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				views.line1.setText(spantxt);
			} else {
				// Setting the plain string also drops any span left from a recycled row.
				views.line1.setText(name);
			}

			String number = UsefulPhone.number;
			// For number "95588" and search "55", pos is 1, so the span covers indexes 1 and 2.
			pos = number.indexOf(serchSt);
			if (pos != -1) {
				SpannableString spantxt2 = new SpannableString(number);
				spantxt2.setSpan(new ForegroundColorSpan(mHightColor), pos,
						pos + serchSt.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				views.label.setText(spantxt2);
			} else {
				views.label.setText(UsefulPhone.number);
			}
		}
	}

	public List<?> getDataSource() {
		return mData;
	}

	/**
	 * Stores the given list reference and search text; a null list makes the adapter empty and
	 * invalidates the list view instead of refreshing it.
	 */
	public void changeDataSource(List<UsefulPhoneItemInfo> mRootDir,
			String serchSt) {
		mData = mRootDir;
		mDataValid = mData != null;
		this.serchSt = serchSt;
		if (mDataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	private void findAndCacheViews(final View view) {
		SubViewHolder views = new SubViewHolder();
		views.label = (TextView) view.findViewById(R.id.label);
		views.line1 = (TextView) view.findViewById(R.id.line1);
		view.setTag(views);
	}

	static class SubViewHolder {
		ImageView call_icon;
		TextView label;
		TextView line1;
	}
}
