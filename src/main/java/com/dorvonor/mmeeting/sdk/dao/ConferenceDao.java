/*
 * Stores conference records in the SQLite table mmeeting_sdk_conference and rebuilds
 * ConferenceInfo objects from its rows. Each conference's attendees are handled by AttendeeDao,
 * keyed by the row's _id. Writes (insert, update, delete, state change) use DataBaseHelperUtil's
 * writable database. When a write finishes without an exception it calls
 * dispatchOnConferenceChange, so every registered listener is told about the change. Reads select
 * the same thirteen columns and pass each row through getConferenceFromCursor, which also queries
 * that row's attendees; failures are printed and swallowed, so callers see null, an empty result
 * or no change rather than an exception.
 */
package com.dorvonor.mmeeting.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorvonor.mmeeting.sdk.MmeetingControl.ConferenceChangeListener;
import com.dorvonor.mmeeting.sdk.db.DataBaseHelperUtil;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo.ScheduleConferenceInfoColumns;
import com.dorvonor.mmeeting.sdk.entity.ConferenceKey;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.entity.PasswordEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static, so instances carry no state; the only shared state is the listener set
 * below.
 */
public class ConferenceDao {

	/**
	 * Process-wide: a listener stays registered until it is removed explicitly, and the set is
	 * read after every successful write.
	 */
	private static Set<ConferenceChangeListener> listeners = new HashSet<ConferenceChangeListener>();

	public static void delete(Context context, ConferenceInfo conference) {
		// A negative id is treated as a conference that was never stored, so nothing is deleted.
		// Attendees are removed before the conference row, and exceptions from AttendeeDao here
		// are outside the try and reach the caller.
		if(conference.getId()>=0){
			for (Attendee attendee : conference.getAttendees()) {
				AttendeeDao.delete(context,conference.getId(), attendee);
			}
			try{
				// The row is matched by its _id rather than by conference ID, so only this one
				// record is removed.
				SQLiteDatabase db = DataBaseHelperUtil.getWritableDatabase();
				db.execSQL(String.format("delete from %s where %s=?","mmeeting_sdk_conference", "_id"),
						new Object[]{conference.getId()});
				dispatchOnConferenceChange();
			}catch(Exception e){
				e.printStackTrace();
			}
		}


	}

	public static void insert(Context context,ConferenceInfo conference) {
		// A non-negative id is required even though the id is not written; SQLite assigns a fresh
		// _id to the new row.
		if(conference.getId()>=0){
			Cursor cursor = null;
			try{
				SQLiteDatabase db = DataBaseHelperUtil.getWritableDatabase();
				db.insert("mmeeting_sdk_conference", null, getContentValues(conference));
				// last_insert_rowid() returns the _id SQLite just assigned on this connection,
				// which is what links the attendees to the new row; the passed ConferenceInfo
				// keeps its previous id.
				cursor = db.rawQuery("select last_insert_rowid()", null);
				int id = -1;
				// If this query yields no row, id stays -1 and no attendees are inserted, but
				// listeners are still notified.
				if(cursor.moveToFirst()){
					id = cursor.getInt(0);
					if(conference.getAttendees().size()>0){
						for (Attendee attendee : conference.getAttendees()) {
							attendee.setConference_id(id);
							AttendeeDao.insert(context, attendee);
						}
					}
				}
				dispatchOnConferenceChange();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(null != cursor){
					cursor.close();
					cursor = null;
				}
			}
		}


	}


	/**
	 * Passing null selects every conference regardless of initiator.
	 */
	public static List<ConferenceInfo> loadAll(Context context){
		return loadAll(context,null);
	}

