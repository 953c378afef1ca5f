/*
 * Shows a transparent prompt for a number from the NUMBER_KEY extra, asking whether to save it as
 * a contact. The hint shows the number, plus its label when one exists. The add button opens a
 * two-item ListDialog. Item 0 opens the new-contact editor prefilled with the number, and item 1
 * opens AddToContactActivity to add it to an existing contact. Either choice starts that screen
 * and then backs out of this one. A timer posted in onResume finishes the prompt 10 seconds later,
 * and cancel backs out.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.Intents.Insert;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.AddToContactActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.ListDialog;

public class AddContactsDialogActivity extends Activity implements View.OnClickListener {
	private TextView hintsView;
	private Button addButton;
	private Button cancelButton;
	private Context context;
	private static String numberKey = "NUMBER_KEY";

	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here and again in showHints; both reads return the same extra.
		number = getIntent().getStringExtra(numberKey);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.donot_disturbe_add_contacts_list_activity);
		initContext();
		initViews();
		showHints();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// close the dialog automatically after ten seconds
		new Handler().postDelayed(new Runnable(){
			public void run() {
			    // This prompt keeps no static state, so the timer calls finish() directly.
			    if (AddContactsDialogActivity.this.isFinishing()) {
                    return;
			    }
				try {
				    finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}, 10000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initContext() {
		this.context = this;
	}

	private void initViews() {
		hintsView = (TextView) findViewById(R.id.hints);
		addButton = (Button) findViewById(R.id.btn_add_black);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void showHints() {
		number = getIntent().getStringExtra(numberKey);
		String name = "";
		// A failing label lookup is caught, leaving name empty so the hint still shows the bare
		// number.
		try {
			name = AppUtils.getNumberLabel(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(number);
		if (!TextUtils.isEmpty(name)) {
			sb.append("(");
			sb.append(name);
			sb.append(")");
		}
		hintsView.setText(getString(R.string.setting_maybe_disturbe_contacts, sb.toString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			onBackPressed();
			break; 
		case R.id.btn_add_black:
			// number must be non-null here, since calling toString() on null throws a
			// NullPointerException.
			showAddOptions(context, number.toString());
			break;
		}
	}
	
	public void showAddOptions(Context context,String number) {
		 // The order of these labels fixes the indices read in onItemClick: 0 for a new contact, 1
		 // for an existing one.
		 String[] sexItem = {getResources().getString(R.string.add_to_contacts_dialog_new_contact),
				 getResources().getString(R.string.add_to_contacts_dialog_renew_contact)};
		 ContextAdapter adapter = new ContextAdapter(context, sexItem);
		 adapter.setNoIcon(true);
		// Final copies so the anonymous click listener can use the method's parameters.
		final Context mainActivity = context;
		final String mNumber = number;
		ListDialog itemsDialog = new ListDialog(mainActivity, adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				switch (which) {
				case 0:
					Intent intent = EditContactActivity.createIntent(mainActivity);
					intent.setAction(Intent.ACTION_INSERT);
					// With an empty number, the editor opens without a phone value.
					if (!TextUtils.isEmpty(mNumber)) {
						intent.putExtra(Insert.PHONE, mNumber);
					}
					mainActivity.startActivity(intent);
					// The prompt closes only after the chosen screen has been started.
					AddContactsDialogActivity.this.onBackPressed();
					break;

				case 1:
					// Passes mNumber unchecked; an empty or null number goes to
					// AddToContactActivity as it is.
					Intent i = AddToContactActivity.createIntent(mainActivity, mNumber);
					mainActivity.startActivity(i);
					AddContactsDialogActivity.this.onBackPressed();
					break;
				}
			}
		}, getResources().getString(R.string.add_to_contacts_dialog_title));

		itemsDialog.showNegativeBtn();
		itemsDialog.setSingleBtnHighlight(false);
		itemsDialog.show();
	}
	
}
