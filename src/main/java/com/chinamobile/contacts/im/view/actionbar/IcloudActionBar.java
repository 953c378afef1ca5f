/*
 * A custom title bar, built as a RelativeLayout, inflates a fixed shell layout and swaps a
 * mode-specific content layout into its inner container. Callers first choose a layout with
 * setNavigationMode, which re-resolves every cached child view; the setters and getters then
 * configure whichever of those views the current layout contains, and many of them return quietly
 * when a view is absent. Most button setters follow one rule: a non-negative resource id together
 * with a non-null listener shows and wires the view, and anything else hides it. Several setters
 * store their listener in one shared field, which getActionBarMoreListener returns.
 */
package com.chinamobile.contacts.im.view.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.MarqueeTextView;
import com.chinamobile.contacts.im.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * @Description: ActionBar类
 */
@NBSInstrumented
public class IcloudActionBar extends RelativeLayout implements View.OnClickListener{

	// 列表导航--绑定到ActionBar的列表
	public static final int NAVIGATION_MODE_LIST = 0;
	// 显示Logo
	public static final int DISPLAY_USE_LOGO = 1;
	// 显示标题和按钮
	public static final int DISPLAY_AS_UP_TITLE_BTN = 2;
	// 显示标题和按钮--自定义标题
	public static final int DISPLAY_AS_UP_TITLE_IV = 3;
	// 通话页标题
	public static final int DISPLAY_CALL_AS_UP_TITLE_IV = 51;
	// 可滚动标题
	public static final int DISPLAY_AS_UP_SCROLL_TITLE_IV = 52;
	// 列表导航-可折叠扩展列表
	public static final int NAVIGATION_MODE_EXP_LIST = 4;
	// 自定义内容View
	public static final int DISPLAY_SHOW_CUSTOM = 16;

	// 列表导航--下拉Text
	public static final int ID_NAVIGATION_LIST_DROP_DOWN = 1000;
	// 列表导航--ImageButton--Action按钮
	public static final int ID_NAVIGATION_LIST_IMG_BTN_ACTION = 1001;
	// 列表导航--ImageButton--更多按钮
	public static final int ID_NAVIGATION_LIST_IMG_BTN_MORE = 1002;
	// 显示标题和按钮--ImageView后退按钮
	public static final int ID_DISPLAY_AS_UP_BACK = 1003;
	// 显示标题和按钮--Button
	public static final int ID_DISPLAY_AS_UP_BTN_ACTION = 1004;
	// 显示标题和按钮--ImageButton
	public static final int ID_DISPLAY_AS_UP_BTN_MORE = 1005;

	/**
	 * Context captured at construction and used for inflating, reading resources and reading
	 * preferences.
	 */
	private Context context;
	/**
	 * Filled in init from ApplicationUtils2 and not read anywhere in this class.
	 */
	private int statusBarHeight =0;
	private LayoutInflater inflater;
	/**
	 * The mode layout currently placed in parentView, or a view supplied through setCustomView.
	 */
	private View contentView;
	private ViewGroup titleBackLayout;
	/**
	 * Inner container (R.id.iab_view) inside the shell layout; every mode or custom view is
	 * swapped in and out here.
	 */
	private ViewGroup parentView;
	private TextView titleNote;
	private TextView titleNote2;
	private TextView titleNote3;
	private ImageView carnumberup;
	private ImageView carnumberup2;
	private ImageView carnumberup3;
	private TextView titleSubNote;
	private MarqueeTextView marqueeSubTitle;
	private Button titleBtn;
	/**
	 * Shared by setListNavigationMoreBtn, setDisplayAsUpTitleIBMore and setTitleActionbtn, so it
	 * holds whichever listener was passed most recently among them.
	 */
	private View.OnClickListener mMoreListener;
	private ImageView mMultiCallBtn;
	private ImageButton titleIvMore;
	private ImageButton titleIvAction;
	private CheckBox titleIvActionEx;
	private ImageView titleBack;
	private ViewGroup extensionArea;
	private ViewGroup actionArea;
	/**
	 * Public fields; callers may read these directly, and they change each time refreshChildViews
	 * runs.
	 */
	public TextView tvCancel;
	public TextView tvFinish;
	private TextView tvSelectAll;
	/**
	 * Set only by setVisibility(int, boolean) and not read inside this class.
	 */
	private int mVisible;
	private Button iab_doubleclick;
	/**
	 * Adapter given to setListNavigationCallbacks; only item 0 is read.
	 */
	private BaseAdapter dropAdapter;
	private TextView navDropDown;
	private ImageButton navBtn1;
	private ImageButton navBtn2;
	private CircleImageView titleAvatar;
	private ViewGroup tvArea;
	private ImageView gifView;
	private RelativeLayout titleActionLayout;
	private ImageView titleNewsNotice;
	private TextView mTitle2;

