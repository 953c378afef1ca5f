/*
 * Persists meeting records in two local tables: one row per conference and one row per attendee,
 * linked by the conference's own id rather than by the row key. The create-SQL getters supply the
 * schema. insertConference writes a conference together with its attendees, and insertAttendee
 * adds one more attendee later. The reads rebuild MyConferenceInfo objects with two password
 * entries each and attach the attendees whose stored conference id matches. Deletes clear rows
 * from both tables, and updateConferenceLength changes only the length column; every method is
 * static and goes through DatabaseHelper.getDatabase().
 */
package com.chinamobile.contacts.im.conference.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.conference.model.MyConferenceInfo;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry.AddressEntryColumns;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.AttendeeType;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo.ScheduleConferenceInfoColumns;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.entity.PasswordEntry;
import com.dorvonor.mmeeting.sdk.entity.RegionType;

import java.util.ArrayList;
import java.util.HashMap;

public class ConferenceDBManager {

    private static final String TAG = ConferenceDBManager.class.getSimpleName();
    /**
     * Both table names are read each time SQL is built, so the create statements and every later
     * query use whatever value they hold at call time.
     */
    public static String CONFERENCE_TABLE_NAME = "conference";
    public static String ATTENDEE_TABLE_NAME = "attendee";

    /**
     * Builds the attendee table, one row per attendee. Each row is tied to its conference through
     * the conference-id column, which holds the conference's own id and not the conference table's
     * _id.
     */
    public static String getCreateTableSql1() {
        return "create table if not exists " + ATTENDEE_TABLE_NAME + " ( _id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Attendee.AttendeeColumns.ATTENDEE_NAME + " TEXT,"
                + Attendee.AttendeeColumns.CONFERENCE_ROLE + " TEXT," + Attendee.AttendeeColumns.TYPE + " TEXT,"
                + Attendee.AttendeeColumns.REGION_ID + " INTEGER," + Attendee.AttendeeColumns.REGION_TYPE + " TEXT,"
                + AddressEntryColumns.ADDRESS + " TEXT," + Attendee.AttendeeColumns.CONFERENCE_ID + " INTEGER);";
    }

    public static String getCreateTableSql2() {
        // Builds the conference table. Start time, length and fact length use the LONG type name,
        // and the access-validate type defaults to 0 when an insert leaves it out.
        return "create table if not exists " + CONFERENCE_TABLE_NAME + " ( _id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ScheduleConferenceInfoColumns.CONFERENCE_ID + " TEXT,"
                + ScheduleConferenceInfoColumns.INITIATOR + " TEXT,"
                + ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID + " INTEGER,"
                + ScheduleConferenceInfoColumns.START_TIME + " LONG," + ScheduleConferenceInfoColumns.LENGTH + " LONG,"
                + ScheduleConferenceInfoColumns.SIZE + " INTEGER," + ScheduleConferenceInfoColumns.SUBJECT + " TEXT,"
                + ScheduleConferenceInfoColumns.PASSWORD_CHAIR + " TEXT,"
                + ScheduleConferenceInfoColumns.PASSWORD_GENERAL + " TEXT," + ScheduleConferenceInfoColumns.STATE
                + " TEXT," + ScheduleConferenceInfoColumns.FACT_LENGTH + " LONG,"
                + ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE + " INTEGER DEFAULT 0);";
    }

