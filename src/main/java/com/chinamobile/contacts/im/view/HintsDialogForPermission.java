/*
 * Builds a permission hint dialog that inflates its layout and fills the title and hint text in
 * the constructor, so its widgets can be used as soon as it is built. Button names and listeners
 * are only copied onto the buttons in onCreate, which runs on the first show(), so they must be
 * set before then. show() reapplies the style's visibility and backgrounds on each call, which
 * lets setStyle and setShowCheckBox2 take effect after construction. A layout listener rewrites
 * the hint text through autoSplitText once, when that yields a non-empty result.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class HintsDialogForPermission extends BaseDialog {

	private String mTitle;
	private String mHints;
	private Button positiveBtn;
	private Button negativeBtn;
	private Button centerBtn;
	private CheckBox check_box;
	private CheckBox check_box2;
	private EditText name_ed;
	private String positiveName;
	private String centerName;
	private String negativeName;
	private ButtonListener mListener;
	private ButtonListener mListener1;
	private ButtonListener mListener2;
	private Context mContext;
	/**
	 * Style values are compared in initView and show(): 0 shows two buttons, 1 only the positive
	 * one, 3 adds the first checkbox, 4 adds the center button and 5 hides both main buttons.
	 */
	public static int STYLE_DEFAULT = 0;
	public static int STYLE_SINGLE_BUTTON = 1;
	public static final int STYLE_CHECKBOX = 3;
	public static final int STYLE_THREE_BUTTON = 4;
	/**不显示确定取消按钮 */
	public static final int STYLE_NO_BUTTON = 5;
	private int style;
	private int Tag;
	/**
	 * Set by setShowCheckBox2 and read only in show(); it is never reset.
	 */
	private boolean isShowCheckBox2 = false;

	private TextView tvHints;

	private LinearLayout dialog_line_divideimag;
	private LinearLayout dialog_line_divideimag1;

	/** 自定义宽度 */
	private int mCustomWidth = 0;
	/** 自定义高度 */
	private int mCustomHigh = 0;
	/**
	 * A caller-chosen number kept on the dialog itself, separate from any View tag.
	 */
	public void setTag(int Tag)
	{
		this.Tag = Tag;
	}
	public int getTag()
	{
		return Tag;
	}
	
	private ImageView imageView;
	/**
	 * Calling initView here, before onCreate, means every widget exists right after construction;
	 * the style starts as STYLE_DEFAULT.
	 */
	public HintsDialogForPermission(Context context, String title,
			String hints) {
		super(context);
		mContext = context;
		mTitle = title;
		mHints = hints;
		style = STYLE_DEFAULT;
		initView();
	}
	/**
	 * Same setup with an explicit style; the two style constructors differ only in argument order.
	 */
	public HintsDialogForPermission(Context context, int style ,String title,String hints) {
		super(context);
		mContext = context;
		mTitle = title;
		mHints = hints;
		this.style = style;
		initView();
	}
	
	public HintsDialogForPermission(Context context, String title,String hints,int style) {
		super(context);
		mContext = context;
		mTitle = title;
		mHints = hints;
		this.style = style;
		initView();
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView()
	{
		setContentView(R.layout.hints_dialog_permission);
		imageView = (ImageView) findViewById(R.id.image);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvHints = (TextView) findViewById(R.id.hints);
		tvTitle.setText(mTitle);
		tvHints.setText(mHints);
		tvHints.setMovementMethod(ScrollingMovementMethod.getInstance());
		name_ed = (EditText) this.findViewById(R.id.new_contact_ed);
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		centerBtn = (Button) findViewById(R.id.dialog_btn_center);

		check_box = (CheckBox) findViewById(R.id.merger_contacts_dialog_show);
		check_box2 = (CheckBox) findViewById(R.id.merger_contacts_dialog_show2);
		// Applied once for the constructor's style; show() repeats this with the current style and
		// also handles the dividers and STYLE_NO_BUTTON.
		if (style == STYLE_SINGLE_BUTTON) {// 只显示确定
			negativeBtn.setVisibility(View.GONE);
			positiveBtn.setGravity(Gravity.CENTER);
			positiveBtn.setBackgroundResource(R.drawable.hint_dialog_btn_background);
		} else {
			if (style == STYLE_CHECKBOX) {// 显示复选框
				positiveBtn
						.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
				check_box.setVisibility(View.VISIBLE);
			}  else if(style == STYLE_THREE_BUTTON){
				centerBtn.setVisibility(View.VISIBLE);
				positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
			} else {
				positiveBtn
						.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
			}
		}
		dialog_line_divideimag= (LinearLayout) findViewById(R.id.dialog_line_divideimag);
		dialog_line_divideimag1= (LinearLayout) findViewById(R.id.dialog_line_divideimag1);
		
		if (mCustomWidth > 0){
			setDialogWidth(mCustomWidth);
		}
		// Layout passes keep calling this listener, which is never removed; the flag makes the
		// rewrite happen once, being cleared only after autoSplitText returns non-empty text, so
		// an empty result leaves it armed for the next pass.
		tvHints.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Though declared further down, this field's initializer runs before the
						// constructor body, so it is already true when the listener first fires.
						if (isRemoveOnGlobalLayout) {
							String strNew = autoSplitText(tvHints, "");
							if (!TextUtils.isEmpty(strNew)) {
								tvHints.setText(strNew);
								isRemoveOnGlobalLayout = false;
							}

						}
					}

				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init fills the default listener and names before setButton() copies them onto the
		// buttons; since this runs on the first show(), later setter calls only change fields.
		super.onCreate(savedInstanceState);
		init();
		setButton();
	}
	/** 是否消除监听事件 */
	private boolean isRemoveOnGlobalLayout = true;

	private void init() {
		setDefaultListenerIfNeed();
		setDefaultButtonNameIfNeed();
	}

	private void setDefaultListenerIfNeed() {
		// The default listener only dismisses, which the positive click does anyway.
		if (mListener == null) {
			mListener = new ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String inputHost) {
					dismiss();
				}
			};
			setButton(mListener);
		}
	}
	/** 设置两个按钮 */
	public void setButton(ButtonListener listener, ButtonListener listener1, int positive, int negative){
		// listener1 handles the negative button; a zero id keeps the current name.
		mListener = listener;
		mListener1 = listener1;
		if(positive != 0){
			positiveName = mContext.getString(positive);
		}
		if(negative != 0){
			negativeName = mContext.getString(negative);
		}
	}
	/** 设置三个按钮 */
	public void setButton(ButtonListener listener, ButtonListener listener1, ButtonListener listener2, int positive, int negative, int center){
		// The center name has no default, so with center 0 it stays as before, null unless set
		// earlier.
		mListener = listener;
		mListener1 = listener1;
		mListener2 = listener2;
		if(positive != 0){
			positiveName = mContext.getString(positive);
		}
		if(center != 0){
			centerName = mContext.getString(center);
		}
		if(negative != 0){
			negativeName = mContext.getString(negative);
		}
	}
	private void setDefaultButtonNameIfNeed() {
		if (TextUtils.isEmpty(positiveName)) {
			positiveName = mContext.getString(R.string.ok);
		}
		if (TextUtils.isEmpty(negativeName)) {
			negativeName = mContext.getString(R.string.cancel);
		}
	}

	public void setButton(ButtonListener listener, int positive, int negative){
		mListener = listener;
		if(positive != 0){
			positiveName = mContext.getString(positive);
		}
		if(negative != 0){
			negativeName = mContext.getString(negative);
		}
	}
	/**
	 * Ids are read in order: first the positive name, then the negative one; a call with exactly
	 * two ints binds to the fixed-arity overload instead.
	 */
	public void setButton(ButtonListener listener, int... textResId) {
		mListener = listener;
		int length = textResId.length;
		if (length > 0) {
			positiveName = mContext.getString(textResId[0]);
		}
		if (length > 1) {
			negativeName = mContext.getString(textResId[1]);
		}
	}

	public void setButton(ButtonListener listener) {
		mListener = listener;
	}
	public void setNegtiveButton(ButtonListener listener) {
		mListener1 = listener;
	}

	private void setButton() {
		positiveBtn.setText(positiveName);
		negativeBtn.setText(negativeName);
		centerBtn.setText(centerName);
		// The positive click runs mListener when set and then always dismisses, so a listener need
		// not close the dialog.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (mListener != null) {
					mListener.OnPositiveButtonClickListener("");
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// The negative and center clicks each run their own listener when set and close the dialog
		// in every case.
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (mListener1 != null) {
					mListener1.OnPositiveButtonClickListener("");
				}else{
					dismiss();
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		centerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (mListener2 != null) {
					mListener2.OnPositiveButtonClickListener("");
				}else{
					dismiss();
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Only the field changes, so this must come before the first show() to reach the button.
	 */
	public void setpositive(String hits){
		positiveName = hits;
	}
	public void setnegativeName(String hits){
		negativeName = hits;
	}
	public void setStyle(int s)
	{
		style = s;
	}
	public void setRes(int r)
	{
		// imageView was found during construction, so this works before show(); it also makes the
		// image visible.
		imageView.setImageResource(r);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * name_ed is not made visible by any style here, but it exists from construction, so this does
	 * not depend on show().
	 */
	public String getTextName()
	{
		return name_ed.getText().toString();
	}

	public void setHits(String hits) {
		// Only mHints changes; the hint view was filled during construction and is not updated
		// here.
		this.mHints = hits;
	}

	public void setCheckBoxText(String hits)
	{
		check_box.setText(hits);
	}
	public void setCheckBoxState(boolean isCheck)
	{
		check_box.setChecked(isCheck);
	}
	public CheckBox getCheckBox(){
		return check_box;
	}
	
	public void setCheckBox2Text(String hits)
	{
		check_box2.setText(hits);
	}
	public void setCheckBox2State(boolean isCheck)
	{
		check_box2.setChecked(isCheck);
	}
	public CheckBox getCheckBox2(){
		return check_box2;
	}

	/** 显示checkbox2 */
	public void setShowCheckBox2(){
		isShowCheckBox2 = true;
	}

	/** 获取视图 */
	public TextView getTvHints(){
		return tvHints;
	}

	/** 显示对话框 */
	@Override
	public void show() {
		// The first super.show() runs onCreate, so button text and listeners are in place before
		// the current style is reapplied below.
		super.show();
		//设置按钮样式
		if (style == STYLE_SINGLE_BUTTON) {
			negativeBtn.setVisibility(View.GONE);
			positiveBtn.setGravity(Gravity.CENTER);
			positiveBtn.setBackgroundResource(R.drawable.hint_dialog_btn_background);
			dialog_line_divideimag.setVisibility(View.GONE);
			// The layout params are changed in place to drop the positive button's left margin
			// once it is the only button.
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) positiveBtn.getLayoutParams();
			lp.leftMargin=0;
		} else {
			if (style == STYLE_CHECKBOX) {// 显示复选框
				check_box.setVisibility(View.VISIBLE);
				positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
			} else if(style == STYLE_THREE_BUTTON){
				dialog_line_divideimag1.setVisibility(View.VISIBLE);
				centerBtn.setVisibility(View.VISIBLE);
				positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
			} else if (style == STYLE_NO_BUTTON) {// 不显示确定取消按钮
				positiveBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				dialog_line_divideimag.setVisibility(View.GONE);
			} else {
				positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
			}
		}
		// This only ever shows the second checkbox; since the flag is not reset, later show()
		// calls keep it visible.
		if (isShowCheckBox2){
			check_box2.setVisibility(View.VISIBLE);
		}
	}

	/** 设置对话框的宽度 */
	private void setDialogWidth(int width){

		// The width is a pixel value written into the window's layout attributes and applied
		// through setAttributes.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		//设置宽度
		lp.width = width;

		window.setAttributes(lp);
	}

}
