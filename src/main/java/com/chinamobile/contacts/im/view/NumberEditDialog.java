/*
 * Shows a dialog with a phone number field and dial and cancel buttons. setEditText stores initial
 * text that onCreate puts in the field with the cursor at the end. Dial checks the field is
 * non-empty, then calls the positive listener and dismisses. Cancel only dismisses.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;

public class NumberEditDialog extends BaseDialog {
	private Button dialBtn;
	private Button cancleBtn;
	private Context mContext;
	private EditText numberEdit;
	private String numberText;
	private View.OnClickListener listener;

	public NumberEditDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	private void findViews() {
		this.dialBtn = (Button) findViewById(R.id.dialog_btn_positive);
		this.cancleBtn = (Button) findViewById(R.id.dialog_btn_negative);
		this.numberEdit = (EditText) findViewById(R.id.edit_number);
	}

	private void setListener() {
		dialBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = getEditNumber();
				// An empty field shows a toast and keeps the dialog open.
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(mContext, "号码不能为空", 1000).show();
				} else {
					// With no listener set, a non-empty dial click does nothing and the dialog
					// stays open.
					if (listener != null) {
						// The listener receives the button view; it can read the number through
						// getEditNumber.
						listener.onClick(dialBtn);
						dismiss();
					}
				}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	public String getEditNumber() {
		return numberEdit.getText().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.number_edit_layout);
		findViews();
		setListener();
		// The preset text is applied only here, so setEditText has an effect only when called
		// before the dialog is first created.
		numberEdit.setText(numberText);
		if(!TextUtils.isEmpty(numberText)){
			// Places the cursor after the last character of the preset number.
			numberEdit.setSelection(numberText.length());
		}
	}
	public void setEditText(String editnumber){
		this.numberText = editnumber;
	}
	public void setPositiveListener(View.OnClickListener listener){
		this.listener = listener;
	}
}
