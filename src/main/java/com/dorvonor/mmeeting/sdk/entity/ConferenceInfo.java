/*
 * Holds one conference's schedule, settings, passwords, attendees and subscribers, and turns
 * itself into and back from SOAP properties by numeric index. getPropertyCount gives how many
 * indexes getProperty answers, and each index names one wire field with a value and a type code.
 * setProperty reads only part of those indexes back, so a round trip keeps only those fields. The
 * three collections are HashSets created in the constructor; attendees and subscribers are handed
 * out live, while passwords are exposed read-only and changed only through addPasswords.
 * ScheduleConferenceInfoColumns is a separate set of column names for local storage.
 */
package com.dorvonor.mmeeting.sdk.entity;

import android.provider.BaseColumns;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;

/**
 * Conference entity serialized through PxmSerializable; getProperty and setProperty map fixed
 * indexes to wire field names, so indexes must stay in step with getPropertyCount.
 */
public class ConferenceInfo implements PxmSerializable {
    /**
     * Default 0; copied by clone but never written by getProperty or read by setProperty, so it
     * does not travel over the wire.
     */
    private int id;

    /**
     * Adds to the current attendee set, so a repeat of an attendee that HashSet already treats as
     * equal is ignored; after setProperty index 9 swaps the set, adds go into the new one.
     */
    public void addAttendees(com.dorvonor.mmeeting.sdk.entity.Attendee attendee) {
        this.attendees.add(attendee);
    }

    /**
     * The only way to change the password set, because getPasswords hands out a read-only view;
     * getChairPassword and getGeneralPassword search what is added here.
     */
    public void addPasswords(PasswordEntry passwordEntry) {
        this.passwords.add(passwordEntry);
    }

    /**
     * Goes into the set that getProperty sends at index 15; setProperty never reads subscribers
     * back.
     */
    public void addSubscribers(Subscriber subscriber) {
        this.subscribers.add(subscriber);
    }

    /**
     * Empties the set in place, so a set obtained earlier from getAttendees also becomes empty.
     */
    public void clearAttendess() {
        this.attendees.clear();
    }

    /**
     * Copy holding identity, timing, subject, attendees, key, passwords, session and access type;
     * every other field keeps the constructor default. Attendee and PasswordEntry objects are
     * shared, not duplicated, while ConferenceKey gets a new instance.
     */
    public ConferenceInfo clone() {
        ConferenceInfo ci = new ConferenceInfo();
        ci.setId(this.id);
        ci.setStartTime(this.startTime);
        ci.setLength(this.length);
        ci.setSize(this.size);
        ci.setSubject(this.subject);
        // Each attendee goes into the clone's own new HashSet, so a later add or remove on either
        // object leaves the other's set unchanged, though the Attendee objects themselves are
        // shared.
        for (com.dorvonor.mmeeting.sdk.entity.Attendee attendee : this.attendees)
            ci.addAttendees(attendee);
        // With no key the clone keeps the constructor's null key.
        if (getConferenceKey() != null) {
            com.dorvonor.mmeeting.sdk.entity.ConferenceKey ck = new com.dorvonor.mmeeting.sdk.entity.ConferenceKey();
            ck.setConferenceID(getConferenceKey().getConferenceID());
            ck.setSubConferenceID(getConferenceKey().getSubConferenceID());
            ci.setConferenceKey(ck);
        }
        for (PasswordEntry ps : this.passwords) {
            ci.addPasswords(ps);
        }
        ci.session = this.session;
        ci.setAccessValidateType(getAccessValidateType());
        return ci;
    }

    public String getAccessNumber() {
        return this.accessNumber;
    }

    public int getAccessValidateType() {
        return this.accessValidateType;
    }

    public long getActualLength() {
        return this.actualLength;
    }

    /**
     * Returns the live set, not a copy; changes made through it change what getProperty sends at
     * index 9.
     */
    public Set<com.dorvonor.mmeeting.sdk.entity.Attendee> getAttendees() {
        return this.attendees;
    }

    public long getAutoProlongTime() {
        return this.autoProlongTime;
    }

