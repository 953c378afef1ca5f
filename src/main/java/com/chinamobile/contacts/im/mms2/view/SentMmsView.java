/*
 * Builds and drives the bottom input bar of the message compose screens. It holds the text editor,
 * the send button or the two SIM buttons, the attachment editor, a two-page option pager (useful
 * phrases and attachment options), the emoticon panel and a yellow-page menu bar. A send starts at
 * the send button or a SIM button, passes the default-app and permission checks, then runs
 * doSendSms, isCanSend and sendSms down to WorkingMessage.send; group sends split recipients with
 * isChinaMobileNumber and go through GroupsSendUtils. The view reads and writes the host
 * ComposeMessageActivity2's workingMessage, conversation, paused and discardIfEmpty fields, along
 * with several static fields. The host must forward onActivityResult, call onCreate after
 * construction and call onDestroy once to unregister the broadcast receiver.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.TextKeyListener;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.cancel.ProgressListener;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorCOOLPAD8729D;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorSMG9008W5;
import com.chinamobile.contacts.im.data.simcard.ReflectHelper;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.MmsConfig;
import com.chinamobile.contacts.im.mms2.action.ResizeListener;
import com.chinamobile.contacts.im.mms2.adapter.OptionPagerAdapter;
import com.chinamobile.contacts.im.mms2.adapter.UsefulSmsListAdapter;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.MmsPersister;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.lbs.LocationActivity;
import com.chinamobile.contacts.im.mms2.lbs.LocationInfo;
import com.chinamobile.contacts.im.mms2.model.ImageModel;
import com.chinamobile.contacts.im.mms2.model.MediaModel;
import com.chinamobile.contacts.im.mms2.rpc.MmsSettings;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity2;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.ui.FeaturedMessageMainActivity;
import com.chinamobile.contacts.im.mms2.ui.ImageDetailActivity;
import com.chinamobile.contacts.im.mms2.ui.QuickSendHistoryActivity;
import com.chinamobile.contacts.im.mms2.ui.RecipientList;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;
import com.chinamobile.contacts.im.mms2.utils.GroupsSendUtils;
import com.chinamobile.contacts.im.mms2.utils.MMSDBUtil;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.mms2.utils.TimingSmsUtil;
import com.chinamobile.contacts.im.mms2.view.timePickerView.TimingSmsPickerDialog;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.permission.PermissionCallback;
import com.chinamobile.contacts.im.permission.PermissionChecker;
import com.chinamobile.contacts.im.permission.PermissionListCallback;
import com.chinamobile.contacts.im.permission.PermissionRequester;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.AdWebLoader;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.SyncProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.google.android.mms.ContentType;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class is its own click, animation, group-send and dual-SIM callback, so one onClick serves
 * every child view and one onAnimationEnd serves both option-panel animations.
 */