	/**
	 * 创建导航按钮布局ActionBar对象.
	 */
	public IcloudActionBar(Context context) {
		// Only a Context constructor exists, so this bar is created in code and not from XML
		// attributes.
		super(context);
		this.context = context;
		// init must run before any mode is set, because setNavigationMode relies on inflater and
		// parentView.
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void init() {
		statusBarHeight = ApplicationUtils2.getStatusBarHeight(context);
		inflater = LayoutInflater.from(context);
		// Inflates the shell with this as parent and attaches it, so the shell becomes this
		// layout's child.
		inflater.inflate(R.layout.iab_custom_view, this);
		// Later content is placed in this container and not in this layout directly.
		parentView = (ViewGroup) findViewById(R.id.iab_view);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every direct child gets the same rectangle; mesureTop currently passes the top edge
		// through unchanged, so each child spans the whole l, t, r, b box given to this layout.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(l, mesureTop(t) ,r, b);
		}
	}

	/**
	 * 设置ActionBar 显示模式。
	 * @param showNavigationMode---显示模式
	 */
	public void setNavigationMode(int showNavigationMode) {
		// Clears the previous mode first so that at most one mode layout sits in the container.
		parentView.removeAllViews();
		// DISPLAY_USE_LOGO (1) has no case; it and any other unmatched value leave contentView
		// holding whatever view it held before, and that view is added again.
		switch (showNavigationMode) {
		case NAVIGATION_MODE_LIST:
			// Inflating with a null parent means the root's own layout parameters are not applied
			// here; addView below then gives it default parameters.
			contentView = inflater.inflate(R.layout.iab_custom_nav_btn_view,null);
			break;
		case NAVIGATION_MODE_EXP_LIST:
			contentView = inflater.inflate(R.layout.iab_custom_nav_exp_list_view,null);
			break;
		case DISPLAY_AS_UP_TITLE_BTN:
			contentView = inflater.inflate(R.layout.iab_custom_title_btn_view,null);
			break;
		case DISPLAY_AS_UP_TITLE_IV:
			contentView = inflater.inflate(R.layout.iab_custom_title_iv_view,null);
			break;
		
		case DISPLAY_CALL_AS_UP_TITLE_IV:
			contentView = inflater.inflate(R.layout.iab_call_title_iv_view,null);
			break;
			
		case DISPLAY_AS_UP_SCROLL_TITLE_IV:
			contentView = inflater.inflate(R.layout.iab_custom_scroll_title_iv_view,null);
			break;
			
		case DISPLAY_SHOW_CUSTOM:
			contentView = inflater.inflate(R.layout.iab_custom_numbercard_iv_view,null);
			break;
		}
		// Order matters: the new layout must be attached before refreshChildViews, because
		// findViewById only searches views already in this hierarchy.
		parentView.addView(contentView);
		// Re-resolves the cached fields so none of them still points into the layout just removed.
		refreshChildViews();
		// Shows the bar each time a mode is chosen, even if it was hidden earlier.
		setVisibility(View.VISIBLE);
	}

	/**
	 * 根据不同的显示模式 刷新
	 */
	private void refreshChildViews() {

		// findViewById returns null for any id the current mode layout lacks, so after this method
		// a field is non-null only if the current layout defines that view. For example, in
		// DISPLAY_AS_UP_TITLE_BTN mode navDropDown is null unless that layout happens to contain
		// iab_drop_down.
		extensionArea = (ViewGroup) findViewById(R.id.iab_ex_area);
		actionArea = (ViewGroup) findViewById(R.id.iab_action_area);
		tvArea = (ViewGroup) findViewById(R.id.iab_tv_area);

		navDropDown = (TextView) findViewById(R.id.iab_drop_down);
		navBtn1 = (ImageButton) findViewById(R.id.iab_btn1);
		navBtn2 = (ImageButton) findViewById(R.id.iab_btn2);

		titleBackLayout = (ViewGroup) findViewById(R.id.iab_back_layout);
		titleBack = (ImageView) findViewById(R.id.iab_back_area);
		titleAvatar = (CircleImageView) findViewById(R.id.iab_avatar);
		titleNote = (TextView) findViewById(R.id.iab_title);
		titleNote2 = (TextView)findViewById(R.id.iab_title_two);
		titleNote3 = (TextView)findViewById(R.id.iab_title_three);
		carnumberup = (ImageView)findViewById(R.id.carnumber_up);
		carnumberup2 = (ImageView)findViewById(R.id.carnumber_up2);
		carnumberup3 = (ImageView)findViewById(R.id.carnumber_up3);
		titleSubNote = (TextView) findViewById(R.id.iab_sub_title);
		
		titleBtn = (Button) findViewById(R.id.iab_btn);

		titleIvAction = (ImageButton) findViewById(R.id.iab_ib_action);
		titleIvActionEx = (CheckBox) findViewById(R.id.iab_ib_action_ex);
		titleIvMore = (ImageButton) findViewById(R.id.iab_ib_more);

		tvCancel = (TextView) findViewById(R.id.iab_tv_cancel);
		tvFinish = (TextView) findViewById(R.id.iab_tv_finish);
		tvSelectAll = (TextView) findViewById(R.id.iab_tv_select_all);

		iab_doubleclick = (Button) findViewById(R.id.iab_doubleclick_1);
		titleActionLayout = (RelativeLayout)findViewById(R.id.iab_ia_action);
		gifView = (ImageView) findViewById(R.id.iab_ib_gif);
		titleNewsNotice = (ImageView) findViewById(R.id.iab_news_update_notice);
		mMultiCallBtn = (ImageView) findViewById(R.id.iab_ib_multi_call);
		marqueeSubTitle = (MarqueeTextView) findViewById(R.id.iab_sub_title_marquee);
		
		mTitle2 = (TextView)findViewById(R.id.iab_title2);
		
	}