    public static void insertConference(ConferenceInfo conferenceInfo, String initiator) {
        // A null conference writes nothing.
        if (conferenceInfo == null) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put(ScheduleConferenceInfoColumns.CONFERENCE_ID, conferenceInfo.getId());
            values.put(ScheduleConferenceInfoColumns.START_TIME, conferenceInfo.getStartTime());
            values.put(ScheduleConferenceInfoColumns.LENGTH, conferenceInfo.getLength());
            values.put(ScheduleConferenceInfoColumns.SIZE, conferenceInfo.getSize());
            values.put(ScheduleConferenceInfoColumns.SUBJECT, conferenceInfo.getSubject());
            values.put(ScheduleConferenceInfoColumns.INITIATOR, initiator);
            // Only chair and general passwords are kept. If several entries share a role, the last
            // one overwrites the column, and entries of any other role are dropped.
            for (PasswordEntry password : conferenceInfo.getPasswords()) {
                if (password.getConferenceRole() == ConferenceRole.chair) {
                    values.put(ScheduleConferenceInfoColumns.PASSWORD_CHAIR, password.getPassword());
                    LogUtils.e(TAG, "PASSWORD_CHAIR set");
                } else if (password.getConferenceRole() == ConferenceRole.general) {
                    values.put(ScheduleConferenceInfoColumns.PASSWORD_GENERAL, password.getPassword());
                    LogUtils.e(TAG, "PASSWORD_GENERAL set");
                }
            }
            // The state is stored as its value() string and is turned back into a ConferenceState
            // with fromValue when read.
            values.put(ScheduleConferenceInfoColumns.STATE, conferenceInfo.getConferenceState().value());

            values.put(ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE, conferenceInfo.getAccessValidateType());

            int conferenceId = (int)DatabaseHelper.getDatabase().insert(
                    CONFERENCE_TABLE_NAME, null, values);

            // Each attendee gets its own row. There is no transaction here, so an exception part
            // way leaves the conference row and any attendees already written; the catch below
            // only prints it.
            for (Attendee attendee : conferenceInfo.getAttendees()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(Attendee.AttendeeColumns.ATTENDEE_NAME, attendee.getAttendeeName());
                contentValues.put(Attendee.AttendeeColumns.CONFERENCE_ROLE, attendee.getConferenceRole().value());
                contentValues.put(Attendee.AttendeeColumns.TYPE, attendee.getType().value());
                contentValues.put(Attendee.AttendeeColumns.REGION_ID, attendee.getRegionID());
                contentValues.put(Attendee.AttendeeColumns.REGION_TYPE, attendee.getRegionType().value());
                contentValues.put(AddressEntryColumns.ADDRESS, attendee.getAddressEntry().getAddress());
                // Links by conferenceInfo.getId(), the same value stored in the conference row's
                // id column. That column is what getConference and getConferenceInfoList match on.
                contentValues.put(Attendee.AttendeeColumns.CONFERENCE_ID, conferenceInfo.getId());
                int att_id = (int)DatabaseHelper.getDatabase().insert(
                        ATTENDEE_TABLE_NAME, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one attendee to an existing conference. conferenceId must be the conference's own id,
     * as stored by insertConference, for the reads to find the attendee. Unlike insertConference
     * nothing is caught here, so a failing getter or insert reaches the caller.
     */
    public static void insertAttendee(int conferenceId, Attendee attendee) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Attendee.AttendeeColumns.ATTENDEE_NAME, attendee.getAttendeeName());
        contentValues.put(Attendee.AttendeeColumns.CONFERENCE_ROLE, attendee.getConferenceRole().value());
        contentValues.put(Attendee.AttendeeColumns.TYPE, attendee.getType().value());
        contentValues.put(Attendee.AttendeeColumns.REGION_ID, attendee.getRegionID());
        contentValues.put(Attendee.AttendeeColumns.REGION_TYPE, attendee.getRegionType().value());
        contentValues.put(AddressEntryColumns.ADDRESS, attendee.getAddressEntry().getAddress());
        contentValues.put(Attendee.AttendeeColumns.CONFERENCE_ID, conferenceId);
        int att_id = (int)DatabaseHelper.getDatabase().insert(
                ATTENDEE_TABLE_NAME, null, contentValues);
    }

    public static boolean deleteConference(int conferenceId) {
        // Matches the conference's own id, so every conference row with that id is removed,
        // followed by its attendee rows.
        String where = ScheduleConferenceInfoColumns.CONFERENCE_ID + "=?";
        int conferenceDelete = 0;
        try {
            conferenceDelete = DatabaseHelper.getDatabase().delete(
                CONFERENCE_TABLE_NAME,where,new String[]{String.valueOf(conferenceId)});
            String attendeewhere = Attendee.AttendeeColumns.CONFERENCE_ID + "=?";
            // The count is summed over both tables, so the result is true if any row was removed;
            // for example, one conference and three attendees give 4. If the conference delete
            // succeeds and the attendee delete throws, the first count alone decides the result.
            conferenceDelete += DatabaseHelper.getDatabase().delete(
                    ATTENDEE_TABLE_NAME,attendeewhere,new String[]{String.valueOf(conferenceId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conferenceDelete > 0;
    }

    /**
     * Empties both tables. An exception from the first delete skips the second.
     */
    public static void deleteAllConference() {
        try {
            DatabaseHelper.getDatabase()
                    .delete(CONFERENCE_TABLE_NAME,null,null);
            DatabaseHelper.getDatabase()
            .delete(ATTENDEE_TABLE_NAME,null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works in two passes. First the user's conferences are read, newest row first, and each is
     * put in a map by its id. Then every attendee row is read and attached to its conference
     * through that map. If a pass fails, the error is printed and the list built so far is still
     * returned.
     */
    public static ArrayList<ConferenceInfo> getConferenceInfoList(String userId) {
        Cursor cursor = null;
        ArrayList<ConferenceInfo> conferenceInfoList = new ArrayList<ConferenceInfo>();
        HashMap<Integer, ConferenceInfo> conferenceInfoMap = new HashMap<Integer, ConferenceInfo>();
        try {
            // Filters on the initiator column, so only conferences started by this userId are
            // returned.
            cursor = DatabaseHelper.getDatabase().query(CONFERENCE_TABLE_NAME, null, ConferenceInfo.ScheduleConferenceInfoColumns.INITIATOR + "=?",
                    new String[]{userId}, null, null, BaseColumns._ID + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                MyConferenceInfo conferenceInfo = new MyConferenceInfo();
                // The conference's own id, not _id, becomes the object id, and it is also the map
                // key the attendees are matched against.
                conferenceInfo.setId(cursor.
                        getInt(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.CONFERENCE_ID)));
                conferenceInfo.setLength(cursor.
                        getLong(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.LENGTH)));
                conferenceInfo.setStartTime(cursor.
                        getLong(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.START_TIME)));
                conferenceInfo.setSubject(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.SUBJECT)));
                conferenceInfo.setConferenceState(ConferenceState.fromValue(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.STATE))));
                conferenceInfo.setInitiator(cursor.getString(cursor.
                        getColumnIndex(ConferenceInfo.ScheduleConferenceInfoColumns.INITIATOR)));
                
                // Every conference gets two entries, general first and then chair. When a password
                // column is empty, that entry's password is null.
                PasswordEntry passwordEntryGeneral = new PasswordEntry();
                passwordEntryGeneral.setConferenceRole(ConferenceRole.general);
                passwordEntryGeneral.setPassword(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.PASSWORD_GENERAL)));

                PasswordEntry passwordEntryChair = new PasswordEntry();
                passwordEntryChair.setConferenceRole(ConferenceRole.chair);
                passwordEntryChair.setPassword(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.PASSWORD_CHAIR)));
                
