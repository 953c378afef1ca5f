package com.chinamobile.contacts.im.call.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog.CallLogAdapter;
import com.chinamobile.contacts.im.call.calllog.VoipListAdapter;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.data.ChoiceDialog;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.sim.CardEvents.OnCardChangeListener;
import com.chinamobile.contacts.im.sim.CardEventManager;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.AddToContactActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.contacts.cancel.NoteManager;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.view.QrCodeDialog;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.manager.BlackListManager;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseContactDetailActivity;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.SensorEventView;
import com.chinamobile.contacts.im.ui.GestureBackActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.ShakeDetector;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.utils.TitleBarUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话记录陌生人详情
 */

public class StrangeCallsDetailActivity extends GestureBackActivity implements
		SensorEventListener, OnClickListener,OnLongClickListener,
		OnItemClickListener, ChoiceDialog.ChoiceListener,CacheListenerHub.CacheListener, OnCardChangeListener,
		 IcloudActionBarPopNavi.OnPopNaviItemClickListener
{
	/**
	 * Set to this at the start of loadIntentData and used by anonymous classes and helpers;
	 * initCursor reads it for dip2px, so loadIntentData must run before initCursor in onCreate.
	 */
	private StrangeCallsDetailActivity self;
	// 显示的标题
	private String title="陌生人详情";
	/**
	 * Filled by initViews and refreshView; jobText receives the area and location string built in
	 * initViews, while nameText and numberText both show getDisplayName.
	 */
	private TextView nameText,numberText, phoneTypeText, locationText, jobText, companyText;
	private ImageView headerIcon;
	private ImageView blacklistIcon;
	private RelativeLayout headerIconLayout;
	/**
	 * Style index handed to CloudCardBgUtils.getCallWinBgRes for the header background in
	 * refreshView; nothing in this class changes it from 5.
	 */
	private int avatarStyle = 5;
	/**
	 * These rows are shown on the contact tab and hidden on the call-log tab by showContactTab and
	 * showCallLogTab.
	 */
	private RelativeLayout phoneLayout;
	private View phoneLayoutLine;
	private View phoneLine;
	// 陌生人详情头部图标
	private ImageView headerImage;
	// 是否显示企业详情
	private boolean enterpriseMode = false;
	//显示标记
	private TextView markText;
	// 标题工具条
	private View titleBar;
	// 更多列表
	private ArrayList<String> moreItems;
	/**
	 * Both are rebuilt on every showMoreMenu call, and refreshView closes any open popup through
	 * dismissPopNavi.
	 */
	private IcloudActionBarPopAdapter popAdapter;
	private IcloudActionBarPopNavi popNavi;
	// 传入的标记
	private int flag;
	/**
	 * rawNumber keeps the intent's first string as received, prefix included; number is the bare
	 * form, which loadContactInfo may replace with the newest call-log entry's spelling;
	 * companyName comes from LogoCache.
	 */
	private String rawNumber,number,phoneType,location,companyName;
	private DetailContact contact;
	//保存传递过来的字符串信息
	private String[] extraData;
	//通话记录id
	private ArrayList<Integer> callIds;
	// 用于复制和IP拨号的号码
	private String formattedNumber;

	/**
	 * deputyNumberText shows "正在使用" plus the sub-card label once switchCard selects a sub-card.
	 */
	private TextView deputyNumberText;
	private TextView subPhoneNameText;
	private LinearLayout notesLayout;
	private List<SimpleSyncItem> noteList;
	/**
	 * Static, so it outlives this instance; initViews assigns it only when LogoCache has a named
	 * entry for number, and shareContact and the QR code action read it.
	 */
	private static DetailContact strangerContact;

	// 手机卡信息
	private static int cardMode = CardMode.MAIN_CARD.getMode();
	//是否有头像
	private boolean hasHeaderIcon = false;
	private Handler handler = new Handler();
	/**
	 * Filled only in initSound when the one-card view is on, and null otherwise, which disables
	 * the card-switch menu entry and shake switching.
	 */
	private ArrayList<SubPhone> subPhones;
	private ContactManager contactCache;
	private Bitmap headerBitmap;
	/**
	 * soundPool is created only together with subPhones in initSound; showShakeAnimation checks it
	 * for null before playing soundId.
	 */
	private SoundPool soundPool;
	private int soundId;
	/**
	 * Fetched lazily in registerSensor; unregisterSensor does nothing while it is still null.
	 */
	private SensorManager sensorManager = null;

	private int shakeState = 0;
	/**
	 * Time of the last accepted shake, passed to OneCardUtils.isOutsideClickInterval; it starts at
	 * creation time, so the first interval counts from when the screen opened.
	 */
	private long lastShakeTime = System.currentTimeMillis();

	private CallInfoCache callCache;
	//自定义tab
	private TextView contactTab,callLogTab;
	/**
	 * Both are set in initCursor; initTabs and TabClickListener use cursorOffset * 2 + cursorWidth
	 * as the slide distance, so initCursor must run first.
	 */
	private int cursorOffset = 0;
	private int cursorWidth=0;
	private ImageView cursorImage;
	private int tabIndex = 0;

	/**
	 * Sampling rate passed to SensorManager.registerListener for the accelerometer.
	 */
	private int sensorDelay=SensorManager.SENSOR_DELAY_NORMAL;
	private boolean isLoaded = false;
	/**
	 * True while the call-log tab is active; onCallLogsLoaded reads it so that a load finishing
	 * while the contact tab is open does not show the list there.
	 */
	private boolean callLogShown = false;
	// 摇一摇检测
	private ShakeDetector shakeDetector=new ShakeDetector();

	/**
	 * Views switched between the two tabs and by onCallLogsLoaded; callLogAdapter is replaced on
	 * each non-empty load and stays null until the first one.
	 */
	private LinearLayout functionBar;
	private ListView callLogList;
	private LinearLayout fragmentLayout;
	private LinearLayout noCallsView;
	private CallLogAdapter callLogAdapter;


	/**
	 * Receives updates from CacheListenerHub through the raw interface; v must be an ArrayList or
	 * the cast throws ClassCastException.
	 */
	@Override
	public void onCacheUpdated(Object v,boolean refresh) {
		onDataUpdated((ArrayList<?>)v, refresh);
	}

	/**
	 * Ignores non-refresh updates. The list argument is not read; the data is reloaded from the
	 * sources instead.
	 */
	public void onDataUpdated(final ArrayList<?> list,final boolean refresh) {
		if (refresh) {
			// loadContactInfo runs on whatever thread delivered the update; only refreshView,
			// which touches views, is posted to the UI thread.
			loadContactInfo();
			runOnUiThread(new Runnable() {
				public void run() {
					refreshView(true);
				}
			});
		}
	}

	/**
	 * 接收数据源变化。
	 */
	CacheListenerHub.CacheListener<HashMap<String, ChoiceItem>> cacheListener = new CacheListenerHub.CacheListener<HashMap<String, ChoiceItem>>() {
		@Override
		public void onCacheUpdated(HashMap<String, ChoiceItem> v, boolean refresh) {
			// Same reload-then-refresh behaviour as onDataUpdated, for ChoiceItem map updates;
			// onDestroy removes this listener from callCache.
			if(refresh){
				loadContactInfo();
				runOnUiThread(new Runnable() {
					public void run() {
						refreshView(true);
					}
				});
			}
		}
	};

	/**
	 * loadIntentData must come first because it sets self and number, which initViews and
	 * initCursor read; initCursor precedes initTabs for the cursor sizes; initSound sets cardMode
	 * and subPhones before dialNumber starts the first call-record load.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_calls_stranger_detail);
		// Loads SQLCipher's native libraries, which must happen before any SQLCipher database is
		// opened.
		SQLiteDatabase.loadLibs(this);
		loadIntentData();
		initViews();
		initCursor();
		initTabs();
		initSound();
		dialNumber(flag, number);
		// Registered last; onDestroy unregisters it so updateViews stops receiving String events.
		EventBus.getDefault().register(this);
	}

	private void loadIntentData() {
		// Assigned before anything else because later setup steps pass self as the context.
		self = this;
		Jni.init(getApplicationContext());
		//拼接好的字符串
		extraData = getIntent().getExtras().getStringArray("data");
		// The "flay" extra defaults to 0 and is handed unchanged to every ChoiceDialog that
		// dialNumber creates.
		flag = getIntent().getIntExtra("flay", 0);
		//获取第一个坐标电话号码
		rawNumber = extraData[0];
		// Numbers dialled through a sub-card arrive as "12583" + mode digit + number; the bare
		// number is kept in number for lookups, while rawNumber keeps the prefix so the card mode
		// can be read back from it.
		if (rawNumber.startsWith("12583")) {
			number = stripPrefix(rawNumber);
		} else {
			number = rawNumber;
		}
		try {
			callIds = this.getIntent().getIntegerArrayListExtra("ids");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Removed again in onDestroy so card events stop reaching a finished screen.
		CardEventManager.getInstance().addListener((OnCardChangeListener)this);
		setHasOptionsMenu(true);

	}
	/**
	 * Tab positions 0 and 1 map to the contact and call-log tabs; both labels start in the
	 * inactive colour, and tabIndex starts at 0.
	 */
	private void initTabs(){
		contactTab = (TextView) findViewById(R.id.text1);
		callLogTab = (TextView) findViewById(R.id.text2);

		contactTab.setOnClickListener(new TabClickListener(0));
		callLogTab.setOnClickListener(new TabClickListener(1));

		int i1 = cursorOffset * 2 + cursorWidth;

		Animation localAlphaAnimation = new TranslateAnimation(i1, 0F, 0, 0F);

		contactTab.setTextColor(getResources().getColor(R.color.donot_disturbe_text ));
		callLogTab.setTextColor(getResources().getColor(R.color.donot_disturbe_text ));

		tabIndex = 0;
		localAlphaAnimation.setFillAfter(true);

		localAlphaAnimation.setDuration(300);
	}

	/**
	 * Sizes the tab cursor to 80 dp wide and 5 px high and places it under the contact tab with a
	 * left margin of cursorOffset.
	 */
	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.cursor);
		cursorWidth = AppUtils.dip2px(self, 80);

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int bmpW =  localDisplayMetrics.widthPixels;
		// Centres the cursor under the first of two equal half-width tabs, e.g. 1080 px width and
		// a 240 px cursor give (540 - 240) / 2 = 150 px.
		cursorOffset = ((bmpW / 2 - cursorWidth) / 2);
		Matrix localMatrix = new Matrix();
		localMatrix.postTranslate(cursorOffset, 0);
		LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(cursorWidth,5);
		layout.setMargins(cursorOffset,0,0,0);
		cursorImage.setLayoutParams(layout);


	}
	/**
	 * The card mode is read back from rawNumber's prefix only when the one-card view is on;
	 * because cardMode is static, this overwrites whatever an earlier screen left there.
	 */
	private void initSound() {
		if (OneCardUtils.isOneCardDisplayed(this)) {
			cardMode = OneCardUtils.getOrderFromNumber(rawNumber);
			subPhones = SubPhonesCache.getInstance().getSubPhones();
			// Up to 10 streams on the system audio stream; load returns an id at once while
			// decoding continues in the background.
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			soundId = soundPool.load(this, R.raw.shake, 0);
		} else {
			cardMode = CardMode.MAIN_CARD.getMode();
		}
	}
	/**
	 * Runs both on the UI thread (onResume) and from cache callbacks; view changes are posted
	 * through runOnUiThread for that reason.
	 */
	private void loadContactInfo() {

		// n stays empty if loading throws.
		String n="";
		try
		{
			ArrayList<CallRecord> callLogList;
			// Status 23 takes the multi-SIM accessor's call log; any failure leaves n empty, and
			// the comparison below then keeps the intent number.
			if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23 ){
				callLogList = (ArrayList<CallRecord>) MultiSimCardAccessor.getInstance().loadCallLogs(10, 1);
			}else{
				callLogList = ContactAccessor.getInstance().loadCallLogs(this, 1);
			}
			// An empty call log makes get(0) throw; the catch below absorbs that, and n stays "".
			n= callLogList.get(0).getContact().getNumber();;
		}catch (Throwable tr){
			tr.printStackTrace();
		}
		//通话记录中的第一个数跟intentData中的号码是否一样
		if(CallLogQueryUtil.normalizeNumber(number).equals(CallLogQueryUtil.normalizeNumber(n)) && !n.startsWith("12583")){
			// Only the spelling changes: both forms normalise to the same number, so number takes
			// the call log's form as long as that form has no sub-card prefix.
			number = n;
		}

		// formattedNumber ends up equal to number here; the copy and IP-dial menu entries read it.
		formattedNumber = number == null ? null : number;
		location = AppUtils.getNumberArea(number);

		//通过电话找头像
		if(headerBitmap == null) {
			// loadLogo is given headerIcon and returns whether a logo exists; only the layout
			// background and visibility changes are posted to the UI thread.
			hasHeaderIcon = LogoCache.getInstance().loadLogo(number, headerIcon,0);
			if(hasHeaderIcon){
				runOnUiThread(new Runnable() {
					public void run() {
						headerIconLayout.setBackgroundResource(R.drawable.icon_border2);
						headerIcon.setVisibility(View.VISIBLE);
					}
				});
			}

		}

		//通过电话找公司
		LogoCache.ContactEntry info = LogoCache.getInstance().getEntries().get(number);
		// Without a named entry, companyName keeps its previous value, so a name once found stays
		// until another replaces it.
		if(info != null && !TextUtils.isEmpty(info.name))
			companyName = info.name;

	}
	/**
	 * Binds views and click targets; number must already be set, because the LogoCache lookup and
	 * the area text depend on it.
	 */
	private void initViews()
	{
		nameText = (TextView)findViewById(R.id.call_stranger_detail_name);
		numberText = (TextView)findViewById(R.id.call_stranger_detail_phone_number);
		phoneTypeText = (TextView)findViewById(R.id.call_stranger_detail_phone_type_name);
		locationText = (TextView)findViewById(R.id.call_stranger_detail_phone_location);
		blacklistIcon=(ImageView)findViewById(R.id.call_stranger_detail_phone_blacklist);
		headerIcon = (ImageView)findViewById(R.id.call_stranger_detail_header_icon);
		headerIconLayout = (RelativeLayout)findViewById(R.id.call_stranger_detail_header_icon_layout);
		companyText = (TextView)findViewById(R.id.call_stranger_detail_company);
		jobText = (TextView)findViewById(R.id.call_stranger_detail_job);
		phoneLayout = (RelativeLayout)findViewById(R.id.call_stranger_detail_phone_layout);

		phoneLayoutLine = findViewById(R.id.call_stranger_detail_phone_layout_line);
		phoneLine = findViewById(R.id.call_stranger_detail_phone_line);

		notesLayout = (LinearLayout)findViewById(R.id.notes);
		// A long press on the phone row opens the copy and IP-dial menu through onLongClick.
		phoneLayout.setOnLongClickListener(this);

		headerImage = (ImageView)findViewById(R.id.calllog_detail_header);

		findViewById(R.id.call).setOnClickListener(this);
		findViewById(R.id.sms).setOnClickListener(this);
		markText=(TextView)findViewById(R.id.mark_strangerDetail_tv);
		initTitleBar();
		deputyNumberText = (TextView)findViewById(R.id.contact_detail_deputy_number);
		subPhoneNameText = (TextView)findViewById(R.id.stranger_detail_subphone_name);

		LinearLayout dialLayout=(LinearLayout) findViewById(R.id.dial_number_strangerDetail);
		// Opens the new-contact editor, prefilled with number and cardMode, after the
		// contacts-permission check in onClick.
		dialLayout.setOnClickListener(this);

		LinearLayout markLayout=(LinearLayout) findViewById(R.id.mark_strangerDetail_ly);
		markLayout.setOnClickListener(this);

		LinearLayout share_contactDetail_ly=(LinearLayout) findViewById(R.id.share_contactDetail_ly);
		share_contactDetail_ly.setOnClickListener(this);

		LinearLayout sendMsg_contactDetail_ly= (LinearLayout) findViewById(R.id.sendMsg_contactDetail_ly);
		sendMsg_contactDetail_ly.setOnClickListener(this);
		//如果存在标记联系人
		LogoCache.ContactEntry info = LogoCache.getInstance().getEntries().get(number);
		// A named LogoCache entry makes the number shareable: strangerContact gets the name and
		// info.number as its only phone, with type 2, and the share and QR actions replace the
		// mark action.
		if(info != null && !TextUtils.isEmpty(info.name)) {

			strangerContact=new DetailContact();
			strangerContact.getStructuredName().setDisplayName(info.name);



			List<ActivatableItem> phones=new ArrayList<ActivatableItem>();
			ActivatableItem phone=new ActivatableItem();
			phone.setNumber(info.number);
			phone.setType(2);
			phones.add(phone);
			strangerContact.setPhones(phones);



			markLayout.setVisibility(View.GONE);
			share_contactDetail_ly.setVisibility(View.VISIBLE);
			sendMsg_contactDetail_ly.setVisibility(View.VISIBLE);
		}else{
			//否则只显示标记

			markLayout.setVisibility(View.VISIBLE);
			share_contactDetail_ly.setVisibility(View.GONE);
			sendMsg_contactDetail_ly.setVisibility(View.GONE);
		}
		String s = "";
		if(number!=null){
			// The text is the area, one space, then ApplicationUtils2's location; carriage returns
			// are stripped from the area and from the number first.
			s = AppUtils.getNumberArea(number).replace("\r", "")
					+ " " + ApplicationUtils2.getNumberLocation(number.replace("\r", ""));
		}

		// Reached with an empty string when number is null, which shows "未知".
		if(s.isEmpty() || "".equals(s)){
			jobText.setText("未知");
		}else{
			jobText.setText(s);
		}



		LinearLayout interceptLayout=(LinearLayout)findViewById(R.id.intercept_strangerDetail_ly);
		interceptLayout.setOnClickListener(this);
		// Hidden here, but onResume, interceptCall and updateViews still keep its label in step
		// with the blacklist.
		interceptLayout.setVisibility(View.GONE);


		// Views used by the two tabs; row clicks on the call-log list go to onItemClick, which
		// offers deletion.
		functionBar=(LinearLayout)findViewById(R.id.function_bar_strangerDetail_ly);
		callLogList=(ListView)findViewById(R.id.more_calllogs_list);
		callLogList.setOnItemClickListener(this);
		noCallsView=(LinearLayout)findViewById(R.id.no_calls_view);
		fragmentLayout=(LinearLayout)findViewById(R.id.fragment_linearLayout);


	}
	private CharSequence getDisplayName()
	{
		// Negative strings mark special caller ids: "-2" is a private number, "-1" (or empty) is
		// unknown, and "-3" is a payphone. Any other value is shown as is.
		if (number.equals("-2")){
			return this.getString(R.string.private_num);
		}else if (number.equals("-1") || TextUtils.isEmpty(number)) {
			return this.getString(R.string.unknown);
		}else if(number.equals("-3")){
			return this.getString(R.string.payphone);
		}else{
			return number;
		}
	}


	/**
	 * 刷新界面数据
	 *
	 * @param updateContact 是否刷新头部
	 */
	private void refreshView(boolean updateContact) {

		// The header background is fixed by avatarStyle.
		headerImage.setImageResource(CloudCardBgUtils.getCallWinBgRes(avatarStyle));
		nameText.setText(getDisplayName());
		updateHeader(updateContact);

		numberText.setText(getDisplayName());

		if (!TextUtils.isEmpty(phoneType)) {
			phoneTypeText.setText(phoneType);
		} else {
			phoneTypeText.setVisibility(View.GONE);
		}

		// location is the value stored by loadContactInfo, joined by two spaces to
		// ApplicationUtils2's location for the same number.
		locationText.setText(location+ "  " + ApplicationUtils2.getNumberLocation(number));
		// A live bitmap wins; failing that, the default border appears only when loadContactInfo
		// found no logo, so a logo it loaded is left in place.
		if(headerBitmap != null && !headerBitmap.isRecycled()){
			headerIconLayout.setBackgroundResource(R.drawable.icon_border2);
			headerIcon.setVisibility(View.VISIBLE);
			headerIcon.setImageBitmap(headerBitmap);
		}
		else if(!hasHeaderIcon){
			headerIconLayout.setBackgroundResource(R.drawable.edit_contact_head_icon);
			headerIcon.setVisibility(View.GONE);
		}

		// Shown when a company name is known; this method never hides it again.
		if(!TextUtils.isEmpty(companyName)){
			companyText.setText(companyName);
			companyText.setVisibility(View.VISIBLE);
		}

		// 显示最新的一条备注
		if (noteList!=null&&!noteList.isEmpty()) {
			notesLayout.removeAllViews();
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = AppUtils.dip2px(this, 5);
			params.topMargin = AppUtils.dip2px(this, 5);
			TextView tv = new TextView(this);
			tv.setText(noteList.get(0).getContent());
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setBackgroundResource(NoteManager.randomNoteBackground(0));
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
			if(!TextUtils.isEmpty(tv.getText()))
				notesLayout.addView(tv, params);
			notesLayout.setVisibility(View.VISIBLE);
		}

		if (OneCardUtils.isOneCardDisplayed(self)&&cardMode!=CardMode.MAIN_CARD.getMode()) {
			subPhoneNameText.setVisibility(View.GONE);
		} else {
			subPhoneNameText.setVisibility(View.GONE);
		}

		// Any open more-menu popup is closed so it cannot act on stale items.
		dismissPopNavi();

		//设置图标
		updateBlacklistIcon();
	}


	/**
	 * Hides the framework action bar by passing 8, the value of View.GONE, and uses the layout's
	 * own title bar; both buttons take this activity as listener, so their clicks land in onClick.
	 */
	private void initTitleBar() {

		getIcloudActionBar().setVisibility(8,false);
		titleBar = findViewById(R.id.titlebar);
		TextView titleText = (TextView) titleBar.findViewById(R.id.iab_title);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		titleText.setTextSize(16);

		// 返回按钮
		TitleBarUtils.setLeftButton(titleBar, R.drawable.iab_icloud_contact_back, title, this);
		// 右上角更多
		TitleBarUtils.setRightButton(titleBar,R.drawable.iab_icloud_contact_more,this);
		updateMenu();
	}

	/**
	 * Reloads the LogoCache and call-log details each time the screen returns, without redrawing
	 * the header (refreshView(false)).
	 */
	protected void onResume() {
		super.onResume();
		loadContactInfo();
		refreshView(false);
		// Shake-to-switch registers the sensor only for a logged-in user with shake enabled and
		// allowed and at least one sub-phone name. onPause always unregisters it.
		if (OneCardUtils.isOneCardDisplayed(self)) {
			// Re-applies the stored card without a toast; this also restarts the call-record load,
			// using the prefixed number when a sub-card is selected.
			switchCard(cardMode, false);
			if (AccountUtils.isLoggedIn(self)
					&& AppPrefs2.isShakeEnabled(self)
					&& AccountUtils.isShakeAllowed(self))
			{
				if (OneCardUtils.getOrderedSubPhoneLabels().length>0) {
					registerSensor();
				}
			}
		}

		// The intercept label follows the blacklist DB: a positive count means the number is
		// already blocked, so the action offered is "取消拦截".
		if(BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number,0)>0){
			setInterceptText("取消拦截");
		}else{
			setInterceptText("拦截");
		}
		updateMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops accelerometer delivery whenever the screen leaves the foreground; onResume
		// registers again if its conditions still hold.
		unregisterSensor();
	}

	/**
	 * Unregisters from every hub this screen joined in onCreate or loadIntentData, so no callbacks
	 * reach the finished activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (contactCache != null)
			contactCache.removeListener(this);
		if(callCache!=null)
			callCache.removeListener(cacheListener);
		CardEventManager.getInstance().removeListener((OnCardChangeListener)this);
		unregisterSensor();
	}
	/**
	 * The dial list holds rawNumber whenever number is not 11 characters long (for example "-1" or
	 * a landline) and has no "12583" sub-card prefix, otherwise number. The results come back in
	 * onLoaded, limited to 50 entries.
	 */
	protected void dialNumber(int flag, String number) {
		// Example: number "-1" has length 2 and no prefix, so rawNumber is sent; an 11-digit
		// mobile number is sent as number.
		String[] numbers = new String[] {
				(number != null && number.length() != 11 && !number.startsWith("12583")) ? rawNumber : number };
		// Each call builds a new ChoiceDialog with this activity as its listener.
		ChoiceDialog dlg = new ChoiceDialog(this, flag, numbers);
		dlg.setChoiceListener((ChoiceDialog.ChoiceListener) this);
		dlg.setLimit(50);
		dlg.start(50);
	}
	@Override
	public void onBackPressed() {

		// Finishes directly instead of calling the superclass.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (R.drawable.ibb_item_ok == v.getId()) {
			// 标记
			showMarkDialog();

		} else if (R.id.call == v.getId()
				|| R.id.call_stranger_detail_phone_layout == v.getId()) {
			callNumber();

		} else if (R.id.sms == v.getId()
				|| R.id.contact_detail_message_layout == v.getId()) {
			sendSms();

		}else if(R.id.dial_number_strangerDetail ==v.getId()){
			// After the editor starts, this screen finishes, so leaving the editor does not return
			// here.
			ClickStatistics.onEvent(this, "strangerDetail_contact_tab_addContact");
			if(PermissionUtils.hasPermissions(this, PermissionUtils.contactsPermissions)){
				Intent newIntent = EditContactActivity.createIntent(self);
				newIntent.setAction(Intent.ACTION_INSERT);
				newIntent.putExtra("phone", number);
				newIntent.putExtra("CURRENT_MOOD", cardMode);
				startActivity(newIntent);
				finish();
			}else{
				PermissionUtils.showPermissionTip("联系人","新建联系人");
			}

		}else if(R.id.mark_strangerDetail_ly ==v.getId()){

			// 标记
			if(TextUtils.equals(markText.getText(),"标记")){
				ClickStatistics.onEvent(this, "strangerDetail_bar_addmark");
				addMark();
			}else if(TextUtils.equals(markText.getText(),"取消标记")){
				// Reached when the label reads "取消标记"; a label other than these two does nothing.
				cancelMark();
			}

		}else if(R.id.iab_back_area == v.getId()){

			finish();
		}else if(R.id.iab_ib_more == v.getId()){

			ClickStatistics.onEvent(this, "strangerDetail_more_create");
			showMoreMenu(v);
		}else if(R.id.share_contactDetail_ly == v.getId()){

			ClickStatistics.onEvent(this, "contactDetail_bar_share");
			shareContact();
		}else if(R.id.sendMsg_contactDetail_ly == v.getId()){

			// The QR action needs strangerContact, which exists only when initViews found a named
			// LogoCache entry; the layout is visible only in that case too.
			if (strangerContact!=null) {
				QrCodeDialog dialog = new QrCodeDialog(self, strangerContact, null);
				dialog.show();
			}
			return;


		} else if(R.id.intercept_strangerDetail_ly ==v.getId()){
			// Intercepting requires phone permissions; without them, only a tip is shown.
			if(PermissionUtils.hasPermissions(this,PermissionUtils.callPermissions)){
				interceptCall();
			}else{
				PermissionUtils.showPermissionTip("电话","拦截");
			}

		}
	}

	/**
	 * The blacklist DB check decides the direction of the toggle. Adding goes through a confirm
	 * dialog. BlackListManager state is brought to 1 when adding and away from 1 when removing, so
	 * both stores stay in step.
	 */
	private void interceptCall() {

		//先判断是否已在黑名单
		if(BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number,0)>0){

			// Already blocked: this branch unblocks at once without asking, then refreshes the
			// blacklist icon.
			setInterceptText("拦截");
			removeFromBlacklist();
			refreshView(false);

		}else{
			// The dialog cannot be dismissed by back or an outside touch, so the user must pick
			// one of the two buttons.
			HintsDialog hintsDialog=new HintsDialog(self,HintsDialog.STYLE_DEFAULT,"温馨提示","拦截后，该号码将被加入黑名单，来电都会被屏蔽，请确认是否拦截？");
			hintsDialog.setCanceledOnTouchOutside(false);
			hintsDialog.setCancelable(false);
			hintsDialog.setpositive("确认拦截");
			hintsDialog.setnegativeName("暂不拦截");

			hintsDialog.setButton(new BaseDialog.ButtonListener(){

				@Override
				public void OnPositiveButtonClickListener(String contexet) {
					// Ignores a second confirm within 1000 ms so the number is not added twice.
					if (AppUtils.isFastClick(1000L)) {
						return;
					}
					ClickStatistics.onEvent(StrangeCallsDetailActivity.this, "strangerDetail_bar_intercept_addblacklist");
					//黑名单
					addToBlackList();
					//取消拦截
					setInterceptText("取消拦截");

					// Only toggles when the state is not already 1, because toggle flips the state
					// and an unconditional call could un-block the number.
					if(1!=BlackListManager.getInstance(StrangeCallsDetailActivity.this).getState(StrangeCallsDetailActivity.this.number)){
						BlackListManager.getInstance(StrangeCallsDetailActivity.this).toggle(StrangeCallsDetailActivity.this.number);
					}

					refreshView(false);
				}

			});
			hintsDialog.show();
		}
	}
	//分享联系人
	private void shareContact() {

		// Shares the text built from strangerContact with the app's share suffix appended; the
		// share layout is visible only when strangerContact was built.
		AppUtils.shareText(self, ContactUtils.buildContactText(strangerContact, "\n").toString()+ getString(R.string.contact_share_txt));
	}

	private void setInterceptText(String text){
		((TextView)findViewById(R.id.intercept_name_tv)).setText(text);
	}

	private void callNumber() {
		// Dialling, SMS and the copy menu are refused for empty, "-1" and "-2" numbers. "-3" is
		// not excluded.
		if (!TextUtils.isEmpty(number)&& !number.equals("-2") && !number.equals("-1")) {
			// The dialled string goes through getCallNumber, so a call on a sub-card carries the
			// "12583" prefix.
			AppUtils.dial(this, getCallNumber(number));
		} else {
			BaseToast.makeText(this, getNumberHint(number)+"，无法操作", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void sendSms() {
		if (!TextUtils.isEmpty(number)&& !number.equals("-2") && !number.equals("-1")) {
			// The SMS goes to the bare number, without the sub-card prefix that callNumber adds.
			CommonTools.sendSms(self, number);
		} else {
			BaseToast.makeText(this,getNumberHint(number)+",无法操作", Toast.LENGTH_SHORT)
					.show();
		}
	}
	private void addToBlackList() {
		List<String> list = new ArrayList<String>();
		list.add(number);
		// A return of 0 is treated as the number already being listed; the empty name and the 0
		// are passed as they are.
		if (BlackWhiteListDBManager.batchSaveBlackWhiteList(list, "",0) == 0){
			BaseToast.makeText(this,getString(R.string.setting_number_existed), Toast.LENGTH_SHORT).show();
		}else{
			BaseToast.makeText(this, getString(R.string.setting_add_black_succeed), Toast.LENGTH_SHORT).show();
		}
	}

	private void removeFromBlacklist() {
		List<String> list = new ArrayList<String>();
		list.add(number);


		// A return of 0 is reported as a failure, but the BlackListManager step below still runs.
		if (BlackWhiteListDBManager.batchcancleBlackWhiteList(list,0)==0) {
			BaseToast.makeText(this, "取消黑名单失败", Toast.LENGTH_SHORT).show();
		}else{
			BaseToast.makeText(this, getString(R.string.cancel_black_name_tips),
					Toast.LENGTH_SHORT).show();
		}

		try
		{

			// Toggles only when the state is 1, mirroring the add path; failures here are
			// swallowed after the DB removal has already been reported.
			if(1 == BlackListManager.getInstance(this).getState(number)){
				BlackListManager.getInstance(this).toggle(number);
			}
		}catch (Exception e)
		{
		}

	}

	private void showMoreMenu(View anchor) {
		// 企业模式下，更多菜单用于打开企业详情界面
		if (enterpriseMode) {
			if (moreItems == null) {
				moreItems = new ArrayList<String>();
			}
			moreItems.clear();
			moreItems.add("企业联系人详情");

			popAdapter = new IcloudActionBarPopAdapter(this, moreItems);
			popNavi = new IcloudActionBarPopNavi(this, popAdapter);
			popNavi.setOnPopNaviItemClickListener(this);
			popNavi.showAsDropDown(anchor, AppUtils.dip2px(this, 5), 0);
		} else {

			// The standard items come from R.array.iab_strange_detail_more; OnPopNaviClick relies
			// on their positions.
			ClickStatistics.onEvent(self, "callDetails_right_action_addContacts_icon");
			if (moreItems == null) {
				moreItems = new ArrayList<String>();
			}
			moreItems.clear();

			moreItems.addAll(Arrays.asList(getResources().getStringArray(R.array.iab_strange_detail_more)));

			// The switch entry appears only when sub-phone labels exist, and its text names the
			// card the user would move to.
			if(OneCardUtils.isOneCardDisplayed(self)&& OneCardUtils.getOrderedSubPhoneLabels().length>0){
				if(cardMode != CardMode.MAIN_CARD.getMode()){
					moreItems.add("切换主号");
				}else{
					moreItems.add("切换副号");

				}
			}

			popAdapter = new IcloudActionBarPopAdapter(this, moreItems);
			popNavi = new IcloudActionBarPopNavi(this, popAdapter);
			popNavi.setOnPopNaviItemClickListener(this);
			popNavi.showAsDropDown(anchor, AppUtils.dip2px(this, 5), 0);
		}

	}

	private void showMarkDialog() {
		// MarkNumberDialog receives the bare number.
		MarkNumberDialog dialog = new MarkNumberDialog(self, number);
		dialog.show();
	}

	private void copyToClipboard(final String txt) {
		// Empty text is ignored and no toast is shown.
		if (TextUtils.isEmpty(txt))
			return;
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Uses the older android.text.ClipboardManager, whose setText replaces the clipboard
		// contents.
		cmb.setText(txt);
		BaseToast.makeText(this, "已复制文本", Toast.LENGTH_SHORT).show();
	}

	protected void showCopyMenu(OnItemClickListener listener) {

		// Item order matters: onLongClick treats position 0 as copy and position 1 as IP dial.
		String[] defaultItems = new String[] { "复制文本", "IP拨号" };
		ContextAdapter adapter = new ContextAdapter(this, defaultItems);
		ContextMenuDialog dlg = (ContextMenuDialog) createContextMenu(adapter,
				listener);
		dlg.show();
	}

	private Dialog createContextMenu(ContextAdapter adapter, OnItemClickListener listener) {
		// Only the bare number is passed; the second slot is null.
		String[] numbers  = new String[] { this.number, null };
		ContextMenuDialog dlg = new ContextMenuDialog(this, adapter, listener,	numbers);
		return dlg;
	}

	/**
	 * Accuracy changes play no part in shake detection.
	 */
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	public boolean onLongClick(View v) {
		if (R.id.call_stranger_detail_phone_layout == v.getId()) {
			// Same refusal rule as callNumber: an empty number, "-1" or "-2" gets a toast instead
			// of the menu.
			if (!TextUtils.isEmpty(number)&& !number.equals("-2") && !number.equals("-1")) {
				showCopyMenu(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						switch (position) {
							case 0:
								copyToClipboard(formattedNumber);
								break;
							case 1:
								// The IP-dial dialog receives formattedNumber without any sub-card
								// prefix.
								VoipPrefixDialog d = new VoipPrefixDialog(StrangeCallsDetailActivity.this,
										new VoipListAdapter(StrangeCallsDetailActivity.this), formattedNumber);
								d.show();
								break;
						}
					}
				});
			} else {
				BaseToast.makeText(this,getNumberHint(number)+"，无法操作", Toast.LENGTH_SHORT)
						.show();
			}

		}
		// Returns false, so the long press is not marked as consumed.
		return false;
	}

	@Override
	public void OnPopNaviClick(int position) {
		if (enterpriseMode) {
			if (moreItems.get(position).equals("企业联系人详情")) {
				if (AccountUtils.isLoggedIn(self)) {
					if (!EnterpriseUtils.isNetworkAvailable(this)) {
						BaseToast.makeText(self, "网络连接不可用，请检查网络",
									Toast.LENGTH_SHORT).show();
					} else {
						openEnterpriseDetail();
					}
				} else {
					BaseToast.makeText(self, "请先登录企业通讯录",Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Positions 0 and 1 close this screen after starting the next one, so going back from
			// there skips it.
			switch (position) {

				case 0: // 新建联系人
					// Positions follow R.array.iab_strange_detail_more. The card-switch entry is
					// appended after it as index 2 only when sub-phones are enabled.
					ClickStatistics.onEvent(this, "strangerDetail_more_create");
					Intent newIntent = EditContactActivity.createIntent(this);
					newIntent.setAction(Intent.ACTION_INSERT);
					newIntent.putExtra("phone", number);
					newIntent.putExtra("CURRENT_MOOD", cardMode);
					startActivity(newIntent);
					finish();
					break;
				case 1: // 添加进本地通讯录
					ClickStatistics.onEvent(this, "strangerDetail_more_addToLocalContacts");
					Intent intent = AddToContactActivity.createIntent(this, number);
					// The "select" extra is set to 1 and passed on as is.
					intent.putExtra("select",1);
					this.startActivity(intent);
					this.finish();
					break;
				case 2: // 切换卡
					// With exactly one sub-phone, the switch goes straight to its order value.
					// With several, the user picks from a list whose positions are assumed to line
					// up with subPhones.
					if (subPhones != null && subPhones.size() > 0) {
						if (cardMode != CardMode.MAIN_CARD.getMode()) {
							// On a sub-card, the entry reads "切换主号" and returns straight to the
							// main card.
							switchCard(CardMode.MAIN_CARD.getMode(), true);
						} else {
							if (subPhones != null && subPhones.size() == 1) {
								String order = subPhones.get(0)
										.getOrder();
								if (!TextUtils.isEmpty(order)) {
									// order must hold digits; Integer.valueOf throws otherwise,
									// and nothing here catches it.
									switchCard(Integer.valueOf(order), true);
								}
							} else {
								showSubPhoneList(OneCardUtils.getOrderedSubPhoneLabels(), "选择副号");
							}

						}
					}
					break;
				default:
					break;
			}
		}
	}

	private void openEnterpriseDetail() {
		EnterpriseContact eci = new EnterpriseContact();
		if (EnterpriseContactUtils.enterpriseCache != null) {
			eci = EnterpriseContactUtils.enterpriseCache.get(number);
		}
		Intent intent = new Intent()
				.setClass(this, EnterpriseContactDetailActivity.class);
		EnterpriseContact ec = new EnterpriseContact();
		// em is freshly built and never filled, so the name set from it is overwritten right after
		// by eci.name.
		ContactEntry em = new ContactEntry();
		ec.setContactId(eci.getContactId());
		if (ec.getContactId() > 0) {
			ec.setName(em.getName());
		}
		ec.setName(eci.name);
		ec.data = eci.data;
		if (eci.getType.equals("A")) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", 3);
		}
		intent.putExtra("enterprise_contact_details", ec);
		intent.putExtra("from", "calllog_fragment");
		startActivity(intent);
	}

	/**
	 * Can be called from background threads because the toast is posted to the UI thread; empty
	 * messages are dropped.
	 */
	private void showToast(final String msg) {
		if (!TextUtils.isEmpty(msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					BaseToast.makeText(self, msg, 1000).show();
				}
			});
		}
	}

	/**
	 * Returns "" for "-3" and for ordinary numbers, so the calling toast then reads only "，无法操作".
	 */
	private String getNumberHint(String number) {
		if (TextUtils.isEmpty(number)) {
			return "空号码";
		} else if (number.equals("-1")) {
			return "未知号码";
		} else if (number.equals("-2")) {
			return "私人号码";
		}else {
			return "";
		}
	}
	private void showShakeAnimation() {
		// The activity is passed in through a WeakReference, so SensorEventView holds no strong
		// reference to it.
		WeakReference<StrangeCallsDetailActivity> reference=new WeakReference<StrangeCallsDetailActivity>(StrangeCallsDetailActivity.this);

		SensorEventView sensorEventView=new SensorEventView(reference);
		 final ImageView shotView=sensorEventView.getShotImageView();

		View decorView = getWindow().getDecorView();
		FrameLayout rootView = (FrameLayout) decorView.findViewById(android.R.id.content);
		// The shot view is added on top of the content frame for the animation and removed again
		// in onAnimationEnd.
		rootView.addView(shotView);

		Animation roateAnim=sensorEventView.roateAnim();
		shotView.setAnimation(roateAnim);
		roateAnim.start();
		roateAnim.setAnimationListener(new Animation.AnimationListener() {


			@Override
			public void onAnimationStart(Animation animation) {
				// soundPool is null when initSound skipped sub-card setup, and the shake is then
				// silent.
				if(soundPool!=null)
					soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1f);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//移除ShakeView
				View decorView = getWindow().getDecorView();
				FrameLayout rootView = (FrameLayout) decorView.findViewById(android.R.id.content);
				rootView.removeView(shotView);
				int RANDOM_TYPE = CardMode.MAIN_CARD.getMode();
				try {

					// Advances to the next card in CardNameUtils order; if the index lookup
					// throws, it falls back to the main card.
					RANDOM_TYPE = OneCardUtils.getOrderAt(OneCardUtils.indexOfOrder(
							StrangeCallsDetailActivity.cardMode) + 1);
				} catch (Exception e) {

					e.printStackTrace();
				}
				// The card switch runs only after the animation ends, and it shows a toast.
				switchCard(RANDOM_TYPE, true);
			}


			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});



	}

	/**
	 * Re-dials with the sub-number form "12583" + mode + number unless the target is the main
	 * card, so the call-log query matches how sub-number calls are stored; cardMode is static, so
	 * the chosen card carries over to the next instance of this screen.
	 */
	private void switchCard(int RANDOM_TYPE, boolean showToast) {
		String tempNumber=RANDOM_TYPE==CardMode.MAIN_CARD.getMode()?
				number:"12583"+RANDOM_TYPE+number;
		// cardMode is updated before dialNumber and refreshView, so later dials through
		// getCallNumber use the new card.
		cardMode = RANDOM_TYPE;
		dialNumber(flag, tempNumber);
		refreshView(false);
		if (showToast) {
			if (RANDOM_TYPE != CardMode.MAIN_CARD.getMode()) {

				BaseToast.makeText(this,
						"已切换到" + OneCardUtils.getOrderLabel(RANDOM_TYPE + ""),
						0).show();

				deputyNumberText.setText("正在使用" + OneCardUtils.getOrderLabel(RANDOM_TYPE + ""));
				deputyNumberText.setVisibility(View.VISIBLE);
			} else {
				BaseToast.makeText(this, "已切换到主号", 0).show();

				deputyNumberText.setVisibility(View.GONE);
			}
		} else {
			// When no toast is wanted (the onResume path), the "正在使用" label is shown only if the
			// incoming raw number itself carried a sub-card prefix; it is never hidden here, so a
			// label set earlier stays visible.
			if (OneCardUtils.getOrderFromNumber(rawNumber)!=0) {
				deputyNumberText.setText("正在使用"+ OneCardUtils.getOrderLabel(RANDOM_TYPE + ""));
				deputyNumberText.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Drops the first six characters: "12583" plus a one-digit card mode, e.g. "125831" +
	 * "13800000000" gives "13800000000". The length check of at least 7 keeps substring(6) from
	 * running past the end.
	 */
	private String stripPrefix(String number){
		try{
			// Uses contains rather than startsWith; the only caller in this class has already
			// checked startsWith("12583").
			if(number != null && number.contains("12583") && number.length()>=7)
				return   number.substring(6,number.length());
		}catch(Exception e){
			e.printStackTrace();
		}

		// Null, short or failing input comes back unchanged.
		return number;
	}
	/**
	 * 显示是否要切换副卡列表
	 */
	private void showSubPhoneList(String[] array, String title) {
		ContextAdapter adapter = new ContextAdapter(self, array, true);
		adapter.setNoIcon(true);
		// Tapping outside closes the list without switching cards.
		ListDialog listDialog = new ListDialog(self, adapter,
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The position indexes subPhones directly, so the names array shown must
						// be in the same order as subPhones.
						SubPhone subphone = subPhones.get(position);
						if (subphone != null) {
							int index = Integer.valueOf(subphone.getOrder());
							switchCard(index, true);
						}

					}
				}, title);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.show();
	}
	public void unregisterSensor() {
		// Called from onPause and onDestroy; if the manager was never fetched, there is nothing to
		// remove.
		if(sensorManager!=null)
			sensorManager.unregisterListener(this);
	}

	public void registerSensor() {

		if(sensorManager==null)
			sensorManager = (SensorManager) this
					.getSystemService(SENSOR_SERVICE);
		// 注册加速度传感器
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				sensorDelay);
		// Clears earlier shake history so readings from before a pause do not count toward the
		// next shake.
		shakeDetector.reset();

	}

	@Override
	public void onReload(int position) {
		// Reloads with the bare number, ignoring position and any sub-card prefix that switchCard
		// would add.
		dialNumber(flag, number);
	}

	/**
	 * Rebuilds the adapter on every load. An empty result leaves the previous adapter's data in
	 * place but hides the list and shows the empty view. The list is made visible only when the
	 * call-log tab is active.
	 */
	@Override
	public void onCallLogsLoaded(int flag, List<?> sort) {
		List<?> list = new ArrayList<CallRecord>();

		if(sort.size() > 0){
			list = new ArrayList<CallRecord>();
			// A fresh adapter replaces the old one, which drops any earlier records from the list.
			callLogAdapter = new CallLogAdapter(this);
			callLogAdapter.setShowIndication(false);
			callLogList.setAdapter(callLogAdapter);
			callLogAdapter.setData(sort);
			list = sort;
		}
		if (list.size() > 0) {
			// fragmentLayout is shown in both branches; only the list and the empty view differ.
			fragmentLayout.setVisibility(View.VISIBLE);
			noCallsView.setVisibility(View.GONE);
			if (callLogShown) {
				callLogList.setVisibility(View.VISIBLE);
			}
		} else {
			fragmentLayout.setVisibility(View.VISIBLE);
			callLogList.setVisibility(View.GONE);
			noCallsView.setVisibility(View.VISIBLE);
		}
	}

	//添加标记
	private void addMark() {
		showMarkDialog();
	}

	//取消标记
	private void cancelMark() {


		// Runs off the UI thread. Only the failure toast is marshalled back, through showToast.
		Main.executor.execute(new Runnable() {

			@Override

			public void run() {

				try
				{
					// Toggles BlackListManager without checking its state first; any exception
					// shows "取消标记失败" through showToast.
					BlackListManager.getInstance(StrangeCallsDetailActivity.this.self).toggle(StrangeCallsDetailActivity.this.number);
				}catch (Exception e){
					showToast("取消标记失败");
				}

			}

		});

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// OneCardUtils.isOutsideClickInterval(lastShakeTime) limits how often shakes are acted on. The card
		// switch happens only when sub-phones exist, and it runs at the end of the shake
		// animation.
		if (AppUtils.isShaking(event,	shakeDetector) && OneCardUtils.isOutsideClickInterval(lastShakeTime)) {
			lastShakeTime=System.currentTimeMillis();
			// A shake with no sub-phones still updates lastShakeTime but shows nothing.
			if(subPhones!=null && subPhones.size()>0 && OneCardUtils.getOrderedSubPhoneLabels().length>0){
				showShakeAnimation();
			}
		}
	}

	// 副号拨打时加上12583前缀
	private String getCallNumber(String number) {
		// Example: with cardMode 2, when 2 is not the main-card mode, "13800000000" becomes
		// "12583" + "2" + "13800000000"; on the main card the number is returned unchanged.
		return cardMode != CardMode.MAIN_CARD.getMode() ? "12583" + cardMode + number : number;
	}

	private void dismissPopNavi() {
		// The isShowing check skips popups that are already closed.
		if (popNavi != null && popNavi.isShowing()) {
			popNavi.dismiss();
		}
	}

	/**
	 * A black-listed number shows the icon. A number that is neither black- nor white-listed hides
	 * it. A white-listed, non-black number leaves the icon as it was.
	 */
	private void updateBlacklistIcon() {


		// Both lookups are compared with 0, so any nonzero result counts as listed.
		boolean isBlack = BlackWhiteListDBManager.checkBlackByNumber(this.number)!=0? true:false;
		boolean isWhite = BlackWhiteListDBManager.checkWhiteByNumber(this.number)!=0?true:false;

		if(isBlack){
			blacklistIcon.setVisibility(View.VISIBLE);
		}else if(!isWhite) {
			blacklistIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the function bar and phone rows and hides both the call list and the empty view.
	 */
	private void showContactTab() {
		callLogShown = false;

		if(functionBar != null){
			functionBar.setVisibility(View.VISIBLE);
		}
		if(phoneLayout != null){
			phoneLayout.setVisibility(View.VISIBLE);
		}
		if(phoneLayoutLine != null){
			phoneLayoutLine.setVisibility(View.VISIBLE);
		}
		if(callLogList != null){
			callLogList.setVisibility(View.GONE);
		}
		// noCallsView and phoneLine have no null check, so initViews must have run first.
		noCallsView.setVisibility(View.GONE);
		phoneLine.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the list only if the adapter has rows, otherwise the empty view; onCallLogsLoaded
	 * makes the same choice when a load finishes later.
	 */
	private void showCallLogTab() {
		callLogShown = true;


		if(functionBar != null){
			functionBar.setVisibility(View.GONE);
		}
		if(phoneLayout != null){
			phoneLayout.setVisibility(View.GONE);
		}
		if(phoneLayoutLine != null){
			phoneLayoutLine.setVisibility(View.GONE);
		}

		phoneLine.setVisibility(View.GONE);


		if(callLogList != null){
			if(callLogList.getCount() > 0){
				callLogList.setVisibility(View.VISIBLE);
			}else{
				noCallsView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each tab label gets its own instance carrying its position; a click recolours both labels,
	 * switches the visible views and slides the cursor.
	 */
	public class TabClickListener implements View.OnClickListener {

		private int position = 0;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			TranslateAnimation localObject=null;

			// Distance between the two tab centres: offset on both sides of the cursor plus its
			// width, e.g. 150 * 2 + 240 = 540 px, which is half the screen.
			int i1 = cursorOffset * 2+cursorWidth;

			switch (this.position) {
				case 0:
					ClickStatistics.onEvent(self, "strangerDetail_contact_tab");
					tabIndex = 0;
					// The slide always starts from the call-log position and ends at 0, even when
					// the contact tab was already selected.
					localObject = new TranslateAnimation(i1, 0F, 0, 0F);
					contactTab.setTextColor(getResources().getColor(R.color.main_color ));
					callLogTab.setTextColor(getResources().getColor(R.color.donot_disturbe_text ));

					showContactTab();
					break;
				case 1:
					ClickStatistics.onEvent(self, "strangerDetail_calllog_tab");
					tabIndex = 1;
					localObject = new TranslateAnimation(0F, i1, 0, 0F);
					contactTab.setTextColor(getResources().getColor(R.color.donot_disturbe_text ));
					callLogTab.setTextColor(getResources().getColor(R.color.main_color ));

					showCallLogTab();
					break;
			}

			if (localObject == null)
				return;

			// Fill-after keeps the cursor drawn at the end point; a TranslateAnimation does not
			// move the view's layout, so without it the cursor would jump back.
			localObject.setFillAfter(true);
			localObject.setDuration(300);

			cursorImage.startAnimation(localObject);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,	long id) {
		// The bounds check guards against a click arriving after the adapter data has shrunk or
		// been cleared by a delete.
		if (null != callLogAdapter && null!=callLogAdapter.getData() && position< callLogAdapter.getData().size()) {
			// getCallerId serves as the provider row id; confirmDelete deletes a single row when
			// that id is positive.
			confirmDelete(position, ((CallRecord) callLogAdapter.getData().get(position)).getCallerId(),"删除通话记录", "删除选中的通话记录吗？");
		}
	}

	//删除通话记录
	private void confirmDelete(final int position,final int id,final String title,String msg) {
		// A positive id deletes that one row; otherwise every record in the adapter is deleted in
		// one provider call.
		final HintsDialog hintsDialog=new HintsDialog(this,title,msg);
		hintsDialog.setpositive("删除");
		hintsDialog.setnegativeName("取消");
		hintsDialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String contexet) {

				if(!PermissionUtils.hasPermissions(StrangeCallsDetailActivity.this,PermissionUtils.callPermissions)){
					PermissionUtils.showPermissionTip("电话","删除通话记录");
					return;
				}

				try
				{
					//单独删除的情况
					if (id > 0) {

						// Deletes through the system call-log provider, so the result count
						// reflects the system's own permission checks.
						Uri uri = Uri.parse("content://call_log/calls");
						// The id is bound as a selection argument rather than written into the
						// where clause.
						int count = getContentResolver().delete(uri, "_id=?",new String[] { String.valueOf(id)});
						//系统的没有权限
						if(count == 0){
							// A count of 0 is reported as a permission failure and leaves the list
							// untouched.
							String title = StrangeCallsDetailActivity.this.self.getResources().getString(R.string.permission_call_del_fail_title);
							String content = StrangeCallsDetailActivity.this.self.getResources().getString(R.string.permission_call_del_fail_content);
							HintDialogHelper.showHintDialog(StrangeCallsDetailActivity.this,title,content,9);
							return;
						}

						// The row is removed by position only after the provider confirms the
						// delete, so the list and the provider stay in step.
						callLogAdapter.getData().remove(position);
						callLogAdapter.notifyDataSetChanged();

						if (!(callLogAdapter.getCount()==0)) {
							if (noCallsView.getVisibility() == View.VISIBLE) {
								noCallsView.setVisibility(View.GONE);
							}
						} else {
							noCallsView.setVisibility(View.VISIBLE);
						}
					} else if (callLogAdapter.getData() != null && !callLogAdapter.getData().isEmpty()) {
						//批量删除
						StringBuffer builder = new StringBuffer();
						// Example: ids 12 and 15 build "12,15,"; the trailing comma is cut, giving
						// "_id in (12,15)".
						for (int i = 0; i < callLogAdapter.getData().size(); i++){
							builder.append(((CallRecord) callLogAdapter.getData().get(i)).getCallerId() + ",");
						}
						StringBuffer where=new StringBuffer();
						where.append("_id in ("	+ builder.toString().substring(0, builder.length() - 1) + ")");
						Uri uri = Uri.parse("content://call_log/calls");
						int count = getContentResolver().delete(uri,where.toString(),null);

						if (count == 0){
							String title = StrangeCallsDetailActivity.this.self.getResources().getString(R.string.permission_call_del_fail_title);
							String content = StrangeCallsDetailActivity.this.self.getResources().getString(R.string.permission_call_del_fail_content);
							HintDialogHelper.showHintDialog(StrangeCallsDetailActivity.this,title,content,9);
							return;
						}
						// After a batch delete, the adapter's data is cleared and the empty view
						// is shown.
						callLogAdapter.setData(null);
						noCallsView.setVisibility(View.VISIBLE);
					}

					//设置titleBar
					initTitleBar();
				} catch (Exception e) {

				}
			}
		});
		hintsDialog.setNegtiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String contexet) {

			}
		});
		hintsDialog.show();
	}

	/**
	 * EventBus delivers posted String events here on the main thread; only "MistakeInterceptPass"
	 * has an effect, resetting the intercept label to "拦截".
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
	public void updateViews(String type){
		LogUtils2.d(this.getClass().getSimpleName(),"updateViews type: " + type);
		if(!TextUtils.isEmpty(type) && "MistakeInterceptPass".equals(type)){
			//黑名单
			try
			{
				setInterceptText("拦截");
			}catch (Exception e){

			}
		}
	}
	private void updateHeader(boolean updateContact){

	}
	private void updateMenu(){

	}
}
