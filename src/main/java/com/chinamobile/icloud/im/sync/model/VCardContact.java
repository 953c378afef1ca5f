/*
 * Models one contact for a sync exchange and serializes it in two forms. toString writes an action
 * prefix built from state and the two ids, then vCard 2.1 property lines produced by the append
 * helpers in a fixed order. toJSONObject writes the name keys and then lets each jsonAppend helper
 * add per-type arrays. The lazy getters create the name and each list on first use, but both
 * serializers read the fields directly, so a section that was never touched stays out of both
 * outputs. getMApItem and getJsonMapItem expose only the action and the id pair, and
 * isAllFieldEmpty reports whether any name part or listed section holds data.
 */
package com.chinamobile.icloud.im.sync.model;

import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one contact for sync. It renders as vCard 2.1 text through toString and as a JSON object
 * through toJSONObject, and it carries the local/server id pair used for mapping.
 */
public class VCardContact {
	/**
	 * Local contact id. It is the first number after the action word in toString and getMApItem,
	 * and the "value" in getJsonMapItem.
	 */
	private long contactId;
	/**
	 * Server-side id. toJSONObject treats 0 as "no server id" and omits "contact_id";
	 * getJsonMapItem uses it as the "key".
	 */
	private long serverContactId;

	/**
	 * Chooses the action word ("Add", "Replace", "Delete", "Equal") in toString and getMApItem. A
	 * null state makes toString print only contactId, and makes getMApItem return an empty string.
	 */
	private SyncAction state;
	/**
	 * This flag and dirty below are only stored and returned in this class; no serializer here
	 * reads them.
	 */
	private boolean deleted;
	private boolean dirty;
	
	/**
	 * Stored and returned only; neither toString nor toJSONObject writes it.
	 */
	private int version;
	/**
	 * Not written by toString or toJSONObject; callers read it through the getter.
	 */
	private String avatarUrl;
	/**
	 * Stays null until getStructuredName is first called or a caller sets it elsewhere; both
	 * serializers test this field for null before using it.
	 */
	private StructuredName structuredName;
	private List<NamedSyncItem> emails;
	private List<TaggedSyncItem> events;
	private List<VersionedSyncItem> groups;
	/**
	 * Has a lazy getter and a setter like the other lists, but toString, toJSONObject and
	 * isAllFieldEmpty never read it.
	 */
	private List<ContactSyncItem> comingCallShow;
	private List<DualKeySyncItem> identitys;
	private List<CompositeSyncItem> ims;
	private List<SimpleSyncItem> notes;
	private List<OrganizationInfo> organizations;
	private List<ActivatableItem> phones;
	private List<KeyedItem> relations;
	/**
	 * Like comingCallShow, this list is reachable through its getter but is not written by either
	 * serializer.
	 */
	private List<DefaultItem> sipAddress;
	private List<PostalAddress> structuredPostals;
	private List<SingleValue> websites;

	/**
	 * -1 is the value until setDateType is called.
	 */
	private int dateType = -1;

	public SyncAction getState() {
		return state;
	}

	/**
	 * Each list setter stores the given reference as is. Passing null resets the section, and the
	 * matching getter then puts a fresh empty list in its place.
	 */
	public void setEmails(List<NamedSyncItem> emails) {
		this.emails = emails;
	}

	public void setEvents(List<TaggedSyncItem> events) {
		this.events = events;
	}

	public void setGroups(List<VersionedSyncItem> groups) {
		this.groups = groups;
	}

	public void setIdentitys(List<DualKeySyncItem> identitys) {
		this.identitys = identitys;
	}

	public void setIms(List<CompositeSyncItem> ims) {
		this.ims = ims;
	}

	public void setNotes(List<SimpleSyncItem> notes) {
		this.notes = notes;
	}

	public void setOrganizations(List<OrganizationInfo> organizations) {
		this.organizations = organizations;
	}

	public void setPhones(List<ActivatableItem> phones) {
		this.phones = phones;
	}

	public void setRelations(List<KeyedItem> relations) {
		this.relations = relations;
	}

	public void setSipAddress(List<DefaultItem> sipAddress) {
		this.sipAddress = sipAddress;
	}

	public void setStructuredPostals(List<PostalAddress> structuredPostals) {
		this.structuredPostals = structuredPostals;
	}

	public void setWebsites(List<SingleValue> websites) {
		this.websites = websites;
	}

	public int getDateType() {
		return dateType;
	}

