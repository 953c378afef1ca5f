/*
 * Builds the SQL for the markNumber table, whose rows get an autoincrementing _id from BaseColumns
 * and keep a number, a tag, a mark time and two status values as TEXT.
 */
package com.zentezo.strangecallssdk.database;

import android.provider.BaseColumns;

public class MarkNumberTable implements BaseColumns{

	public static String createTable() {
		StringBuilder builder = new StringBuilder();
		// Unlike cacheMarkNumber, number here has no key or unique constraint, so the same number
		// can be marked in many rows.
		builder.append("CREATE TABLE ").append("markNumber ( ")
				.append(MarkNumberTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(Columns.NUMBER).append(" TEXT, ").append(Columns.TAG).append(" TEXT, ")
				.append(Columns.MARK_TIME).append(" TEXT, ").append(Columns.DELTETE_STATUS).append(" TEXT, ")
				.append(Columns.STATUS).append(" TEXT );");

		return builder.toString();

	}
	public static class Columns{
		public static final String NUMBER = "number";
		public static final String TAG = "tag";
		public static final String MARK_TIME = "mark_time";
		public static final String DELTETE_STATUS = "delete_status";
		public static final String STATUS = "status";
	}

}
