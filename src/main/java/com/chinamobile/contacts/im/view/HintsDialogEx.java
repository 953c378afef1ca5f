/*
 * Builds a hint dialog whose widgets exist only after onCreate, so most setters just record values
 * such as title, style, image resource, button names, listeners, close visibility and a
 * replacement center view for onCreate to apply. onCreate inflates the layout and applies those
 * recorded choices. It then picks which of the positive and negative buttons show by style, fills
 * in defaults and wires the buttons. Methods that use btn1, btn2, exCb or name_ed directly need
 * onCreate to have run first. Methods that null-check their widget work either way.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class HintsDialogEx extends BaseDialog{
	private String mTitle;
	private Button positiveBtn;
	private Button negativeBtn;
	private LinearLayout mDefaultCenterView;
	private View mOtherConterView;
	private LinearLayout mContainer;
	private CheckBox exCb;
	private Button btn1;
	private Button btn2;
	private EditText name_ed;
	private String positiveName;
	private String negativeName;
	private ButtonListener mListener;
	private ButtonListener mListener1;
	private Context mContext;
	ImageButton close;
	/**
	 * Boxed so that null can mean no choice made yet; onCreate applies it only when non-null,
	 * otherwise the layout's own visibility stays.
	 */
	private Boolean mCloseShow;
	public static final int STYLEDEFAULT = 0;
	public static final int STYLESINGLEBUTTON = 1;
	public static final int CHANGE_CONTACT_NAME = 2;
	public static final int SYTLESINGLEBUTTONEGATIVE = 3;
	private int style;
	/**
	 * A caller-chosen number kept on the dialog itself, separate from any View tag.
	 */
	private int Tag;
	public static final int SYTLENOBUTTON = 5;
	public void setTag(int Tag)
	{
		this.Tag = Tag;
	}
	public int getTag()
	{
		return Tag;
	}
	/**
	 * Image resource for R.id.image, read only in onCreate, so setRes must come before creation;
	 * it stays 0 when never set.
	 */
	private int res;
	ImageView imageView;
	/**
	 * The hints argument is not stored, and the dialog starts in STYLEDEFAULT until setStyle
	 * changes it.
	 */
	public HintsDialogEx(Context context, String title,
			String hints) {
		super(context);
		mContext = context;
		mTitle = title;
		style = STYLEDEFAULT;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hints_dialog_ex);
		imageView = (ImageView) findViewById(R.id.image);
		imageView.setImageResource(res);
		close = (ImageButton) findViewById(R.id.close);
		if (mCloseShow != null) {
			setCloseVisibility(mCloseShow);
		}
		TextView tvTitle = (TextView) findViewById(R.id.title);
		exCb = (CheckBox) findViewById(R.id.merger_contacts_dialog_show);
		tvTitle.setText(mTitle);
		name_ed = (EditText) this.findViewById(R.id.new_contact_ed);
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		mContainer = (LinearLayout) findViewById(R.id.center_container);
		mDefaultCenterView = (LinearLayout) findViewById(R.id.default_content_layout);
		// A center view handed in before creation is attached here; setCenterContainerView
		// attaches it directly when called after creation.
		if (mOtherConterView != null){
			mDefaultCenterView.setVisibility(View.GONE);
			mContainer.addView(mOtherConterView);
			
			
		}
		btn1 =(Button) findViewById(R.id.dialog_btn_one);
		btn2 = (Button) findViewById(R.id.dialog_btn_two);
		// Tags 0 and 1 let one listener passed to setButtonClick tell the two extra buttons apart.
		btn1.setTag(0);
		btn2.setTag(1);
		// Any style other than the four named cases, STYLEDEFAULT included, falls to the last
		// branch and shows both buttons.
		if(style == STYLESINGLEBUTTON){
			negativeBtn.setVisibility(View.GONE);
			positiveBtn.setGravity(Gravity.CENTER);
			}	
		else if (style == CHANGE_CONTACT_NAME)
		{
			name_ed.setVisibility(View.VISIBLE);
		}
		else if (style == SYTLESINGLEBUTTONEGATIVE){
			positiveBtn.setVisibility(View.GONE);
			negativeBtn.setGravity(Gravity.CENTER);
		}
		else if (style == SYTLENOBUTTON)
		{
			positiveBtn.setVisibility(View.GONE);
			negativeBtn.setVisibility(View.GONE);
		}
		else {
			positiveBtn.setVisibility(View.VISIBLE);
			negativeBtn.setVisibility(View.VISIBLE);
		}
		// Defaults must be filled before setButton() copies the names onto the buttons, or an
		// unset name would reach setText as null.
		init();
		setButton();
	}

	private void init() {
		int style =this.style;
		setDefaultListenerIfNeed();
		setDefaultButtonNameIfNeed();
	}

	private void setDefaultListenerIfNeed() {
		// Without a caller listener the positive button only closes the dialog; a caller listener
		// replaces this and must dismiss itself if the dialog should close.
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
	public void setHits(String hits){
	}
	public void setButtonOne(String hits){
		// btn1 is only assigned in onCreate, so this requires the dialog to be created; the text
		// is parsed as HTML.
		btn1.setText(Html.fromHtml(hits));
		
	}
	public void setButtonTwo(String hits){
		btn2.setText(Html.fromHtml(hits));
		
	}
	public void setCloseVisibility(final boolean isshow){
		// Before creation the choice is kept and applied in onCreate.
		mCloseShow = isshow;
		if (close == null) {
			return;
		}
		if(isshow){
			close.setVisibility(View.VISIBLE);
		}
		else {
			close.setVisibility(View.GONE);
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

	/**
	 * Ids are read in order, the first naming the positive button and the second the negative one;
	 * with one id the negative name is unchanged. A call with exactly two ints binds to the
	 * fixed-arity overload below, which Java prefers over varargs.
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
	public void setButton(ButtonListener listener, int positive, int negative){
		mListener = listener;
		// A zero id keeps the current name, e.g. setButton(l, 0, R.string.cancel) changes only the
		// negative text.
		if(positive != 0){
			positiveName = mContext.getString(positive);
		}
		if(negative != 0){
			negativeName = mContext.getString(negative);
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
		// The positive click only forwards an empty string to mListener; the dialog closes only if
		// that listener dismisses it.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (mListener != null) {
					mListener.OnPositiveButtonClickListener("");
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// The negative click runs mListener1 when set and closes the dialog in every case.
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (mListener1 != null) {
					mListener1.OnPositiveButtonClickListener("");
				}
				else {
					dismiss();
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	/**
	 * The name is stored too, so a call before onCreate still shows, because a non-empty name
	 * survives setDefaultButtonNameIfNeed.
	 */
	public void setpositive(String hits){
		if(positiveBtn != null){
			positiveBtn.setText(hits);
		}
		positiveName = hits;
	}
	public void setnegativeName(String hits){
		if(negativeBtn != null){
			negativeBtn.setText(hits);
		}
		negativeName = hits;
	}
	/**
	 * position is not used; the view is always appended to the end of the container.
	 */
	public void setCenterContainerView(View centerContianer, int position) {
		mOtherConterView = centerContianer;
		if (mContainer != null) {
			mDefaultCenterView.setVisibility(View.GONE);
			mContainer.addView(centerContianer);
		}
	}
	/**
	 * Read only in onCreate, so a change after creation does not alter the buttons.
	 */
	public void setStyle(int s)
	{
		style = s;
	}
	public void setRes(int r)
	{
		res = r;
	}
	
	/**
	 * name_ed is only made visible under CHANGE_CONTACT_NAME but is read here for any style;
	 * requires onCreate to have run.
	 */
	public String getTextName()
	{
		return name_ed.getText().toString();
	}
	public void setButtonClick(View.OnClickListener l)
	{
		if (btn1!=null)
		{
			btn1.setOnClickListener(l);
		}
		if (btn2!=null)
		{
			btn2.setOnClickListener(l);
		}
	}
	/**
	 * exCb is only found in onCreate, so this needs a created dialog.
	 */
	public void setCheckBoxClick(View.OnClickListener l)
	{
		exCb.setOnClickListener(l);
		
	}
}
