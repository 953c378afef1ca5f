/*
 * Copies contact data between the platform contacts provider and a VCardContact. readContact
 * queries every data row of one raw contact and hands each row to readRow. readRow branches on the
 * row's MIME type and either appends a model item to the matching VCardContact list or fills
 * fields of its structured name. writeContact goes the other way, passing each VCardContact
 * collection to a ContactWriter in one chained statement. One shared instance is reached through
 * getInstance.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.DefaultItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;

/**
 * 默认的数据handler
 * 
 * 
 */
public class DefaultContactHandler extends ContactDataHandler {

	/**
	 * Created eagerly when the class loads; with the private constructor, this keeps a single
	 * shared instance, and that instance has no fields of its own.
	 */
	private static final DefaultContactHandler INSTANCE = new DefaultContactHandler();

	/**
	 * The singleton constructor.
	 */
	private DefaultContactHandler() {
		super();
	}

	public static DefaultContactHandler getInstance() {
		// Return our singleton instance.
		return INSTANCE;
	}

	@Override
	public void writeContact(ContactWriter writer, VCardContact vcard,
			int flags) {
		// Each setter's return value receives the next call, so every VCardContact collection, the
		// avatar URL and the coming-call entries reach the writer in this one statement.
		writer.setName(vcard.getStructuredName())
				.setEmails(vcard.getEmails()).setEvents(vcard.getEvents())
				.setGroupMemberships(vcard.getGroups())
				.setIdentities(vcard.getIdentitys())
				.setInstantMessages(vcard.getIms()).setNotes(vcard.getNotes())
				.setOrganizations(vcard.getOrganizations())
				.setRelations(vcard.getRelations())
				.setSipAddresses(vcard.getSipAddress())
				.setPostalAddresses(vcard.getStructuredPostals())
				.setPhones(vcard.getPhones()).setWebsites(vcard.getWebsites())
				.setPhoto(vcard.getAvatarUrl())
				.setComingCalls(vcard.getComingCallShow());
	}

