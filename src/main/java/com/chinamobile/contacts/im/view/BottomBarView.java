/*
 * Bottom bar of three buttons (left, middle, right) whose texts, visibility and click meaning all
 * depend on one integer layout type. The type is read from the view's XML attribute at
 * construction and applied in onFinishInflate, after the buttons are looked up and wired to this
 * view as their click listener; changeLayout can switch it later. On a click, onClick turns the
 * pressed button plus the current layout type into a BUTTON_* code and hands it to the single
 * registered OnBottomBarClickListener. Separately, the touch handlers watch vertical drags over
 * the bar and, for a drag of a certain length, open VoiceMainActivity with a slide transition.
 */
package com.chinamobile.contacts.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.AppThemeUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.voice.VoiceMainActivity;

/**
 * Acts as the click listener of its own three buttons, so every button click enters onClick, which
 * relies on mWhichLayout being the type last passed to changeLayout.
 */
public class BottomBarView extends LinearLayout implements View.OnClickListener {
    private final String TAG =BottomBarView.class.getSimpleName();
	/**
	 * Layout types. LAYOUT_DEFAULT equals the default that initialize uses when the XML attribute
	 * is absent. Values used as case labels in changeLayout or onClick must stay distinct within
	 * that switch, because Java rejects duplicate case labels.
	 */
	public static final int LAYOUT_DEFAULT = -1;
	public static final int LAYOUT_CONTACT_DEFAULT = 0;
	public static final int LAYOUT_NO_GROUP_CONTACT = 2;
	public static final int LAYOUT_GROUP_CONTACT = 1;
	public static final int LAYOUT_ADD_GROUP_CONTACT = 3;
	public static final int LAYOUT_DELETE_CONTACT = 6;
	public static final int LAYOUT_MOVE_OUT_GROUP_CONTACT = 4;
	public static final int LAYOUT_SEND_MESSAGES = 5;
	public static final int LAYOUT_CONTACT_DETAIL = 7;
	public static final int LAYOUT_SYNC_MAIN = 8;
	public static final int LAYOUT_SYNC_LOG = 9;
	public static final int LAYOUT_GROUP = 10;
	public static final int LAYOUT_GROUP_EMPTY_CONTACT = 11;
	public static final int LAYOUT_SELECTION_GROUP = 12;
	public static final int LAYOUT_CALL_LOG = 13;
	public static final int LAYOUT_PRIVACY_PROTECTOR = 14;
	public static final int LAYOUT_PRIVACY_PROTECTOR_MODIFY = 15;
	public static final int LAYOUT_PRIVACY_PROTECTOR_COMMAND = 16;
	public static final int LAYOUT_PRIVACY_PROTECTOR_HELP = 17;
	public static final int LAYOUT_MAIN_HELP = 18;
	public static final int LAYOUT_MAIN_SUGGEST = 19;
	public static final int LAYOUT_MAIN_ABOUT = 20;
	public static final int LAYOUT_YI_DONG_WEIBO_LOGIN = 21;
	public static final int LAYOUT_RECOMMEDED_APPLICATION = 22;
	public static final int LAYOUT_GROUP_MANAGEMENT = 23;
	public static final int LAYOUT_CONVERSATION_LIST = 24;
	public static final int LAYOUT_EDIT_CONTACT = 25;
	public static final int LAYOUT_COMMON_BACKS_CONTACT = 26;
	public static final int LAYOUT_ADD_TO_CONTACT = 27;
	public static final int LAYOUT_DO_NOT_DISTURBE = 28;
	public static final int LAYOUT_INTERCEPT = 29;
	public static final int LAYOUT_DO_NOT_DISTURBE_SETTING = 30;
	public static final int LAYOUT_CONTACT_SETTING = 31;
	public static final int LAYOUT_CONVERSATION_DELETE = 32;
	public static final int LAYOUT_CONVERSATION_DELETE_1 = 33;
	public static final int LAYOUT_CONTACT_DETAIL_SIM = 34;
	public static final int LAYOUT_CONTACT_ADD_SCHEDULE = 35;
	public static final int LAYOUT_CONTACT_UPDATE_SCHEDULE = 36;
	public static final int LAYOUT_DETAIL_CHEDULE = 37;
	public static final int LAYOUT_DELETE_MESSAGE = 38;
	public static final int LAYOUT_MMS_DETAIL = 39;
	public static final int LAYOUT_MESSAGE_SETTING = 40;
	public static final int LATOUT_SCHEDULE_ADD=41;
	public static final int LATOUT_MANAGE_WHITE=42;
	public static final int LATOUT_PHONE_INTERCEPT=43;
	public static final int LATOUT_MMS_DETAIL_INTERCEPT=44;
	public static final int LATOUT_ADD_SPECIAL_CONTACT=45;
	public static final int LATOUT_PRIVACY_SPACE=47;
	public static final int LATOUT_SPECIAL_CONTACT=46;
	public static final int LATOUT_ADD_PRIVACY_CONTACT=48;
	public static final int LATOUT_INCALL_SCREEN=51;
	public static final int LAYOUT_MMS_SYNC=52;
	public static final int LAYOUT_MMS_SYNC_LOGOUT=53;
	public static final int LAYOUT_CONVERSATION_MMS_SYNC=54;
	public static final int LATOUT_SYNC_SELECT_MSG=55;
	public static final int LAYOUT_SYNC_SELECT_THREAD_MSG=56;
	/**
	 * A click code rather than a layout type, though it sits with the layout constants; onClick
	 * sends it for the left button under LAYOUT_SYNC_MAIN.
	 */
	public static final int BUTTON_LOGIN = 30;
	

