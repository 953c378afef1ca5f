/*
 * A compose bar for a messaging screen that holds the text editor, the send button, the attachment
 * shortcuts and a groups-mode panel, all inflated into this LinearLayout. Typed text goes into the
 * host activity's WorkingMessage, and a send request is validated by isCanSend before it reaches
 * one of two paths. The normal path, confirmSendMessageIfNeeded then sendMessage, calls
 * WorkingMessage.send. The groups path, sendMessageByGroups, posts numbers through the shared
 * GroupsSendUtils and gets results back in the doGroups callbacks. State is shared with the host
 * through mContext's public fields (mWorkingMessage, mConversation, telephone, isForward), and the
 * owner sets mRecipientsEditor, mRecipientsWatcher and mRecipientList after construction. Panels
 * are shown and hidden by animations whose end callback sets the final visibility.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.AttachmentEditor;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.view.RecipientsEditor;
import com.chinamobile.contacts.im.mms2.interfaces.ResizeImageResultCallback;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms.TempFileProvider;
import com.chinamobile.contacts.im.mms2.MmsConfig;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.model.MediaModel;
import com.chinamobile.contacts.im.mms2.model.SlideshowModel;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.setting.SettingNewLoginSuccess;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.util.GroupsSendUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.MmsCloudDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view is its own click listener and animation listener, receives groups-mode toggles from
 * mGroupsModeSelectPanel, and receives HTTP progress and results from GroupsSendUtils.
 */
