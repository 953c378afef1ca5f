/*
 * Offers to save an enterprise contact's details for a number into the device contacts. The
 * constructor first dismisses a showing RingingCallView. It then fills the card from the
 * EnterpriseContact, hiding empty name, company and department rows and falling back to the given
 * number when the contact has none. Closing and saving both dismiss the dialog and finish the host
 * activity, and saving also logs a click statistic.
 */
package com.chinamobile.contacts.im.call.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.view.BaseDialog;

public class SaveEnterpriseContactDialog extends BaseDialog {
	private ImageButton closeButton;
	private Button saveButton;
	private Activity activity;
	private ImageView avatarView;
	private TextView nameText;
	private TextView numberText;
	private TextView companyText;
	private TextView departmentText;
	private String number;
	private EnterpriseContact contact;

	public SaveEnterpriseContactDialog(Activity activity,
			EnterpriseContact contact, String number) {
		super(activity, R.style.Dialog);
		this.activity = activity;
		// Any exception from RingingCallView is printed and ignored, so the dialog is still built.
		try {
			RingingCallView v = RingingCallView.getInstance(this.activity);
			if (v != null && v.isShowing()) {
				v.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.contact = contact;
		this.number = number;
		setContentView(R.layout.save_enterprise_contact);
		initViews();

	}

	void initViews() {
		closeButton = (ImageButton) findViewById(R.id.iv_close);
		saveButton = (Button) findViewById(R.id.save_btn);
		avatarView = (ImageView) findViewById(R.id.iv_person);
		nameText = (TextView) findViewById(R.id.name_tv);
		numberText = (TextView) findViewById(R.id.num_tv);
		companyText = (TextView) findViewById(R.id.company_tv);
		departmentText = (TextView) findViewById(R.id.department_tv);
		// With a null contact every field keeps its layout default, and the save button saves
		// the caller's number alone.
		if (contact != null) {
			if (!TextUtils.isEmpty(contact.getName())) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(contact.getName());
			} else {
				nameText.setVisibility(View.GONE);
			}

			// The number row is never hidden: an empty contact number shows the number passed to
			// the constructor instead.
			if (!TextUtils.isEmpty(contact.getNumber())) {
				numberText.setText(contact.getNumber());
			} else {
				numberText.setText(number);
			}

			if (!TextUtils.isEmpty(contact.getCompany())) {
				companyText.setVisibility(View.VISIBLE);
				companyText.setText(contact.getCompany());
			} else {
				companyText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(contact.getDepartment())) {
				departmentText.setVisibility(View.VISIBLE);
				departmentText.setText(contact.getDepartment());
			} else {
				departmentText.setVisibility(View.GONE);
			}
		}
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Closing also finishes the activity that hosts the dialog, so this dialog ends
				// that screen.
				activity.finish();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (contact != null) {
					// Uses the same number fallback as the card; position is saved though no row
					// on the card displays it.
					ContactUtils.insertRawContact(activity, contact.getName(), TextUtils
							.isEmpty(contact.getNumber()) ? number : contact.getNumber(), contact
							.getCompany(), contact.getDepartment(), contact.getPosition(), null);
				} else {
					ContactUtils.insertRawContact(activity, null, number, null, null, null, null);
				}
				dismiss();
				// The statistic is recorded after the insert call returns and before the activity
				// finishes.
				ClickStatistics.onEvent(activity, "enterpriseDialog_saveContact");
				activity.finish();
			}
		});
	}
}
