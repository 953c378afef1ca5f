/*
 * Lets the user pick one of several call-show background styles for a contact, previewing each
 * choice on the top bar before saving. onCreate sets up the title bar, binds the header views and
 * wires the style selectors in that order, then loadIntentData fills the screen. An ACTION_EDIT
 * intent loads the contact from its data URI. Any other intent takes the name, phone, company and
 * current style from extras. On save, edit mode writes the chosen value back as the contact's only
 * call-show item. Both modes return the value as the "callshow" result extra.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.theme.style.TitleBarStyler;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.utils.TitleBarUtils;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditCallShowActivity extends ICloudActivity implements
		OnClickListener {
	private static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	ContentResolver contentResolver;

	private Context context;
	private View titleBar;
	private ImageView headerIcon;
	/**
	 * PNG encoding of the last non-null photo passed to setHeadPhoto.
	 */
	private byte[] pngBytes;
	private TextView nameView;
	private TextView numberView;
	private TextView companyView;
	private LinearLayout topBar;
	private ImageView callShowIcon4;
	private LinearLayout callShowLayout;
	/**
	 * Each selector's tag is its child index in callShowLayout, and the extra icon is tagged 4. A
	 * list position matches the value it selects only when every child of the layout is a
	 * LinearLayout.
	 */
	ArrayList<ImageView> callShowViews = new ArrayList<ImageView>();
	/**
	 * The selected style; -1 read from the intent or the contact is normalized to 0, and the value
	 * is also used as an index into callShowViews.
	 */
	private int callShowValue = 0;

	private com.chinamobile.icloud.im.sync.data.ContactAccessor syncContactAccessor;
	
	private ContactAccessor contactAccessor;
	
	private VCardContact contact = null;
	private int contactId = 0;
	
	/**
	 * True only after a contact loads from an ACTION_EDIT URI; the save button writes to the
	 * contacts provider only in this mode.
	 */
	private boolean editMode = false;
	
	static {
		uriMatcher.addURI("com.android.contacts", "raw_contacts/#", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_callshow_activity);

		// The order matters: click handlers and loadIntentData use topBar and callShowIcon4, and
		// loadIntentData selects entries in callShowViews, so it must come last.
		initTitleBar();
		bindHeaderViews();
		initCallShowViews();

		loadIntentData();
	}

	private void bindHeaderViews() {
		headerIcon = (ImageView) findViewById(R.id.edit_contact_header_icon);
		nameView = (TextView) findViewById(R.id.contact_name);
		numberView = (TextView) findViewById(R.id.contact_number);
		companyView = (TextView) findViewById(R.id.contact_company);

		topBar = (LinearLayout) findViewById(R.id.edit_contact_top_bar);
		// callShowValue is still 0 here, so the bar starts with the first style until
		// loadIntentData applies the real value.
		topBar.setBackgroundResource(CloudCardBgUtils
				.getCallWinBgRes(callShowValue));
		callShowIcon4 = (ImageView) findViewById(R.id.contact_edit_call_show_4);
	}

	private void initCallShowViews() {
		callShowLayout = (LinearLayout) findViewById(R.id.edit_contact_call_show_layout);
		callShowLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < callShowLayout.getChildCount(); i++) {
			View view = callShowLayout.getChildAt(i);
			if (view instanceof LinearLayout) {
				View imageView = ((LinearLayout) view).getChildAt(0);
				imageView.setTag(i);
				// Clicking a selector clears all selections, marks this one, takes its tag as the
				// new value and repaints the top bar.
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearCallShowSelection();
						v.setSelected(true);
						callShowValue = (Integer) v.getTag();
						topBar.setBackground(new BitmapDrawable(ImageLoader.getInstance()
								.loadImageSync(
										"drawable://"
												+ CloudCardBgUtils.getCallWinBgRes(callShowValue))));
					}
				});
				callShowViews.add((ImageView) imageView);
			}
		}

		// The fifth option sits outside callShowLayout, so it is tagged and appended by hand and
		// lands after the layout's children.
		callShowIcon4.setTag(4);
		callShowIcon4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCallShowSelection();
				v.setSelected(true);

				callShowValue = (Integer) v.getTag();
				topBar.setBackground(new BitmapDrawable(ImageLoader.getInstance()
						.loadImageSync(
								"drawable://"
										+ CloudCardBgUtils.getCallWinBgRes(callShowValue))));
			}
		});
		callShowViews.add(callShowIcon4);
		clearCallShowSelection();
		// The first option is selected by default; loadIntentData may move the selection later.
		callShowViews.get(0).setSelected(true);
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		String action = intent.getAction();

		syncContactAccessor = com.chinamobile.icloud.im.sync.data.ContactAccessor.getInstance();
		contentResolver = this.getContentResolver();
		contactAccessor = ContactAccessor.getInstance();
		
		if (Intent.ACTION_EDIT.equals(action)) {
			//编辑模式
			loadContactFromUri();
			// Without a contact there is nothing to edit, so the activity closes before any view
			// is filled.
			if (contact == null) {
				finish();
				return;
			}
			fillContactInfo(contact);
			editMode = true;
		} else {
			editMode = false;
			nameView.setText(intent.getStringExtra("name"));
			// Shows the raw number followed by the formatted number and location from
			// formatPhoneText.
			numberView.setText(intent.getStringExtra("phone") + " "
					+ formatPhoneText(intent.getStringExtra("phone")));
			companyView.setText(intent.getStringExtra("Org"));

			callShowValue = intent.getIntExtra("CallShowValue", 0);
			if (callShowValue == -1) {
				callShowValue = 0;
			}
			callShowViews.get(0).setSelected(false);
			// The value indexes callShowViews directly, so it must lie within that list's range.
			callShowViews.get(callShowValue).setSelected(true);
			topBar.setBackgroundResource(CloudCardBgUtils
					.getCallWinBgRes(callShowValue));
		}
	}

	/**
	 * 装载联系人数据
	 */
	private void loadContactFromUri() {
		Uri uri = getIntent().getData();
		if (null == uri)
			return;
		String authority = uri.getAuthority();
		if (ContactsContract.AUTHORITY.equals(authority)) {
			long _id = 0;
			try {
				// If the id can't be parsed, _id stays 0 and the contact is looked up with id 0.
				_id = ContentUris.parseId(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			contactId = (int) _id;
			contact = contactAccessor.getDetailContact(contactId);
			
			ContactGroupList groupNameCollection = contactAccessor.getContactInGroups(contactId);
			// The contact's groups are attached so the full record can be written back on save.
			contact.setGroups(new ArrayList<VersionedSyncItem>(groupNameCollection));
			
		} else if (ContactsContract.AUTHORITY.equals(authority)) {
			int rawContactId = (int) ContentUris.parseId(uri);
			contact = contactAccessor.getDetailContact(rawContactId);
			
		}
		ICloudContactManager.fillCardFromContacts(context,contact);
	}

	/**
	 * 填充显示从传入uri的contact中读到的联系人信息
	 */
	private void fillContactInfo(VCardContact contactData) {
		nameView.setText(contactData.getStructuredName().getDisplayName());
		// Only the first phone is shown; an empty phone list leaves the number view unchanged.
		if (contactData.getPhones().size() > 0) {
			numberView.setText(contactData.getPhones().get(0).getNumber() + " "
					+ formatPhoneText(contactData.getPhones().get(0).getNumber()));
		}

		if (contactData.getOrganizations().size() > 0) {
			// The parts are joined with one space after the company only; for example company "A",
			// department "B" and title "C" give "A BC".
			String company = "";
			if (contactData.getOrganizations().get(0).getCompany() != null) {
				company = contactData.getOrganizations().get(0).getCompany() + " ";
			}
			if (contactData.getOrganizations().get(0).getDepartment() != null) {
				company += contactData.getOrganizations().get(0).getDepartment();
			}
			if (contactData.getOrganizations().get(0).getJobTitle() != null) {
				company += contactData.getOrganizations().get(0).getJobTitle();
			}
			companyView.setText(company);
		}

		List<ContactSyncItem> callshowValues = contactData.getComingCallShow();
		if (callshowValues != null && !callshowValues.isEmpty() && callshowValues.get(0).getValue() != null) {
			// The stored value is a string; text that isn't an integer makes Integer.valueOf throw
			// NumberFormatException.
			callShowValue = Integer.valueOf(callshowValues.get(0).getValue());
			if (callShowValue == -1) {
				callShowValue = 0;
			}
			callShowViews.get(0).setSelected(false);
			callShowViews.get(callShowValue).setSelected(true);
			topBar.setBackgroundResource(CloudCardBgUtils
					.getCallWinBgRes(callShowValue));
		}

		setHeadPhoto(contactAccessor.loadContactPhoto(contactData.getContactId(), true,false,true));

		// Runs last so that SIM extras fill only the name or number still empty after the contact
		// data.
		fillSimContactInfo();
	}

	/**
	 * Applies only when the "sim_contact_type" extra is "ACCOUNT_SIM_CONTACT", and only to empty
	 * views; any exception is ignored.
	 */
	private void fillSimContactInfo() {
		try {
			Intent intent = this.getIntent();

			String contactType = intent.getStringExtra("sim_contact_type");
			if(TextUtils.isEmpty(contactType)){
				return;
			}

			//如果是sim卡的联系人
			if("ACCOUNT_SIM_CONTACT".equals(contactType)){
				//如果姓名为空，则用sim卡的联系人姓名
				if(TextUtils.isEmpty(nameView.getText().toString())){
					String contactName = intent.getStringExtra("sim_contact_name");
					if(!TextUtils.isEmpty(contactName)){
						nameView.setText(contactName);
					}
				}

				if(TextUtils.isEmpty(numberView.getText().toString())){
					String contactPhone = intent.getStringExtra("sim_contact_phone");
					if(!TextUtils.isEmpty(contactPhone)){
						numberView.setText(contactPhone + " "
								+ formatPhoneText(contactPhone));
					}
				}
			}
		}catch (Exception e){ }
	}

	/**
	 * A null photo shows the default head icon. Otherwise the photo is PNG-encoded into pngBytes
	 * and shown as a rounded bitmap over a border background.
	 */
	public void setHeadPhoto(Bitmap photo) {
		if (photo == null) {
			headerIcon
					.setBackgroundResource(R.drawable.edit_contact_head_icon);
			return;
		}
		headerIcon.setBackgroundResource(R.drawable.icon_border2);

		int bitmapWidth = photo.getWidth(); // 头像宽
		int bitmapHeight = photo.getHeight(); // 头像高

		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			photo.compress(Bitmap.CompressFormat.PNG, 100, bytestream);
			pngBytes = bytestream.toByteArray();
			bytestream.flush();
			bytestream.close();

			headerIcon.setImageBitmap(AppUtils.getRoundedBitmap(photo, true));
		} catch (IOException e) {
		}
	}

	protected void clearCallShowSelection() {
		for (int i = 0; i < callShowViews.size(); i++) {
			callShowViews.get(i).setSelected(false);
		}
	}

	private void initTitleBar() {
		// The shared action bar is hidden, and the layout's own title bar is styled and given back
		// and save buttons instead.
		getIcloudActionBar().setVisibility(View.GONE, false);
		titleBar = findViewById(R.id.titlebar);
		TextView titleTV = (TextView) titleBar.findViewById(R.id.iab_title);
		titleTV.setTextColor(Color.parseColor("#ffffff"));
		titleTV.setTextSize(16);
		TitleBarStyler.apply(context, titleBar);
		TitleBarUtils.setLeftButton(titleBar, R.drawable.iab_icloud_contact_back,
				"来电秀", new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TextView contentView = (TextView) titleBar
				.findViewById(R.id.iab_tv_finish);
		contentView.setTextColor(Color.parseColor("#ffffff"));
		contentView.setTextSize(16);
		TitleBarUtils.setRightButton(titleBar, "保存",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (editMode) {
							VCardContact contactData = new VCardContact();
							// The new instance is replaced by the loaded contact, so the changes
							// below are made to that same object.
							contactData = contact;
							contactData.setContactId(contactId);

							ContactSyncItem callshow = new ContactSyncItem();
							callshow.setValue(String.valueOf(callShowValue));
							// Clearing first leaves exactly one call-show item holding the chosen
							// value.
							contactData.getComingCallShow().clear();
							contactData.getComingCallShow().add(callshow);
							
							BatchOperation ContactListener = new BatchOperation(context, contentResolver);
							contactData.setContactId(contactId);
							// Queues the replacement of the stored contact with mode 1 on the
							// batch; nothing reaches the provider until execute runs.
							ContactWriter.replaceContactWithMode(context, contactData, ContactListener, 1);
							ContactListener.execute();
						}

						// The result is set in both modes, so the caller gets the chosen value
						// even when nothing was written.
						Intent intent = new Intent();
						intent.putExtra("callshow", callShowValue);
						setResult(RESULT_OK, intent);
						onBackPressed();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Returns "" if formatNumber throws. Returns only the formatted number if the location lookup
	 * throws. Otherwise returns the formatted number, a space and the location. Carriage returns
	 * are stripped from both the formatted text and the lookup input.
	 */
	private String formatPhoneText(String e164FormatAddress) {
		String phoneString = "";
		try {
			String formatPhoneNumber = AppUtils
					.formatNumber(e164FormatAddress).replace("\r", "");
			phoneString = formatPhoneNumber;

			String phoneLocation = ApplicationUtils2
					.getNumberLocation(e164FormatAddress.replace("\r", ""));
			phoneString = formatPhoneNumber + " " + phoneLocation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneString;
	}

	@Override
	public void onClick(View v) {

	}
}