                conferenceInfo.addPasswords(passwordEntryGeneral);
                conferenceInfo.addPasswords(passwordEntryChair);

                // If two rows share an id, the later one read (the older row) replaces the earlier
                // in the map. Attendees then attach only to that object, while both objects stay
                // in the list.
                conferenceInfoMap.put(conferenceInfo.getId(), conferenceInfo);

                conferenceInfoList.add(conferenceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws. The
            // variable is then reused for the attendee query.
            ApplicationUtils.closeCursor(cursor);
        }

        try {
            // Reads the whole attendee table, not just this user's, and relies on the map to keep
            // only the matching rows. Rows come newest first, so each conference's attendees are
            // added in reverse insert order.
            cursor = DatabaseHelper.getDatabase().query(ATTENDEE_TABLE_NAME, null, null, null, null,
                    null, BaseColumns._ID + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                Attendee attendee = new Attendee();

                AddressEntry addressEntry = new AddressEntry();
                addressEntry.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(AddressEntryColumns.ADDRESS)));
                attendee.setAddressEntry(addressEntry);
                attendee.setConference_id(cursor.
                        getInt(cursor.getColumnIndexOrThrow(Attendee.AttendeeColumns.CONFERENCE_ID)));
                attendee.setConferenceRole(ConferenceRole.fromValue(cursor.
                        getString(cursor.getColumnIndexOrThrow(Attendee.AttendeeColumns.CONFERENCE_ROLE))));
                attendee.setRegionID(cursor.getInt(cursor.
                        getColumnIndexOrThrow(Attendee.AttendeeColumns.REGION_ID)));
                attendee.setRegionType(RegionType.fromValue(cursor.
                        getString(cursor.getColumnIndexOrThrow(Attendee.AttendeeColumns.REGION_TYPE))));
                attendee.setType(AttendeeType.fromValue(cursor.getString(
                        cursor.getColumnIndexOrThrow(Attendee.AttendeeColumns.TYPE))));

                // For example, an attendee stored with conference id 42 joins the map entry for 42
                // if this user started that conference. Otherwise the lookup returns null and the
                // attendee is skipped.
                ConferenceInfo conferenceInfo = conferenceInfoMap.get(attendee.getConference_id());
                if (conferenceInfo != null) {
                    conferenceInfo.addAttendees(attendee);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApplicationUtils.closeCursor(cursor);
        }