	/**
	 * No other method in this class reads dateType, so setting it has no effect on either output.
	 */
	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setState(SyncAction state) {
		this.state = state;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public long getServerContactId() {
		return serverContactId;
	}

	public void setServerContactId(long serverContactId) {
		this.serverContactId = serverContactId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	/**
	 * Creates and keeps the name on first access, so this never returns null and later edits to
	 * the returned object stay on this contact.
	 */
	public StructuredName getStructuredName() {
		if (this.structuredName == null) {
			this.structuredName = new StructuredName();
		}
		return this.structuredName;
	}

	/**
	 * Like the other list getters below, this stores a new empty list when the field is null. A
	 * caller can add to the returned list and the items stay on this contact; the getter never
	 * returns null.
	 */
	public List<NamedSyncItem> getEmails() {
		if (this.emails == null) {
			this.emails = new ArrayList<NamedSyncItem>();
		}
		return this.emails;
	}

	public List<TaggedSyncItem> getEvents() {
		if (this.events == null) {
			this.events = new ArrayList<TaggedSyncItem>();
		}
		return this.events;
	}

	public List<VersionedSyncItem> getGroups() {
		if (this.groups == null) {
			this.groups = new ArrayList<VersionedSyncItem>();
		}
		return this.groups;
	}

	/**
	 * Created lazily like the other lists, so callers can add to it; the items only live in memory
	 * on this object.
	 */
	public List<ContactSyncItem> getComingCallShow() {
		if (this.comingCallShow == null) {
			this.comingCallShow = new ArrayList<ContactSyncItem>();
		}
		return this.comingCallShow;
	}

	public void setComingCallShow(List<ContactSyncItem> comingCallShow) {
		this.comingCallShow = comingCallShow;
	}

	public List<DualKeySyncItem> getIdentitys() {
		if (this.identitys == null) {
			this.identitys = new ArrayList<DualKeySyncItem>();
		}
		return this.identitys;
	}

	public List<CompositeSyncItem> getIms() {
		if (this.ims == null) {
			this.ims = new ArrayList<CompositeSyncItem>();
		}
		return this.ims;
	}

	public List<SimpleSyncItem> getNotes() {
		if (this.notes == null) {
			this.notes = new ArrayList<SimpleSyncItem>();
		}
		return this.notes;
	}

	public List<OrganizationInfo> getOrganizations() {
		if (this.organizations == null) {
			this.organizations = new ArrayList<OrganizationInfo>();
		}
		return this.organizations;
	}

	public List<ActivatableItem> getPhones() {
		if (this.phones == null) {
			this.phones = new ArrayList<ActivatableItem>();
		}
		
		return this.phones;
	}
	
	/**
	 * Sums combinedHash over all phones, so the result does not depend on list order. A null or
	 * empty list gives 0, and the int sum wraps on overflow.
	 */
	public int getPhoneHashCode() {
		// Reads the field instead of calling getPhones, so computing the hash does not allocate an
		// empty list.
		if (this.phones == null) {
			return 0;
		}
		int hash = 0;
		for (ActivatableItem phone : phones) {
			// For example, two phones whose combinedHash values are 3 and 7 give 10 in either
			// order; two identical phones add their hash twice rather than cancelling out.
			hash += phone.combinedHash();
		}
		return hash;
	}

	public List<KeyedItem> getRelations() {
		if (this.relations == null) {
			this.relations = new ArrayList<KeyedItem>();
		}
		return this.relations;
	}

	public List<DefaultItem> getSipAddress() {
		if (this.sipAddress == null) {
			this.sipAddress = new ArrayList<DefaultItem>();
		}
		return this.sipAddress;
	}

	public List<PostalAddress> getStructuredPostals() {
		if (this.structuredPostals == null) {
			this.structuredPostals = new ArrayList<PostalAddress>();
		}
		return this.structuredPostals;
	}

	public List<SingleValue> getWebsites() {
		if (this.websites == null) {
			this.websites = new ArrayList<SingleValue>();
		}
		return this.websites;
	}

	/**
	 * Builds a vCard 2.1 text. It starts with "<Action>:<contactId>:<serverContactId>" for a known
	 * state, or just the contactId when the state is null or unmatched. For example, ADD with ids
	 * 5 and 90 gives "Add:5:90:BEGIN:VCARD". Within one property, several values share a single
	 * line and are separated by the two characters backslash and slash, e.g. "TEL;CELL:111\/222".
	 */
	@Override
	public String toString() {

		// Every append helper writes whole lines ending in "\n" into this same buffer, so the
		// helpers must run after the header and before END:VCARD.
		StringBuffer buffer = new StringBuffer();

		if (state == SyncAction.ADD) {
			buffer.append("Add:");
			buffer.append(contactId);
			buffer.append(":");
			buffer.append(serverContactId);
		} else if (state == SyncAction.REP) {
			buffer.append("Replace:");
			buffer.append(contactId);
			buffer.append(":");
			buffer.append(serverContactId);
		} else if (state == SyncAction.DEL) {
			buffer.append("Delete:");
			buffer.append(contactId);
			buffer.append(":");
			buffer.append(serverContactId);
		} else if (state == SyncAction.EQUAL) {
			buffer.append("Equal:");
			buffer.append(contactId);
			buffer.append(":");
			buffer.append(serverContactId);
		} else {
			buffer.append(contactId);
		}
		buffer.append(":" + "BEGIN:VCARD");

		// Lines are separated by a bare "\n", not a carriage return plus line feed.
		buffer.append("\n");

		buffer.append("VERSION:2.1");
		buffer.append("\n");

		// The N line appears only if a name object already exists. This reads the field and does
		// not call getStructuredName, so printing never creates an empty name.
		if (structuredName != null) {
			buffer.append("N;CHARSET=UTF-8:");
			buffer.append(structuredName.toString());
			buffer.append("\n");
		}

		// The property lines come out in this call order, so reordering these calls changes the
		// text.
		appendEmail(buffer, emails);
		// The fields, not the getters, are passed in, and each helper returns at once for a null
		// list, so printing never creates empty sections.
		appendEvent(buffer, events);
		appendGroupMembership(buffer, groups);
		appendIdentity(buffer, identitys);
		appendIm(buffer, ims);
		appendNote(buffer, notes);
		appendOrganization(buffer, organizations);
		appendRelation(buffer, relations);
		appendPhone(buffer, phones);
		appendStructuredPostal(buffer, structuredPostals);
		appendWebsite(buffer, websites);

		// END:VCARD is written even when no property lines were added, so a contact with nothing
		// set still yields the prefix line, VERSION:2.1 and END:VCARD.
		buffer.append("END:VCARD");
		buffer.append("\n");

		return buffer.toString();
	}
	
	public String toJsonString(){
		StringBuffer buffer = new StringBuffer();
		
		return buffer.toString();
	}
	
	/**
	 * The id is written as a string and only when it is nonzero, so a contact with no server id
	 * has no "contact_id" key. A JSONException here is only printed, and the list sections below
	 * are still added.
	 */
	public JSONObject toJSONObject(){
		// Keys are added in two phases: the id and name keys inside the try block, then each
		// section helper, which handles its own JSONException.
		JSONObject json = new JSONObject();
		
		try {
			// For example, serverContactId 90 gives "contact_id":"90" as a string, while 0 leaves
			// the key out entirely.
			if(serverContactId != 0)
				json.put("contact_id", serverContactId + "");
			
			// If the name object was never created no name keys appear. With org.json, putting a
			// null value removes the key, so any name part that is null is also absent rather than
			// written as null.
			if(structuredName != null){
				json.put("name", structuredName.getDisplayName());
				json.put("family_name", structuredName.getFamilyName());
				json.put("given_name", structuredName.getGivenName());
				json.put("middle_name", structuredName.getMiddleName());
				json.put("nick_name", structuredName.getNickname());
				json.put("prefix", structuredName.getPrefix());
				json.put("suffix", structuredName.getSuffix());
			}
		} catch (JSONException e) {
			// After a failure here the object may hold only some name keys, and the method still
			// goes on to add the list sections and returns normally.
			e.printStackTrace();
		}
		
		// Each helper adds its keys only when it has something to write. Sections with no matching
		// items leave no key behind.
		jsonAppendEmail(json, emails);
		jsonAppendEvent(json, events);
		jsonAppendGroupMembership(json, groups);
		jsonAppendIdentity(json, identitys);
		jsonAppendIm(json, ims);
		jsonAppendNote(json, notes);
		jsonAppendOrganization(json, organizations);
		jsonAppendRelation(json, relations);
		jsonAppendPhone(json, phones);
		jsonAppendStructuredPostal(json, structuredPostals);
		jsonAppendWebsite(json, websites);
		
		// The caller receives the object even if one or more helpers printed an exception, so a
		// missing key can mean either "no data" or "failed to add".
		return json;
	}

	/**
	 * Returns false as soon as any name part is non-empty or any checked list has an item.
	 * comingCallShow and sipAddress are not checked. Any exception counts as "not empty".
	 */
	public boolean isAllFieldEmpty(){
		try{
			// TextUtils.isEmpty counts both null and "" as empty. A name object whose parts are
			// all empty does not decide the result, and checking moves on to the lists; for
			// example, a name with display name "" and no lists returns true.
			if(structuredName != null){
				if(!TextUtils.isEmpty(structuredName.getDisplayName())){
					return false;
				}
				if(!TextUtils.isEmpty(structuredName.getFamilyName())){
					return false;
				}
				if(!TextUtils.isEmpty(structuredName.getMiddleName())){
					return false;
				}
				if(!TextUtils.isEmpty(structuredName.getGivenName())){
					return false;
				}
				if(!TextUtils.isEmpty(structuredName.getNickname())){
					return false;
				}
				if(!TextUtils.isEmpty(structuredName.getPrefix())){
					return false;
				}
				if(!TextUtils.isEmpty(structuredName.getSuffix())){
					return false;
				}
				
			}
			
			// The lists are judged only by size, not by content. A notes list holding a single ""
			// makes this method return false even though appendNote writes no NOTE line for it.
			if(phones != null && phones.size() > 0){
				return false;
			}
			if(emails != null && emails.size() > 0){
				return false;
			}
			if(events != null && events.size() > 0){
				return false;
			}
			
			if(groups != null && groups.size() > 0){
				return false;
			}
			if(identitys != null && identitys.size() > 0){
				return false;
			}
			
			if(ims != null && ims.size() > 0){
				return false;
			}
			if(notes != null && notes.size() >0){
				return false;
			}
			if(organizations != null && organizations.size() > 0){
				return false;
			}
			if(relations != null && relations.size() > 0){
				return false;
			}
			if(structuredPostals != null && structuredPostals.size() > 0){
				return false;
			}
			if(websites != null && websites.size() > 0){
				return false;
			}
		}catch(Exception e){
			return false;
		}
		
		// Reached only when every checked part was empty or null, which includes a freshly built
		// contact whose fields are all still null.
		return true;
		
	}
	
	/**
	 * Mobile addresses go under "email", home under "home_mail", work under "work_mail", and other
	 * or unknown types under "other_mail". TYPE_CUSTOM entries are dropped.
	 */
	public void jsonAppendEmail(JSONObject contactObject, List<NamedSyncItem> nameItems) {
		// A null list adds nothing; no key is created for an absent section.
		if(nameItems == null){
			
		}else{
			JSONArray array = new JSONArray();
			JSONArray homeArray = new JSONArray();
			JSONArray workArray = new JSONArray();
			JSONArray otherArray = new JSONArray();
			
			for(int i = 0, count = nameItems.size(); i < count; ++ i){
				NamedSyncItem item = nameItems.get(i);
				
				// For example, a TYPE_HOME "a@x" and a TYPE_MOBILE "b@y" give "home_mail":["a@x"]
				// and "email":["b@y"], while a TYPE_CUSTOM entry adds nothing. appendEmail instead
				// puts both custom and mobile on its OTHER line.
				switch(item.getCode()){
				
					case Email.TYPE_CUSTOM:
						break;
					case Email.TYPE_HOME:
						
						homeArray.put(item.name);
						
						break;
					case Email.TYPE_WORK:
						
						workArray.put(item.name);
						
						break;
					case Email.TYPE_OTHER:
						
						// Null names are skipped only in the other and default branches.
						if(item.name != null)
							otherArray.put(item.name);
						
						break;
					case Email.TYPE_MOBILE:
						array.put(item.name);
						break;
					default:
						if(item.name != null)
							otherArray.put(item.name);
						break;
				}
			}
			
			// Each key is written once after the loop and only when its array has entries, so a
			// list made only of custom emails leaves no email keys at all.
			try{
				if(array.length() > 0){
					contactObject.put("email", array);
				}
				
				if(homeArray.length() > 0){
					contactObject.put("home_mail", homeArray);
				}
				
				if(workArray.length() > 0){
					contactObject.put("work_mail", workArray);
				}
				
				if(otherArray.length() > 0){
					contactObject.put("other_mail", otherArray);
				}
					
				
			}catch(JSONException je){
				je.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Only anniversary and birthday events produce keys, as "anniversary" and "birthday". Every
	 * other type is ignored.
	 */
	public void jsonAppendEvent(JSONObject contactObject, List<TaggedSyncItem> eventItems) {
		// This method tests and loops over the events field, not the eventItems argument;
		// toJSONObject passes that same field, so from there the result is unaffected.
		if(events == null){
			
		}else{
			
			JSONArray anniArray = new JSONArray();
			JSONArray birthdayArray=new JSONArray();
			
			// Unlike appendEvent, which keeps only the first of each kind, this keeps every
			// anniversary and every birthday. For example, two birthdays named x and y give
			// "birthday":["x","y"].
			for(int i = 0, count = events.size(); i < count; ++ i){
				TaggedSyncItem item = events.get(i);
				
				//Event property key
				int type = item.getCode();
				switch(type){
					case Event.TYPE_ANNIVERSARY:// Not standard
						anniArray.put(item.name);
						break;
					case Event.TYPE_BIRTHDAY:
						birthdayArray.put(item.name);
						
						break;
						
					default:
						break;
				}
				// The puts run on every pass of the loop. Each pass stores the same array objects
				// under the same keys, so the final object matches what a single put after the
				// loop would give.
				try{
					if(birthdayArray.length()>0){
						contactObject.put("birthday", birthdayArray);
					}
					if(anniArray.length()>0){
						contactObject.put("anniversary", anniArray);
					}
				}catch(JSONException je){
					je.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Non-empty group keys are collected into one "group_name" array. Null and empty keys are
	 * skipped.
	 */
	public void jsonAppendGroupMembership(JSONObject contactObject, List<VersionedSyncItem> groupItems) {
		// For example, keys "a", "", null and "b" give "group_name":["a","b"]; if none survive,
		// the key is omitted.
		if(groupItems == null){
			
		}else{
			
			JSONArray array = new JSONArray();
			
			for(int i = 0, count = groupItems.size(); i < count; ++ i){
				VersionedSyncItem item = groupItems.get(i);
				
				if(item.getKey() != null && !item.getKey().equals("") ){
					array.put(item.getKey());
				}
				
			}
			
			try{
				if(array.length() > 0){
					contactObject.put("group_name", array);
				}
				
			}catch(JSONException je){
				je.printStackTrace();
			}
			
		}
	}
	
	public void jsonAppendIdentity(JSONObject contactObject, List<DualKeySyncItem> identityItems) {
		
	}
	
	/**
	 * Only QQ and MSN entries, matched by getMinor, are kept, as "qq" and "msn". Other protocols
	 * are dropped.
	 */
	public void jsonAppendIm(JSONObject contactObject, List<CompositeSyncItem> imItems) {
		// As with events, this reads the ims field rather than imItems, and toJSONObject passes
		// that same field.
		if(ims == null){
			
		}else{
			JSONArray qqArray = new JSONArray();
			JSONArray msnArray = new JSONArray();
			
			for(int i = 0, count = ims.size(); i < count; ++ i){
				CompositeSyncItem item = ims.get(i);
				
				// Matching is on getMinor against the platform's Im protocol constants, so a
				// custom-protocol entry is dropped even if its name looks like a QQ or MSN id.
				if(item.getMinor() == Im.PROTOCOL_QQ){
					qqArray.put(item.name);
				} else if( item.getMinor() == Im.PROTOCOL_MSN){
					msnArray.put(item.name);
				}
			}
			
			try{
				if(qqArray.length() > 0){
					contactObject.put("qq", qqArray);
				}
				if(msnArray.length()>0){
					contactObject.put("msn", msnArray);
				}
				
			}catch(JSONException je){
				je.printStackTrace();
			}
		}
	}
	/**
	 * Null and empty notes are skipped. The rest go into one "note" array.
	 */
	public void jsonAppendNote(JSONObject contactObject, List<SimpleSyncItem> nameItems) {
		// Reads the notes field; the nameItems argument is not consulted.
		if(notes == null){
			
		}else{
			
			JSONArray array = new JSONArray();
			
			for(int i = 0, count = notes.size(); i < count; ++ i){
				SimpleSyncItem item = notes.get(i);
				
				// The empty test goes through getName, while the value stored is the name field
				// itself.
				if(item.getName() != null && !item.getName().equals("")){
					array.put(item.name);
				}
			}
			
			try{
				if(array.length() > 0){
					contactObject.put("note", array);
				}
				
			}catch(JSONException je){
				je.printStackTrace();
			}
		}
	}
	/**
	 * Unlike the other sections, "org" is written even when no organizations are present, as long
	 * as the list exists.
	 */
	public void jsonAppendOrganization(JSONObject contactObject, List<OrganizationInfo> orgItems) {
		// Reads the organizations field; an existing but empty list still produces "org":[].
		if(organizations == null){
			
		}else{
			
			JSONArray array = new JSONArray();
			
			for(int i = 0, count = organizations.size(); i < count; ++ i){
				OrganizationInfo item = organizations.get(i);
				// Each organization contributes its own toJson form, whereas appendOrganization
				// uses toString, so the JSON and vCard shapes are set by two different methods of
				// OrganizationInfo.
				array.put(item.toJson());
			}
			
			try{
				contactObject.put("org", array);
				
			}catch(JSONException je){
				je.printStackTrace();
			}
		}
	}
	
	/**
	 * Phones map to per-type arrays. The less common types all fold into "other_tel", and codes
	 * not listed are dropped.
	 */
	public void jsonAppendPhone(JSONObject contactObject, List<ActivatableItem> phoneItems) {
		// Reads the phones field rather than phoneItems; toJSONObject passes that same field.
		if (phones == null) {
		} else {

			JSONArray homeArray = new JSONArray();
			JSONArray mobileArray = new JSONArray();
			JSONArray workFaxArray = new JSONArray();
			JSONArray homeFaxArray = new JSONArray();
			JSONArray faxArray = new JSONArray();
			JSONArray carArray = new JSONArray();
			JSONArray pagerArray = new JSONArray();
			JSONArray otherArray = new JSONArray();
			JSONArray workMoArray = new JSONArray();
			JSONArray workArray = new JSONArray();

			for (int i = 0, count = phones.size(); i < count; ++i) {
				ActivatableItem item = phones.get(i);
				// Switches on the code field directly. For example, a TYPE_MAIN phone "1" and a
				// TYPE_CUSTOM phone "2" both land in "other_tel":["1","2"], in input order, while
				// TYPE_WORK_MOBILE gets its own "work_mobile" key.
				switch (item.code) {

				case Phone.TYPE_CUSTOM:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_OTHER:
					otherArray.put(item.name);
					break;

				case Phone.TYPE_HOME:
					homeArray.put(item.name);
					break;
				case Phone.TYPE_WORK_MOBILE:
					workMoArray.put(item.name);
					break;
				case Phone.TYPE_MOBILE:
					mobileArray.put(item.name);
					break;
				case Phone.TYPE_WORK:
					workArray.put(item.name);
					break;
				case Phone.TYPE_PAGER:
					pagerArray.put(item.name);
					break;
				case Phone.TYPE_FAX_HOME:
					homeFaxArray.put(item.name);
					break;
				case Phone.TYPE_FAX_WORK:
					workFaxArray.put(item.name);
					break;
				case Phone.TYPE_OTHER_FAX:
					faxArray.put(item.name);
					break;
				case Phone.TYPE_COMPANY_MAIN:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_MAIN:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_WORK_PAGER:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_MMS:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_RADIO:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_TTY_TDD:
					otherArray.put(item.name);
					break;

				case Phone.TYPE_CAR:
					carArray.put(item.name);
					break;
				case Phone.TYPE_ASSISTANT:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_ISDN:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_CALLBACK:
					otherArray.put(item.name);
					break;
				case Phone.TYPE_TELEX:
					otherArray.put(item.name);
					break;
				default:
					break;
				}
			}

			// The put order only affects insertion into the object; JSON consumers should not rely
			// on key order, so reordering these blocks is harmless.
			try {
				if (mobileArray.length() > 0) {
					contactObject.put("mobile", mobileArray);
				}
				if (workMoArray.length() > 0) {
					contactObject.put("work_mobile", workMoArray);
				}
				if (homeArray.length() > 0) {
					contactObject.put("home_tel", homeArray);
				}
				if (workArray.length() > 0) {
					contactObject.put("work_tel", workArray);
				}
				if (otherArray.length() > 0) {
					contactObject.put("other_tel", otherArray);
				}
				if (carArray.length() > 0) {
					contactObject.put("car_tel", carArray);
				}
				if (homeFaxArray.length() > 0) {
					contactObject.put("home_fax", homeFaxArray);
				}
				if (workFaxArray.length() > 0) {
					contactObject.put("work_fax", workFaxArray);
				}
				if (faxArray.length() > 0) {
					contactObject.put("other_fax", faxArray);
				}
				if (pagerArray.length() > 0) {
					contactObject.put("pager", pagerArray);
				}
			} catch (JSONException je) {
				je.printStackTrace();
			}

		}
	}


	public void jsonAppendRelation(JSONObject contactObject, List<KeyedItem> kvItems) {
		
	}

	/**
	 * Custom and other addresses share "other_address". Each entry is the item's own toJson form,
	 * and unknown codes are dropped.
	 */
	public void jsonAppendStructuredPostal(JSONObject contactObject, List<PostalAddress> adrItems) {
		// Unlike most JSON helpers, this one uses the adrItems argument, so it honours whatever
		// list is passed in.
		if(adrItems == null){
			
		}else{
			JSONArray homeArray = new JSONArray();
			JSONArray workArray = new JSONArray();
			JSONArray otherArray = new JSONArray();
			
			for(int i = 0, count = adrItems.size(); i < count; ++ i){
				PostalAddress item = adrItems.get(i);
				
				// For example, one TYPE_WORK and one TYPE_CUSTOM address give "work_address" with
				// one object and "other_address" with one object, each being that address's toJson
				// result.
				switch(item.getCode()){
					case StructuredPostal.TYPE_CUSTOM:
						otherArray.put(item.toJson());
						break;
					case StructuredPostal.TYPE_HOME:
						homeArray.put(item.toJson());
						
						break;
					case StructuredPostal.TYPE_WORK:
						
						workArray.put(item.toJson());
						
						break;
					case StructuredPostal.TYPE_OTHER:
						
						otherArray.put(item.toJson());
						
						break;
					default:
						break;
				}
			
			}
			
			try{
				if(homeArray.length() > 0){
					contactObject.put("home_address", homeArray);
				}
				
				if(workArray.length() > 0){
					contactObject.put("work_address", workArray);
				}
				
				if(otherArray.length() > 0){
					contactObject.put("other_address", otherArray);
				}
				
				
			}catch(JSONException je){
				je.printStackTrace();
			}
			
		}
	}

	/**
	 * A homepage goes under "website", home under "home_website", and work under "work_website".
	 * Blog, FTP, profile, custom and other all go under "other_website".
	 */
	public void jsonAppendWebsite(JSONObject contactObject, List<SingleValue> urlItems) {
		// Reads the websites field rather than urlItems; toJSONObject passes the same field.
		if(websites == null){
			
		}else{
			
			JSONArray array = new JSONArray();
			new JSONArray();
			new JSONArray();
			JSONArray homeArray = new JSONArray();
			JSONArray workWebArray = new JSONArray();
			new JSONArray();
			JSONArray otherArray = new JSONArray();
			
			for(int i = 0, count = websites.size(); i < count; ++ i){
				SingleValue item = websites.get(i);
				
				// For example, a TYPE_HOMEPAGE "h" and a TYPE_BLOG "b" give "website":["h"] and
				// "other_website":["b"]; codes outside the listed Website types add nothing.
				switch(item.getCode()){
					case Website.TYPE_BLOG:
						otherArray.put(item.name);
						break;
					case Website.TYPE_FTP:
						otherArray.put(item.name);
						break;
					case Website.TYPE_HOMEPAGE:
						array.put(item.name);
						
						break;
					case Website.TYPE_HOME:
						homeArray.put(item.name);
						
						break;
					case Website.TYPE_OTHER:
						otherArray.put(item.name);
						break;
					case Website.TYPE_PROFILE:
						otherArray.put(item.name);
						break;
					case Website.TYPE_WORK:
						workWebArray.put(item.name);
						
						break;
					case Website.TYPE_CUSTOM:
						otherArray.put(item.name);
						
						break;
					default:
						break;
				}
			}
			
			try{
				if(array.length() > 0){
					contactObject.put("website", array);
				}
				if(workWebArray.length()>0){
					contactObject.put("work_website", workWebArray);
				}
				if(homeArray.length()>0){
					contactObject.put("home_website", homeArray);
				}
				if(otherArray.length()>0){
					contactObject.put("other_website", otherArray);
				}
				
			}catch(JSONException je){
				je.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Writes at most three EMAIL lines, in the order HOME, WORK, OTHER. Custom and mobile types
	 * join the OTHER line, and unknown codes are dropped.
	 */
	public void appendEmail(StringBuffer buffer, List<NamedSyncItem> nameItems) {
		// For example, home "a", home "b" and mobile "c" give "EMAIL;HOME:a\/b" followed by
		// "EMAIL;OTHER:c". Each separator is the two characters backslash and slash, written in
		// Java as "\\/".
		if (nameItems == null) {

		} else {
			StringBuffer homeEmailBuffer = null;
			StringBuffer otherEmailBuffer = null;
			StringBuffer workEmailBuffer = null;

			for (int i = 0, count = nameItems.size(); i < count; ++i) {
				NamedSyncItem item = nameItems.get(i);

				// Here TYPE_CUSTOM and TYPE_MOBILE join the OTHER line, while jsonAppendEmail
				// drops custom and sends mobile to "email", so the two outputs group the same
				// emails differently.
				switch (item.getCode()) {
				case Email.TYPE_HOME:
					if (homeEmailBuffer == null) {
						homeEmailBuffer = new StringBuffer();
						homeEmailBuffer.append("EMAIL;HOME:");
						homeEmailBuffer.append(item.name);
					} else {
						homeEmailBuffer.append("\\/");
						homeEmailBuffer.append(item.name);
					}
					break;
				case Email.TYPE_WORK:
					if (workEmailBuffer == null) {
						workEmailBuffer = new StringBuffer();
						workEmailBuffer.append("EMAIL;WORK:");
						workEmailBuffer.append(item.name);
					} else {
						workEmailBuffer.append("\\/");
						workEmailBuffer.append(item.name);
					}
					break;
				case Email.TYPE_CUSTOM:
				case Email.TYPE_OTHER:
				case Email.TYPE_MOBILE:
					if (otherEmailBuffer == null) {
						otherEmailBuffer = new StringBuffer();
						otherEmailBuffer.append("EMAIL;OTHER:");
						otherEmailBuffer.append(item.name);
					} else {
						otherEmailBuffer.append("\\/");
						otherEmailBuffer.append(item.name);
					}
					break;
				default:
					break;
				}
			}

			// Each line is emitted after the whole list has been read, so lines of the same type
			// are merged into one even when they are not adjacent in the input.
			if (homeEmailBuffer != null) {
				buffer.append(homeEmailBuffer.toString());
				buffer.append("\n");
			}
			if (workEmailBuffer != null) {
				buffer.append(workEmailBuffer.toString());
				buffer.append("\n");
			}
			if (otherEmailBuffer != null) {
				buffer.append(otherEmailBuffer.toString());
				buffer.append("\n");
			}
		}
	}

	/**
	 * The anniversary line, which uses the X-ANNIV property, is written before BDAY. TYPE_OTHER
	 * events and unknown types produce nothing.
	 */
	public void appendEvent(StringBuffer buffer, List<TaggedSyncItem> eventItems) {
		// Only the first anniversary and first birthday are kept. For example, birthdays named x
		// then y give just "BDAY:x", whereas jsonAppendEvent keeps both.
		if (eventItems == null) {

		} else {
			StringBuffer annivBuffer = null;
			StringBuffer bdBuffer = null;

			for (int i = 0, count = eventItems.size(); i < count; ++i) {
				TaggedSyncItem item = eventItems.get(i);

				// Event property key; only the first of each kind is written
				int type = item.getCode();
				switch (type) {
				case CommonDataKinds.Event.TYPE_ANNIVERSARY:// Not standard
					if (annivBuffer == null) {
						annivBuffer = new StringBuffer();
						annivBuffer.append("X-ANNIV:");
						annivBuffer.append(item.name);
					}
					break;
				case CommonDataKinds.Event.TYPE_BIRTHDAY:

					if (bdBuffer == null) {
						bdBuffer = new StringBuffer();
						bdBuffer.append("BDAY:");
						bdBuffer.append(item.name);
					}

					break;
				case CommonDataKinds.Event.TYPE_OTHER:
				default:
					break;
				}
			}

			if (annivBuffer != null) {
				buffer.append(annivBuffer.toString());
				buffer.append("\n");
			}

			if (bdBuffer != null) {
				buffer.append(bdBuffer.toString());
				buffer.append("\n");
			}
		}
	}

	/**
	 * All non-empty group keys go on one X-GID line. Null and empty keys are skipped.
	 */
	public void appendGroupMembership(StringBuffer buffer, List<VersionedSyncItem> groupItems) {
		if (groupItems == null) {

		} else {
			// For example, keys "a", "" and "b" give the single line "X-GID:a\/b"; a list with
			// only empty keys writes no line.
			StringBuffer groupBuffer = null;

			for (int i = 0, count = groupItems.size(); i < count; ++i) {
				VersionedSyncItem item = groupItems.get(i);

				if (item.getKey() != null && !item.getKey().equals("")) {
					
					if (groupBuffer == null) {
						groupBuffer = new StringBuffer();
						groupBuffer.append("X-GID:");
						groupBuffer.append(item.getKey());
					} else {
						groupBuffer.append("\\/");
						groupBuffer.append(item.getKey());
					}
				}
			}

			if (groupBuffer != null) {
				buffer.append(groupBuffer.toString());
				buffer.append("\n");
			}
		}
	}

	public void appendIdentity(StringBuffer buffer, List<DualKeySyncItem> identityItems) {
		if(identityItems != null ){
			for(int i = 0, num = identityItems.size(); i<num; i++){
				
			}
			
		}
	}

	/**
	 * The X-MSN line is written before X-QQ, whatever order the items come in. Other protocols
	 * produce nothing.
	 */
	public void appendIm(StringBuffer buffer, List<CompositeSyncItem> imItems) {
		if (imItems == null) {

		} else {
			StringBuffer qqBuffer = null;
			StringBuffer msnBuffer = null;

			for (int i = 0, count = imItems.size(); i < count; ++i) {
				CompositeSyncItem item = imItems.get(i);

				// For example, a QQ item "1" followed by an MSN item "m" still give "X-MSN:m"
				// before "X-QQ:1", because the lines are emitted after the loop in a fixed order.
				if (item.getMinor() == Im.PROTOCOL_QQ) {
					if (qqBuffer == null) {
						qqBuffer = new StringBuffer();
						qqBuffer.append("X-QQ:");
						qqBuffer.append(item.name);
					} else {
						qqBuffer.append("\\/");
						qqBuffer.append(item.name);
					}
				} else if (item.getMinor() == Im.PROTOCOL_MSN) {
					if (msnBuffer == null) {
						msnBuffer = new StringBuffer();
						msnBuffer.append("X-MSN:");
						msnBuffer.append(item.name);
					} else {
						msnBuffer.append("\\/");
						msnBuffer.append(item.name);
					}
				}
			}

			if (msnBuffer != null) {
				buffer.append(msnBuffer.toString());
				buffer.append("\n");
			}
			if (qqBuffer != null) {
				buffer.append(qqBuffer.toString());
				buffer.append("\n");
			}
		}
	}

	/**
	 * Empty and null notes are skipped, so a list of only blanks writes no NOTE line.
	 */
	public void appendNote(StringBuffer buffer, List<SimpleSyncItem> nameItems) {
		if (nameItems == null) {

		} else {
			StringBuffer noteBuffer = null;

			for (int i = 0, count = nameItems.size(); i < count; ++i) {
				SimpleSyncItem item = nameItems.get(i);

				// Notes that pass the test are joined in input order, e.g. "x", "" and "y" give
				// "NOTE:x\/y".
				if (item.getName() != null && !item.getName().equals("")) {
					if (noteBuffer == null) {
						noteBuffer = new StringBuffer();
						noteBuffer.append("NOTE:");
						noteBuffer.append(item.name);
					} else {
						noteBuffer.append("\\/");
						noteBuffer.append(item.name);
					}
				}
			}

			if (noteBuffer != null) {
				buffer.append(noteBuffer.toString());
				buffer.append("\n");
			}
		}
	}

	/**
	 * Every organization is included with no emptiness check, using its toString form.
	 */
	public void appendOrganization(StringBuffer buffer, List<OrganizationInfo> orgItems) {
		if (orgItems == null) {

		} else {
			StringBuffer orgBuffer = null;

			for (int i = 0, count = orgItems.size(); i < count; ++i) {
				OrganizationInfo item = orgItems.get(i);

				// Two organizations give one line, "ORG:" followed by the first item's toString,
				// then "\/", then the second's; null items are not guarded against here.
				if (orgBuffer == null) {
					orgBuffer = new StringBuffer();
					orgBuffer.append("ORG:");
					orgBuffer.append(item.toString());
				} else {
					orgBuffer.append("\\/");
					orgBuffer.append(item.toString());
				}
			}

			if (orgBuffer != null) {
				buffer.append(orgBuffer.toString());
				buffer.append("\n");
			}
		}
	}

	/**
	 * Each phone type gets its own TEL line. The output order is fixed below, not the input order.
	 * Less common types share TEL;VOICE;OTHER, and unknown codes are dropped.
	 */
	public void appendPhone(StringBuffer buffer, List<ActivatableItem> phoneItems) {
		if (phoneItems == null) {

		} else {
			StringBuffer homeBuffer = null;
			StringBuffer workBuffer = null;
			StringBuffer homeFaxBuffer = null;
			StringBuffer workFaxBuffer = null;
			StringBuffer faxBuffer = null;
			StringBuffer pagerBuffer = null;
			StringBuffer carBuffer = null;
			StringBuffer cellBuffer = null;
			StringBuffer workMoBuffer = null;
			StringBuffer otherBuffer = null;

			for (int i = 0, count = phoneItems.size(); i < count; ++i) {
				ActivatableItem item = phoneItems.get(i);

				// Phone property key
				switch (item.code) {
				case Phone.TYPE_HOME:// voice
					if (homeBuffer == null) {
						homeBuffer = new StringBuffer();
						homeBuffer.append("TEL;VOICE;HOME:");
						homeBuffer.append(item.name);
					} else {
						homeBuffer.append("\\/");
						homeBuffer.append(item.name);
					}
					break;
				// Twelve codes share this line. For example, a TYPE_MAIN "1" and a TYPE_ASSISTANT
				// "2" give "TEL;VOICE;OTHER:1\/2", in input order.
				case Phone.TYPE_CUSTOM:
				case Phone.TYPE_OTHER:
				case Phone.TYPE_CALLBACK:
				case Phone.TYPE_COMPANY_MAIN:
				case Phone.TYPE_ISDN:
				case Phone.TYPE_MAIN:
				case Phone.TYPE_RADIO:
				case Phone.TYPE_TELEX:
				case Phone.TYPE_TTY_TDD:
				case Phone.TYPE_WORK_PAGER:
				case Phone.TYPE_ASSISTANT:
				case Phone.TYPE_MMS:
					if (otherBuffer == null) {
						otherBuffer = new StringBuffer();
						otherBuffer.append("TEL;VOICE;OTHER:");
						otherBuffer.append(item.name);
					} else {
						otherBuffer.append("\\/");
						otherBuffer.append(item.name);
					}
					break;
				// Work mobiles are written as TEL;CELL;WORK, while plain mobiles use TEL;CELL with
				// no further parameter.
				case Phone.TYPE_WORK_MOBILE:

					if (workMoBuffer == null) {
						workMoBuffer = new StringBuffer();
						workMoBuffer.append("TEL;CELL;WORK:");
						workMoBuffer.append(item.name);
					} else {
						workMoBuffer.append("\\/");
						workMoBuffer.append(item.name);
					}
					break;
				case Phone.TYPE_MOBILE:
					if (cellBuffer == null) {
						cellBuffer = new StringBuffer();
						cellBuffer.append("TEL;CELL:");
						cellBuffer.append(item.name);
					} else {
						cellBuffer.append("\\/");
						cellBuffer.append(item.name);
					}
					break;
				case Phone.TYPE_WORK:
					if (workBuffer == null) {
						workBuffer = new StringBuffer();
						workBuffer.append("TEL;VOICE;WORK:");
						workBuffer.append(item.name);
					} else {
						workBuffer.append("\\/");
						workBuffer.append(item.name);
					}

					break;
				case Phone.TYPE_PAGER:
					if (pagerBuffer == null) {
						pagerBuffer = new StringBuffer();
						pagerBuffer.append("TEL;PAGER:");
						pagerBuffer.append(item.name);
					} else {
						pagerBuffer.append("\\/");
						pagerBuffer.append(item.name);
					}
					break;
				case Phone.TYPE_FAX_HOME:
					if (homeFaxBuffer == null) {
						homeFaxBuffer = new StringBuffer();
						homeFaxBuffer.append("TEL;FAX;HOME:");
						homeFaxBuffer.append(item.name);
					} else {
						homeFaxBuffer.append("\\/");
						homeFaxBuffer.append(item.name);
					}

					break;
				case Phone.TYPE_FAX_WORK:

					if (workFaxBuffer == null) {
						workFaxBuffer = new StringBuffer();
						workFaxBuffer.append("TEL;FAX;WORK:");
						workFaxBuffer.append(item.name);
					} else {
						workFaxBuffer.append("\\/");
						workFaxBuffer.append(item.name);
					}
					break;
				case Phone.TYPE_OTHER_FAX:

					if (faxBuffer == null) {
						faxBuffer = new StringBuffer();
						faxBuffer.append("TEL;FAX;OTHER:");
						faxBuffer.append(item.name);
					} else {
						faxBuffer.append("\\/");
						faxBuffer.append(item.name);
					}
					break;

				case Phone.TYPE_CAR:

					if (carBuffer == null) {
						carBuffer = new StringBuffer();
						carBuffer.append("TEL;CAR:");
						carBuffer.append(item.name);
					} else {
						carBuffer.append("\\/");
						carBuffer.append(item.name);
					}
					break;
				default:
					break;
				}
			}

			// Lines come out as home, cell, work, work fax, home fax, pager, work mobile, other,
			// fax, then car.
			if (homeBuffer != null) {
				// The emit order differs from jsonAppendPhone's key order and from the order of
				// the switch cases; changing it changes the vCard text.
				buffer.append(homeBuffer.toString());
				buffer.append("\n");
			}
			if (cellBuffer != null) {
				buffer.append(cellBuffer.toString());
				buffer.append("\n");
			}
			if (workBuffer != null) {
				buffer.append(workBuffer.toString());
				buffer.append("\n");
			}
			if (workFaxBuffer != null) {
				buffer.append(workFaxBuffer.toString());
				buffer.append("\n");
			}
			if (homeFaxBuffer != null) {
				buffer.append(homeFaxBuffer.toString());
				buffer.append("\n");
			}
			if (pagerBuffer != null) {
				buffer.append(pagerBuffer.toString());
				buffer.append("\n");
			}
			if (workMoBuffer != null) {
				// From here on the StringBuffer itself is appended instead of its toString result;
				// StringBuffer.append of a StringBuffer copies its current characters, so the text
				// is the same.
				buffer.append(workMoBuffer);
				buffer.append("\n");
			}
			if (otherBuffer != null) {
				buffer.append(otherBuffer);
				buffer.append("\n");
			}
			if (faxBuffer != null) {
				buffer.append(faxBuffer);
				buffer.append("\n");
			}
			if (carBuffer != null) {
				buffer.append(carBuffer);
				buffer.append("\n");
			}
		}
	}

	/**
	 * Only spouse and child relations are written, as X-SPOUSE and X-CHILD lines. All other
	 * relation types produce nothing. The child line comes first.
	 */
	public void appendRelation(StringBuffer buffer, List<KeyedItem> kvItems) {
		// For example, spouse "s" followed by child "c" give "X-CHILD:c" and then "X-SPOUSE:s".
		if (kvItems == null) {

		} else {
			StringBuffer xSpouBuffer = null;
			StringBuffer xChildBuffer = null;

			for (int i = 0, count = kvItems.size(); i < count; ++i) {
				KeyedItem item = kvItems.get(i);

				// Relation property key
				int type = item.getCode();
				// The named relation types below do nothing, just like the default branch; only
				// spouse and child reach the buffers.
				switch (type) {
				case CommonDataKinds.Relation.TYPE_SPOUSE:

					if (xSpouBuffer == null) {
						xSpouBuffer = new StringBuffer();
						xSpouBuffer.append("X-SPOUSE:");
						xSpouBuffer.append(item.name);
					} else {
						xSpouBuffer.append("\\/");
						xSpouBuffer.append(item.name);
					}
					break;
				case CommonDataKinds.Relation.TYPE_CHILD:

					if (xChildBuffer == null) {
						xChildBuffer = new StringBuffer();
						xChildBuffer.append("X-CHILD:");
						xChildBuffer.append(item.name);
					} else {
						xChildBuffer.append("\\/");
						xChildBuffer.append(item.name);
					}
					break;
				case CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER:
					break;
				case CommonDataKinds.Relation.TYPE_FRIEND:
					break;
				case CommonDataKinds.Relation.TYPE_PARENT:
					break;
				case CommonDataKinds.Relation.TYPE_SISTER:
					break;
				case CommonDataKinds.Relation.TYPE_BROTHER:
					break;
				case CommonDataKinds.Relation.TYPE_MANAGER:
					break;
				case CommonDataKinds.Relation.TYPE_ASSISTANT:
					break;
				case CommonDataKinds.Relation.TYPE_REFERRED_BY:
					break;
				case CommonDataKinds.Relation.TYPE_PARTNER:
					break;
				case CommonDataKinds.Relation.TYPE_RELATIVE:
					break;
				case CommonDataKinds.Relation.TYPE_CUSTOM:
				default:
					break;
				}
			}

			if (xChildBuffer != null) {
				buffer.append(xChildBuffer);
				buffer.append("\n");
			}
			if (xSpouBuffer != null) {
				buffer.append(xSpouBuffer);
				buffer.append("\n");
			}
		}
	}

	/**
	 * ADR lines are written in the order home, work, other. Custom addresses join the other line,
	 * and each address is rendered with its toString.
	 */
	public void appendStructuredPostal(StringBuffer buffer, List<PostalAddress> adrItems) {
		if (adrItems == null) {

		} else {

			StringBuffer homeBuffer = null;
			StringBuffer workBuffer = null;
			StringBuffer otherBuffer = null;

			for (int i = 0, count = adrItems.size(); i < count; ++i) {
				PostalAddress item = adrItems.get(i);

				// For example, a home address and a custom address give one "ADR;HOME:" line and
				// one "ADR;OTHER:" line, each holding that address's toString text.
				switch (item.getCode()) {
				case StructuredPostal.TYPE_HOME:

					if (homeBuffer == null) {
						homeBuffer = new StringBuffer();
						homeBuffer.append("ADR;HOME:");
						homeBuffer.append(item.toString());
					} else {
						homeBuffer.append("\\/");
						homeBuffer.append(item.toString());
					}

					break;
				case StructuredPostal.TYPE_WORK:

					if (workBuffer == null) {
						workBuffer = new StringBuffer();
						workBuffer.append("ADR;WORK:");
						workBuffer.append(item.toString());
					} else {
						workBuffer.append("\\/");
						workBuffer.append(item.toString());
					}
					break;
				case StructuredPostal.TYPE_CUSTOM:
				case StructuredPostal.TYPE_OTHER:
					if (otherBuffer == null) {
						otherBuffer = new StringBuffer();
						otherBuffer.append("ADR;OTHER:");
						otherBuffer.append(item.toString());
					} else {
						otherBuffer.append("\\/");
						otherBuffer.append(item.toString());
					}
					break;
				default:
					break;
				}
			}

			if (homeBuffer != null) {
				buffer.append(homeBuffer);
				buffer.append("\n");
			}
			if (workBuffer != null) {
				buffer.append(workBuffer);
				buffer.append("\n");
			}
			if (otherBuffer != null) {
				buffer.append(otherBuffer);
				buffer.append("\n");
			}
		}
	}

	/**
	 * The plain "URL:" line holds homepages. Custom, FTP, blog, other and profile all share
	 * URL;OTHER. Lines are written in the order homepage, home, work, other.
	 */
	public void appendWebsite(StringBuffer buffer, List<SingleValue> urlItems) {
		if (urlItems == null) {

		} else {
			StringBuffer homepageBuffer = null;
			StringBuffer otherBuffer = null;
			StringBuffer homeBuffer = null;
			StringBuffer workBuffer = null;

			for (int i = 0, count = urlItems.size(); i < count; ++i) {
				SingleValue item = urlItems.get(i);

				// Custom, FTP, blog, other and profile all share otherBuffer, so their values come
				// out in input order on one line. For example, blog "b" followed by FTP "f" give
				// "URL;OTHER:b\/f".
				switch (item.getCode()) {
				case Website.TYPE_CUSTOM:
				case Website.TYPE_FTP:

					if (otherBuffer == null) {
						otherBuffer = new StringBuffer();
						otherBuffer.append("URL;OTHER:");

						otherBuffer.append(item.name);
					} else {
						otherBuffer.append("\\/");
						otherBuffer.append(item.name);
					}
					break;
				case Website.TYPE_BLOG:

					if (otherBuffer == null) {
						otherBuffer = new StringBuffer();
						otherBuffer.append("URL;OTHER:");

						otherBuffer.append(item.name);
					} else {
						otherBuffer.append("\\/");
						otherBuffer.append(item.name);
					}

					break;
				case Website.TYPE_HOMEPAGE:

					if (homepageBuffer == null) {
						homepageBuffer = new StringBuffer();
						homepageBuffer.append("URL:");

						homepageBuffer.append(item.name);
					} else {
						homepageBuffer.append("\\/");
						homepageBuffer.append(item.name);
					}
					break;
				case Website.TYPE_HOME:

					if (homeBuffer == null) {
						homeBuffer = new StringBuffer();
						homeBuffer.append("URL;HOME:");

						homeBuffer.append(item.name);
					} else {
						homeBuffer.append("\\/");
						homeBuffer.append(item.name);
					}
					break;
				case Website.TYPE_OTHER:

					if (otherBuffer == null) {
						otherBuffer = new StringBuffer();
						otherBuffer.append("URL;OTHER:");

						otherBuffer.append(item.name);
					} else {
						otherBuffer.append("\\/");
						otherBuffer.append(item.name);
					}

					break;
				case Website.TYPE_PROFILE:

					if (otherBuffer == null) {
						otherBuffer = new StringBuffer();
						otherBuffer.append("URL;OTHER:");

						otherBuffer.append(item.name);
					} else {
						otherBuffer.append("\\/");
						otherBuffer.append(item.name);
					}

					break;
				case Website.TYPE_WORK:

					if (workBuffer == null) {
						workBuffer = new StringBuffer();
						workBuffer.append("URL;WORK:");
						workBuffer.append(item.name);
					} else {
						workBuffer.append("\\/");
						workBuffer.append(item.name);
					}

					break;
				default:
					break;
				}
			}

			if (homepageBuffer != null) {
				buffer.append(homepageBuffer);
				buffer.append("\n");
			}
			if (homeBuffer != null) {
				buffer.append(homeBuffer);
				buffer.append("\n");
			}
			if (workBuffer != null) {
				buffer.append(workBuffer);
				buffer.append("\n");
			}
			if (otherBuffer != null) {
				buffer.append(otherBuffer);
				buffer.append("\n");
			}
		}
	}

	/**
	 * Returns one newline-terminated "<Action>:<contactId>:<serverContactId>" line. A null or
	 * unmatched state gives an empty string.
	 */
	public String getMApItem() {
		StringBuilder sb = new StringBuilder();
		// Uses the same action words and the same id order as the toString prefix, so the two must
		// change together. For example, ADD with contactId 5 and serverContactId 90 gives
		// "Add:5:90" followed by a newline.
		if (state == SyncAction.ADD) {
			sb.append("Add:");
			sb.append(contactId);
			sb.append(":");
			sb.append(serverContactId);
			sb.append("\n");
		} else if (state == SyncAction.REP) {
			sb.append("Replace:");
			sb.append(contactId);
			sb.append(":");
			sb.append(serverContactId);
			sb.append("\n");
		} else if (state == SyncAction.DEL) {
			sb.append("Delete:");
			sb.append(contactId);
			sb.append(":");
			sb.append(serverContactId);
			sb.append("\n");
		} else if (state == SyncAction.EQUAL) {
			sb.append("Equal:");
			sb.append(contactId);
			sb.append(":");
			sb.append(serverContactId);
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Maps the server id (the key) to the local contact id (the value), with both stored as
	 * numbers.
	 */
	public JSONObject getJsonMapItem() throws JSONException {
		JSONObject item = new JSONObject();
		// Both ids are stored as JSON numbers, unlike the string "contact_id" in toJSONObject. For
		// example, server id 90 and local id 5 give {"key":90,"value":5}. A JSONException here
		// goes to the caller instead of being printed.
		item.put("key", serverContactId);
		item.put("value", contactId);
		return item;
	}

}