	/**
	 * The conferenceId argument is compared with the INITIATOR column, not with CONFERENCE_ID.
	 * Rows come latest start time first. Returns null if the query throws, otherwise a list that
	 * is empty when nothing matches.
	 */
	public static List<ConferenceInfo> loadAll(Context context, String conferenceId){
		Cursor cursor = null;
		List<ConferenceInfo> conferences = null;
		try{
			SQLiteDatabase db = DataBaseHelperUtil.getReadableDatabase();
			String where;
			String[] args;
			// "1" is an always-true SQL condition, so the same query template works with or
			// without a filter.
			if(conferenceId == null){
				where = "1";	
				args = null;
			}else{
				where = ScheduleConferenceInfoColumns.INITIATOR +"=?";
				args = new String[]{conferenceId};
			}
			String q = String.format("select %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s from %s" +
					" where (%s) order by %s desc" ,
					"_id",
					ScheduleConferenceInfoColumns.CONFERENCE_ID,
					ScheduleConferenceInfoColumns.INITIATOR,
					ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID,
					ScheduleConferenceInfoColumns.START_TIME,
					ScheduleConferenceInfoColumns.LENGTH,
					ScheduleConferenceInfoColumns.SIZE,
					ScheduleConferenceInfoColumns.SUBJECT,
					ScheduleConferenceInfoColumns.PASSWORD_CHAIR,
					ScheduleConferenceInfoColumns.PASSWORD_GENERAL,
					ScheduleConferenceInfoColumns.STATE,
					ScheduleConferenceInfoColumns.FACT_LENGTH,
					ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE,
					"mmeeting_sdk_conference",
					where,ScheduleConferenceInfoColumns.START_TIME);
			cursor = db.rawQuery(q, args);

			if(null != cursor){
				conferences = getConferenceListFromCursor(context,cursor);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
				cursor = null;
			}
		}
		return conferences;
	}

