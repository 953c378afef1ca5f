/*
 * Shows the members of a group with a delete icon on each row and sends deletions to the server in
 * one batch. Tapping an icon removes the card from mData at once and queues it in mDataCopy.
 * beginDelete then runs DeleteTask, which sends the ids of all queued cards under the record id
 * supplied by DeleteCallback.getAlumniInfo and reports the outcome through
 * DeleteCallback.callback.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AlumniMembersListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	protected Context mContext;
	protected boolean mDataValid;
	/**
	 * The members shown. Removal by position in DeleteClickListener needs a list that supports
	 * remove, such as the ArrayList given to changeDataSource.
	 */
	private List<?> mData;
	private DeleteCallback mDeleteCallback;
	/**
	 * Cards removed from the view but not yet deleted on the server.
	 */
	private ArrayList<AlumniCard> mDataCopy;

	public AlumniMembersListAdapter(Context context, DeleteCallback callback) {
		this.mContext = context;
		// False at first, because mData is not yet set; the list stays empty until
		// changeDataSource runs.
		mDataValid = mData != null;
		mDeleteCallback = callback;
		mDataCopy = new ArrayList<AlumniCard>();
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
		if (mDataValid && mData != null && mData.get(position) != null) {
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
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
		View v = LayoutInflater.from(context).inflate(R.layout.alumni_manage_list_item_layout, null, false);
		// The holder is stored as the tag and read back by bindView, so rows must come from
		// newView.
		ItemViews views = new ItemViews();
		views.nameView = (TextView) v.findViewById(R.id.name);
		views.mumberView = (TextView) v.findViewById(R.id.number);
		views.iconView = (ImageView) v.findViewById(R.id.icon1);
		v.setTag(views);
		return v;
	}

	public void bindView(Context context, View view, ViewGroup parent, int position) {
		AlumniCard info = (AlumniCard) mData.get(position);
		ItemViews viewItem = (ItemViews) view.getTag();
		// Cleared first so that a recycled row does not keep the previous member's number when
		// this card has none.
		viewItem.mumberView.setText("");
		viewItem.nameView.setText(info.getName());
		if (info.getTel().size() > 0) {
			viewItem.mumberView.setText(info.getTel().get(0));
		}
		// A new listener on each bind captures the current position. After each removal,
		// notifyDataSetChanged rebinds the rows, so the captured positions stay in step with
		// mData.
		viewItem.iconView.setOnClickListener(new DeleteClickListener(info, position));
		viewItem.iconView.setImageResource(R.drawable.btn_delete_group);
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		final AlumniListItem alumni_person_item = (AlumniListItem) view;
		alumni_person_item.reset();
	}

	public void beginDelete() {
		new DeleteTask().execute();
	}

	public void changeDataSource(ArrayList<?> list) {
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

	public List<?> getDataSource() {
		return mData;
	}

	class DeleteTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog waittingDialog;
		private ArrayList<AlumniCard> mSent = new ArrayList<AlumniCard>();

		@Override
		protected Boolean doInBackground(Void... params) {
			// The ids are collected before the call. The sent cards leave the queue only when
			// the delete succeeds, so a failed delete can be sent again.
			ArrayList<String> deleList = new ArrayList<String>();
			mSent = new ArrayList<AlumniCard>(mDataCopy);
			for (AlumniCard info : mSent) {
				deleList.add(info.getCard_id());
			}
			boolean bolean = JsonRpcInvoker.deleteCards(
					mDeleteCallback.getAlumniInfo().getAlumni_record_id(), deleList);
			return bolean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// An empty member list only shows a toast. Otherwise the wait dialog appears only
				// if cards are queued, and a toast asks the user to pick members if none are.
				// doInBackground still runs in every case.
				if (mData.size() == 0) {
					BaseToast.makeText(mContext, "没有成员", 0).show();
				} else {
					if (mDataCopy.size() > 0) {
						if (waittingDialog != null) {
							waittingDialog.dismiss();
							waittingDialog = null;
						}
						waittingDialog = new ProgressDialog(mContext, "请稍候，正在处理...");
						waittingDialog.setCancelable(false);
						if (!waittingDialog.isShowing()) {
							waittingDialog.show();
						}
					} else {
						BaseToast.makeText(mContext, "请选择需删除的成员", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (waittingDialog != null) {
					// A dialog exists only if cards were queued, so the completion toast appears
					// only then, and only when the delete succeeded.
					waittingDialog.setCancelable(true);
					waittingDialog.dismiss();
					if (result) {
						BaseToast.makeText(mContext, "删除完成", Toast.LENGTH_SHORT).show();
					}
					waittingDialog = null;
				}
			} catch (Exception e) {
			}
			// The caller is notified whatever the result; a failed delete of queued cards is
			// reported as false.
			if (result && mDataCopy.size() > 0) {
				// Only the cards that were sent are removed, so cards queued while the task ran
				// stay for the next delete.
				mDataCopy.removeAll(mSent);
				mDeleteCallback.callback(true);
			} else {
				// With nothing queued, the callback receives true even if the call failed.
				mDeleteCallback.callback(result || mSent.isEmpty());
			}
		}
	}

	class DeleteClickListener implements View.OnClickListener {

		AlumniCard mCard;
		int mposition;

		public DeleteClickListener(AlumniCard card, int position) {
			this.mCard = card;
			this.mposition = position;
		}

		@Override
		public void onClick(View v) {
			// Removes the row at the captured position and queues that card; the view updates
			// right away, before any server call.
			mDataCopy.add((AlumniCard) mData.remove(mposition));
			notifyDataSetChanged();

		}
	}

	private static final class ItemViews implements View.OnClickListener {
		private TextView nameView;
		private TextView mumberView;
		private ImageView iconView;

		@Override
		public void onClick(View v) {
		}
	}

	public interface DeleteCallback {
		/**
		 * Supplies the record whose cards are deleted; it is read on the background thread.
		 */
		public AlumniInfo getAlumniInfo();

		/**
		 * Receives the delete outcome on the UI thread, from onPostExecute.
		 */
		public void callback(boolean op);
	}
}
