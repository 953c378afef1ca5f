/*
 * Base compose screen that decides what happens to the message being written when the user leaves.
 * The back key and the back area both go through exitComposeMessageActivity, which discards,
 * warns, asks, saves a group draft or just finishes, depending on content, recipients, send mode
 * and device model. onStop then saves the draft through saveDraft, unless flags set along the way
 * suppress it. mWorkingMessage, mConversation and mSentMmsView are shared by nearly every method
 * and are used without null checks, so they must be set before onStart. A SIM-change receiver is
 * registered in onResume and removed in onPause.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.feiliao.CinVerifyUser;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.interfaces.WorkingMessageCallback;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;

public class MmsBaseActivity extends ICloudActivity implements
		WorkingMessage.MessageStatusListener, View.OnClickListener,WorkingMessageCallback {

	/**
	 * Static, so it applies to every instance; when true, onStop skips saving and exiting discards
	 * the message first.
	 */
	public static boolean isgif = false;
	
	public Conversation mConversation;
	public SentMmsView mSentMmsView;
	public boolean mToastForDraftSave = false;
	public boolean isForward = false;
	public Intent mAddContactIntent;
	public WorkingMessage mWorkingMessage;
	public int mLastRecipientCount;
	public String telephone;
	public long oldThreadId = 0;
	public boolean noSaveDraft = false;
	public static boolean isSaveFromOnclick;// 当点击保存草稿时的来源和button出来的草稿保存
	/**
	 * Passed to saveDraft as isStopping; when true, saveDraft continues even if the message is not
	 * worth saving.
	 */
	public boolean mWaitingForSubActivity = false;

	/**
	 * Runs the clean-up only when exitComposeMessageActivity takes its no-content branch; a
	 * conversation with zero or one message also loses its thread id before finishing.
	 */
	protected void processForKeyBack() {
		exitComposeMessageActivity(new Runnable() {
			@Override
			public void run() {
				if (mConversation.getMessageCount() <= 1) {
					mConversation.clearThreadId();
				}
				finish();
			}
		}, 0, true);
	}
	
	public boolean isHaveTheMessageContent(){
		if(mWorkingMessage.hasAttachment() || mWorkingMessage.hasText()){
			return true;
		}else{
			return false;
		}
		
	}
	/**
	 * No toast is shown for net messages or group send mode; otherwise toMms true shows the
	 * picture-message text and false the text-message text.
	 */
	public void toastConvertInfo(boolean toMms) {
		if (mSentMmsView != null
				&& (mSentMmsView.isNetMsg()
				|| mSentMmsView.IsGroupsSendMode())) {
		} else {
			int resId = toMms ? R.string.converting_to_picture_message
					: R.string.converting_to_text_message;
			BaseToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProtocolChanged(boolean mms) {
	}

	@Override
	public void onAttachmentChanged() {
	}

	@Override
	public void onPreMessageSent() {
		// The reset is posted to the UI thread, since it touches views and this callback may come
		// from another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSentMmsView.resetMessage();
			}
		});
	}

	@Override
	public void onMessageSent() {
	}

	@Override
	public void onMaxPendingMessagesReached() {
	}

	@Override
	public void onAttachmentError(final int error) {
	}

	/**
	 * Order matters: a discarded message is never saved; a message not worth saving is discarded
	 * unless stopping; the typed number is added to the recipients before saving so it is stored
	 * with the draft.
	 */
	public void saveDraft(SentMmsView view, boolean isStopping) {
		if (mWorkingMessage == null || mWorkingMessage.isDiscarded()) {
			// The message has been discarded, don't save any of the
			// content to the drafts.
			return;
		}

		if (!isStopping && !mWorkingMessage.isWorthSaving()) {
			// If we don't have anything worth saving,
			// we should discard all the message from the editor.
			mWorkingMessage.discard();
			return;
		}

		view.addTheNumberIfUserInput();

		if (mWorkingMessage.isWorthSaving()) {
			mWorkingMessage.saveDraft();
		}
		// The unbraced nesting discards only when no draft toast was requested and the message is
		// a forward.
		if (!mToastForDraftSave)
			if (isForward) {
				mWorkingMessage.discard();
			}
	}

	public void loadDraft() {
		// A current message with content is kept and only a warning is logged; a draft is loaded
		// only into an empty working message.
		if (mWorkingMessage.isWorthSaving()) {
			LogUtils.w("MmsBase",
					"called with non-empty working message");
		} else {
			mWorkingMessage = WorkingMessage.loadDraft(this, mConversation);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSentMmsView.drawBottomPanel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iab_back_area:
			exitComposeMessageActivity(new Runnable() {
				@Override
				public void run() {
					if (mConversation.getMessageCount() <= 1) {
						mConversation.clearThreadId();
					}
					finish();
				}
			}, 0, true);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Drafts are saved only when CommonTools reports isDefaultApp, and never when noSaveDraft
		// or isgif is set.
		if(CommonTools.getInstance().isDefaultApp(MmsBaseActivity.this)){
			if (!noSaveDraft&&!isgif) {
				saveDraft(mSentMmsView, mWaitingForSubActivity);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: //返回键
        	// super.onKeyDown is not called for back, so the default finish is skipped and leaving
        	// goes only through processForKeyBack.
        	processForKeyBack();
        	return false;
			default:
				return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * True on API 17 and above, in group send mode, or for the listed models matched in lower
	 * case; for example, "MI 2S" on API 16 lowercases to "mi 2s" and returns true.
	 */
	private boolean isNeedDiscardNoContactDraft() {
		String mobile_model = ApplicationUtils.getMobileModel();
		mobile_model = mobile_model.toLowerCase();

		// android4.2以后不需要单独处理手机型号
		return Build.VERSION.SDK_INT >= 17
				|| mobile_model.contains("mi 2s")
				|| mobile_model.contains("l36h")
				|| mobile_model.contains("m35ts")
				|| mSentMmsView.IsGroupsSendMode();
	}
	
	/**
	 * A message worth saving that is not a net message goes through the decision chain below;
	 * anything else runs changeConversation. In the chain, branches that do not finish directly
	 * either show a dialog or leave saving to onStop.
	 */
	private void exitComposeMessageActivity(Runnable changeConversation,
			int requestId, boolean finish) {
		if(isgif){
			notSaveDraft();
		}
		if(mWorkingMessage.isWorthSaving()
				&& (mSentMmsView == null || !mSentMmsView.isNetMsg())) {
			mSentMmsView.addTheNumberIfUserInput();
			// With no recipients in either the working message or the conversation, the user is
			// asked to confirm discarding instead of saving.
			if (isNeedDiscardNoContactDraft()
					&& TextUtils.isEmpty(mWorkingMessage.getWorkingRecipients())
					&& mConversation.getRecipients().isEmpty()) {
				showExitDialog();
			}  else if (isNeedDiscardNoContactDraft()
					&& mConversation.getRecipients().isEmpty()
					&& null == mWorkingMessage.getWorkingRecipients()) {
				showExitDialog();
			} else {
				String mobile_model = ApplicationUtils.getMobileModel();
				if( mSentMmsView.IsGroupsSendMode()){
					mSentMmsView.saveGroupsDraft();
					finish();
				}else if ((mobile_model.contains("htc") || mobile_model.contains("HTC")) && mWorkingMessage.hasAttachment()) {
					saveDraftWarn();
				}  else if (!mWorkingMessage.hasAttachment() 
						&& TextUtils.isEmpty(mSentMmsView.mEditText.getText().toString())) {
					finish();
				}else if(mWorkingMessage.hasAttachment() 
						&& (mobile_model.contains("HTC Sensation XE with Beats Audio Z715e")
						|| mobile_model.contains("U960D")
						|| mobile_model.contains("HTC Rhyme S510b")
						|| mobile_model.contains("HTC 802")
						)){
					notSaveDraft();
				}else {
					// 针对保存草稿做处理
					isShowsaveDraftDialog(finish);
				}
			}
		} else if (changeConversation != null) {
			changeConversation.run();
		}
	}

	/**
	 * Discarding before finish makes the saveDraft call in onStop return at its first check.
	 */
	private void notSaveDraft() {
		mToastForDraftSave = false;
		isSaveFromOnclick = false;
		mWorkingMessage.discard();
		finish();
	}

	/**
	 * Confirming discards and finishes; the negative listener does nothing, so the user stays on
	 * the screen.
	 */
	private void saveDraftWarn() {
		HintsDialog dialog = new HintsDialog(this, "温馨提示",
				"你的手机由于系统限制，信息草稿可能被舍弃");
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String result) {
				notSaveDraft();
				finish();
			}
		}, R.string.sure, R.string.cancel);
		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String result) {
			}
		});
		dialog.show();

	}

	/**
	 * Only the confirm action is set; it discards the message and finishes.
	 */
	private void showExitDialog() {
		HintsDialog dialog = new HintsDialog(this, getResources()
				.getString(R.string.reminder), getResources().getString(
				R.string.reminder_content));
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String result) {
				notSaveDraft();	
			}
		}, R.string.sure, R.string.cancel);
		dialog.show();
	}

	/**
	 * Shows no dialog: it restores a discarded message that still has text, sets both flags so
	 * onStop keeps a forwarded message, and finishes only when the finish flag from the exit path
	 * is true.
	 */
	private void isShowsaveDraftDialog(boolean isStopping) {  
        if (mWorkingMessage.hasText() && mWorkingMessage.isDiscarded()) {
        	mWorkingMessage.unDiscard();
        }
        mToastForDraftSave = true;
        isSaveFromOnclick =true;
        if (isStopping) {
			finish();
        }
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// Request code 10086 starts the CinVerifyUser flow; 10087 hands the result and data to
		// processLocation.
		case 10086:
			new CinVerifyUser(this).processFlow(false, true);
			break;
		case 10087:
			mSentMmsView.processLocation(resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	public void Update(long _id) {

	}

	@Override
	public void onMsending(long id) {

	}

	@Override
	public void Update(ContactList recipients) {

	}

	@Override
	public void loadOrRefreshDraft() {
		// Work runs through MmsUiThreads, which then redraws the bottom panel and refreshes the
		// attachment editor from the current working message.
		MmsUiThreads mThread = MmsUiThreads.getInstance();
		mThread.action(this, new Runnable() {
			@Override
			public void run() {
				mSentMmsView.drawBottomPanel();
				mSentMmsView.mAttachmentEditor.update(mWorkingMessage);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A touch not consumed by a child hides the soft keyboard and, when getMmsOption returns
		// 0, shows the option layout.
		if (getCurrentFocus() != null && imm != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if(mSentMmsView.getMmsOption()==0){
				mSentMmsView.showMmsOptionLayout(true);//显示更多的布局声明
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private BroadcastReceiver changeSimReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the SIM-changed action triggers changePhoneType.
			if (intent.getAction().equals("com.chinamobile.contacts.im.ACTION_SIM_CHANGED")) {
				mSentMmsView.changePhoneType();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
        // Reset on each resume so one suppressed save does not carry over to the next stop.
        noSaveDraft = false;
        // Paired with unregisterReceiver in onPause; exceptions are swallowed, and changePhoneType
        // also runs here to pick up a change made while paused.
        try {
        	IntentFilter filter = new IntentFilter("com.chinamobile.contacts.im.ACTION_SIM_CHANGED");
        	registerReceiver(changeSimReceiver, filter);
        	mSentMmsView.changePhoneType();
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			unregisterReceiver(changeSimReceiver);
		} catch (Exception e) {
		}
	}

}
