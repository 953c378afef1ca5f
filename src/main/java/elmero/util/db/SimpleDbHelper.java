/*
 * Builds a SQLite database from a caller-supplied array of table-creation statements when the
 * database is first created, and passes version changes on to an optional listener. onCreate runs
 * each statement in array order through the NBS instrumentation wrapper. onUpgrade and onDowngrade
 * log both versions and then delegate to the listener. deleteDatabase removes the database file
 * with the same name that was given to the superclass.
 */
package elmero.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import elmero.util.AspLog;

@NBSInstrumented
public class SimpleDbHelper extends SQLiteOpenHelper{
	private static final String TAG = "SimpleDbHelper";
	private String mDbName;
	private String[] mCreateTableSQLs;
	private Context mContext;
	private UpdateListener mUpdateListener;

	public SimpleDbHelper(final Context context, final String dbName, final int dbVersion,
			final String[] createTableSQLs, UpdateListener updateListener) {
		super(context, dbName, null, dbVersion);
		mContext = context;
		mDbName = dbName;
		mCreateTableSQLs = createTableSQLs;
		mUpdateListener = updateListener;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		createTables(db);
	}

	private void createTables(final SQLiteDatabase db) {
		// A null array creates no tables, and the database is still created at the requested
		// version.
		if (mCreateTableSQLs != null) {
			// Statements run in array order, so a statement that depends on another must come
			// after it.
			for (String sql : mCreateTableSQLs) {
				/*if 内和 else内 的代码完全一樣。是为了真实 埋点 才这样处理的*/
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
				}

			}
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		AspLog.i(TAG, "onUpgrade update from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
		if (mUpdateListener != null) {
			mUpdateListener.onUpgrade(db, oldVersion, newVersion);
		}
	}	

	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		AspLog.i(TAG, "onDowngrade downgrade from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
		if (mUpdateListener != null) {
			mUpdateListener.onDowngrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * Returns Context.deleteDatabase's result, which is true only if the named database was
	 * removed.
	 */
	public boolean deleteDatabase() {
		return mContext.deleteDatabase(mDbName);
	}
	/**
	 * With no listener set, an upgrade or downgrade is only logged and leaves the schema
	 * unchanged.
	 */
	public static interface UpdateListener {
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion);

		public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion);
	}
}
