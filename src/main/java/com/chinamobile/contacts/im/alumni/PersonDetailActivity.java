package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.Org;
import com.chinamobile.contacts.im.alumni.model.School;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * One member's card in an alumni record: name, numbers, emails, work and school; a number dials,
 * "保存到通讯录" hands the card to the contacts editor.
 */
public class PersonDetailActivity extends ICloudActivity implements View.OnClickListener {

	private AlumniCard card;

	public static Intent newIntent(Context context, AlumniCard card, String recordName) {
		Intent intent = new Intent(context, PersonDetailActivity.class);
		intent.putExtra("card", card);
		intent.putExtra("record_name", recordName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_person_detail);
		card = (AlumniCard) getIntent().getSerializableExtra("card");
		IcloudActionBar actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle(getIntent().getStringExtra("record_name"));
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
		((TextView) findViewById(R.id.person_name)).setText(card.getName());
		StringBuilder info = new StringBuilder();
		for (String email : card.getEmail() == null ? new java.util.ArrayList<String>() : card.getEmail()) {
			info.append(email).append('\n');
		}
		if (card.getOrg() != null) {
			for (Org org : card.getOrg()) {
				info.append(join(org.company, org.department, org.position)).append('\n');
			}
		}
		if (card.getSchool() != null) {
			for (School school : card.getSchool()) {
				info.append(join(school.school, school.classs, null)).append('\n');
			}
		}
		((TextView) findViewById(R.id.person_info)).setText(info.toString().trim());
		LinearLayout numbers = (LinearLayout) findViewById(R.id.person_numbers);
		for (String number : card.getTel()) {
			TextView row = new TextView(this);
			row.setText(number);
			row.setTag(number);
			row.setPadding(0, 16, 0, 16);
			row.setOnClickListener(this);
			numbers.addView(row);
		}
		findViewById(R.id.person_save).setOnClickListener(this);
	}

	private static String join(String a, String b, String c) {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { a, b, c }) {
			if (s != null && s.length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(s);
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			finish();
		} else if (v.getId() == R.id.person_save) {
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.NAME, card.getName());
			if (!card.getTel().isEmpty()) {
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, card.getTel().get(0));
			}
			startActivity(intent);
		} else if (v.getTag() instanceof String) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
		}
	}
}
