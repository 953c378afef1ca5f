/*
 * Base compose screen that owns a WorkingMessage and a SentMmsView and decides, when the user
 * leaves or the screen stops, whether the message is kept as a draft or discarded. The back key
 * and the action-bar back area both go through exitWithCheck. That method weighs discardPending,
 * whether the message is worth saving, the recipient state, group-send mode and the device model
 * before it finishes. onStop separately calls handleDraft unless the screen is paused, a discard
 * is pending or group-send mode is on. mmsView must be set before onStart, which draws its panels.
 * The SIM-change receiver is active only between onResume and onPause.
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
import com.chinamobile.contacts.im.mms2.action.ContactSelectionListener;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.TimingSmsUtil;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ComposeMessageActivity2 extends ICloudActivity implements
		View.OnClickListener, ContactSelectionListener,
		WorkingMessage.MessageStatusListener {

	/**
	 * Created empty in onCreate and replaced by reloadDraft. Every save or discard decision in
	 * this class reads it.
	 */
	public WorkingMessage workingMessage;
	/**
	 * Set true by keepDraftAndFinish and false by discardAndFinish. handleDraft keeps the message
	 * when this is true or when discardIfEmpty is false.
	 */
	public boolean draftSaved = false;
	public boolean discardIfEmpty = false;
	public int listPosition;
	public String pendingRecipients;
	/**
	 * Static, so its value is shared by every instance of this screen.
	 */
	public static boolean keepDraft;
	public Conversation conversation;
	public SentMmsView mmsView;
	/**
	 * Static and shared. When set, exitWithCheck discards and finishes at once, and onStop skips
	 * handleDraft.
	 */
	public static boolean discardPending;
	public long lastThreadId = 0;
	public boolean paused = false;
	public boolean closing = false;
	/**
	 * On the SIM-change action, refreshes the phone type shown by mmsView.
	 */
	private BroadcastReceiver simChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.chinamobile.contacts.im.ACTION_SIM_CHANGED")) {
				mmsView.changePhoneType();
			}
		}
	};

	@Override
	public void addContactId(long contactId) {

	}

	public boolean hasContent() {
		return workingMessage.hasAttachment() || workingMessage.hasText();
	}

	/**
	 * Shows no toast in group-send mode. true picks the picture-message text and false the
	 * text-message text.
	 */
	public void showConversionToast(boolean trantypevalue) {
		if (null != mmsView && mmsView.IsGroupsSendMode()) {
			return;
		}
		BaseToast.makeText(
				this,
				trantypevalue ? R.string.converting_to_picture_message
						: R.string.converting_to_text_message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAttachmentChanged() {

	}

	@Override
	public void onAttachmentError(int error) {

	}

	@Override
	public void onMaxPendingMessagesReached() {

	}

	@Override
	public void onMessageSent() {

	}

	@Override
	public void onPreMessageSent() {
		// runOnUiThread makes resetMessage touch the views on the UI thread, whichever thread
		// calls this listener.
		runOnUiThread(new Runnable() {
			public void run() {
				mmsView.resetMessage();
			}
		});

	}

	@Override
	public void onProtocolChanged(boolean mms) {

	}

	@Override
	public void removeContactId(long contactId) {
	}

	@Override
	public void setContacts(ContactList contactlist) {

	}

	/**
	 * Returns early for a missing or discarded message, or for timed-SMS marker text. Otherwise it
	 * saves when the message is worth saving, then discards unless draftSaved is true or
	 * discardIfEmpty is false. Example: closing=true with an empty message, draftSaved=false and
	 * discardIfEmpty=true skips saveDraft and reaches discard.
	 */
	public void handleDraft(SentMmsView smv, boolean closing) {
		if (workingMessage == null || workingMessage.isDiscarded()) {
			return;
		}
		CharSequence txt = workingMessage.getText();
		// Text that starts with "timingsms" and is exactly TimingSmsUtil.matchLength characters
		// long, or one more, is left alone.
		if (txt != null && txt.toString().startsWith("timingsms")
				&& (txt.length() == TimingSmsUtil.matchLength || txt.length() == TimingSmsUtil.matchLength + 1)) {
			return;
		}
		if (closing || workingMessage.isWorthSaving()) {
			// Adds the number the user typed before saving, so the draft carries it as a
			// recipient.
			smv.addTheNumberIfUserInput();
			if (workingMessage.isWorthSaving()) {
				workingMessage.saveDraft();
			}
			// Only the case draftSaved=false with discardIfEmpty=true falls through to discard.
			if (draftSaved || !discardIfEmpty) {
			} else {
				workingMessage.discard();
			}
		} else {
			workingMessage.discard();
		}
	}

	/**
	 * Refuses to overwrite a message that already has savable content and logs a warning instead.
	 */
	public void reloadDraft() {
		if (workingMessage.isWorthSaving()) {
			Logger2.warn("MmsBase", "called with non-empty working message");
			return;
		}
		workingMessage = WorkingMessage.loadDraft(this, conversation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mmsView.drawBottomPanel();
		mmsView.drawBottomPanelyellowpage();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iab_back_area: {
			mmsView.requestFocus();
			exitWithCheck(new Runnable() {
				@Override
				public void run() {
					// The thread id is cleared only for a conversation with at most one message
					// while the list query is still incomplete. exitConversation drops the query
					// condition.
					if (conversation.getMessageCount() <= 1
							&& ConversationListFragment.queryCompleted == false) {
						conversation.clearThreadId();
					}
					finish();
				}
			}, 0, true);

		}
		default: {
			break;
		}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Draft handling on stop runs only for the default SMS app, when not paused, with no
		// discard pending and outside group-send mode.
		if (CommonTools.getInstance().isDefaultApp(this) && false == paused
				&& !discardPending && !mmsView.IsGroupsSendMode())
			handleDraft(mmsView, closing);
	}

	protected void exitConversation() {
		mmsView.requestFocus();
		exitWithCheck(new Runnable() {
			@Override
			public void run() {
				if (conversation.getMessageCount() <= 1) {
					conversation.clearThreadId();
				}
				finish();
			}
		}, 0, true);
		return;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			exitConversation();
			// super.onKeyDown is not called for back, so exitWithCheck alone decides whether and
			// how the screen finishes.
			return false;
		}

		default: {
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true on API 17 and above, on the three listed models, or in group-send mode. The
	 * model is lowercased first, so "MI 2S" on API 16 still matches "mi 2s".
	 */
	private boolean canSkipDraftPrompt() {
		String model = ApplicationUtils2.getModel();
		model = model.toLowerCase();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return true;
		}
		if (model.contains("mi 2s") || model.contains("l36h")
				|| model.contains("m35ts")) {
			return true;
		}
		if (mmsView.IsGroupsSendMode()) {
			return true;
		}
		return false;
	}

	private void exitWithCheck(Runnable runnable, int token,
			boolean checkConversation) {
		// Discarding returns here, so the checks below do not run after finish() has been called.
		if (discardPending) {
			// 放弃草稿
			discardAndFinish();
			return;
		}

		// Nothing worth saving: the runnable, which finishes, runs without any prompt.
		if (workingMessage.isWorthSaving() == false) {
			if (runnable != null) {
				runnable.run();
			}
			return;
		}

		if (mmsView != null) {
			// Adds a typed number first, so the recipient checks below can see it.
			mmsView.addTheNumberIfUserInput();
		}

		if (canSkipDraftPrompt() && TextUtils.isEmpty(workingMessage.getWorkingRecipients())
				&& conversation.getRecipients().isEmpty() && TextUtils.isEmpty(pendingRecipients)) {
			showReminderDialog();
			return;
		}
		
		// 如果收件人列表为空而且work消息中的收件人也为空的话，则弹出对话框
		if (canSkipDraftPrompt() && conversation.getRecipients().isEmpty() &&
			    workingMessage.getWorkingRecipients() == null && TextUtils.isEmpty(pendingRecipients)) {
			showReminderDialog();
			return;
		}
		
		String model = ApplicationUtils2.getModel();
		// Group-send mode saves its own draft and finishes without the draft prompts.
		if (null != mmsView && mmsView.IsGroupsSendMode()) {
			mmsView.saveGroupsDraft();
			finish();
			return;
		}
		// model is not lowercased here, so both spellings are tested.
		if ((model.contains("htc") || model.contains("HTC"))
				&& workingMessage.hasAttachment()) {
			showDraftLostDialog();
		} else {
			if (workingMessage.hasAttachment()
					|| !TextUtils.isEmpty(mmsView.mEditText.getText()
							.toString())) {
				// On the listed models, a message with an attachment is discarded instead of kept.
				if (workingMessage.hasAttachment()
						&& (model.contains("HTC Sensation XE with Beats Audio Z715e")
								|| model.contains("U960D")
								|| model.contains("HTC Rhyme S510b")
								|| model.contains("HTC 802")
								)) {
					discardAndFinish();
				} else {
					keepDraftAndFinish(checkConversation);
				}
			} else {
				// No attachment and an empty edit box: the screen finishes with nothing kept.
				finish();
			}
		}

	}

	/**
	 * Clears both draft flags before discarding, so handleDraft and other instances see no kept
	 * draft.
	 */
	private void discardAndFinish() {
		draftSaved = false;
		keepDraft = false;
		workingMessage.discard();
		finish();
	}

	/**
	 * The positive button discards and finishes. The negative button does nothing, so the screen
	 * stays open.
	 */
	private void showDraftLostDialog() {
		HintsDialog dialog = new HintsDialog(this, "温馨提示",
				"你的手机由于系统限制，信息草稿可能被舍弃");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String value) {
				discardAndFinish();
				finish();
			}
		}, R.string.sure, R.string.cancel);
		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String value) {

			}
		});
		dialog.show();
	}

	/**
	 * Offers only a discard. Cancelling leaves the screen and the message as they are.
	 */
	private void showReminderDialog() {
		HintsDialog dialog = new HintsDialog(this,
				getResources().getString(R.string.reminder),
				getResources().getString(R.string.reminder_content));
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String value) {
				discardAndFinish();
			}
		}, R.string.sure, R.string.cancel);
		dialog.show();
	}

	/**
	 * Un-discards a message with text so it can still be saved, and marks it as kept. It finishes
	 * only when checkConversation is true, as in both calls from exitWithCheck.
	 */
	private void keepDraftAndFinish(boolean checkConversation) {
		if (workingMessage.hasText()) {	// 信息中有文字
			if (workingMessage.isDiscarded()) {
				workingMessage.unDiscard();
			}
		}
		draftSaved = true;
		keepDraft = true;
		if (checkConversation) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The compose box reads and writes workingMessage from its first draw; screens that load a
		// draft (ComposeMessageActivity) replace this empty one.
		workingMessage = WorkingMessage.createEmpty(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 10087 go to mmsView.processLocation. All other results are
		// ignored here.
		if (10087 == requestCode) {
			mmsView.processLocation(resultCode, data);
		}

	}

	public void refreshPanels() {

		// Redraws both bottom panels and refreshes the attachment editor from the current
		// workingMessage through MmsUiThreads.
		MmsUiThreads.getInstance().action(this, new Runnable() {
			@Override
			public void run() {
				mmsView.drawBottomPanel();
				mmsView.drawBottomPanelyellowpage();
				mmsView.mAttachmentEditor.update(workingMessage);
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 关闭键盘
		// 管理类管理着系统中输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard on any touch while a view has focus. If the option layout is visible
		// and no fling is in progress, it marks a fling and shows that layout.
		if (getCurrentFocus() != null && null != imm) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			if (mmsView.getMmsOption() != View.VISIBLE) {
				return super.onTouchEvent(event);
			}
			if (mmsView.isFling == false) {
				mmsView.isFling = true;
				mmsView.showMmsOptionLayout(true);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/*******************************************************************************
	 * 
	 * software life cycle
	 */

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Registration and the phone-type refresh share one try block, so any failure is swallowed
		// silently.
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.chinamobile.contacts.im.ACTION_SIM_CHANGED");
			this.registerReceiver(simChangeReceiver, intentFilter);
			mmsView.changePhoneType();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which this try absorbs.
			this.unregisterReceiver(simChangeReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 when the action bar is missing or not visible.
	 */
	public int getActionBarHeight() {
		IcloudActionBar actionbar = getIcloudActionBar();
		if (actionbar != null && actionbar.getVisibility() == View.VISIBLE) {
			return actionbar.getHeight();
		}
		return 0;
	}
}
