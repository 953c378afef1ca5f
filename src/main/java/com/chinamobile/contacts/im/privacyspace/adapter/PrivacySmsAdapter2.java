/*
 * Shows private SMS messages as a multi-select list and runs the selection actions on them.
 * getViewImpl recycles rows through ViewHolder and bindView fills them, loading the sender's name
 * and photo after a short delay. Entering action mode hides the activity's top bar and makes rows
 * hide their date. In action mode the select-all toggle, the detail button (enabled for exactly
 * one checked row) and the restore and delete buttons act on the checked rows. Restore and delete
 * confirm through the shared dialog field, then run RestoreTask or DeleteTask, which work per
 * sender address, clear the checks and end action mode.
 */
package com.chinamobile.contacts.im.privacyspace.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivacySmsAdapter2 extends MultiChoiceBaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is stored as given, and its positions double as item ids, so later changes
	 * the caller makes to it show up in getCount and in checked-item lookups.
	 */
	private List<SmsMessage> messages;
	private boolean inActionMode;
	private Context context;
	private TextView titleView;
	private Activity activity;
	/**
	 * Tracks whether every row is checked, so the select button in onActionItemClicked knows
	 * whether to check or uncheck all.
	 */
	private boolean allSelected;
	/**
	 * Holds at most one confirm dialog at a time; each place that opens one dismisses the previous
	 * dialog first.
	 */
	private HintsDialog dialog = null;

	/**
	 * Bound to the thread that builds the adapter; bindView uses it to defer applying the contact
	 * photo and name.
	 */
	private Handler handler = new Handler();
	/**
	 * Progress dialog shared by RestoreTask and DeleteTask; each task's onPreExecute dismisses any
	 * earlier one before creating its own.
	 */
	public Dialog progressDialog;

	public PrivacySmsAdapter2(Bundle saveInstanceState, Context context,
			List<SmsMessage> messages, Activity activity) {
		super(saveInstanceState);
		this.context = context;
		this.messages = messages;
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inActionMode = false;
		allSelected = false;

	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returning the position makes the ids from getCheckedItems equal to list positions, which
		// showContactDetail and getSelectedNumbers rely on when they call messages.get.
		return position;
	}

	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		ViewHolder tag;
		View convert;
		// A row is inflated and its views cached in a ViewHolder only when no recycled view is
		// passed; otherwise the recycled view's holder is reused.
		if (convertView == null && inflater != null) {
			tag = new ViewHolder();
			convert = inflater.inflate(R.layout.privacy_sms, null);
			tag.date = (TextView) convert.findViewById(R.id.date);
			tag.from = (TextView) convert.findViewById(R.id.from);
			tag.subject = (TextView) convert.findViewById(R.id.subject);
			tag.contactIcon = (ImageView) convert
					.findViewById(R.id.contact_icon);

			tag.phoneType = (TextView) convert.findViewById(R.id.phoneType);
			convert.setTag(tag);
		} else {

			tag = (ViewHolder) convertView.getTag();
			convert = convertView;
		}
		bindView(convert, messages.get(position));
		return convert;
	}

	public void bindView(View view, SmsMessage message) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		final CachedContact contact = CachedContact
				.getContact(message.getFrom());
		contact.load();
		String timeDisplay = MessageUtils.getFormatMmsDate(message.getDate()
				.getTime());
		holder.date.setText(timeDisplay);
		holder.subject.setText(message.getBody());
		// load() above runs synchronously, while the photo and display name are applied 100 ms
		// later through the handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				contact.loadPhotoByType(holder.contactIcon,
						R.drawable.default_contact_head_icon);
				holder.from.setText(contact.getDisplayName());
			}
		}, 100);

		// 判断是否处于选择模式
		if (inActionMode) {
			holder.date.setVisibility(View.GONE);
		} else {
			holder.date.setVisibility(View.VISIBLE);
		}
		// The SIM label shows only when the current SIM status is 23 and the message's phone type
		// maps to card type 1 or 2, whose alias name is then shown; every other case hides the
		// label.
		if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() != 23) {// 非双卡
			holder.phoneType.setVisibility(View.GONE);
		} else if (MultiSimCardAccessor
				.getInstance()
				.getSimCardType(
						Integer.valueOf(message.getPhoneType())) == 1) {
			holder.phoneType.setVisibility(View.VISIBLE);
			holder.phoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(1));
		} else if (MultiSimCardAccessor
				.getInstance()
				.getSimCardType(
						Integer.valueOf(message.getPhoneType())) == 2) {
			holder.phoneType.setVisibility(View.VISIBLE);
			holder.phoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(2));
		} else {
			holder.phoneType.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {

		// 创建Action Mode的显示UI
		menu.setBottomMenu(R.layout.privacy_bottom_menu);
		menu.setTopMenu(R.layout.mca_custom_top_select);
		// Set so that rows bound during selection hide their dates; hideTopBar removes the
		// activity's own top bar while the action mode's menus are shown.
		inActionMode = true;
		hideTopBar();
		return true;
	}
	
	public boolean isInActionMode(){
		return inActionMode;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		// 调整UI及Menu项
		int count = this.getCheckedItemCount();
		// Example: with 5 messages, 5 checked sets allSelected true so the next select tap
		// unchecks all; 3 checked sets it false so the next tap checks all.
		if (count == messages.size()) {
			allSelected = true;
		}

		if (count < messages.size()) {
			allSelected = false;
		}
		updateBottomMenu(mode, count);

		// Kept in a field so the restore and delete tasks can reset the shown count when they
		// finish.
		titleView = (TextView) mode.getViewById(R.id.mca_title);
		titleView.setText("已选（" + String.valueOf(count) + "）");

		// 显示Action Mode的顶部栏
		mode.getViewById(R.id.mca_back).setVisibility(View.VISIBLE);
		mode.getViewById(R.id.mca_ib_select).setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * 更新底部编辑菜单
	 * 
	 * @param actionMode
	 * @param selectCount
	 *            当前已选择个数
	 */
	private void updateBottomMenu(final IcloudActionMode actionMode, int selectCount) {
		// Contact detail needs a single sender, so the button is enabled with its active image
		// only when exactly one row is checked; 0 or 2 or more checked rows grey it out.
		if (selectCount == 1) {
			setMenuImage(actionMode, R.id.privacy_mca_contacts_detail_img,
					R.drawable.bottom_privacy_contacts_state);
			setMenuEnabled(actionMode, R.id.privacy_bottom_detail, true);
		} else {
			setMenuImage(actionMode, R.id.privacy_mca_contacts_detail_img,
					R.drawable.tab_widget_green_unenable);
			setMenuEnabled(actionMode, R.id.privacy_bottom_detail, false);
		}

	}

	/**
	 * 设置底部菜单的图片
	 * 
	 * @param actionMode
	 * @param itemId
	 *            底部菜单的图标
	 * @param imageRes
	 *            图标的图片资源
	 */
	private void setMenuImage(final IcloudActionMode actionMode, int itemId, int imageRes) {
		final ImageView imageView = (ImageView) actionMode.getViewById(itemId);
		imageView.setImageResource(imageRes);
	}

	/**
	 * 设置底部菜单的可用性
	 * 
	 * @param actionMode
	 * @param itemId
	 *            底部菜单的id
	 * @param enabled
	 *            是否可用
	 */
	private void setMenuEnabled(final IcloudActionMode actionMode, int itemId, boolean enabled) {
		final ViewGroup view = (ViewGroup) actionMode.getViewById(itemId);
		view.setEnabled(enabled);
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode actionMode, View item) {
		switch (item.getId()) {
		case R.id.mca_ex_area:
			// Ending action mode here leads to onDestroyActionMode, which restores the dates and
			// the top bar.
			actionMode.finish();
			break;
		case R.id.mca_ib_select:
			if (!allSelected) {
				selectAll();
				allSelected = true;
			} else {
				deselectAll();
				allSelected = false;
			}
			break;
		case R.id.privacy_bottom_recover:
			// Restore has two steps: the confirm dialog, then a non-cancelable notice that the app
			// must be the default SMS app, and only that notice's button starts RestoreTask.
			int checkCount = getCheckedItemCount();
			if (checkCount > 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				dialog = new HintsDialog(activity, "恢复至系统记录", "将对应的短信记录恢复至系统。恢复后可在系统短信界面查看");
				dialog.setpositive("恢复");
				dialog.setnegativeName("取消");
				dialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String input) {
						HintsDialog tipDialog = new HintsDialog(context, HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示", "短信恢复至系统记录需要先将和通讯录客户端设为默认应用。");
						tipDialog.setpositive("我知道了");
						tipDialog.setButton(new BaseDialog.ButtonListener() {

							@Override
							public void OnPositiveButtonClickListener(String input) {
								new RestoreTask().executeOnMainExecutor();
							}
						});
						tipDialog.setCanceledOnTouchOutside(false);
						tipDialog.setCancelable(false);
						tipDialog.show();
						
					}
				});
				dialog.show();
			} else
				BaseToast.makeText(context, "请选择至少一条信息", Toast.LENGTH_SHORT).show();
			
			break;
		case R.id.privacy_bottom_del:
			// Delete confirms once; DeleteTask then removes records for each checked sender.
			checkCount = getCheckedItemCount();
			if (checkCount > 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				dialog = new HintsDialog(activity, "删除", "将选中的短信记录全部删除");
				dialog.setpositive("删除");
				dialog.setnegativeName("取消");
				dialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String input) {
						new DeleteTask().executeOnMainExecutor();
					}
				});
				dialog.show();
			} else
				BaseToast.makeText(context, "请选择至少一条信息", Toast.LENGTH_SHORT).show();
			break;
		case R.id.privacy_bottom_detail:
			// Runs only with exactly one checked row, matching the enabled state set in
			// updateBottomMenu.
			if (getCheckedItemCount() != 1) {
			} else {
				showContactDetail();
			}

			break;
		
		default:
			break;
		}
		return true;
	}
	
	
	
	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		// Clearing the flag makes rebinding show dates again, and showTopBar brings back the bar
		// hidden in onCreateActionMode.
		super.onDestroyActionMode(mode);
		// 处于非编辑模式
		inActionMode = false;
		showTopBar();
	}

	private void selectAll() {
		// Checks each position from 0 to size - 1; a null list leaves the checks unchanged.
		if (messages != null) {
			int size = messages.size();
			for (int i = 0; i < size; i++) {
				this.setItemChecked(i, true);
			}
		}
	}

	public void deselectAll() {
		if (messages != null) {
			int size = messages.size();
			for (int i = 0; i < size; i++) {
				this.setItemChecked(i, false);
			}
		}
	}

	public class ViewHolder {
		public TextView from; // 发信人
		public TextView date; // 时间
		public TextView subject; // 内容

		public ImageView contactIcon;
		public TextView phoneType;
	}

	public void hideTopBar() {
		// The activity's layout must contain privacy_space_top, since the view is used without a
		// null check.
		LinearLayout privacyHome = (LinearLayout) activity.findViewById(R.id.privacy_space_top);
		privacyHome.setVisibility(View.GONE);
	}

	public void showTopBar() {
		LinearLayout privacyHome = (LinearLayout) activity.findViewById(R.id.privacy_space_top);
		privacyHome.setVisibility(View.VISIBLE);
	}

	private void showContactDetail() {
		// Only called with exactly one checked row, so the first id from the iterator is that
		// row's position.
		Iterator<Long> iter = this.getCheckedItems().iterator();
		Long tID = iter.next();
		final SmsMessage message = messages.get(tID.intValue());
		CachedContact contact = CachedContact.getContact(message.getFrom());
		// A known contact opens its detail screen by raw contact id; an unknown sender instead
		// gets a dialog offering to add the number.
		if (contact.hasContactId()) {

			Intent intent = ContactDetailActivity.createIntent(activity,
					(int) contact.getRawContactId());
			activity.startActivity(intent);
		} else {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = new HintsDialog(activity, "添加联系人", "该联系人还没添加进联系人列表，是否添加？");
			dialog.setpositive("添加");
			dialog.setnegativeName("取消");
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String input) {
					// 添加联系人
					String number = message.getFrom();
					// Prefixes are stripped before saving, so "+8613800000000" is added as
					// "13800000000".
					if (number.startsWith("12520")) {
						number = number.replace("12520", "");
					}
					if (number.startsWith("+86")) {
						number = number.replace("+86", "");
					}
					ContactsUtils.addContacts(context, number);
				}
			});
			dialog.show();
		}
	}

	/**
	 * One entry per checked row in iterator order; two checked messages from one sender add that
	 * address twice, and both tasks act on addresses, not on single messages.
	 */
	private ArrayList<String> getSelectedNumbers() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<Long> iter = this.getCheckedItems().iterator();
		while (iter.hasNext()) {
			Long id = iter.next();
			list.add(messages.get(id.intValue()).getFrom());
		}
		return list;
	}

	/**
	 * Unchecks every id returned by getCheckedItems so that the count read right afterwards is 0.
	 */
	private void clearChecked() {
		Iterator<Long> iter = this.getCheckedItems().iterator();

		if (iter.hasNext()) {
			do {
				Long tID = iter.next();
				this.setItemChecked(tID.longValue(), false);
			} while (iter.hasNext());
		}
	}

	/**
	 * Returns -1 when ensureDefaultApp fails and null otherwise; onRestoreDone picks its toast
	 * from that value.
	 */
	private class RestoreTask extends MainExecutorTask<Void, Void, Integer> {
		private String smsPackage;

		@Override
		protected void onPreExecute() {
			try {
				// Records which package is the default SMS app when this app is not the default.
				if (!CommonTools.getInstance().isDefaultApp(activity))
					smsPackage = Telephony.Sms.getDefaultSmsPackage(activity);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(activity, "正在恢复...");
				if (!progressDialog.isShowing()) {
					progressDialog.show();
					progressDialog.setCancelable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Writing SMS back to the system store needs this app to be the default SMS app; if
			// ensureDefaultApp returns false, nothing is restored and -1 goes to onRestoreDone.
			if (!PrivacySmsManager.getInstance(activity).ensureDefaultApp(activity)) {
				return -1;
			}
			
			try {
				ArrayList<String> selectedNumbers = getSelectedNumbers();
				int count = selectedNumbers.size();
				// For each sender address the messages are restored first, then that address's
				// intercept records are deleted.
				for (int i = 0; i < count; i++) {
					PrivacySmsManager.getInstance(activity).restoreSmsByAddress(selectedNumbers.get(i));
					PrivacySmsManager.getInstance(activity).deleteInterceptByAddress(
							selectedNumbers.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onRestoreDone(result);
		}

		protected void onRestoreDone(Integer result) {
			try {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Unchecking before finishActionMode means the title shows a count of 0.
			clearChecked();
			int checkCount = getCheckedItemCount();
			titleView.setText("已选(" + String.valueOf(checkCount) + ")");
			// null means the restore loop ran; any other value means the default-app check failed.
			if (result == null) {
				BaseToast.makeText(context, "恢复成功", Toast.LENGTH_SHORT).show();
			} else {
				BaseToast.makeText(context, "请设置和通讯录为默认短信应用后再恢复短信", Toast.LENGTH_SHORT).show();
				
			}
			finishActionMode();
			super.onPostExecute(result);
		}
	}

	private class DeleteTask extends MainExecutorTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(activity, "正在删除…");
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing())
					progressDialog.show();
			} catch (Exception e) {
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Each checked sender's address is passed to
			// KeyWordListDBManager.deleteInsertSmsMessage; the result is always null.
			ArrayList<String> selectedNumbers = getSelectedNumbers();
			int count = selectedNumbers.size();
					for (int i = 0; i < count; i++) {
						KeyWordListDBManager.deleteInsertSmsMessage(selectedNumbers.get(i));
					}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onDeleteDone(result);
		}

		/**
		 * Same order as onRestoreDone: dismiss the shared progress dialog, clear the checks, show
		 * a count of 0, toast, then end action mode.
		 */
		protected void onDeleteDone(Integer result) {
			try {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			clearChecked();
			int checkCount = getCheckedItemCount();
			titleView.setText("已选(" + String.valueOf(checkCount) + ")");
			BaseToast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			finishActionMode();
			super.onPostExecute(result);
		}
		
	}

	
}
