/*
 * Shows a dialog in one of several styles: a list-based context menu, or a hint dialog with a
 * title, a scrolling message, an optional name field, an optional checkbox and positive and
 * negative buttons. Callers set the style, listeners, button names and adapter first, then call
 * show. onCreate fills in any missing positive listener and button names. show then applies the
 * style's visibility changes and wires the buttons. The style must be set before show, because
 * only show reads it after construction.
 */
package com.chinamobile.contacts.im.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;

public class MmsCloudDialog extends BaseDialog {
	private String mTitle, mHints, positiveName, negativeName;
	private Context mContext;
	private TextView tvTitle, tvHints;
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * Style codes share one int space: STYLEDEFAULT 0, STYLESINGLEBUTTON 1, CHANGE_CONTACT_NAME 2,
	 * MERGER_EXPLAIN_SHOW 3 and this value for the context menu.
	 */
	public static final int MMS_CONTEXT_MENU_DIALOG = 21078;
	private int style;
	public static int STYLEDEFAULT = 0;
	/**
	 * 取消按钮的监听器
	 */
	private DialogButtonListener mNegativeListener;
	/**
	 * 确定按钮的监听器
	 */
	private DialogButtonListener mPositiveListener;
	private Button positiveBtn, negativeBtn;
	private EditText name_ed;
	private Dialog mDialog;
	private AdapterView.OnItemClickListener item_listener;
	private CheckBox check_box;
	public static final int CHANGE_CONTACT_NAME = 2;
	public static final int MERGER_EXPLAIN_SHOW = 3;
	public static int STYLESINGLEBUTTON = 1;
	private SharedPreferences mSharedPreferences;

	public MmsCloudDialog(Context context, String title, String hints) {
		super(context);
		this.mContext = context;
		this.mTitle = title;
		this.mHints = hints;
		style = STYLEDEFAULT;
		mDialog = this;
		// Holds the "is_show_explain" flag that the positive button clears in MERGER_EXPLAIN_SHOW
		// style.
		mSharedPreferences = ApplicationUtils.getSettingNamePreferences(context);
		// Style is still STYLEDEFAULT here, so the constructor always inflates the hint layout;
		// the context-menu layout is inflated later in show.
		initViews();
	}

	/**
	 * 初始化变量和按钮的监听器
	 */
	private void initVarsAndListeners() {
		// Default listener first, then default names, so setButton later finds both a listener and
		// text for each button.
		setDefaultListenerIfNeed();
		setDefaultButtonNameIfNeed();
	}

	private void initViews() {
		if (style == MMS_CONTEXT_MENU_DIALOG) {
			setContentView(R.layout.context_menu_dialog);
			tvTitle = (TextView) findViewById(R.id.username);
			tvHints = (TextView) findViewById(R.id.phone);
			tvTitle.setText(mTitle);
			// The hint text is still stored while hidden, so the menu layout keeps the same title
			// and hint fields as the hint layout.
			tvHints.setVisibility(View.GONE);
			tvHints.setText(mHints);
			listView = (ListView) findViewById(R.id.menulist);
		} else {
			setContentView(R.layout.hints_dialog);
			tvTitle = (TextView) findViewById(R.id.title);
			tvHints = (TextView) findViewById(R.id.hints);
			// Lets long hint text scroll inside the fixed dialog area.
			tvHints.setMovementMethod(ScrollingMovementMethod.getInstance());
			tvTitle.setText(mTitle);
			tvHints.setText(mHints);
			name_ed = (EditText) findViewById(R.id.new_contact_ed);
			positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
			negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
			check_box = (CheckBox) findViewById(R.id.merger_contacts_dialog_show);
		}

	}

