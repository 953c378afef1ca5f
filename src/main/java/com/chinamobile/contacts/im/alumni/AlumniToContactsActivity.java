package com.chinamobile.contacts.im.alumni;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniCardListView;
import com.chinamobile.contacts.im.alumni.adapter.AlumniListItem;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

/**
 * "保存到通讯录" of an alumni record: its members with check boxes (all checked at first); the save
 * action writes the checked members, name and numbers, into the phone's contacts.
 */
public class AlumniToContactsActivity extends ICloudActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private AlumniCardListView cardListView;
	private String recordId;

	public static Intent newIntent(Context context, com.chinamobile.contacts.im.alumni.model.AlumniInfo info) {
		Intent intent = new Intent(context, AlumniToContactsActivity.class);
		intent.putExtra("alumni_record_id", info.getAlumni_record_id());
		intent.putExtra("name", info.getName());
		return intent;
	}

	public AlumniCardListView getCardListView() {
		return cardListView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_to_contacts);
		recordId = getIntent().getStringExtra("alumni_record_id");
		IcloudActionBar actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("保存到通讯录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_save_contact, this);
		cardListView = (AlumniCardListView) findViewById(R.id.alumniCardListView);
		cardListView.getAlumniListAdapter().setIsVisible(View.VISIBLE);
		cardListView.getListView().setOnItemClickListener(this);
		new LoadTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((AlumniListItem) view).notifyCheckChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			finish();
		} else if (v.getId() == R.id.iab_ib_action) {
			new SaveTask(this).execute();
		}
	}

	/** Loads the members (alumni/card/list), all checked. */
	static class LoadTask extends AsyncTask<Void, Void, Object> {
		private final AlumniToContactsActivity activity;

		LoadTask(AlumniToContactsActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Void... params) {
			return JsonRpcInvoker.getAlumniCards(activity.recordId, null);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (!(result instanceof ArrayList)) {
				BaseToast.makeText(activity, "网络不稳定，请检查网络", 1000).show();
				return;
			}
			for (Object card : (ArrayList<?>) result) {
				((AlumniCard) card).setState(1);
			}
			activity.cardListView.setData((ArrayList<?>) result, 20);
		}
	}

	/** Writes each checked member as a new contact: name and mobile numbers. */
	static class SaveTask extends AsyncTask<Void, Void, Integer> {
		private final AlumniToContactsActivity activity;

		SaveTask(AlumniToContactsActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			int saved = 0;
			int count = activity.cardListView.getAlumniListAdapter().getCount();
			for (int i = 0; i < count; i++) {
				AlumniCard card = (AlumniCard) activity.cardListView.getAlumniListAdapter().getItem(i);
				if (card == null || card.getState() != 1) {
					continue;
				}
				int back = ops.size();
				ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
						.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, card.getName()).build());
				for (String number : card.getTel()) {
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
							.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
							.withValue(Phone.NUMBER, number)
							.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
				}
				saved++;
			}
			if (saved == 0) {
				return 0;
			}
			try {
				activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				return saved;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer saved) {
			if (saved < 0) {
				BaseToast.makeText(activity, "保存失败", 1000).show();
			} else if (saved == 0) {
				BaseToast.makeText(activity, "请选择要保存的成员", 1000).show();
			} else {
				BaseToast.makeText(activity, "已保存" + saved + "位成员到通讯录", 1000).show();
				activity.finish();
			}
		}
	}
}