	/**
	 * Codes passed to onBarButtonClick. They name the action, not the physical button, so the same
	 * code can come from different buttons depending on the layout; BUTTON_CALL_LOG_DELETE, for
	 * example, comes from the left or the right button under LAYOUT_CALL_LOG.
	 */
	public static final int BUTTON_GROUP_MANAGE = 0;
	public static final int BUTTON_NEW_CONTACT = 1;
	public static final int BUTTON_MOVE_CONTACT = 2;
	public static final int BUTTON_CANCEL = 3;
	public static final int BUTTON_ADD_CONTACT = 4;
	public static final int BUTTON_OK = 5;
	public static final int BUTTON_SEND_MESSAGES = 6;
	public static final int BUTTON_CONTACT_DELETE = 7;
	public static final int BUTTON_SEND_CARD = 8;
	public static final int BUTTON_CONTACT_EDIT = 9;
	public static final int BUTTON_SYNC_HISTORY = 10;
	public static final int BUTTON_RETURN = 11;
	public static final int BUTTON_CALL_LOG_DELETE = 12;
	public static final int BUTTON_NEW_GROUP = 13;
	public static final int BUTTON_NEW_MESSAGE = 14;
	public static final int BUTTON_SAVE_CONTACT = 15;
	public static final int BUTTON_DO_NOT_DISTURBE = 16;
	public static final int BUTTON_INTERCEPT_EMPTY = 17;
	public static final int BUTTON_SELECT_ALL_CONVERSATION = 18;
	public static final int BUTTON_DELETE_CONVERSATION = 19;
	public static final int BUTTON_DELETE_VIEW_RETURN = 20;
	public static final int BUTTON_COMMON_CONTACT = 21;
	public static final int BUTTON_SELECT_NONE_CONVERSATION = 22;
	public static final int BUTTON_SAVE_SCHEDULE = 23;
	public static final int BUTTON_UPDATE_SCHEDULE = 24;
	public static final int BUTTON_UPDATE_DETAIL_SCHEDULE = 25;
	public static final int BUTTON_DELETE_MESSAGES = 26;
	public static final int BUTTON_CONTACT_SELECT = 27;
	public static final int BUTTON_SCHEDULE_SAVE = 28;
	public static final int BUTTON_SCHEDULE_SELECT = 29;
	public static final int BUTTON_CLEAR = 31;
	public static final int BUTTON_ADD = 32;
	public static final int BUTTON_DELETE_GROUP = 33;
	public static final int BUTTON_ADD_MORE_INFO = 34;
	public static final int BUTTON_DELETE_MM_DETAIL = 35;
	public static final int BUTTON_MOVE_MM_DETAIL = 36;
	public static final int BUTTON_ADD_PRI_CONTACT =37;
	public static final int BUTTON_PRI_SETTING = 38;
	public static final int BUTTON_SYNC_MESSAGE_DETAIL = 39;
	public static final int BUTTON_CONVERSATION_SYNC_MESSAGE = 40;
	public static final int BUTTON_SYNC_MESSAGE_LOGIN =41;
	public static final int BUTTON_SYNC_MSG=44;
	public static final int BUTTON_CALL_LOG_MMS1=99;
	/**
	 * Only one listener is held; a later setOnBottomBarClickListener call replaces it, and while
	 * it is null onClick drops every click.
	 */
	private OnBottomBarClickListener mClickListener;
	/**
	 * The three button fields are assigned in initView and stay null until then, so every method
	 * that touches a button must run after onFinishInflate.
	 */
	private Button mButtonLeft;
	private Button mButtonRight;
	private Button mButtonMiddle;
	/**
	 * Container of the buttons, found in initView only so that its background can be themed.
	 */
	private ViewGroup mBottomBar;
	/**
	 * Current layout type, shared by changeLayout (which sets texts and visibility) and onClick
	 * (which maps clicks to codes).
	 */
	private int mWhichLayout;
	/**
	 * Y coordinate of the last ACTION_DOWN seen by onInterceptTouchEvent; drag distance is
	 * measured from it.
	 */
	private float y;
	/**
	 * Only stored by setIsonClickCom and returned by isIsonClickCom; nothing in this class reads
	 * it otherwise.
	 */
	private boolean isonClickCom = false;
	/**
	 * Layout resource set through setBottomViewLayout; it stays 0 until that setter is called.
	 */
	private int mBottomLayout;
	/**
	 * Number of ACTION_MOVE events since the last ACTION_DOWN; both touch handlers reset it on
	 * down.
	 */
	private int mTag = 0;

