package com.chinamobile.contacts.im.privacyspace.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.privacyspace.FindPasswordActivity;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.view.BaseDialog;

import java.lang.reflect.Field;

/**
 * Password prompt for the privacy space; the typed text is compared with
 * PrivacySP.getPassword and, on a match, either reveals the hosting
 * PrivacySpaceActivity or starts it.
 */
public class InputPasswordDialog extends BaseDialog implements TextWatcher,
		View.OnClickListener {

	private String mTitle;
	private String mHints;
	private int inputType = -1;
	private Button positiveBtn, negativeBtn;
	private EditText etContent;
	private TextView mima_cuowu, zhaohui_mima;
	private Context mContext;

	private ButtonListener mListener;

	private boolean limitSize = false;
	private int minSize, maxSize;

	private String editContent;

	/**
	 * When true, mContext must be a PrivacySpaceActivity: both buttons cast it, and the flag is
	 * reset after one use.
	 */
	public boolean isMeesage=false;
	public InputPasswordDialog(Context context, String title, String hints) {
		super(context);
		mContext = context;
		this.mTitle = title;
		this.mHints = hints;
	}

	private void init() {

		setDefaultListenerIfNeed();
	}

	private void setButton() {

		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field never matches, even if the stored password is empty, because
				// isEmpty is checked first.
				if (!TextUtils.isEmpty(etContent.getText())
						&& etContent
								.getText()
								.toString()
								.equals(PrivacySP
										.getPassword(mContext))) {
                    // Message mode reveals the existing activity instead of starting a new one.
                    if(isMeesage==true){
                        isMeesage=false;
                        ((PrivacySpaceActivity)mContext).setVisible(true);
                    }else{
                        Intent intent = PrivacySpaceActivity.getStartIntent(mContext);
                        mContext.startActivity(intent);
                    }
					dismiss();
				} else {
					// On a wrong password the dialog stays open and the error label is shown; it
					// is not hidden again on later edits.
					mima_cuowu.setVisibility(View.VISIBLE);
				}

				toggleSoftInput(getCurrentFocus());
			}
		});

		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Cancelling in message mode closes the whole PrivacySpaceActivity, not just the
                // dialog.
                if(isMeesage==true){
                    ((PrivacySpaceActivity)mContext).finish();
                    isMeesage=false;
                }
				dismiss();
				toggleSoftInput(getCurrentFocus());
			}
		});

	}

	private void setDefaultListenerIfNeed() {
		if (mListener == null) {
			new ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String content) {
					dismiss();
				}
			};
		}
	}

	/**
	 * Requests focus on the view before toggling the keyboard; a null view (no focused view)
	 * throws here.
	 */
	private void toggleSoftInput(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {

			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}

	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (limitSize) {
			// Enables OK once length reaches minSize, e.g. minSize 4 enables at the 4th character.
			if (editable != null && editable.length() > (minSize - 1)) {
				positiveBtn.setEnabled(true);
			} else {
				positiveBtn.setEnabled(false);
			}
			if (editable != null && editable.length() > maxSize) {
				// Cuts anything past maxSize, which triggers this callback again with the
				// shortened text.
				editable.delete(maxSize, editable.length());
			}
		} else {
			if (editable != null && editable.length() > 0) {
				positiveBtn.setEnabled(true);
			} else {
				positiveBtn.setEnabled(false);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public EditText getInputEditText() {
		return etContent;
	}

	public Button getNegativeButton() {
		return negativeBtn;
	}

	@Override
	public void onClick(View v) {
		if (v == zhaohui_mima) {
			mContext.startActivity(FindPasswordActivity.createIntent(mContext));
			toggleSoftInput(getCurrentFocus());
			dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Views are bound here, so setButton, afterTextChanged and the getters need onCreate to
		// have run first.
		setContentView(R.layout.input_pass_dialog);
		zhaohui_mima = (TextView) findViewById(R.id.zhaohui_mima);
		zhaohui_mima.setOnClickListener(this);
		mima_cuowu = (TextView) findViewById(R.id.mima_cuowu);
		mima_cuowu.setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(mTitle);
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);

		// OK starts disabled and only afterTextChanged enables it.
		positiveBtn.setEnabled(false);

		etContent = (EditText) findViewById(R.id.content);
		etContent.addTextChangedListener(this);
		if (inputType != -1) {
			etContent.setInputType(inputType);
		}

		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etContent
							.setBackgroundResource(R.drawable.dialog_input_bg_selected);
				} else {
					etContent.setBackgroundResource(R.drawable.dialog_input_bg);
				}
			}
		});
		// Focus is moved to the title so the input does not start focused and keeps the plain
		// background.
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.setFocusable(true);
		tvTitle.requestFocus();

		etContent.clearFocus();
		// Prefilled text replaces the hint; setText also fires afterTextChanged, so OK may start
		// enabled.
		if (TextUtils.isEmpty(editContent)) {
			etContent.setHint(mHints);
		} else {
			etContent.setText(editContent);
		}
		init();
		setButton();

		toggleSoftInput(etContent);

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Sets Dialog's private mShowing flag by reflection; any failure is only printed and leaves
	 * the flag as it was.
	 */
	public void setDialogNotClosing(boolean iscancelable){
		Field field = null;
		try {
			field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			if (iscancelable) {
				field.set(this, false);
			} else {
				field.set(this, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void setEditContent(String content) {
		// Null or empty content is ignored and leaves the previous value.
		if (!TextUtils.isEmpty(content)) {
			this.editContent = content;
		}
	}

	/**
	 * Takes effect only if called before onCreate; -1 keeps the layout's input type.
	 */
	public void setEditInputType(int type) {
		this.inputType = type;
	}

	/**
	 * Must be called before text is entered; values are not checked, so minSize above maxSize
	 * keeps OK disabled.
	 */
	public void setLimitedSize(boolean limitSize, int minSize, int maxSize) {
		this.limitSize = limitSize;
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

}
