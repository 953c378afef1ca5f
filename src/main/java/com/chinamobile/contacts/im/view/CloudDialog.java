/*
 * Hint dialog whose layout varies with a style code. Callers pass the title and text to the
 * constructor, then set style, labels and listeners, then call show. The first show runs onCreate,
 * which picks the visible views and fills in default labels and a default positive listener; show
 * then wires the buttons. A positive click hands the label to its listener, and for the three
 * explain styles a ticked check box also stores false under that style's preference key.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;

public class CloudDialog extends BaseDialog {

	public static int STYLESINGLEBUTTON = 1;// 单个按钮
	public static int STYLEDEFAULT = 0;
	public static final int CHANGE_CONTACT_NAME = 2;
	public static final int MERGER_EXPLAIN_SHOW = 3; // 合并联系人说明
	public static final int GROUPS_SEND_SHOW = 4; // 群发短信说明
	public static final int GROUPS_SEND_LOGIN = 5; // 群发短信登录
	public static final int ACCOUNT_EXPLAIN_SHOW = 6; // 无效账号说明
	/**
	 * onCreate applies this to the views only when the dialog is first created, so set it before
	 * the first show; the click handler reads it on every click.
	 */
	private int style;
	private String mTitle, mHints;
	private String positiveName, negativeName;
	private ButtonListener mPositiveListener, mNegativeListener;
	private Button positiveBtn;
	private Button negativeBtn;
	private Context mContext;
	private EditText name_ed;
	private CheckBox show_or_not;// 主要是用在合并提示和群发短信说明上，让已显示得不再显示
	private SharedPreferences mSharedPreferences;

	public CloudDialog(Context context, String mTitle, String mContent) {
		super(context);
		mContext = context;
		this.mTitle = mTitle;
		this.mHints = mContent;
		style = STYLEDEFAULT;
		mSharedPreferences = ApplicationUtils
				.getSettingNamePreferences(mContext);
	}

	/**
	 * Runs at the end of onCreate so that setButton, called from show, gets non-empty labels; a
	 * missing positive listener becomes one that only dismisses.
	 */
	private void init() {
		setDefaultListenerIfNeed();
		setDefaultButtonNameIfNeed();
	}

	/**
	 * applies the button names and click listeners to the buttons
	 */
	private void setButton() {
		positiveBtn.setText(this.positiveName);
		negativeBtn.setText(this.negativeName);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPositiveListener != null) {
					// Receiving the label lets one listener shared by both buttons tell them
					// apart, because the negative button passes an empty string through the same
					// callback.
					mPositiveListener.OnPositiveButtonClickListener(positiveName);
					if(style==MERGER_EXPLAIN_SHOW)
					{
						// show_or_not is made visible only for these three styles; a ticked box
						// sets the matching preference to false, and the dialog then closes either
						// way.
						if(show_or_not.isChecked())
						{
							mSharedPreferences.edit().putBoolean("is_show_explain", false).commit();
						}
					}else if(style==GROUPS_SEND_SHOW)
					{
						if(show_or_not.isChecked())
						{
							mSharedPreferences.edit().putBoolean("is_show_groups_tip", false).commit();
						}
						
					}else if(style ==ACCOUNT_EXPLAIN_SHOW)
					{
						if(show_or_not.isChecked())
						{
							mSharedPreferences.edit().putBoolean("SETTING_ACCOUNT_UNCHECK_EXPLAIN", false).commit();
						}
						
					}
				}
				CloudDialog.this.dismiss();
			}

		});
		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNegativeListener != null) {
					mNegativeListener.OnPositiveButtonClickListener("");
				}
				CloudDialog.this.dismiss();
			}

		});
	}

	private void setDefaultButtonNameIfNeed() {
		// Null or empty labels fall back to the default string resources.
		if (TextUtils.isEmpty(positiveName)) {
			positiveName = mContext
					.getString(R.string.dialog_btn_positive_default);
		}
		if (TextUtils.isEmpty(negativeName)) {
			negativeName = mContext
					.getString(R.string.dialog_btn_negative_default);
		}
	}

	private void setDefaultListenerIfNeed() {
		if (mPositiveListener == null) {
			setButton(new ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String inputText) {
					CloudDialog.this.dismiss();
				}
			});
		}

	}

	/**
	 * 显示用的方法
	 */
	public static void showDialog(Context context, String title, String hints,
			int stype, ButtonListener mPositiveListener, String positiveName,
			ButtonListener mNegativeListener, String negativeName) {
		// The style is set before show so that onCreate sees it when the dialog is created.
		CloudDialog dialog = new CloudDialog(context, title, hints);
		dialog.setStyle(stype);
		dialog.setPositiveButton(mPositiveListener, positiveName);
		dialog.setNegtiveButton(mNegativeListener, negativeName);
		dialog.show();
	}

	/**
	 * 获取输入框中的名字
	 */
	public String getTextName() {
		// name_ed is assigned only in onCreate, so this needs the dialog to have been shown; the
		// field is visible only for CHANGE_CONTACT_NAME.
		return name_ed.getText().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hints_dialog);
		TextView title = (TextView) findViewById(R.id.title);
		TextView hints = (TextView) findViewById(R.id.hints);
		title.setText(mTitle);
		hints.setText(mHints);
		name_ed = (EditText) findViewById(R.id.new_contact_ed);
		this.positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		this.negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		show_or_not = (CheckBox) findViewById(R.id.merger_contacts_dialog_show);
		// Each branch changes only the views it names; any other style value leaves hints_dialog
		// as inflated.
		if (style == STYLESINGLEBUTTON) {
			negativeBtn.setVisibility(View.GONE);
			positiveBtn.setGravity(Gravity.CENTER);
		} else if (style == CHANGE_CONTACT_NAME) {
			hints.setVisibility(View.GONE);
			name_ed.setVisibility(View.VISIBLE);
		} else if (style == MERGER_EXPLAIN_SHOW) {

			show_or_not.setVisibility(View.VISIBLE);

		} else if (style == GROUPS_SEND_SHOW) {
			show_or_not.setVisibility(View.VISIBLE);
			negativeBtn.setVisibility(View.GONE);
			positiveBtn.setGravity(Gravity.CENTER);
		} else if (style == GROUPS_SEND_LOGIN) {
			show_or_not.setVisibility(View.GONE);
		} else if (style == ACCOUNT_EXPLAIN_SHOW) {
			show_or_not.setVisibility(View.VISIBLE);
			negativeBtn.setVisibility(View.GONE);
		}
		init();
		super.onCreate(savedInstanceState);
	}

	public void setButton(ButtonListener listener) {
		this.mPositiveListener = listener;
	}

	public void setNegtiveButton(ButtonListener listener) {
		this.mNegativeListener = listener;
	}

	public void setNegtiveButton(ButtonListener listener, String btnName) {
		this.mNegativeListener = listener;
		this.negativeName = btnName;
	}

	public void setNegtiveButtonText(String btnName) {
		this.negativeName = btnName;
	}

	public void setPositiveButton(ButtonListener listener) {
		this.mPositiveListener = listener;
	}

	public void setPositiveButton(ButtonListener listener, String btnName) {
		this.mPositiveListener = listener;
		this.positiveName = btnName;
	}

	public void setPositiveButtonText(String btnName) {
		this.positiveName = btnName;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public void show() {
		super.show();
		setButton();
	}

}