	@Override
	public void readContact(ContentResolver resolver, VCardContact vcard) {
		// A null projection returns all columns. The filter matches RAW_CONTACT_ID, so
		// getContactId must hold a raw contact id, not an aggregate contact id.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
				Data.RAW_CONTACT_ID + "=?",
				new String[] { String.valueOf(vcard.getContactId()) }, null);
		// moveToFirst is false for an empty result, so a contact with no data rows leaves vcard
		// unchanged; otherwise rows are appended in the order the provider returns them.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				readRow(resolver, cursor, vcard);
			} while (cursor.moveToNext());
		}
		// Closed in its own check so that a non-null cursor with no rows is also released.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void readRow(ContentResolver resolver, Cursor cursor,
			VCardContact vcard) {

		// Indices are looked up again for each row, and getColumnIndex yields -1 for a column the
		// cursor lacks. The StructuredName constants here name generic DATA columns that every
		// data kind shares.
		int mimeTypeIdx = cursor.getColumnIndex(StructuredName.MIMETYPE);
		// we always get the data itself in the "DATA1" field
		int dataIdx = cursor.getColumnIndex(StructuredName.DATA1);
		int dataSubtypeIdx = cursor.getColumnIndex(StructuredName.DATA2);
		int rawContactIdx = cursor
				.getColumnIndex(StructuredName.RAW_CONTACT_ID);
		int data14Idx = cursor.getColumnIndex(StructuredName.DATA14);
		int data15Idx = cursor.getColumnIndex(StructuredName.DATA15);
		int data3Idx = cursor.getColumnIndex(StructuredName.DATA3);

		// The MIME type must be non-null because equals is called on it; a row whose type matches
		// no branch below is passed over with no effect on vcard.
		String mimeType = cursor.getString(mimeTypeIdx);

		// For an email row, the address in DATA1 is stored as the label and the type code in DATA2
		// as the code.
		if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String data = cursor.getString(dataIdx);
			NamedSyncItem item = new NamedSyncItem();
			item.setLabel(data);
			item.setCode(dataSubType);
			vcard.getEmails().add(item);
		} else if (mimeType.equals(Event.CONTENT_ITEM_TYPE)) {
			TaggedSyncItem item = new TaggedSyncItem();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String data = cursor.getString(dataIdx);
			item.setTitle(data);
			item.setCode(dataSubType);
			vcard.getEvents().add(item);
		} else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
			VersionedSyncItem item = new VersionedSyncItem();
			// For a group membership row, DATA1 holds the group's row id, which is kept in the
			// version field and used to look up the group name; the item is added only when that
			// name is non-null and non-empty.
			int groupId = cursor.getInt(dataIdx);
			item.setVersion(groupId);
			String groupName = ContactAccessor.getInstance().getGroupName(
					resolver, item.getVersion());
			if (groupName != null && !groupName.equals("")) {
				item.setKey(groupName);
				vcard.getGroups().add(item);
			}
		} else if (mimeType.equals(Identity.CONTENT_ITEM_TYPE)) {
			DualKeySyncItem item = new DualKeySyncItem();
			String namespace = cursor.getString(dataIdx);
			String identity = cursor.getString(dataIdx);
			item.setLabel(namespace);
			item.setSecondaryKey(identity);
			vcard.getIdentitys().add(item);
		} else if (mimeType.equals(Im.CONTENT_ITEM_TYPE)) {
			CompositeSyncItem item = new CompositeSyncItem();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String customeType = cursor.getString(dataIdx);
			item.setValue(customeType);
			item.setCode(dataSubType);
			// The IM protocol code is stored as the minor value, next to the type code from DATA2.
			item.setMinor(cursor.getInt(cursor.getColumnIndex(Im.PROTOCOL)));
			vcard.getIms().add(item);
		} else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String data = cursor.getString(dataIdx);
			// A nickname row adds no list item; it sets the nickname on the shared structured
			// name, so a later nickname row overwrites an earlier one.
			vcard.getStructuredName().setNickname(data);
		} else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
			SimpleSyncItem item = new SimpleSyncItem();
			String noteStr = cursor.getString(dataIdx);
			item.setValue(noteStr);
			vcard.getNotes().add(item);
		} else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
			OrganizationInfo item = new OrganizationInfo();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String cpName = cursor.getString(dataIdx);
			item.setCompany(cpName);
			item.setCode(dataSubType);
			item.setPosition(cursor.getString(cursor
					.getColumnIndex(Organization.TITLE)));// Position
			item.setDepartment(cursor.getString(cursor
					.getColumnIndex(Organization.DEPARTMENT)));// department
			item.setDivision(cursor.getString(cursor
					.getColumnIndex(Organization.JOB_DESCRIPTION)));// JobDescription
			item.setEmployeeNumber(cursor.getString(cursor
					.getColumnIndex(Organization.SYMBOL)));// Symbol
			item.setOfficeLocation(cursor.getString(cursor
					.getColumnIndex(Organization.PHONETIC_NAME)));// phoneticName
			item.setManager(cursor.getString(cursor
					.getColumnIndex(Organization.OFFICE_LOCATION)));// officeLocation
			vcard.getOrganizations().add(item);
		} else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
			ActivatableItem item = new ActivatableItem();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String phoneNumber = cursor.getString(dataIdx);
			// For a phone row, DATA3 holds the free-text label that goes with the custom phone
			// type code.
			String customeType = cursor.getString(data3Idx);
			item.setValue(phoneNumber);
			item.setCode(dataSubType);
			item.setName2(customeType);
			vcard.getPhones().add(item);
			// The item is already in the list, but it is the same object, so setting active now
			// still shows there. Only a DATA10 value of exactly 1 marks the number active.
			int isActice = cursor.getInt(cursor.getColumnIndex(Phone.DATA10));
			item.setActive(isActice == 1);
		} else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
			// photo rows are not read
		} else if (mimeType.equals(Relation.CONTENT_ITEM_TYPE)) {
			// Relation, SIP and website rows follow the email pattern: the DATA1 value plus the
			// DATA2 type code.
			KeyedItem item = new KeyedItem();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String name = cursor.getString(dataIdx);
			item.setValue(name);
			item.setCode(dataSubType);
			vcard.getRelations().add(item);
		} else if (mimeType.equals(SipAddress.CONTENT_ITEM_TYPE)) {
			DefaultItem item = new DefaultItem();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String customeType = cursor.getString(dataIdx);
			item.setValue(customeType);
			item.setCode(dataSubType);
			vcard.getSipAddress().add(item);
		} else if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
			// The structured-name columns are read through Phone.DATAn constants, which name the
			// same generic columns: DATA2 given, DATA3 family, DATA4 prefix, DATA5 middle, DATA6
			// suffix, and DATA7 to DATA9 phonetic given, middle and family.
			String name = cursor.getString(dataIdx);
			vcard.getStructuredName().setDisplayName(name);
			vcard.getStructuredName().setGivenName(cursor.getString(dataSubtypeIdx));
			vcard.getStructuredName().setFamilyName(
					cursor.getString(cursor.getColumnIndex(Phone.DATA3)));
			vcard.getStructuredName().setPrefix(
					cursor.getString(cursor.getColumnIndex(Phone.DATA4)));
			vcard.getStructuredName().setMiddleName(
					cursor.getString(cursor.getColumnIndex(Phone.DATA5)));
			vcard.getStructuredName().setSuffix(
					cursor.getString(cursor.getColumnIndex(Phone.DATA6)));
			vcard.getStructuredName().setPhoneticGivenName(
					cursor.getString(cursor.getColumnIndex(Phone.DATA7)));
			vcard.getStructuredName().setPhoneticMiddleName(
					cursor.getString(cursor.getColumnIndex(Phone.DATA8)));
			vcard.getStructuredName().setPhoneticFamilyName(
					cursor.getString(cursor.getColumnIndex(Phone.DATA9)));
		} else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
			PostalAddress item = new PostalAddress();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String customeType = cursor.getString(dataIdx);
			// The DATA1 text of a postal row becomes the label; the other address parts are copied
			// from their named columns, with POBOX going to the unit field.
			item.setLabel(customeType);
			item.setCode(dataSubType);
			item.setStreet(cursor.getString(cursor
					.getColumnIndex(StructuredPostal.STREET)));
			item.setRegion(cursor.getString(cursor
					.getColumnIndex(StructuredPostal.REGION)));
			item.setUnit(cursor.getString(cursor
					.getColumnIndex(StructuredPostal.POBOX)));
			item.setCity(cursor.getString(cursor
					.getColumnIndex(StructuredPostal.CITY)));
			item.setArea(cursor.getString(cursor
					.getColumnIndex(StructuredPostal.NEIGHBORHOOD)));
			item.setPostalCode(cursor.getString(cursor
					.getColumnIndex(StructuredPostal.POSTCODE)));
			item.setCountry(cursor.getString(cursor
					.getColumnIndex(StructuredPostal.COUNTRY)));
			vcard.getStructuredPostals().add(item);
		} else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
			SingleValue item = new SingleValue();
			int dataSubType = cursor.getInt(dataSubtypeIdx);
			String customeType = cursor.getString(dataIdx);
			item.setValue(customeType);
			item.setCode(dataSubType);
			vcard.getWebsites().add(item);
		} else if (mimeType.equals("vnd.android.cursor.item/comingcall.style")) {
			ContactSyncItem item = new ContactSyncItem();
			cursor.getInt(dataIdx);
			String customeType = cursor.getString(dataIdx);
			item.setValue(customeType);
			vcard.getComingCallShow().add(item);
		}

	}
}
