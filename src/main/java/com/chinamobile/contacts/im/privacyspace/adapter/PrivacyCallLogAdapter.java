/*
 * Adapter for the privacy-space call log that adds a multi-choice action mode with recover,
 * delete, detail and select-all actions. Rows are PrivacyCallLogItem views bound from the
 * CallRecordList passed to setData. Entering action mode hides the activity's privacy_space_top
 * bar and leaving it shows the bar again. Recover and delete run as MainExecutorTask subclasses:
 * onPreExecute shows a shared non-cancelable progress dialog, doInBackground works on the checked
 * records through CallInterceptDao, and onPostExecute clears the checks, notifies the
 * OnSelectionChangeListener so the owner can reload, dismisses the dialog and finishes the action
 * mode.
 */
package com.chinamobile.contacts.im.privacyspace.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.privacyspace.model.CallRecordList;
import com.chinamobile.contacts.im.privacyspace.view.PrivacyCallLogItem;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 私密空间-通话记录
 * 
 */
public class PrivacyCallLogAdapter extends MultiChoiceBaseAdapter {

	/**
	 * Null until setData is called; getCount, getItem and getItemId then report no rows, 0 or null
	 * instead of failing.
	 */
	private CallRecordList items;
	
	private final LayoutInflater inflater;
	private Context context;
	/** 全选（true）/全不选（false） */
	private boolean allSelected = false;
	/**
	 * Cached in onPrepareActionMode and written again when a task finishes, so the tasks depend on
	 * the action mode having been prepared first.
	 */
	private TextView titleView;
	private boolean inActionMode = false;
	private Activity activity;
	/**
	 * Shared by DeleteTask and RecoverTask; each task dismisses and replaces any dialog left from
	 * an earlier run.
	 */
	public Dialog progressDialog;
	/** 添加或删除后监听 */
	private OnSelectionChangeListener listener;
	private String logTag = "PrivacyCallLogAdapter";
	/**
	 * Only one confirmation dialog is kept; each bottom-menu action dismisses the previous one
	 * before creating its own.
	 */
	private HintsDialog hintsDialog = null;
	public PrivacyCallLogAdapter(Bundle savedInstanceState, Context context, Activity activity) {
		super(savedInstanceState);
		inflater = LayoutInflater.from(context);
		this.context = context;
		allSelected = false;
		inActionMode = false;
		this.activity = activity;
	}

	public void setData(CallRecordList list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (items == null || items.get(position) == null) {
			return 0;
		}
		// Row ids come from the record's hashCode, and a missing record gives id 0.
		return items.get(position).hashCode();
	}

	private void bindView(View v, int position) {
		if (v instanceof PrivacyCallLogItem) {
			PrivacyCallLogItem item = (PrivacyCallLogItem) v;
			item.bindData(items.get(position), position);
		}
	}

	private View createItemView(int position, ViewGroup parent) {
		View v = inflater.inflate(R.layout.privacy_calllog_item, parent, false);
		return v;
	}

	@Override
	public boolean onCreateActionMode(IcloudActionMode actionMode,
			IcloudActionMenu menu) {
		
		menu.setBottomMenu(R.layout.privacy_bottom_menu);
		menu.setTopMenu(R.layout.mca_custom_top_select);
		inActionMode = true;
		hideTopBar();
		return true;
	}
	
	public boolean isInActionMode(){
		
		return inActionMode;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode actionMode,
			IcloudActionMenu menu) {

		// allSelected is recomputed from the real checked count so the select-all toggle matches
		// the list: with 5 rows, 5 checks sets it true and 3 checks sets it false. items must be
		// non-null here.
		int checkedCount = getCheckedItemCount();
		if(checkedCount == items.size())
		{
			allSelected = true;
		}
		if(checkedCount < items.size())
		{
			allSelected = false;
		}
		updateBottomMenu(actionMode, checkedCount);
		
		titleView = (TextView) actionMode.getViewById(R.id.mca_title);
		String str ="已选（" + String.valueOf(checkedCount) + "）";
		titleView.setText(str);
		actionMode.getViewById(R.id.mca_back).setVisibility(View.VISIBLE);
		actionMode.getViewById(R.id.mca_ib_select).setVisibility(View.VISIBLE);
		return true;
	}

