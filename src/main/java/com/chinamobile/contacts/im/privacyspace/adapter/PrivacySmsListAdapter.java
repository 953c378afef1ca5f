/*
 * Shows a list of private SMS messages and lets the user multi-select them to restore them to the
 * system store, delete them, or open the sender's contact. getViewImpl creates or reuses a row and
 * its Holder, and bind fills the row, hiding the date while action mode is on. The action-mode
 * callbacks set mactionmodestart, hide or show the activity's top bar, and route the bottom-menu
 * buttons to confirmation dialogs. A confirmed restore or delete runs an AsyncTask that collects
 * the sender numbers of the checked rows and acts on each number. The task then clears the checks,
 * updates the cached title view and finishes action mode, so onPrepareActionMode must have run to
 * set mtoptitle before a task completes.
 */
package com.chinamobile.contacts.im.privacyspace.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsUtil;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivacySmsListAdapter extends MultiChoiceBaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held as passed in, not copied; positions in this list double as item ids and as the
	 * checked-item keys used by the action handlers.
	 */
	private List<SmsMessage> message;
	private Activity mactivity;
	private Handler mHandler = new Handler();
	/**
	 * True from onCreateActionMode until onDestroyActionMode; bind reads it to decide whether the
	 * date is shown.
	 */
	private boolean mactionmodestart;
	private TextView mtoptitle;
	public Dialog waittingDialog;
	/**
	 * A single hint dialog shared by restore, delete and add-contact; any open one is dismissed
	 * before a new one replaces it.
	 */
	private HintsDialog dialog = null;
	/**
	 * Decides whether the select button checks or clears everything; onPrepareActionMode
	 * recomputes it from the checked count.
	 */
	private boolean isSelectall;

	public PrivacySmsListAdapter(Bundle instance, Context context,
			List<SmsMessage> msmlist, Activity mactivity) {
		super(instance);
		mContext = context;
		message = msmlist;
		this.mactivity = mactivity;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mactionmodestart = false;
		isSelectall = false;
	}

	@Override
	public int getCount() {
		return message.size();
	}

	@Override
	public Object getItem(int index) {
		return message.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is the position, so a checked id can be cast straight back to an index into
		// message.
		return index;
	}

	@Override
	protected View getViewImpl(int index, View convertView, ViewGroup arg2) {
		// A Holder is built only for a freshly inflated row and kept as its tag; recycled rows
		// already carry one, which bind reads back.
		if (convertView == null && inflater != null) {
			Holder holder = new Holder();

			convertView = inflater.inflate(R.layout.privacy_sms, null);

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.contact_icon);
			holder.mPhoneType = (TextView) convertView
					.findViewById(R.id.phoneType);

			convertView.setTag(holder);
		} else {
			Holder holder = (Holder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so every field of the holder is reset for the
		// current message.
		bind(convertView, message.get(index));
		return convertView;
	}

	public void bind(View view, SmsMessage msm) {
		Holder holder = (Holder) view.getTag();
		// Looks up the contact by sender number and reloads it before its avatar and name are
		// read.
		final Contact contact = Contact.get(msm.getFrom());
		contact.reload();
		String datestring = "";
		long date = msm.getDate().getTime();
		datestring = MessageUtils.getFormatMmsDate(date);
		holder.date.setText(datestring);
		holder.subject.setText(msm.getBody());

		// Avatar and name are filled 100 ms later on the handler's thread, while date, body and
		// SIM label are set at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				contact.getAvatar(holder.icon, R.drawable.default_contact_head_icon);
				holder.from.setText(contact.getName());
			}
		}, 100);
		
		// Each bind sets the date's visibility, so rows re-bound after entering or leaving action
		// mode show the correct state.
		if (mactionmodestart) {
			holder.date.setVisibility(View.GONE);

		} else {
			holder.date.setVisibility(View.VISIBLE);
		}

		// A SIM type of 1 or 2 shows that card's alias, for example type 2 shows getAliasName(2);
		// any other value hides the label.
		if (MultiSimCardAccessor.getInstance().getSimCardType(
				msm.getPhoneType()) == 1) {
			holder.mPhoneType.setVisibility(View.VISIBLE);
			holder.mPhoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(1));
		} else if (MultiSimCardAccessor.getInstance().getSimCardType(
				msm.getPhoneType()) == 2) {
			holder.mPhoneType.setVisibility(View.VISIBLE);
			holder.mPhoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(2));
		}else{
			holder.mPhoneType.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateActionMode(IcloudActionMode actionMode,
			IcloudActionMenu icloudActionMenu) {
		icloudActionMenu.setBottomMenu(R.layout.privacy_bottom_menu);
		icloudActionMenu.setTopMenu(R.layout.mca_custom_top_select);
		mactionmodestart = true;
		// The activity's top area stays hidden until onDestroyActionMode shows it again.
		hideActivityTab();

		return true;

	}

	public boolean IsActionmodeStart() {
		return mactionmodestart;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode actionMode,
			IcloudActionMenu icloudActionMenu) {
		// With 5 messages, 5 checked sets isSelectall true so the next select tap clears all; 4
		// checked sets it false so the tap checks all.
		int count = getCheckedItemCount();
		
		if(count==message.size()){
			isSelectall=true;
		}
		if(count<message.size()){
			isSelectall=false;
		}
		this.initBottomMenu(actionMode, count);
		// Cached here because the async tasks update this title after finishing their work.
		mtoptitle = (TextView) actionMode.getViewById(R.id.mca_title);
		String titlemessage = "";
		titlemessage = "已选（" + String.valueOf(count) + "）";
		mtoptitle.setText(titlemessage);
		actionMode.getViewById(R.id.mca_back).setVisibility(View.VISIBLE);
		actionMode.getViewById(R.id.mca_ib_select).setVisibility(View.VISIBLE);
		return true;
	}

	private void initBottomMenu(IcloudActionMode actionMode, int count) {
		// The detail button is enabled only with exactly one checked row, because contactDetail
		// opens a single sender.
		if (count == 1) {
			setImageSrc(actionMode, R.id.privacy_mca_contacts_detail_img,
					R.drawable.bottom_privacy_contacts_state);
			setBottomMenuEnable(actionMode, R.id.privacy_bottom_detail, true);

		} else {
			setImageSrc(actionMode, R.id.privacy_mca_contacts_detail_img,
					R.drawable.tab_widget_green_unenable);
			setBottomMenuEnable(actionMode, R.id.privacy_bottom_detail, false);
		}
	}

	private void setImageSrc(IcloudActionMode actionMode, int layoutid,
			int resid) {
		ImageView imageview = (ImageView) actionMode.getViewById(layoutid);
		imageview.setImageResource(resid);
	}

	private void setBottomMenuEnable(IcloudActionMode actionMode,
			int layoutid, boolean enable) {
		ViewGroup layout = (ViewGroup) actionMode.getViewById(layoutid);
		layout.setEnabled(enable);
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View view) {
		switch (view.getId()) {
		// Restoring needs at least one checked row; otherwise a toast asks for a selection and no
		// dialog opens.
		case R.id.privacy_bottom_recover:
			int count = getCheckedItemCount();
			if (count > 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				dialog = new HintsDialog(mactivity, "恢复至系统记录",
						"将对应的短信记录恢复至系统。恢复后可在系统短信界面查看");
				dialog.setpositive("恢复");
				dialog.setnegativeName("取消");
				dialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String value) {
						// A new task per confirmation, since an AsyncTask instance can execute
						// only once.
						smsRecover smstask = new smsRecover();
						smstask.execute();
					}
				});
				dialog.show();

			} else {
				Toast.makeText(mContext, "请选择至少一条信息", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.privacy_bottom_detail:
			int count2 = getCheckedItemCount();
			// Checked again here so that a tap with zero or several rows checked does nothing.
			if (count2 == 1) {
				contactDetail();
			}
			break;
		// Same flow as restore, but the confirmed action runs smsdelete.
		case R.id.privacy_bottom_del:
			int count1 = getCheckedItemCount();
			if (count1 > 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				dialog = new HintsDialog(mactivity, "删除",
						"将选中的短信记录全部删除");
				dialog.setpositive("删除");
				dialog.setnegativeName("取消");
				dialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String value) {
						smsdelete smstask = new smsdelete();
						smstask.execute();
					}
				});
				dialog.show();

			} else {
				Toast.makeText(mContext, "请选择至少一条信息", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Toggles between checking and clearing every row using the current isSelectall value.
		case R.id.mca_ib_select:
			if (!isSelectall) {
				selectAll();
				isSelectall = true;
			} else {
				notSelectAll();
				isSelectall = false;
			}
			break;
		case R.id.mca_ex_area:
			mode.finish();
			break;
		}

		return true;
	}

	@Override
	public void onDestroyActionMode(IcloudActionMode actionMode) {
		// The base class is told first, then the date column flag is reset and the top bar
		// restored.
		super.onDestroyActionMode(actionMode);
		mactionmodestart = false;
		showActivityTab();
	}

	/**
	 * Checks positions 0 to size-1; a null list leaves the selection untouched.
	 */
	private void selectAll() {
		if (message != null) {
			int sm = message.size();
			for (int i = 0; i < sm; i++) {
				this.setItemChecked(i, true);
			}
		}
	}

	public void notSelectAll() {
		if (message != null) {
			int sm = message.size();
			for (int i = 0; i < sm; i++) {
				this.setItemChecked(i, false);
			}
		}

	}

	public void hideActivityTab() {
		LinearLayout layout = (LinearLayout) mactivity
				.findViewById(R.id.privacy_space_top);

		layout.setVisibility(View.GONE);
	}

	public void showActivityTab() {
		LinearLayout layout = (LinearLayout) mactivity
				.findViewById(R.id.privacy_space_top);

		layout.setVisibility(View.VISIBLE);
	}

	private void contactDetail() {
		// The detail button works only with one checked row, so the first key is that row's
		// position.
		long key = getCheckedItems().iterator().next();
		int index = (int) key;
		final SmsMessage msms = message.get(index);
		Contact contact = Contact.get(msms.getFrom());
		// A local contact opens its detail screen by raw id; an unknown sender gets a prompt to
		// add the number as a contact.
		if (contact.isLocalContact()) {

			Intent intent = ContactDetailActivity.createIntent(mactivity,
					(int) contact.getRawId());
			mactivity.startActivity(intent);
		} else {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = new HintsDialog(mactivity, "添加联系人",
					"该联系人还没添加进联系人列表，是否添加？");
			dialog.setpositive("添加");
			dialog.setnegativeName("取消");
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String value) {
					// The "12520" prefix is checked before "+86", and each is removed from the
					// number; for example "+86" followed by 11 digits leaves only the 11 digits
					// for the add-contact dialog.
					String number = msms.getFrom();
					if (number.startsWith("12520")) {
						String num1 = "12520";
						number = number.replace(num1, "");
					}
					if (number.startsWith("+86")) {
						String num2 = "+86";
						number = number.replace(num2, "");
					}
					ContactUtils.ShowAddContactDialog(mContext, number);
				}
			});
			dialog.show();

		}

	}

	/**
	 * Caches the row's child views so bind does not search the layout again on every call.
	 */
	public class Holder {
		public ImageView icon;
		public TextView from;
		public TextView date;
		public TextView subject;
		public TextView mPhoneType;
	}

	/**
	 * Maps each checked position to its sender address in checked-set order; two checked messages
	 * from one sender give that number twice.
	 */
	private ArrayList<String> getSelectItemsNum() {
		ArrayList<String> itemnum = new ArrayList<String>();
		Iterator<Long> iterator = getCheckedItems().iterator();
		do {
			long key = iterator.next();
			int index = (int) key;
			String address = message.get(index).getFrom();
			itemnum.add(address);
		} while (iterator.hasNext());
		return itemnum;
	}

	/**
	 * Unchecks every checked key so getCheckedItemCount drops to zero before the title is
	 * refreshed.
	 */
	private void setSelectItemsRomove() {

		Iterator<Long> iterator = getCheckedItems().iterator();
		while (iterator.hasNext()) {
			long key = iterator.next();
			this.setItemChecked(key, false);
		}
	}

	/**
	 * Deletion works per sender number: each checked row contributes its number to
	 * KeyWordListDBManager.deleteInsertSmsMessage.
	 */
	private class smsdelete extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			try {
				if (waittingDialog != null) {
					waittingDialog.dismiss();
					waittingDialog = null;
				}
				// Any earlier progress dialog is dismissed and a new non-cancelable one is shown;
				// errors while showing it are swallowed so the task still runs.
				waittingDialog = new ProgressDialog(mactivity, "正在删除…");
				waittingDialog.setCancelable(false);
				if ((!waittingDialog.isShowing())) {
					waittingDialog.show();
				}

			} catch (Exception ex) {
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the main thread; the returned Integer is always null and onPostExecute
			// ignores it.
			ArrayList<String> noremove = getSelectItemsNum();
			int total = noremove.size();
			for (int i = 0; i < total; i++) {
				KeyWordListDBManager.deleteInsertSmsMessage(noremove
						.get(i));

			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Made cancelable again before dismissal; a failure here is swallowed so the
				// selection cleanup below still runs.
				waittingDialog.setCancelable(true);
				waittingDialog.dismiss();
			} catch (Exception ex) {
			}

			// Clearing checks before reading the count makes the title show zero before action
			// mode is finished.
			setSelectItemsRomove();

			int count = getCheckedItemCount();

			mtoptitle.setText("已选(" + String.valueOf(count) + ")");

			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			finishActionMode();

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Restoring works per sender number; the progress and cleanup steps match smsdelete.
	 */
	private class smsRecover extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			try {
				if (waittingDialog != null) {
					waittingDialog.dismiss();
					waittingDialog = null;
				}
				waittingDialog = new ProgressDialog(mactivity, "正在恢复...");
				waittingDialog.setCancelable(false);
				if ((!waittingDialog.isShowing())) {
					waittingDialog.show();
				}

			} catch (Exception ex) {
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			ArrayList<String> noremove = getSelectItemsNum();
			int total = noremove.size();
			for (int i = 0; i < total; i++) {
				// For each number, messages are first restored to the system store and only then
				// deleted from the private store, so a failure between the two leaves them in both
				// rather than in neither.
				PrivacySmsUtil.getinSmsUtil(mactivity).recoverSystemSmsByNum(
						noremove.get(i));
				PrivacySmsUtil.getinSmsUtil(mactivity).deleteSmsByNum(
						noremove.get(i));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				waittingDialog.setCancelable(true);
				waittingDialog.dismiss();
			} catch (Exception ex) {
			}

			// As in smsdelete, checks are cleared, the title is refreshed, a success toast is
			// shown and action mode is finished.
			setSelectItemsRomove();
			int count = getCheckedItemCount();

			mtoptitle.setText("已选(" + String.valueOf(count) + ")");

			Toast.makeText(mContext, "恢复成功", Toast.LENGTH_SHORT).show();
			finishActionMode();

			super.onPostExecute(result);
		}
	}

}