    /**
     * Returns the password of the first entry with role chair, or an empty string when none
     * exists; with several chair entries the pick follows HashSet iteration order.
     */
    public String getChairPassword() {
        Iterator<PasswordEntry> ip = null;
        PasswordEntry pe = null;
        if (getPasswords() != null) {
            ip = getPasswords().iterator();
            while (ip.hasNext()) {
                pe = ip.next();
                // The loop stops at the first matching entry; for example, with entries general
                // and chair in the set, only the chair entry's password is returned, whatever
                // position it has.
                if (pe.getConferenceRole() == com.dorvonor.mmeeting.sdk.entity.ConferenceRole.chair) {
                    return pe.getPassword();
                }
            }
        }
        // Callers get an empty string rather than null when no chair entry exists, including when
        // the password set is empty.
        return "";
    }

    public com.dorvonor.mmeeting.sdk.entity.ChargeMode getChargeMode() {
        return this.chargeMode;
    }

    public com.dorvonor.mmeeting.sdk.entity.ConferenceKey getConferenceKey() {
        return this.conferenceKey;
    }

    public com.dorvonor.mmeeting.sdk.entity.ConferenceMode getConferenceMode() {
        return this.conferenceMode;
    }

    public String getConferenceSession() {
        return this.session;
    }

    public com.dorvonor.mmeeting.sdk.entity.ConferenceState getConferenceState() {
        return this.conferenceState;
    }

    /**
     * Same lookup as getChairPassword but for role general; empty string when absent.
     */
    public String getGeneralPassword() {
        Iterator<PasswordEntry> ip = null;
        PasswordEntry pe = null;
        if (getPasswords() != null) {
            ip = getPasswords().iterator();
            while (ip.hasNext()) {
                pe = ip.next();
                if (pe.getConferenceRole() == com.dorvonor.mmeeting.sdk.entity.ConferenceRole.general) {
                    return pe.getPassword();
                }
            }
        }
        // Same empty-string fallback as the chair lookup, so a conference with only a chair
        // password returns "" here.
        return "";
    }

    public int getId() {
        return this.id;
    }

    public String getLanguage() {
        return this.language;
    }

    public long getLength() {
        return this.length;
    }

    public com.dorvonor.mmeeting.sdk.entity.MediaType getMediaTypes() {
        return this.mediaTypes;
    }

    /**
     * Read-only view, so callers must use addPasswords to change the set; the view reflects later
     * additions.
     */
    public Set<PasswordEntry> getPasswords() {
        // A new wrapper is made on each call, but all of them read the same internal set.
        return Collections.unmodifiableSet(this.passwords);
    }