	/**
	 * Callback for bar clicks; which is one of the BUTTON_* codes chosen by onClick.
	 */
	public interface OnBottomBarClickListener {
		void onBarButtonClick(int which);
	}

	/**
	 * Unlike the attribute constructor, this one neither reads a layout type nor inflates the
	 * button layout.
	 */
	public BottomBarView(Context context) {
		super(context);
	}

	/**
	 * Constructor used for XML inflation; the bar's children are inflated here, and
	 * onFinishInflate then finds and configures them.
	 */
	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	/**
	 * Registers this view for all three buttons; must follow initView, which assigns the fields.
	 */
	private void addListener() {
		mButtonLeft.setOnClickListener(this);
		mButtonMiddle.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
	}

	/**
	 * ta.getInt(0, -1) reads the first attribute of the BottomBarView styleable array, giving -1
	 * (LAYOUT_DEFAULT) when it is absent. The TypedArray is recycled as soon as the value is read.
	 * contact_detail_bottom_bar is then inflated with this view as parent, so its buttons become
	 * children that initView later finds by id.
	 */
	private void initialize(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.BottomBarView);
		mWhichLayout = ta.getInt(0, -1);
		LogUtils.e(TAG, "LayoutType:"+mWhichLayout);
		ta.recycle();

		LayoutInflater.from(getContext()).inflate(
				R.layout.contact_detail_bottom_bar, this);
	}

	/**
	 * Stores the type first so that later clicks are mapped by it, then sets the text and
	 * visibility of each button. The int text overload leaves visibility alone, whereas the String
	 * overload sets visibility from whether each string is empty. In the cases that use String
	 * texts, the later of the two calls therefore decides the final visibility.
	 */
	public void changeLayout(int layoutType) {
		mWhichLayout = layoutType;

		// Strips any "(n)" suffix from the right button. For a type that no case matches, this is
		// the only change: the buttons keep their text and visibility while mWhichLayout still
		// takes the new value.
		updateDataCount(0);
		switch (layoutType) {
		case LAYOUT_DEFAULT:
			setButtonText(0, 0, 0);
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_CONTACT_DEFAULT:
			setButtonText(R.string.bottom_bar_delete, 0,
					R.string.bottom_bar_add_contact);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_GROUP_CONTACT:
			setButtonText(R.string.bottom_bar_return,
					R.string.bottom_bar_messages, R.string.bottom_bar_to_group);
			setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			break;
		case LAYOUT_NO_GROUP_CONTACT:
			setButtonText(R.string.bottom_bar_return, 0,
					R.string.bottom_bar_move_to);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_SEND_MESSAGES:
		case LAYOUT_ADD_GROUP_CONTACT:
			setButtonText(R.string.bottom_bar_select_all,
					R.string.bottom_bar_select_all, R.string.bottom_bar_ok);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_DELETE_CONTACT:
			setButtonText(R.string.bottom_bar_clear, 0, R.string.bottom_bar_delete);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_MOVE_OUT_GROUP_CONTACT:
			setButtonText(R.string.bottom_bar_select_all, 0, R.string.bottom_bar_ok);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_CONTACT_DETAIL:
			setButtonText(R.string.bottom_bar_delete, R.string.bottom_bar_sendcard,
					R.string.bottom_bar_edit);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_SYNC_MAIN:
			setButtonText(R.string.setting_login, 0, R.string.bottom_bar_history);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_SYNC_LOG:
		case LAYOUT_GROUP:
		case LAYOUT_GROUP_EMPTY_CONTACT:
		case LAYOUT_MAIN_HELP:
		case LAYOUT_PRIVACY_PROTECTOR_HELP:
		case LAYOUT_MAIN_ABOUT:
		case LAYOUT_YI_DONG_WEIBO_LOGIN:
		case LAYOUT_RECOMMEDED_APPLICATION:
		case LAYOUT_PRIVACY_PROTECTOR:
		case LAYOUT_PRIVACY_PROTECTOR_MODIFY:
		case LAYOUT_PRIVACY_PROTECTOR_COMMAND:
		case LAYOUT_CONTACT_SETTING:
		case LAYOUT_MESSAGE_SETTING:
			setButtonText(R.string.bottom_bar_return, 0, 0);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;
		// Visibility is set first, and the String setButtonText that follows resets it, so the
		// left and right buttons end up VISIBLE and the middle one INVISIBLE.
		case LAYOUT_MMS_SYNC_LOGOUT:
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			setButtonText("注销", null, "日志");
			break;
		case LAYOUT_MMS_SYNC:
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			setButtonText("返回",null, "日志");
			break;		
		case LAYOUT_CALL_LOG:
			setButtonText(R.string.bottom_bar_clear, 0, 0);
			setButtonVisibility(View.VISIBLE, View.GONE, View.GONE);
			break;
		case LAYOUT_INTERCEPT:
			setButtonText(R.string.bottom_bar_return,
					R.string.bottom_bar_empty, R.string.bottom_bar_setting);
			setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			break;
		case LAYOUT_DO_NOT_DISTURBE:
			setButtonText(R.string.bottom_bar_return,
					0, R.string.bottom_bar_setting);
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_DO_NOT_DISTURBE_SETTING:
			setButtonText(R.string.bottom_bar_return, 0, 0);
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;
		case LATOUT_INCALL_SCREEN:
			setButtonText(0, 0, R.string.setting_add_number);
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		// Here the String call comes first, so setButtonVisibility has the final word and the
		// middle button stays INVISIBLE with empty text.
		case LAYOUT_CONVERSATION_LIST:
			setButtonText("删除", "", "新建短信");
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_CONVERSATION_MMS_SYNC:
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			setButtonText(null, null, "备份");
			break;
		case LATOUT_SYNC_SELECT_MSG:
			setButtonText("返回", null, "备份");
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_SYNC_SELECT_THREAD_MSG:
			setButtonText("返回", null, "备份");
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_EDIT_CONTACT:
			setButtonText(R.string.addOtherInfo, 0, R.string.bottom_bar_save);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_COMMON_BACKS_CONTACT:
			setButtonText(0, R.string.bottom_bar_contact, 0);
			setButtonVisibility(View.GONE, View.VISIBLE, View.GONE);
			break;		
		case LAYOUT_ADD_TO_CONTACT:
			setButtonText(R.string.bottom_bar_return, 0, R.string.bottom_bar_add_contact);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;			
		case LAYOUT_CONVERSATION_DELETE:
			setButtonText("清空", "", "删除");
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;			
		case LAYOUT_CONTACT_ADD_SCHEDULE:
			setButtonText(R.string.bottom_bar_return, 0, R.string.bottom_bar_save);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_CONTACT_UPDATE_SCHEDULE:
			setButtonText(R.string.bottom_bar_return, 0, R.string.check_update);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
			case LAYOUT_DETAIL_CHEDULE:
			setButtonText(R.string.bottom_bar_return, 0, R.string.bottom_bar_edit);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_CONVERSATION_DELETE_1:
			setButtonText("取消", "删除", "全不选");
			setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			break;	
		case LAYOUT_DELETE_MESSAGE:
			setButtonText("取消", null,"删除");
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;	
		// The only case that also sets the enabled state. No other case resets it, so the middle
		// button stays disabled after a switch to another layout until setButtonEnabled is called.
		case LATOUT_SCHEDULE_ADD:
			setButtonText(R.string.bottom_bar_return,R.string.bottom_bar_select_all, R.string.bottom_bar_save);
				setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
				setButtonEnabled(true, false, true);
				break;
		case LATOUT_MANAGE_WHITE:
			setButtonText(R.string.setting_clear, 0, R.string.setting_add_number);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LATOUT_ADD_SPECIAL_CONTACT:
		case LATOUT_ADD_PRIVACY_CONTACT:
			setButtonText(0, 0, R.string.bottom_bar_ok);
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LATOUT_SPECIAL_CONTACT:
			setButtonText(R.string.setting_clear, 0, R.string.add_special_contact);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LATOUT_PHONE_INTERCEPT:
			setButtonText(R.string.setting_clear, 0, 0);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;	
		case LATOUT_PRIVACY_SPACE:
			setButtonText(R.string.bottom_bar_to_group, 0, R.string.bottom_bar_setting);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break; 
		case LATOUT_MMS_DETAIL_INTERCEPT:
			setButtonText(R.string.intercept_mms_message_delete, 0, R.string.move_intercept_mms_message);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_SELECTION_GROUP:
			setButtonText(R.string.bottom_bar_cancel, 0, R.string.bottom_bar_ok);
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_MAIN_SUGGEST:
			setButtonText(R.string.bottom_bar_return, 0, R.string.bottom_bar_ok);
			setButtonVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_GROUP_MANAGEMENT:
			setButtonText(R.string.bottom_bar_delete_group, 0, R.string.bottom_bar_add_group);
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		case LAYOUT_CONTACT_DETAIL_SIM:
			setButtonText(0, R.string.bottom_bar_sendcard, 0);
			setButtonVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
			break;
		case LAYOUT_MMS_DETAIL:
			setButtonVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			setButtonText("返回", null, null);
			break;
		}
	}

	/**
	 * Returns the value stored by setBottomViewLayout, or 0 if that was never called.
	 */
	public int getBottomViewLayout() {
		return mBottomLayout;
	}

	/**
	 * Mapping ignores mWhichLayout. BUTTON_GROUP_MANAGE and BUTTON_CANCEL give the left button,
	 * BUTTON_SEND_MESSAGES gives the middle one, and five codes give the right one. Any other code
	 * returns null.
	 */
	@Deprecated
	public Button getButton(int which) {
		Button b = null;
		switch (which) {
		case BUTTON_GROUP_MANAGE:
		case BUTTON_CANCEL:
			b = mButtonLeft;
			break;
		case BUTTON_NEW_CONTACT:
		case BUTTON_MOVE_CONTACT:
		case BUTTON_ADD_CONTACT:
		case BUTTON_OK:
		case BUTTON_NEW_GROUP:
			b = mButtonRight;
			break;
		case BUTTON_SEND_MESSAGES:
			b = mButtonMiddle;
			break;
		}

		return b;
	}

	/**
	 * Returns the type last set by changeLayout, or the one read from XML if changeLayout has not
	 * yet been called.
	 */
	public int getLayoutType() {
		return mWhichLayout;
	}

	/**
	 * Looks up the buttons and container among the inflated children and applies themed
	 * backgrounds from AppThemeUtils to the left button, right button and container; the middle
	 * button keeps its layout background. Every other button access depends on this having run.
	 */
	protected void initView() {
		mButtonLeft = (Button) findViewById(R.id.button_left);
		mButtonLeft.setBackgroundDrawable(AppThemeUtils
				.getBottomBarLeftBtnBg(getContext()));
		mButtonMiddle = (Button) findViewById(R.id.button_middle);
		mButtonRight = (Button) findViewById(R.id.button_right);
		mButtonRight.setBackgroundDrawable(AppThemeUtils
				.getBottomBarRightBtnBg(getContext()));
		mBottomBar = (ViewGroup) findViewById(R.id.contact_bottom_bar_default);
		mBottomBar
				.setBackgroundDrawable(AppThemeUtils.getBottomBarBg(getContext()));
	}

	public boolean isIsonClickCom() {
		return isonClickCom;
	}

	/**
	 * Two-level dispatch, first on the pressed view id and then on mWhichLayout. Under
	 * LAYOUT_CONTACT_DEFAULT, for example, the left button sends BUTTON_CONTACT_DELETE and the
	 * right one BUTTON_NEW_CONTACT. A layout absent from the inner switch for the pressed button
	 * sends nothing, as with the middle button under LAYOUT_GROUP.
	 */
	@Override
	public void onClick(View view) {
		// With no listener registered, the click is ignored before any mapping is done.
		if (mClickListener == null) {
			return;
		}

		// Views other than the three button ids fall to the default branch and send nothing.
		switch (view.getId()) {
		case R.id.button_left:
			switch (mWhichLayout) {
			case LAYOUT_CONTACT_DEFAULT:
				mClickListener.onBarButtonClick(BUTTON_CONTACT_DELETE);
				break;
			case LAYOUT_CONTACT_DETAIL:
			case LAYOUT_CONVERSATION_LIST:
				mClickListener.onBarButtonClick(BUTTON_CONTACT_DELETE);
				break;
			case LAYOUT_GROUP_CONTACT:
			case LAYOUT_YI_DONG_WEIBO_LOGIN:
			case LAYOUT_RECOMMEDED_APPLICATION:
			case LAYOUT_GROUP:
			case LAYOUT_GROUP_EMPTY_CONTACT:
			case LAYOUT_MAIN_HELP:
			case LAYOUT_MAIN_SUGGEST:
			case LAYOUT_MAIN_ABOUT:
			case LAYOUT_PRIVACY_PROTECTOR:
			case LAYOUT_PRIVACY_PROTECTOR_COMMAND:
			case LAYOUT_PRIVACY_PROTECTOR_MODIFY:
			case LAYOUT_PRIVACY_PROTECTOR_HELP:
			case LAYOUT_SYNC_LOG:
			case LAYOUT_ADD_TO_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_RETURN);
				break;
			case LAYOUT_EDIT_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_ADD_MORE_INFO);
				break;
			case LAYOUT_SELECTION_GROUP:
			case LAYOUT_NO_GROUP_CONTACT:
			case LAYOUT_DELETE_MESSAGE:
			case LAYOUT_MMS_DETAIL:
			case LATOUT_ADD_SPECIAL_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_CANCEL);
				break;
			case LAYOUT_ADD_GROUP_CONTACT:
			case LAYOUT_MOVE_OUT_GROUP_CONTACT:
			case LAYOUT_SEND_MESSAGES:
				mClickListener.onBarButtonClick(BUTTON_CONTACT_SELECT);
				break;
			case LAYOUT_CONVERSATION_DELETE:
				mClickListener.onBarButtonClick(BUTTON_CLEAR);
				break;
			case LAYOUT_SYNC_MAIN:
				mClickListener.onBarButtonClick(BUTTON_LOGIN);
				break;
			case LAYOUT_CONTACT_SETTING:
			case LAYOUT_CONTACT_ADD_SCHEDULE:
			case LAYOUT_CONTACT_UPDATE_SCHEDULE:
			case LAYOUT_DETAIL_CHEDULE:
			case LAYOUT_MMS_SYNC:
			case LATOUT_SCHEDULE_ADD:
				mClickListener.onBarButtonClick(BUTTON_RETURN);
				break;
			case LAYOUT_CALL_LOG:
				mClickListener.onBarButtonClick(BUTTON_CALL_LOG_DELETE);
				break;
			case LATOUT_MMS_DETAIL_INTERCEPT:
				mClickListener.onBarButtonClick(BUTTON_DELETE_MM_DETAIL);
				break;
			case LATOUT_SPECIAL_CONTACT:
			case LATOUT_MANAGE_WHITE:
			case LAYOUT_DELETE_CONTACT:
			case LATOUT_SYNC_SELECT_MSG:
				mClickListener.onBarButtonClick(BUTTON_CLEAR);
				break;
			case LAYOUT_MMS_SYNC_LOGOUT:
				mClickListener.onBarButtonClick(BUTTON_SYNC_MESSAGE_LOGIN);
				break;
			case LATOUT_PRIVACY_SPACE:
				mClickListener.onBarButtonClick(BUTTON_ADD_PRI_CONTACT);
				break;
			case LATOUT_PHONE_INTERCEPT:
				mClickListener.onBarButtonClick(BUTTON_CLEAR);
				break;
			case LAYOUT_INTERCEPT:
			case LAYOUT_DO_NOT_DISTURBE_SETTING:
			case LAYOUT_DO_NOT_DISTURBE:
			case LAYOUT_CONVERSATION_DELETE_1:
			case LAYOUT_MESSAGE_SETTING:
				mClickListener.onBarButtonClick(BUTTON_RETURN);
				break;
			case LAYOUT_GROUP_MANAGEMENT:
				mClickListener.onBarButtonClick(BUTTON_DELETE_GROUP);
				break;
			}
			break;
		case R.id.button_middle:
			switch (mWhichLayout) {
			case LAYOUT_CONTACT_DEFAULT:
				mClickListener.onBarButtonClick(BUTTON_GROUP_MANAGE);
				break;
			case LAYOUT_GROUP_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_SEND_MESSAGES);
				break;
			case LAYOUT_DELETE_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_CLEAR);
				break;
			case LAYOUT_INTERCEPT:
				mClickListener.onBarButtonClick(BUTTON_INTERCEPT_EMPTY);
				break;
			case LAYOUT_CONTACT_DETAIL:
			case LAYOUT_CONTACT_DETAIL_SIM:
				mClickListener.onBarButtonClick(BUTTON_SEND_CARD);
				break;
			case LATOUT_SCHEDULE_ADD:
				mClickListener.onBarButtonClick(BUTTON_SCHEDULE_SELECT);
				break;
			case LAYOUT_CONVERSATION_DELETE_1:
				mClickListener.onBarButtonClick(BUTTON_DELETE_CONVERSATION);
				break;
			case LAYOUT_CALL_LOG:
				mClickListener.onBarButtonClick(BUTTON_CALL_LOG_MMS1);
				break;
			case LAYOUT_COMMON_BACKS_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_RETURN);
				break;
			}
			break;
		case R.id.button_right:
			switch (mWhichLayout) {
			case LAYOUT_CONTACT_DEFAULT:
				mClickListener.onBarButtonClick(BUTTON_NEW_CONTACT);
				break;
			case LAYOUT_GROUP_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_ADD_CONTACT);
				break;
			case LAYOUT_NO_GROUP_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_MOVE_CONTACT);
				break;
			case LAYOUT_EDIT_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_SAVE_CONTACT);
				break;
			case LATOUT_ADD_PRIVACY_CONTACT:
			case LATOUT_ADD_SPECIAL_CONTACT:
			case LATOUT_SPECIAL_CONTACT:
			case LAYOUT_ADD_GROUP_CONTACT:
			case LAYOUT_SEND_MESSAGES:
			case LAYOUT_DELETE_CONTACT:
			case LAYOUT_MOVE_OUT_GROUP_CONTACT:
			case LAYOUT_MAIN_SUGGEST:
			case LAYOUT_SELECTION_GROUP:
				mClickListener.onBarButtonClick(BUTTON_OK);
				break;
			case LAYOUT_CONTACT_DETAIL:
				mClickListener.onBarButtonClick(BUTTON_CONTACT_EDIT);
				break;
			case LAYOUT_ADD_TO_CONTACT:
				mClickListener.onBarButtonClick(BUTTON_NEW_CONTACT);
				break;
			case LAYOUT_SYNC_MAIN:
				mClickListener.onBarButtonClick(BUTTON_SYNC_HISTORY);
				break;
			case LATOUT_SCHEDULE_ADD:
				mClickListener.onBarButtonClick(BUTTON_SCHEDULE_SAVE);
				break;
			case LAYOUT_CONVERSATION_DELETE_1:
				mClickListener.onBarButtonClick(BUTTON_SELECT_NONE_CONVERSATION);
				break;
			case LAYOUT_DO_NOT_DISTURBE:
			case LAYOUT_INTERCEPT:
				mClickListener.onBarButtonClick(BUTTON_DO_NOT_DISTURBE);
				break;
			case LAYOUT_CONTACT_ADD_SCHEDULE:
				mClickListener.onBarButtonClick(BUTTON_SAVE_SCHEDULE);
				break;
			case LAYOUT_DETAIL_CHEDULE:
				mClickListener.onBarButtonClick(BUTTON_UPDATE_DETAIL_SCHEDULE);
				break;
			case LAYOUT_CONTACT_UPDATE_SCHEDULE:
				mClickListener.onBarButtonClick(BUTTON_UPDATE_SCHEDULE);
				break;
			case LAYOUT_DELETE_MESSAGE:
				mClickListener.onBarButtonClick(BUTTON_DELETE_MESSAGES);			
				break;
			case LAYOUT_MMS_SYNC:
				mClickListener.onBarButtonClick(BUTTON_SYNC_MESSAGE_DETAIL);			
				break;
			case LAYOUT_CONVERSATION_MMS_SYNC:
				mClickListener.onBarButtonClick(BUTTON_CONVERSATION_SYNC_MESSAGE);			
				break;
			case LATOUT_MMS_DETAIL_INTERCEPT:
				mClickListener.onBarButtonClick(BUTTON_MOVE_MM_DETAIL);			
				break;
			case LATOUT_MANAGE_WHITE:
			case LATOUT_INCALL_SCREEN:			
				mClickListener.onBarButtonClick(BUTTON_ADD);			
				break;
			case LATOUT_PRIVACY_SPACE:
				mClickListener.onBarButtonClick(BUTTON_PRI_SETTING);			
				break;
			case LAYOUT_CONVERSATION_LIST:
				mClickListener.onBarButtonClick(BUTTON_NEW_MESSAGE);
				break;
			case LAYOUT_CALL_LOG:
				mClickListener.onBarButtonClick(BUTTON_CALL_LOG_DELETE);
				break;
			case LAYOUT_GROUP_MANAGEMENT:
				mClickListener.onBarButtonClick(BUTTON_NEW_GROUP);
				break;
			case LAYOUT_SYNC_SELECT_THREAD_MSG:
				mClickListener.onBarButtonClick(BUTTON_SYNC_MSG);
				break;
			case LATOUT_SYNC_SELECT_MSG:
				mClickListener.onBarButtonClick(BUTTON_SYNC_MSG);
				break;
			case LAYOUT_CONVERSATION_DELETE :
				mClickListener.onBarButtonClick(BUTTON_DELETE_CONVERSATION);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: initView assigns the button fields, addListener and changeLayout then
	 * dereference them, and changeLayout applies the type that initialize read from XML.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		addListener();

		changeLayout(mWhichLayout);
	}

	/**
	 * Steals the gesture from the child buttons once the finger has moved more than 10 pixels
	 * vertically from where it went down. Later events of that gesture then go to onTouchEvent
	 * instead of the buttons.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = ev.getY();
			mTag = 0;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			float mOffsetY = ev.getY() - y;
			// Example: down at y=40 and a move to y=52 gives an offset of 12, so the event is
			// intercepted; a move to y=48 gives 8 and the buttons keep the gesture.
			if (Math.abs(mOffsetY) > 10) {
				return true;
			}
			break;
		}
		// Small movements fall through to the default, which lets the pressed button receive the
		// tap.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Counts move events in mTag and decides on ACTION_UP whether to open the voice screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mTag = 0;
			break;

		// mTag counts ACTION_MOVE events, not distance: 8 to 20 moves inclusive open the screen,
		// while 7 or 21 do not, whatever the direction of the drag.
		case MotionEvent.ACTION_UP:
			// a short swipe over the bar opens the voice screen
			if (mTag >= 8 && mTag <= 20) {
				Intent intent = new Intent(getContext(),
						VoiceMainActivity.class);
				getContext().startActivity(intent);
				// Called directly after startActivity because overridePendingTransition only
				// affects the transition that has just been started.
				startAnimation(R.anim.push_up_in, R.anim.push_up_out);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			mTag++;
			break;
		}

		// Returning true for every action keeps this view receiving the rest of a gesture that
		// began on its background, so the UP that ends the swipe arrives here.
		return true;
	}

	/**
	 * Values of 0 or below fall back to R.layout.bottom_bar_view; any positive value is stored as
	 * given.
	 */
	public void setBottomViewLayout(int layoutRes) {
		if (layoutRes > 0) {
			mBottomLayout = layoutRes;
		} else {
			mBottomLayout = R.layout.bottom_bar_view;
		}
	}

	/**
	 * A null or empty text is ignored and the current middle text stays; visibility is not
	 * touched.
	 */
	public void setButtomCenter(String text) {
		if (!TextUtils.isEmpty(text)) {
			mButtonMiddle.setText(text);
		}
	}

	/**
	 * Sets the enabled state of all three buttons at once; changeLayout calls it only for
	 * LATOUT_SCHEDULE_ADD.
	 */
	public void setButtonEnabled(boolean left, boolean middle, boolean right) {
		mButtonLeft.setEnabled(left);
		mButtonMiddle.setEnabled(middle);
		mButtonRight.setEnabled(right);
	}

	/**
	 * Each argument is a string resource id with two special values: 0 clears the text and -1
	 * leaves it unchanged. Visibility is never changed here.
	 */
	public void setButtonText(int left, int middle, int right) {
		if (left == 0) {
			mButtonLeft.setText(null);
		} else if (left != -1) {
			mButtonLeft.setText(left);
		}
		if (middle == 0) {
			mButtonMiddle.setText(null);
		} else if (middle != -1) {
			mButtonMiddle.setText(middle);
		}
		if (right == 0) {
			mButtonRight.setText(null);
		} else if (right != -1) {
			mButtonRight.setText(right);
		}
	}

	/**
	 * Unlike the int overload, this also sets visibility: a null or empty string clears the button
	 * and makes it INVISIBLE, and any other string sets the text and makes it VISIBLE.
	 */
	public void setButtonText(String left, String middle, String right) {
		if (TextUtils.isEmpty(left)) {
			mButtonLeft.setText(null);
			mButtonLeft.setVisibility(View.INVISIBLE);
		} else {
			mButtonLeft.setText(left);
			mButtonLeft.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(middle)) {
			mButtonMiddle.setText(null);
			mButtonMiddle.setVisibility(View.INVISIBLE);
		} else {
			mButtonMiddle.setText(middle);
			mButtonMiddle.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(right)) {
			mButtonRight.setText(null);
			mButtonRight.setVisibility(View.INVISIBLE);
		} else {
			mButtonRight.setText(right);
			mButtonRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE for each button. INVISIBLE keeps the button's space in
	 * the bar, while GONE lets the others take it.
	 */
	public void setButtonVisibility(int left, int middle, int right) {
		mButtonLeft.setVisibility(left);
		mButtonMiddle.setVisibility(middle);
		mButtonRight.setVisibility(right);
	}

	/**
	 * Only stores the flag returned by isIsonClickCom.
	 */
	public void setIsonClickCom(boolean isonClickCom) {
		this.isonClickCom = isonClickCom;
	}

	/**
	 * Replaces any earlier listener; passing null silences all clicks.
	 */
	public void setOnBottomBarClickListener(
			OnBottomBarClickListener onClickListener) {
		mClickListener = onClickListener;
	}

	/**
	 * The context must be an Activity, or the cast throws. When that activity is embedded in a
	 * parent activity, the parent also gets the transition, followed by the activity itself.
	 */
	public void startAnimation(int inAnim, int outAnim) {
		Activity from = (Activity) getContext();
		Activity parent = from.getParent();
		if (parent != null) {
			parent.overridePendingTransition(inAnim, outAnim);
		}
		((Activity) getContext()).overridePendingTransition(inAnim, outAnim);
	}

	// Removes or rewrites the "(n)" count suffix of the right button's text
	public void updateDataCount(int count) {
		StringBuilder ss = null;
		// Count 0 removes everything from the first "(" to the end: "Delete(3)" becomes "Delete",
		// and text without "(" stays as it is.
		if (count == 0) {
			ss = new StringBuilder(mButtonRight.getText());
			if (ss.indexOf("(") != -1) {
				ss.delete(ss.indexOf("("), ss.length());
			}

		} else {
			// A nonzero count with a bracket already present replaces the digits between "(" and
			// ")": "Delete(3)" with count 12 becomes "Delete(12)".
			ss = new StringBuilder(mButtonRight.getText().toString());
			if (ss.indexOf("(") != -1) {
				ss.replace(ss.indexOf("(") + 1, ss.indexOf(")"),
						String.valueOf(count));
			} else {
				// Without a bracket the count is appended: "OK" with count 5 becomes "OK(5)".
				ss.append("(").append(count).append(")");
			}
		}
		// The text is always reset, even when nothing changed, and visibility is left as it was.
		mButtonRight.setText(ss);
	}

}