	/**
	 * 设置ActionBar导航点击列表.
	 * @param adapter 适配器
	 * @param mListener 列表item点击事件（未使用）
	 */
	public void setListNavigationCallbacks(BaseAdapter adapter,AdapterView.OnItemClickListener mListener) {
		// Needs a mode whose layout has the drop-down view and an adapter with at least one item,
		// because item 0 supplies the initial text.
		dropAdapter = adapter;

		navDropDown.setText(dropAdapter.getItem(0).toString());
		// Clicks go to this class's onClick, which only records trace events;
		// setNavigationDropDownCallBacks can replace this listener.
		navDropDown.setOnClickListener(this);
	}


	/**
	 * 设置标题下拉按钮监听
	 * @param listener 监听器
	 */
	public void setNavigationDropDownCallBacks(View.OnClickListener listener) {
		if (navDropDown != null) {
			navDropDown.setOnClickListener(listener);
		}
	}

	/**
	 * 获取标题导航下拉按钮.
	 * @return 下拉按钮
	 */
	public View getNavigationDropDown() {
		return navDropDown;
	}

	/**
	 * 设置标题导航下拉按钮的可见性，小于0的值不生效
	 * @param visibility 是否可见
	 */
	public void setNavigationDropDownVisibility(int visibility) {
		// Same as visibility >= 0: VISIBLE (0), INVISIBLE (4) and GONE (8) pass, and a negative
		// value is ignored. No null check here, so the drop-down must exist in the current mode.
		if (visibility > 0 || visibility == 0) {
			navDropDown.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题导航下拉按钮的显示标题.
	 * @param text 标题.
	 */
	public void setNavigationDropDownTitle(CharSequence text) {
		if (navDropDown != null) {
			navDropDown.setText(text);
		}
	}

	/**
	 * 获取标题导航下拉按钮的标题
	 * @return text 标题
	 */
	public String getNavigationDropDownTitle() {
		// Throws if the current mode has no drop-down view, because navDropDown is then null.
		return navDropDown.getText().toString();
	}

	/**
	 * 只设置导航列表更多按钮的图标
	 */
	public void setListNavigationMoreBtnBackground(int resid) {
		if (navBtn1 != null) {
			navBtn1.setImageResource(resid);
		}
	}

	/**
	 * 设置导航列表的按钮
	 * @param resid 图标id
	 * @param monClick 按钮监听器
	 */
	public void setListNavigationMoreBtn(int resid, View.OnClickListener monClick) {

		if (navBtn1 == null) {
			return;
		}
		// A resid of 0 still counts as valid here and goes to setImageResource unchanged; only a
		// negative id or a null listener hides the button.
		if (resid >= 0 && monClick != null) {
			// Overwrites the shared listener, which is later readable through
			// getActionBarMoreListener.
			mMoreListener = monClick;
			navBtn1.setImageResource(resid);
			navBtn1.setOnClickListener(monClick);
			navBtn1.setVisibility(View.VISIBLE);
		} else {
			navBtn1.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取标题导航更多按钮.
	 * @return 更多按钮
	 */
	public ImageButton getListNavigationMoreBtn() {
		return navBtn1;
	}

	/**
	 * 设置标题导航更多按钮的可见性，小于0的值不生效
	 * @param visibility 是否可见
	 */
	public void setListNavigationMoreBtnVisibility(int visibility) {
		// Negative values are ignored; like the other visibility setters, this one assumes the
		// view exists in the current mode.
		if (visibility > 0 || visibility == 0) {
			navBtn1.setVisibility(visibility);
		}
	}

	/**
	 * 设置导航列表的Action按钮.
	 * @param resid 图标ID
	 * @param monClick 按钮监听器
	 */
	public void setListNavigationActionBtn(int resid, View.OnClickListener monClick) {
		if (navBtn2 == null) {
			return;
		}
		// Same show-or-hide rule as the more button, but the listener is not saved into
		// mMoreListener.
		if (resid >= 0 && monClick != null) {
			navBtn2.setImageResource(resid);
			navBtn2.setOnClickListener(monClick);
			navBtn2.setVisibility(View.VISIBLE);
		} else {
			navBtn2.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取标题导航Action按钮
	 * @return Action按钮
	 */
	public ImageButton getListNavigationActionBtn() {
		return navBtn2;
	}

	/**
	 * 设置标题导航Action按钮的可见性，小于0的值不生效
	 * @param visibility 是否可见
	 */
	public void setListNavigationActionBtnVisibility(int visibility) {
		if (visibility > 0 || visibility == 0) {
			navBtn2.setVisibility(visibility);
		}
	}

	/**
	 * 设置左侧返回按钮.
	 * @param resid 图标ID
	 * @param monClick 监听器
	 */
	public void setDisplayAsUpBack(int resid, View.OnClickListener monClick) {
		if (titleBack == null || titleBackLayout == null) {
			return;
		}
		// Three outcomes: resid 0 with a listener shows the default back icon, a positive resid
		// shows that icon, and a negative resid or null listener hides the icon.
		if (resid >= 0 && monClick != null) {
			if(resid == 0){
				resid = R.drawable.iab_back;
			}
			titleBack.setImageResource(resid);
			titleBack.setVisibility(View.VISIBLE);
			titleBack.setOnClickListener(monClick);

		} else {
			titleBack.setVisibility(View.GONE);
			// When hidden, the back container is disabled and given a small left padding (6 dp
			// through dpToPx), so the title keeps a gap from the edge.
			titleBackLayout.setEnabled(false);
			titleBackLayout.setPadding(ApplicationUtils2.dpToPx(context, 6.0F), 0, 0, 0);
		}
	}

	/**
	 * 获取左侧返回按钮.
	 * @return 返回按钮
	 */
	public ImageView getDisplayAsUpBack() {
		return titleBack;
	}
	
	public ImageView getTiltleAvatar(){
		return titleAvatar;
	}

	/**
	 * 设置左侧返回按钮的可见性，小于0的值不生效
	 * 
	 * @param visibility
	 *            是否可见
	 */
	public void setDisplayAsUpBackVisibility(int visibility) {
		// GONE also restores the 6 dp left padding on the back container, as the hide path of
		// setDisplayAsUpBack does; INVISIBLE keeps the current padding.
		if (visibility > 0 || visibility == 0) {
			titleBack.setVisibility(visibility);
		}
		if(visibility == View.GONE){
			titleBackLayout.setPadding(ApplicationUtils2.dpToPx(context, 6.0F), 0, 0, 0);
		}
	}
	
	/**
	 * Order of steps: text first, then the left icon, then adjustTitleNode stretches the title to
	 * full height and gives it a clickable background.
	 */
	public void setTitleNode(String title, int drawableresid) {
		setDisplayAsUpTitle(title);
		setDisplayAsUpDrawable(drawableresid);
		adjustTitleNode();
	}
	/**
	 * The argument is not used; the icon is chosen from preferences by setDisplayAsUpDrawable().
	 */
	public void setTitleDrawable(int drawbleRes) {
		setDisplayAsUpDrawable();
	}

	private void adjustTitleNode() {
		if (titleNote == null) {
			return;
		}
		// LayoutParams here resolves to RelativeLayout.LayoutParams, so the title's parent must be
		// a RelativeLayout or this cast throws.
		LayoutParams lp = (LayoutParams)titleNote.getLayoutParams();
		lp.height = LayoutParams.MATCH_PARENT;
		titleNote.setLayoutParams(lp);
		titleNote.setGravity(Gravity.CENTER);
		
		titleNote.setBackgroundResource(R.drawable.selector_iab_widget_green);
	}

	/**
	 * 获取左侧标题文本框.
	 * @return 标题文本框
	 */
	public TextView getTitleNote() {
		return titleNote;
	}

	/**
	 * 设置左侧标题的文本.
	 * @param text 文本
	 */
	public void setDisplayAsUpTitle(CharSequence text) {
		// An empty or null text leaves the previous title in place instead of clearing it.
		if (!TextUtils.isEmpty(text) && titleNote != null) {
			titleNote.setText(text);
		}
	}

	/**
	 * 设置左侧标题的文本颜色.
	 * @param color 文本颜色
	 */
	public void setDisplayAsUpTitleColor(int color) {
		if (titleNote != null) {
			titleNote.setTextColor(color);
		}
	}
	
	public void setDisplayAsUpDrawable(int resId){
		if (titleNote != null) {
			// setCompoundDrawables draws a drawable only with the bounds it already has, so the
			// bounds are set from its minimum size before it is attached.
			Drawable top = getResources().getDrawable(resId);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			titleNote.setCompoundDrawables(top, null, null, null);
			titleNote.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.slidingmenu_title_padding));
		}
	}
	
	public void setDisplayAsUpDrawable(){
		if (titleNote != null) {
			Drawable top;
			// The red menu icon appears only when the main red flag is set and there is no new
			// intercept; otherwise the plain menu icon is used.
			boolean showSliding = MessagePrefs.getMainRed(context) && !MessagePrefs.getHasNewIntercept(context);
			if(showSliding){
				top = getResources().getDrawable(R.drawable.sliding_menu_red);
			}else{
				top = getResources().getDrawable(R.drawable.sliding_menu);
			}
			
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			// A final copy is needed because the anonymous Runnable can only capture final locals.
			final Drawable tempDrawable = top;
			// Posting runs the update later on the title view's message queue, after the current
			// work on that thread has finished.
			titleNote.post(new Runnable() {
				
				@Override
				public void run() {
					titleNote.setCompoundDrawables(tempDrawable, null, null, null);
					titleNote.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.slidingmenu_title_padding));
				}
			});
		}
	}
	
	public void setDisplayAsUpTitle2(CharSequence text){
		// Like the main title, empty text is ignored, but a non-empty text also makes the second
		// title visible.
		if(!TextUtils.isEmpty(text) && titleNote2 != null){
			titleNote2.setVisibility(View.VISIBLE);
			titleNote2.setText(text);
		}
	}
	public void setDisplayAsUpTitle3(CharSequence text){
		if(!TextUtils.isEmpty(text) && titleNote3 != null){
			titleNote3.setVisibility(View.VISIBLE);
			titleNote3.setText(text);
		}
	}
	
	/**
	 * pos 0, 1 or 2 picks which of the three titles is highlighted: the chosen one is shown white
	 * with its indicator image, and the other two are grey with their indicators hidden. Any other
	 * value changes nothing. Each title's colour changes only if its matching indicator view
	 * exists.
	 */
	public void changeDisplayAsUpTitle(int pos){
		switch (pos) {
		case 0:
			if(carnumberup != null){
				carnumberup.setVisibility(View.VISIBLE);
				titleNote.setTextColor(context.getResources().getColor(R.color.white));
			}
			if(carnumberup2 != null){
				carnumberup2.setVisibility(View.GONE);
				titleNote2.setTextColor(context.getResources().getColor(R.color.gray_light));
			}
			if(carnumberup3 != null){
				carnumberup3.setVisibility(View.GONE);
				titleNote3.setTextColor(context.getResources().getColor(R.color.gray_light));
			}
			break;
		case 1:
			if(carnumberup != null){
				carnumberup.setVisibility(View.GONE);
				titleNote.setTextColor(context.getResources().getColor(R.color.gray_light));
			}
			if(carnumberup2 != null){
				carnumberup2.setVisibility(View.VISIBLE);
				titleNote2.setTextColor(context.getResources().getColor(R.color.white));
			}
			if(carnumberup3 != null){
				carnumberup3.setVisibility(View.GONE);
				titleNote3.setTextColor(context.getResources().getColor(R.color.gray_light));
			}
			break;
		case 2:
			if(carnumberup != null){
				carnumberup.setVisibility(View.GONE);
				titleNote.setTextColor(context.getResources().getColor(R.color.gray_light));
			}
			if(carnumberup2 != null){
				carnumberup2.setVisibility(View.GONE);
				titleNote2.setTextColor(context.getResources().getColor(R.color.gray_light));
			}
			if(carnumberup3 != null){
				carnumberup3.setVisibility(View.VISIBLE);
				titleNote3.setTextColor(context.getResources().getColor(R.color.white));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取左侧标题的文本.
	 * @return text 文本
	 */
	public String getDisplayAsUpTitle() {
		// Throws if the current mode has no title view.
		return titleNote.getText().toString();
	}
	
	public void setTitleMaxWidth( int dpWidth){
		// The same pixel limit applies to both the title and the subtitle, each only if it exists.
		int maxWidth = ApplicationUtils2.dpToPx(context, (float) dpWidth);
		if(titleNote != null){
			titleNote.setMaxWidth(maxWidth);
		}
		if(titleSubNote != null){
			titleSubNote.setMaxWidth(maxWidth);
		}
	}

	/**
	 * 获取左侧标题区
	 * @return 标题区
	 */
	public ViewGroup getDisplayAsUpTitleArea() {
		return tvArea;
	}


	/**
	 * 获取左侧标题控件TextView
	 * @return TextView 控件
	 */
	public TextView getDisplayAsUpTitleView() {
		return titleNote;
	}

	/**
	 * 设置左侧子标题文本.
	 * @param text 前文本
	 */
	public void setDisplayAsUpSubTitle(CharSequence text) {
		// Empty text returns early and leaves the subtitle as it was; non-empty text assumes the
		// subtitle view exists.
		if (TextUtils.isEmpty(text)) {
			return;
		} else {
			titleSubNote.setText(text);
			titleSubNote.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDisplayAsUpSubTitleVisibility(int visibility){
		titleSubNote.setVisibility(visibility);
	}

	/**
	 * 获取左侧子标题文本.
	 * @return text 左侧子标题文本.
	 */
	public String getDisplayAsUpSubTitle() {
		return titleSubNote.getText().toString();
	}

	/**
	 * 获取左侧子标题控件TextView
	 * @return TextView 控件
	 */
	public TextView getDisplayAsUpSubTitleView() {
		return titleSubNote;
	}
	
	public void setTitleDrawableRight(int id) {
		Drawable right_drawable = null;
		// An id of 0 or less leaves right_drawable null and removes the right icon.
		if (id > 0) {
			right_drawable = getResources().getDrawable(id);
		}
		// All four sides are replaced at once, so this also clears any left icon set through
		// setDisplayAsUpDrawable.
		titleNote.setCompoundDrawablesWithIntrinsicBounds(null, null, right_drawable, null);
	}

	/**
	 * 设置右侧文本按钮
	 * @param text 文本
	 * @param monClick 监听器
	 */
	public void setDisplayAsUpTitleBtn(CharSequence text, View.OnClickListener monClick) {
		// Unlike the image buttons, which check for a non-negative id, this text button needs
		// non-empty text and a listener, and hides otherwise.
		if (TextUtils.isEmpty(text) || monClick == null) {
			titleBtn.setVisibility(View.GONE);
		} else {
			titleBtn.setText(text);
			titleBtn.setOnClickListener(monClick);
			titleBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取右侧文本按钮.
	 * @return 右侧按钮
	 */
	public Button getDisplayAsUpTitleBtn() {
		return titleBtn;
	}

	/**
	 * 设置右侧文本按钮的可见性，小于0的值不生效
	 * @param visibility 是否可见
	 */
	public void setDisplayAsUpTitleBtnVisibility(int visibility) {
		if (visibility > 0 || visibility == 0) {
			titleBtn.setVisibility(visibility);
		}
	}

	/**
	 * 设置右测图标按钮
	 * @param resid 图标id
	 * @param monClick 监听器
	 */
	public void setDisplayAsUpTitleIBMore(int resid, View.OnClickListener monClick) {

		// No null check: the current mode must contain the more button. A valid call also replaces
		// the shared mMoreListener.
		if (resid >= 0 && monClick != null) {
			mMoreListener = monClick;
			titleIvMore.setImageResource(resid);
			titleIvMore.setOnClickListener(monClick);
			titleIvMore.setVisibility(View.VISIBLE);
		} else {
			titleIvMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取右侧图标按钮.
	 * @return 图标按钮
	 */
	public ImageButton getDisplayAsUpTitleIBMore() {
		return titleIvMore;
	}

	/**
	 * 设置右测图标按钮的可见性，小于0的值不生效
	 * @param visibility 是否可见
	 */
	public void setDisplayAsUpTitleIBMoreVisibility(int visibility) {
		if (visibility > 0 || visibility == 0) {
			titleIvMore.setVisibility(visibility);
		}
	}

	/**
	 * 设置左侧图标按钮.
	 * @param resid 图标id
	 * @param monClick 监听器
	 */
	public void setDisplayAsUpTitleIBAction(int resid, View.OnClickListener monClick) {
		if (titleIvAction == null) {
			return;
		}
		if (resid >= 0 && monClick != null) {
			titleIvAction.setImageResource(resid);
			titleIvAction.setOnClickListener(monClick);
			titleIvAction.setVisibility(View.VISIBLE);
		} else {
			titleIvAction.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 将左侧图标按钮的右内边距设为-10
	 */
	public void setMarginAsUpTitleIBAction() {
		if (titleIvAction != null) {
			// setPadding takes pixels, so the right padding is -10 px whatever the screen density.
			titleIvAction.setPadding(0, 0, -10 , 0);
		}
	}
	
	/**
	 * 获取左侧图标按钮.
	 * @return 左侧图标按钮
	 */
	public ImageButton getDisplayAsUpTitleIBAction() {
		return titleIvAction;
	}

	/**
	 * 设置左侧图标按钮的可见性，小于0的值不生效
	 * @param visibility 是否可见
	 */
	public void setDisplayAsUpTitleIBActionVisibility(int visibility) {
		if (visibility > 0 || visibility == 0) {
			titleIvAction.setVisibility(visibility);
		}
	}

	/**
	 * 设置左侧带背景的图标按钮.
	 * @param resid 图标id
	 * @param monClick 监听器
	 */
	public void setDisplayAsUpTitleIBActionEx(int resid, View.OnClickListener monClick) {
		if (titleIvActionEx == null) {
			return;
		}
		if (resid >= 0 && monClick != null) {
			// For a CheckBox the resource replaces the check-mark drawable, not the background.
			titleIvActionEx.setButtonDrawable(resid);
			titleIvActionEx.setOnClickListener(monClick);
			titleIvActionEx.setVisibility(View.VISIBLE);
		} else {
			titleIvActionEx.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取左侧带背景的图标按钮.
	 * @return 左侧带背景按钮
	 */
	public CheckBox getDisplayAsUpTitleIBActionEx() {
		return titleIvActionEx;
	}

	/**
	 * 设置左侧带背景的图标按钮的可见性，小于0的值不生效
	 * @param visibility 是否可见
	 */
	public void setDisplayAsUpTitleIBActionExVisibility(int visibility) {
		if (visibility > 0 || visibility == 0) {
			titleIvActionEx.setVisibility(visibility);
		}
	}

	/**
	 * 设置完成按钮
	 */
	public void setDisplayAsUpTitleIBFinish(String rightStr, View.OnClickListener monClick) {
		if (tvFinish == null) {
			return;
		}
		// Needs both non-empty text and a listener; otherwise the finish text is hidden.
		if (!TextUtils.isEmpty(rightStr) && monClick != null) {
			tvFinish.setText(rightStr);
			tvFinish.setOnClickListener(monClick);
			tvFinish.setVisibility(View.VISIBLE);
		} else {
			tvFinish.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取更多按钮监听器.
	 * @return 监听器
	 */
	public View.OnClickListener getActionBarMoreListener() {
		return mMoreListener;
	}


	/**
	 * 设置自定义View
	 * @param view 自定义View
	 */
	public void setCustomView(View view) {
		contentView = view;
		// Unlike setNavigationMode, this does not call refreshChildViews, so cached fields keep
		// pointing at views from the layout that was removed.
		parentView.removeViews(0, parentView.getChildCount());
		parentView.addView(contentView);
	}

	/**
	 * 设置自定义View
	 * @param view 自定义View
	 * @param layoutParams 布局参数
	 */
	public void setCustomView(View view, RelativeLayout.LayoutParams layoutParams) {
		contentView = view;
		// Same swap as the one-argument version, but the caller's layout parameters are applied to
		// the new view.
		parentView.removeViews(0, parentView.getChildCount());
		parentView.addView(contentView, layoutParams);
	}

	/**
	 * 获取扩展区
	 * @return 扩展区
	 */
	public ViewGroup getExtensionArea() {
		return extensionArea;
	}

	/**
	 * 获取Action区
	 * @return Action区
	 */
	public ViewGroup getActionArea() {
		return actionArea;
	}

	/**
	 * 设置标题返回按钮的显示与否。
	 * @param visible 是否可见
	 */
	public void setDisplayAsUp(boolean visible) {
		if (titleBack != null) {
			// A null titleBack means the current mode has no back view; that case is logged rather
			// than thrown.
			titleBack.setVisibility(visible?VISIBLE:GONE);
		} else {
			Logger2.error("LOG_TAG","you cannot set visibility for AsUp,is it choice right Navigation Mode？");
		}
	}

	/**
	 * 设置标题项点击事件.
	 * @param index 标题项index
	 * @param mMoreListener 监听器
	 */
	public void setTitleActionbtn(int index, View.OnClickListener mMoreListener){
		// The view that has focus in this hierarchy, possibly null, is used only when index is not
		// 0, 1 or 2.
		View tv = findFocus();
		switch(index){
		case 0:
			tv = titleNote;
			break;
		case 1:
			tv = titleNote2;
			break;
		case 2:
			tv = titleNote3;
			break;
		}
		// A listener wires the chosen view and also updates the shared mMoreListener; a null
		// listener hides the view instead.
		if(tv != null && mMoreListener != null){
			this.mMoreListener = mMoreListener;
			tv.setOnClickListener(mMoreListener);
		}else if(tv != null){
			tv.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only records the click for tracing; no other action runs, so views pointed at this
		// listener do nothing further.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 删除所有子View.
	 */
	public void removeAllChildViews() {
		parentView.removeAllViews();
	}

	/**
	 * 设置是否可见
	 * @param visibility 是否可见
	 * @param needAnimation 是否开启动画缓存
	 */
	public void setVisibility(int visibility, boolean needAnimation) {

		// Recorded even when the value is rejected by the default branch below.
		mVisible = visibility;
		switch (visibility) {
		case View.INVISIBLE:
		case View.GONE:
			// needAnimation only turns the animation cache on; it never turns it off.
			if (needAnimation) {
				setAnimationCacheEnabled(true);
			}
			// Calls the one-argument View.setVisibility, so only VISIBLE, INVISIBLE and GONE reach
			// the view.
			setVisibility(visibility);
			break;
		case View.VISIBLE:
			if (needAnimation) {
				setAnimationCacheEnabled(true);
			}
			setVisibility(visibility);
			break;
		default:
			Logger2.error("IcloudActionBar", "Error param. visible = " + visibility);
			break;
		}
	}

	/**
	 * 获取是否可见
	 * @return 是否可见
	 */
	@Override
	public int getVisibility(){
		// This returns the real View visibility. mVisible only records the value last passed to
		// setVisibility(int, boolean).
		return super.getVisibility();
	}

	/**
	 * 获取双击按钮.
	 * @return 双击按钮
	 */
	public Button getDoubleButton()
	{
		return iab_doubleclick;
	}

	/**
	 * 双击按钮--显示全部.
	 */
	public void doubleclickDisplayAllButton()
	{
		// Only the double-click button is null-checked; the back container and action area must
		// also exist in this mode.
		if(iab_doubleclick!=null)
		{
			titleBackLayout.setVisibility(View.VISIBLE);
			actionArea.setVisibility(View.VISIBLE);
			iab_doubleclick.setText("");
		}
	}

	/**
	 * 双击按钮--只显示按钮.
	 */
	public void doubleclickOnlyDisplayButton()
	{
		if(iab_doubleclick!=null)
		{
			// Hides the back and action areas so the bar shows just the double-click button with
			// its prompt text.
			titleBackLayout.setVisibility(View.GONE);
			actionArea.setVisibility(View.GONE);
			iab_doubleclick.setText("双击此处回到顶部");
		}
	}

	/**
	 * 全选按钮.
	 * @param text 文本
	 * @param show 是否展示
	 */
	public void setRightText(String text,boolean show) {
		// No null check: the select-all view must exist in the current mode.
		tvSelectAll.setText(text);
		tvSelectAll.setVisibility(show?View.VISIBLE:View.GONE);
	}

	/**
	 * 为全选设置监听
	 * @param listenerl 监听器
	 */
	public void setRightTextOnClickLister(View.OnClickListener listenerl){
		tvSelectAll.setOnClickListener(listenerl);
	}
	
	public void setTitleOnClickLister(View.OnClickListener listenerl){
		titleNote.setOnClickListener(listenerl);
	}

	/**
	 * 设置gif图片
	 * @param resId 资源Id
	 * @param listener 监听器
	 */
	public void setGifView(int resId, View.OnClickListener listener) {
        // resId is only checked for being non-negative and is not applied as an image; the
        // listener goes on the surrounding action layout, not on the gif view.
        if (resId >= 0 && listener != null) {
        	gifView.setVisibility(View.VISIBLE);
            titleActionLayout.setOnClickListener(listener);
        } else {
        	gifView.setVisibility(View.GONE);
        }
    }
	
	/**
	 * 获取gif图片
	 * @return gif图片控件，不存在时为null
	 */
	public ImageView getGifView() {
		if(gifView!=null) {
			// Getting the view also makes it visible, as a side effect of this getter.
			gifView.setVisibility(View.VISIBLE);
			return gifView;
		}
		return null;
	}
	
	public void setNewsNoticeVisible(boolean visible){
		if(titleNewsNotice != null){
			if(visible){
				titleNewsNotice.setVisibility(View.VISIBLE);
			}else{
				titleNewsNotice.setVisibility(View.GONE);
			}
		}
	}
	
	public void setMultiCall(int resId, View.OnClickListener listener, int type){
		if (resId >= 0 && listener != null) {
			// type 0 shows the local resource; any other type tries a remote icon from preferences
			// through setBtnIcon.
			if(type == 0) {
				mMultiCallBtn.setImageResource(resId);
			} else {
				setBtnIcon(resId);
			}
			mMultiCallBtn.setVisibility(View.VISIBLE);
			mMultiCallBtn.setOnClickListener(listener);
        } else {
            mMultiCallBtn.setVisibility(View.GONE);
        }
	}
	
	private void setBtnIcon(int resid) {
		if(mMultiCallBtn != null) {
			try {
				mMultiCallBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// The icon location is read from preferences; when it is empty the method falls
				// through to the local resource.
				String adIcon = SettingsPrefs.getMultiCallAdIcon(context);
				// Util.isOnMainThread limits the Glide call to the main thread; on other threads
				// the local drawable is set directly.
				if(!TextUtils.isEmpty(adIcon) && Util.isOnMainThread()) {
					// resid serves as both placeholder and error image, so the local icon shows
					// while loading and stays if loading fails. SOURCE caches the original
					// downloaded data on disk.
					Glide.with(context).load(adIcon)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(resid)
					.error(resid).into((mMultiCallBtn));
					// Returning here skips the local fallback below, leaving the image to Glide.
					return;
				}
			} catch (Exception e) {
				// Any exception is printed and execution continues to the local fallback.
				e.printStackTrace();
			}
		}
		mMultiCallBtn.setImageDrawable(context.getResources().getDrawable(resid));
	}
	public void setDisplayAsUpMarqueeSubTitle(CharSequence tvSubTitle) {
		if (marqueeSubTitle != null && !TextUtils.isEmpty(tvSubTitle)) {
			marqueeSubTitle.setText(tvSubTitle);
			marqueeSubTitle.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDisplayUpTitle2(CharSequence tvtitle) {
		// Unlike the other title setters, empty text clears and hides this second title instead of
		// leaving it unchanged.
		if (mTitle2 != null && !TextUtils.isEmpty(tvtitle)) {
			mTitle2.setText(tvtitle);
			mTitle2.setVisibility(View.VISIBLE);
		}else if (mTitle2 != null){
			mTitle2.setText("");
			mTitle2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns its argument unchanged; onLayout routes every child's top edge through it.
	 */
	private int mesureTop(int top) {
		return top;
	}
	
}
