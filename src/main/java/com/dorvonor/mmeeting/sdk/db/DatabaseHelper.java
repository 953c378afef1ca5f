/*
 * Opens the SDK's SQLite database at schema version 3, which keeps three tables: scheduled
 * conferences, attendees and attendee address entries. A fresh install runs createDefault and then
 * hands the new database to the optional DataMigrator. An existing database below version 3 only
 * gains the access-validation column, while any other version change, downgrades included, drops
 * the tables and rebuilds them empty. The migrator runs only from onCreate, never on upgrade or
 * downgrade.
 */
package com.dorvonor.mmeeting.sdk.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvonor.mmeeting.sdk.entity.AddressEntry.AddressEntryColumns;
import com.dorvonor.mmeeting.sdk.entity.Attendee.AttendeeColumns;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo.ScheduleConferenceInfoColumns;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_TABLE_ATTENDEE = "mmeeting_sdk_attendee";
	public static final String DATABASE_TABLE_ADDRESS_ENTRY = "mmeeting_sdk_address_entity";
	public static final String DATABASE_TABLE_CONFERENCE = "mmeeting_sdk_conference";
	
	private static final String DATABASE_NAME = "mmeeting_sdk";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old value. onUpgrade only
	 * tells "below 3" from the rest, so at a version 4 a database now at 3 would take the
	 * drop-and-recreate branch.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * May be null, in which case onCreate skips migration.
	 */
	private final DataMigrator migrator;

	public DatabaseHelper(Context context, DataMigrator migrator) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		this.migrator = migrator;
	}
	
	private void createDefault(final SQLiteDatabase db){
		// "if not exists" lets createDefault run without error on a database that already has
		// these tables, as well as after the drops in onUpgrade.
		db.execSQL("create table if not exists " + DATABASE_TABLE_CONFERENCE + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ScheduleConferenceInfoColumns.CONFERENCE_ID + " TEXT,"
				+ ScheduleConferenceInfoColumns.INITIATOR + " TEXT,"
				+ ScheduleConferenceInfoColumns.SUB_CONFERENCE_ID + " INTEGER,"
				+ ScheduleConferenceInfoColumns.START_TIME + " LONG,"
				+ ScheduleConferenceInfoColumns.LENGTH + " LONG,"
				+ ScheduleConferenceInfoColumns.SIZE + " INTEGER,"
				+ ScheduleConferenceInfoColumns.SUBJECT + " TEXT,"
				+ ScheduleConferenceInfoColumns.PASSWORD_CHAIR + " TEXT,"
				+ ScheduleConferenceInfoColumns.PASSWORD_GENERAL + " TEXT,"
				+ ScheduleConferenceInfoColumns.STATE + " TEXT,"
				+ ScheduleConferenceInfoColumns.FACT_LENGTH + " LONG,"
				+ ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE + " INTEGER DEFAULT 0"
				+ ");");

		db.execSQL("create table if not exists " + DATABASE_TABLE_ATTENDEE + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ AttendeeColumns.ATTENDEE_NAME + " TEXT,"
				+ AttendeeColumns.CONFERENCE_ROLE + " TEXT,"
				+ AttendeeColumns.TYPE + " TEXT,"
				+ AttendeeColumns.REGION_ID + " INTEGER,"
				+ AttendeeColumns.REGION_TYPE + " TEXT,"
				+ AttendeeColumns.CONFERENCE_ID + " INTEGER"
				+ ");");

		db.execSQL("create table if not exists " + DATABASE_TABLE_ADDRESS_ENTRY + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ AddressEntryColumns.ADDRESS + " TEXT,"
				+ AddressEntryColumns.TYPE + " TEXT,"
				+ AddressEntryColumns.ATTENDEE_ID + " INTEGER"
				+ ");");
	}
	
	private void upgradeToVersion3(SQLiteDatabase db){
		// Uses the same INTEGER DEFAULT 0 definition as createDefault, so upgraded and freshly
		// created databases end with the same conference schema.
		db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;", DatabaseHelper.DATABASE_TABLE_CONFERENCE, ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE));
		// Every row that existed before the upgrade is set to 9, while rows inserted afterwards
		// get the column default 0.
		db.execSQL(String.format("UPDATE %s SET %s = %d;", DatabaseHelper.DATABASE_TABLE_CONFERENCE, ScheduleConferenceInfoColumns.ACCESS_VALIDATE_TYPE, 9));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDefault(db);
		
		// Runs after createDefault, so the migrator sees all three tables already in place.
		if(this.migrator != null){
			this.migrator.migrateTo(db);
		}
	}

	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reuses the upgrade logic. For example, going from 4 to 3 takes the else branch because
		// oldVersion is not below 3, which wipes all stored rows.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any jump from below 3 only adds the column. Any other call drops the three tables and
		// recreates them empty.
		if(oldVersion < 3){
			upgradeToVersion3(db);
		} else{
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.DATABASE_TABLE_ADDRESS_ENTRY);
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.DATABASE_TABLE_ATTENDEE);
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.DATABASE_TABLE_CONFERENCE);
			createDefault(db);
		}
	}
}
