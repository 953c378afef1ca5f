/*
 * Keeps a local SQLite store of plug-in entries, one row per PlugInCellEntity in a single
 * pluginsTable, and maps entities to and from its columns. A lazily created single instance opens
 * the writable database once in its constructor. That open lets the nested helper create the table
 * or, when the stored schema is older, drop and recreate it and raise the static upgraded flag,
 * which callers read and reset through getUpgraded and setUpgraded. Writers insert new ids or
 * update existing rows, and readers select by plugin_id, by plugin_flag or by the net marker in
 * extra_one, with the list readers sorted by plugin_order. Each statement picks between a plain
 * call and the NBSSQLiteInstrumentation wrapper by testing the held database.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.PrivacyPrefs;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PlugInDbManager {
	/**
	 * Kept for the PrivacyPrefs check in getPlugInsByFlag; it is the context of the first
	 * getInstance call, since later calls reuse the instance.
	 */
	private Context context;
	/**
	 * Created on the first getInstance call and never replaced, so a Context passed to later calls
	 * is not used.
	 */
	private static PlugInDbManager instance;
	/**
	 * Static so it outlives the helper callback; set true only in onUpgrade, which runs inside the
	 * constructor's getWritableDatabase call, and cleared only through setUpgraded.
	 */
	private static boolean upgraded;

	/**
	 * Returns the shared manager, building it and opening the database on the first call only.
	 */
	public static PlugInDbManager getInstance(Context context) {
		if (instance == null) {
			instance = new PlugInDbManager(context);
		}
		return instance;
	}

	private PlugInDbHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Opening the writable database here makes schema creation or upgrade happen before any other
	 * method runs, and every method then reuses this one connection.
	 */
	private PlugInDbManager(Context context) {
		this.context = context;
		dbHelper = new PlugInDbHelper(this.context);
		database = dbHelper.getWritableDatabase();
	}

	@NBSInstrumented
	public class PlugInDbHelper extends SQLiteOpenHelper {
		private static final String PLUGINS_DB = "plugins.db";
		private static final int SCHEME_VERSION = 6;

		public PlugInDbHelper(Context context) {
			super(context, PLUGINS_DB, null, SCHEME_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
			// Builds an 18-column table: the autoincrement _id, twelve plugin_ columns and five
			// spare extra columns, of which only extra_one is written by this class, as the net
			// marker read by deleteNetPlugIns and getNetPlugInsByFlag.
			StringBuffer SQL = new StringBuffer();
			SQL.append("CREATE TABLE IF NOT EXISTS [pluginsTable] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[plugin_id] INTEGER,")
					.append("[plugin_name] TEXT,")
					.append("[plugin_icon] TEXT,")
					.append("[plugin_icon_url] TEXT,")
					.append("[plugin_url] TEXT,")
					.append("[plugin_flag] TEXT,")
					.append("[plugin_notice] TEXT,")
					.append("[plugin_order] INTEGER,")
					.append("[plugin_detail] INTEGER,")
					.append("[plugin_position] TEXT,")
					.append("[plugin_iconLeftNew] TEXT,")
					.append("[plugin_iconContact] TEXT,")
					.append("[extra_one] TEXT,").append("[extra_two] TEXT,")
					.append("[extra_three] TEXT,").append("[extra_four] TEXT,")
					.append("[extra_five] TEXT)");
			// The declared parameter type makes this test true for any non-null database, so the
			// instrumented execSQL is the path taken; the same pattern recurs in every method
			// below.
			if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
				sqLiteDatabase.execSQL(SQL.toString());
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqLiteDatabase, SQL.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
			// Dropping the table loses every cached plug-in, whatever the old and new version
			// numbers i and i2 are.
			if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS pluginsTable");
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) sqLiteDatabase, "DROP TABLE IF EXISTS pluginsTable");
			}
			// Set before the table is rebuilt so that, once construction returns, callers can
			// learn through getUpgraded that the cache was emptied.
			PlugInDbManager.upgraded = true;
			onCreate(sqLiteDatabase);
		}

		@Override
		public void onOpen(SQLiteDatabase sqLiteDatabase) {
			super.onOpen(sqLiteDatabase);
		}
	}

	/**
	 * Upserts a batch in one transaction: an entity whose plugin_id is not yet stored is inserted,
	 * any other updates the existing row through updatePlugIn with isFlag false, so a stored
	 * plugin_flag and plugin_order survive a refresh. Any exception, including one from a null
	 * list, is printed and skips setTransactionSuccessful, so endTransaction rolls back the whole
	 * batch.
	 */
	public void insertPlugIns(List<PlugInCellEntity> plugInCellEntities) {
		database.beginTransaction();
		try {
			for (PlugInCellEntity plugIn : plugInCellEntities) {
				// The existence test reads through the same connection and so sees rows inserted
				// earlier in this loop; a list holding one id twice inserts the first entity and
				// updates the row with the second.
				if (!isPlugInExist(plugIn.getId())) {
					//	_id
					//	plugin_id
					//	plugin_name
					//	plugin_icon
					//	plugin_icon_url
					//	plugin_url
					//	plugin_flag
					//	plugin_notice
					//	plugin_order
					//	plugin_detail
					//	plugin_position
					//	plugin_iconLeftNew
					//	plugin_iconContact
					//	extra_one        //isNetPlug
					//	extra_two
					//	extra_three
					//	extra_four
					//	extra_five
					//注意顺序，以及占位符个数
					if(!(database instanceof SQLiteDatabase)){
						// The leading null lets _id autoincrement, the thirteen placeholders fill
						// plugin_id through plugin_iconContact and then extra_one from
						// getIsNetPlug, and the four trailing nulls leave extra_two to extra_five
						// empty: 1 + 13 + 4 = 18 columns.
						database.execSQL(
								"INSERT INTO pluginsTable " +
										"VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,null,null,null,null)",
								new Object[]{
										Integer.valueOf(plugIn.getId()).intValue(),
										plugIn.getName(),
										plugIn.getIcon(),
										plugIn.getIconUrl(),
										plugIn.getUrl(),
										plugIn.getFlag(),
										plugIn.getNotice(),
										plugIn.getOrderId(),
										plugIn.getDetail(),
										plugIn.getPosition(),
										plugIn.getIconLeftNew(),
										plugIn.getIconContact(),
										plugIn.getIsNetPlug()
								});
					}else{
						NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database,
								"INSERT INTO pluginsTable " +
										"VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,null,null,null,null)",
								new Object[]{
										Integer.valueOf(plugIn.getId()).intValue(),
										plugIn.getName(),
										plugIn.getIcon(),
										plugIn.getIconUrl(),
										plugIn.getUrl(),
										plugIn.getFlag(),
										plugIn.getNotice(),
										plugIn.getOrderId(),
										plugIn.getDetail(),
										plugIn.getPosition(),
										plugIn.getIconLeftNew(),
										plugIn.getIconContact(),
										plugIn.getIsNetPlug()
								});
					}
				} else {
					// plugin_order is not part of this update, so an existing row keeps its stored
					// order even if the entity carries a new one.
					updatePlugIn(plugIn, false);
				}

			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * return the cell which is id matched. return null if not matched any.
	 */
	public PlugInCellEntity getPlugIn(int id) {
		Cursor cursor = null;
		PlugInCellEntity plugIn = null;
		database.beginTransaction();
		try {
			String[] columns = new String[] { "plugin_name", "plugin_icon",
					"plugin_icon_url", "plugin_url",
					"plugin_notice", "plugin_order",
					"plugin_detail", "plugin_flag",
					"plugin_position", "plugin_iconLeftNew",
					"plugin_iconContact", "extra_one" };
			String[] selectionArgs = new String[] { "" + id };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.query("pluginsTable", columns, "plugin_id=?",
						selectionArgs, null, null, "plugin_order");
			} else {
				cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database,
						"pluginsTable", columns, "plugin_id=?", selectionArgs,
						null, null, "plugin_order");
			}
			// Each row overwrites plugIn, so if several rows share the id the last one in
			// plugin_order order wins; with no row plugIn stays null, and an error mid-read is
			// printed and returns whatever was built so far.
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex("plugin_name"));
				String icon = cursor.getString(cursor
						.getColumnIndex("plugin_icon"));
				String iconUrl = cursor.getString(cursor
						.getColumnIndex("plugin_icon_url"));
				String url = cursor.getString(cursor
						.getColumnIndex("plugin_url"));
				String notice = cursor.getString(cursor
						.getColumnIndex("plugin_notice"));
				int order = cursor.getInt(cursor.getColumnIndex("plugin_order"));
				// plugin_detail is declared INTEGER but read with getString, for which SQLite
				// returns the value as text.
				String detail = cursor.getString(cursor
						.getColumnIndex("plugin_detail"));
				String flag = cursor.getString(cursor
						.getColumnIndex("plugin_flag"));
				String position = cursor.getString(cursor
						.getColumnIndex("plugin_position"));
				String isNetPlug = cursor.getString(cursor
						.getColumnIndex("extra_one"));
				String iconLeftNew = cursor.getString(cursor
						.getColumnIndex("plugin_iconLeftNew"));
				String iconContact = cursor.getString(cursor
						.getColumnIndex("plugin_iconContact"));
				plugIn = new PlugInCellEntity();
				// The id comes from the argument because plugin_id is not among the selected
				// columns.
				plugIn.setId(id);
				plugIn.setName(name);
				plugIn.setUrl(url);
				plugIn.setIcon(icon);
				plugIn.setIconUrl(iconUrl);
				plugIn.setNotice(notice);
				plugIn.setOrderId(order);
				plugIn.setDetail(detail);
				plugIn.setFlag(flag);
				plugIn.setPosition(position);
				plugIn.setIsNetPlug(isNetPlug);
				plugIn.setIconLeftNew(iconLeftNew);
				plugIn.setIconContact(iconContact);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the transaction ends, on the error path as well.
			ApplicationUtils2.closeCursor(cursor);
			database.endTransaction();
		}
		return plugIn;
	}

	/**
	 * update plugIns in database.
	 */
	public void updatePlugIn(PlugInCellEntity plugIn, boolean isFlag) {
		// Writes every descriptive column except plugin_order, and plugin_flag only when isFlag is
		// true. Matching on plugin_id changes every row with that id and creates none when it is
		// absent. It opens no transaction of its own, so when called from insertPlugIns it becomes
		// part of that batch.
		ContentValues values = new ContentValues();
		values.put("plugin_name", plugIn.getName());
		values.put("plugin_icon", plugIn.getIcon());
		values.put("plugin_url", plugIn.getUrl());
		if (isFlag) {
			values.put("plugin_flag", plugIn.getFlag());
		}
		values.put("plugin_notice", plugIn.getNotice());
		values.put("plugin_icon_url", plugIn.getIconUrl());
		values.put("plugin_position", plugIn.getPosition());
		values.put("plugin_detail", plugIn.getDetail());
		values.put("plugin_iconLeftNew", plugIn.getIconLeftNew());
		values.put("plugin_iconContact", plugIn.getIconContact());
		values.put("extra_one", plugIn.getIsNetPlug());
		if (!(database instanceof SQLiteDatabase)) {
			database.update("pluginsTable", values, "plugin_id=?", new String[] { plugIn.getId() + "" });
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) database, "pluginsTable", values, "plugin_id=?", new String[] { plugIn.getId() + "" });
		}
	}

	/**
	 * update plugIn's state include plugin_flag plugin_notice plugin_order
	 */
	public void updatePlugInState(PlugInCellEntity plugIn) {
		// This is the only method that changes plugin_order of an existing row; like the other
		// updates it matches every row with the id and inserts nothing when none exists.
		ContentValues values = new ContentValues();
		values.put("plugin_flag", plugIn.getFlag());
		values.put("plugin_notice", plugIn.getNotice());
		values.put("plugin_order", plugIn.getOrderId());
		if (!(database instanceof SQLiteDatabase)) {
			database.update("pluginsTable", values, "plugin_id=?", new String[] { plugIn.getId() + "" });
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) database, "pluginsTable", values, "plugin_id=?", new String[] { plugIn.getId() + "" });
		}
	}

	/**
	 * The id is bound as given, so it must be the decimal form of a stored plugin_id; an id that
	 * matches no row updates nothing.
	 */
	public void updateName(String name, String id) {
		ContentValues values = new ContentValues();
		values.put("plugin_name", name);
		if (!(database instanceof SQLiteDatabase)) {
			database.update("pluginsTable", values, "plugin_id=?", new String[] { id });
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) database, "pluginsTable", values, "plugin_id=?", new String[] { id });
		}
	}

	/**
	 * Stores the switch as the text "on" or "off", which readers get back unchanged in
	 * plugin_notice.
	 */
	public void updateNotice(int plugin_id, boolean isNoticeOn) {
		String notice = "off";
		if (isNoticeOn) {
			notice = "on";
		}
		ContentValues values = new ContentValues();
		values.put("plugin_notice", notice);
		if (!(database instanceof SQLiteDatabase)) {
			database.update("pluginsTable", values, "plugin_id=?", new String[] { plugin_id + "" });
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) database, "pluginsTable", values, "plugin_id=?", new String[] { plugin_id + "" });
		}
	}

	/**
	 * Reports whether any row carries this plugin_id; since the query already filters on it, any
	 * returned row has a non-empty value. No transaction is opened, and an error while reading the
	 * cursor is printed and returns the result reached so far.
	 */
	public boolean isPlugInExist(int id) {
		LogUtils.d("long", "isExitPlugIns");
		boolean exist = false;
		Cursor cursor = null;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.query("pluginsTable", new String[] { "plugin_id" }, "plugin_id=?", new String[] { id + "" }, null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "pluginsTable", new String[] { "plugin_id" }, "plugin_id=?", new String[] { id + "" }, null, null, null);
		}

		try {
			while (cursor.moveToNext()) {
				String pluginId = cursor.getString(cursor
						.getColumnIndex("plugin_id"));
				if (!TextUtils.isEmpty(pluginId)) {
					exist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApplicationUtils2.closeCursor(cursor);
		return exist;
	}

	/**
	 * return the list of cells which flag is the flag.
	 */
	public List<PlugInCellEntity> getPlugInsByFlag(String flag) {
		// Builds the list for one flag value in plugin_order order; the entity flag is set from
		// the argument, which equals the stored value because of the where clause. No match gives
		// an empty list, and an error gives the rows collected before it.
		List<PlugInCellEntity> plugInList = new ArrayList<PlugInCellEntity>();
		database.beginTransaction();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "plugin_id", "plugin_name",
					"plugin_icon", "plugin_icon_url",
					"plugin_url", "plugin_notice",
					"plugin_order", "plugin_detail",
					"plugin_position", "extra_one",
					"plugin_iconLeftNew", "plugin_iconContact" };
			String[] selectionArgs = new String[] { flag };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.query("pluginsTable", columns, "plugin_flag=?",
						selectionArgs, null, null, "plugin_order");
			} else {
				cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database,
						"pluginsTable", columns, "plugin_flag=?", selectionArgs,
						null, null, "plugin_order");
			}
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("plugin_id"));
				String name = cursor.getString(cursor
						.getColumnIndex("plugin_name"));
				String icon = cursor.getString(cursor
						.getColumnIndex("plugin_icon"));
				String iconUrl = cursor.getString(cursor
						.getColumnIndex("plugin_icon_url"));
				String url = cursor.getString(cursor
						.getColumnIndex("plugin_url"));
				String notice = cursor.getString(cursor
						.getColumnIndex("plugin_notice"));
				int order = cursor.getInt(cursor.getColumnIndex("plugin_order"));
				String detail = cursor.getString(cursor
						.getColumnIndex("plugin_detail"));
				String position = cursor.getString(cursor
						.getColumnIndex("plugin_position"));
				String iconLeftNew = cursor.getString(cursor
						.getColumnIndex("plugin_iconLeftNew"));
				String iconContact = cursor.getString(cursor
						.getColumnIndex("plugin_iconContact"));
				String isNetPlug = cursor.getString(cursor
						.getColumnIndex("extra_one"));
				// Id 10001 is left out while PrivacyPrefs.isSupported reports false, and id 10006
				// is always left out, so the list can be shorter than the matching rows.
				if ((id == 10001) && !PrivacyPrefs.isSupported(context)) {
					LogUtils.d("PlugInsDBManager", "privacy space enter is switch-off");
				} else if (id == 10006) {
					// 10006=quick_send
					LogUtils.d("PlugInsDBManager", "quick_send enter not show");
				} else {
					PlugInCellEntity plugIn = new PlugInCellEntity();
					plugIn.setId(id);
					plugIn.setName(name);
					plugIn.setUrl(url);
					plugIn.setOrderId(order);
					plugIn.setFlag(flag);
					plugIn.setIcon(icon);
					plugIn.setIconUrl(iconUrl);
					plugIn.setNotice(notice);
					plugIn.setPosition(position);
					plugIn.setIsNetPlug(isNetPlug);
					plugIn.setDetail(detail);
					plugIn.setIconLeftNew(iconLeftNew);
					plugIn.setIconContact(iconContact);
					plugInList.add(plugIn);
					LogUtils.d("long", "getPlugInCellList " + plugIn.toString());
				}
			}
			// Only a read runs here; the transaction brackets the query, and endTransaction in
			// finally releases it even after an error.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApplicationUtils2.closeCursor(cursor);
			database.endTransaction();
		}

		return plugInList;
	}

	/**
	 * Removes every row without a transaction; new _id values keep growing afterwards because the
	 * table uses AUTOINCREMENT.
	 */
	public void deleteAll() {
		if (!(database instanceof SQLiteDatabase)) {
			database.delete("pluginsTable", null, null);
		} else {
			NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, "pluginsTable", null, null);
		}
	}

	/**
	 * Maps true to "Y" and false to "N" and deletes rows whose extra_one equals that value; rows
	 * where extra_one is null or other text match neither call. An error is printed and the delete
	 * is rolled back.
	 */
	public void deleteNetPlugIns(boolean isNetPlug) {
		database.beginTransaction();
		String[] whereArgs = { "N" };
		if (isNetPlug) {
			whereArgs[0] = "Y";
		}
		try {
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("pluginsTable", "extra_one=?", whereArgs);
			} else {
				NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, "pluginsTable", "extra_one=?", whereArgs);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/** Deletes the rows of the given plug-ins (by plugin_id) in one transaction. */
	public void deletePlugIns(List<PlugInCellEntity> plugIns) {
		database.beginTransaction();
		try {
			// With no catch here, an exception from any delete leaves the transaction unmarked, so
			// endTransaction rolls back the earlier deletes and the exception reaches the caller.
			for (PlugInCellEntity plugIn : plugIns) {
				String[] whereArgs = { plugIn.getId() + "" };
				if (!(database instanceof SQLiteDatabase)) {
					database.delete("pluginsTable", "plugin_id=?", whereArgs);
				} else {
					NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, "pluginsTable", "plugin_id=?", whereArgs);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Like getPlugInsByFlag but limited to rows whose extra_one is "Y"; it reads the flag back
	 * from the column and applies no exclusion of ids 10001 or 10006.
	 */
	public List<PlugInCellEntity> getNetPlugInsByFlag(String flag) {
		List<PlugInCellEntity> plugInList = new ArrayList<PlugInCellEntity>();
		database.beginTransaction();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "plugin_id", "plugin_name",
					"plugin_icon", "plugin_icon_url",
					"plugin_url", "plugin_flag",
					"plugin_notice", "plugin_order",
					"plugin_detail", "plugin_position",
					"plugin_iconLeftNew",
					"plugin_iconContact", "extra_one" };
			// Bound in order, "Y" fills the extra_one placeholder and flag fills the plugin_flag
			// one.
			String[] selectionArgs = new String[] { "Y", flag };
			if (!(database instanceof SQLiteDatabase)) {
				cursor = database.query("pluginsTable", columns,
						"extra_one=? and plugin_flag=?", selectionArgs, null,
						null, "plugin_order");
			} else {
				cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database,
						"pluginsTable", columns, "extra_one=? and plugin_flag=?",
						selectionArgs, null, null, "plugin_order");
			}
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("plugin_id"));
				String name = cursor.getString(cursor
						.getColumnIndex("plugin_name"));
				String icon = cursor.getString(cursor
						.getColumnIndex("plugin_icon"));
				String iconUrl = cursor.getString(cursor
						.getColumnIndex("plugin_icon_url"));
				String url = cursor.getString(cursor
						.getColumnIndex("plugin_url"));
				String f = cursor.getString(cursor
						.getColumnIndex("plugin_flag"));
				String notice = cursor.getString(cursor
						.getColumnIndex("plugin_notice"));
				int order = cursor.getInt(cursor.getColumnIndex("plugin_order"));
				String position = cursor.getString(cursor
						.getColumnIndex("plugin_position"));
				String isNetPlug = cursor.getString(cursor
						.getColumnIndex("extra_one"));
				String detail = cursor.getString(cursor
						.getColumnIndex("plugin_detail"));
				String iconLeftNew = cursor.getString(cursor
						.getColumnIndex("plugin_iconLeftNew"));
				String iconContact = cursor.getString(cursor
						.getColumnIndex("plugin_iconContact"));
				PlugInCellEntity plugIn = new PlugInCellEntity();
				plugIn.setId(id);
				plugIn.setName(name);
				plugIn.setUrl(url);
				plugIn.setOrderId(order);
				plugIn.setFlag(f);
				plugIn.setIcon(icon);
				plugIn.setIconUrl(iconUrl);
				plugIn.setNotice(notice);
				plugIn.setPosition(position);
				plugIn.setIsNetPlug(isNetPlug);
				plugIn.setDetail(detail);
				plugIn.setIconLeftNew(iconLeftNew);
				plugIn.setIconContact(iconContact);
				plugInList.add(plugIn);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApplicationUtils2.closeCursor(cursor);
			database.endTransaction();
		}

		return plugInList;
	}

	/**
	 * Reports whether the helper dropped and recreated the table since the flag was last cleared.
	 */
	public boolean getUpgraded() {
		return upgraded;
	}

	/**
	 * Lets a caller clear the flag after handling the rebuild; since the field is static, the
	 * value is shared by every manager object.
	 */
	public void setUpgraded(boolean upgraded) {
		PlugInDbManager.upgraded = upgraded;
	}

}
