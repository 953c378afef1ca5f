package com.dorvonor.mmeeting.sdk.entity;

import android.provider.BaseColumns;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

/**
 * ClassName: Attendee
 * Function: 与会人.
 */
public class Attendee implements PxmSerializable {

	/**
	 * 与会人ID
	 */
	private int id = 0;
	/**
	 * 分组ID
	 */
	private int contact_group_id = 0;
	/**
	 * 会议ID
	 */
	private int conference_id = 0;
	/**
	 * 与会人名称
	 */
	private String attendeeName = null;
	/**
	 * 与会人角色
	 */
	private ConferenceRole conferenceRole = ConferenceRole.general;
	/**
	 * 与会人地址簿
	 */
	private AddressEntry addressEntry = null;
	/**
	 * 与会人类型
	 */
	private AttendeeType type = AttendeeType.normal;
	/**
	 * 与会人区域ID
	 */
	private int regionID = 0;
	/**
	 * 与会人区域类型
	 */
	private RegionType regionType = RegionType.openRegion;

	/**
	 * 
	 * Creates a new instance of Attendee.
	 *
	 */
	public Attendee() {
	}
	
	/**
	 * Copies every field and clones the address entry too, so the copy shares no AddressEntry with
	 * the original.
	 */
	@Override
	public Attendee clone(){
		Attendee attendee = new Attendee();
		attendee.setAttendeeName(this.attendeeName);
		attendee.setConference_id(this.conference_id);
		attendee.setConferenceRole(this.conferenceRole);
		attendee.setContactGroupId(this.contact_group_id);
		attendee.setId(this.id);
		attendee.setRegionID(this.regionID);
		attendee.setRegionType(this.regionType);
		attendee.setType(this.type);
		attendee.setAddressEntry(this.addressEntry == null ? null : this.addressEntry.clone());
		
		return attendee;
	}

	/**
	 * addressEntry.
	 * 
	 * @return the addressEntry
	 */
	public AddressEntry getAddressEntry() {
		return addressEntry;
	}

	/**
	 * attendeeName.
	 * 
	 * @return the attendeeName
	 */
	public String getAttendeeName() {
		return attendeeName;
	}

	/**
	 * conferenceRole.
	 * 
	 * @return the conferenceRole
	 */
	public ConferenceRole getConferenceRole() {
		return conferenceRole;
	}

	/**
	 * conference_id.
	 * 
	 * @return the conference_id
	 */
	public int getConference_id() {
		return conference_id;
	}

	/**
	 * contact_group_id.
	 * 
	 * @return the contact_group_id
	 */
	public int getContactGroupId() {
		return contact_group_id;
	}

