/*
 * A list row that shows one contact's name, number, photo or SIM slot tag, cloud marker, search
 * highlighting and a selection checkbox, and copies checkbox changes into the owning list view.
 * bind stores the contact, its position, the previous contact and the owning
 * OneCardContactListView, then runs displayData. The display steps read that view's keywords and
 * selection states. Child views are looked up in onFinishInflate, so bind needs an inflated item.
 * A checkbox toggle updates the list view's selection states (keyed by raw contact id), adds the
 * contact to or removes it from that view's contact list, and tells the item listener.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.content.Context;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class OneCardContactListItem extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "OneCardContactListItem";

	protected ContactRecord2 mContact;
	private int mPosition;
	private ContactRecord2 mPreContact;
	private ContactList2 contactList1;
	private ImageView mPhotoView;
	private TextView mTextTopTitle;

	private LinearLayout mTopTitleLayout;

	protected TextView mTextName;

	private TextView mTextNumber;

	protected OneCardContactListView mContactListView;

	protected CheckBox mContactCheck;
	/**
	 * Regular expression for numbers that cannot be picked; String.matches needs the whole number
	 * to match, and it is checked only for contacts with a single number.
	 */
	protected String mDisableReg = null;
	private ImageView mCloud;
	private TextView mTextIndexKey;
	private AudioManager aManager;
	private TextView mTextSimSlotExtra;

	public OneCardContactListItem(Context a_context) {
		super(a_context);

		aManager = (AudioManager) a_context
				.getSystemService(Context.AUDIO_SERVICE);
		initVar();
	}

	public OneCardContactListItem(Context a_context, AttributeSet attrs) {
		super(a_context, attrs);

		aManager = (AudioManager) a_context
				.getSystemService(Context.AUDIO_SERVICE);

		initVar();
	}

	public void setMDisableReg(String mDisableReg) {
		this.mDisableReg = mDisableReg;
	}

	public String getmDisableReg() {
		return mDisableReg;
	}

	public ContactRecord2 getSimpleContact() {
		return mContact;
	}

	/**
	 * Hook run by both constructors after the AudioManager is fetched; empty here.
	 */
	protected void initVar() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Until this runs every child view field is null, so displayData would throw and bind
		// would swallow the exception.
		initView();
	}

	protected void initView() {
		mTextName = (TextView) findViewById(R.id.contact_name);
		mTextNumber = (TextView) findViewById(R.id.contact_number);
		mPhotoView = (ImageView) findViewById(R.id.contact_icon);
		mContactCheck = (CheckBox) findViewById(R.id.contact_check);

		mTextTopTitle = (TextView) findViewById(R.id.contact_top_title);
		mTopTitleLayout = (LinearLayout) findViewById(R.id.contact_top_title_layout);
		mCloud = (ImageView) findViewById(R.id.contact_cloud);
		mTextSimSlotExtra = (TextView) findViewById(R.id.sim_slot_extra_txt);
	}

	protected void displayName() {
		mTextName.setText(mContact.getDisplayName());
	}

	/**
	 * SIM contacts get the fixed SIM icon, and the slot alias tag shows only on a dual-mode phone
	 * with both cards present. Slots 1 and 2 get distinct backgrounds; any other slot id keeps
	 * whatever background the tag had. Every branch sets the tag's visibility because rows are
	 * reused for other contacts.
	 */
	protected void displayPhoto() {
		String accountType = mContact.getAccountType();
		if (null != accountType && accountType.equals("ACCOUNT_SIM_CONTACT")) {
			mPhotoView.setImageResource(R.drawable.sim_contact_icon);
			if(MultiSimCardAccessor.getInstance().isDualModePhone() && MultiSimCardAccessor.getInstance().getSimCardOneStatus() && MultiSimCardAccessor.getInstance().getSimCardTwoStatus()){
				int slotId = mContact.getSimSlot();
				String aliasName = MultiSimCardAccessor.getInstance().getAliasName(slotId);
				mTextSimSlotExtra.setText(aliasName);
				switch (slotId) {
				case 1:
					mTextSimSlotExtra.setBackgroundResource(R.drawable.note_item_bg5);
					break;
				case 2:
					mTextSimSlotExtra.setBackgroundResource(R.drawable.note_item_bg3);
					break;
				default:
					break;
				}
				mTextSimSlotExtra.setVisibility(View.VISIBLE);
			}else{
				mTextSimSlotExtra.setVisibility(View.GONE);
			}
		} else {
			ContactPhotoManager.getInstance().displayPhoto(mPhotoView,
					mContact.getRawContactId(), 0, mContact.getPhoneNumber(),
					0L);
			mTextSimSlotExtra.setVisibility(View.GONE);
		}
	}

	public void bind(ContactRecord2 contact, int a_position,
			ContactRecord2 preContact, OneCardContactListView listView) {
		// Any Throwable from the display steps is dropped after printing its message, so a failing
		// row may be left half updated.
		try {
			mContactListView = listView;
			mContact = contact;
			mPosition = a_position;
			mPreContact = preContact;

			displayData();
		} catch (Throwable r) {
			System.out.println(r.getMessage());
		}

	}

	/**
	 * Order matters: displayPhones sets checkbox visibility before displayCheckBox may change it,
	 * and the name and number text must be set before displayHeightLight spans them.
	 */
	public void displayData() {
		displayName();
		displayPhones();
		displayTopTitle();
		displayPhoto();
		displayHeightLight();
		displayCheckBox();
		displayCloud();
	}

	protected void displayCloud() {
		if (isCloud()) {
			mCloud.setVisibility(View.VISIBLE);
		} else {
			mCloud.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans every stored number; a contact with no numbers gives false.
	 */
	private boolean isCloud() {
		for (int i = 0; i < mContact.getAddressCount(); i++) {
			String number = mContact.getAddress(i).getNumber();
			if (ICloudContactManager.isCachedAccount(number)) {
				return true;
			}
		}
		return false;
	}

	protected void displayTopTitle() {
		mTopTitleLayout.setVisibility(View.GONE);
	}

	protected void displayHeightLight() {
		try {
			// Highlighting is applied only for non-empty keywords; a null list view throws here
			// and is caught below.
			String keyWords = mContactListView.getKeyWords();
			if (!TextUtils.isEmpty(keyWords)) {
				lightKeyWords(keyWords);
			}
		} catch (Throwable r) {
			r.printStackTrace();
		}
	}

	/**
	 * Runs only when the first address exists. The text is the main number, with the multi-number
	 * marker appended when there is more than one number, so multi-number rows stay selectable
	 * whatever mDisableReg says. With no address the number is cleared and background and checkbox
	 * are left unchanged.
	 */
	protected void displayPhones() {
		StringBuilder txtPhoneList = null;
		if (mContact.getAddress(0) != null) {
			txtPhoneList = new StringBuilder();
			txtPhoneList.append(mContact.getPhoneNumber());
			if (mContact.getAddressCount() > 1) {
				txtPhoneList.append(" 多号码");
				setBackgroundResource(R.drawable.common_list_item_bg_state);
				mContactCheck.setVisibility(View.VISIBLE);
			} else if (mDisableReg != null
					&& txtPhoneList.toString().matches(mDisableReg)) {
				setBackgroundResource(R.drawable.common_gray_rectangle);
				mContactCheck.setVisibility(View.INVISIBLE);
			} else {
				setBackgroundResource(R.drawable.common_list_item_bg_state);
				mContactCheck.setVisibility(View.VISIBLE);
			}
		}

		if (txtPhoneList != null) {
			mTextNumber.setText(txtPhoneList.toString());
		} else {
			mTextNumber.setText(null);
		}
	}

	private void lightKeyWords(String keyWords) {
		int showHeightLight = getResources().getColor(
				R.color.contact_list_resutl_high_light);
		// Type 1 colours a contiguous run of the name from the name match index, as long as the
		// keywords. An out-of-range index throws inside the try and leaves the name plain.
		if (mContact.getMatchType() == 1) {
			SpannableString ss = new SpannableString(mTextName.getText());
			try {
				ss.setSpan(new ForegroundColorSpan(showHeightLight),
						mContact.getNameMatchIndex(),
						mContact.getNameMatchIndex() + keyWords.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTextName.setText(ss);
		} else if (mContact.getMatchType() == 2) {
			String name = mTextName.getText().toString();
			ContactRecord2 contact = mContact;
			SpannableString ss = new SpannableString(mTextName.getText());
			for (int i = 0; i < contact.getMatchPositions().size(); i++) {
				int begin = contact.getMatchPositions().get(i);
				int end = begin + 1;
				// A position past the name length ends the method before setText, so none of this
				// pass's spans are shown.
				if (end > ss.length()) {
					return;
				}
				// count the blanks before the matched character so the span skips them
				int index = 0;
				int blankcount = 0;
				for (int j = 0; j < name.length(); j++) {
					if (name.charAt(j) == ' ') {
						blankcount++;
					} else {
						index++;
						if (index == end) {
							break;
						}
					}

				}
				try {
					ss.setSpan(new ForegroundColorSpan(showHeightLight),
							begin + blankcount, begin+1 + blankcount,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mTextName.setText(ss);
		} else if (mContact.getMatchType() == 3) {
			SpannableString ss = new SpannableString(mTextNumber.getText());
			try {
				ss.setSpan(new ForegroundColorSpan(showHeightLight),
						mContact.getNumberMatchIndex(), mContact.getNumberMatchIndex() + keyWords.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTextNumber.setText(ss);
		}
	}

	protected void displayCheckBox() {
		if (mContactListView != null && mContactListView.isSelectionState()) {
			// Only GONE is undone here; a row made INVISIBLE by mDisableReg stays hidden in
			// selection mode.
			if (mContactCheck.getVisibility() == View.GONE) {
				mContactCheck.setVisibility(View.VISIBLE);
			}
			// The listener is attached before setChecked. Restoring a reused row's state therefore
			// fires onCheckedChanged, which rewrites the same entry and notifies the item
			// listener.
			mContactCheck.setOnCheckedChangeListener(this);
			mContactCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This click handler only reports to the trace engine; the CheckBox toggles
					// itself.
					NBSEventTraceEngine.onClickEventEnter(v, this);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			boolean checked = mContactListView.getSelectionStates().get(
					(int) mContact.getRawContactId());
			mContactCheck.setChecked(checked);
		} else {
			mContactCheck.setVisibility(View.GONE);
		}
	}

	public void clickCheckBox() {
		// The click toggles the checkbox, which runs onCheckedChanged.
		mContactCheck.performClick();
	}

	public boolean isChecked() {
		if (mContactCheck != null) {
			return mContactCheck.isChecked();
		} else {
			return false;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The raw id is cast to int, so ids above Integer.MAX_VALUE are truncated before use as
		// the key.
		int key = (int) mContact.getRawContactId();
		if (isChecked) {
			mContactListView.getSelectionStates().put(key, isChecked);
			contactList1 = mContactListView.getContactList1();
			// The indexOf checks keep the contact from being added twice or removed when it is
			// absent.
			if (contactList1.indexOf(mContact) == -1) {
				mContactListView.addContactList1(mContact);
			}
		} else {
			mContactListView.getSelectionStates().delete(key);
			contactList1 = mContactListView.getContactList1();
			if (contactList1.indexOf(mContact) != -1) {
				mContactListView.removeContactList1(mContact);
			}
		}

		// The listener is optional; it gets this row's position and the whole selection state
		// collection after the update.
		if (mContactListView.getItemEventListener() != null) {
			mContactListView.getItemEventListener().onContactItemSelected(
					mPosition, mContactListView.getSelectionStates(), this);
		}
	}

	public void unbind() {
	}
}