	private void updateBottomMenu(IcloudActionMode actionMode, int checkedCount) {
		// The detail action is only usable with exactly one checked row; 0 or 2 checks grey its
		// icon and disable its container.
		if (checkedCount == 1) {

			setImageRes(actionMode, R.id.privacy_mca_contacts_detail_img,
					R.drawable.bottom_privacy_contacts_state);
			setViewEnabled(actionMode, R.id.privacy_bottom_detail, true);

		} else {
			setImageRes(actionMode, R.id.privacy_mca_contacts_detail_img,
					R.drawable.tab_widget_green_unenable);
			setViewEnabled(actionMode, R.id.privacy_bottom_detail, false);

		}
	}
	
	private void setImageRes(IcloudActionMode actionMode, int viewId, int resId) {
		ImageView iv = (ImageView) actionMode.getViewById(viewId);
		iv.setImageResource(resId);
	}
	
	private void setViewEnabled(IcloudActionMode actionMode, int viewId,
			boolean enable) {
		ViewGroup v = (ViewGroup) actionMode.getViewById(viewId);
		v.setEnabled(enable);
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode actionMode, View item) {
		// 底部菜单
		switch (item.getId()) {
		case R.id.privacy_bottom_recover:
			// With nothing checked only a toast is shown; otherwise RecoverTask starts only after
			// the user confirms the dialog.
			if (getCheckedItemCount() > 0) {
				if(hintsDialog != null){
					hintsDialog.dismiss();
					hintsDialog = null;
				}
				hintsDialog = new HintsDialog(activity, "恢复至系统记录","将对应的通话记录恢复至系统。恢复后可在系统通话记录界面查看");
				hintsDialog.setpositive("恢复");
				hintsDialog.setnegativeName("取消");
				hintsDialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String text) {
						new RecoverTask().executeOnMainExecutor();
					}
				});
				hintsDialog.show();
			} else {
				BaseToast.makeText(context, "请选择至少一条通话记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.privacy_bottom_del:
			if (getCheckedItemCount() > 0) {
				if(hintsDialog != null){
					hintsDialog.dismiss();
					hintsDialog = null;
				}
				hintsDialog = new HintsDialog(activity, "删除","将选中的通话记录全部删除");
				hintsDialog.setpositive("删除");
				hintsDialog.setnegativeName("取消");
				hintsDialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String text) {
						new DeleteTask().executeOnMainExecutor();
					}
				});
				hintsDialog.show();
			} else {
				BaseToast.makeText(context, "请选择至少一条通话记录",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.privacy_bottom_detail:
			if(getCheckedItemCount() == 1) {
				ArrayList<CallRecord> list = getCheckedItemsList();
				// A contact id of 0 is handled as a number with no saved contact and offers to add
				// it; any other id opens that contact's detail screen.
				int id = (int) list.get(0).getContact().getContactId();
				if(id == 0) {
					if(hintsDialog != null){
						hintsDialog.dismiss();
						hintsDialog = null;
					}
					hintsDialog = new HintsDialog(activity, "添加联系人","该联系人还没添加进联系人列表，是否添加？");
					hintsDialog.setpositive("添加");
					hintsDialog.setnegativeName("取消");
					final ArrayList<CallRecord> records = list;
					hintsDialog.setButton(new BaseDialog.ButtonListener() {
						
						@Override
						public void OnPositiveButtonClickListener(String text) {
							// The number is read again when the button is pressed, from the list
							// captured for the dialog. replace removes every occurrence, not only
							// the prefix: "+8613912345678" becomes "13912345678".
							String number = records.get(0).getContact().getNumber();
							if(number.startsWith("12520")) {
								number = number.replace("12520", "");
							}
							if(number.startsWith("+86")){
								number = number.replace("+86", "");
							}
							
							ContactsUtils.addToContacts(context, number);
						}
					});
					hintsDialog.show();
					
				} else {
					activity.startActivityForResult(ContactDetailActivity.createIntent(activity, id), 0);
				}
			}
			break;
		case R.id.mca_ex_area:
			actionMode.finish();
			break;
		case R.id.mca_ib_select:
			// 全选和全不选
			if (!allSelected) {
				checkAll();
				allSelected = true;
				break;
			} else {
				uncheckAll();
				allSelected = false;
				break;
			}
		}
		return true;
	}
	
	@Override
	public void onDestroyActionMode(IcloudActionMode actionMode) {
		// The base class handles its own teardown first; then the flag is reset and the top bar
		// hidden in onCreateActionMode is shown again.
		super.onDestroyActionMode(actionMode);
		inActionMode = false;
		showTopBar();
	}
	
	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = createItemView(position, parent);
		}
		
		bindView(v, position);
		return v;
	}
	
	

	/**
	 * Marks positions 0 to size-1 as checked; does nothing when no data has been set.
	 */
	private void checkAll() {
		if(items == null) return;
		
		int count = items.size();
		for (int i = 0; i < count; i++) {

			setItemChecked(i, true);
		}
	}

	private void uncheckAll() {
		if(items == null) return;
		
		int count = items.size();
		for (int i = 0; i < count; i++) {
			setItemChecked(i, false);
		}
	}
	
	/** 隐藏标题栏**/
	public void hideTopBar()
	{
		LinearLayout privacySpaceTop = (LinearLayout) activity.findViewById(R.id.privacy_space_top);
		privacySpaceTop.setVisibility(View.GONE);
	}
	
	/** 显示标题栏**/
	public void showTopBar()
	{
		LinearLayout privacySpaceTop = (LinearLayout) activity.findViewById(R.id.privacy_space_top);
		privacySpaceTop.setVisibility(View.VISIBLE);
	}
	
	/** 已选通话记录 */
	private ArrayList<CallRecord> getCheckedItemsList() {
		
		ArrayList<CallRecord> selected = new ArrayList<CallRecord>();
		// Each checked value is used as a position into items via intValue().
		Set<Long> ids = getCheckedItems();
		if (ids != null) {
			for (Long id : ids) {
					selected
							.add(items.get(id
									.intValue()));
			}
		}
		return selected;
	}

	/**
	 * 清除所有已选项
	 */
	private void clearCheckedItems() {

		// Each value from getCheckedItems is unchecked, so getCheckedItemCount should read 0
		// afterwards.
		for (Long index : getCheckedItems()) {
			setItemChecked(index, false);
		}
	}
	
	/** 添加或删除监听，刷新数据 */
	public static interface OnSelectionChangeListener {

		public void onChanged();

	}
	
	/** 添加监听 */
	public void setListener(OnSelectionChangeListener listener) {
		this.listener = listener;
	}
	
	/** 通知监听 */
	private void notifyListener() {
		if (listener != null) {
			listener.onChanged();
		}
	}
	private class DeleteTask extends MainExecutorTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the main thread; the result is always null because deleteSelected returns
			// null.
			return deleteSelected(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onDeleteFinished(result);
		}

		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog != null) {
					progressDialog.dismiss();

					progressDialog = null;
				}
				progressDialog = new ProgressDialog(activity, "正在删除…");
				progressDialog.setCancelable(false);
				// Guarded by the try above so a failure to show the dialog does not stop the task
				// from running.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
			}
			super.onPreExecute();
		}

		/**
		 * For each checked record with a non-empty number, intercepted entries are removed for the
		 * number itself and for it with 125831, 125832 and 125833 in front. Numbers starting with
		 * 12583 are first passed through MessageUtils.numberFilterForNotification; for example
		 * "13800000000" removes "13800000000", "12583113800000000", "12583213800000000" and
		 * "12583313800000000".
		 */
		protected Integer deleteSelected(Void... params) {
			ArrayList<CallRecord> selected = getCheckedItemsList();
			for(int i = 0; i < selected.size(); i ++) {
				String number = selected.get(i).getContact().getNumber();
				if(!TextUtils.isEmpty(number)) {
					if (number.startsWith("12583")) {
						CallInterceptDao.removeByNumber(MessageUtils.numberFilterForNotification(number));
						CallInterceptDao.removeByNumber("125831" + MessageUtils.numberFilterForNotification(number));
						CallInterceptDao.removeByNumber("125832" + MessageUtils.numberFilterForNotification(number));
						CallInterceptDao.removeByNumber("125833" + MessageUtils.numberFilterForNotification(number));
					} else {
						CallInterceptDao.removeByNumber(number);
						CallInterceptDao.removeByNumber("125831" + number);
						CallInterceptDao.removeByNumber("125832" + number);
						CallInterceptDao.removeByNumber("125833" + number);
					}
					
				}
			}
			return null;
		}

		protected void onDeleteFinished(Integer result) {

			// Checks are cleared before notifying the listener, since the owner's reload can
			// change which record sits at each checked position.
			clearCheckedItems();
			int count = getCheckedItemCount();
			String str = "已选(" + String.valueOf(count) + ")";
			titleView.setText(str);
			notifyListener();
			try {
				// Wrapped in try because progressDialog is null if creating it failed in
				// onPreExecute.
				progressDialog.setCancelable(true);
				progressDialog.dismiss();

			} catch (Exception e) {
			}
			BaseToast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			// Finishing the action mode leads to onDestroyActionMode, which shows the top bar
			// again.
			finishActionMode();
			super.onPostExecute(result);
		}

	}
	
	private class RecoverTask extends MainExecutorTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			return recoverSelected(params);
		}

		@Override
		protected void onPostExecute(Integer values) {
			onRecoverFinished(values);
		}

		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog != null) {
					progressDialog.dismiss();

					progressDialog = null;
				}
				progressDialog = new ProgressDialog(activity,"正在恢复...");
				progressDialog.setCancelable(false);
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
			} catch (Exception e) {
			}
			super.onPreExecute();
		}

		

		protected Integer recoverSelected(Void... params) {

			// Order matters: every intercepted record for each checked number is first copied into
			// the system call log, and only afterwards removed, because loading reads the same
			// records that removal deletes.
			ArrayList<CallRecord> list = getCheckedItemsList();
			Logger2.info(logTag, String.valueOf(list.size()));
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					List<ExtendedCallRecord> list2 = CallInterceptDao.loadCallRecordsByNumber(list
							.get(i).getNumber());
					CallInterceptDao.insertIntoSystemCallLog(activity, (ArrayList<ExtendedCallRecord>) list2);
				}
			}
			for(int i = 0; i < list.size(); i ++) {

				List<ExtendedCallRecord> list2 = CallInterceptDao.loadCallRecordsByNumber(list
						.get(i).getNumber());
				// A set is used so each distinct number found in the loaded records is removed
				// only once, with the same 12583 prefix handling as deleteSelected.
				HashSet<String> setList = new HashSet<String>();
				for (int j = 0; j < list2.size(); j++) {
					setList.add(list2.get(j).getContact().getNumber());
				}
				for (String number : setList) {
					if(!TextUtils.isEmpty(number)) {
						if (number.startsWith("12583")) {
							CallInterceptDao.removeByNumber(MessageUtils.numberFilterForNotification(number));
							CallInterceptDao.removeByNumber("125831" + MessageUtils.numberFilterForNotification(number));
							CallInterceptDao.removeByNumber("125832" + MessageUtils.numberFilterForNotification(number));
							CallInterceptDao.removeByNumber("125833" + MessageUtils.numberFilterForNotification(number));
						} else {
							CallInterceptDao.removeByNumber(number);
							CallInterceptDao.removeByNumber("125831" + number);
							CallInterceptDao.removeByNumber("125832" + number);
							CallInterceptDao.removeByNumber("125833" + number);
						}
					}
				}
			}
			return null;
		}

		/**
		 * Same completion steps as onDeleteFinished, with a recover message in the toast.
		 */
		protected void onRecoverFinished(Integer values) {

			clearCheckedItems();
			int count = getCheckedItemCount();
			String str = "已选(" + String.valueOf(count) + ")";
			titleView.setText(str);
			notifyListener();
			try {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			BaseToast.makeText(context, "恢复成功", Toast.LENGTH_SHORT).show();
			
				
			finishActionMode();
				
			super.onPostExecute(values);
		}

	}
}