@NBSInstrumented
public class SentMmsView extends LinearLayout implements View.OnClickListener,
        View.OnTouchListener, Animation.AnimationListener,
        GroupsSendUtils.GroupsSendListener,
        MultipleCardsView.MultipleCardsViewCallBack, IcloudActionBarPopNavi.OnPopNaviItemClickListener {
    /**
     * Action listened for by ReceiveBroadCast; init registers the receiver for it and onDestroy
     * unregisters it.
     */
    private static final String SEND_SMS_FAIL_ACTION = "send_sms_fail_action";
    /**
     * 0 means the main number; any other value is the sub-phone order last passed to changemode.
     * It is static, so all instances share it, and it drives the editor hints and the next pick in
     * startAnim.
     */
    public static int currentMode;
    /**
     * Static and filled in init only when the login and sub-phone conditions hold, so it can be
     * null or still hold an earlier screen's list; clickItem, getItems and startAnim index into
     * it.
     */
    public static ArrayList<SubPhone> subPhones;// 副号数据
    private Calendar calendar;
    private ImageView changetoAddPartButton;
    /**
     * Rows written to the database for each number of the current group send, one per number, in
     * the order of the number list.
     */
    private List<QuickSendSessionRowData> cmccRows;// 群发信息表单
    private ContextAdapter contextAdapter;
    public EmoticonLayoutView emoticonLayoutView;
    /**
     * Recipients that isChinaMobileNumber rejects. sentTextMsg sends them as plain SMS; handler
     * case 30, its dialog callback and the group-send path all reassign this field.
     */
    private ContactList forOtherContactList;
    private GroupsSendUtils groupsSendUtils;
    /**
     * Sound id returned by soundPool.load in init and played by playMusic when the sub-phone
     * switch animation starts.
     */
    private int hitOkSfx;
    private IcloudActionBarPopAdapter icb;
    private View lineview;
    private View lineview2;
    private ListDialog listDialog;
    /**
     * Loaded lazily by showMmsOptionLayout; onAnimationEnd compares the ended animation to this
     * field to tell opening from closing.
     */
    private Animation mAcimationIn;
    private Animation mAcimationOut;
    private WebView mAdWebView;
    private ImageView mAddPartButton;
    public AttachmentEditor mAttachmentEditor;
    private LinearLayout mAttachmentLL;
    private LinearLayout mBottomLayout;
    private LinearLayout mBottomPanel;
    private Animation mBottomPanelDown;
    /**
     * Set through setOnChangModelListener and called only from the sub-number MMS dialog in
     * doSendSms when the host is a CreateMmsActivity, so that host must set it first.
     */
    private ChangModelListener mChangModelListener;
    public SentMmsEditText mEditText;
    private LinearLayout mEmoticon;
    private LinearLayout mFeaturemms;
    private LinearLayout mLocation;
    /**
     * Container of the option pager. Its visibility changes only when an animation ends or when a
     * panel, send or focus change hides it.
     */
    public LinearLayout mMMS_option;
    private TextView mMenuFirstTv;
    private TextView mMenuSecondTv;
    private TextView mMenuThirdTv;
    private MultipleCardsView mMultipleCardsView;
    private LinearLayout mPicture;
    private ArrayList<String> mPopMenus;
    private IcloudActionBarPopNavi mPopNavi;
    public RecipientList mRecipientList; // 群发收件人
    public RecipientsEditor mRecipientsEditor; // 收件人
    public TextWatcher mRecipientsWatcher; // 收件人输入框Watcher
    private int mScreenWidth;
    private LinearLayout mSendCard;
    /**
     * Supplies the titles, popup items and click handling of the three bottom menu tabs; while it
     * is null the tabs do nothing and the mp getters return defaults.
     */
    private MmsSettings mSendMsgViewMpListener;
    private LinearLayout mSendRegional;
    private ProgressDialog mSendingDialog; // 群发发送弹窗
    public Button mSentButton;
    protected TextView mTextCount;
    /**
     * Listener a caller passed to setOnFocusChangeListener; mOnFocusChangeListener forwards the
     * text editor's focus changes to it.
     */
    private View.OnFocusChangeListener mTextFocuseDeliver;
    private LinearLayout mTimingLayout;
    private LinearLayout mUseful;
    private Button mUsefulSmsAddBtn;
    private Button mUsefulSmsEditBtn;
    private Button mUsefulSmsExitBtn;
    private ListView mUsefulSmsListview;
    private String model;
    private View multi_card_deliver;
    private ImageView myellowpagedetails;
    private LinearLayout myellowpagepanel;
    private OptionPagerAdapter optionPagerAdapter;
    /**
     * Page 0 holds the useful phrases and page 1 the attachment options; closing the panel and the
     * add button always return it to page 1.
     */
    private SentViewViewPager optionViewPager;
    /**
     * Session of the group send in progress; onRespondEnd reads its id and sid to choose where to
     * go next, and does nothing while it is null.
     */
    private QuickSendSessionData quickSendSession;
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Caret position saved when the contact picker for business cards opens; MakeCardsAsyncTask
     * inserts the exported text there.
     */
    public int selectionIndex;
    private Button sim_one;
    private Button sim_two;
    private SoundPool soundPool;
    private UsefulSmsListAdapter usefulSmsAdapter;
    private ArrayList<String> usefulSmsData;
    public ProgressDialog waittingDialog;
    private LinearLayout yellowpage_bottom;
    private TextView yellowpage_button;
    /**
     * Equals the what value handled by case 30 of mAttachmentEditorHandler.
     */
    private final int GET_RECIPIENTS_GROUPS_NOT_MOBIE_NUMBER = 30;
    private final String TAG = "SentMmsView";
    /**
     * While true, pictures, location and timing SMS are refused, and changePhoneType keeps the
     * single send button instead of the two SIM buttons.
     */
    private boolean isGroupsSendMode = false;// 群发模式
    /**
     * True only during the one-second MMS delay in sendSms; isCanSend returns false meanwhile, so
     * repeated taps cannot start a second send.
     */
    private boolean bWaitingSeng = false;
    /**
     * Kept so that a second case-30 message while the dialog is open replaces its list instead of
     * stacking another dialog.
     */
    private GroupsSelectPhoneDialog mGroupsSelectDialog = null;// 非多个中国移动号码选择
    /**
     * Numbers accepted by isChinaMobileNumber from the last case-30 split, kept for the dialog
     * callback that runs later.
     */
    private ContactList mGroupsMobileList;
    /**
     * Set when a featured message is inserted; countSendFeatureMsg logs one event per recipient
     * and then clears it.
     */
    public boolean selectedsmsFromFeaturedMsg = false;
    /**
     * Stays true until drawBottomPanel finds text or an attachment; false makes
     * drawBottomPanelyellowpage open the input panel instead of the menu panel.
     */
    public boolean yellowpagedetails = true;
    public String number = "";
    private int positionBeforeShake = 0;
    public boolean isFling = false;
    /**
     * Checked on every send-button tap; onClick calls doSendSms only when none of them is denied,
     * otherwise requestPermission asks first.
     */
    private String[] mPermissions = new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.RECEIVE_MMS, Manifest.permission.SEND_SMS, "android.permission.WRITE_SMS"};
    /**
     * Checked before LocationActivity opens; if either is denied, a hint dialog is shown before
     * they are requested.
     */
    private String[] mPermissionsLocation = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Replaces the editor's focus handling: gaining focus closes the emoticon and option panels so
     * they are not left open under the keyboard, refreshes the send controls, then hands the event
     * on to the caller's listener.
     */
    public View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (emoticonLayoutView.getVisibility() == VISIBLE) {
                    emoticonLayoutView.setVisibility(GONE);
                }
                if (mMMS_option.getVisibility() == VISIBLE) {
                    mMMS_option.setVisibility(GONE);
                }
                // Recomputes whether the single send button or the two SIM buttons are shown.
                sendRegionalBackground();
            }
            if (mTextFocuseDeliver != null) {
                mTextFocuseDeliver.onFocusChange(v, hasFocus);
            }
        }
    };

    /**
     * Becomes true when the user switches from the yellow-page menu to text input, so
     * drawBottomPanelyellowpage keeps the input panel; switching back clears it.
     */
    private boolean isMpToOptioinModel = false;

    // 接收附件编辑及群发消息的handler
    private final Handler mAttachmentEditorHandler = new Handler() {
        // Receives codes from AttachmentEditor through setHandler, and also serves as the target
        // for posted runnables and the image resize callback, so everything here runs on the main
        // thread.
        @Override
        public void handleMessage(Message msg) {
            // 2 sends; 3, 7, 8 and 9 open the attachment viewer; 4, 5, 6 and 10 remove the
            // attachment; 30 splits a group send by number type.
            switch (msg.what) {
                case 2:
                    // A recipient typed but not yet committed is turned into a recipient before
                    // the checks, so isCanSend counts it.
                    if (mRecipientsEditor != null && mRecipientsEditor.isFocus()) {
                        String strTemp = mRecipientsEditor.getText().toString();
                        if (!TextUtils.isEmpty(strTemp)) {
                            mRecipientsEditor.inputRecipient(strTemp);
                        }
                    }
                    if (isCanSend()) {
                        confirmSendMessageIfNeeded();
                    }
                    break;
                case 3:
                case 7:
                case 8:
                case 9:
                    // Every launch of another screen from this view marks the host paused;
                    // onActivityResult clears the flag when the result comes back.
                    mContext.paused = true;
                    MessageUtils.viewMmsMessageAttachment(getContext(),
                            mContext.workingMessage);
                    break;
                case 4:
                case 5:
                case 6:
                case 10:
                    // Only code 10 also resets the static MMS flag and refreshes the send
                    // controls, because the model-specific SIM button restriction in
                    // changePhoneType depends on that flag.
                    if (msg.what == 10) {
                        Logger2.debug("MSG_REMOVE_ATTACHMENT",
                                "MSG_REMOVE_ATTACHMENT------");
                        AttachmentEditor.ismmsBoolean = false;
                        changePhoneType();
                    }
                    // 移除彩信
                    mContext.workingMessage.setAttachment(0, null, false, true);
                    mContext.onProtocolChanged(false);
                    mContext.draftSaved = false;
                    // Discarding drops the draft with its attachment; when text remains, the
                    // message is restored and switched back to SMS, so typed text survives the
                    // removal.
                    mContext.workingMessage.discard();
                    if (mContext.workingMessage.hasText()) {
                        mContext.workingMessage.unDiscard();
                        mContext.workingMessage.switchSms();
                    }
                    break;
                case 30:
                    // 群发时有非移动号码
                    ContactList allContacts = (ContactList) msg.obj;
                    final ContactList mobieListData = new ContactList();
                    ContactList otherList = new ContactList();
                    for (CachedContact contact : allContacts) {
                        if (ApplicationUtils2.isChinaMobileNumber(contact.getNumber())) {
                            mobieListData.add(contact);
                        } else {
                            otherList.add(contact);
                        }
                    }
                    forOtherContactList = otherList;
                    mGroupsMobileList = mobieListData;

                    GroupsSelectPhoneDialog.OnGroupsSelectPhoneFinishedListener finishedListener = new GroupsSelectPhoneDialog.OnGroupsSelectPhoneFinishedListener() {

                        // After the user confirms, the numbers the dialog returns replace the
                        // plain-SMS list. The sending dialog opens if either list is non-empty,
                        // and sendGroupsForMobilContacts then sends both lists.
                        @Override
                        public void onSelectPhoneFinished(
                                ContactList unselectedList) {
                            forOtherContactList = unselectedList;
                            ContactList mobileList = mGroupsMobileList;

                            if ((mobileList != null && mobileList.size() > 0)
                                    || (forOtherContactList != null && forOtherContactList
                                            .size() > 0)) {
                                sendMessageByGroupsUI(true);
                            } else {
                                sendMessageByGroupsUI(false);
                            }
                            String content = mEditText.getText().toString();
                            sendGroupsForMobilContacts(mobileList, content);
                        }
                    };
                    // A new dialog is built with this send's listener unless one is still
                    // showing, in which case only its list is replaced. With only China Mobile
                    // numbers no dialog is shown and nothing is sent from this case.
                    if (!otherList.isEmpty()) {
                        if (mGroupsSelectDialog == null || !mGroupsSelectDialog.isShowing()) {
                            mGroupsSelectDialog = new GroupsSelectPhoneDialog(
                                    mContext, otherList, finishedListener);
                        } else {
                            mGroupsSelectDialog.setDataList(otherList);
                        }
                        if (!mGroupsSelectDialog.isShowing()) {
                            mGroupsSelectDialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies every edit into workingMessage and refreshes the counter, and protects the timing-SMS
     * header at the start of the text from partial edits.
     */
    protected final TextWatcher mTextEditorWatcher = new TextWatcher() {
        private boolean isbeforeTimingSms = false;
        private int mAfter = 0;
        private int mCount = 0;
        private String mBeforeTxt = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Fires only for edits at index 0 of text that begins with the timing marker, and
            // records how many characters were replaced (count) and inserted (after).
            if (start == 0 && s.toString().startsWith("timingsms")) {
                isbeforeTimingSms = true;
                mAfter = after;
                mCount = count;
                mBeforeTxt = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            mContext.onUserInteraction();
            mContext.workingMessage.setText(s);
            updateCounter(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isbeforeTimingSms) {
                isbeforeTimingSms = false;
                // count 0 means text was inserted in front of the header. The inserted characters
                // are cut from the front and appended at the end, so typing "ab" before the header
                // leaves the header first and "ab" last, with the caret at the end.
                if (mCount == 0) {
                    // 如果减少到timingsms就表示删除了定时短信，就直接把原来删除的部分添加回去
                    CharSequence addString = mEditText.getEditableText()
                            .subSequence(0, mAfter);
                    mEditText.getEditableText().delete(0, mAfter);
                    mEditText.append(addString);
                    mEditText.setSelection(mEditText.length());
                } else if (mCount > 0 && mCount < TimingSmsUtil.matchLength + 1
                        && mAfter != 0) {
                    // A replacement of 1 to matchLength characters at the start clears every span,
                    // including the clickable time span, and drops the last two characters when
                    // more than two remain.
                    mEditText.getEditableText().clearSpans();
                    if (s.length() > 2) {
                        CharSequence subString = s.subSequence(0,
                                s.length() - 2);
                        mEditText.setText(subString);
                        mEditText.setSelection(subString.length());
                    }
                }
            }
        }
    };

    /**
     * Set by setTimingSmsText and cleared when sendTimingSms runs; sendSms takes the timing path
     * only when this is true and the text still starts with the marker.
     */
    private boolean isTimingSmsMode = false;
    /**
     * Chosen send time in milliseconds since the epoch, or -1 before any time is set; it seeds the
     * picker and the scheduled broadcast.
     */
    private long mTimingTime = -1;

    // 定时短信时间选择器的回调
    TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner onTimingSmsTimeSettedListerner = new TimingSmsPickerDialog.OnTimingSmsTimeSettedListerner() {

        // -1 means the picker was cancelled, so only the caret moves. Otherwise any existing
        // header is stripped from the text: text shorter than matchLength becomes empty, text
        // containing a newline loses matchLength plus one characters, and other text loses
        // matchLength characters. The header is then rebuilt with the new time formatted as
        // "yyyy-MM-dd HH:mm".
        @Override
        public void onTimeSetted(long time) {
            Logger2.verbose("sender", "time " + time);
            if (time == -1) {
                mEditText.setSelection(mEditText.getText().length());
            } else {
                mTimingTime = time;
                String text = mEditText.getText().toString();
                if (isTimingSmsMode && text.startsWith("timingsms")) {
                    if (text.length() < TimingSmsUtil.matchLength) {
                        text = "";
                    } else if (text.contains("\n")) {
                        text = text.substring(TimingSmsUtil.matchLength + 1);
                    } else {
                        text = text.substring(TimingSmsUtil.matchLength);
                    }
                }
                String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(mTimingTime);
                setTimingSmsText(TimingSmsUtil.getInstance().setTimingtext(mContext, text, timeText));
            }
        }
    };

    private BaseDialog.ButtonListener groupsResultDialogListener = new BaseDialog.ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String password) {
            if (forOtherContactList != null) {
                sendGroupsForOtherContacts(forOtherContactList);
            }
        }
    };

    /**
     * 附加图片压缩完成的回调
     */
    private final ResizeListener mResizeImageCallback = new ResizeListener() {
        // A null part reports error -1 and nothing is attached. Otherwise the message is saved as
        // MMS to get a message id, the resized part is stored under that id, and the stored part's
        // URI becomes attachment 1. error stays -1 when storing returns null or throws, which
        // shows the failure toast; 0 from setAttachment passes silently.
        @Override
        public void onResizeResult(final PduPart newPart, boolean replace) {
            int error = -1;
            if (newPart == null) {
                handleAddAttachmentError(-1, R.string.type_picture);
                return;
            }
            PduPersister persister = PduPersister.getPduPersister(mContext);
            Uri messageUri = mContext.workingMessage.saveAsMms(true);
            // Without a saved message URI there is no id to store the part under, so the image is
            // dropped and a toast asks the user to enable MMS permission.
            if (messageUri == null) {
                BaseToast.makeText(mContext,
                        "不支持发送彩信，请确认是否已开启彩信权限",
                        1000).show();
                return;
            }
            try {
                Uri uri = new MmsPersister(mContext)
                        .persistPart(persister, newPart,
                        ContentUris.parseId(messageUri),
                        mContext);
                if (uri != null) {
                    error = mContext.workingMessage.setAttachment(
                            1, uri, replace, false);
                }
            } catch (Throwable e) {
            }
            handleAddAttachmentError(error, R.string.type_picture);
        }
    };

    private int mCurTvOnClickedId = -1;
    protected ComposeMessageActivity2 mContext;
    private InputMethodManager mInputMethodManager;

    /**
     * Casts the context, so the host must be a ComposeMessageActivity2 or this throws
     * ClassCastException. Only this constructor builds the bottom menu tabs; with the XML
     * constructor setPopNaviMenuTitle builds them lazily.
     */
    public SentMmsView(Context context) {
        super(context);
        mContext = (ComposeMessageActivity2) context;
        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
        initBootomNavi();
    }

    /**
     * Same setup through init, without the bottom menu tabs and without the input method manager.
     */
    public SentMmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (ComposeMessageActivity2) context;
        init();
    }

    public RecipientsEditor getmRecipientsEditor() {
        return mRecipientsEditor;
    }

    /**
     * Does not install the listener on this view; it stores it so mOnFocusChangeListener can
     * forward the text editor's focus changes, which means callers see editor focus, not layout
     * focus.
     */
    @Override
    public void setOnFocusChangeListener(
            View.OnFocusChangeListener mTextFocuseDeliver) {
        this.mTextFocuseDeliver = mTextFocuseDeliver;
    }

    /**
     * Refreshes the send controls by calling changePhoneType; the focus test that follows has no
     * further effect.
     */
    public void sendRegionalBackground() {
        changePhoneType();
        if (!mEditText.isFocused()) {
            return;
        }
    }

    /**
     * Inflates the bar and wires every child view to this class, builds the two option pages,
     * registers for group-send callbacks, loads the switch sound and sub-phones, registers the
     * failure receiver and loads the ad page. onDestroy undoes the receiver and listener
     * registration.
     */
    private void init() {
        View v = View.inflate(getContext(), R.layout.mms_buttom, null);

        mMultipleCardsView = (MultipleCardsView) v
                .findViewById(R.id.multiple_card);
        yellowpage_bottom = (LinearLayout) v
                .findViewById(R.id.yellowpage_botton);
        yellowpage_bottom.setOnClickListener(this);
        sim_one = (Button) mMultipleCardsView.findViewById(R.id.sim_one);
        sim_two = (Button) mMultipleCardsView.findViewById(R.id.sim_two);
        multi_card_deliver = v.findViewById(R.id.multiple_card_deliver);

        mAddPartButton = (ImageView) v.findViewById(R.id.add_mmspart_button);

        myellowpagedetails = (ImageView) v.findViewById(R.id.yellowpage_details);
        changetoAddPartButton = (ImageView) v
                .findViewById(R.id.changeto_add_mmspart_button);
        lineview = v.findViewById(R.id.yellowpage_details_view);
        lineview2 = v.findViewById(R.id.add_mmspart_button_view);
        mSendRegional = (LinearLayout) v.findViewById(R.id.send_regional);
        mAddPartButton.setOnClickListener(this);
        changetoAddPartButton.setOnClickListener(this);
        myellowpagedetails.setOnClickListener(this);

        mEditText = (SentMmsEditText) v.findViewById(R.id.embedded_text_editor);
        mSentButton = (Button) v.findViewById(R.id.send_button);
        mAttachmentEditor = (AttachmentEditor) v
                .findViewById(R.id.attachment_editor);
        // AttachmentEditor posts its button codes through this handler, and the switch in
        // mAttachmentEditorHandler handles them.
        mAttachmentEditor.setHandler(this.mAttachmentEditorHandler);
        mTextCount = (TextView) v.findViewById(R.id.text_counter);

        mBottomPanel = (LinearLayout) v.findViewById(R.id.bottom_panel);

        myellowpagepanel = (LinearLayout) v
                .findViewById(R.id.yellowpage_bottom_panel);

        mBottomLayout = (LinearLayout) v.findViewById(R.id.buttom);

        // The watcher is installed before any text is set, so later setText calls, including those
        // in drawBottomPanel, also update workingMessage.
        mEditText.addTextChangedListener(mTextEditorWatcher);
        mEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        mEditText.setOnClickListener(this);
        mSentButton.setOnClickListener(this);
        mMultipleCardsView.setOnMultipleSend(this);

        emoticonLayoutView = (EmoticonLayoutView) v
                .findViewById(R.id.emoticon_layout);
        emoticonLayoutView.setSentMmsView(this);

        mMMS_option = (LinearLayout) v.findViewById(R.id.MMS_option);
        View v2 = View.inflate(getContext(), R.layout.mms_buttom_option, null);
        View useful = View.inflate(getContext(),
                R.layout.mms_buttom_useful_sms, null);
        mPicture = (LinearLayout) v2.findViewById(R.id.picture);
        mEmoticon = (LinearLayout) v2.findViewById(R.id.emoticons);
        mFeaturemms = (LinearLayout) v2.findViewById(R.id.featuremms);
        mSendCard = (LinearLayout) v2.findViewById(R.id.send_card);
        mLocation = (LinearLayout) v2.findViewById(R.id.location);
        mUseful = (LinearLayout) v2.findViewById(R.id.useful);
        mAttachmentLL = (LinearLayout) v.findViewById(R.id.attachment_layout);

        mTimingLayout = (LinearLayout) v2.findViewById(R.id.timinglayout);

        // Page 0 is filled from preferences before the pager receives it.
        setUsefulMsg(useful);
        List<View> optionViews = new ArrayList<>();
        optionViews.add(useful);
        optionViews.add(v2);
        optionViewPager = (SentViewViewPager) v
                .findViewById(R.id.mms_option_viewpager);
        optionPagerAdapter = new OptionPagerAdapter(optionViews);
        optionViewPager.setAdapter(optionPagerAdapter);
        // Opens on the options page; only the mUseful tap shows the phrases page.
        optionViewPager.setCurrentItem(1);
        optionViewPager.setScanScroll(false);

        mBottomPanel.setClickable(true);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        initListener();

        // GroupsSendUtils is a shared singleton, so the listener set here is set again before each
        // request and cleared in onDestroy.
        groupsSendUtils = GroupsSendUtils.getInstance(mContext);
        groupsSendUtils.setGroupsHttpListener(this);

        mSendingDialog = new ProgressDialog(mContext, "正在发送…");
        // The flag is static and can keep a value from an earlier screen, so it is reset before
        // changePhoneType reads it.
        AttachmentEditor.ismmsBoolean = false;
        changePhoneType();
        // Allows up to 10 simultaneous streams on the system audio stream; the shake sound is
        // loaded once and reused by playMusic.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        hitOkSfx = soundPool.load(mContext, R.raw.shake, 0);

        // Sub-phones are loaded only for a logged-in user who has a sub-phone, outside lite mode,
        // with at least one ordered label; otherwise the static list keeps its previous value.
        if (LoginPrefs.isLoggedIn(mContext)
                && LoginPrefs.hasSubPhone(mContext) && !Main.isLiteMode
                && OneCardUtils.getOrderedSubPhoneLabels().length > 0) {
            subPhones = SubPhonesCache.getInstance().getSubPhones();
        }
        // 注册广播
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEND_SMS_FAIL_ACTION);
        // Registered on the host activity; onDestroy unregisters it, so skipping onDestroy leaves
        // the receiver registered.
        mContext.registerReceiver(receiveBroadCast, filter);

        mAdWebView = (WebView) findViewById(R.id.ad_webview);
        // The named JavaScript interfaces are removed from the ad WebView before the page loads.
        mAdWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mAdWebView.removeJavascriptInterface("accessibility");
        mAdWebView.removeJavascriptInterface("accessibilityTraversal");
        mAdWebView.getSettings().setDefaultTextEncodingName("utf-8");
        AdWebLoader.loadAd(mAdWebView, "015", mContext);
    }

    /**
     * Reads the phrase count from MessagePrefs, then each phrase by index 0 to count-1. Adding a
     * phrase writes index count and then raises the count, which keeps the indexes contiguous.
     */
    private void setUsefulMsg(View v) {
        mUsefulSmsListview = (ListView) v
                .findViewById(R.id.mms_buttom_useful_sms_listview);
        mUsefulSmsEditBtn = (Button) v
                .findViewById(R.id.mms_buttom_useful_sms_edit_btn);
        mUsefulSmsAddBtn = (Button) v
                .findViewById(R.id.mms_buttom_useful_sms_add_btn);
        mUsefulSmsExitBtn = (Button) v
                .findViewById(R.id.mms_buttom_useful_sms_exit_btn);

        usefulSmsData = new ArrayList<String>();
        int usefulNum = MessagePrefs.getUsefulSmsCount(mContext);
        for (int i = 0; i < usefulNum; i++) {
            usefulSmsData.add(MessagePrefs.getUsefulSms(mContext, i));
        }
        usefulSmsAdapter = new UsefulSmsListAdapter(mContext, usefulSmsData,
                false);
        mUsefulSmsListview.setAdapter(usefulSmsAdapter);
        mUsefulSmsListview.setOnItemClickListener(new OnUsefulSmsItemClickListenner());
    }

    /**
     * 切换收发模式
     */
    public void changePhoneType() {

        // On a dual-SIM device outside group mode, the single send button is replaced by the two
        // SIM buttons. Those buttons stay hidden while the yellow-page menu panel is showing and
        // are disabled when this app is not the default SMS app. Otherwise the single button
        // returns and the phone type follows the first ready SIM.
        if (CommonTools.getInstance().isMultipleCard() && !isGroupsSendMode) {
            if (myellowpagepanel.getVisibility() == GONE) {
                mMultipleCardsView.setVisibility(VISIBLE);
            } else {
                mMultipleCardsView.setVisibility(GONE);
            }
            mSentButton.setVisibility(GONE);
            multi_card_deliver.setVisibility(VISIBLE);
            if (!CommonTools.getInstance().isDefaultApp(mContext)) {
                sim_one.setEnabled(false);
                sim_two.setEnabled(false);
            } else {
                sim_one.setEnabled(true);
                sim_two.setEnabled(true);
            }
            model = android.os.Build.MODEL;

            // On the listed models, while this is the default app and an MMS attachment is
            // flagged, only the SIM that simnet reports as the data SIM is enabled: "0" enables
            // SIM one, any other value enables SIM two, and null leaves both enabled.
            if ((model.equals("SM-G9008W") || model.equals("SM-G5308W")
                    || model.equals("SM-N9108W") || model.equals("SM-G7508W") || model
                        .equals("LG-D858"))
                    && CommonTools.getInstance().isDefaultApp(mContext)
                    && AttachmentEditor.ismmsBoolean) {
                String slotId = simnet();
                if (slotId != null) {
                    if (slotId.equals("0")) {
                        sim_one.setEnabled(true);
                        sim_two.setEnabled(false);
                    } else {
                        sim_one.setEnabled(false);
                        sim_two.setEnabled(true);
                    }
                }
            }
        } else {
            mMultipleCardsView.setVisibility(GONE);
            multi_card_deliver.setVisibility(GONE);
            mSentButton.setVisibility(VISIBLE);
            // During init the host may not have a working message yet, so the phone type is left
            // for a later call.
            if (mContext.workingMessage == null) {
                return;
            }
            // SIM one wins when both are ready; with neither ready the phone type is left
            // unchanged.
            if (MultiSimCardAccessor.getInstance().getSimCardOneStatus()) {
                mContext.workingMessage.setPhoneType(1);
            } else if (MultiSimCardAccessor.getInstance().getSimCardTwoStatus()) {
                mContext.workingMessage.setPhoneType(2);
            }
        }
    }

    /**
     * Reads the default SMS phone id through reflection; returns -1 when the class or method is
     * missing or the call throws.
     */
    private int getDefaultPhoneId() {
        int phoneId = -1;
        Class SubscriptionManagerClassOrigin = null;
        try {
            SubscriptionManagerClassOrigin = Class
                    .forName("android.telephony.SubscriptionManager");
            phoneId = (Integer) ReflectHelper.callStaticMethod(
                    SubscriptionManagerClassOrigin, "getDefaultSmsPhoneId",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
        }
        return phoneId;
    }

    /**
     * 只有群发
     */
    public void changeToOnlyGroup() {
        // Shows the single send button and hides the SIM buttons, but leaves the card divider's
        // visibility unchanged.
        mMultipleCardsView.setVisibility(GONE);
        mSentButton.setVisibility(VISIBLE);
    }

    private void initListener() {
        mPicture.setOnClickListener(this);
        mEmoticon.setOnClickListener(this);
        mFeaturemms.setOnClickListener(this);
        mSendCard.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mUseful.setOnClickListener(this);
        mUsefulSmsEditBtn.setOnClickListener(this);
        mUsefulSmsAddBtn.setOnClickListener(this);
        mUsefulSmsExitBtn.setOnClickListener(this);
        mMMS_option.setOnClickListener(this);
        emoticonLayoutView.setOnClickListener(this);
        mTimingLayout.setOnClickListener(this);
    }

    /**
     * Sends a normal message to the given list through the full confirmation path; an empty list
     * sends nothing.
     */
    private void sendGroupsForOtherContacts(ContactList contacts) {
        if (!contacts.isEmpty()) {
            mContext.workingMessage.setWorkingRecipients(contacts);
            confirmSendMessageIfNeeded();
        }
    }

    /**
     * 发送短彩信，彩信发送前检查附件是否存在
     */
    public void confirmSendMessageIfNeeded() {
        // If this app is not the default SMS app, it only asks to become the default, and nothing
        // is sent; the user has to tap send again.
        if (!CommonTools.getInstance().isDefaultApp(mContext)) {
            CommonTools.getInstance().setDefaultApp(mContext);
            return;
        }
        // The host receives the send callbacks and the sending dialog is passed along before any
        // branch below can call send.
        mContext.workingMessage.setWorkingMessageCallback(mContext);
        mContext.workingMessage.getAttachmentType();
        mContext.workingMessage.setProgressDialog(mSendingDialog);
        mMMS_option.setVisibility(View.GONE);
        // Without a visible recipient editor, the thread's recipients are used. A non-text first
        // media item must have a URI that opens; the stream is opened only to prove the file
        // exists and is closed at once. A missing file clears the attachment and sends nothing.
        if (!isRecipientsEditorVisible()) {
            if (mContext.workingMessage.hasAttachment()) {
                MediaModel media = mContext.workingMessage.getSlideshow()
                        .get(0).get(0);
                if (media != null && !media.getContentType().equals("text/plain")) {
                    Uri uri = media.getUri();
                    if (uri == null) {
                        BaseToast.makeText(mContext,
                                "附件不存在，请重新添加", Toast.LENGTH_SHORT).show();
                        mContext.workingMessage.setAttachment(0, null, false, true);
                        return;
                    }
                    try {
                        InputStream is = getContext()
                                .getContentResolver().openInputStream(uri);
                        if (is != null) {
                            // 使用流之后需要关闭
                            is.close();
                            // 文件存在
                            sendMessage(true);
                            return;
                        }
                        BaseToast.makeText(getContext(),
                                "附件不存在，请重新添加", Toast.LENGTH_SHORT)
                                .show();
                        mContext.workingMessage.setAttachment(0,
                                null, false, true);
                        return;
                    } catch (IOException e) {
                        // 文件不存在
                        BaseToast.makeText(getContext(), "附件不存在，请重新添加",
                                Toast.LENGTH_SHORT).show();
                        mContext.workingMessage.setAttachment(0, null,
                                false, true);
                        e.printStackTrace();
                        return;
                    }
                }
                sendMessage(true);
                return;
            }
            // 无彩信，发送短信
            sendMessage(true);
            mContext.discardIfEmpty = false;
            return;
        }
        // With the editor visible, invalid recipients block the send. If some recipients are
        // valid, the toast names the invalid ones; otherwise a generic reason is shown.
        boolean requiresMms = mContext.workingMessage.requiresMms();
        if (mRecipientsEditor.hasInvalidRecipient(requiresMms)) {
            if (mRecipientsEditor.hasValidRecipient(requiresMms)) {
                String str = getResourcesString(
                        R.string.has_invalid_recipient, mRecipientsEditor
                                .formatInvalidNumbers(requiresMms));
                BaseToast.makeText(mContext, str, Toast.LENGTH_LONG).show();
            } else {
                BaseToast.makeText(mContext,
                        R.string.cannot_send_message_reason, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (mContext.workingMessage.hasAttachment()
                && !mContext.discardIfEmpty) {
            // 收件人存在
            MediaModel media = mContext.workingMessage.getSlideshow()
                    .get(0).get(0);
            if (media == null || media.getContentType().equals("text/plain")) {
                sendMessage(true);
                return;
            }
            Uri uri = media.getUri();
            if (uri == null) {
                BaseToast.makeText(mContext, "附件不存在，请重新添加",
                        Toast.LENGTH_SHORT).show();
                mContext.workingMessage.setAttachment(0, null, false, true);
                return;
            }
            try {
                InputStream is = mContext.getContentResolver()
                        .openInputStream(uri);
                if (is != null) {
                    is.close();
                    // 文件存在
                    sendMessage(true);
                } else {
                    // 文件不存在
                    BaseToast.makeText(mContext,
                            "附件不存在，请重新添加",
                            Toast.LENGTH_SHORT).show();
                    mContext.workingMessage.setAttachment(0,
                            null, false, true);
                }
            } catch (IOException e) {
                // 文件不存在
                BaseToast.makeText(mContext, "附件不存在，请重新添加",
                        Toast.LENGTH_SHORT).show();
                mContext.workingMessage.setAttachment(0, null,
                        false, true);
                e.printStackTrace();
            }
        } else {
            // 无彩信，发送短信
            sendMessage(true);
            mContext.discardIfEmpty = false;
        }
    }

    /**
     * Formats a string resource with one argument.
     */
    private String getResourcesString(int ids, String str) {
        return getResources().getString(ids, str);
    }

    public void sendMessage(boolean focus) {
        // send() receives the serialized recipients: those in the recipient editor on the
        // new-message screen, else the thread's. If it refuses, editor, list and text are all
        // kept, so the user can retry.
        ContactList recipients = isRecipientsEditorVisible() ? mRecipientsEditor.constructContactsFromInput()
                : mContext.conversation.getRecipients();
        if (!mContext.workingMessage.send(recipients.serialize())) {
            return;
        }

        // After a successful send, the editor's input cache is cleared and both the editor and the
        // recipient list are refilled from an empty number string, so the next message starts
        // without recipients.
        if (mRecipientsEditor != null && mRecipientList != null) {
            mRecipientsEditor.clearInputCache();
            ContactList lTemp = ContactList.getByNumbers("", false, false);
            mRecipientsEditor.populate(lTemp);
            mRecipientList.populate(lTemp);
        }

        // Clearing the text also passes through the watcher, so workingMessage's text becomes
        // empty.
        mEditText.setText("");
    }

    /**
     * True only when the editor exists and is VISIBLE; this decides everywhere between recipients
     * typed in the editor and the thread's own recipients.
     */
    private boolean isRecipientsEditorVisible() {
        return ((null != mRecipientsEditor) && (View.VISIBLE == mRecipientsEditor
                .getVisibility()));
    }

    /**
     * 获取收件人列表，判断是否可以发送
     * @return boolean
     */
    private boolean isCanSend() {
        // Checks run in order and the first failure shows a toast and returns false: pending send
        // delay, push or wap thread, e-mail recipient, malformed number, empty content, then
        // missing recipients.
        if (bWaitingSeng) {
            return false;
        }

        // Existing threads whose recipients contain "Push" or "wap" cannot be replied to.
        if (!isRecipientsEditorVisible() && mContext.pendingRecipients != null) {
            if (mContext.pendingRecipients.contains("Push")
                    || mContext.pendingRecipients.contains("wap")) {
                CommonTools.getInstance().Toast(mContext, "因系统限制，无法回复推送短信");
                return false;
            }
        }

        if (recipientsHasEmailNumber()) {// 如果有邮件号码
            BaseToast.makeText(mContext, "和通信录暂不支持发送到邮箱", Toast.LENGTH_LONG).show();
            return false;
        }
        // 判断是否有非法号码
        String numberError = isDigitForNumber();
        if (!TextUtils.isEmpty(isDigitForNumber())) {
            BaseToast.makeText(mContext, "收件人" + numberError + "号码错误，请检查",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        addTheNumberIfUserInput();
        if (!mContext.hasContent()) {
            BaseToast.makeText(mContext, "短信内容不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Text in the editor that yields no recipient is reported as a wrong number rather than as
        // an empty recipient.
        if ((recipientCount() < 1)
                && (mRecipientsEditor != null && mRecipientsEditor.getText()
                        .length() > 0)) {
            BaseToast.makeText(mContext, "请输入正确的收件人号码", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (recipientCount() < 1) {
            if (mRecipientsEditor != null) {
                String rec = mRecipientsEditor.getText().toString();
                if (!TextUtils.isEmpty(rec)) {
                    if (ApplicationUtils2.isEmail(rec)) {// 只有邮件号码提示
                        BaseToast.makeText(mContext, "和通信录暂不支持发送到邮箱",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    BaseToast.makeText(mContext, "收件人不能为空", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                BaseToast.makeText(mContext, "收件人无效", Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        } else {
            if (mRecipientsEditor != null) {
                mRecipientsEditor.getText().toString();
                if (recipientCount() <= 0) {
                    BaseToast.makeText(mContext, "收件人不能为空", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
        // With the editor visible, the checks above are enough; for an existing thread,
        // isPreparedForSending also enforces the recipient limit and requires text or an
        // attachment.
        return isRecipientsEditorVisible() ? true : isPreparedForSending();
    }

    private int recipientCount() {
        int recipientCount = 0;

        // A CreateMmsActivity host counts the editor's recipients. Other hosts parse the
        // comma-separated pendingRecipients, with commas replaced by semicolons before
        // ContactList.getByNumbers. Without either source the count is 0.
        if (mContext instanceof CreateMmsActivity) {
            recipientCount = mRecipientsEditor.getRecipientCount();
        } else if (mContext != null && mContext.pendingRecipients != null) {
            ContactList cl = ContactList.getByNumbers(
                    mContext.pendingRecipients.replace(',', ';'), false, false);
            recipientCount = cl.size();
        }
        return recipientCount;
    }

    private boolean isPreparedForSending() {
        int recipientCount = recipientCount();

        // For example, with MmsConfig.getMaxRecipientCount() at 20, 21 recipients fail even with
        // text.
        return recipientCount > 0
                && recipientCount <= MmsConfig.getMaxRecipientCount()
                && (mContext.workingMessage.hasAttachment() || mContext.workingMessage
                        .hasText());
    }

    /**
     * 判断输入的收件人中是否有非法号码
     * @return 第一个非法收件人的描述，没有则为null
     */
    private String isDigitForNumber() {
        // With no editor there is nothing to check. Each number has spaces and hyphens removed and
        // must then be digits with an optional leading +86, so "+86 123-456" passes as "+86123456"
        // while "12a3" stops the loop. Null numbers are skipped. The result quotes the display
        // name and the original number of the first failure.
        if (mRecipientsEditor == null) {
            return null;
        }
        ContactList contactsList = mRecipientsEditor
                .constructContactsFromInput();
        for (CachedContact c : contactsList) {
            Pattern p = Pattern.compile("^(\\+86)?[0-9]+$");
            String number = c.getNumber();
            if (number == null) {
                continue;
            }
            number = CommonTools.getInstance().moveSpace(number);
            number = number.replaceAll("-", ""); // 去掉连接符
            Matcher m = p.matcher(number);
            if (!m.find()) {
                return "'" + c.getDisplayName() + "'('" + c.getNumber() + "')";
            }
        }
        return null;
    }

    public boolean isEmailNumber() {
        String[] arrs = mContext.conversation.getRecipients().serialize().split(";");
        for (int i = 0; i < arrs.length; i++) {
            if (arrs[i] != null) {
                if (arrs[i].matches("^\\d+$")) {
                    return false;
                } else if (arrs[i]
                        .matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]"
                                + "@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addAttachment(int type, boolean replace) {
        // Type 0 opens the image picker with request code 10. Type 1 opens the camera with request
        // code 11 after CAMERA permission is granted; if it is denied, nothing happens.
        // onActivityResult handles both codes.
        mContext.paused = true;
        switch (type) {
            case 0:
                Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
                i.setType("image/*");
                mContext.startActivityForResult(i, 10);
                break;
            case 1:
                PermissionRequester.create(mContext)
                        .permissions(Manifest.permission.CAMERA)
                        .requestPermissions(new PermissionCallback() {

                            @Override
                            public void onAllGranted() {
                                boolean isSdIsVia = CommonTools.getInstance()
                                        .isSDIsVia();
                                if (Build.VERSION.SDK_INT <= 13
                                        && !Build.MODEL.contains("HTC")) {
                                    mContext.startActivityForResult(
                                            MessageUtils.createMmsIntent(
                                                    isSdIsVia ? 2 : 5, mContext),
                                            11);
                                } else {
                                    mContext.startActivityForResult(
                                            MessageUtils.createMmsIntent(
                                                    isSdIsVia ? 2 : 5, mContext),
                                            11);
                                }
                            }

                            @Override
                            public void onDenied(String[] deniedPermissions) {

                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 计算字数返回几条短信
     */
    public void updateCounter(CharSequence text, int start, int before,
            int count) {
        // While the message is MMS and the edit did not delete characters, only the button text is
        // refreshed. Otherwise SmsMessage.calculateLength sizes the text as SMS.
        WorkingMessage workingMessage = mContext.workingMessage;

        boolean isRequiresMms = workingMessage.requiresMms();
        if (isRequiresMms && !(before > count)) {
            setSendButtonText(workingMessage.requiresMms());
        } else {
            try {
                int[] params = SmsMessage.calculateLength(text, false);
                /*
                 * SmsMessage.calculateLength returns an int[4] with: int[0] being the number of SMS's required,
                 * int[1] the number of code units used, and int[2] is the number of code units remaining until the next
                 * message. int[3] is the encoding type that should be used for the message.
                 */
                int msgCount = params[0];
                int remainingInCurrentMessage = params[2];

                // The counter appears for MMS, for multipart text, at three or more lines, or with
                // 10 or fewer code units left. For example, 150 GSM characters give 1 part with 10
                // left and show "(10) / 1", while 161 give 2 parts with 145 left and show "(145) /
                // 2".
                boolean showCounter = !(workingMessage.requiresMms()
                        || (msgCount <= 1 && mEditText.getLineCount() < 3
                                && remainingInCurrentMessage > 10));
                setSendButtonText(workingMessage.requiresMms());
                if (showCounter) {
                    String counterText = msgCount > 0 ? "("
                            + remainingInCurrentMessage + ") / " + msgCount
                            : String.valueOf(remainingInCurrentMessage);

                    mTextCount.setText(counterText);
                    mTextCount.setVisibility(View.VISIBLE);
                } else {
                    mTextCount.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If building the spans throws, the editor is emptied instead; in both cases the caret ends at
     * the end of the text.
     */
    public void parseandSetEmotion(CharSequence charSequence) {
        try {
            mEditText.setText(addEmoticonSpans(charSequence));
        } catch (Exception e1) {
            e1.printStackTrace();
            mEditText.setText("");
        }
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * Copies the text into a new builder and lets the shared EmoticonParser add image spans for
     * emoticon codes.
     */
    public SpannableStringBuilder addEmoticonSpans(CharSequence charSequence) {
        EmoticonParser parser = EmoticonParser.getInstance();
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(
                charSequence);

        return parser.addEmoticonSpans(mSpannableString, charSequence);
    }

    public void drawBottomPanel() {
        // Resets the counter, then picks one of three layouts: a forwarded slideshow hides the
        // input panel and shows it in the attachment editor; a discardable draft with an
        // attachment only hides the panel; anything else fills the editor from workingMessage.
        resetCounter();

        if (mContext.workingMessage.hasSlideshow()
                && !mContext.discardIfEmpty) {
            mBottomPanel.setVisibility(View.GONE);
            mAttachmentEditor.updateForward(mContext.workingMessage);
            mAttachmentEditor.requestFocus();
        } else if (mContext.discardIfEmpty
                && mContext.workingMessage.hasAttachment()) {
            mBottomPanel.setVisibility(View.GONE);
        } else {
            if (mContext.workingMessage.hasAttachment()
                    || mContext.workingMessage.hasText()) {
                // Any existing text or attachment makes drawBottomPanelyellowpage show the input
                // panel instead of the yellow-page menu.
                yellowpagedetails = false;
            }
            CharSequence text = mContext.workingMessage.getText();
            if (text != null) {
                // 如果是定时短信以特殊格式显示
                if (text.toString().startsWith("timingsms")
                        && text.length() > TimingSmsUtil.matchLength) {
                    String time = text.subSequence("timingsms".length(),
                            TimingSmsUtil.matchLength).toString();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    try {
                        mTimingTime = format.parse(time).getTime();
                        setTimingSmsText(TimingSmsUtil.getInstance()
                                .setTimingtext(mContext, text.toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else
                    parseandSetEmotion(text);
            } else {
                mEditText.setText("");
            }
        }
    }

    public void drawBottomPanelyellowpage() {
        // In yellow-page mode outside SMS input mode, the menu panel is shown unless the user
        // switched to input or the message already has content; otherwise the input panel is shown
        // and the menu toggle is hidden.
        if (ComposeMessageActivity.isYellowPageMode && !ComposeMessageActivity.isSmsInputMode) {
            if (isMpToOptioinModel) {
                mBottomPanel.setVisibility(VISIBLE);
                myellowpagepanel.setVisibility(GONE);

            } else {
                mBottomPanel.setVisibility(GONE);
                myellowpagepanel.setVisibility(VISIBLE);
                if (yellowpagedetails == false) {
                    mBottomPanel.setVisibility(VISIBLE);
                    lineview2.setVisibility(GONE);
                    myellowpagedetails.setVisibility(VISIBLE);
                    myellowpagepanel.setVisibility(GONE);
                    if (mMultipleCardsView.getVisibility() == View.VISIBLE) {
                        mMultipleCardsView.setVisibility(View.GONE);
                    }
                }
                // Calling this while the option panel is visible plays the closing animation, so
                // the panel does not stay open under the menu.
                if (mMMS_option.getVisibility() == View.VISIBLE) {
                    showMmsOptionLayout(true);
                }
            }

        } else {

            mBottomPanel.setVisibility(VISIBLE);
            myellowpagepanel.setVisibility(GONE);

            myellowpagedetails.setVisibility(GONE);
            if (ComposeMessageActivity.isSmsInputMode) {
                mEditText.setHint("请输入短信");
            }
        }
    }

    /**
     * Empties and hides the counter; updateCounter shows it again after the next edit.
     */
    protected void resetCounter() {
        mTextCount.setText("");
        mTextCount.setVisibility(View.GONE);
    }

    private void processTakePhoto() {
        // Opens the image picker (type 0), for the first entry of the picture list.
        addAttachment(0, true);
    }

    private void processCamera() {
        // Opens the camera (type 1) after the permission check, for the second entry of the
        // picture list.
        addAttachment(1, true);
    }

    private void sendMessageByGroupsUI(boolean bEnable) {
        // true shows the sending dialog and disables the send button; false does the opposite.
        // doGroupsResponse also re-enables the button when the server answers.
        mContext.paused = bEnable;
        mSentButton.setEnabled(!bEnable);

        if (bEnable) {
            mSendingDialog.show();
        } else {
            mSendingDialog.dismiss();
        }
    }

    public void sendSms() {

        // The timing path needs both the mode flag and the marker at the start of the text. Group
        // mode and attachments are refused with a toast; otherwise sendTimingSms runs.
        if (isTimingSmsMode
                && mEditText.getText().toString().startsWith("timingsms")) {
            if (isGroupsSendMode) {
                BaseToast.makeText(mContext, "快速群发模式不支持定时短信功能", Toast.LENGTH_SHORT).show();
            } else if (mContext.workingMessage.hasAttachment()) {
                BaseToast.makeText(mContext, "暂不支持发送定时彩信/语音信息", Toast.LENGTH_SHORT).show();
            } else {
                sendTimingSms();
            }
        } else {
            if (mContext.workingMessage.hasAttachment() && mContext instanceof ComposeMessageActivity) {
                if (ApplicationUtils2.getModel() != null && ApplicationUtils2.getModel().contains("HTC 80")) {
                    BaseToast.makeText(mContext, "发送彩信将以双卡双待设置中的首选网络为准.", Toast.LENGTH_LONG).show();
                }
                // An MMS from a ComposeMessageActivity is sent one second later. bWaitingSeng
                // makes isCanSend reject taps during that second, and the runnable clears it
                // before sending.
                bWaitingSeng = true;
                mAttachmentEditorHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bWaitingSeng = false;
                        confirmSendMessageIfNeeded();
                    }
                }, 1000);
            } else {
                confirmSendMessageIfNeeded();
            }
            ClickStatistics.onEvent(mContext, "smsTalkScreen_sendSmsBtn_normal");
        }
    }

    /**
     * Logs one event per recipient for a send that used a featured message, then clears the flag
     * so the next send is not counted.
     */
    public void countSendFeatureMsg(int size) {
        if (selectedsmsFromFeaturedMsg) {
            for (int i = 0; i < size; i++) {
                ClickStatistics.onEvent(mContext, "smsTalkScreen_send_featureMsg");
            }
            selectedsmsFromFeaturedMsg = false;
        }
    }

    private void doSendSms() {
        // On the 4.4 version checked by CommonTools.isHtc44Vesion, a message with an attachment
        // returns here without any feedback.
        if (mContext.workingMessage.hasAttachment() && CommonTools.isHtc44Vesion(mContext)) {
            return;
        }
        // Text still in the recipient field becomes a recipient and the field is emptied before
        // the recipient list is prefixed and checked.
        if (mRecipientsEditor != null && mRecipientsEditor.isFocus()) {
            String strTemp = mRecipientsEditor.getText().toString();
            if (!TextUtils.isEmpty(strTemp)) {
                mRecipientsEditor.inputRecipient(strTemp);
                mRecipientsEditor.setText("");
            }
        }
        // 副号不允许发送彩信
        if (!TextUtils.isEmpty(CreateMmsActivity.cardPrefix)
                && mContext.workingMessage.hasAttachment()) {
            // The positive button switches to the main number (mode 0) and tells a
            // CreateMmsActivity host through mChangModelListener; the message is not sent, so the
            // user has to send again.
            HintsDialog dialog = new HintsDialog(mContext, "提示", "副号无法发送彩信，请切换到主号重新发送。");
            dialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String password) {
                    changemode(0);
                    BaseToast.makeText(mContext, "已切换到主号", 1000).show();
                    mEditText.setHint("短信/彩信");
                    if (mContext instanceof CreateMmsActivity) {
                        mChangModelListener.onChangeModel(0);
                    }
                }
            }, R.string.jump_setting, 0);
            dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
            dialog.show();
        } else {
            // Recipients are rewritten with the current sub-number prefix before isCanSend counts
            // them. HintDialogHelper.checkAndShow can stop the send by showing its hint dialog.
            addPreToSendSms();// 在不为主号的时候给收件人号码添加副号前缀
            if (isCanSend()) {
                String title = getResources().getString(R.string.permission_sms_send_fail_title);
                String content = getResources().getString(R.string.permission_sms_send_fail_content);
                if (!HintDialogHelper.checkAndShow(mContext, title, content, 7)) return;
                sendSms();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every return path calls onClickEventExit, so each onClickEventEnter is matched by
        // exactly one exit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == mSentButton) {
            // If this app is not the default SMS app, a dialog offers to make it the default and
            // nothing is sent. Otherwise all of mPermissions are checked: with none denied
            // doSendSms runs, else requestPermission asks and then retries.
            if (!CommonTools.getInstance().isDefaultApp(mContext)) {
                HintsDialog dialog = new HintsDialog(mContext, "提示", "请将和通讯录设为默认应用，才能正常使用短信发送功能");
                dialog.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String password) {
                        CommonTools.getInstance().setDefaultApp(mContext);
                    }
                }, R.string.setting, 0);
                dialog.show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            } else {
                PermissionChecker.create(mContext).permissions(mPermissions).check(new PermissionListCallback() {
                    @Override
                    public void result(List<String> deniedPermissionsList) {
                        if (deniedPermissionsList.isEmpty()) {
                            doSendSms();
                        } else {
                            requestPermission(deniedPermissionsList);
                        }
                    }
                });
            }

        } else if (v == mAddPartButton) {

            // Adding an attachment first needs the default-app role and the phone-state
            // permissions. The pager is reset to the options page and focus and keyboard are
            // dropped before the option panel toggles.
            if (!CommonTools.getInstance().isDefaultApp(mContext)) {
                CommonTools.getInstance().setDefaultApp(mContext);
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            if (PermissionUtils.hasPermissions(mContext, PermissionUtils.phoneStatePermissions)) {
                optionViewPager.setCurrentItem(1);
                if (mRecipientsEditor != null) {
                    mRecipientsEditor.clearFocus();
                }
                if (mContext instanceof ComposeMessageActivity) {
                    ClickStatistics.onEvent(mContext, "smsTalkScreen_addAttach");
                }
                MessageTools.getInstance().showOrHideSoft(mContext, false);

                showMmsOptionLayout(true);
            } else {
                PermissionUtils.showPermissionTip("本机识别码", "彩信");
            }

        } else if (v == changetoAddPartButton) {// 点击输入
            ClickStatistics.onEvent(mContext, "smsTalkScreen_yellowpage_toInputType");
            mBottomPanel.setVisibility(VISIBLE);
            lineview2.setVisibility(GONE);
            myellowpagedetails.setVisibility(VISIBLE);
            myellowpagepanel.setVisibility(GONE);
            changePhoneType();// 切换收发键
            // Remembered so drawBottomPanelyellowpage keeps the input panel on its next call.
            isMpToOptioinModel = true;
        } else if (v == myellowpagedetails) {// 点击菜单
            ClickStatistics.onEvent(mContext, "smsTalkScreen_yellowpage_toMenuType");
            mBottomPanel.setVisibility(GONE);
            myellowpagepanel.setVisibility(VISIBLE);
            // An open option or emoticon panel is closed with it, and the keyboard and SIM buttons
            // are hidden, so only the menu panel remains.
            if (mMMS_option.getVisibility() == VISIBLE || emoticonLayoutView.getVisibility() == VISIBLE) {
                showMmsOptionLayout(true);
            }
            hideKeyboard();
            if (mMultipleCardsView.getVisibility() == VISIBLE) {
                mMultipleCardsView.setVisibility(GONE);
            }
            isMpToOptioinModel = false;
        } else if (v == mPicture) {
            // Pictures are refused in group mode and for a timing message, because neither path
            // can carry an attachment.
            if (isGroupsSendMode) {
                BaseToast.makeText(mContext, "快速群发暂不支持语音/图片/位置发送", Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (mEditText.getText().toString().startsWith("timingsms")) {
                BaseToast.makeText(mContext, "暂不支持发送定时彩信/语音信息", Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            final String[] items = new String[]{"本地相册", "拍照", "取消"};
            contextAdapter = new ContextAdapter(mContext, items);
            contextAdapter.setNoIcon(true);
            listDialog = new ListDialog(
                    mContext,
                    contextAdapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            NBSEventTraceEngine.onItemClickEnter(view, position, this);
                            // Position 0 is the gallery and position 1 the camera; position 2
                            // closes the list without an action.
                            switch (position) {
                                case 0:
                                    processTakePhoto();
                                    break;
                                case 1:
                                    processCamera();
                                    break;
                                default:
                                    break;
                            }
                            NBSEventTraceEngine.onItemClickExit();
                        }
                    }, "选择照片");

            listDialog.show();

        } else if (v == mEmoticon) {
            // The keyboard and the option panel are hidden so the emoticon panel takes their
            // place.
            hideKeyboard();
            ClickStatistics.onEvent(mContext, "smsTalkScreen_emoticonBtn");
            mMMS_option.setVisibility(View.GONE);
            emoticonLayoutView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.embedded_text_editor) {
            if (emoticonLayoutView.getVisibility() == VISIBLE) {
                emoticonLayoutView.setVisibility(GONE);
            }
            if (mMMS_option.getVisibility() == VISIBLE) {
                mMMS_option.setVisibility(GONE);
            }
            if (mEditText.getText().toString().startsWith("timingsms")
                    && (mEditText.getSelectionStart() <= 0 || mEditText
                            .getSelectionStart() == TimingSmsUtil.matchLength)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mEditText.setSelection(mEditText.getText().length());
                        mEditText.setFocusableInTouchMode(true);
                        mEditText.requestFocus();
                    }
                }, 200);
            }
            // The editor opens even when this app is not the default, but the dialog then offers
            // to set it.
            if (!CommonTools.getInstance().isDefaultApp(mContext)) {
                HintsDialog dialog = new HintsDialog(mContext, "提示", "请将和通讯录设为默认应用，才能正常使用短信发送功能");
                dialog.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String password) {
                        CommonTools.getInstance().setDefaultApp(mContext);
                    }
                }, R.string.setting, 0);
                dialog.show();
            }
        } else if (v == mFeaturemms) {
            ClickStatistics.onEvent(mContext, "smsTalkScreen_featureMsgBtn");
            // Request code 188; onActivityResult inserts the returned "selectedsms" text at the
            // caret.
            mContext.paused = true;
            mContext.startActivityForResult(
                    FeaturedMessageMainActivity.createIntent(mContext), 188);
        } else if (v == mSendCard) {
            ClickStatistics.onEvent(mContext, "smsTalkScreen_SendCardBtn");
            // The caret is saved first, because the picker leaves the screen and the exported card
            // text is inserted at this position later.
            selectionIndex = mEditText.getSelectionStart();
            Intent intent2 = ContactSelectionActivity.buildIntentWithLimit(
                    mContext, null, 50, mContext.getString(R.string.contact_choose_limit_count));
            mContext.startActivityForResult(intent2, 301);
        } else if (v == mLocation) {

            ClickStatistics.onEvent(mContext, "smsTalkScreen_locationBtn");
            // Location needs group mode off, a network and at least one thread recipient, each
            // checked in that order. Hosts other than ComposeMessageActivity discard the current
            // draft before the map opens.
            if (isGroupsSendMode) {
                BaseToast.makeText(mContext, "快速群发暂不支持语音/图片/位置发送", Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // 判断网络情况
            if (!ApplicationUtils2.isNetworkAvailable(mContext)) {
                BaseToast.makeText(mContext, "网络不可用，请稍候再试", Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            mContext.workingMessage.syncWorkingRecipients();
            int length = mContext.conversation.getRecipients().size();
            if (length < 1) {
                BaseToast.makeText(mContext, "请选择收件人", Toast.LENGTH_SHORT).show();
            } else {
                if (!(mContext instanceof ComposeMessageActivity)) {
                    mContext.workingMessage.discard();
                    resetMessage();
                }
                PermissionChecker.create(mContext).permissions(mPermissionsLocation).check(new PermissionListCallback() {
                    @Override
                    public void result(List<String> deniedPermissionsList) {
                        if (deniedPermissionsList.isEmpty()) {
                            Intent intentLBS = new Intent(mContext, LocationActivity.class);
                            mContext.startActivityForResult(intentLBS, 10087);
                        } else {
                            try {
                                final List<String> deniedPermissionsTmp = new ArrayList<>();
                                deniedPermissionsTmp.addAll(deniedPermissionsList);
                                // Denied location permissions get an explanation first; tapping
                                // its single button requests only the denied ones.
                                HintsDialog dialogTmp = new HintsDialog(mContext, "权限提示", "发送位置功能需要获取当前地理位置，请在系统权限设置中允许和通讯录获取位置信息");

                                dialogTmp.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
                                dialogTmp.setCanceledOnTouchOutside(false);
                                dialogTmp.setpositive("我知道了");
                                dialogTmp.setButton(new BaseDialog.ButtonListener() {
                                    @Override
                                    public void OnPositiveButtonClickListener(String password) {
                                        requestPermissionLocation(deniedPermissionsTmp);
                                    }
                                });
                                dialogTmp.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        } else if (v == mUseful) {
            // The pager does not swipe between pages, so this tap is how the phrases page is
            // reached.
            optionViewPager.setCurrentItem(0);
        } else if (v == mUsefulSmsEditBtn) {
            mUsefulSmsEditBtn.setVisibility(View.GONE);
            mUsefulSmsAddBtn.setVisibility(View.VISIBLE);
            mUsefulSmsExitBtn.setVisibility(View.VISIBLE);
            // A new adapter built with the edit flag replaces the old one, and the list stops
            // being clickable while editing.
            usefulSmsAdapter = new UsefulSmsListAdapter(mContext,
                    usefulSmsData, true);
            mUsefulSmsListview.setAdapter(usefulSmsAdapter);
            mUsefulSmsListview.setClickable(false);
        } else if (v == mUsefulSmsAddBtn) {
            InputDialog dialog = new InputDialog(mContext, "编辑常用语", "输入内容");

            dialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String password) {
                    ClickStatistics.onEvent(mContext,
                            "smsTalkScreen_edit_UsefulMsg_andSave");
                    // The new phrase is stored at index count and the count rises by one, so with
                    // three saved phrases it goes to index 3 and the count becomes 4.
                    int pos = MessagePrefs.getUsefulSmsCount(mContext);
                    MessagePrefs.setUsefulSms(mContext, pos, password);
                    usefulSmsData.add(pos, password);
                    MessagePrefs.setUsefulSmsCount(mContext, pos + 1);
                    usefulSmsQuitEdit();
                    mUsefulSmsListview.setSelection(pos);
                    hideInput();
                    BaseToast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT)
                            .show();
                }
            }, R.string.ok_add, R.string.cancel);
            dialog.setNegativeButton(new BaseDialog.NegativeButtonListener() {

                @Override
                public void OnNegativeButtonClickListener() {
                    hideInput();
                }
            });
            dialog.show();
        } else if (v == mUsefulSmsExitBtn) {
            usefulSmsQuitEdit();
        } else if (v == mTimingLayout) {
            if (isGroupsSendMode) {
                BaseToast.makeText(mContext, "快速群发模式不支持定时短信功能",
                        Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (mContext.workingMessage.hasAttachment()) {
                BaseToast.makeText(mContext, "暂不支持发送定时彩信/语音信息",
                        Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            ClickStatistics.onEvent(mContext, "smsTalkScreen_timingSmsBtn");
            long current;
            // The picker starts at the time already set when a timing header exists, otherwise at
            // now plus 300000 ms (5 × 60 × 1000, five minutes).
            if (mEditText.getText().toString().startsWith("timingsms")
                    && mTimingTime != -1) {
                current = mTimingTime;
            } else {
                current = System.currentTimeMillis() + 5 * 60 * 1000;
            }
            TimingSmsPickerDialog timerDialog = new TimingSmsPickerDialog(mContext, current);
            timerDialog.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner);
            timerDialog.show();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Hides the keyboard from the editor's window unless it was forced open.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showSoftInput() {
        // The option panel closes at once; 400 ms later the editor takes focus and the keyboard
        // opens.
        hideOptionLayout();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                MessageTools.getInstance().showOrHideSoft(mContext, true, false);
            }
        }, 400);
    }

    /**
     * 将输入框设置成定时短信模式
     * @param timingText 定时短信的完整字串
     */
    private void setTimingSmsText(final CharSequence timingText) {
        // Sets the text with emoticon spans and moves the caret to the end; text without the
        // marker stops there. For a timing message, the first matchLength-1 characters become a
        // span that reopens the picker at mTimingTime, and LinkMovementMethod is installed so the
        // span reacts to taps.
        isTimingSmsMode = true;
        SpannableStringBuilder sd = addEmoticonSpans(timingText);
        mEditText.setText(sd);
        mEditText.setSelection(mEditText.getText().length());
        if (!timingText.toString().startsWith("timingsms")) {
            return;
        }
        mEditText.setMovementMethod(LinkMovementMethod.getInstance());
        Editable edit_text = mEditText.getText();
        ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                NBSEventTraceEngine.onClickEventEnter(widget, this);
                mEditText.setSelection(mEditText.getText().length());
                TimingSmsPickerDialog timerDialog = new TimingSmsPickerDialog(
                        mContext, mTimingTime);
                timerDialog.setOnTimeSettedListerner(onTimingSmsTimeSettedListerner);
                timerDialog.show();
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        // If the text is shorter than the span, setSpan throws; the exception is printed and the
        // keyboard still opens.
        try {
            ((Spannable) edit_text).setSpan(clickSpan, 0, TimingSmsUtil.matchLength - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showSoftInput();
    }

    private void usefulSmsQuitEdit() {
        // Leaves edit mode: shows the edit button again and rebuilds the list with a non-editing
        // adapter over the same data.
        mUsefulSmsEditBtn.setVisibility(View.VISIBLE);
        mUsefulSmsAddBtn.setVisibility(View.GONE);
        mUsefulSmsExitBtn.setVisibility(View.GONE);
        usefulSmsAdapter = new UsefulSmsListAdapter(mContext,
                usefulSmsData, false);
        mUsefulSmsListview.setAdapter(usefulSmsAdapter);
        mUsefulSmsListview.setClickable(true);
    }

    /**
     * 群发功能
     */
    private void sendMessageByGroups() {
        if (forOtherContactList != null) {
            forOtherContactList.clear();
        }
        if (ApplicationUtils2.isNetworkAvailable(mContext)) {
            ContactList allContacts = new ContactList();

            if (mRecipientList != null) {
                ContactList recipients = mContext.conversation.getRecipients();
                if (recipients.size() > 0) {
                    allContacts.addAll(recipients);
                }
            }

            countSendFeatureMsg(allContacts.size());

            final ContactList mobieListData = new ContactList();
            ContactList otherList = new ContactList();

            for (CachedContact contact : allContacts) {
                if (ApplicationUtils2.isChinaMobileNumber(contact.getNumber())) {
                    mobieListData.add(contact);
                } else {
                    otherList.add(contact);
                }
            }
            forOtherContactList = otherList;

            if ((mobieListData != null && mobieListData.size() > 0)
                    || (forOtherContactList != null && forOtherContactList
                            .size() > 0)) {
                sendMessageByGroupsUI(true);
            } else {
                sendMessageByGroupsUI(false);
            }
            String content = mEditText.getText().toString();
            sendGroupsForMobilContacts(mobieListData, content);

        } else {
            mSendingDialog.dismiss();
            mSentButton.setEnabled(true);
            GroupsSendUtils.showGroupsResultDialog(mContext, "发送失败", "当前无网络或网络不稳定，请检查设置后重试！",
                    false);
        }
    }

    /**
     * Shown by sendGroupsForMobilContacts when neither number list has an entry.
     */
    private void showNoContactsDialog() {
        HintsDialog dialog = new HintsDialog(mContext,
                HintsDialog.STYLE_SINGLE_BUTTON, mContext.getString(R.string.cozyNotice), "未选择联系人");
        dialog.setButton(null);
        dialog.show();
    }

    private void sentTextMsg(boolean end_, String data) {
        // Sends the text to every plain-SMS recipient within the current session. end_ is true
        // when there were no accepted numbers; then no server response will call onRespondEnd, so
        // it is called here.
        if (forOtherContactList != null) {
            MessageTools.getInstance().sendSms(forOtherContactList, data,
                    quickSendSession, mContext);

            if (end_) {
                onRespondEnd();
            }
        }
    }

    private void onRespondEnd() {
        // A session id of -1 marks the single-number case, which finishes the host and opens a
        // normal SMS to sid. Any other id opens that session's history with its tips, then
        // finishes the host.
        if (quickSendSession == null)
            return;
        if (quickSendSession.id == -1) {
            mContext.finish();
            CommonTools.sendSms(mContext, quickSendSession.sid);
        } else {
            Intent intent = new Intent(getContext(),
                    QuickSendHistoryActivity.class);
            intent.putExtra("id", quickSendSession.id);
            intent.putExtra("sid", quickSendSession.sid);
            intent.putExtra("showTips", true);

            mContext.startActivity(intent);
            mContext.finish();
        }
    }

    /**
     * 群发时只有一个号码的单发处理
     */
    private void sendGroupsMobileSingleContact(List<String> cmccNumber,
            String data) {
        // Exactly one accepted number goes through the server with session id -1. Otherwise a
        // single plain-SMS recipient leaves group mode and is sent through the normal confirmation
        // path.
        if (cmccNumber != null && cmccNumber.size() == 1) {
            quickSendSession = new QuickSendSessionData();
            quickSendSession.id = -1;
            quickSendSession.sid = cmccNumber.get(0);
            groupsSendUtils.onLoadData(1, cmccNumber, data,
                    -1, cmccNumber);
        } else if (forOtherContactList != null
                && forOtherContactList.size() == 1) {
            mSendingDialog.dismiss();
            groupsModeChange(false);
            confirmSendMessageIfNeeded();
        }
    }

    public void saveGroupsDraft() {
        // The text is read now, but the session and its rows are built on the background pool,
        // which removes the earlier draft for the same sid before inserting. The toast appears
        // before the write finishes.
        final String name = mEditText.getText().toString();
        final ContactList allContacts = new ContactList();
        if (mRecipientList != null) {
            ContactList recipients = mRecipientList.getRecipients();
            if (recipients.size() > 0) {
                allContacts.addAll(recipients);
            }
        }
        if (allContacts.size() > 0) {
            ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {

                @Override
                public void run() {
                    final List<String> content = preGroupsSendContacts(allContacts);
                    quickSendSession = QuickSendSessionData
                            .createFromNumbers(content);
                    quickSendSession.content = mEditText.getText().toString();
                    quickSendSession.belongNumber = LoginPrefs
                            .getMobile(mContext);
                    quickSendSession.has_draft = 1;
                    QuickSendSessionData.deleteSessionHasDraft(quickSendSession.sid);
                    quickSendSession.addSession();
                    // 入库
                    MMSDBUtil.insertQuickGroupDB(mContext, name);
                    MMSDBUtil
                            .CreateQuickSendSessionRowDatas(
                                    content,
                                    quickSendSession.sid,
                                    quickSendSession.id,
                                    "",
                                    mEditText.getText().toString());
                }
            });
            BaseToast.makeText(mContext, "已保存为草稿", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 群发给中国移动号码，此处会存入数据库
     */
    private void sendGroupsForMobilContacts(ContactList mobieListData,
            final String data) {
        // position counts both lists. For 1 accepted number and no others, the single-contact path
        // runs. For 2 accepted and 1 other, a session with 3 numbers and 2 rows is stored, the 2
        // go to the server, and the other is texted with end_ false. With both lists empty, the
        // no-contacts dialog is shown.
        int position = 0;
        final List<String> cmccNumber = preGroupsSendContacts(mobieListData);
        if (cmccNumber != null && !cmccNumber.isEmpty()) {
            position += cmccNumber.size();
        }

        if (forOtherContactList != null && forOtherContactList.size() > 0) {
            position += forOtherContactList.size();
        }

        if (position == 1) {
            groupsSendUtils.setGroupsHttpListener(this);
            sendGroupsMobileSingleContact(cmccNumber, data);
        } else if (!((cmccNumber == null || cmccNumber.isEmpty()) && (forOtherContactList == null || forOtherContactList
                .size() <= 0))) {
            List<String> books = new ArrayList<String>();
            if (cmccNumber != null) {
                books.addAll(cmccNumber);
            }
            if (forOtherContactList != null) {
                for (int i = 0; i < forOtherContactList.size(); i++) {
                    books.add(forOtherContactList.get(i).getNumber());
                }
            }
            quickSendSession = QuickSendSessionData.createFromNumbers(books);
            quickSendSession.content = mEditText.getText().toString();
            quickSendSession.belongNumber = LoginPrefs.getMobile(mContext);
            quickSendSession.addSession();
            MMSDBUtil.insertQuickGroupDB(mContext, data);

            if (cmccNumber != null && !cmccNumber.isEmpty()) {
                cmccRows = new ArrayList<QuickSendSessionRowData>();

                for (int i = 0; i < cmccNumber.size(); i++) {
                    QuickSendSessionRowData quickSendSessionRow = new QuickSendSessionRowData(
                            quickSendSession.sid, quickSendSession.id,
                            cmccNumber.get(i), "", mEditText.getText()
                                    .toString() // 入库
                    );
                    quickSendSessionRow.addRowData();
                    cmccRows.add(quickSendSessionRow);
                }
                groupsSendUtils.setGroupsHttpListener(this);
                groupsSendUtils.onLoadData(1, cmccNumber,
                        data, quickSendSession.id, cmccNumber);
            }

            if (forOtherContactList != null) {
                Runnable sendText = new Runnable() {

                    @Override
                    public void run() {
                        sentTextMsg(cmccNumber == null || cmccNumber.isEmpty(),
                                data);
                    }
                };

                // Posted to the handler, so plain SMS sending starts after this method returns,
                // still on the main thread.
                mAttachmentEditorHandler.post(sendText);
            }

        } else {
            showNoContactsDialog();
        }
    }

    /**
     * 群发初始化处理收件人，号码超过11位时只取后11位
     */
    private List<String> preGroupsSendContacts(ContactList contacts) {
        // Numbers longer than 11 characters keep only their last 11, so "+8612345678901" becomes
        // "12345678901". An empty list yields null, not an empty list, so callers test for null.
        List<String> cmccNumber = null;
        if (!contacts.isEmpty()) {
            List<String> canceNumber = new ArrayList<String>();
            for (CachedContact contact : contacts) {
                String number = contact.getNumber();
                if (number.length() > 11) {
                    number = number.substring(number.length() - 11);
                }
                canceNumber.add(number);
            }
            if (!canceNumber.isEmpty()) {
                cmccNumber = canceNumber;
            }
        }
        return cmccNumber;
    }

    public void hideOptionLayout() {
        if (mMMS_option != null)
            mMMS_option.setVisibility(View.GONE);
    }

    public void showMmsOptionLayout(boolean shell) {
        // If the emoticon panel is open, only that panel closes. Otherwise the option panel
        // animates out if visible, or in if hidden; its visibility changes only in onAnimationEnd.
        if (mAcimationIn == null) {
            mAcimationIn = AnimationUtils.loadAnimation(mContext,
                    R.anim.mms_part_in);
            mAcimationIn.setAnimationListener(this);
        }
        if (mAcimationOut == null) {
            mAcimationOut = AnimationUtils.loadAnimation(mContext,
                    R.anim.mms_part_out);
            mAcimationOut.setAnimationListener(this);
        }
        if (mContext instanceof CreateMmsActivity) {
            if (emoticonLayoutView.getVisibility() == VISIBLE) {
                emoticonLayoutView.setVisibility(GONE);
            } else if (mMMS_option.getVisibility() == VISIBLE) {
                mMMS_option.startAnimation(mAcimationOut);
            } else {
                mMMS_option.startAnimation(mAcimationIn);
            }
        } else {
            if (emoticonLayoutView.getVisibility() == VISIBLE) {
                emoticonLayoutView.setVisibility(GONE);
            } else if (mMMS_option.getVisibility() == VISIBLE) {
                mMMS_option.startAnimation(mAcimationOut);
            } else {
                mMMS_option.startAnimation(mAcimationIn);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Every animation except the opening one is treated as closing: the editor may again grow
        // to the display height minus 100 px, the panel hides, a new thread without an attachment
        // gets a clickable panel, and the pager returns to the options page.
        isFling = false;
        if (!animation.equals(mAcimationIn)) {
            mEditText.setMaxHeight(mContext.getWindowManager().getDefaultDisplay().getHeight() - 100);
            mMMS_option.setVisibility(View.GONE);
            if (mContext.workingMessage != null
                    && mContext.workingMessage.hasAttachment() != true
                    && mContext.conversation.getThreadId() <= 0) {
                mBottomPanel.setClickable(true);
            }
            optionViewPager.setCurrentItem(1);
        }
        if (animation.equals(mBottomPanelDown)) {
            mBottomLayout.clearAnimation();
        }
        // Once opening finishes, the panel is shown. An editor taller than a quarter of the
        // display is capped by getEditMaxHeight, and a CreateMmsActivity host also limits it to 4
        // lines.
        if (animation.equals(mAcimationIn)) {
            if (isGroupsSendMode) {
                mMMS_option.setVisibility(View.VISIBLE);
            } else {
                if (isShrinkEdit()) {
                    mEditText.setMaxHeight(getEditMaxHeight());
                }
                mMMS_option.setVisibility(View.VISIBLE);
            }

            if (mContext instanceof CreateMmsActivity && isShrinkEdit()) {
                mEditText.setMaxHeight(getEditMaxHeight());
                mEditText.setMaxLines(4);
            }
        }
    }

    /**
     * 获取edit高度
     * @return
     */
    private int getEditMaxHeight() {
        // Starts from the visible window height minus 16 dp and subtracts the open panel (212 dp),
        // the attachment area, the counter (22 dp), the SIM buttons plus 50 dp, and the action
        // bar. The result is never below 25 dp. At 1 px per dp, an 800 px frame with an open panel
        // and a 48 px action bar gives 800 − 16 − 212 − 48 = 524.
        Rect rect = new Rect();
        Window window = mContext.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int h = rect.height();

        int bottomPadding = ApplicationUtils2.dpToPx(mContext, 16);
        h = h - bottomPadding;

        // 表情或者多功能
        if (mMMS_option.getVisibility() == VISIBLE
                || emoticonLayoutView.getVisibility() == VISIBLE) {
            h -= ApplicationUtils2.dpToPx(mContext, 212);
        }

        // 添加了附件
        if (mAttachmentLL.getVisibility() == VISIBLE) {
            h -= mAttachmentLL.getHeight();
        }

        // 字数显示
        if (mTextCount.getVisibility() == VISIBLE) {
            h -= ApplicationUtils2.dpToPx(mContext, 22);
        }

        // 多卡
        if (mMultipleCardsView.getVisibility() == VISIBLE) {
            h -= mMultipleCardsView.getHeight() + ApplicationUtils2.dpToPx(mContext, 50);
        }
        h -= mContext.getActionBarHeight();

        int minHeight = ApplicationUtils2.dpToPx(mContext, 25);
        if (h <= minHeight) {
            return minHeight;
        } else {
            return h;
        }
    }

    private boolean isShrinkEdit() {
        WindowManager wm = mContext.getWindowManager();
        // For example, a 500 px editor on a 1920 px display gives about 0.26, which is over 0.25,
        // so it shrinks.
        float factor = (mEditText.getMeasuredHeight() * 1.0f)
                / (wm.getDefaultDisplay().getHeight() * 1.0f);
        if (factor > 0.25) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否登录
     * @return
     */
    public boolean checkLogin() {
        // Returns the isResult flag of the entity that ContactAccessor.getEntity reports.
        if (ContactAccessor.getEntity(mContext).isResult()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsGroupsSendMode() {
        return isGroupsSendMode;
    }

    public void setSendUIColor(boolean enable) {
        // Only true changes anything: it sets the send button background and the group-send hint;
        // false leaves the button and hint as they are.
        if (enable) {
            mSentButton.setBackgroundResource(R.drawable.send_message_button_state);
            if (enable) {
                mEditText.setHint(mContext
                        .getString(R.string.feiliao_hint_sms_isgroup));
            } else if (currentMode == 0)
                mEditText.setHint(mContext.getString(R.string.feiliao_hint_sms));
            else
                mEditText.setHint("正在使用" + OneCardUtils.getOrderLabel(currentMode + ""));
        }
    }

    /*
     * 切换到群发状态
     */
    public void groupsModeChange(boolean bGroupsMode) {
        // Sets the hint for the current number mode when entering group mode. Updating the flag
        // before the refresh lets changePhoneType swap between the single send button and the SIM
        // buttons.
        if (bGroupsMode) {
            mAddPartButton.setVisibility(View.VISIBLE);
            if (currentMode == 0)
                mEditText.setHint(mContext.getString(R.string.feiliao_hint_sms));
            else
                mEditText.setHint("正在使用" + OneCardUtils.getOrderLabel(currentMode + ""));
        } else {
            mAddPartButton.setVisibility(View.VISIBLE);
        }
        isGroupsSendMode = bGroupsMode;
        setSendUIColor(isGroupsSendMode);
        sendRegionalBackground();
        Logger2.info("icloud", "isGroupsSendMode:" + isGroupsSendMode);
    }

    /**
     * 验证图片发送的可行性
     */
    private void addImage(Uri data, final boolean replace) {
        // Closes the option panel. In verbose-log builds the image is first copied to
        // phototake_notNet.jpg and that copy is attached. setAttachment validates the image; on
        // the listed models any result other than -4 and -2 is final, while all others continue to
        // the asynchronous resize, whose callback attaches the result.
        mMMS_option.setVisibility(View.GONE);
        int result = 0;
        // 保存非网络图片到本地，再获取uri
        if (AppConfig.isVerboseLog) {
            String pathImg = ImageModel.getAbsoluteImagePath(data, mContext);
            // 防止多次向path下重复写文件
            if (pathImg != null
                    && !pathImg.equals("/storage/emulated/0/Icloud/phototake_notNet.jpg")
                    && !pathImg.equals("/storage/emulated/0/Icloud/photograph_notNet.jpg")) {
                File tempFile = new File(FeiliaoHelper.getIcloudRoot()
                        + "/phototake_notNet.jpg");
                ImageModel.copyFile(pathImg, tempFile.getPath());
                if (tempFile.exists()) {
                    data = Uri.fromFile(tempFile);
                }
            }
        }
        result = mContext.workingMessage.setAttachment(
                1, data, replace, true);

        boolean isFilter = "Lenovo S820".equals(Build.MODEL)
                || "HUAWEI G700-T00".equals(Build.MODEL)
                || "HUAWEI G7-TL00".equals(Build.MODEL)
                || "Coolpad 8297-T01".equals(Build.MODEL)
                || "Coolpad Y75".equals(Build.MODEL)
                || "Coolpad 8675-F01".equals(Build.MODEL)
                || "Coolpad 8675-A".equals(Build.MODEL)
                || "Coolpad Y90".equals(Build.MODEL)
                || "k-free F5".equals(Build.MODEL);

        if (result != -4 && result != -2 && isFilter) {
            handleAddAttachmentError(result, R.string.type_picture);
            return;
        }
        MessageUtils.resizeImageAsync(mContext, data,
                mAttachmentEditorHandler, mResizeImageCallback, replace);
    }

    private void handleAddAttachmentError(final int error,
            final int mediaTypeStringId) {
        // 0 means success and shows nothing. The message is built on the UI thread: -4 resize
        // failed, -3 unsupported format, -2 size limit, -1 failed to add. Only the message string
        // is shown as a toast. Any other code throws IllegalArgumentException inside the UI
        // runnable.
        if (error == 0) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Resources res = getResources();
                String mediaType = res.getString(mediaTypeStringId);
                String title, message;

                switch (error) {
                    case -4:
                        title = res.getString(
                                R.string.failed_to_resize_image);
                        message = res.getString(
                                R.string.resize_image_error_information);
                        break;
                    case -3:
                        title = res.getString(
                                R.string.unsupported_media_format, mediaType);
                        message = res.getString(
                                R.string.select_different_media, mediaType);
                        break;
                    case -2:
                        title = res.getString(
                                R.string.exceed_message_size_limitation,
                                mediaType);
                        message = res.getString(
                                R.string.failed_to_add_media, mediaType);
                        break;
                    case -1:
                        message = res.getString(
                                R.string.failed_to_add_media, mediaType);
                        BaseToast.makeText(mContext, message,
                                Toast.LENGTH_LONG).show();
                        return;
                    default:
                        throw new IllegalArgumentException(
                                "unknown error " + error);
                }

                BaseToast.makeText(mContext, message, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    public void doGroupsRequest(String request, int id) {
        // Each group request shows the sending dialog; doGroupsResponse dismisses it.
        mSendingDialog.show();
    }

    @Override
    public void doGroupsException(int type, int id) {
        // Only exception type 2 shows the network-failure dialog; other types leave the sending
        // dialog as it is.
        if (type == 2) {
            GroupsSendUtils.showGroupsResultDialog(mContext, "发送失败",
                    "当前无网络或网络不稳定，请检查设置后重试！", false);
        }
    }

    @Override
    public void doGroupsResponse(String response, int id) {
        // A response containing "result" counts as success and clears the editor. A response
        // containing "error" shows its message unless the message is "Parse error". Null and any
        // other response show the generic failure dialog. onRespondEnd then runs in every case.
        mSendingDialog.dismiss();
        mSentButton.setEnabled(true);
        boolean result = false;
        if (response != null) {
            if (response.contains("result")) {
                mEditText.setText("");
                result = true;
            } else if (response.contains("error")) {
                String error = GroupsSendUtils.parseJsonData(response, "error");
                String message = GroupsSendUtils.parseJsonData(error, "message");
                if (error != null && !"Parse error".equals(message)) {
                    BaseToast.makeText(mContext, "发送失败:" + message,
                            Toast.LENGTH_LONG).show();
                    result = true;
                }
            }
        }

        if (!result) {
            GroupsSendUtils.showGroupsResultDialog(mContext, "发送失败",
                    "当前网络不稳定，请检查设置后重试！", false);
        }
        onRespondEnd();
    }

    public int getMmsOption() {
        // Reports VISIBLE while either the option panel or the emoticon panel is open.
        if (mMMS_option.getVisibility() == VISIBLE
                || emoticonLayoutView.getVisibility() == VISIBLE) {
            return VISIBLE;
        } else
            return GONE;
    }

    public void resetMessage() {
        mAttachmentEditor.hideView();
        emoticonLayoutView.setVisibility(GONE);

        mEditText.requestFocus();
        // The watcher is detached while the text is cleared and a new empty WorkingMessage is
        // built, so neither the old nor the new message receives these edits. It is attached again
        // after drawBottomPanel has set the new text.
        mEditText.removeTextChangedListener(mTextEditorWatcher);
        TextKeyListener.clear(mEditText.getText());
        mContext.workingMessage = WorkingMessage.createEmpty(mContext);
        mContext.workingMessage.setConversation(mContext.conversation);
        drawBottomPanel();
        mEditText.addTextChangedListener(mTextEditorWatcher);
    }

    /**
     * 计算编辑框最大高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the bar measures under 60 px, the editor is capped at 25 dp; otherwise
        // getEditMaxHeight applies. The update is posted only when the cap changes, so repeated
        // measure passes do not keep posting.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int computeHeight;
        if (height < 60) {
            computeHeight = ApplicationUtils2.dpToPx(mContext, 25);
        } else {
            computeHeight = getEditMaxHeight();
        }
        if (computeHeight != mEditText.getMaxEditHeight()) {
            updateEditText(computeHeight);
        }
    }

    public void updateEditText(int maxEditH) {
        // Zero or a negative value recomputes the cap. Setting it through a posted runnable
        // applies it after the current layout pass instead of inside onMeasure.
        if (maxEditH <= 0) {
            maxEditH = getEditMaxHeight();
        }
        final int setMax = maxEditH;
        mAttachmentEditorHandler.post(new Runnable() {
            @Override
            public void run() {
                mEditText.setMaxHeight(setMax);
            }
        });
    }

    public int[] getAddLoaction() {
        int[] temp = new int[2];
        // Fills a two-element array with the add button's x and y position on screen.
        mAddPartButton.getLocationOnScreen(temp);
        return temp;
    }

    public void onDestroy() {
        // Drops this view's callbacks from the shared GroupsSendUtils and resets the static
        // yellow-page flag before unregistering the receiver. Calling this twice makes
        // unregisterReceiver throw IllegalArgumentException.
        if (groupsSendUtils != null) {
            groupsSendUtils.setGroupsHttpListener(null);
        }
        ComposeMessageActivity.isYellowPageMode = false;
        mContext.unregisterReceiver(receiveBroadCast);
    }

    public void setVisibilyAdd(int state) {
        mAddPartButton.setVisibility(state);
    }

    public Button getSendButton() {
        return mSentButton;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public MultipleCardsView getMultipleCardsView() {
        return mMultipleCardsView;
    }

    public LinearLayout getYellowpageBottomPanelsView() {
        return myellowpagepanel;
    }

    public void refreshSendRegionalBackground() {
        // Refreshes the send controls only while the editor has focus.
        if (!mEditText.isFocused()) {
            return;
        }
        sendRegionalBackground();
    }

    private Uri getUriFromData(File photograph, Intent data) {
        // A bitmap in the "data" extra is written to the file as JPEG at quality 95, with a buffer
        // sized width × height × 4 (40000 bytes for 100×100), and the file URI is returned.
        // Without extras, the intent's data URI is used, and failing that an existing file. Extras
        // without a bitmap give null.
        final Bundle extras = data.getExtras();
        Uri tempuri = null;
        if (extras != null) {
            // 有些拍照后的图片是直接存放到Bundle中的
            Bitmap navePhoto = (Bitmap) extras.get("data");

            if (navePhoto != null) {
                if (photograph.exists()) {
                    photograph.delete();
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream(navePhoto.getWidth() * navePhoto.getHeight() * 4);
                navePhoto.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                try {
                    stream.flush();
                    stream.close();
                    byte[] bytes = stream.toByteArray();
                    MessageUtils.getFileFromBytes(bytes, photograph);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                tempuri = Uri.fromFile(photograph);
            }
        } else if (data.getData() != null) {
            tempuri = data.getData();
        } else {
            if (photograph.exists()) {
                tempuri = Uri.fromFile(photograph);
            }
        }
        return tempuri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The flag set before each launch from this view is cleared for every result, before the
        // request code is examined.
        mContext.paused = false;

        switch (requestCode) {
            case 188: // 分享短信
                if (data != null) {
                    try {
                        ClickStatistics.onEvent(mContext, "smsTalkScreen_use_FeaturedMsg");
                        // 记录分享短信流程
                        selectedsmsFromFeaturedMsg = true;
                        // The chosen text goes in at the caret; selectedsmsFromFeaturedMsg lets
                        // countSendFeatureMsg count the send later.
                        String selectedsms = data.getStringExtra("selectedsms");
                        int index = mEditText.getSelectionStart();
                        Editable editable = mEditText.getText();
                        editable.insert(index, selectedsms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 301:
                if (data != null) {
                    // Card export starts for every returned id. Negative ids mark SIM contacts: if
                    // all are negative one toast appears, if only some are another appears.
                    ArrayList<Integer> rawIds = data.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
                    new MakeCardsAsyncTask().executeOnMainExecutor(new ArrayList[] {rawIds});
                    int withouSimCount = 0;
                    for (Integer rawId : rawIds) {
                        if (rawId < 0) {
                            withouSimCount++;
                        }
                    }
                    if (rawIds.size() == withouSimCount) {
                        BaseToast.makeText(mContext, "暂不支持SIM卡联系人名片分享", Toast.LENGTH_SHORT).show();
                    } else if (withouSimCount > 0) {
                        BaseToast.makeText(mContext, "部分SIM卡联系人暂不支持名片分享", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 10:
                // -1 is Activity.RESULT_OK; any other result leaves without a message.
                if (resultCode != -1) {
                    return;
                }
                if (data != null && data.getData() != null) {
                    mContext.discardIfEmpty = false;
                    addImage(data.getData(), false);
                    return;
                }
                BaseToast.makeText(
                        mContext,
                        getResources().getString(
                                R.string.mms_get_part_failure),
                        Toast.LENGTH_SHORT).show();
                return;
            case 11:
            case 101:
                if (resultCode != -1) {
                    return;
                }
                // On the listed models the camera result first goes through ImageDetailActivity
                // with requestCode + 1 (11 becomes 12, 101 becomes 102), and its result comes back
                // here.
                if (isFilter()) {
                    mContext.startActivityForResult(new Intent(mContext, ImageDetailActivity.class), requestCode + 1);
                    return;
                }
                // fall through
            case 12:
            case 102:
                mContext.discardIfEmpty = false;
                Uri uri = null;
                // Codes 11 and 12 read photograph_notNet.jpg and prefer the intent data; codes 101
                // and 102 read photograph.jpg and prefer the file.
                if (102 != requestCode && 101 != requestCode) {
                    File tempFile = new File(FeiliaoHelper.getIcloudRoot() + "/photograph_notNet.jpg");
                    if (data != null) {
                        uri = getUriFromData(tempFile, data);
                    } else if (tempFile.exists()) {
                        uri = Uri.fromFile(tempFile);
                    }
                } else {
                    File profile = new File(FeiliaoHelper.getIcloudRoot() + "/photograph.jpg");
                    if (profile.exists()) {
                        uri = Uri.fromFile(profile);
                    } else if (data != null) {
                        uri = getUriFromData(profile, data);
                    }
                }

                if (uri == null) {
                    BaseToast.makeText(
                            mContext,
                            getResources().getString(
                                    R.string.mms_get_part_failure),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                String strLink = uri.toString();
                if (!strLink.contains("external")) {

                    Logger2.debug("uri----", "uri path is " + uri.getPath());

                    String typeString = strLink
                            .substring(strLink.lastIndexOf(".") + 1,
                                    strLink.length());
                    if (!CommonTools
                            .getInstance()
                            .isRightType(ContentType.getImageTypes(),
                                    typeString)) {
                        BaseToast.makeText(
                                mContext,
                                getResources().getString(
                                        R.string.mms_add_part_type_error),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                addImage(uri, false);
                break;
            default:
                break;
        }
    }

    private void outInside() {
        // Joins the launch intent's EXTRA_TEXT, its "sms_body" extra and any text after "body=" in
        // the data URI; for "smsto:123?body=hi" that last part is "hi". A stream extra attaches an
        // image, with any text placed after it.
        StringBuffer data = new StringBuffer();
        String string1 = mContext.getIntent().getStringExtra("android.intent.extra.TEXT");
        if (!TextUtils.isEmpty(string1)) {
            data.append(string1);
        }
        String string2 = mContext.getIntent().getStringExtra("sms_body");
        if (!TextUtils.isEmpty(string2)) {
            data.append(string2);
        }
        try {
            Uri uriData = mContext.getIntent().getData();
            if (uriData != null) {
                String uri = uriData.getSchemeSpecificPart();
                if (uri != null && uri.contains("body=")) {
                    int index = uri.indexOf("body=") + 5;
                    if (index < uri.length()) {
                        data.append(uri.substring(index));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri smsUri = null;
        Bundle extras = mContext.getIntent().getExtras();
        if (extras != null) {
            smsUri = (Uri) extras.get(Intent.EXTRA_STREAM);
        }
        if (!TextUtils.isEmpty(data) && smsUri == null) {
            mEditText.setText(data.toString());
        } else if (smsUri != null) {
            if (TextUtils.isEmpty(data)) {
                addImage(smsUri, false);
            } else {
                addImage(smsUri, false);
                mEditText.setText(data.toString());
                mEditText.setSelection(mEditText.length());
            }
        }
    }

    public void clearEditInput() {
        mEditText.setText("");
    }

    public void onCreate() {
        // Fills the editor from the launch intent before refreshing the send controls and loading
        // cards passed in "rawids".
        outInside();
        changePhoneType();
        loadCards();
    }

    public void loadCards() {
        // Exports the contacts whose raw ids come in the "rawids" extra. selectionIndex keeps its
        // last value, which is 0 if no contact picker ran.
        ArrayList<Integer> rawIds = mContext.getIntent().getIntegerArrayListExtra("rawids");
        if (rawIds != null && rawIds.size() > 0) {
            new MakeCardsAsyncTask().executeOnMainExecutor(new ArrayList[] {rawIds});
        }
    }

    public boolean isFilter() {
        // Device models whose camera results go through ImageDetailActivity in onActivityResult.
        String model = ApplicationUtils2.getModel();
        if (model.equals("GT-N7100") || model.equals("GT-N7108") || model.toLowerCase().equals("m35ts")) {
            return true;
        }
        return false;
    }

    @Override
    public void sendBySimCardOne() {
        // Sets the slot hints that the model-specific accessors read. On one listed model, while
        // this is the default app and no MMS is flagged, the default SMS phone id must be 0. The
        // send then re-enters onClick with the send button, which repeats its default-app and
        // permission checks.
        MultiSimCardAccessorCOOLPAD8729D.mmsType = 1;
        MultiSimCardAccessorSMG9008W5.phoneSlot = 0;
        MultiSimCardAccessorCOOLPAD8729D.mmsType = 1;
        if (Build.MODEL.equals("LG-D858")
                && CommonTools.getInstance().isDefaultApp(mContext)
                && !AttachmentEditor.ismmsBoolean) {
            int slodId = getDefaultPhoneId();
            if (slodId != 0) {
                BaseToast.makeText(mContext, "请切换默认卡槽", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mContext.workingMessage.setPhoneType(MultiSimCardAccessor.getInstance().getPhoneTypeBySlot(1));
        AttachmentEditor.ismmsBoolean = false;
        changePhoneType();
        onClick(mSentButton);
    }

    @Override
    public void sendBySimCardTwo() {
        // Same as sendBySimCardOne for the second card: the slot hints point at slot 1, and the
        // default SMS phone id must be 1.
        MultiSimCardAccessorCOOLPAD8729D.mmsType = 2;
        MultiSimCardAccessorSMG9008W5.phoneSlot = 1;
        MultiSimCardAccessorCOOLPAD8729D.mmsType = 2;
        if (Build.MODEL.equals("LG-D858")
                && CommonTools.getInstance().isDefaultApp(mContext)
                && !AttachmentEditor.ismmsBoolean) {
            int slotId = getDefaultPhoneId();
            if (slotId != 1) {
                BaseToast.makeText(mContext, "请切换默认卡槽", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mContext.workingMessage.setPhoneType(MultiSimCardAccessor.getInstance().getPhoneTypeBySlot(2));
        AttachmentEditor.ismmsBoolean = false;
        changePhoneType();
        onClick(mSentButton);
    }

    /**
     * 加入定时短信到系统数据库，并且开启广播
     */
    public void sendTimingSms() {
        // Requires the default SMS app. Text that is only the header, with or without a trailing
        // newline, is refused. Otherwise the header is stripped and the message is stored in the
        // system database and in TimingSmsDBManager under an id taken from the current time in
        // milliseconds. A broadcast for mTimingTime is scheduled with the first stored id, so
        // insertToSystemDB must return at least one id.
        if (!CommonTools.getInstance().isDefaultApp(mContext)) {
            BaseToast.makeText(mContext,
                    mContext.getString(R.string.setting_default_app_text),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(mTimingTime);
        String text = mEditText.getText().toString();
        if (text.equals("timingsms" + timeText + "\n")
                || text.equals("timingsms" + timeText)) {
            BaseToast.makeText(mContext, "短信内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (text.startsWith("timingsms")
                && text.length() >= TimingSmsUtil.matchLength) {
            ClickStatistics.onEvent(mContext, "smsTalkScreen_send_timingSms");
            if (text.contains("\n"))
                text = text.substring(TimingSmsUtil.matchLength + 1);
            else
                text = text.substring(TimingSmsUtil.matchLength);
            BaseToast.makeText(mContext, "该信息将于" + timeText + "发出",
                    Toast.LENGTH_SHORT).show();
            mContext.workingMessage.syncWorkingRecipients();
            long contactId = mContext.conversation.ensureThreadId();
            // 获取系统短信id
            ContactList contacts = mContext.conversation.getRecipients();
            long mTimingsmsId = getSystemThreadId(contacts);
            Logger2.verbose("sender", "ensureThreadId " + contactId + " threadid "
                    + mTimingsmsId);
            // 删除系统数据库里面保存的草稿
            if (!(mContext instanceof CreateMmsActivity)) {
                WorkingMessage.deleteDraftSmsMessage(mTimingsmsId, mContext, mContext.getContentResolver());
            }
            long timingSmsThreadId = new Date().getTime();
            ArrayList<Long> list = TimingSmsUtil.getInstance().insertToSystemDB(mContext,
                    mTimingsmsId, contacts,
                    text, timingSmsThreadId, mTimingTime);

            TimingSmsDBManager.insert(list, mTimingsmsId, timingSmsThreadId, mTimingTime, text,
                    contacts.serialize(), mContext.workingMessage.getPhoneType());

            TimingSmsUtil.getInstance().setBroadcast(mContext, mTimingTime, list.get(0).intValue());
            isTimingSmsMode = false;
            this.resetMessage();

            mContext.removeContactId(contactId);
            mContext.addContactId(contactId);
        } else {
            // 如果不是以timingsms开头的话，按正常情况发
            isTimingSmsMode = false;
            sendSms();
        }
    }

    public long getSystemThreadId(ContactList contacts) {
        // Each number is replaced by its cached contact's number when one exists, and the set
        // drops duplicates before the thread id is looked up or created.
        HashSet<String> recipients = new HashSet<String>();
        for (CachedContact c : contacts) {
            CachedContact cached = CachedContact.getContact(c.getNumber());
            if (cached != null) {
                recipients.add(cached.getNumber());
            } else {
                recipients.add(c.getNumber());
            }
        }
        long mTimingsmsId = MultiSimCardAccessor.getInstance().getOrCreateThreadId(
                mContext, recipients, 2);
        return mTimingsmsId;
    }

    public void processLocation(int resultCode, Intent intent) {
        // Acts only on RESULT_OK with data. Recipients are prefixed and the phone type is set to
        // 0. The location text is built as the info marker, a space, the prefix, then the address
        // and "(latitude;longitude)". A ComposeMessageActivity host sends it at once; other hosts
        // place it in the editor and go through the normal confirmation.
        if (resultCode == -1 && intent != null) {

            addPreToSendSms();

            LocationInfo location = intent.getParcelableExtra("Location");
            Logger2.debug("geo", "Location:" + location.toString());
            long contactId = mContext.conversation.ensureThreadId();
            mContext.removeContactId(contactId);
            mContext.addContactId(contactId);

            mContext.workingMessage.setPhoneType(0);
            if (mContext instanceof ComposeMessageActivity) {
                MessageTools.getInstance().sendTextMsgs(
                        mContext.conversation.getRecipients(),
                        mContext,
                        FeiliaoHelper.LOCATION_INFO + " " + FeiliaoHelper.MY_LOCATION_PREFIX + location
                                .getAddress() + "(" + location.getLatitude() + ";"
                                + location.getLongitude()
                                + ")", mContext.workingMessage.getPhoneType());
            } else {
                mEditText.setText(FeiliaoHelper.LOCATION_INFO + " " + FeiliaoHelper.MY_LOCATION_PREFIX + location
                        .getAddress() + "(" + location.getLatitude() + ";" + location.getLongitude()
                        + ")");
                confirmSendMessageIfNeeded();
            }
        }
    }

    private String simnet() {
        // Returns "0" or "1" for the data SIM, or null. Most cases read a system property through
        // reflection; the other branch compares the default data phone id with the SUB1 and SUB2
        // constants. Any reflection failure returns null.
        try {
            if ((!MultiSimCardAccessor.model.equals("SM-G9008W") || Build.VERSION.SDK_INT >= 21)
                    && !model.equals("LG-D858")) {
                Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                method.setAccessible(true);
                return (String) method.invoke(method, "persist.sys.dataprefer.simid");
            }
            Class phoneConstants = Class.forName("com.android.internal.telephony.PhoneConstants");
            Field sub1Field = phoneConstants.getField("SUB1");
            Field sub2Field = phoneConstants.getField("SUB2");
            int sub1 = (Integer) sub1Field.get(phoneConstants);
            int sub2 = (Integer) sub2Field.get(phoneConstants);
            int dataPhoneId = (Integer) ReflectHelper.callStaticMethod(
                    Class.forName("android.telephony.SubscriptionManager"),
                    "getDefaultDataPhoneId", new Class[0], new Object[0]);
            if (dataPhoneId == sub1) {
                return "0";
            }
            if (dataPhoneId == sub2) {
                return "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean recipientsHasEmailNumber() {
        // True when any of the thread's serialized recipients passes ApplicationUtils2.isEmail.
        String[] numbers = mContext.conversation.getRecipients().serialize().split(";");
        for (int i = 0; i < numbers.length; i++) {
            if (ApplicationUtils2.isEmail(numbers[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不为主号时，给每个收件人添加副号前缀
     */
    private void addPreToSendSms() {
        // 如果是主号，CreateMmsActivity.cardPrefix为empty
        // 如果是副号，CreateMmsActivity.cardPrefix为"12583*"
        if (!TextUtils.isEmpty(CreateMmsActivity.cardPrefix)
                || TextUtils.isEmpty(CreateMmsActivity.cardPrefix)
                && mContext instanceof ComposeMessageActivity) {
            // The block runs with a sub-number prefix, or on a ComposeMessageActivity with an
            // empty prefix, where it only strips an existing "12583" prefix. A null prefix becomes
            // "" so concatenation does not insert "null".
            if (CreateMmsActivity.cardPrefix == null) {
                CreateMmsActivity.cardPrefix = "";
            }
            if (mRecipientsEditor != null
                    && mRecipientsEditor.getRecipientCount() > 0) {
                LinkedHashMap<Integer, CachedContact> lhm = mRecipientsEditor
                        .getmContactsMap();
                Set<Integer> keys = lhm.keySet();
                for (Integer key : keys) {
                    CachedContact cc = lhm.get(key);
                    String num = cc.getNumber();
                    // A number that already carries the prefix loses its first prefixLength + 1
                    // characters, and a leading "+86" is dropped before the current prefix is
                    // added; with prefix "125831", "+861234" becomes "1258311234".
                    if (num.startsWith("12583")
                            && num.length() > OneCardUtils.prefixLength) {
                        num = num.substring(OneCardUtils.prefixLength + 1);
                    }
                    CachedContact c1 = CachedContact.getContact(num
                            .startsWith("+86") ? CreateMmsActivity.cardPrefix
                            + num.substring(3, num.length()) : CreateMmsActivity.cardPrefix + num);
                    lhm.put(key, c1);
                    CachedContact.ContactCache.contacts.clear();
                }
                mContext.workingMessage.setWorkingRecipients(mRecipientsEditor
                        .constructContactsFromInput());
            } else {
                // Without editor recipients, the thread's recipient list is rewritten in place the
                // same way.
                ContactList cls = mContext.conversation.getRecipients();
                for (int i = 0; i < cls.size(); i++) {
                    String phoneNum = cls.get(i).getNumber();
                    if (phoneNum.startsWith("12583")
                            && phoneNum.length() > OneCardUtils.prefixLength) {
                        phoneNum = phoneNum.substring(OneCardUtils.prefixLength + 1);
                    }
                    cls.set(
                            i,
                            CachedContact.getContact(phoneNum
                                    .startsWith("+86") ? CreateMmsActivity.cardPrefix
                                    + phoneNum.substring(3, phoneNum.length()) : CreateMmsActivity.cardPrefix
                                    + phoneNum));
                    CachedContact.ContactCache.contacts.clear();
                }
                mContext.workingMessage.setWorkingRecipients(cls);
            }
        }
    }

    public void changemode(int mode) {
        // Mode 0 clears the prefix; any other mode sets it to "12583" followed by the mode, so
        // mode 2 gives "125832".
        currentMode = mode;
        CreateMmsActivity.cardPrefix = "";
        if (mode == 0) {
            CreateMmsActivity.cardPrefix = "";
        } else {
            CreateMmsActivity.cardPrefix = "12583" + mode;
        }
    }

    public void showDialog(String items[], String title) {
        ContextAdapter adapter = new ContextAdapter(mContext, items, true);
        adapter.setNoIcon(true);
        ListDialog listDailog = new ListDialog(mContext, adapter,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        NBSEventTraceEngine.onItemClickEnter(view, position, this);
                        // List positions are shifted by one, so the first row selects the first
                        // sub-phone and clickItem(0) remains the main number.
                        clickItem(position + 1);
                        NBSEventTraceEngine.onItemClickExit();
                    }
                }, title);
        listDailog.setCanceledOnTouchOutside(true);
        listDailog.show();
    }

    public void clickItem(int position) {
        // 0 or less selects the main number. Larger values are 1-based and clamped to the list
        // size, so 5 with three sub-phones selects the third. The chosen order string is parsed as
        // the new mode.
        if (position <= 0) {
            changemode(CardMode.MAIN_CARD.getMode());
            mEditText.setHint("短信/彩信");
            BaseToast.makeText(mContext, "已切换到主号", 1000).show();
            if (CreateMmsActivity.dropDownLabel != null) {// 如果当前处在添加号码界面
                CreateMmsActivity.dropDownLabel.setText("切换副号");
            }
        } else {
            if (position > subPhones.size()) {
                position = subPhones.size();
            }
            changemode(Integer.parseInt(subPhones.get(position - 1).getOrder()));
            BaseToast.makeText(
                    mContext,
                    "已切换到"
                            + OneCardUtils.getOrderLabel(subPhones.get(position - 1).getOrder()),
                    1000).show();
            mEditText.setHint("正在使用" + OneCardUtils.getOrderLabel(subPhones.get(position - 1).getOrder()));
            if (CreateMmsActivity.dropDownLabel != null) {// 如果当前处在添加号码界面
                CreateMmsActivity.dropDownLabel.setText("切换主号");
            }
        }
    }

    public String[] getItems() {
        // One "label:number" row per sub-phone, in list order; subPhones must be loaded or this
        // throws.
        ArrayList<String> lists = new ArrayList<String>();
        for (SubPhone sub : subPhones) {
            lists.add(OneCardUtils.getOrderLabel(sub.getOrder()) + ":" + sub.getSubphone());
        }

        String[] args = lists.toArray(new String[lists.size()]);
        return args;
    }

    public void startAnim() {
        // Lays a screenshot over the content, turns it away over 500 ms with the switch sound,
        // then removes it. The next sub-phone after the current one whose order is not "-1" is
        // then selected, or the main number (0) if none remains. Any exception, including a null
        // list, is printed and the mode stays the same.
        final ImageView shotImageView = getShotImageView();
        FrameLayout decor = (FrameLayout) mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(shotImageView);
        Animation roateAnimation = roateAnim();
        shotImageView.setAnimation(roateAnimation);
        roateAnimation.start();
        roateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                playMusic();
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                FrameLayout decor = (FrameLayout) mContext.getWindow().getDecorView().findViewById(android.R.id.content);
                decor.removeView(shotImageView);
                try {
                    int temp = OneCardUtils.indexOfOrder(currentMode) + 1 + 1;
                    int size = subPhones.size();
                    int pos = 0;
                    if (temp <= size) {
                        // 跳过order为"-1"的副号
                        int i = temp;
                        for (;;) {
                            if (temp <= subPhones.size()) {
                                String order = subPhones.get(temp - 1).getOrder();
                                if (!TextUtils.isEmpty(order) && "-1".equals(order)) {
                                    i++;
                                    if (i > subPhones.size()) {
                                        break;
                                    }
                                    temp++;
                                    continue;
                                }
                            }
                            pos = i;
                            break;
                        }
                    }
                    clickItem(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });
    }

    private RotateAnimation roateAnim() {
        FrameLayout rootView = (FrameLayout) mContext.getWindow()
                .getDecorView().findViewById(android.R.id.content);
        // Rotates from 0 to −90 degrees around the content's bottom-left corner (x 0, y = content
        // height), so the shot swings off counterclockwise.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, -90f, 0f, rootView.getHeight());
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        return rotateAnimation;
    }

    private void playMusic() {
        // Plays at half volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(hitOkSfx, 0.5f, 0.5f, 0, 0, 1.0f);
    }

    private ImageView getShotImageView() {
        View rootView = mContext.getWindow().getDecorView();
        // The drawing cache is cropped from the status bar's bottom down to the display height, so
        // the shot covers everything below the status bar.
        rootView.buildDrawingCache();
        Rect windowFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(windowFrame);
        int statusBarHeight = windowFrame.top;
        Display display = mContext.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        rootView.setDrawingCacheEnabled(true);
        Bitmap shotBitmap = Bitmap.createBitmap(rootView.getDrawingCache(), 0, statusBarHeight, width, height
                - statusBarHeight);
        rootView.destroyDrawingCache();
        ImageView mImageView = new ImageView(mContext);
        mImageView.setImageBitmap(shotBitmap);
        return mImageView;
    }

    private void initBootomNavi() {
        // The popup is 2/7 of the screen width, 308 px on a 1080 px screen. Each tab's click goes
        // to BottomNaviListener, which records which tab opened the popup.
        mPopMenus = new ArrayList<String>();
        icb = new IcloudActionBarPopAdapter(mContext, mPopMenus, true);
        mPopNavi = new IcloudActionBarPopNavi(mContext, icb);
        mPopNavi.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopNavi.setOnPopNaviItemClickListener(this);
        mScreenWidth = ApplicationUtils2.getScreenWidth(mContext);
        mPopNavi.setWidth(mScreenWidth * 2 / 7);
        BottomNaviListener naviClickListener = new BottomNaviListener();
        mMenuFirstTv = (TextView) findViewById(R.id.menu_first_tv);
        mMenuSecondTv = (TextView) findViewById(R.id.menu_second_tv);
        mMenuThirdTv = (TextView) findViewById(R.id.menu_third_tv);
        mMenuFirstTv.setOnClickListener(naviClickListener);
        mMenuSecondTv.setOnClickListener(naviClickListener);
        mMenuThirdTv.setOnClickListener(naviClickListener);
    }

    public void setSendMsgViewMpListener(MmsSettings l) {
        // Refreshes the tab titles right away, so the menus match the new source.
        mSendMsgViewMpListener = l;
        setPopNaviMenuTitle();
    }

    private void setPopNaviMenuTitle() {
        // Without a source nothing changes. Otherwise all three tabs are hidden and each one
        // returns only when its menu list is non-empty.
        if (mSendMsgViewMpListener == null) {
            return;
        }
        if (mMenuFirstTv == null) {
            initBootomNavi();
        }
        mMenuFirstTv.setVisibility(View.GONE);
        mMenuSecondTv.setVisibility(View.GONE);
        mMenuThirdTv.setVisibility(View.GONE);
        if (mSendMsgViewMpListener.getFirstMenus().size() > 0) {
            mMenuFirstTv.setText(mSendMsgViewMpListener.getFirstMenuTitle());
            mMenuFirstTv.setVisibility(View.VISIBLE);
        }
        if (mSendMsgViewMpListener.getSecondMenus().size() > 0) {
            mMenuSecondTv.setVisibility(View.VISIBLE);
            mMenuSecondTv.setText(mSendMsgViewMpListener.getSecondMenuTitle());
        }
        if (mSendMsgViewMpListener.getThirdMenus().size() > 0) {
            mMenuThirdTv.setVisibility(View.VISIBLE);
            mMenuThirdTv.setText(mSendMsgViewMpListener.getThirdMenuTitle());
        }
    }

    private void setupPopNavi(
            View v,
            ArrayList<String> list,
            int offSetX) {
        // The popup opens above the tab, with its bottom a margin above the tab's top, and is
        // centred on the tab: a tab at x 360 that is 360 px wide with a 308 px popup gives x = 360
        // + 26 = 386.
        setPopNaviMenus(list);
        icb.changeDataSource(mPopMenus);
        mPopNavi.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.public_dropdown_list_bg));
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        int margin_space = getResources().getDimensionPixelSize(
                R.dimen.pop_navi_padding);
        int offSetY = locations[1] - mPopNavi.getHeight() - margin_space;

        int offSetX_new = locations[0]
                + (v.getWidth() - mPopNavi
                        .getWidth()) / 2;
        mPopNavi.showAtLocation(v, Gravity.NO_GRAVITY,
                offSetX_new,
                offSetY);
    }

    private void setPopNaviMenus(ArrayList<String> list) {
        // The list is emptied and refilled in place, so the adapter that shares it sees the new
        // items.
        initPopNaviMenus();
        for (String s : list) {
            mPopMenus.add(s);
        }
    }

    private void initPopNaviMenus() {
        if (mPopMenus == null) {
            mPopMenus = new ArrayList<String>();
        } else {
            mPopMenus.clear();
        }
    }

    @Override
    public void OnPopNaviClick(int position) {
        if (mSendMsgViewMpListener == null) {
            return;
        }
        ClickStatistics.onEvent(mContext, "sms_mp_second_menu");
        // mCurTvOnClickedId says which tab opened the popup, so the same position goes to that
        // tab's handler.
        switch (mCurTvOnClickedId) {
            case R.id.menu_first_tv:
                mSendMsgViewMpListener.onFirstMenuItemClick(position);
                ClickStatistics.recordEvent(mContext, "MMS_MP_FIRST_MENU_ITEM");
                break;
            case R.id.menu_second_tv:
                mSendMsgViewMpListener.onSecondMenuItemClick(position);
                ClickStatistics.recordEvent(mContext, "MMS_MP_SECOND_MENU_ITEM");
                break;
            case R.id.menu_third_tv:
                mSendMsgViewMpListener.onThirdMenuItemClick(position);
                ClickStatistics.recordEvent(mContext, "MMS_MP_THIRD_MENU_ITEM");
                break;
            default:
                break;
        }
    }

    private String getPopNaviMenuItemName(int arrayId, int index) {
        String[] array = getResources().getStringArray(arrayId);
        if (index < 0 || index >= array.length) {
            return "";
        }
        return array[index];
    }

    protected boolean isPopNaviMenuItem(int name, String data) {
        // True when the string resource equals the given text exactly.
        String popItem = getResources().getString(name);
        if (popItem.equals(data)) {
            return true;
        } else {
            return false;
        }
    }

    public void mpOnActivityResult(int requestCode) {
        // The source must be set first; there is no null check here.
        mSendMsgViewMpListener.onMpActivityResult(requestCode);
    }

    public boolean hasMpPhone() {
        // Without a source these report false or an empty string.
        return mSendMsgViewMpListener != null ? mSendMsgViewMpListener
                .hasMpPhone() : false;
    }

    public String getMpPhone() {
        return mSendMsgViewMpListener != null ? mSendMsgViewMpListener.getMpPhone()
                : "";
    }

    public String getPortTitle() {
        return mSendMsgViewMpListener != null ? mSendMsgViewMpListener.getPortTitle()
                : "";
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    public void setOnChangModelListener(ChangModelListener mChangModelListener) {
        this.mChangModelListener = mChangModelListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch on the bar first runs requestInputFocus(true), before children receive it.
        requestInputFocus(true);

        return super.dispatchTouchEvent(event);
    }

    private void requestInputFocus(boolean needShow) {
        // While the menu panel is hidden, an open emoticon or option panel hides the keyboard so
        // both are not shown at once. While the menu panel is visible, the editor loses focus and
        // the keyboard is requested implicitly.
        if (needShow && myellowpagepanel != null
                && myellowpagepanel.getVisibility() == GONE) {
            if (emoticonLayoutView.getVisibility() == VISIBLE
                    || mMMS_option.getVisibility() == VISIBLE)
                hideKeyboard();
        } else {
            mEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void requestPermission(List<String> deniedPermissionsList) {
        // Requests only the denied permissions; when all are granted the send is retried through
        // doSendSms, and a denial shows a toast.
        String[] permissions = new String[deniedPermissionsList.size()];
        deniedPermissionsList.toArray(permissions);
        PermissionRequester.create(mContext).permissions(permissions)
                .requestPermissions(new PermissionCallback() {
                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        BaseToast.makeText(mContext, "请先设置短信相关权限", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAllGranted() {
                        doSendSms();
                    }
                });
    }

    private void requestPermissionLocation(List<String> deniedPermissionsList) {
        // When granted, opens LocationActivity with the same request code 10087 used by the direct
        // path; a denial does nothing.
        String[] permissions = new String[deniedPermissionsList.size()];
        deniedPermissionsList.toArray(permissions);
        PermissionRequester.create(mContext).permissions(permissions)
                .requestPermissions(new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        mContext.startActivityForResult(new Intent(mContext,
                                LocationActivity.class), 10087);
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                    }
                });
    }

    /**
     * Does nothing in this class; isCanSend calls it before checking content and recipients.
     */
    public void addTheNumberIfUserInput() {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Does nothing in this class; updateCounter calls it after each edit.
     */
    public void setSendButtonText(boolean isMms) {
    }

    /**
     * Told the new number mode after the sub-number MMS dialog switches back to the main number.
     */
    public interface ChangModelListener {
        void onChangeModel(int mode);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Shows the same send-failure hint that doSendSms checks through HintDialogHelper.
            if (arg1.getAction().equals(SEND_SMS_FAIL_ACTION)) {
                String title = mContext.getString(R.string.permission_sms_send_fail_title);
                String content = mContext.getString(R.string.permission_sms_send_fail_content);
                HintDialogHelper.showHintDialog(mContext, title, content, 7);
            }
        }
    }

    @NBSInstrumented
    private class BottomNaviListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (mSendMsgViewMpListener == null) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            mCurTvOnClickedId = v.getId();
            ClickStatistics.onEvent(mContext, "sms_mp_first_menu");
            switch (mCurTvOnClickedId) {
                case R.id.menu_first_tv:
                    if (mSendMsgViewMpListener.getFirstPopItems().size() > 0)
                        setupPopNavi(v, mSendMsgViewMpListener.getFirstPopItems(), -mScreenWidth / 5);
                    else {
                        ClickStatistics.recordEvent(mContext, "MMS_MP_FIRST_MENU");
                    }
                    break;
                case R.id.menu_second_tv:
                    if (mSendMsgViewMpListener.getSecondPopItems().size() > 0)
                        setupPopNavi(v, mSendMsgViewMpListener.getSecondPopItems(), mScreenWidth / 12);
                    break;
                case R.id.menu_third_tv:
                    if (mSendMsgViewMpListener.getThirdPopItems().size() > 0)
                        setupPopNavi(v, mSendMsgViewMpListener.getThirdPopItems(), mScreenWidth / 20);
                    else {
                        ClickStatistics.recordEvent(mContext, "MMS_MP_THIRD_MENU");
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * Exports the chosen contacts as text in the background and inserts it into the editor.
     * Progress opens a SyncProgressDialog whose exit sets the static ContactUtils.cancelled flag.
     */
    private class MakeCardsAsyncTask extends MainExecutorTask<ArrayList<Integer>, Integer, String> {
        private SyncProgressDialog dialog;

        @Override
        protected String doInBackground(ArrayList<Integer>... paras) {

            String result = ContactUtils.exportContactsText(mContext, paras[0], new ProgressListener() {
                @Override
                public void process(int progressBar, int maxLength) {
                    publishProgress(progressBar, maxLength);
                }
            });
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here but first shown by onProgressUpdate, so an export with no
            // progress never shows it.
            dialog = new SyncProgressDialog(mContext, new SyncProgressDialog.onExitSync() {
                @Override
                public void onExitSync() {
                    ContactUtils.cancelled = true;
                }
            });
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A cancelled export inserts nothing and resets the shared flag for the next export.
            if (!ContactUtils.cancelled) {
                Editable editable = mEditText.getText();
                // An index past the end is treated as the end: with 5 characters and
                // selectionIndex 8, the text goes in at 5.
                if (editable.length() < selectionIndex) {
                    editable.insert(editable.length(), s);
                } else {
                    editable.insert(selectionIndex, s);
                }
                mEditText.setSelection(editable.length());
            } else {
                ContactUtils.cancelled = false;
            }

            if (dialog != null)
                dialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (dialog == null) {
                dialog = new SyncProgressDialog(mContext, new SyncProgressDialog.onExitSync() {
                    @Override
                    public void onExitSync() {
                        ContactUtils.cancelled = true;
                    }
                });
                dialog.show();
            } else if (dialog != null && !dialog.isShowing() && mContext != null) {
                dialog.show();
            }
            Message msg = new Message();
            // Progress and maximum travel as arg1 and arg2 of a Message passed to the dialog's
            // show(2, msg).
            msg.arg1 = values[0];
            msg.arg2 = values[1];
            dialog.show(2, msg);
        }
    }

    @NBSInstrumented
    private class OnUsefulSmsItemClickListenner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            ClickStatistics.onEvent(mContext, "smsTalk_attachment_common_language");
            // Inserts the phrase at the caret, moves the caret to the end and closes the option
            // panel.
            int index = mEditText.getSelectionStart();
            String data = usefulSmsData.get(position);
            Editable editable = mEditText.getText();
            editable.insert(index, data);
            mEditText.setSelection(editable.length());
            mMMS_option.setVisibility(GONE);
            NBSEventTraceEngine.onItemClickExit();
        }
    }
}
