/*
 * Builds a general-purpose hint dialog with a title, a scrollable hint, an optional image, a close
 * icon, two checkboxes and up to three buttons chosen by style. The hint is either a plain string
 * or a list of spannable pieces. Constructors store the content and style and then call initView,
 * which inflates the layout and applies the style. onCreate, reached on the first show, fills in
 * default labels and the default listener and binds the click handlers, so labels and listeners
 * must be set before then. show() reapplies the style-specific visibility each time it is called,
 * and the center button and the close icon share one callback, mListener2.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 自定义AlertDialog
 */

public class HintsDialog extends BaseDialog {
	private int Tag;
	private ImageView imageView;
	private EditText name_ed;
	private TextView tvHints;
	private Button positiveBtn;
	private Button negativeBtn;
	private Button centerBtn;
	private String positiveName;
	private String negativeName;
	private String centerName;
	private String mTitle;
	private String mHints;
	/**
	 * Compared with STYLE_SINGLE_BUTTON, STYLE_CHECKBOX and STYLE_THREE_BUTTON. initView and show
	 * have no branch for STYLE_NO_BUTTON, so that style gets the default two-button look there.
	 */
	private int style;


    /**
     * Set by setShowCheckBox2; show() reveals the second checkbox only when this is true.
     */
    private boolean isShowCheckBox2 = false;


    /**
     * 提示内容所在的ScrollView
     */
    private ScrollView mHintsLayout;
    private LinearLayout dialog_line_divideimag;
    private LinearLayout dialog_line_divideimag1;
	public static int STYLE_DEFAULT = 0;
	public static int STYLE_SINGLE_BUTTON = 1;
	public static final int STYLE_CHECKBOX = 3;
	public static final int STYLE_THREE_BUTTON = 4;
	public static final int STYLE_NO_BUTTON = 5;
	private int mCustomWidth = 0;
	/**
	 * Height in pixels for the hint ScrollView. When it is positive, setHintLayoutHeight fixes the
	 * height; otherwise the layout's own height stays.
	 */
	private int mCustomHigh = 0;
	private CheckBox check_box;
	private CheckBox check_box2;
	    /**
	     * tvHints是否还需要在布局完成后重新填充内容（判断句子有没有太长）
	     */
	    private boolean isRemoveOnGlobalLayout = true;
	public void setTag(int Tag) {
		this.Tag = Tag;
	}

	public int getTag() {
		return Tag;
	}
	private ButtonListener mListener;
	private ButtonListener mListener1;
	/**
	 * Shared by the center button and the close icon; it is set through the three-button setButton
	 * or through setCloselistener.
	 */
	private ButtonListener mListener2;
	private Context mContext;
	private ImageView close;
	/**
	 * Hint pieces from the list constructor; when non-null they are appended on the first layout
	 * pass instead of the text being split.
	 */
	private List<SpannableString> mList;

	public HintsDialog(Context context, int style, String title, String HintsContent) {
		super(context);
		mContext = context;
		mTitle = title;
		mHints = HintsContent;
		this.style = style;
		initView();
	}

	/**
	 * mHints stays null here, so the hint text starts empty and is filled only when the layout
	 * listener appends each span.
	 */
	public HintsDialog(Context context, int style, String title, List<SpannableString> HintsContent) {
		super(context);
		mContext = context;
		mTitle = title;
		this.style = style;
		mList = HintsContent;
		initView();
	}
	
	public HintsDialog(Context context, String title, String HintsContent) {
		super(context);
		mContext = context;
		mTitle = title;
		mHints = HintsContent;
		this.style = STYLE_DEFAULT;
		initView();
	}

    public HintsDialog(Context context, String title, String HintsContent, int customWidth){
        super(context);
        mContext = context;
        mTitle = title;
        mHints = HintsContent;
        this.style = STYLE_DEFAULT;
        mCustomWidth = customWidth;
        initView();
    }

