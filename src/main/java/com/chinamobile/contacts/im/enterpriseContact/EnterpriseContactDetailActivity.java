package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactParcel;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One member of the enterprise directory: name, company, department, position and numbers; a
 * number dials, "save" hands the member to the contacts editor. It shows what the caller put in
 * "enterprise_contact_details" (a ContactParcel whose tag holds the member's JSON, or an
 * EnterpriseContact record), or a scanned vCard ("VCARD_STRING").
 */
public class EnterpriseContactDetailActivity extends ICloudActivity implements View.OnClickListener {

	private String name = "";
	private String company = "";
	private String department = "";
	private String position = "";
	private final List<String> numbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_contact_detail);
		readIntent(getIntent());
		IcloudActionBar actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("企业通讯录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
		((TextView) findViewById(R.id.enterprise_detail_name)).setText(name);
		((TextView) findViewById(R.id.enterprise_detail_company)).setText(company);
		((TextView) findViewById(R.id.enterprise_detail_department)).setText(department);
		((TextView) findViewById(R.id.enterprise_detail_position)).setText(position);
		LinearLayout phones = (LinearLayout) findViewById(R.id.enterprise_detail_phones);
		for (String number : numbers) {
			TextView row = new TextView(this);
			row.setText(number);
			row.setTag(number);
			row.setPadding(0, 16, 0, 16);
			row.setOnClickListener(this);
			phones.addView(row);
		}
		findViewById(R.id.enterprise_detail_save).setOnClickListener(this);
	}

	private void readIntent(Intent intent) {
		String vcard = intent.getStringExtra("VCARD_STRING");
		if (vcard != null) {
			readVCard(vcard);
			return;
		}
		Object details = intent.getParcelableExtra("enterprise_contact_details");
		if (details == null) {
			details = intent.getSerializableExtra("enterprise_contact_details");
		}
		if (details instanceof ContactParcel) {
			ContactParcel parcel = (ContactParcel) details;
			name = first(parcel.getGroupName(), parcel.getContactName());
			readMember(parcel.getTag());
		} else if (details instanceof EnterpriseContact) {
			EnterpriseContact contact = (EnterpriseContact) details;
			name = first(contact.name, "");
			company = first(contact.company, "");
			department = first(contact.org, "");
			position = first(contact.duty, "");
			if (!TextUtils.isEmpty(contact.mobile)) {
				numbers.add(contact.mobile);
			}
			readMember(contact.data);
		}
	}

	/** Fills what the member's JSON record holds (eab item format). */
	private void readMember(String json) {
		if (TextUtils.isEmpty(json) || !json.trim().startsWith("{")) {
			return;
		}
		try {
			VCardContact data = EnterpriseUtils.parseContact(new JSONObject(json));
			if (TextUtils.isEmpty(name)) {
				name = first(data.getStructuredName().getDisplayName(), "");
			}
			if (data.getOrganizations() != null && !data.getOrganizations().isEmpty()) {
				OrganizationInfo org = data.getOrganizations().get(0);
				company = first(org.getCompany(), company);
				department = first(org.getDepartment(), department);
				position = first(org.getPosition(), position);
			}
			if (data.getPhones() != null) {
				for (ActivatableItem phone : data.getPhones()) {
					if (!TextUtils.isEmpty(phone.getName()) && !numbers.contains(phone.getName())) {
						numbers.add(phone.getName());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The FN, ORG, TITLE and TEL lines of a scanned vCard (MECARD: N, ORG, TEL fields). */
	private void readVCard(String text) {
		boolean mecard = text.startsWith("MECARD:");
		String[] parts = mecard ? text.substring(7).split(";") : text.split("\\r?\\n");
		for (String part : parts) {
			int colon = part.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String key = part.substring(0, colon).toUpperCase();
			String value = part.substring(colon + 1).trim();
			if (key.startsWith("FN") || mecard && key.equals("N")) {
				name = value.replace(",", "");
			} else if (key.startsWith("ORG")) {
				company = value.replace(';', ' ').trim();
			} else if (key.startsWith("TITLE")) {
				position = value;
			} else if (key.startsWith("TEL") && value.length() > 0) {
				numbers.add(value);
			}
		}
	}

	private static String first(String value, String fallback) {
		return TextUtils.isEmpty(value) ? (fallback == null ? "" : fallback) : value;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			finish();
		} else if (v.getId() == R.id.enterprise_detail_save) {
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, position);
			if (!numbers.isEmpty()) {
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, numbers.get(0));
			}
			startActivity(intent);
		} else if (v.getTag() instanceof String) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
		}
	}
}