	/**
	 * id.
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Indexes 0 to 5 must stay in step with setProperty and the count of 6. id, contact_group_id
	 * and conference_id are never sent. The enum cases throw if their field is null.
	 */
	@Override
	public PxmPropertyInfo getProperty(int index) {
		PxmPropertyInfo info = new PxmPropertyInfo();

		switch (index) {
		case 0:
			info.setName("attendeeName");
			info.setValue(this.attendeeName);
			info.setType(1);

			break;

		case 1:
			info.setName("conferenceRole");
			info.setValue(this.conferenceRole.toString());
			info.setType(1);

			break;

		case 2:
			info.setName("addressEntry");
			info.setValue(addressEntry);
			info.setType(5);

			break;

		case 3:
			info.setName("type");
			info.setValue(type.toString());
			info.setType(1);

			break;

		case 4:
			info.setName("regionID");
			info.setValue(this.regionID);
			info.setType(2);

			break;

		case 5:
			info.setName("regionType");
			info.setValue(this.regionType.toString());
			info.setType(1);

			break;

		default:
			break;
		}

		return info;
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	/**
	 * regionID.
	 * 
	 * @return the regionID
	 */
	public int getRegionID() {
		return regionID;
	}

	/**
	 * regionType.
	 * 
	 * @return the regionType
	 */
	public RegionType getRegionType() {
		return regionType;
	}

	/**
	 * type.
	 * 
	 * @return the type
	 */
	public AttendeeType getType() {
		return type;
	}

	/**
	 * 
	 * addressEntry.
	 * 
	 * @param addressEntry
	 *            the addressEntry to set
	 */
	public void setAddressEntry(AddressEntry addressEntry) {
		this.addressEntry = addressEntry;
	}

	/**
	 * 
	 * attendeeName.
	 * 
	 * @param attendeeName
	 *            the attendeeName to set
	 */
	public void setAttendeeName(String attendeeName) {
		this.attendeeName = attendeeName;
	}

	/**
	 * 
	 * conferenceRole.
	 * 
	 * @param conferenceRole
	 *            the conferenceRole to set
	 */
	public void setConferenceRole(ConferenceRole conferenceRole) {
		this.conferenceRole = conferenceRole;
	}

	/**
	 * 
	 * conference_id.
	 * 
	 * @param conference_id
	 *            the conference_id to set
	 */
	public void setConference_id(int conference_id) {
		this.conference_id = conference_id;
	}

	/**
	 * 
	 * contact_group_id.
	 * 
	 * @param contact_group_id
	 *            the contact_group_id to set
	 */
	public void setContactGroupId(int contact_group_id) {
		this.contact_group_id = contact_group_id;
	}

	/**
	 * 
	 * id.
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void setProperty(int index, Object value) {
		// Enum fields arrive as SOAP objects carrying a "value" property. The address entry
		// arrives already deserialized. regionID is parsed from text and throws on a non-numeric
		// value.
		switch (index) {
		case 0:
			this.attendeeName = value.toString();
			break;

		case 1:
			this.conferenceRole = ConferenceRole.fromValue(((SoapObject) value).getProperty("value").toString());
			break;

		case 2:
			this.addressEntry = (AddressEntry) value;
			break;

		case 3:
			this.type = AttendeeType.fromValue(((SoapObject) value).getProperty("value").toString());
			break;

		case 4:
			this.regionID = Integer.valueOf(value.toString());
			break;

		case 5:
			this.regionType = RegionType.fromValue(((SoapObject) value).getProperty("value").toString());
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * regionID.
	 * 
	 * @param regionID
	 *            the regionID to set
	 */
	public void setRegionID(int regionID) {
		this.regionID = regionID;
	}

	/**
	 * 
	 * regionType.
	 * 
	 * @param regionType
	 *            the regionType to set
	 */
	public void setRegionType(RegionType regionType) {
		this.regionType = regionType;
	}

	/**
	 * 
	 * type.
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(AttendeeType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Attendee [id=" + id + ", contact_group_id=" + contact_group_id
				+ ", conference_id=" + conference_id + ", attendeeName="
				+ attendeeName + ", conferenceRole=" + conferenceRole
				+ ", addressEntry=" + addressEntry + ", type=" + type
				+ ", regionID=" + regionID + ", regionType=" + regionType + "]";
	}

	/**
	 * ClassName: AttendeeColumns
	 * Function: 与会人列名
	 */
	public static class AttendeeColumns implements BaseColumns
	{
		public static String ATTENDEE_NAME = "attendeeName";
		public static String CONFERENCE_ROLE = "conferenceRole";
		public static String TYPE = "type";
		public static String REGION_ID = "regionID";
		public static String REGION_TYPE = "regionType";
		public static String CONFERENCE_ID = "conference_id";
		
	}

	/**
	 * ClassName: AttendeeGroupColumns
	 * Function: 分组列名.
	 */
	public static class AttendeeGroupColumns implements BaseColumns {
		public static String ATTENDEE_NAME = "attendeeName";
		public static String ATTENDEE_ADDRESS = "attendeeAddress";
		public static String CONTACT_GROUP_ID = "contact_group_id";
	}
}