    /**
     * Only the height is stored; the ScrollView receives it in setHintLayoutHeight at the end of
     * initView.
     */
    public HintsDialog(Context context, String title, String HintsContent, int customWidth, int customHigh){
        super(context);
        mContext = context;
        mTitle = title;
        mHints = HintsContent;
        this.style = STYLE_DEFAULT;
        mCustomHigh = customHigh;
        initView();
    }
	private void initView() {
		setContentView(R.layout.hints_dialog);
		imageView = (ImageView) findViewById(R.id.image);
		close = (ImageView) findViewById(R.id.close);
		TextView title_tv = (TextView) findViewById(R.id.title);
		tvHints = (TextView) findViewById(R.id.hints);
		title_tv.setText(mTitle);
		tvHints.setText(mHints);
        tvHints.setMovementMethod(ScrollingMovementMethod.getInstance());
		name_ed = (EditText) findViewById(R.id.new_contact_ed);
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		centerBtn = (Button) findViewById(R.id.dialog_btn_center);
		check_box = (CheckBox) findViewById(R.id.merger_contacts_dialog_show);
		check_box2 = (CheckBox) findViewById(R.id.merger_contacts_dialog_show2);
		// STYLE_SINGLE_BUTTON hides the negative button here. The divider is hidden only in
		// show(), because dialog_line_divideimag is looked up after this branch.
		if (style == STYLE_SINGLE_BUTTON) {
			negativeBtn.setVisibility(View.GONE);
            positiveBtn.setGravity(Gravity.CENTER);
            positiveBtn.setBackgroundResource(R.drawable.hint_dialog_btn_background);
		}
		else if(style==STYLE_CHECKBOX){
			positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
			check_box.setVisibility(View.VISIBLE);
		}
		else if(style==STYLE_THREE_BUTTON){
			centerBtn.setVisibility(View.VISIBLE);
			positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
		}
		else{
			positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
		}
		dialog_line_divideimag=(LinearLayout)findViewById(R.id.dialog_line_divideimag);
		dialog_line_divideimag1=(LinearLayout)findViewById(R.id.dialog_line_divideimag1);

        // Runs after setContentView, so the dialog window already exists when its attributes are
        // changed.
        if (mCustomWidth > 0) {
            setDialogWidth(mCustomWidth);
        }
		
		ViewTreeObserver viewTOB = tvHints.getViewTreeObserver();  
        viewTOB.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
  
            @Override  
            public void onGlobalLayout() {  
                // Runs once. The flag is cleared after the first pass whatever the outcome, so an
                // empty autoSplitText result simply leaves the text set in initView.
                if (isRemoveOnGlobalLayout) {  
                	if (mList != null) {
                		for (SpannableString sp:mList) {
                			tvHints.append(sp);
                		}
                		// Replaces the scrolling movement method set earlier, so clickable spans
                		// in the appended pieces respond to taps.
                		tvHints.setMovementMethod(LinkMovementMethod.getInstance());
                	}else {
                		String str = autoSplitText(tvHints, "");  
                		if (!TextUtils.isEmpty(str)) {  
                			tvHints.setText(str);  
                		} 
                	}
                	isRemoveOnGlobalLayout = false;  
                }  
            }  
        });  

        mHintsLayout = (ScrollView) findViewById(R.id.hints_layout);
        // Called after mHintsLayout is found; when mCustomHigh is 0 it does nothing.
        setHintLayoutHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come before setButton() so that the default listener and the ok/cancel labels
		// exist before they are bound.
		init();
		setButton();
	}

	/**
	 * 初始化，设置监听
	 */
	private void init() {
		setDefaultListenerIfNeed();
		setDefaultButtonNameIfNeed();
	}

	/**
	 * 设置默认的listener
	 */
	private void setDefaultListenerIfNeed() {
		// 如果还未设置listener，就设置默认的
		if (mListener == null) {
			setButton(new ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String data) {
					dismiss();
				}
			});
		}
	}
	
    /**
     * 有提示语和两个按钮
     * @param positive
     * @param negative
     * @param positiveResId
     * @param negativeResId
     */
    public void setButton(ButtonListener positive, ButtonListener negative, int positiveResId, int negativeResId) {
        mListener = positive;
        mListener1 = negative;
        // A resource id of 0 leaves the current label unchanged.
        if (positiveResId != 0) {
            positiveName = mContext.getString(positiveResId);
        }
        if (negativeResId != 0) {
            negativeName = mContext.getString(negativeResId);
        }
    }

	/**
	 * 增加关闭按钮
	 */
	public void setClose() {
		if (close != null) {
			close.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 增加checkbox
	 */
	public void setCheckbox() {
		if (check_box != null) {
			check_box.setVisibility(View.VISIBLE);
		}
	}
    /**
     * 三个按钮
     * @param positive
     * @param negative
     * @param center
     * @param positiveResId
     * @param negativeResId
     * @param centerResId
     */
	public void setButton(ButtonListener positive, ButtonListener negative,ButtonListener center, int positiveResId, int negativeResId,int centerResId) {
		mListener = positive;
		mListener1 = negative;
		mListener2 = center;
		if (positiveResId != 0) {
			positiveName = mContext.getString(positiveResId);
		}
		if (centerResId != 0) {
			centerName = mContext.getString(centerResId);
		}
		if (negativeResId != 0) {
			negativeName = mContext.getString(negativeResId);
		}
	}
	
	/**
	 * 设置默认的按钮名字
	 */
	private void setDefaultButtonNameIfNeed() {
		if (TextUtils.isEmpty(positiveName)) {
			positiveName = mContext.getString(R.string.ok);
		}
		if (TextUtils.isEmpty(negativeName)) {
			negativeName = mContext.getString(R.string.cancel);
		}
	}
	
	public void setButton(ButtonListener positive, int positiveResId,int negativeResId) {
		mListener = positive;
		if (positiveResId != 0) {
			positiveName = mContext.getString(positiveResId);
		}
		if (negativeResId != 0) {
			negativeName = mContext.getString(negativeResId);
		}
	}
	/**
	 * The first id names the positive button and the second the negative one; extra ids are
	 * ignored, and a call with no ids only replaces the listener.
	 */
	public void setButton(ButtonListener positive, int... resId) {
		mListener = positive;
		if (resId.length > 0) {
			positiveName = mContext.getString(resId[0]);
        }
		if (resId.length > 1) {
			negativeName = mContext.getString(resId[1]);
        }
	}
	public void setButton(ButtonListener positive) {
		mListener = positive;
	}
	public void setNegtiveButton(ButtonListener negative) {
		mListener1 = negative;
	}
	/**
	 * Also drives the center button, since the center button and the close icon both call
	 * mListener2.
	 */
	public void setCloselistener(ButtonListener listener) {
		mListener2 = listener;
	}
	/**
	 * 设置按钮监听
	 */
	private void setButton() {
		positiveBtn.setText(positiveName);
		negativeBtn.setText(negativeName);
		centerBtn.setText(centerName);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The callback runs first, and the dialog is then dismissed whatever the callback
				// did.
				if (mListener != null) {
					mListener.OnPositiveButtonClickListener("");
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The dialog is closed after the negative callback runs, or without any callback
				// when none was set.
				if (mListener1 != null) {
					mListener1.OnPositiveButtonClickListener("");
				}else {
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
				// The center button and the close icon behave identically: mListener2 runs if set,
				// and the dialog then closes.
				if (mListener2 != null) {
					mListener2.OnPositiveButtonClickListener("");
				}else {
					dismiss();
				}
				
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (mListener2 != null) {
					mListener2.OnPositiveButtonClickListener("");
				}else {
					dismiss();
				}
				
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	public void setpositive(String s) {
		positiveName = s;
	}

	public void setnegativeName(String s) {
		negativeName = s;
	}

	/**
	 * Takes effect only at the next show(), because initView has already applied the constructor's
	 * style.
	 */
	public void setStyle(int s) {
		style = s;
	}

	public void setRes(int res) {
		imageView.setImageResource(res);
		imageView.setVisibility(View.VISIBLE);
	}

	public String getTextName() {
		return name_ed.getText().toString();
	}

	public void setHits(String s) {
		mHints = s;
	}
	/**
	 * The checkbox was looked up in initView, so this and the other checkbox accessors work right
	 * after construction, before show.
	 */
	public void setCheckBoxText(String checkText){

		check_box.setText(checkText);
	}
	public void setCheckBoxState(boolean isChecked){
		
		check_box.setChecked(isChecked);
	}
	public CheckBox getCheckBox(){
		return check_box;
	}
	public void setCheckBox2Text(String checkText){
		check_box2.setText(checkText);
	}

	public void setCheckBox2State(boolean isChecked){
		check_box2.setChecked(isChecked);
	}

	public CheckBox getCheckBox2(){
		return check_box2;
	}

    /**
	 * 显示Checkbox2
	 */
	public void setShowCheckBox2() {
		isShowCheckBox2 = true;
	}

    public TextView getTvHints() {
        return tvHints;
    }

    @Override
    public void show() {
        // super.show() runs first, so on the first display onCreate has already bound the buttons
        // before the style-specific visibility is applied.
        super.show();
        if (style == STYLE_SINGLE_BUTTON) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setGravity(Gravity.CENTER);
            positiveBtn.setBackgroundResource(R.drawable.hint_dialog_btn_background);
            dialog_line_divideimag.setVisibility(View.GONE);
			// Clears the left margin that separates the positive button from the hidden negative
			// one, so the single button is not offset.
			LinearLayout.LayoutParams center=(LinearLayout.LayoutParams) positiveBtn.getLayoutParams();
			center.leftMargin=0;
        }else if(style==STYLE_CHECKBOX){
            check_box.setVisibility(View.VISIBLE);
            positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
        }else if(style==STYLE_THREE_BUTTON){
            // The three-button style also reveals the second divider, which initView does not do.
            dialog_line_divideimag1.setVisibility(View.VISIBLE);
            centerBtn.setVisibility(View.VISIBLE);
            positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
        }else{
            positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
        }
        // Handled apart from the style branches, so the second checkbox can appear with any style.
        if (isShowCheckBox2) {
            check_box2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes only the width into the window attributes; the height and other attributes keep their
     * current values.
     */
    private void setDialogWidth(int width) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        dialogWindow.setAttributes(lp);;
    }

    /**
     * Replaces the ScrollView's layout params completely: full parent width, height mCustomHigh,
     * and equal margins on the left, top and right with none at the bottom. For example,
     * mCustomHigh 600 gives a 600-pixel-tall scroll area inset on three sides.
     */
    public void setHintLayoutHeight() {
        if (mCustomHigh > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        lp.height = mCustomHigh;
			// The same converted 16.7 value is used for all three margins, so they scale together
			// with screen density.
			int dp = ApplicationUtils2.dpToPx(mContext, 16.7f);
			lp.setMargins(dp,dp,dp,0);
	        mHintsLayout.setLayoutParams(lp);
        }

    }
}