        return conferenceInfoList;
    }

    /**
     * 通过id查询会议信息
     */
    public static ConferenceInfo getConference(int id) {
        // Stays null when no conference row has this id. When several rows match, only the first
        // is used.
        MyConferenceInfo conference = null;
        Cursor cursor = null;
        Cursor attendeeCursor = null;
        String where = ScheduleConferenceInfoColumns.CONFERENCE_ID + "=?";
        try {
            cursor = DatabaseHelper.getDatabase().query(CONFERENCE_TABLE_NAME, null,
                            where,
                            new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                conference = new MyConferenceInfo();
                conference.setId(cursor.
                        getInt(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.CONFERENCE_ID)));
                conference.setLength(cursor.
                        getLong(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.LENGTH)));
                conference.setStartTime(cursor.
                        getLong(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.START_TIME)));
                conference.setSubject(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.SUBJECT)));
                conference.setConferenceState(ConferenceState.fromValue(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.STATE))));
                
                PasswordEntry passwordEntryGeneral = new PasswordEntry();
                passwordEntryGeneral.setConferenceRole(ConferenceRole.general);
                passwordEntryGeneral.setPassword(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.PASSWORD_GENERAL)));

                PasswordEntry passwordEntryChair = new PasswordEntry();
                passwordEntryChair.setConferenceRole(ConferenceRole.chair);
                passwordEntryChair.setPassword(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.PASSWORD_CHAIR)));
                conference.setInitiator(cursor.
                        getString(cursor.getColumnIndexOrThrow(ScheduleConferenceInfoColumns.INITIATOR)));
                conference.addPasswords(passwordEntryGeneral);
                conference.addPasswords(passwordEntryChair);
            }
            // Attendees are queried even when no conference was found, and are then discarded at
            // the null check below.
            String attendeeWhere = Attendee.AttendeeColumns.CONFERENCE_ID + "=?";
            attendeeCursor = DatabaseHelper.getDatabase().query(ATTENDEE_TABLE_NAME, null,
                    attendeeWhere,
                    new String[]{String.valueOf(id)}, null, null, null);
            while (attendeeCursor != null && attendeeCursor.moveToNext()) {
                Attendee attendee = new Attendee();

                AddressEntry addressEntry = new AddressEntry();
                addressEntry.setAddress(attendeeCursor.getString(attendeeCursor.getColumnIndexOrThrow(AddressEntryColumns.ADDRESS)));
                attendee.setAddressEntry(addressEntry);
              attendee.setConference_id(attendeeCursor.
                        getInt(attendeeCursor.getColumnIndexOrThrow(Attendee.AttendeeColumns.CONFERENCE_ID)));
                attendee.setConferenceRole(ConferenceRole.fromValue(attendeeCursor.
                        getString(attendeeCursor
                                .getColumnIndexOrThrow(Attendee.AttendeeColumns.CONFERENCE_ROLE))));
                attendee.setRegionID(attendeeCursor.getInt(attendeeCursor.
                        getColumnIndexOrThrow(Attendee.AttendeeColumns.REGION_ID)));
                attendee.setRegionType(RegionType.fromValue(attendeeCursor
                        .getString(attendeeCursor
                                .getColumnIndexOrThrow(Attendee.AttendeeColumns.REGION_TYPE))));
               attendee.setType(AttendeeType.fromValue(attendeeCursor.
                        getString(attendeeCursor.getColumnIndexOrThrow(Attendee.AttendeeColumns.TYPE))));

                if (conference != null) {
                    conference.addAttendees(attendee);
                }
            }
        } finally {
            // There is no catch, so query or column errors reach the caller, but both cursors are
            // closed first.
            ApplicationUtils.closeCursor(cursor);
            ApplicationUtils.closeCursor(attendeeCursor);
        }
        return conference;
    }

    /**
     * Changes only the stored length of every row with this conference id. Returns true if at
     * least one row matched; an exception from update reaches the caller.
     */
    public static boolean updateConferenceLength(int conferenceId, long length) {
        String where = ScheduleConferenceInfoColumns.CONFERENCE_ID + "=?";
        ContentValues values = new ContentValues();
        values.put(ScheduleConferenceInfoColumns.LENGTH, length);
        int result = DatabaseHelper.getDatabase()
                .update(CONFERENCE_TABLE_NAME, values, where, new String[] { String.valueOf(conferenceId)});
        LogUtils.e(TAG, "updateConferenceLength:"+result);
        return result > 0;
    }
}
