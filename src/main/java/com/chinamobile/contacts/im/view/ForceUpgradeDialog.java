/*
 * Shows an upgrade prompt dialog with a scrollable hint text, an optional image, and one or two
 * buttons whose labels and click callbacks the caller configures. Construction inflates the layout
 * and applies the style at once. Labels and listeners are read only in onCreate, which runs on the
 * first show, so the setButton overloads and name setters must be called before that. show()
 * reapplies the style on every display. A global-layout listener replaces the hint with the result
 * of autoSplitText once that result is non-empty.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ForceUpgradeDialog extends BaseDialog{
	/**
	 * Caller-defined integer carried with the dialog; nothing in this class reads it.
	 */
	private int Tag;
	private ImageView imageView;
	private EditText name_ed;
	private TextView tvHints;
	private Button positiveBtn;
	private Button negativeBtn;
	private String positiveName;
	private String negativeName;
	private String mHints;
	/**
	 * Either STYLE_SINGLE_BUTTON or anything else; initView and show treat every value other than
	 * STYLE_SINGLE_BUTTON as the two-button default.
	 */
	private int style;
    private LinearLayout dialog_line_divideimag;
	public static int STYLE_DEFAULT = 0;
	public static int STYLE_SINGLE_BUTTON = 1;
	/**
	 * Window width in pixels, applied in initView only when positive; 0 keeps the window's
	 * existing width.
	 */
	private int mCustomWidth = 0;
	/**
	 * tvHints是否还需要在布局完成后重新分行（判断句子有没有太长）
	 */
	private boolean isRemoveOnGlobalLayout = true;

	public void setTag(int Tag) {
		this.Tag = Tag;
	}

	public int getTag() {
		return Tag;
	}
	/**
	 * Positive-button callback; if it is still null when onCreate runs, a default that only
	 * dismisses is installed.
	 */
	private ButtonListener mListener;
	/**
	 * Negative-button callback; it may stay null, in which case the negative button only closes
	 * the dialog.
	 */
	private ButtonListener mListener1;
	private Context mContext;
	public ForceUpgradeDialog(Context context, int style, String HintsContent) {
		super(context);
		mContext = context;
		mHints = HintsContent;
		this.style = style;
		initView();
	}
	public ForceUpgradeDialog(Context context,String HintsContent){
		super(context);
		mContext = context;
		mHints = HintsContent;
		this.style = STYLE_DEFAULT;
		initView();
	}

    public ForceUpgradeDialog(Context context, String HintsContent, int customWidth){
        super(context);
        mContext = context;
        mHints = HintsContent;
        this.style = STYLE_DEFAULT;
        mCustomWidth = customWidth;
        initView();
    }
	
	/**
	 * Reads mHints, style and mCustomWidth, which is why each constructor assigns those fields
	 * before calling it.
	 */
	private void initView() {
		setContentView(R.layout.force_upgrade_dialog);
		imageView = (ImageView) findViewById(R.id.image);
		tvHints = (TextView) findViewById(R.id.hints);
		tvHints.setText(mHints);
        tvHints.setMovementMethod(ScrollingMovementMethod.getInstance());
		name_ed = (EditText) findViewById(R.id.new_contact_ed);
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		dialog_line_divideimag=(LinearLayout)findViewById(R.id.dialog_line_divideimag);
		if (style == STYLE_SINGLE_BUTTON) {
			negativeBtn.setVisibility(View.GONE);
			positiveBtn.setGravity(Gravity.CENTER);
			positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_cancel);
			dialog_line_divideimag.setVisibility(View.GONE);
		}else{
			positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
		}

        if (mCustomWidth > 0) {
            setDialogWidth(mCustomWidth);
        }

		// The listener fires on every layout pass. The flag turns off only after autoSplitText
		// yields non-empty text, so an empty result is retried on later passes, and after a
		// success later layouts do not re-split.
		ViewTreeObserver viewTOB = tvHints.getViewTreeObserver();
		viewTOB.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (isRemoveOnGlobalLayout) {
					String str = autoSplitText(tvHints, "");
					if (!TextUtils.isEmpty(str)) {
						tvHints.setText(str);
						isRemoveOnGlobalLayout = false;
					}
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come before setButton() so that the default listener and default labels exist
		// before they are bound to the buttons.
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
        // A resource id of 0 leaves the current label unchanged, so this can be mixed with
        // setpositive/setnegativeName or left to fall back to the ok/cancel defaults.
        if (positiveResId != 0) {
            positiveName = mContext.getString(positiveResId);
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
	 * 设置按钮监听
	 */
	private void setButton() {
		positiveBtn.setText(positiveName);
		negativeBtn.setText(negativeName);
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
	}

	public void setpositive(String positiveName) {
		this.positiveName = positiveName;
	}

	public void setnegativeName(String negativeName) {
		this.negativeName = negativeName;
	}

	/**
	 * Takes effect only at the next show(), because initView has already applied the constructor's
	 * style.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * Usable right after construction, since initView has already looked up the image view.
	 */
	public void setRes(int res) {
		imageView.setImageResource(res);
		imageView.setVisibility(View.VISIBLE);
	}

	public String getTextName() {
		return name_ed.getText().toString();
	}

	/**
	 * Updates the visible text immediately; a still-pending split from the layout listener may
	 * replace it on a later layout pass.
	 */
	public void setHits(String s) {
		mHints = s;
		tvHints.setText(s);
	}
	public TextView getTvHints() {
		return tvHints;
	}

    @Override
    public void show() {
        super.show();
        if (style == STYLE_SINGLE_BUTTON) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setGravity(Gravity.CENTER);
            positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_cancel);
            dialog_line_divideimag.setVisibility(View.GONE);
			// Clears the left margin that separates the positive button from the now-hidden
			// negative one, so the single button is not offset.
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) positiveBtn.getLayoutParams();
			lp.leftMargin=0;

		}else{
            positiveBtn.setBackgroundResource(R.drawable.sync_choose_dialog_ok);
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
}
