/*
 * Renders one row of a contact list: name, number, avatar or SIM badge, section header, divider,
 * cloud and merged markers, a notice for cancelled numbers, search highlighting and a selection
 * checkbox. The list calls bind with the record, its position and its neighbours, and bindAll then
 * runs the update steps in an order that later steps rely on. The views are looked up once in
 * onFinishInflate, so the row must be inflated from a layout holding those ids before bind is
 * called. Checkbox changes are written to the list's selection states, keyed by contact id, and
 * reported to the list's item listener.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Rows are reused by rebinding, so every update step sets each visibility it owns in both
 * directions instead of assuming defaults.
 */
public class ContactListItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "ContactListItem";
	private TextView numberView;
	protected TextView nameView;
	protected TextView topTitleView;
	protected LinearLayout topTitleLayout;
	private TextView mergedView;
	private ImageView cloudIcon;

	protected View bottomLineView;
	protected CheckBox checkBox;

	/**
	 * Set only by bind; previousContact and nextContact are used only to decide the header and the
	 * bottom divider.
	 */
	protected ContactRecord2 contact;
	protected ContactRecord2 previousContact;
	protected ContactRecord2 nextContact;

	private ContactList2 tempContactList;

	/**
	 * Row index passed to bind; a value below 1 marks the first row, which always gets a header.
	 */
	protected int position;
	protected ContactListView contactListView;

	private ImageView iconView;
	protected AudioManager audioManager;

	/**
	 * Numbers matching this pattern make a single-number row gray and without a checkbox; null
	 * turns the check off.
	 */
	protected String disableRegex = null;
	private View cancelNoticeLayout;
	private TextView simSlotView;
	private View cancelCloseIcon;
	/**
	 * Kept for the Main activity check and for the CancelPhoneHelper calls in updateCancelNotice.
	 */
	private Context context;

	public void setMDisableReg(String disableReg) {
		disableRegex = disableReg;

	}

	public String getmDisableReg() {
		return disableRegex;
	}

	public ContactRecord2 getSimpleContact() {
		return contact;
	}

	/**
	 * initialize runs here, before inflation finishes, so subclasses must not touch the child
	 * views in it.
	 */
	public ContactListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		initialize();
	}

	public ContactListItem(Context context) {
		super(context);
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		initialize();
	}

	protected void initialize() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	protected void initViews() {
		nameView = (TextView) findViewById(R.id.contact_name);
		numberView = (TextView) findViewById(R.id.contact_number);
		mergedView = (TextView) findViewById(R.id.merged_tv);
		iconView = (ImageView) findViewById(R.id.contact_icon);
		bottomLineView = findViewById(R.id.contact_line_bottom);

		checkBox = (CheckBox) findViewById(R.id.contact_check);
		topTitleView = (TextView) findViewById(R.id.contact_top_title);
		topTitleLayout = (LinearLayout) findViewById(R.id.contact_top_title_layout);
		cloudIcon = (ImageView) findViewById(R.id.contact_cloud);
		simSlotView = (TextView) findViewById(R.id.sim_slot_extra_txt);

		cancelNoticeLayout = findViewById(R.id.cancelphone_noticelayout);
		cancelCloseIcon = findViewById(R.id.cancelphone_closeicon);
		cancelCloseIcon.setVisibility(View.VISIBLE);
	}

	protected void bindName() {
		nameView.setText(contact.getDisplayName());
	}

	/**
	 * SIM records get a fixed icon, plus a slot badge only on a dual-mode phone with both cards
	 * present; other records get a photo loaded by contact id and number.
	 */
	protected void bindIcon() {

		if (contact.getAccountType() != null && contact.getAccountType().equals("ACCOUNT_SIM_CONTACT")) {
			iconView.setImageResource(R.drawable.sim_contact_icon);

			if (MultiSimCardAccessor.getInstance().isDualModePhone()
					&& MultiSimCardAccessor.getInstance().getSimCardOneStatus()
					&& MultiSimCardAccessor.getInstance().getSimCardTwoStatus()) {
				// The record's SIM slot. Only slots 1 and 2 get a colored badge; any
				// other value keeps whatever background the row last had.
				int slotId = contact.getSimSlot();
				String slotNum = MultiSimCardAccessor.getInstance().getAliasName(slotId);
				simSlotView.setText(slotNum);
				switch (slotId) {
					case 1:
						simSlotView.setBackgroundResource(R.drawable.note_item_bg5);
						break;
					case 2:
						simSlotView.setBackgroundResource(R.drawable.note_item_bg3);
						break;
				}
				simSlotView.setVisibility(View.VISIBLE);
			} else {
				simSlotView.setVisibility(View.GONE);
			}
		} else {
			ContactPhotoManager.getInstance().displayPhoto(iconView, contact.getContactId(), 0, contact.getPhoneNumber(),
					0L);
			simSlotView.setVisibility(View.GONE);
		}
	}

	/**
	 * Any Throwable is swallowed, so a failing step leaves the later bindAll steps unapplied and
	 * the row can show a mix of old and new data.
	 */
	public void bind(ContactRecord2 contactRecord, int index, ContactRecord2 previousContact,
			ContactRecord2 nextContact, ContactListView mListView) {
		try {
			contactListView = mListView;
			contact = contactRecord;
			position = index;
			this.previousContact = previousContact;
			this.nextContact = nextContact;
			bindAll();
		} catch (Throwable e) {

		}
	}

	/**
	 * Order matters: updateNumber sets the checkbox visibility that updateCheckBox reads, and the
	 * name and number text must be set before highlightKeywords wraps them in spans.
	 */
	public void bindAll() {
		bindName();
		updateNumber();
		updateTopTitle();
		bindIcon();
		highlightKeywords();
		updateCheckBox();
		updateCloudVisibility();
		updateMergedVisibility();
	}

	protected void updateMergedVisibility() {
        // The merged label shows only when the smart-merge setting is on and the record is flagged
        // as deleted.
        if(SettingsPrefs.isSmartMergeOpened(getContext()) && contact.isDeleted() == true){
            mergedView.setVisibility(View.VISIBLE);
        }else{
            mergedView.setVisibility(View.GONE);
        }
    }

	protected void updateCloudVisibility() {
		if(LoginPrefs.isLoggedIn(App.getAppContext()) && ICloudContactManager.hasCachedContact(contact)) {
			cloudIcon.setVisibility(View.VISIBLE);
		} else {
			cloudIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Kind 2 records are grouped under a fixed header; other rows get a letter header when their
	 * first letter differs from the previous row's. For example, a previous row with "a" followed
	 * by a row with "b" shows "B", while "a" after "a" hides the header. From position 1 on,
	 * previousContact must be non-null.
	 */
	protected void updateTopTitle() {
		if (position < 1) {
			int ContactRecordType = contact.getKind();
			if (ContactRecordType == 2) {
				topTitleLayout.setVisibility(View.VISIBLE);
				topTitleView.setText("收藏联系人");
			} else {
				topTitleLayout.setVisibility(View.VISIBLE);
				topTitleView.setText(contact.getIndex().getFirstLetter().toUpperCase());
			}
		} else {
			if (previousContact != null && previousContact.getKind() == 2 && contact.getKind() == 0) {
				topTitleLayout.setVisibility(View.VISIBLE);
				topTitleView.setText(contact.getIndex().getFirstLetter().toUpperCase());
			} else if (previousContact != null && previousContact.getKind() == 2 && contact.getKind() == 2) {
				topTitleLayout.setVisibility(View.GONE);
			} else if (!contact.getIndex().getFirstLetter().equals(previousContact.getIndex().getFirstLetter())) {
				topTitleLayout.setVisibility(View.VISIBLE);
				topTitleView.setText(contact.getIndex().getFirstLetter().toUpperCase());
			} else
				topTitleLayout.setVisibility(View.GONE);
		}
		// The divider is hidden on the last row of a group, so it never sits directly above a new
		// header; it stays visible when nextContact is null.
		if (contact.getKind() == 2) {
			if (nextContact != null && contact.getKind() != nextContact.getKind()) {
				setLineVisible(false);
			} else {
				setLineVisible(true);
			}
		} else {
			if (nextContact != null && !contact.getIndex().getFirstLetter().equals(nextContact.getIndex().getFirstLetter()))
				setLineVisible(false);
			else
				setLineVisible(true);
		}
	}

	protected void highlightKeywords() {
		try {
			// Highlighting runs only while the list has non-empty search keywords; any failure is
			// printed and leaves the plain text.
			String keyWords = contactListView.getKeyWords();
			if (!TextUtils.isEmpty(keyWords)) {
				highlightText(keyWords);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setLineVisible(boolean visible) {
		bottomLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the first number. A multi-number record always gets a checkbox, and a single number
	 * matching disableRegex is grayed out. A record with no address clears the number text and
	 * leaves the background and checkbox as the previous binding set them.
	 */
	protected void updateNumber() {
		StringBuilder numberBuilder = null;
		if (contact.getAddress(0) != null) {
			numberBuilder = new StringBuilder();
			numberBuilder.append(contact.getPhoneNumber());
			if (contact.getAddressCount() > 1) {
				numberBuilder.append(" 多号码");
				setBackgroundResource(R.drawable.common_list_item_bg_state);
				checkBox.setVisibility(View.VISIBLE);
			} else {
				if (disableRegex != null && numberBuilder.toString().matches(disableRegex)) {
					setBackgroundResource(R.drawable.common_gray_rectangle);
					checkBox.setVisibility(View.GONE);
				} else {
					setBackgroundResource(R.drawable.common_list_item_bg_state);
					if (contactListView.isMutipleSelectMode()) {
						checkBox.setVisibility(View.VISIBLE);
					} else {
						checkBox.setVisibility(View.GONE);
					}
				}
			}
		}

		if (numberBuilder != null) {
			numberView.setText(numberBuilder.toString());
		} else {
			numberView.setText(null);
		}
		updateCancelNotice();
	}

	/**
	 * Works only inside the Main activity. The notice appears when any of the record's addresses
	 * is a cancelled number, and then it replaces the number line.
	 */
	private void updateCancelNotice() {
		if (!(context instanceof Main)) {
			return;
		}
		if (cancelNoticeLayout == null){
			return;
		}
		// Reset first because a recycled row may still show the notice from its previous record.
		cancelNoticeLayout.setVisibility(View.GONE);
		for (int i = 0; i < contact.getAddressCount(); i++) {
			if (CancelPhoneHelper.isCancelNumber(context,contact.getAddress(i).getValue())) {
				cancelNoticeLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		if (cancelNoticeLayout.getVisibility() == View.VISIBLE) {
			numberView.setVisibility(View.GONE);
			// The listener is replaced on each bind and reads the contact field, so it acts on
			// whichever record the row currently holds. Each matching address is passed to
			// addCancelNumber.
			cancelCloseIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					cancelNoticeLayout.setVisibility(View.GONE);
					numberView.setVisibility(View.VISIBLE);
					for (int i = 0; i < contact.getAddressCount(); i++) {
						if (CancelPhoneHelper.isCancelNumber(context,contact.getAddress(i).getValue())) {
							CancelPhoneHelper.addCancelNumber(context,contact.getAddress(i).getValue());
						}
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			numberView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Match types 1 and 3 color a run of keyWords.length() characters starting at the name or
	 * number match index. For type 2, idList holds positions among non-space characters of the
	 * name, which are shifted past the spaces before them. An out-of-range span throws and is
	 * caught, leaving that part unhighlighted.
	 */
	private void highlightText(String keyWords) {
		int highTextColor = getResources().getColor(R.color.contact_list_resutl_high_light);

		if (contact.getMatchType() == 1) {
			SpannableString nameSpanableText = new SpannableString(nameView.getText());
			try {
				nameSpanableText.setSpan(
						new ForegroundColorSpan(highTextColor),
						contact.getNameMatchIndex(),
						contact.getNameMatchIndex() + keyWords.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			nameView.setText(nameSpanableText);
		} else if (contact.getMatchType() == 2) {
			String nameShowText = nameView.getText().toString();

			ContactRecord2 recordTmp = contact;
			SpannableString numberSpanableText = new SpannableString(nameView.getText());
			for (int i = 0; i < recordTmp.getIdList().size(); i++) {
				int index = recordTmp.getIdList().get(i);
				// The position of a non-space character counted from 1. For example, name "Zhang
				// San" with id 5 gives maxNum 6; the loop counts five letters, then one space,
				// then reaches 'S', so index becomes 6 and 'S' is colored.
				int maxNum = index + 1;
				if (maxNum > numberSpanableText.length()) {
					// Returning here skips setText, so spans already added in this pass for
					// earlier ids are dropped too.
					return;
				}
				int k = 0;
				int spaceCount = 0;
				// 统计目标字符之前的空格数
				for (int j = 0; j < nameShowText.length(); j++) {
					if (nameShowText.charAt(j) != ' ') {
						k++;
						if (k == maxNum) {
							break;
						}
					} else {
						spaceCount++;
					}
				}
				index = index + spaceCount;
				try {
					numberSpanableText.setSpan(new ForegroundColorSpan(
							highTextColor), index, index + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			nameView.setText(numberSpanableText);
		} else if (contact.getMatchType() == 3) {
			SpannableString numberSpanableText = new SpannableString(numberView.getText());
			try {
				numberSpanableText.setSpan(
						new ForegroundColorSpan(highTextColor),
						contact.getNumberMatchIndex(),
						contact.getNumberMatchIndex() + keyWords.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			numberView.setText(numberSpanableText);
		}

	}

	/**
	 * In multi-select mode this only ever shows a checkbox that updateNumber hid, except when the
	 * number matches disableRegex; records with no number always get one. Outside that mode the
	 * checkbox is always hidden.
	 */
	protected void updateCheckBox() {
		if (contactListView != null && contactListView.isMutipleSelectMode()) {

			if (checkBox.getVisibility() == View.GONE) {
				StringBuilder numBuilder = null;
				if (contact != null && contact.getAddress(0) != null) {
					numBuilder = new StringBuilder();
					numBuilder.append(contact.getPhoneNumber());
				}
				if (numBuilder == null) {
					checkBox.setVisibility(View.VISIBLE);
				} else {
					if (disableRegex == null) {
						checkBox.setVisibility(View.VISIBLE);
					} else {
						if (numBuilder.toString().matches(disableRegex)) {
						} else {
							checkBox.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			// The listener is attached before setChecked, so restoring a different checked state
			// calls onCheckedChanged, which writes the same value back and notifies the item
			// listener.
			checkBox.setOnCheckedChangeListener(this);
			// The contact id is cast to int for the key, the same cast onCheckedChanged uses when
			// storing it.
			boolean isCecked = contactListView.getSelectionStates().get(
					(int) contact.getContactId());
			checkBox.setChecked(isCecked);
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}

	/**
	 * The click toggles the checkbox, which reaches onCheckedChanged through the listener set in
	 * updateCheckBox.
	 */
	public void clickCheckBox() {
		checkBox.performClick();
	}

	public boolean isCheckBoxChecked() {
		if (checkBox != null) {
			return checkBox.isChecked();
		}
		return false;
	}

	/**
	 * The selection state and the selected-contact list are updated together; the indexOf checks
	 * stop a contact from being added twice or removed when it is absent. The listener then
	 * receives the row position and the whole state map.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			contactListView.getSelectionStates().put((int) contact.getContactId(), isChecked);
			tempContactList = contactListView.getContactList1();
			if (tempContactList.indexOf(contact) == -1) {
				contactListView.addSelectedContact(contact);
			}
		} else {
			contactListView.getSelectionStates().delete((int) contact.getContactId());
			tempContactList = contactListView.getContactList1();
			if (tempContactList.indexOf(contact) != -1) {
				contactListView.removeSelectedContact(contact);
			}
		}

		if (contactListView.getItemEventListener() != null) {
			contactListView.getItemEventListener().onItemSelected(position,
					contactListView.getSelectionStates(), this);
		}
	}

	/**
	 * Empty hook for subclasses; nothing here clears bound data.
	 */
	public void onRecycle() {
	}
}