    /**
     * Index order here defines the serialized field order; an index outside 0 to 15 yields an
     * unnamed, empty PxmPropertyInfo.
     */
    public PxmPropertyInfo getProperty(int index) {
        // A new PxmPropertyInfo is built on every call, so a caller may keep or change the result
        // without affecting this object.
        PxmPropertyInfo propertyInfo = new PxmPropertyInfo();
        switch (index) {

            case 0:
                propertyInfo.setName("startTime");
                // A start time of zero is sent as null rather than as a zero timestamp.
                if (this.startTime == 0L) {
                    propertyInfo.setValue(null);
                } else {
                    propertyInfo.setValue(this.startTime);
                }
                // In this switch, type 3 is used for the long fields, 2 for the int fields and the
                // time zone value, 1 for text, 5 for the two sets and 6 for the booleans.
                propertyInfo.setType(3);
                break;

            case 1:
                propertyInfo.setName("timeZone");
                // Throws NullPointerException if timeZone was set to null; the same holds for
                // mediaTypes, chargeMode and conferenceMode below.
                propertyInfo.setValue(this.timeZone.getValue());
                propertyInfo.setType(2);
                break;

            case 2:
                propertyInfo.setName("length");
                // Unlike startTime, a length of zero is sent as the number zero.
                propertyInfo.setValue(this.length);
                propertyInfo.setType(3);
                break;

            case 3:
                propertyInfo.setName("size");
                propertyInfo.setValue(this.size);
                propertyInfo.setType(2);
                break;

            case 4:
                propertyInfo.setName("subject");
                propertyInfo.setValue(this.subject);
                propertyInfo.setType(1);
                break;

            case 5:
                propertyInfo.setName("mediaTypes");
                // Sent as toString text, while setProperty rebuilds this field with fromValue from
                // a SoapObject's value property, so the two sides use different forms.
                propertyInfo.setValue(this.mediaTypes.toString());
                propertyInfo.setType(1);
                break;

            case 6:
                propertyInfo.setName("chargeMode");
                propertyInfo.setValue(this.chargeMode.toString());
                propertyInfo.setType(1);
                break;

            case 7:
                propertyInfo.setName("conferenceMode");
                propertyInfo.setValue(this.conferenceMode.toString());
                propertyInfo.setType(1);
                break;

            case 8:
                propertyInfo.setName("language");
                propertyInfo.setValue(this.language);
                propertyInfo.setType(1);
                break;
            case 9:
                propertyInfo.setName("attendees");
                // The live HashSet itself is passed, so anything that changes it before the value
                // is written changes what is sent.
                propertyInfo.setValue(this.attendees);
                propertyInfo.setType(5);
                break;

            case 10:
                propertyInfo.setName("isAutoInvite");
                // Indexes 10 to 13 and 15 are sent but setProperty has no case for them, so their
                // values stay as set locally when data is read.
                propertyInfo.setValue(this.isAutoInvite);
                propertyInfo.setType(6);
                break;

            case 11:
                propertyInfo.setName("isAllowInvite");
                propertyInfo.setValue(this.isAllowInvite);
                propertyInfo.setType(6);
                break;

            case 12:
                propertyInfo.setName("autoProlong");
                propertyInfo.setValue(this.autoProlong);
                propertyInfo.setType(6);
                break;
            case 13:
                propertyInfo.setName("autoProlongTime");
                propertyInfo.setValue(this.autoProlongTime);
                propertyInfo.setType(3);
                break;
            case 14:
                propertyInfo.setName("accessValidateType");
                // accessValidateType is the one field past index 9 that setProperty also reads, at
                // this same index.
                propertyInfo.setValue(this.accessValidateType);
                propertyInfo.setType(2);
                break;
            case 15:
                // The wire name is spelled "subcribers"; renaming it changes what the server
                // receives.
                propertyInfo.setName("subcribers");
                propertyInfo.setValue(this.subscribers);
                propertyInfo.setType(5);
                break;
            default:
                break;
        }

        return propertyInfo;
    }

    public int getPropertyCount() {
        // Must match the highest index handled by getProperty plus one, here 15 + 1.
        return 16;
    }

    public String getScheduserId() {
        return this.scheduserId;
    }

    public String getScheduserMobile() {
        return this.scheduserMobile;
    }

    public String getScheduserName() {
        return this.scheduserName;
    }

