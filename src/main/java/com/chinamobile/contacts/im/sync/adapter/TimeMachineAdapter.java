/*
 * Backs the list of sync history records. Each row shows when a backup was made, what it changed
 * on the phone and on the network side, where it came from and the contact count afterwards, with
 * buttons to restore the record or open its detail. getView copies a record's six change counts
 * into adapter fields and then calls changeText, which reads those fields, so the two steps must
 * stay together and in that order. A long press enters selecting through startSelection; check box
 * clicks then adjust selectedCount and report it to the TimeMachineAdapterListener, which drives
 * the action mode and the delete button.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.TimeMachineActivity;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;

import java.util.List;

public class TimeMachineAdapter extends BaseAdapter {

	/** The list screen: told when a long press starts selecting and when the selection changes. */
	public interface TimeMachineAdapterListener {
		void onStartActionMode();

		void setDeleteButtonEnabled(boolean canBeDeleted);

		void onSelectedCountChanged(int count);
	}

	private List<SyncHistoryItem> childData;
	private Context mContext;
	private TimeMachineAdapterListener listener;
	/** Rows show their check boxes while selecting (the action mode). */
	private boolean selecting;
	/**
	 * Kept in step by startSelection (set to 1), check box clicks (plus or minus 1), and the clear
	 * methods and setSelectedCount (set outright); it is never recounted from the records.
	 */
	private int selectedCount;
	/** The record count reached the server's maximum, or 70% of it. */
	private boolean full;
	private boolean nearLimit;
	/**
	 * Scratch copies of the current record's counts, overwritten on each getView call and read
	 * only by changeText.
	 */
	private String add, update, delete;
	private String server_add, server_update, server_delete;

	public TimeMachineAdapter(Context mContext, ListView view,
			List<SyncHistoryItem> childData) {
		this.mContext = mContext;
		this.childData = childData;
	}

	public void setListener(TimeMachineAdapterListener listener) {
		this.listener = listener;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	public void setNearLimit(boolean nearLimit) {
		this.nearLimit = nearLimit;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int count) {
		selectedCount = count;
	}

	/** Long press: selecting starts with this record checked. */
	public void startSelection(SyncHistoryItem item) {
		// A second long press while already selecting changes nothing, so the count is not reset
		// to 1.
		if (selecting) {
			return;
		}
		selecting = true;
		item.setChecked(true);
		selectedCount = 1;
		if (listener != null) {
			listener.onStartActionMode();
			listener.onSelectedCountChanged(selectedCount);
			listener.setDeleteButtonEnabled(true);
		}
		// Redraws all rows so their check boxes appear now that selecting is on.
		notifyDataSetChanged();
	}

	/** Leaves selecting; the records' checks are cleared by the screen. */
	public void clearSelection() {
		// No redraw is requested here, so the check boxes stay visible until the list is next
		// refreshed.
		selecting = false;
		selectedCount = 0;
	}

	/** The records were removed: nothing is selected any more. */
	public void clearItems() {
		selectedCount = 0;
	}

	public int getCount() {
		return childData.size();
	}

	public Object getItem(int position) {
		return childData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sync_time_item, null);
			holder.time = (TextView) convertView
					.findViewById(R.id.sync_recovery_list_item_time);
			holder.action = (TextView) convertView
					.findViewById(R.id.sync_recovery_list_item_action_tv);
			holder.count = (TextView) convertView
					.findViewById(R.id.sync_recovery_list_item_count);
			holder.change = (TextView) convertView
					.findViewById(R.id.sync_recovery_list_item_detail_change);
			holder.from = (TextView) convertView
					.findViewById(R.id.sync_recovery_list_item_detail_from);
			holder.recoveryBtn = (Button) convertView
					.findViewById(R.id.sync_recovery_list_item_btn);
			holder.detailBtn = (Button) convertView
					.findViewById(R.id.sync_recovery_list_item_detail_btn);
			holder.phoneIv = (ImageView) convertView
					.findViewById(R.id.sync_time_machine_phone_img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Any exception while binding is printed, and the row is still returned, possibly only
		// partly filled.
		try {
			final SyncHistoryItem childItem = childData.get(position);
			holder.time.setText(childItem.getCreateTime());
			holder.recoveryBtn.setOnClickListener(new RecoveryBtnListener(
					position));
			holder.detailBtn.setOnClickListener(new detailBtnListener(position));
			// These assignments must come before changeText, which reads the fields instead of
			// taking parameters.
			add = childItem.getAddCount();
			update = childItem.getUpdateCount();
			delete = childItem.getDeleteCount();
			server_add = childItem.getServerAddCount();
			server_update = childItem.getServerUpdateCount();
			server_delete = childItem.getServerDeleteCount();
			String changeString = changeText();
			childItem.setChangeString(changeString);
			holder.change.setText(changeString);
			holder.count.setText(childItem.getAfterCount() + "人");
			String source = childItem.getSourceType();
			// Source types "1" and "2" name a web origin, and "3" shows the device model, or an
			// unknown-device label when the model is empty. Types "4" and "5" have fixed labels,
			// and other values leave the text unchanged.
			if ("1".equals(source)) {
				holder.from.setText("来自 WEB");
			} else if ("2".equals(source)) {
				holder.from.setText("来自 WAP");
			} else if ("3".equals(source)) {
				childItem.getProducer();
				String model = childItem.getModel();
				if (TextUtils.isEmpty(model)) {
					holder.from.setText("未知设备");
				} else {
					holder.from.setText(model);
				}
			} else if ("4".equals(source)) {
				holder.from.setText("自动触发");
			} else if ("5".equals(source)) {
				holder.from.setText("来自 开发平台");
			}
			// Types "2" and "3" get the phone icon; every other value, including null, gets the
			// computer icon.
			if ("2".equals(source) || "3".equals(source)) {
				holder.phoneIv
						.setBackgroundResource(R.drawable.sync_time_machine_phone_iv);
			} else {
				holder.phoneIv
						.setBackgroundResource(R.drawable.sync_time_machine_computer_iv);
			}

			holder.action.setText(SyncRpc.describeBackupMode(childItem));
			// Restore is hidden when the record is not restorable or did not succeed; the success
			// check runs second, so it hides the button even after the first check showed it.
			if ("0".equals(childItem.getRestoreable())) {
				holder.recoveryBtn.setVisibility(View.GONE);
			} else {
				holder.recoveryBtn.setVisibility(View.VISIBLE);
			}
			if ("0".equals(childItem.getIsSuccess())) {
				holder.recoveryBtn.setVisibility(View.GONE);
			}
			// The box shows only while selecting and only for selectable records. Its checked
			// state is always set from the record, so a recycled row does not keep another
			// record's check.
			holder.checkBox.setVisibility(selecting && childItem.isSelectable() ? View.VISIBLE : View.GONE);
			holder.checkBox.setChecked(childItem.isChecked());
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					childItem.setChecked(((CheckBox) v).isChecked());
					// The box's new state is copied to the record first, so the count moves by one
					// in the same direction. Checking a second record while one is selected makes
					// the count 2 and keeps delete enabled; unchecking the last makes it 0 and
					// disables delete.
					selectedCount += childItem.isChecked() ? 1 : -1;
					if (listener != null) {
						listener.onSelectedCountChanged(selectedCount);
						listener.setDeleteButtonEnabled(selectedCount > 0);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class RecoveryBtnListener implements View.OnClickListener {
		private int position;

		public RecoveryBtnListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The restore dialog opens only when SyncRpc reports a usable network; the record is
			// looked up by the position captured at bind time.
			if (v.getId() == R.id.sync_recovery_list_item_btn) {
				if (SyncRpc.checkNetworkAvailable(mContext, false)) {
					SyncRpc.showRestoreDialog(mContext, childData.get(position));
				}
			}
		}

	}

	private class detailBtnListener implements View.OnClickListener {
		private int position;

		public detailBtnListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			((TimeMachineActivity) mContext).openDetail(mContext,
					childData.get(position));
		}

	}

	private class Holder {
		public TextView time;
		public TextView action;
		public TextView count;
		public TextView from;
		public TextView change;
		public Button recoveryBtn;
		public Button detailBtn;
		public ImageView phoneIv;
		public CheckBox checkBox;
	}

	/**
	 * Empty, null or "0" counts give an empty part; any other count gives a part ending in a
	 * full-width comma, which changeText later trims.
	 */
	private String add(String Add) {
		if (TextUtils.isEmpty(Add) || "0".equals(Add)) {
			return "";
		} else {
			return "增加" + Add + "人，";
		}
	}

	private String update(String Update) {
		if (TextUtils.isEmpty(Update) || "0".equals(Update)) {
			return "";
		} else {
			return "修改" + Update + "人，";
		}
	}

	private String delete(String Delete) {
		if (TextUtils.isEmpty(Delete) || "0".equals(Delete)) {
			return "";
		} else {
			return "删除" + Delete + "人，";
		}
	}

	/**
	 * Only the exact string "0" counts as zero here, whereas the part builders also treat empty or
	 * null as zero; all three must be "0" to return true.
	 */
	private boolean isNull(String Add, String Update, String Delete) {
		if ("0".equals(Add) && "0".equals(Update) && "0".equals(Delete)) {
			return true;
		} else {
			return false;
		}
	}

	private String changeText() {
		StringBuffer change = new StringBuffer();
		// Four cases are handled. No change on either side gives the fixed no-change text, and a
		// change on only one side gives that side's prefix and parts. A change on both sides gives
		// the phone line with its last comma cut, a line break, then the network line. For
		// example, add "3" with every other count "0" builds the phone prefix plus the add part,
		// and the final trim removes its trailing comma.
		if (isNull(add, update, delete) && isNull(server_add, server_update, server_delete)) {
			change.append("无变化");
		} else if (isNull(server_add, server_update, server_delete)) {
			change.append("手机").append(add(add)).append(update(update))
					.append(delete(delete));
		} else if (isNull(add, update, delete)) {
			change.append("网络").append(add(server_add))
					.append(update(server_update)).append(delete(server_delete));
		} else {
			change.append("手机").append(add(add)).append(update(update))
					.append(delete(delete));
			change.delete(change.length() - 1, change.length());
			change.append("\n");
			change.append("网络").append(add(server_add))
					.append(update(server_update)).append(delete(server_delete));
		}
		// drop the trailing separator
		if(!change.toString().equals("无变化")){
			change.delete(change.length() - 1, change.length());
		}
		return change.toString();
	}
}