public class SentMmsView extends LinearLayout implements View.OnClickListener,Animation.AnimationListener ,GroupsModeSelectPanel.GroupsModeChangeListener,GroupsSendUtils.GroupsSendListener{
	public EditText mEditText;
	private LinearLayout mMMS_option,mBottomLayout;
	private ImageView mAddPartButton;
	private ImageView mPicture; 
	private ImageView mPoto;
	public GroupsModeSelectPanel mGroupsModeSelectPanel;
	private TextView mTextCount;
	public Button mSentButton; 
	public AttachmentEditor mAttachmentEditor;
	private MmsBaseActivity mContext;
	private Animation mAcimationIn,mAcimationOut;
	private MessageListAdapter mMsgAdapter;
	private MessageListView mMsgListView;
	private LinearLayout mBottomPanel;
	private Animation mBottomPanelUp,mBottomPanelDown;
	private InputMethodManager mInputMethodManager;
	private CloudDialog mLoginDialog;
	private final String TAG = "SentMmsView";
	/**
	 * When the text editor gains focus while the options panel is open, showMmsOptionLayout
	 * toggles that panel closed so the keyboard and the panel do not both take space.
	 */
	public View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus){
			if(hasFocus){
				if(mMMS_option.getVisibility()==View.VISIBLE){
					showMmsOptionLayout(true);
				}
			}
		}
	};

	/**
	 * Set by the owning activity. When it is null, sendMessage skips clearing recipients and
	 * sendMessageByGroups does nothing past its network check.
	 */
	public RecipientList mRecipientList;
	
	private CloudDialog mCloudDialog;
	/**
	 * Chosen in onGroupsModeChange; it decides whether the send button goes to the server batch or
	 * the normal send path, and which panels the animations reveal.
	 */
	private boolean isGroupsSendMode = false;
	/**
	 * Flipped on every call to showMmsOptionLayout, so it tracks how many times the panels were
	 * toggled rather than what is currently visible.
	 */
	public boolean isOpenGroupSelectMode;
	private GroupsSendUtils groupsSendUtils;
	private ProgressDialog mSendingDialog;
	public RecipientsEditor mRecipientsEditor;
	public TextWatcher mRecipientsWatcher;
	private GroupsSelectPhoneDialog mGroupsSelectDialog;
	/**
	 * Private message code carried by the same handler as the AttachmentEditor commands, so it has
	 * to stay distinct from the MSG_ constants handled in the same switch.
	 */
	private final int GET_RECIPIENTS_GROUPS_NOT_MOBIE_NUMBER = 30;
	/**
	 * One handler serves two sources: commands posted by mAttachmentEditor after setHandler in
	 * init, and the recipient split posted by sendMessageByGroups.
	 */
	private final Handler mAttachmentEditorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AttachmentEditor.MSG_EDIT_SLIDESHOW:
				editSlideshow();
				break;
			case AttachmentEditor.MSG_SEND_SLIDESHOW:
				// A send request from the attachment editor goes through the same validation as
				// the send button, which shows its own toast or dialog when it refuses.
				if(isCanSend()){
					confirmSendMessageIfNeeded();
				}
				break;
			case AttachmentEditor.MSG_VIEW_IMAGE:
			case AttachmentEditor.MSG_PLAY_VIDEO:
			case AttachmentEditor.MSG_PLAY_AUDIO:
			case AttachmentEditor.MSG_PLAY_SLIDESHOW:
				MessageUtils.viewMmsMessageAttachment(getContext(),(mContext.mWorkingMessage));
				break;
			case AttachmentEditor.MSG_REPLACE_IMAGE:
			case AttachmentEditor.MSG_REPLACE_VIDEO:
			case AttachmentEditor.MSG_REPLACE_AUDIO:
				showAddAttachmentDialog(true);
				break;	
			// Removing the attachment reverts the message to text and discards it. If typed text
			// remains, the message is undiscarded and switched back to SMS so the text is kept.
			case AttachmentEditor.MSG_DELETE_MESSAGE :
				mContext.mWorkingMessage.setAttachment(WorkingMessage.TEXT, null, false);
				mContext.onProtocolChanged(false);
				mContext.mToastForDraftSave=false;

				mContext.isSaveFromOnclick = false;
				mContext.mWorkingMessage.discard();
				if (mContext.mWorkingMessage.hasText()) {
					mContext.mWorkingMessage.unDiscard();
					mContext.mWorkingMessage.switchSms();
				}	
				break;
			case GET_RECIPIENTS_GROUPS_NOT_MOBIE_NUMBER : 
				// Recipients are split by ApplicationUtils.isCMCCPhone. For example, three
				// contacts where only one fails that test give two in mobieListData and one in
				// otherList.
				ContactList listData = (ContactList)msg.obj;
				final ContactList mobieListData = new ContactList();
				ContactList otherList = new ContactList();
				for(Contact contact : listData){
					if(ApplicationUtils.isCMCCPhone(contact.getNumber())){
						mobieListData.add(contact);
					}else{
						otherList.add(contact);
					}
				}
				
				// Once the user finishes choosing in the dialog, the chosen other numbers go
				// through the normal send path, and the mobile numbers go to the server batch with
				// the editor's current text.
				GroupsSelectPhoneDialog.OnGroupsSelectPhoneFinishedListener listener = new GroupsSelectPhoneDialog.OnGroupsSelectPhoneFinishedListener() {
					
					@Override
					public void onSelectPhoneFinished(ContactList ListData) {
						sendGroupsForOtherContacts(ListData);
						sendGroupsForMobilContacts(mobieListData, mEditText.getText().toString());
					}
				};
				// sendMessageByGroups posts this message only after finding a number that fails
				// isCMCCPhone, so in that flow otherList holds at least that contact.
				if(!otherList.isEmpty()){
					// A new dialog is built with the current listener unless one is still showing,
					// in which case only its data list is replaced.
					if(mGroupsSelectDialog==null||!mGroupsSelectDialog.isShowing()){
						mGroupsSelectDialog=new GroupsSelectPhoneDialog(mContext, otherList,listener);
					}else{
						mGroupsSelectDialog.setDataList(otherList);
					}
					if(!mGroupsSelectDialog.isShowing()){
						mGroupsSelectDialog.show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	private AttachmentTypeSelectorAdapter mAttachmentTypeSelectorAdapter;
	/**
	 * Keeps the working message in step with the editor; resetMessage detaches this watcher while
	 * it clears the box.
	 */
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			// This is a notification that the fragment of characters
			// ranging from <tt>start</tt> to <tt>start + count</tt>
			// in the old text is about to be replaced by new text with length <tt>after</tt>.
			// It is an error to attempt to make changes to <tt>s</tt> from this callback.
		}
	
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// This method is called to notify you that, within <tt>s</tt>,
			// the <tt>count</tt> characters beginning at <tt>start</tt>
			// have just replaced old text that had length <tt>before</tt>.
			// It is an error to attempt to make changes to <tt>s</tt> from this callback.
			mContext.onUserInteraction(); 
			// The whole current text is copied on every change, and the counter is then recomputed
			// from the same sequence.
			mContext.mWorkingMessage.setText(s); 
			updateCounter(s, start, before, count);
		}
	
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Slides the bottom layout by 30% of its own height over 300 ms. Both animations are created
	 * once. Only the slide-down has a listener, so onAnimationEnd hides the groups panel after it;
	 * the slide-up shows the panel at once.
	 */
	protected void displayFastSendMsgTab(boolean show) {
		
		if (mBottomPanelUp == null) {
			mBottomPanelUp = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0.3f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			mBottomPanelUp.setDuration(300L);
		}
		if (mBottomPanelDown == null) {
			mBottomPanelDown = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.3f);
			mBottomPanelDown.setDuration(300L);
			mBottomPanelDown.setAnimationListener(this);
		}
		if(show){
			mGroupsModeSelectPanel.setVisibility(View.VISIBLE);
			mBottomLayout.startAnimation(mBottomPanelUp);
		}else{
			// The slide-down runs only while the groups panel is visible, so hiding an already
			// hidden panel starts no animation.
			if(mGroupsModeSelectPanel.getVisibility() == View.VISIBLE){
				mBottomLayout.startAnimation(mBottomPanelDown);
				mBottomLayout.requestLayout();
			}
			
		}
	}
	/**
	 * Called when MessageUtils.resizeImageAsync finishes. A null part means the resize failed, and
	 * it is reported with error code -1.
	 */
	private final MessageUtils.ResizeImageResultCallback mResizeImageCallback = new MessageUtils.ResizeImageResultCallback() {
		
		public void onResizeResult(PduPart part, boolean append) {
			int err = -1;
			if (part == null) {
				handleAddAttachmentError(err, R.string.type_picture);
				return;
			}

			// The message is first saved as MMS so its URI id can own the persisted image part.
			PduPersister persister = PduPersister.getPduPersister(mContext);
			Uri messageUri = mContext.mWorkingMessage.saveAsMms(true);
			try {
				
				Uri dataUri = null ;
				// On the SDK17 path the part is persisted through CommonTools.getPart, with an
				// extra map argument; otherwise PduPersister.persistPart is called directly with
				// the part and the message id.
				if(CommonTools.getInstance().isSDK17()){
					dataUri = CommonTools.getInstance().getPart(persister, new Object[]{part,ContentUris.parseId(messageUri),new HashMap()});
				}else{
					dataUri = persister.persistPart(part,ContentUris.parseId(messageUri));
				}
				// err changes only if persisting succeeds. On MmsException it stays -1 and is
				// reported as it is below.
				err = mContext.mWorkingMessage.setAttachment(WorkingMessage.IMAGE, dataUri, append);
				
			} catch (MmsException e) {
			}

			handleAddAttachmentError(err, R.string.type_picture);
		}
	};
	/**
	 * This constructor fetches the input method manager at once. The attribute-set constructor
	 * leaves it null, and keyboardIsActive and onClick fetch it lazily.
	 */
	public SentMmsView(Context context) {
		super(context);
		// The context must be an MmsBaseActivity; any other context fails this cast with
		// ClassCastException.
		mContext = (MmsBaseActivity)context;
		mInputMethodManager = (InputMethodManager)this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}
	public SentMmsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (MmsBaseActivity)context;
		init();
	}
	/**
	 * Inflates the bottom-bar layout, finds its children and wires the listeners. The attachment
	 * editor receives mAttachmentEditorHandler, so its commands come back into handleMessage.
	 */
	private void init(){
		View v = inflate(getContext(),R.layout.mms_buttom, null);
		mAddPartButton = (ImageView)v.findViewById(R.id.add_mmspart_button);
		mAddPartButton.setOnClickListener(this);
		mEditText = (EditText) v.findViewById(R.id.embedded_text_editor);
		mSentButton = (Button) v.findViewById(R.id.send_button);
		mGroupsModeSelectPanel = (GroupsModeSelectPanel) v.findViewById(R.id.groups_mode_Panel);
		mPicture = (ImageView) v.findViewById(R.id.picture);
		mPoto = (ImageView) v.findViewById(R.id.photograph);
		mAttachmentEditor = (AttachmentEditor) v.findViewById(R.id.attachment_editor);
		mAttachmentEditor.setHandler(mAttachmentEditorHandler);
		mTextCount = (TextView) v.findViewById(R.id.text_counter);
		mBottomPanel = (LinearLayout) v.findViewById(R.id.bottom_panel);
		mBottomLayout = (LinearLayout) v.findViewById(R.id.buttom);
		mEditText.addTextChangedListener(mTextEditorWatcher);
		mEditText.setOnClickListener(this);
		mEditText.setOnFocusChangeListener(mOnFocusChangeListener);
		mSentButton.setOnClickListener(this);
		mMMS_option = (LinearLayout) v.findViewById(R.id.MMS_option);
		mBottomPanel.setClickable(true);
		mGroupsModeSelectPanel.setGroupsModeChangeListener(this);
		mLoginDialog = new CloudDialog(mContext, mContext.getString(R.string.cozyNotice), mContext.getString(R.string.groups_login_tip));
		addView(v, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		initListener();
		initLoginDialog();
		// GroupsSendUtils is a shared instance, and this view registers as its listener.
		// sendGroupsForMobilContacts registers it again before each request, so the sending view
		// gets the callbacks.
		groupsSendUtils = GroupsSendUtils.getInstance(mContext);
		groupsSendUtils.setGroupsHttpListener(this);
		// Progress dialog with the text "sending…", shown by doGroupsRequest and dismissed by the
		// response or exception callbacks.
		mSendingDialog = new ProgressDialog(mContext, "正在发送…");
	}
	private void initListener() {
		mPicture.setOnClickListener(this);
		mPoto.setOnClickListener(this);
	}
	/**
	 * Builds two dialogs. In the login prompt, the positive button opens the login screen, while
	 * the negative button or any key while it shows turns groups mode back off. mCloudDialog
	 * explains groups mode, and its confirm button checks the login again.
	 */
	private void initLoginDialog() {
		mLoginDialog = new CloudDialog(mContext,
				mContext.getString(R.string.cozyNotice),
				mContext.getString(R.string.groups_login_tip));
		mLoginDialog.setPositiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String inputInfo) {
				goLoginView();
			}
		}, mContext.getString(R.string.setting_login));
		
		mLoginDialog.setNegtiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String inputInfo) {
				mGroupsModeSelectPanel.setGroupsMode(false);
			}
		}, mContext.getString(R.string.groups_login_cancel));
		mLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (mLoginDialog!=null&&mLoginDialog.isShowing()){
					mGroupsModeSelectPanel.setGroupsMode(false);
				}
				// Returning false leaves the key to the dialog's default handling, so back still
				// dismisses it after the mode is reset.
				return false;
			}
		});
		mCloudDialog=new CloudDialog(mContext, mContext.getString(R.string.groups_mode), mContext.getString(R.string.groups_send_tip));
		mCloudDialog.setPositiveButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String inputInfo) {
				if(!checkLogin()){
					mLoginDialog.show();
					mLoginDialog.setStyle(5);
				}
				
			}
		}, mContext.getString(R.string.groups_tip_commit));
	
	}
	/**
	 * Fills the resource's format argument, for example the list of invalid numbers in the
	 * has_invalid_recipient title.
	 */
	private String getResourcesString(int resId, String arg) {
		return getResources().getString(resId, arg);
	}
	/**
	 * Checks run in order and stop at the first failure, which is shown to the user: a
	 * push-message thread cannot be replied to; recipient numbers must be digits; empty content is
	 * refused; and at least one recipient is needed. addTheNumberIfUserInput runs before the
	 * count, so a number that is only typed still counts. The result is true only if the editor is
	 * visible or isPreparedForSending holds.
	 */
	private boolean isCanSend(){
		boolean isCanSend = false;
		// An existing conversation (editor hidden) whose telephone contains "Push" gets a dialog
		// saying such messages cannot be replied to, and the result stays false.
		if(!isRecipientsEditorVisible() &&(mContext.telephone !=null && mContext.telephone.contains("Push"))){
			MmsCloudDialog cloudDialog  = new MmsCloudDialog(mContext,"提示","因系统限制，无法回复推送短信");
			cloudDialog.isShowNegtiveButton(false);
			cloudDialog.setPositiveButtonText("确定");
			cloudDialog.show();
		}else{
			String error = isDigitForNumber();
			if(TextUtils.isEmpty(error)== false){
				Toast.makeText(mContext, "收件人号码"+error+"非法，请确保号码正确。", Toast.LENGTH_LONG).show();
			}else{
				addTheNumberIfUserInput();
				if(!mContext.isHaveTheMessageContent()){
					Toast.makeText(mContext, "短信内容不能为空",Toast.LENGTH_SHORT).show();
				}else{
					if(recipientCount() <1){
						Toast.makeText(mContext, "收件人不能为空",Toast.LENGTH_SHORT).show();
					}else {
						isCanSend = (isRecipientsEditorVisible() || isPreparedForSending());
					}
				}
			}
		}
		return isCanSend;
	}
	/**
	 * Returns the first recipient whose number, with hyphens removed, is not an optional +86
	 * followed by digits, formatted as name(number). It returns null when every number passes or
	 * when there is no editor. For example, "138-0013-8000" becomes "13800138000" and passes,
	 * while a number containing a space fails.
	 */
	private String isDigitForNumber(){
		if(mRecipientsEditor !=null){
			ContactList list = mRecipientsEditor.constructContactsFromInput();
			for (Contact c : list) {
				 Pattern pattern = Pattern.compile("^(\\+86)?[0-9]+$");
				 String number = c.getNumber().replaceAll("-", "");
				 Matcher matcher = pattern.matcher(number);
				boolean result = matcher.find();
				if(!result){
					return c.getName()+"("+c.getNumber()+")";
				}
			}
		}
		
		return null;
	}
	/**
	 * Works only when the editor is visible and its whole text is digits; the anchored pattern
	 * makes find a full match. The number becomes a contact, is entered into the editor, the
	 * watcher is told the input is cleared, and the editor is repopulated with that contact.
	 */
	public void addTheNumberIfUserInput(){
		// A recipient typed as plain digits is turned into a contact before sending
		if(isRecipientsEditorVisible() && !TextUtils.isEmpty(mRecipientsEditor.getText())
				&& Pattern.compile("^[0-9]+$").matcher(mRecipientsEditor.getText()).find()){
			String number = mRecipientsEditor.getText().toString();
			ContactList list = new ContactList();
			Contact contact = Contact.get(number, false);
			contact.setNumber(number);
			list.add(contact);
			mRecipientsEditor.inputRecipient(number);
			mRecipientsWatcher.afterTextChanged(new SpannableStringBuilder(""));
			mRecipientsEditor.populate(list);
		}
	}
	/**
	 * True when the count lies between 1 and MmsConfig.getRecipientLimit() inclusive and the
	 * message has an attachment or text.
	 */
	private boolean isPreparedForSending() {
		int recipientCount = recipientCount();
	
		return recipientCount > 0 && recipientCount <= MmsConfig.getRecipientLimit() &&
				(mContext.mWorkingMessage.hasAttachment() || mContext.mWorkingMessage.hasText());
	}
	/**
	 * For an existing conversation, the comma-separated telephone string is rewritten with
	 * semicolons before ContactList.getByNumbers counts it, so "10086,10010" is passed as
	 * "10086;10010".
	 */
	private int recipientCount() {
		// A new message counts the editor's recipients, an existing conversation its phone numbers.
		int recipientCount = 0;
		if(this.mContext instanceof CreateMmsActivity){
			 recipientCount =  mRecipientsEditor.getRecipientCount();
		}else{
			recipientCount = ContactList.getByNumbers(mContext.telephone.replace(',', ';'), false,
					false).size();
		}
		return recipientCount;
	}
	
	private boolean isRecipientsEditorVisible() {
		return (null != mRecipientsEditor) && (View.VISIBLE == mRecipientsEditor.getVisibility());
	}
	 /**
	  * First hides the options panel and hands the activity's UI-update callbacks to the working
	  * message. The branch then depends on whether the recipients editor is visible. An attachment
	  * is sent only if its URI still opens; otherwise a toast says the attachment is missing and
	  * the message reverts to text.
	  */
	 public void  confirmSendMessageIfNeeded() {
		 mMMS_option.setVisibility(View.GONE);
		 mContext.mWorkingMessage.onupdateTopUI=mContext.onupdateTopUI;
		 mContext.mWorkingMessage.onupdateRecipients=mContext.onupdateRecipients;
		 mContext.mWorkingMessage.onMessages=mContext.messages;
		 if(!isRecipientsEditorVisible()){
			if(mContext.mWorkingMessage.hasAttachment()){
				
				// Only the first media of the first slide is examined. A null media or a
				// plain-text part needs no file check and is sent at once.
				MediaModel media = mContext.mWorkingMessage.getSlideshow().get(0).get(0);
				if (media == null ||media.getContentType().equals("text/plain")) {
					sendMessage(true);
					return;
				}
				final Uri image = media.getUri();
				if (image == null) {
					BaseToast.makeText(
							mContext,
							"附件不存在，请重新添加",
							Toast.LENGTH_SHORT).show();
					mContext.mWorkingMessage.setAttachment(
							WorkingMessage.TEXT, null, false);
					return;
				}
				long timeStart = System.currentTimeMillis();
				InputStream inputStream;
				try {
					inputStream = getContext().getContentResolver()
							.openInputStream(image);
					if (inputStream == null) {
						BaseToast.makeText(
								getContext(),
								"附件不存在，请重新添加",
								Toast.LENGTH_SHORT).show();
						mContext.mWorkingMessage.setAttachment(
								WorkingMessage.TEXT, null, false);

					} else {
						// The stream is opened only to prove the attachment is readable, and it is
						// closed before sending.
						inputStream.close();
						
						sendMessage(true);
					}
				} catch (IOException e) {
					BaseToast.makeText(
							getContext(),
							"附件不存在，请重新添加",
							Toast.LENGTH_SHORT).show();
					mContext.mWorkingMessage.setAttachment(
							WorkingMessage.TEXT, null, false);
					e.printStackTrace();
				}
			}else{
				sendMessage(true);
				// isForward is cleared only on the path without an attachment.
				mContext.isForward=false;
			}
		} else{
			// Whether the message needs MMS changes which recipient addresses count as valid, so
			// the same flag goes to every check and to the formatted list.
			final boolean requiresMms = mContext.mWorkingMessage.requiresMms();
			if (mRecipientsEditor.hasInvalidRecipient(requiresMms)) {
				// If some recipients are valid, the user may send anyway through
				// SendIgnoreInvalidRecipientListener. If none are valid, the only choice is to
				// cancel.
				if (mRecipientsEditor.hasValidRecipient(requiresMms)) {
					String title = getResourcesString(R.string.has_invalid_recipient,
							mRecipientsEditor.formatInvalidNumbers(requiresMms));
					new AlertDialog.Builder(mContext)
							.setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
							.setMessage(R.string.invalid_recipient_message)
							.setPositiveButton(R.string.try_to_send,new SendIgnoreInvalidRecipientListener())
							.setNegativeButton(R.string.no, new CancelSendingListener()).show();
				} else {
					new AlertDialog.Builder(mContext)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.cannot_send_message)
							.setMessage(R.string.cannot_send_message_reason)
							.setPositiveButton(R.string.yes, new CancelSendingListener()).show();
				}
			} else if(mContext.mWorkingMessage.hasAttachment() && !mContext.isForward){
				MediaModel media = mContext.mWorkingMessage.getSlideshow().get(0).get(0);
				// 不带附件也可以发送彩信
				if (media == null ||media.getContentType().equals("text/plain")) {
					sendMessage(true);
					return;
				}
				final Uri image = media.getUri();
				if (image == null) {
					BaseToast.makeText(
							mContext,
							"附件不存在，请重新添加",
							Toast.LENGTH_SHORT).show();
					mContext.mWorkingMessage.setAttachment(
							WorkingMessage.TEXT, null, false);
					return;
				}
				long timeStart = System.currentTimeMillis();
				InputStream inputStream;
				try {
					inputStream = mContext.getContentResolver()
							.openInputStream(image);
					if (inputStream == null) {
						BaseToast.makeText(
								mContext,
								"附件不存在，请重新添加",
								Toast.LENGTH_SHORT).show();
						mContext.mWorkingMessage.setAttachment(
								WorkingMessage.TEXT, null, false);

					} else {
						inputStream.close();
						sendMessage(true);
					}
				} catch (IOException e) {
					BaseToast.makeText(
							mContext,
							"附件不存在，请重新添加",
							Toast.LENGTH_SHORT).show();
					mContext.mWorkingMessage.setAttachment(
							WorkingMessage.TEXT, null, false);
					e.printStackTrace();
				}
				 
			}else{
				sendMessage(true);
				mContext.isForward=false;
			}
		}
	 }
	 
	 /**
	  * Cancels the send and, if the recipients editor is still shown, moves focus back to it.
	  */
	 private class CancelSendingListener implements DialogInterface.OnClickListener {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            if (isRecipientsEditorVisible()) {
	                // The recipients editor is still open. Make sure we're focused on it
	                // to make it easy for the user to change an invalid recipient.
	                mRecipientsEditor.requestFocus();
	            }
	            dialog.dismiss();
	        }
	    }
	    /**
	     * Sends despite invalid recipients; the ECM check is requested as for a normal send.
	     */
	    private class SendIgnoreInvalidRecipientListener implements DialogInterface.OnClickListener {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            sendMessage(true);
	            dialog.dismiss();
	        }
	    }
	/**
	 * Sends the working message to the conversation's serialized recipients, then resets the
	 * recipient widgets and the text box for the next message.
	 */
	public void sendMessage(boolean bCheckEcmMode) {
		if (bCheckEcmMode) {

			boolean isEcmMode = Boolean.parseBoolean("false");

			if (isEcmMode) {
				try {
					Intent ecmDialogIntent = new Intent(
							"android.intent.action.ACTION_SHOW_NOTICE_ECM_BLOCK_OTHERS", null);
					mContext.startActivityForResult(ecmDialogIntent, 17);
					return;
				} catch (ActivityNotFoundException ex) {
					LogUtils.e(TAG, "Cannot find EmergencyCallbackModeExitDialog", ex);
				}
			}
		}
		
		mContext.mWorkingMessage.send(mContext.mConversation.getRecipients().serialize());
		
		// Both recipient widgets are repopulated from the same fresh list, so the editor and the
		// chip list agree after the send.
		if(mRecipientsEditor != null && mRecipientList !=null){
			mRecipientsEditor.clearInputCache();
			ContactList list = ContactList.getByNumbers("", false , false);
			mRecipientsEditor.populate(list);
			mRecipientList.populate(list);
		}
		
		// Clearing the editor runs mTextEditorWatcher, which also pushes the cleared text into the
		// working message.
		mEditText.setText("");
	}
	/**
	 * Returns the View visibility constant of the options panel, such as VISIBLE or GONE.
	 */
	public  int getMmsOption(){
	    return mMMS_option.getVisibility();
	   }
	/**
	 * Toggles the panels by starting an in or out animation; the visibility is set only in
	 * onAnimationEnd. On a new-message screen, groups mode animates only the groups panel, while
	 * normal mode moves both panels together. Other screens force the groups panel off and toggle
	 * only the options.
	 */
	public void showMmsOptionLayout(boolean isBtn){
		isOpenGroupSelectMode=!isOpenGroupSelectMode;
		if(mAcimationIn == null){
			mAcimationIn = AnimationUtils.loadAnimation(mContext, R.anim.mms_part_in);
			mAcimationIn.setAnimationListener(this);
		}
		if(mAcimationOut == null){
			mAcimationOut = AnimationUtils.loadAnimation(mContext, R.anim.mms_part_out);
			mAcimationOut.setAnimationListener(this);
		}
		if(this.mContext instanceof CreateMmsActivity){
			if(isGroupsSendMode){
				mMMS_option.setVisibility(View.GONE);
				if(mGroupsModeSelectPanel.getVisibility()==View.VISIBLE){
					mGroupsModeSelectPanel.startAnimation(mAcimationOut);
				}else{
					mGroupsModeSelectPanel.startAnimation(mAcimationIn);
				}
			}else{
				if(mMMS_option.getVisibility()==View.VISIBLE||mGroupsModeSelectPanel.getVisibility()==View.VISIBLE){
						mGroupsModeSelectPanel.startAnimation(mAcimationOut);
						mMMS_option.startAnimation(mAcimationOut);

				}else{
					mGroupsModeSelectPanel.startAnimation(mAcimationIn);
					mMMS_option.startAnimation(mAcimationIn);

				}
			}
		}else{
			mGroupsModeSelectPanel.setVisibility(View.GONE);
			if(mMMS_option.getVisibility()==View.VISIBLE){
				mMMS_option.startAnimation(mAcimationOut);

			}
			else{
				mMMS_option.startAnimation(mAcimationIn);
			}
		}
	}

	/**
	 * When the message needs MMS and the text grew or kept its length (before <= count), only the
	 * send button is refreshed. Otherwise the SMS length is computed, and the counter appears for
	 * more than one part, three or more lines, or 10 or fewer units left. For example, 150 GSM
	 * characters give 1 part with 10 left, shown as "(10) / 1".
	 */
	public void updateCounter(CharSequence text, int start, int before, int count) {
		WorkingMessage workingMessage = mContext.mWorkingMessage;
		if (workingMessage.requiresMms() && (before<=count) ) {
			 setSendButtonText(workingMessage.requiresMms());
		} else {
			int[] params = SmsMessage.calculateLength(text, false);
			/* SmsMessage.calculateLength returns an int[4] with:
			 *   int[0] being the number of SMS's required,
			 *   int[1] the number of code units used,
			 *   int[2] is the number of code units remaining until the next message.
			 *   int[3] is the encoding type that should be used for the message.
			 */
			final int msgCount = params[0];
			final int remainingInCurrentMessage = params[2];

			// Any MMS message hides the counter, including the case where MMS text just shrank.
			boolean showCounts = !workingMessage.requiresMms() &&
					((msgCount > 1) || mEditText.getLineCount() >= 3 || remainingInCurrentMessage <= 10);
			 setSendButtonText(workingMessage.requiresMms());
			if (showCounts) {
				// Update the remaining characters and number of messages required.
				String counterText = msgCount > 0 ? "(" + remainingInCurrentMessage + ") / " + msgCount : "" + remainingInCurrentMessage;
				mTextCount.setText(counterText);
				mTextCount.setVisibility(View.VISIBLE);
			} else {
				mTextCount.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Only the MMS case changes anything: a different background and a hidden groups panel.
	 * Passing false leaves the panel as it is.
	 */
	public void setMmsBackground(boolean isMms){
		if(isMms){
			mBottomPanel.setBackgroundResource(R.drawable.compose_bottom_bar_bg);
			mGroupsModeSelectPanel.setVisibility(View.GONE);
		}
	}
	public void setSendButtonText(boolean isMms){
	}
	/**
	 * Chooses the bar's state from the working message. A slideshow hides the text panel and
	 * focuses the attachment editor, and a forwarded attachment hides it too. Otherwise the panel
	 * shows the message text; setTextKeepState keeps the cursor and selection.
	 */
	public void drawBottomPanel() {
		resetCounter();
        if (mContext.mWorkingMessage.hasSlideshow()) {
        mBottomPanel.setVisibility(View.GONE);
        mAttachmentEditor.requestFocus();
        } else if (mContext.isForward && mContext.mWorkingMessage.hasAttachment()) {
            mBottomPanel.setVisibility(View.GONE);
        } else {
            mBottomPanel.setVisibility(View.VISIBLE);
            CharSequence text = mContext.mWorkingMessage.getText();
            if (text != null) {
                mEditText.setTextKeepState(text);
            } else {
                mEditText.setText("");
            }
        }
	}
	private void resetCounter() {
		mTextCount.setText("");
		mTextCount.setVisibility(GONE);
	}
	/**
	 * Request code 16 returns to the host activity's onActivityResult with the edited slideshow.
	 */
	private void editSlideshow() {
        // The user wants to edit the slideshow. That requires us to persist the slideshow to
        // disk as a PDU in saveAsMms.
        Uri dataUri = mContext.mWorkingMessage.saveAsMms(false);

        Intent intent = new Intent(mContext, SlideshowEditActivity.class);
        intent.setData(dataUri);
        mContext.startActivityForResult(intent, 16);
    }
	   /**
	    * The type adapter is created once and reused. The clicked row is mapped to a command by
	    * buttonToCommand and passed on with the replace flag.
	    */
	   private void showAddAttachmentDialog(final boolean replace) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setIcon(R.drawable.ic_dialog_attach);
	        builder.setTitle(R.string.add_attachment);

	        if (mAttachmentTypeSelectorAdapter == null) {
	            mAttachmentTypeSelectorAdapter = new AttachmentTypeSelectorAdapter(mContext, AttachmentTypeSelectorAdapter.MODE_WITH_SLIDESHOW);
	        }
	        builder.setAdapter(mAttachmentTypeSelectorAdapter, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	int command = mAttachmentTypeSelectorAdapter.buttonToCommand(which);
	            	addAttachment(command, replace);
                    dialog.dismiss();

	            }
	        });
	        builder.show();
	    }
	   /**
	    * Each type starts a picker or capture activity on the host with its own request code, 10
	    * to 15, so results return to the host's onActivityResult. When replacing, the size of the
	    * first slide is noted so the video budget can add it back.
	    */
	   private void addAttachment(int type, boolean replace) {
	        SlideshowModel slideShow = mContext.mWorkingMessage.getSlideshow();

	        int totalSize = 0;
	        if (replace && slideShow != null) {
	            // If we're replacing, then take that into account.
	            totalSize = slideShow.get(0).getSlideSize();
	        }

	        switch (type) {
	            case AttachmentTypeSelectorAdapter.ADD_IMAGE:
	                MessageUtils.selectImage(mContext, 10);
	                break;

	            case AttachmentTypeSelectorAdapter.TAKE_PICTURE: {
	            		// The intent kind passed to createMmsIntent depends on the SDK level and
	            		// on whether the device model contains "HTC"; both use request code 11.
	            		if(Build.VERSION.SDK_INT<=13&&!Build.MODEL.contains("HTC"))
	        			{
	            			mContext.startActivityForResult(MessageUtils.createMmsIntent(3, mContext), 11);
	        			}else{
	        				mContext.startActivityForResult(MessageUtils.createMmsIntent(1, mContext), 11);
	        			}
	                break;
	            }

	            case AttachmentTypeSelectorAdapter.ADD_VIDEO:
	            	MessageUtils.selectVideo(mContext,12);
	                break;

	            case AttachmentTypeSelectorAdapter.RECORD_VIDEO: {
	                // The video budget is the maximum size minus slop and the current size, plus
	                // the replaced slide. For example, with 100000 bytes left after slop, a
	                // current message of 60000 and a replaced slide of 20000, the camera is
	                // limited to 60000. A budget of zero or less shows a toast instead.
	                long sizeLimit = MmsConfig.getMaxMessageSize() - SlideshowModel.SLIDESHOW_SLOP;
	                if (slideShow != null) {
	                    sizeLimit -= slideShow.getCurrentMessageSize();

	                    // We're about to ask the camera to capture some video (which will
	                    // come back to us and be inserted in the message at the current
	                    // insertion point). In order to not exceed the size limit, we might
	                    // need to shrink the size of that insertion.
	                    sizeLimit += totalSize;
	                }

	                if (sizeLimit > 0) {
	                    int durationLimit = getVideoCaptureDurationLimit();
	                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	                    // Quality 0 asks the camera for low quality, which matches the low profile
	                    // used for the duration limit.
	                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
	                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
	                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
	                    mContext.startActivityForResult(intent, 13);
	                } else {
	                    Toast.makeText(mContext,
	                            mContext.getString(R.string.message_too_big_for_video),
	                            Toast.LENGTH_SHORT).show();
	                }
	            }
	            break;

	            case AttachmentTypeSelectorAdapter.ADD_MUSIC:
	                MessageUtils.selectAudio(mContext, 14);
	                break;

	            case AttachmentTypeSelectorAdapter.RECORD_SOUND:
	                MessageUtils.recordSound(mContext, 15);
	                break;

	            case AttachmentTypeSelectorAdapter.ADD_SLIDESHOW:
	            	editSlideshow();
	                break;

	            default:
	                break;
	        }
	    }
	   /**
	    * Request code 99 lets the host react when the login screen returns.
	    */
	   private void goLoginView() {
			Intent intent = null;
			intent = new Intent().setClass(mContext,SettingNewLoginSuccess.class);
			mContext.startActivityForResult(intent, 99);
	   }
	   /**
	    * WorkingMessage.OK does nothing. Other codes are reported on the UI thread, because the
	    * resize callback can arrive from elsewhere. UNKNOWN_ERROR gives only a toast, the three
	    * size and format codes give an error dialog, and any other code throws
	    * IllegalArgumentException inside the runnable.
	    */
	   private void handleAddAttachmentError(final int error, final int mediaTypeStringId) {
	        if (error != WorkingMessage.OK) {
	            mContext.runOnUiThread(new Runnable() {
	                public void run() {
	                    Resources res = getResources();
	                    String mediaType = res.getString(mediaTypeStringId);
	                    String title, message;

	                    switch(error) {
	                        case WorkingMessage.UNKNOWN_ERROR:
	                            Toast.makeText(mContext, res.getString(R.string.failed_to_add_media, mediaType),Toast.LENGTH_SHORT).show();
	                            return;
	                        case WorkingMessage.UNSUPPORTED_TYPE:
	                            title = res.getString(R.string.unsupported_media_format, mediaType);
	                            message = res.getString(R.string.select_different_media, mediaType);
	                            break;
	                        case WorkingMessage.MESSAGE_SIZE_EXCEEDED:
	                            title = res.getString(R.string.exceed_message_size_limitation, mediaType);
	                            message = res.getString(R.string.failed_to_add_media, mediaType);
	                            break;
	                        case WorkingMessage.IMAGE_TOO_LARGE:
	                            title = res.getString(R.string.failed_to_resize_image);
	                            message = res.getString(R.string.resize_image_error_information);
	                            break;
	                        default:
	                            throw new IllegalArgumentException("unknown error " + error);
	                    }

	                    MessageUtils.showErrorDialog(mContext,title, message);
	                }
	            });
	        }
	    }
	/**
	 * On SDK levels above 13, the thumbnail bitmap in the intent's "data" extra is written as a
	 * JPEG (quality 95) to a temp file, and the file's Uri is returned. Reassigning mPartFile and
	 * mainImg here does not change the caller's references. Older HTC models use the intent's data
	 * Uri, and other older devices use a fixed scrap path; both make a 480 thumbnail.
	 */
	public Uri initImagePart(Intent cameraIntent, File mPartFile, Bitmap mainImg)
	{
		Long startTime= System.currentTimeMillis();
		Uri src = null;
		if(Build.VERSION.SDK_INT > 13)
		{
			// A missing intent, extras or "data" bitmap shows a failure toast and returns null, so
			// callers must handle a null Uri.
			if (null == cameraIntent || null == cameraIntent.getExtras() || null == cameraIntent.getExtras().get("data")) {
				Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
                     return null;
                 }
                 mainImg = (Bitmap)cameraIntent.getExtras().get("data");
                  if(ApplicationUtils.getMobileModel().contains("U970"))
                   {
                 	  mPartFile = new File(mContext.getFilesDir().getAbsolutePath()+ "/.temp.jpg");
                   }else{
                	   // Devices whose model contains "U970" write into the app's files directory;
                	   // all others use TempFileProvider's scrap path.
                	   mPartFile = new File(TempFileProvider.getScrapPath(mContext));
                   }
                 
                 // Any old temp file is deleted before the new bytes are written.
                 if(mPartFile.exists())
                 {
                	 mPartFile.delete();
                 }
                 // The view's pixel area times 4 is only the buffer's initial capacity; the stream
                 // grows as needed, including when the view has no size yet.
                 ByteArrayOutputStream thumbBaos = new ByteArrayOutputStream(mPoto.getWidth() * mPoto.getHeight() * 4);
                 mainImg.compress(Bitmap.CompressFormat.JPEG, 95, thumbBaos);
                 try {
                      thumbBaos.flush();
	                     thumbBaos.close();
	               // toByteArray still works after close, because closing a ByteArrayOutputStream
	               // has no effect.
	               MessageUtils.getFileFromBytes(thumbBaos.toByteArray(), mPartFile);
	                  }catch (IOException e) {
	                          e.printStackTrace();
	                      } 
                   LogUtils.e("===============","the time for create iamge file is "+(System.currentTimeMillis()-startTime));
                   src = Uri.fromFile(mPartFile);
		}
		else if(ApplicationUtils.getMobileModel().contains("HTC"))
		{
			src = cameraIntent.getData();
			MessageUtils.createThumbnailBitmap(480, src,mContext);
		}else{
			src = Uri.fromFile(new File("/sdcard/mms/scrapSpace/.temp.jpg"));
			MessageUtils.createThumbnailBitmap(480, src,mContext);
		}
		return src;
	}
	
	/**
	 * Hides the options panel and attaches the image. An image that is too large or exceeds the
	 * message size is resized asynchronously, and the result comes back through
	 * mResizeImageCallback. Any other result goes to handleAddAttachmentError, which ignores OK.
	 */
	public void addImage(Uri src, boolean append) {
		mMMS_option.setVisibility(View.GONE);
		int result = mContext.mWorkingMessage.setAttachment(WorkingMessage.IMAGE, src, append);
		if (result == WorkingMessage.MESSAGE_SIZE_EXCEEDED || result == WorkingMessage.IMAGE_TOO_LARGE) {
			MessageUtils.resizeImageAsync(mContext, src, mAttachmentEditorHandler, mResizeImageCallback, append);
		} else {
			handleAddAttachmentError(result, R.string.type_picture);
		}
	}
	/**
	 * The capture length limit is the duration of the low-quality camcorder profile.
	 */
	private int getVideoCaptureDurationLimit() {
		CamcorderProfile camcorder = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		return camcorder.duration;
	}
	/**
	 * Dispatches by view identity. The checks are separate ifs, but each view matches at most one.
	 */
	@Override
	public void onClick(View v) {
		if(v == mSentButton){
			if(isCanSend()){
				if(isGroupsSendMode){
					sendMessageByGroups();
				}else {
					// On the conversation screen, an attachment delays the send by one second
					// through the handler; otherwise confirmSendMessageIfNeeded runs at once.
					if (mContext.mWorkingMessage.hasAttachment()
							&& this.mContext instanceof ComposeMessageActivity) {
						mAttachmentEditorHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								confirmSendMessageIfNeeded();
							}
						}, 1000);
					} else {
						confirmSendMessageIfNeeded();
					}
				}
			}
		} 
		if(v == mAddPartButton){
	    	if(mContext instanceof CreateMmsActivity){
				MobclickAgent.onEvent(mContext, "newSms_addAttach");
	    	}else if(mContext instanceof ComposeMessageActivity){
				MobclickAgent.onEvent(mContext, "smsTalkScreen_addAttach");
	    	}
			// The keyboard is hidden before the options panel animates in.
			if(keyboardIsActive()){
				if(null == mInputMethodManager ){
					mInputMethodManager = (InputMethodManager)this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				mInputMethodManager.hideSoftInputFromWindow(this.mContext.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			showMmsOptionLayout(true);
		}
		if(v == mPicture){
	    	if(mContext instanceof CreateMmsActivity){
				MobclickAgent.onEvent(mContext, "newSms_attachPicture");
	    	}else if(mContext instanceof ComposeMessageActivity){
				MobclickAgent.onEvent(mContext, "smsTalkScreen_attachPicture");
	    	}
			addAttachment(0, true);
		}
		if(v==mPoto){
	    	if(mContext instanceof CreateMmsActivity){
				MobclickAgent.onEvent(mContext, "newSms_attachTakePic");
	    	}else if(mContext instanceof ComposeMessageActivity){
				MobclickAgent.onEvent(mContext, "smsTalkScreen_attachTakePic");
	    	}
			// Taking a photo needs external storage. Otherwise a long toast (duration 1 is
			// LENGTH_LONG) asks for an SD card.
			if(CommonTools.getInstance().isSDIsVia()){
				addAttachment(1, true);
		      }else{
		    	  Toast.makeText(mContext, "请插入SD卡", 1).show();
		      }
		}
		if(v == mEditText){
			if(mMMS_option.getVisibility() == View.VISIBLE){
				showMmsOptionLayout(true);
			}
		}
	}
	/**
	 * Replaces the activity's working message with an empty one bound to the same conversation,
	 * then redraws the bar.
	 */
	public void resetMessage(){
		// Make the attachment editor hide its view.
		mAttachmentEditor.hideView();

        // Focus to the text editor.

		mEditText.requestFocus();

        // We have to remove the text change listener while the text editor gets cleared and
        // we subsequently turn the message back into SMS. When the listener is listening while
        // doing the clearing, it's fighting to update its counts and itself try and turn
        // the message one way or the other.

		mEditText.removeTextChangedListener(mTextEditorWatcher);

        // Clear the text box.
        TextKeyListener.clear(mEditText.getText());
        // Anything still holding the old WorkingMessage keeps the old instance; the activity's
        // field points to the new one.
        mContext.mWorkingMessage = WorkingMessage.createEmpty(mContext);
        mContext.mWorkingMessage.setConversation(mContext.mConversation);

        drawBottomPanel();

        // Our changes are done. Let the listener respond to text changes once again.
        mEditText.addTextChangedListener(mTextEditorWatcher);
	}
	/**
	 * Fetches the input method manager lazily for views built with the attribute-set constructor.
	 * isActive reports whether any view is currently active for input.
	 */
	private boolean keyboardIsActive(){
		if(null == mInputMethodManager )
			mInputMethodManager = (InputMethodManager)this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		return mInputMethodManager.isActive();
	}
	/**
	 * True when the editor takes more than a quarter of the display height; for example, 500 px on
	 * a 1920 px display is about 0.26.
	 */
	private boolean isShrinkEdit(){
		float editSize = mEditText.getMeasuredHeight()*1.0f;
		float phoneHeight = (float)mContext.getWindowManager().getDefaultDisplay().getHeight() ;
		float radio = editSize/phoneHeight;
		if (radio > 0.25){
			return true;
		}else {
			return false;
		}
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	/**
	 * Only the in, out and slide-down animations arrive here, since the slide-up has no listener.
	 * The first block runs for every animation other than the in animation, including the
	 * slide-down.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if(!animation.equals(mAcimationIn)){
			// The editor's height is capped at the display height minus 100 pixels once the panels
			// close.
			mEditText.setMaxHeight(mContext.getWindowManager().getDefaultDisplay().getHeight()-100);
			mMMS_option.setVisibility(View.GONE);
			if (this.mContext instanceof CreateMmsActivity){
				mGroupsModeSelectPanel.setVisibility(View.GONE);
			}
			// The bottom panel becomes clickable again only for a new thread (id 0 or below)
			// without an attachment.
			if(!mContext.mWorkingMessage.hasAttachment() && mContext.mConversation.getThreadId()<=0){
				mBottomPanel.setClickable(true);
			}
		}
		if (animation.equals(mBottomPanelDown)) {
			mBottomLayout.clearAnimation();
			mGroupsModeSelectPanel.setVisibility(View.GONE);
		}
		// The options panel is revealed only outside groups mode. A tall editor is capped at 200
		// dp so the panel stays visible.
		if(animation.equals(mAcimationIn)){
			
			if(!isGroupsSendMode){
				if (isShrinkEdit()){
					mEditText.setMaxHeight(ApplicationUtils.dip2px(mContext, 200));
				}
				mMMS_option.setVisibility(View.VISIBLE);
			}else{
				mMMS_option.setVisibility(View.GONE);
			}
			if (this.mContext instanceof CreateMmsActivity){
				if(isShrinkEdit()){
					mEditText.setMaxHeight(ApplicationUtils.dip2px(mContext, 200));
				}
				
				mGroupsModeSelectPanel.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	/**
	 * Closes a login prompt that is still open, for example after returning from the login screen.
	 */
	public void onResume(){
		if (mLoginDialog!=null&&mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
	}
	
	/**
	 * Turning groups mode on requires a login, and is refused when an attachment is present or
	 * shown, with a toast that MMS cannot be sent in this mode. Unless the "is_show_groups_tip"
	 * preference is false, the tip dialog is shown. Turning it off restores the add-attachment
	 * button.
	 */
	@Override
	public void onGroupsModeChange(boolean isChange) {
		if(isChange)
		{	
			if(!checkLogin()){
				mLoginDialog.show();
				mLoginDialog.setStyle(5);
				isGroupsSendMode = false;
				return;
			}else{
				if(mMMS_option.getVisibility() == View.VISIBLE){
					mMMS_option.setVisibility(View.GONE);
				}
				mBottomPanel.setClickable(true);
				if(mContext.mWorkingMessage.hasAttachment()||mAttachmentEditor.isShow()){
					Toast.makeText(mContext, "秒发模式下不能发送彩信！", Toast.LENGTH_SHORT).show();
					isGroupsSendMode = false;
					mGroupsModeSelectPanel.setGroupsMode(false);
				}else{
					isGroupsSendMode = true;
				}
				if(mMMS_option.getVisibility() == View.VISIBLE){
					mMMS_option.setVisibility(View.GONE);
				}
				
				// The tip is shown by default until the preference is stored as false.
				boolean isChecked=ApplicationUtils.getSettingNamePreferences(mContext).getBoolean("is_show_groups_tip", true);
				if(isChecked){
					mCloudDialog.setStyle(4);
					mCloudDialog.show();
				}
			}
		}else{
			mAddPartButton.setVisibility(View.VISIBLE);
			isGroupsSendMode = false;
		}
		LogUtils.d("icloud", "isGroupsSendMode:"+isGroupsSendMode);
	}
	/**
	 * Login state comes from the ContactAccessor entity's result flag.
	 */
	public boolean checkLogin(){
		return  ContactAccessor.getEntity(mContext).getResult();
	}
	/**
	 * Needs a network, or a failure dialog is shown. Recipients come from mRecipientList or, if
	 * that is empty, from parsing the editor's text. One number failing isCMCCPhone hands the
	 * whole list to the handler to be split; otherwise all of it goes to the server batch.
	 */
	private void sendMessageByGroups() {
		String content = mEditText.getText().toString();
		boolean isContainCMCC = true;
		if(ApplicationUtils.isNetworkAvailable(mContext)){
			if (mRecipientList != null){
				final ContactList listData = new ContactList();
				ContactList contactList = mRecipientList.getRecipients();
				if(contactList.size()>0){
					listData.addAll(contactList);
				}else {
					listData.addAll(mRecipientsEditor.constructContactsFromInput());
				}
				
				// The loop stops at the first number outside the mobile test, so at most one split
				// message is posted.
				for (Contact contact : listData) {
					if(!ApplicationUtils.isCMCCPhone(contact.getNumber())){
						Message msg =  mAttachmentEditorHandler.obtainMessage(GET_RECIPIENTS_GROUPS_NOT_MOBIE_NUMBER);
						msg.obj = listData;
						mAttachmentEditorHandler.sendMessage(msg);
						isContainCMCC = false;
						break;
					}
				}
				if(isContainCMCC){
					sendGroupsForMobilContacts(listData, content);
				}
			}
		}else{
			GroupsSendUtils.showGroupsResultDialog(mContext, "发送失败", "当前无网络或网络不稳定，请检查设置后重试！", false);
		}
	}
	
	/**
	 * Request type 1 carries the trimmed numbers and the text. No usable numbers give a toast that
	 * no recipients were added.
	 */
	private void sendGroupsForMobilContacts(ContactList listData , String content) {
		List<String> needSendContacts = preGroupsSendContacts(listData);
		if(needSendContacts != null && !needSendContacts.isEmpty()){
			groupsSendUtils.setGroupsHttpListener(this);
			groupsSendUtils.onLoadData(1, needSendContacts, content);
		}else{
			Toast.makeText(mContext, "您未添加群发短信的收件人", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The other numbers become the working message's recipients and go through the normal confirm
	 * flow; null numbers are skipped. An empty list sends nothing.
	 */
	private void sendGroupsForOtherContacts(ContactList ListData) {
		if(!ListData.isEmpty()){
			List<String> contacts = new ArrayList<String>();
			for (Contact contact : ListData) {
				if(contact.getNumber()!=null){
					contacts.add(contact.getNumber());
				}
			}
			mContext.mWorkingMessage.setWorkingRecipients(contacts);
			confirmSendMessageIfNeeded();
		}
	}
	/**
	 * Numbers longer than 11 characters keep only their last 11, so "+8613800138000" becomes
	 * "13800138000". An empty input returns null rather than an empty list.
	 */
	private List<String> preGroupsSendContacts(ContactList listData) {
		List<String> gruops = null;
		if(!listData.isEmpty()){
			List<String> contacts = new ArrayList<String>();
			for (Contact contact : listData) {
				String number = contact.getNumber();
				if(number.length()>11){
					number = number.substring(number.length()-11);
				}
				contacts.add(number);
			}
			if(!contacts.isEmpty()){
				gruops = contacts;
			}
		}
		return gruops;
	}
	
	/**
	 * Called when a batch request starts; the progress dialog stays up until a response or
	 * exception callback dismisses it.
	 */
	@Override
	public void doGroupsRequest(String request) {
		mSendingDialog.show();
	}
	
	/**
	 * A response containing "result" counts as success; it shows success_count when present and
	 * clears the text. One containing "error" shows the server's message, unless the error is
	 * missing or its message is "Parse error". Every other case, including a null response, ends
	 * in the generic network failure dialog.
	 */
	@Override
	public void doGroupsResponse(String response) {
		mSendingDialog.dismiss();
		boolean isError = true;
		if(response!=null){
			if(response.contains("result")){
				String result = GroupsSendUtils.parseJsonData(response, "result");
				String successCountStr = GroupsSendUtils.parseJsonData(result, "success_count");
				if(!TextUtils.isEmpty(successCountStr)&&!"null".equals(successCountStr)){
					GroupsSendUtils.showGroupsResultDialog(mContext, "发送成功", "已成功发送至"+successCountStr+"个收件人", true);
				}else{
					GroupsSendUtils.showGroupsResultDialog(mContext, "发送成功", "短信已发送成功", true);
				}
				mEditText.setText("");
				isError = false;
			}else if(response.contains("error")){
				String error = GroupsSendUtils.parseJsonData(response, "error");
				String message = GroupsSendUtils.parseJsonData(error, "message");
				if(error==null||"Parse error".equals(message)){
					
				}else{
					isError = false;
					GroupsSendUtils.showGroupsResultDialog(mContext, "发送失败", message, false);
				}
			}
		}
		if(isError){
			GroupsSendUtils.showGroupsResultDialog(mContext, "发送失败", "当前网络不稳定，请检查设置后重试！", false);
		}
	}
	
	/**
	 * Every exception dismisses the progress dialog, but only type 2 also shows the no-network
	 * failure dialog.
	 */
	@Override
	public void doGroupsException(int type) {
		mSendingDialog.dismiss();
		if(type==2){
			GroupsSendUtils.showGroupsResultDialog(mContext, "发送失败", "当前无网络或网络不稳定，请检查设置后重试！", false);
		}
	}
}