	/**
	 * Matches on CONFERENCE_ID and builds only the first returned row, returning null when nothing
	 * matches or the query fails. No ordering is requested, so if several rows share the
	 * conference ID (for example with different sub-conference IDs), which one is returned depends
	 * on SQLite's row order.
	 */
	public static ConferenceInfo loadByConferenceId(Context context, String conferenceId){
		Cursor cursor = null;
		ConferenceInfo conference = null;
		try{
			SQLiteDatabase db = DataBaseHelperUtil.getReadableDatabase();
			cursor = queryConference(db, ScheduleConferenceInfoColumns.CONFERENCE_ID, conferenceId);
			if(null != cursor){
				// The loop with break reads at most one row, the same as a single moveToFirst
				// check.
				while(cursor.moveToNext()){
					conference = getConferenceFromCursor(context,cursor);
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
				cursor = null;
			}
		}
		return conference;
	}

	public static ConferenceInfo loadConferenceById(Context context, int id) {
		Cursor cursor = null;
		ConferenceInfo conference = null;
		try{
			SQLiteDatabase db = DataBaseHelperUtil.getReadableDatabase();
			// The integer id is bound as a string, for example 7 becomes "7".
			cursor = queryConference(db,"_id",id+"");

			if(null != cursor && cursor.getCount()!=0){
				while(cursor.moveToNext()){
					conference = getConferenceFromCursor(context,cursor);
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
				cursor = null;
			}
		}
		return conference;
	}

	/**
	 * The state filter and the initiator filter are each optional, and null drops that condition.
	 * Unlike loadAll, this returns an empty list rather than null when the query throws.
	 */
	public static List<ConferenceInfo> loadConferenceByState(Context context, ConferenceState conferenceState, String conferenceId) {
		Cursor cursor = null;
		String where;
		String where2;
		String[] args;
		List<ConferenceInfo> conferences = new ArrayList<ConferenceInfo>();
		// The state is placed into the SQL as a quoted literal from its toString. It must
		// therefore match the text that insert and update store, which also use toString.
		if(conferenceState == null){
			where = "1";	
		}else{
			where = ScheduleConferenceInfoColumns.STATE +"="+"'"+conferenceState+"'";
		}
		if(conferenceId == null){
			where2 = "1";	
			args = null;
		}else{
			where2 = ScheduleConferenceInfoColumns.INITIATOR +"=?";
			args = new String[]{conferenceId};
		}
		// The first where placeholder takes the initiator filter and the second takes the state
		// filter. They are joined by and, so their order does not change the result; with both
		// null the clause becomes (1) and (1).
		String q = String.format("select %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s from %s" +
				" where (%s) and (%s) order by %s desc" ,
				"_id",
				ScheduleConferenceInfoColumns.CONFERENCE_ID,
				ScheduleConferenceInfoColumns.INITIATOR,
				ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID,
				ScheduleConferenceInfoColumns.START_TIME,
				ScheduleConferenceInfoColumns.LENGTH,
				ScheduleConferenceInfoColumns.SIZE,
				ScheduleConferenceInfoColumns.SUBJECT,
				ScheduleConferenceInfoColumns.PASSWORD_CHAIR,
				ScheduleConferenceInfoColumns.PASSWORD_GENERAL,
				ScheduleConferenceInfoColumns.STATE,
				ScheduleConferenceInfoColumns.FACT_LENGTH,
				ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE,
				"mmeeting_sdk_conference",
				where2,
				where,
				ScheduleConferenceInfoColumns.START_TIME);
		try{
			SQLiteDatabase db = DataBaseHelperUtil.getReadableDatabase();
			cursor = db.rawQuery(q, args);
			if (null != cursor) {
				conferences = getConferenceListFromCursor(context,cursor);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
				cursor = null;
			}
		}
		return conferences;
	}


	/**
	 * Skips negative ids. Overwrites eleven columns of the row matched by _id. INITIATOR is not
	 * among them, so the scheduler recorded at insert time stays unchanged.
	 */
	public static void update(Context context, ConferenceInfo conference) {

		if(conference.getId()>=0){
			SQLiteDatabase db;
			try{
				db = DataBaseHelperUtil.getWritableDatabase();
				String q = String.format("update %s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s=?"
						, "mmeeting_sdk_conference",
						ScheduleConferenceInfoColumns.CONFERENCE_ID,
						ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID,
						ScheduleConferenceInfoColumns.START_TIME,
						ScheduleConferenceInfoColumns.LENGTH,
						ScheduleConferenceInfoColumns.SIZE,
						ScheduleConferenceInfoColumns.SUBJECT,
						ScheduleConferenceInfoColumns.PASSWORD_CHAIR,
						ScheduleConferenceInfoColumns.PASSWORD_GENERAL,
						ScheduleConferenceInfoColumns.STATE,
						ScheduleConferenceInfoColumns.FACT_LENGTH,
						ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE,
						"_id"
						);
				// A role with no entry is stored as an empty string, which getConferenceFromCursor
				// reads back as no password for that role. If the set holds several entries for
				// one role, the last one iterated wins.
				String chair_password = "";
				String general_password = "";
				Set<PasswordEntry> passwords = conference.getPasswords();
				if(passwords!=null){
					for (PasswordEntry passwordEntry : passwords) {
						if(passwordEntry.getConferenceRole() == ConferenceRole.general)
							general_password = passwordEntry.getPassword();
						else if(passwordEntry.getConferenceRole() == ConferenceRole.chair)
							chair_password = passwordEntry.getPassword();
					}
				}
				// The argument order must follow the placeholders in q exactly, with _id last for
				// the where clause.
				db.execSQL(q, new Object[]{
						conference.getConferenceKey().getConferenceID(),
						conference.getConferenceKey().getSubConferenceID(),
						conference.getStartTime(),
						conference.getLength(),
						conference.getSize(),
						conference.getSubject(),
						chair_password,
						general_password,
						conference.getConferenceState().toString(),
						conference.getActualLength(),
						conference.getAccessValidateType(),
						conference.getId()
				});
				// Attendees are replaced wholesale: every stored attendee is deleted, then the
				// current ones are inserted with this conference's id. The steps share no
				// transaction, so an exception partway leaves the earlier writes in place and
				// skips dispatchOnConferenceChange.
				Set<Attendee> oldAttendees = AttendeeDao.loadAllByConferenceID(context, conference.getId());
				for (Attendee attendee : oldAttendees) {
					AttendeeDao.delete(context,conference.getId(), attendee);
				}
				if(conference.getAttendees().size()>0){
					for (Attendee attendee : conference.getAttendees()) {
						attendee.setConference_id(conference.getId());
						AttendeeDao.insert(context, attendee);
					}
				}
				dispatchOnConferenceChange();
			}catch(Exception e){
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds the row for insert. Unlike update, it includes INITIATOR from getScheduserId and
	 * leaves out _id so SQLite assigns it. Passwords are flattened the same way as in update, so
	 * both paths store the same form.
	 */
	private static ContentValues getContentValues(
			ConferenceInfo conference) {
		ContentValues cv = new ContentValues();
		String chair_password = "";
		String general_password = "";
		Set<PasswordEntry> passwords = conference.getPasswords();
		if(passwords!=null){
			for (PasswordEntry passwordEntry : passwords) {
				if(passwordEntry.getConferenceRole() == ConferenceRole.general)
					general_password = passwordEntry.getPassword();
				else if(passwordEntry.getConferenceRole() == ConferenceRole.chair)
					chair_password = passwordEntry.getPassword();
			}
		}

		cv.put(ScheduleConferenceInfoColumns.CONFERENCE_ID, conference.getConferenceKey().getConferenceID());
		cv.put(ScheduleConferenceInfoColumns.INITIATOR, conference.getScheduserId());
		cv.put(ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID, conference.getConferenceKey().getSubConferenceID());
		cv.put(ScheduleConferenceInfoColumns.START_TIME, conference.getStartTime());
		cv.put(ScheduleConferenceInfoColumns.LENGTH, conference.getLength());
		cv.put(ScheduleConferenceInfoColumns.SIZE, conference.getSize());

		cv.put(ScheduleConferenceInfoColumns.SUBJECT, conference.getSubject());
		cv.put(ScheduleConferenceInfoColumns.PASSWORD_CHAIR, chair_password);
		cv.put(ScheduleConferenceInfoColumns.PASSWORD_GENERAL, general_password);
		// The state is stored as its toString text, which getConferenceFromCursor parses back with
		// ConferenceState.fromValue.
		cv.put(ScheduleConferenceInfoColumns.STATE, conference.getConferenceState().toString());
		cv.put(ScheduleConferenceInfoColumns.FACT_LENGTH, conference.getActualLength());
		cv.put(ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE, conference.getAccessValidateType());
		return cv;
	}

	/**
	 * Iterates from the cursor's current position, so a freshly opened cursor yields every row;
	 * each row costs one extra attendee query.
	 */
	private static List<ConferenceInfo> getConferenceListFromCursor(
			Context context,Cursor cursor) {
		List<ConferenceInfo> conferenceList = new ArrayList<ConferenceInfo>();

		while (cursor.moveToNext()) {
			ConferenceInfo conference = getConferenceFromCursor(context,cursor);
			if(null != conference){
				conferenceList.add(conference);
			}
		}

		return conferenceList;
	}

	/**
	 * Columns are read by name, so the cursor must include every column listed in queryConference;
	 * a missing one gives index -1 and the getter fails. The id is set first because loading the
	 * attendees needs it.
	 */
	private static ConferenceInfo getConferenceFromCursor(Context context,Cursor cursor) {
		ConferenceInfo conference = new ConferenceInfo();
		conference.setId(cursor.getInt(cursor.getColumnIndex("_id")));

		Set<Attendee> attendees = AttendeeDao.loadAllByConferenceID(context,conference.getId());
		if(attendees.size()>0){
			for (Attendee attendee : attendees) {
				conference.addAttendees(attendee);
			}
		}

		String conference_id = cursor.getString(cursor.getColumnIndex(ScheduleConferenceInfoColumns.CONFERENCE_ID));
		String initiator = cursor.getString(cursor.getColumnIndex(ScheduleConferenceInfoColumns.INITIATOR));
		int subConference_id = cursor.getInt(cursor.getColumnIndex(ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID));
		ConferenceKey conferenceKey = new ConferenceKey();
		conferenceKey.setConferenceID(conference_id);
		conferenceKey.setSubConferenceID(subConference_id);
		conference.setScheduserId(initiator);
		conference.setConferenceKey(conferenceKey);

		conference.setStartTime(cursor.getLong(cursor.getColumnIndex(ScheduleConferenceInfoColumns.START_TIME)));
		conference.setLength(cursor.getLong(cursor.getColumnIndex(ScheduleConferenceInfoColumns.LENGTH)));
		conference.setSize(cursor.getInt(cursor.getColumnIndex(ScheduleConferenceInfoColumns.SIZE)));
		conference.setSubject(cursor.getString(cursor.getColumnIndex(ScheduleConferenceInfoColumns.SUBJECT)));
		String chair_password = cursor.getString(cursor.getColumnIndex(ScheduleConferenceInfoColumns.PASSWORD_CHAIR));
		String general_password = cursor.getString(cursor.getColumnIndex(ScheduleConferenceInfoColumns.PASSWORD_GENERAL));
		// Only non-empty passwords become PasswordEntry objects, so a null or "" column adds no
		// entry for that role.
		if(!TextUtils.isEmpty(chair_password)){
			PasswordEntry passwordEntry = new PasswordEntry();
			passwordEntry.setConferenceRole(ConferenceRole.chair);
			passwordEntry.setPassword(chair_password);
			conference.addPasswords(passwordEntry);
		}
		if(!TextUtils.isEmpty(general_password)){
			PasswordEntry passwordEntry = new PasswordEntry();
			passwordEntry.setConferenceRole(ConferenceRole.general);
			passwordEntry.setPassword(general_password);
			conference.addPasswords(passwordEntry);
		}
		conference.setConferenceState(ConferenceState.fromValue(cursor.getString(cursor.getColumnIndex(ScheduleConferenceInfoColumns.STATE))));
		conference.setActualLength(cursor.getLong(cursor.getColumnIndex(ScheduleConferenceInfoColumns.FACT_LENGTH)));
		conference.setAccessValidateType(cursor.getInt(cursor.getColumnIndex(ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE)));
		return conference;
	}

	/**
	 * key is concatenated into the selection and must be a column name from this class; only value
	 * is bound as an argument. No ordering is requested.
	 */
	private static Cursor queryConference(SQLiteDatabase db, String key,String value) {
		return db.query("mmeeting_sdk_conference",
				new String[]{"_id",
					ScheduleConferenceInfoColumns.CONFERENCE_ID,
					ScheduleConferenceInfoColumns.INITIATOR,
					ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID,
					ScheduleConferenceInfoColumns.START_TIME,
					ScheduleConferenceInfoColumns.LENGTH,
					ScheduleConferenceInfoColumns.SIZE,
					ScheduleConferenceInfoColumns.SUBJECT,
					ScheduleConferenceInfoColumns.PASSWORD_CHAIR,
					ScheduleConferenceInfoColumns.PASSWORD_GENERAL,
					ScheduleConferenceInfoColumns.STATE,
					ScheduleConferenceInfoColumns.FACT_LENGTH,
					ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE
				},key + "=?", new String[]{value}, null, null, null);

	}

	/**
	 * 
	 * @Description 会议数据发生改变时通知所有监听者
	 */
	public static void dispatchOnConferenceChange() {
		// Runs on the caller's thread and visits listeners in HashSet order, which is unspecified.
		// A listener that registers or unregisters inside onConferenceChanged would make this
		// iterator throw ConcurrentModificationException.
		for (ConferenceChangeListener listener : listeners) {
			listener.onConferenceChanged();
		}
	}

	/**
	 * Registering the same listener twice has no extra effect; it is still notified once per
	 * change.
	 */
	public static void addOnConferenceChangeListener(ConferenceChangeListener listener) {
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}

	/**
	 * Removing a listener that is not registered does nothing.
	 */
	public static void removeOnConferenceChangeListener(ConferenceChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Matches by CONFERENCE_ID, so every row with that ID gets the new state whatever its
	 * sub-conference ID. Listeners are notified even when no row matched. A null conferenceState
	 * fails at toString and the failure is only logged.
	 */
	public static void updateConferenceState(Context context, String conferenceId, ConferenceState conferenceState) {
		try{
			SQLiteDatabase db = DataBaseHelperUtil.getWritableDatabase();
			String q = String.format("update %s set %s=? where %s=?"
					, "mmeeting_sdk_conference",
					ScheduleConferenceInfoColumns.STATE,
					ScheduleConferenceInfoColumns.CONFERENCE_ID
					);
			db.execSQL(q, new Object[]{
					conferenceState.toString(),
					conferenceId
			});
			dispatchOnConferenceChange();

		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
