/*
 * Base for a multi-select message action bar that sets up the action mode's menus, enables buttons
 * by selection count and runs bulk actions. Add-to-blacklist, mark-read and favorite run on a
 * cached thread pool. They report back by sending a Message with a what code to mHandler, whose
 * cases show a toast, refresh data and close the action mode. Delete first shows a confirmation
 * dialog whose buttons pass DELETE_TOOKE or 0 to the overridable preMmsButtomOperation hook. The
 * adapter given to the constructor supplies the row count for select-all and is passed to
 * markRead.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract  class MmsButtomCallback implements MessageButtom {
	/**
	 * Message what codes handled by mHandler; the pool tasks in this class send ADD_BLACK,
	 * MARK_READ, ADD_FAVO and SHOW_PROGRESS.
	 */
	public final static int UPDATE_TOOKEN = 300;
	public final static int ADD_BLACK = 400;
	public final static int DELETE_TOOKE = 500;
	public final static int MARK_READ = 600;
	public final static int ADD_FAVO = 700;
	public final static int SHOW_PROGRESS = 800;
	private final String TAG = MmsButtomCallback.class.getSimpleName();

	private HintsDialog mMainDialog;
	private ProgressDialog mProgressDialog;
	protected Context mContext;
	/**
	 * Set from the dialog's check box when delete is confirmed, so subclasses can read it while
	 * deleting.
	 */
	protected boolean deleteLocked;
	/**
	 * 如果是第一次进来，默认全选
	 */
	private boolean isFirstCommeOn = false;
	/**
	 * Its getCount drives select-all and the all-selected check, and it is handed to markRead.
	 */
	private BaseAdapter baseAdapter;
	
	public MmsButtomCallback(Context context,BaseAdapter baseAdapter) {
		this.mContext = context;
		this.baseAdapter = baseAdapter;
	}
	
	public boolean isFirstCommeOn() {
		return isFirstCommeOn;
	}

	public void setFirstCommeOn(boolean isFirstCommeOn) {
		this.isFirstCommeOn = isFirstCommeOn;
	}
	/**
	 * Shared cached pool from ThreadPoolMms; every background action in this class runs on it.
	 */
	private ThreadPoolMms tpm = ThreadPoolMms.getOrCreateCacheMmsThread();
	/**
	 * Built without a looper argument, so it binds to the looper of the thread constructing this
	 * object, and results from pool tasks are handled there; that thread must have a looper.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TOOKEN:
				CommonTools.getInstance().destoryIcloudActionMode(mContext);
				break;
			case ADD_BLACK:
				// arg1 carries how many numbers were added: zero shows the fixed "number already
				// exists" toast, otherwise the count is formatted into the add_black_mms_count
				// string.
				int count = msg.arg1;
				if(count == 0){
					MmsUiThreads.getInstance().mmsToast(mContext, "号码已存在");
				}else{
					MmsUiThreads.getInstance().mmsToast(mContext, mContext.getResources().getString(R.string.add_black_mms_count, count+""));
				}
				refreshData();
				CommonTools.getInstance().destoryIcloudActionMode(mContext);
				break;
			case DELETE_TOOKE:
				deleteMessage();
				break;
			case MARK_READ:
				// Closes the progress dialog opened by SHOW_PROGRESS before reporting; arg1 of 0
				// means nothing was marked, so the action mode stays open.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if(msg.arg1 == 0){
					MmsUiThreads.getInstance().mmsToast(mContext, mContext.getString(R.string.message_unread_empty));
				}else{
					MmsUiThreads.getInstance().mmsToast(mContext, mContext.getString(R.string.mca_mark));
					refreshData();
					CommonTools.getInstance().destoryIcloudActionMode(mContext);
				}
				break;
			case ADD_FAVO:
				MmsUiThreads.getInstance().mmsToast(mContext, mContext.getString(R.string.mca_favo));
				refreshData();
				CommonTools.getInstance().destoryIcloudActionMode(mContext);
				break;
			case SHOW_PROGRESS:
				// Creates the progress dialog once and reuses it on later mark runs.
				if(mProgressDialog == null){
					mProgressDialog = new ProgressDialog(mContext, "请等待...");
				}
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
				break;
			}
		}
	};

	/**
	 * Overload for a single number, separate from MessageButtom.call(Set).
	 */
	public boolean call(String number) {
		MessageTools.getInstance().call(mContext,number);
		return true;
	}

	/**
	 * When isPdu is true and aSelectedPdu is false, the dialog switches to style 3 with an
	 * unchecked check box labelled from delete_checked_collection_mms; otherwise the plain dialog
	 * is shown.
	 */
	protected boolean delete(boolean isPdu,boolean aSelectedPdu){
		mMainDialog = new HintsDialog(mContext, mContext.getResources().getString(R.string.delete_mms),
				mContext.getResources().getString(R.string.delete_checked_mms));
		if(isPdu && !aSelectedPdu){
			mMainDialog.setCheckBoxText(mContext.getResources().getString(R.string.delete_checked_collection_mms));
			mMainDialog.setCheckBoxState(false);
			mMainDialog.setStyle(3);
		}
		mMainDialog.setButton(
				new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						// Reads the check box before calling the hook, so an override handling
						// DELETE_TOOKE already sees the choice.
						deleteLocked = mMainDialog.getCheckBox().isChecked();
						preMmsButtomOperation(DELETE_TOOKE);
					}
				},
				new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						// The cancel button and the negative button both report 0.
						preMmsButtomOperation(0);
					}
				}, R.string.mca_del, R.string.cancel);
		mMainDialog.setNegtiveButton(
				new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						preMmsButtomOperation(0);
						mMainDialog.dismiss();
					}
				});
		mMainDialog.show();
		return true;
	}

	/**
	 * Empty hook; subclasses override it to act on DELETE_TOOKE, or on 0 when the dialog is
	 * cancelled.
	 */
	protected void preMmsButtomOperation(int operationType) {
	}

	public boolean addBlack(final ArrayList<String> postions) {
		tpm.execute(new Runnable() {

			@Override
			public void run() {
				// Obtained here and passed to addBack; the ADD_BLACK case expects arg1 to hold the
				// added count.
				Message message = mHandler.obtainMessage(ADD_BLACK);
				MessageTools.getInstance().addBack(mContext, postions, message);
			}
		});
		return true;
	}

	protected boolean mark(final List<Long> postions) {
		tpm.execute(new Runnable() {

			@Override
			public void run() {
				// Asks the handler to show the progress dialog before the work starts.
				Message preMgsMessage = mHandler.obtainMessage(SHOW_PROGRESS);
				preMgsMessage.arg1 = 0;
				preMgsMessage.sendToTarget();
				Message message = mHandler.obtainMessage(MARK_READ);
				// An empty list short-circuits with arg1 0 and gives the message_unread_empty
				// toast; a null list still goes to markRead.
				if(postions != null && postions.size() == 0){
					message.arg1 = 0;
					message.sendToTarget();
				}else{
					MessageTools.getInstance().markRead(mContext, baseAdapter, postions, message);
				}
			}
		});
		return true;
	}

	public boolean addToFavo(final List<Uri> msgUris) {
		tpm.execute(new Runnable() {

			@Override
			public void run() {
				Message message = mHandler.obtainMessage(ADD_FAVO);
				// The returned int is stored in arg1, and the message is sent straight to the
				// handler.
				message.arg1 = MessageTools.getInstance().addToFavo(mContext, msgUris);
				message.sendToTarget();
			}
		});
		return true;
	}

	public void onPrepareActionMode(boolean aCollection,int selectedCount, IcloudActionMode actionMode, int prepareCount) {
		try {
			
			if (actionMode != null) {
				// Stores false while in selection mode; back() stores true when leaving it.
				OtherSP.saveIsactionBar2(mContext, false);
				actionMode.setTitle("已选（"+selectedCount+"）");
				// If every row is selected, the select-all box is unchecked. On first entry it is
				// then forced checked and the flag is cleared. For example, 5 of 5 selected on
				// first entry ends checked.
				if(selectedCount == baseAdapter.getCount()) {
					((CheckBox)actionMode.getViewById(R.id.mca_ib_select)).setChecked(false);
				}
				//第一次进入时勾选全选框
				if(isFirstCommeOn){
					((CheckBox)actionMode.getViewById(R.id.mca_ib_select)).setChecked(true);
					isFirstCommeOn = false;
				}
			}
		} catch (Exception e) {
		}

	}

	protected void setButtom(IcloudActionMode mActionMode, int selectedCount) {
		// A count of zero or less disables the confirm button.
		if(selectedCount <= 0){
			mActionMode.getViewById(R.id.mca_sure).setEnabled(false);
		}else{
			mActionMode.getViewById(R.id.mca_sure).setEnabled(true);
		}
	}

	public void onCreateActionMode(boolean isPduMode,IcloudActionMenu actionMode) {
		if (actionMode != null) {
			// Both modes use the same top select layout; PDU mode gets a single confirm bar at the
			// bottom, and the other mode gets the full action bar.
			if(isPduMode){
				actionMode.setBottomMenu(R.layout.mca_bottom_sure);
				actionMode.setTopMenu(R.layout.mca_custom_top_select);
			}else{
				actionMode.setBottomMenu(R.layout.mca_bottom_action_mms);
				actionMode.setTopMenu(R.layout.mca_custom_top_select);
			}
		}
	}

	public void setButtomForCollection(IcloudActionMode mActionMode) {
		Button button = (Button)mActionMode.getViewById(R.id.mca_sure);
		button.setText("删除");
	}

	public void back(){
		CommonTools.getInstance().destoryIcloudActionMode(mContext);
		OtherSP.saveIsactionBar2(mContext, true);
	}
	/**
	 * 点击全选或全不选
	 */
	public void isTopSelect(boolean isTop){
		// Builds keys 0 to count-1, so a count of 3 gives {0,1,2}. It then calls
		// setMultiItemChecked by reflection, so any adapter with that public method works. isTop
		// true clears all rows and false checks them all; failures are only logged.
		try {
			Set<Long> longs = new HashSet<Long>();
			for(long i = 0 ; i < baseAdapter.getCount();i++){
				longs.add(i);
			}
			if(isTop == true){
				baseAdapter.getClass().getMethod("setMultiItemChecked",Set.class, boolean.class).invoke(baseAdapter, longs,false);
			}else{
				baseAdapter.getClass().getMethod("setMultiItemChecked",Set.class, boolean.class).invoke(baseAdapter, longs,true);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage()+"");
		}
	}
	//未选时按钮不可用
	protected void isButtomEnable(int checkCount,IcloudActionMode mActionMode,boolean isCollection){
		if(mActionMode == null){
			return;
		}
		// With nothing selected, every action layout is disabled. Otherwise all are enabled except
		// dial, which is disabled when more than one item is checked in collection mode (for
		// example, 2 checked with isCollection true).
		if(checkCount == 0){
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_add_layout),false);//添加黑名单
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_mark_layout),false);//标记为已读
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_del_layout),false);//删除
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_dial_layout),false);//重拨

			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_forward_layout),false);//转发
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_favo_layout),false);//收藏
		}else{
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_add_layout),true);
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_mark_layout),true);
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_del_layout),true);
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_forward_layout),true);
			setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_favo_layout),true);
			if(checkCount>1 && isCollection){
				setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_dial_layout),false);
			}else{
				setButtomEnable((ViewGroup)mActionMode.getViewById(R.id.mca_dial_layout),true);
			}
		}
	}

	protected void setButtomEnable(ViewGroup viewGroup,boolean enable){
		if(viewGroup == null){
			return;
		}
		viewGroup.setEnabled(enable);
		// Only the first two children follow the group's enabled state; groups with fewer children
		// change only the group itself.
		if(viewGroup.getChildCount() >= 2){
			viewGroup.getChildAt(0).setEnabled(enable);
			viewGroup.getChildAt(1).setEnabled(enable);
		}
	}
}