    public int getSize() {
        return this.size;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getSubject() {
        return this.subject;
    }

    public Set<Subscriber> getSubscribers() {
        // Returns the live set; additions through it are sent at index 15 like those made by
        // addSubscribers.
        return this.subscribers;
    }

    public long getSummerTime() {
        return this.summerTime;
    }

    public TimeZone getTimeZone() {
        // Null only if setTimeZone was given null; the constructor sets Beijing.
        return this.timeZone;
    }

    public com.dorvonor.mmeeting.sdk.entity.VoiceRecordState getVoiceRecordState() {
        return this.voiceRecordState;
    }

    public com.dorvonor.mmeeting.sdk.entity.VoiceTopicState getVoiceTopicState() {
        return this.voiceTopicState;
    }

    public boolean isAllowInvite() {
        return this.isAllowInvite;
    }

    public boolean isAllowKinescope() {
        return this.isAllowKinescope;
    }

    public boolean isAllowRecord() {
        return this.isAllowRecord;
    }

    public boolean isAllowVideoControl() {
        return this.isAllowVideoControl;
    }

    public boolean isAutoInvite() {
        return this.isAutoInvite;
    }

    public boolean isAutoProlong() {
        return this.autoProlong;
    }

    public boolean isCalleeNeedPassword() {
        return this.calleeNeedPassword;
    }

    public boolean isConfSilenceFlag() {
        return this.confSilenceFlag;
    }

    public boolean isConvergent() {
        return this.convergent;
    }

    public boolean isCycleType() {
        return this.isCycleType;
    }

    public boolean isKinescopeState() {
        return this.KinescopeState;
    }

    public boolean isLockState() {
        return this.lockState;
    }

    public boolean isNeedParticipatorLimit() {
        return this.needParticipatorLimit;
    }

    public boolean isRecordState() {
        return this.recordState;
    }

    public void removeAttendees(com.dorvonor.mmeeting.sdk.entity.Attendee attendee) {
        // Removal uses HashSet equality, so it only works if the Attendee passed is equal to one
        // in the current set.
        this.attendees.remove(attendee);
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public void setAccessValidateType(int accessValidateType) {
        this.accessValidateType = accessValidateType;
    }

    public void setActualLength(long actualLength) {
        this.actualLength = actualLength;
    }

    public void setAllowInvite(boolean isAllowInvite) {
        this.isAllowInvite = isAllowInvite;
    }

    public void setAllowKinescope(boolean isAllowKinescope) {
        this.isAllowKinescope = isAllowKinescope;
    }

    public void setAllowRecord(boolean isAllowRecord) {
        this.isAllowRecord = isAllowRecord;
    }

    public void setAllowVideoControl(boolean isAllowVideoControl) {
        this.isAllowVideoControl = isAllowVideoControl;
    }

    public void setAutoInvite(boolean isAutoInvite) {
        this.isAutoInvite = isAutoInvite;
    }

    public void setAutoProlong(boolean autoProlong) {
        this.autoProlong = autoProlong;
    }

    public void setAutoProlongTime(long autoProlongTime) {
        this.autoProlongTime = autoProlongTime;
    }

    public void setCalleeNeedPassword(boolean calleeNeedPassword) {
        this.calleeNeedPassword = calleeNeedPassword;
    }

    public void setChargeMode(com.dorvonor.mmeeting.sdk.entity.ChargeMode chargeMode) {
        this.chargeMode = chargeMode;
    }

    public void setConfSilenceFlag(boolean confSilenceFlag) {
        this.confSilenceFlag = confSilenceFlag;
    }

    public void setConferenceKey(com.dorvonor.mmeeting.sdk.entity.ConferenceKey conferenceKey) {
        this.conferenceKey = conferenceKey;
    }

    public void setConferenceMode(com.dorvonor.mmeeting.sdk.entity.ConferenceMode conferenceMode) {
        this.conferenceMode = conferenceMode;
    }

    public void setConferenceSession(String session) {
        // Only clone and this setter write session; getProperty never sends it.
        this.session = session;
    }

    public void setConferenceState(com.dorvonor.mmeeting.sdk.entity.ConferenceState conferenceState) {
        this.conferenceState = conferenceState;
    }

    public void setConvergent(boolean convergent) {
        this.convergent = convergent;
    }

    public void setCycleType(boolean isCycleType) {
        this.isCycleType = isCycleType;
    }

    public void setId(int id) {
        // Clone copies this value, so two conferences with the same id can exist after cloning.
        this.id = id;
    }

    public void setKinescopeState(boolean kinescopeState) {
        this.KinescopeState = kinescopeState;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLockState(boolean lockState) {
        this.lockState = lockState;
    }

    public void setMediaTypes(com.dorvonor.mmeeting.sdk.entity.MediaType mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    public void setNeedParticipatorLimit(boolean needParticipatorLimit) {
        this.needParticipatorLimit = needParticipatorLimit;
    }

    /**
     * Deserialization covers only indexes 0 to 9 and 14; other fields keep their current values. A
     * null value throws NullPointerException.
     */
    public void setProperty(int index, Object value) {
        // Cases follow the same index numbers as getProperty, so a value read at index N fills the
        // field that getProperty sends at index N.
        switch (index) {
            case 0:
                // Long.valueOf throws NumberFormatException on non-numeric text, as do the integer
                // parses below.
                this.startTime = Long.valueOf(value.toString());
                break;
            case 1:
                // Enum-typed fields arrive as a SoapObject whose "value" property holds the
                // constant name; a different object type throws ClassCastException.
                this.timeZone = TimeZone.valueOf(((SoapObject) value).getProperty("value").toString());
                break;
            case 2:
                this.length = Long.valueOf(value.toString());
                break;
            case 3:
                // Integer.valueOf returns an Integer that is unboxed into the int field; text too
                // large for an int throws NumberFormatException.
                this.size = Integer.valueOf(value.toString());
                break;
            case 4:
                // Any object is accepted here and stored as its toString text.
                this.subject = value.toString();
                break;
            case 5:
                // Same SoapObject value-property pattern as the time zone, but through fromValue
                // instead of valueOf.
                this.mediaTypes = com.dorvonor.mmeeting.sdk.entity.MediaType.fromValue(((SoapObject) value).getProperty("value").toString());
                break;
            case 6:
                this.chargeMode = com.dorvonor.mmeeting.sdk.entity.ChargeMode.fromValue(((SoapObject) value).getProperty("value").toString());
                break;
            case 7:
                this.conferenceMode = com.dorvonor.mmeeting.sdk.entity.ConferenceMode.fromValue(((SoapObject) value).getProperty("value").toString());
                break;
            case 8:
                this.language = value.toString();
                break;
            case 9:
                // Replaces the attendee set with the incoming object; it must be a HashSet or a
                // ClassCastException follows.
                this.attendees = (HashSet) value;
                break;
            // Index 14 is accessValidateType in getProperty as well, so writing and reading use
            // the same slot for this field.
            case 14:
                // Radix 10 is explicit, so "007" gives 7, while a value such as "1.0" throws
                // NumberFormatException.
                this.accessValidateType = Integer.parseInt(value.toString(), 10);
                break;
            default:
                break;
        }
    }

    public void setRecordState(boolean recordState) {
        this.recordState = recordState;
    }

    public void setScheduserId(String scheduserId) {
        this.scheduserId = scheduserId;
    }

    public void setScheduserMobile(String scheduserMobile) {
        this.scheduserMobile = scheduserMobile;
    }

    public void setScheduserName(String scheduserName) {
        this.scheduserName = scheduserName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSummerTime(long summerTime) {
        this.summerTime = summerTime;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setVoiceRecordState(com.dorvonor.mmeeting.sdk.entity.VoiceRecordState voiceRecordState) {
        this.voiceRecordState = voiceRecordState;
    }

    public void setVoiceTopicState(com.dorvonor.mmeeting.sdk.entity.VoiceTopicState voiceTopicState) {
        this.voiceTopicState = voiceTopicState;
    }

    private com.dorvonor.mmeeting.sdk.entity.ChargeMode chargeMode;
    private com.dorvonor.mmeeting.sdk.entity.ConferenceKey conferenceKey;
    private com.dorvonor.mmeeting.sdk.entity.ConferenceMode conferenceMode;
    private com.dorvonor.mmeeting.sdk.entity.ConferenceState conferenceState;
    private long length;
    private String language;
    private long actualLength;
    private com.dorvonor.mmeeting.sdk.entity.MediaType mediaTypes;
    /**
     * Created once in the constructor and never replaced, which is why the read-only view from
     * getPasswords stays valid.
     */
    private HashSet<PasswordEntry> passwords;
    private int size;
    /**
     * Zero means no start time and makes getProperty send null at index 0.
     */
    private long startTime;
    private String subject;
    /**
     * Must be non-null whenever getProperty index 1 is built, since its getValue result is sent.
     */
    private TimeZone timeZone;
    private boolean isAutoInvite;
    private boolean isAllowInvite;
    private boolean isCycleType;
    private boolean calleeNeedPassword;
    private boolean needParticipatorLimit;
    private boolean isAllowKinescope;
    private boolean KinescopeState;
    private boolean lockState;
    private boolean autoProlong;
    private boolean confSilenceFlag;
    private long autoProlongTime;
    private boolean convergent;
    private boolean isAllowRecord;
    private boolean recordState;
    private boolean isAllowVideoControl;
    private com.dorvonor.mmeeting.sdk.entity.VoiceTopicState voiceTopicState;
    private com.dorvonor.mmeeting.sdk.entity.VoiceRecordState voiceRecordState;
    private String scheduserId;
    private String scheduserName;
    private String scheduserMobile;
    private long summerTime;
    private String accessNumber;
    private String session;
    /**
     * Unlike passwords, this reference can be replaced by setProperty index 9, so sets obtained
     * from getAttendees before that call no longer belong to this object.
     */
    private HashSet<com.dorvonor.mmeeting.sdk.entity.Attendee> attendees;
    private HashSet<Subscriber> subscribers;
    /**
     * Default 0; sent and read at index 14 and copied by clone.
     */
    private int accessValidateType;
    /**
     * Defaults: auto prolong on with 15*60*1000 = 900000 ms, size 3, invites allowed and
     * automatic, state Schedule.
     */
    public ConferenceInfo() {
        this.id = 0;
        this.startTime = 0;
        // Non-null defaults for timeZone, mediaTypes, chargeMode and conferenceMode let
        // getProperty build indexes 1 and 5 to 7 on a fresh object.
        this.timeZone = TimeZone.Beijing;
        this.length = 0;
        this.actualLength = 0;
        this.size = 3;
        this.subject = null;
        this.mediaTypes = com.dorvonor.mmeeting.sdk.entity.MediaType.Voice;
        this.chargeMode = com.dorvonor.mmeeting.sdk.entity.ChargeMode.scheduler;
        this.conferenceMode = com.dorvonor.mmeeting.sdk.entity.ConferenceMode.common;
        // Sent unchanged as text at index 8 unless setLanguage or setProperty replaces it.
        this.language = "Chinese";
        this.isAllowVideoControl = false;

        this.scheduserId = null;
        this.scheduserName = null;
        this.scheduserMobile = null;
        // Each new object gets its own empty sets here, so clone's copies do not share sets with
        // the original.
        this.passwords = new HashSet<PasswordEntry>();
        // A fresh conference, and therefore every clone, starts in Schedule, since clone does not
        // copy the state.
        this.conferenceState = ConferenceState.Schedule;
        this.conferenceKey = null;
        this.calleeNeedPassword = false;
        this.needParticipatorLimit = false;
        this.isAllowRecord = false;
        this.recordState = false;
        this.isAllowKinescope = false;
        this.KinescopeState = false;
        this.lockState = false;
        this.subscribers=new HashSet<Subscriber>();
        this.attendees = new HashSet<com.dorvonor.mmeeting.sdk.entity.Attendee>();
        this.summerTime = 0;
        this.isAllowInvite = true;
        this.isAutoInvite = true;
        this.isCycleType = false;
        // Topic and record states both start as UnRecord; clone does not copy them.
        this.voiceTopicState = VoiceTopicState.UnRecord;
        this.voiceRecordState = VoiceRecordState.UnRecord;
        this.accessNumber = null;
        this.autoProlong = true;
        this.autoProlongTime = 15*60*1000L;
        this.convergent = false;
        this.confSilenceFlag = false;
        this.session = null;
        // Zero is also what clone copies when the source still has the default.
        this.accessValidateType =0;
    }

    /**
     * Column names for storing scheduled conferences locally; BaseColumns adds the _id and _count
     * names.
     */
    public static class ScheduleConferenceInfoColumns implements BaseColumns {
        /**
         * Fields are public and non-final, so any code can reassign a column name.
         */
        public static String CONFERENCE_ID = "conferenceId";
        /**
         * Each constant is a plain column name string, used as stored text.
         */
        public static String INITIATOR = "initiator";
        public static String SUB_CONFERENCE_ID= "subConferenceId";
        public static String START_TIME = "startTime";
        public static String LENGTH = "length";
        public static String SIZE = "size";
        public static String SUBJECT= "subject";
        /**
         * Chair and general passwords get separate columns, while the entity keeps them as entries
         * in one password set.
         */
        public static String PASSWORD_CHAIR= "passwordChair";
        public static String PASSWORD_GENERAL= "passwordGeneral";
        public static String STATE= "state";
        /**
         * Column name for the conference's actual length.
         */
        public static String FACT_LENGTH = "factLength";
        /**
         * Column names are spelled like the matching wire field in getProperty for
         * accessValidateType, startTime, length, size and subject.
         */
        public static String ACCESS_VALIDATE_TYPE = "accessValidateType";

    }
}