	/**
	 * set the button
	 */
	private void setButton() {
		positiveBtn.setText(positiveName);
		negativeBtn.setText(negativeName);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPositiveListener != null) {
					mPositiveListener.OnClick(MmsCloudDialog.this);
					// The checkbox choice is saved only when a positive listener exists, the style
					// is MERGER_EXPLAIN_SHOW and the box is ticked; saving writes false, which
					// turns the explanation off.
					if (style == MERGER_EXPLAIN_SHOW) {
						if (check_box.isChecked()) {
							mSharedPreferences.edit().putBoolean("is_show_explain", false).commit();
						}
					}
				}
				// Dismisses on every click, even when no listener is set.
				dismiss();
			}
		});

		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNegativeListener != null) {
					mNegativeListener.OnClick(MmsCloudDialog.this);
				}
				dismiss();
			}
		});
	}

	private void setDefaultButtonNameIfNeed() {
		if (TextUtils.isEmpty(positiveName)) {
			this.positiveName = mContext.getString(R.string.dialog_btn_positive_default);
		}
		if (TextUtils.isEmpty(negativeName)) {
			this.negativeName = mContext.getString(R.string.dialog_btn_negative_default);
		}

	}

	/**
	 * Only the positive side gets a default; a negative click with no listener just reaches the
	 * dismiss call.
	 */
	private void setDefaultListenerIfNeed() {
		if (mPositiveListener == null) {
			setButton(new DialogButtonListener() {
				@Override
				public void OnClick(Dialog dialog) {
					dismiss();
				}
			});
		}
	}

	public void setPositiveButton(DialogButtonListener listener) {
		this.mPositiveListener = listener;
	}

	public void setAdapter(BaseAdapter myAdapter) {
		this.adapter = myAdapter;
	}

	public void setPositiveButton(DialogButtonListener positiveListener, String positiveName) {
		this.mPositiveListener = positiveListener;
		this.positiveName = positiveName;
	}

	public void setNegtiveButton(DialogButtonListener negativeListener) {
		this.mNegativeListener = negativeListener;
	}

	/**
	 * Has the same effect as the one-argument setPositiveButton.
	 */
	public void setButton(DialogButtonListener positiveListener) {
		this.mPositiveListener = positiveListener;
	}

	public void setCheckBoxText(String merger_contacts_explain) {
		check_box.setText(merger_contacts_explain);
	}

	public CheckBox getCheckBox() {
		return check_box;
	}

	public void setNegtiveButton(DialogButtonListener negativeListener, String negativeName) {
		this.mNegativeListener = negativeListener;
		this.negativeName = negativeName;
	}

	public void setPositiveButtonText(String positiveName) {
		this.positiveName = positiveName;
	}

	public void setNegtiveButtonText(String negativeName) {
		this.negativeName = negativeName;
	}

	/**
	 * Useful in CHANGE_CONTACT_NAME style, where show makes this field visible.
	 */
	public String getTextName() {
		return name_ed.getText().toString();
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * 按钮的监听器
	 * 
	 */
	public interface DialogButtonListener {
		void OnClick(Dialog dialog);
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first show, so default names and listener exist before
		// setButton below reads them.
		super.show();
		if (style == STYLESINGLEBUTTON) {
			negativeBtn.setVisibility(View.GONE);
			positiveBtn.setGravity(Gravity.CENTER);
		} else if (style == CHANGE_CONTACT_NAME) {
			tvHints.setVisibility(View.GONE);
			name_ed.setVisibility(View.VISIBLE);
		} else if (style == MERGER_EXPLAIN_SHOW) {
			check_box.setVisibility(View.VISIBLE);
		} else if (style == MMS_CONTEXT_MENU_DIALOG) {
			// Re-inflates now that the style is known, replacing the hint layout set by the
			// constructor.
			initViews();
			if (listView != null){
				listView.setAdapter(adapter);
			}
			listView.setOnItemClickListener(item_listener);
		}
		// Runs for every style, so the button text and listeners are re-applied on each show.
		setButton();
	}

	public void setItem_listener(AdapterView.OnItemClickListener l) {
		this.item_listener = l;
	}

	/**
	 * 控制是否显示取消按钮
	 * 
	 */
	public void isShowNegtiveButton(boolean isShow) {
		negativeBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults must be in place before the base onCreate and before show calls setButton.
		initVarsAndListeners();
		super.onCreate(savedInstanceState);
	}
}
