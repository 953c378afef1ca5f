package com.dorvonor.mmeeting.sdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 用于数据迁移时，数据处理
 */
public interface DataMigrator {
	/**
	 * 迁移成指定版本的数据结构
	 * @param db
	 */
	public void migrateTo(final SQLiteDatabase db);
}
