/*
 * Opens and migrates a per-user SQLite database for the SDK through Android's SQLiteOpenHelper, at
 * schema version 5. On first open, onCreate builds every table described in the embedded XML
 * schema through UpgradeDbUtil and then adds four lookup indexes. On an older file, onUpgrade
 * applies the numbered steps whose threshold exceeds the stored version, then hands the same XML
 * and its version string to UpgradeDbUtil. The UpgradeDbUtil reference is a static field that
 * every constructor sets, so it must be in place before the framework calls onCreate or onUpgrade.
 */
package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mcs.base.database.info.HiCloudSdkFolderPresetInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListCustInfo;
import com.huawei.tep.utils.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * {mcloud}用户数据库类,有数据库升级操作
 * 
 * 
 */
@NBSInstrumented
public class UserDBOpenHelper extends SQLiteOpenHelper
{
    /**
     * Log tag shared by every message this helper writes.
     */
    private static final String TAG = "UserDBOpenHelper";

    /**
     * 升级xml文件中版本号
     */
    private static final String VERSION = "1.1";

    /**
     * Schema read by UpgradeDbUtil: each table element gives a table name, and each field gives a
     * column name, an SQL type and, in obligatory, the constraint text for that column, such as
     * PRIMARY KEY AUTOINCREMENT or empty for none. It describes eight tables, dbVer through
     * HiCloudSdkFolderPreset, and serves both fresh creation and upgrades.
     */
    private static String newDataBaseXml = "<?xml version='1.0' encoding='utf-8'?>"
            + "<database version='1.1' name='sdk' dataPath='db'>"
            + "<table name='dbVer'><field name='_ID' type='INTEGER' obligatory='PRIMARY KEY AUTOINCREMENT' /><field name='dbVer' type='TEXT' obligatory='' />"
            + "<field name='desc' type='TEXT' obligatory=' NOT NULL DEFAULT XX' /></table>"
            + "<table name='HiCloudSdkFileCache'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' />"
            + "<field name='contentName' type='TEXT' obligatory='' /><field name='contentSort' type='TEXT' obligatory='' />"
            + "<field name='contentSize' type='INTEGER' obligatory='' /><field name='contentType' type='INTEGER' obligatory='' />"
            + "<field name='thumbnailURL' type='TEXT' obligatory='' /><field name='updateTime' type='TEXT' obligatory='' />"
            + "<field name='uploadTime' type='TEXT' obligatory='' /><field name='digest' type='TEXT' obligatory='' />"
            + "<field name='fileEtag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' />"
            + "<field name='remoteFullpath' type='TEXT' obligatory='' />"
            + "<field name='Reserver1' type='TEXT' obligatory='' /><field name='Reserver2' type='TEXT' obligatory='' />"
            + "<field name='Reserver3' type='TEXT' obligatory='' /><field name='Reserver4' type='TEXT' obligatory='' />"
            + "<field name='Reserver5' type='TEXT' obligatory='' /><field name='Reserver6' type='TEXT' obligatory='' />"
            + "<field name='Reserver7' type='TEXT' obligatory='' /><field name='Reserver8' type='TEXT' obligatory='' />"
            + "<field name='Reserver9' type='TEXT' obligatory='' /></table>"
            + "<table name='HiCloudSdkFolderCache'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='catalogID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' />"
            + "<field name='sysFlag' type='INTEGER' obligatory='' /><field name='catalogName' type='TEXT' obligatory='' />"
            + "<field name='catalogSort' type='TEXT' obligatory='' /><field name='catalogType' type='INTEGER' obligatory='' />"
            + "<field name='createTime' type='TEXT' obligatory='' /><field name='updateTime' type='TEXT' obligatory='' />"
            + "<field name='catalogLevel' type='INTEGER' obligatory='' /><field name='dirEtag' type='TEXT' obligatory='' />"
            + "<field name='syncToken' type='TEXT' obligatory='' /><field name='localUpdateTime' type='TEXT' obligatory='' />"
            + "<field name='dirEtagOld' type='TEXT' obligatory='' /><field name='remoteFullpath' type='TEXT' obligatory='' />"
            + "</table>"
            + "<table name='HiCloudSdkUploadTask'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='type' type='INTEGER' obligatory='' /><field name='remotePath' type='TEXT' obligatory='' />"
            + "<field name='remoteUrl' type='TEXT' obligatory='' /><field name='localPath' type='TEXT' obligatory='' />"
            + "<field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' />"
            + "<field name='taskID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' />"
            + "<field name='contentSuffix' type='TEXT' obligatory='' /><field name='size' type='INTEGER' obligatory='' />"
            + "<field name='etag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' />"
            + "<field name='digest' type='TEXT' obligatory='' /><field name='createTime' type='TEXT' obligatory='' />"
            + "<field name='clearTime' type='TEXT' obligatory='' /><field name='state' type='INTEGER' obligatory='' /></table>"
            + "<table name='HiCloudSdkTransList'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='type' type='INTEGER' obligatory='' /><field name='remotePath' type='TEXT' obligatory='' />"
            + "<field name='remoteUrl' type='TEXT' obligatory='' /><field name='localPath' type='TEXT' obligatory='' />"
            + "<field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' />"
            + "<field name='taskID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' />"
            + "<field name='contentSuffix' type='TEXT' obligatory='' /><field name='size' type='INTEGER' obligatory='' />"
            + "<field name='etag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' />"
            + "<field name='digest' type='TEXT' obligatory='' /><field name='createTime' type='TEXT' obligatory='' />"
            + "<field name='clearTime' type='TEXT' obligatory='' /><field name='state' type='INTEGER' obligatory='' />"
            + "<field name='URLExpireTime' type='TEXT' obligatory='' /><field name='transID' type='TEXT' obligatory='' />"
            + "<field name='batchID' type='TEXT' obligatory='' /><field name='transSize' type='INTEGER' obligatory='' />"
            + "<field name='pauseTime' type='TEXT' obligatory='' /><field name='resumeTime' type='TEXT' obligatory='' />"
            + "<field name='finishTime' type='TEXT' obligatory='' /><field name='queneOrder' type='INTEGER' obligatory='' />"
            + "<field name='mode' type='INTEGER' obligatory='' /><field name='param' type='TEXT' obligatory='' />"
            + "<field name='localThumbPath' type='TEXT' obligatory='' /><field name='fullPathInID' type='TEXT' obligatory='' />"
            + "<field name='shareParentID' type='TEXT' obligatory='' />"
            + "<field name='Reserver1' type='TEXT' obligatory='' /><field name='Reserver2' type='TEXT' obligatory='' />"
            + "<field name='Reserver3' type='TEXT' obligatory='' /><field name='Reserver4' type='TEXT' obligatory='' />"
            + "<field name='Reserver5' type='TEXT' obligatory='' /><field name='Reserver6' type='TEXT' obligatory='' />"
            + "<field name='Reserver7' type='TEXT' obligatory='' /><field name='Reserver8' type='TEXT' obligatory='' />"
            + "<field name='Reserver9' type='TEXT' obligatory='' /></table>"
            + "<table name='HiCloudSdkTransListCust'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='TransID' type='TEXT' obligatory='' /><field name='BatchID' type='TEXT' obligatory='' />"
            + "<field name='Type' type='INTEGER' obligatory='' /><field name='Mode' type='INTEGER' obligatory='' />"
            + "<field name='ContentID' type='TEXT' obligatory='' /><field name='ContentName' type='TEXT' obligatory='' />"
            + "<field name='ContentType' type='TEXT' obligatory='' /><field name='Space' type='TEXT' obligatory='' />"
            + "<field name='autoFlag' type='INTEGER' obligatory='' /><field name='extInfo' type='TEXT' obligatory='' />"
            + "<field name='Reserver1' type='TEXT' obligatory='' /><field name='Reserver2' type='TEXT' obligatory='' />"
            + "<field name='Reserver3' type='TEXT' obligatory='' /><field name='Reserver4' type='TEXT' obligatory='' />"
            + "<field name='Reserver5' type='TEXT' obligatory='' /><field name='Reserver6' type='TEXT' obligatory='' />"
            + "<field name='Reserver7' type='TEXT' obligatory='' /><field name='Reserver8' type='TEXT' obligatory='' />"
            + "<field name='Reserver9' type='TEXT' obligatory='' /></table>"
            + "<table name='ContactSyncTable'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='localcid' type='TEXT' obligatory='' /><field name='servercid' type='TEXT' obligatory='' />"
            + "<field name='phonenumber' type='TEXT' obligatory='' /></table>"
            + "<table name='HiCloudSdkFolderPreset'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='PresetID' type='TEXT' obligatory='' /><field name='CatalogID' type='TEXT' obligatory='' />"
            + "<field name='ParentCatalogID' type='TEXT' obligatory='' /><field name='SysFlag' type='INTEGER' obligatory='' />"
            + "<field name='CatalogName' type='TEXT' obligatory='' /><field name='CatalogType' type='INTEGER' obligatory='' />"
            + "<field name='CatalogLevel' type='INTEGER' obligatory='' /></table>" + "</database>";

    /**
     * Static, so all helper instances share whichever UpgradeDbUtil the most recently constructed
     * helper obtained from its context.
     */
    private static UpgradeDbUtil mUpgradeDbutil;

    /**
     * 判断该文件是否存在，如果存在就打开该数据库，否则执行onCreate()
     * 
     * @param context
     *            the context
     * @param dbName
     *            the db name
     */
    public UserDBOpenHelper(Context context, String dbName)
    {
        // Derives the file name from the user name and pins schema version 5; for example dbName
        // "abc" gives "sdkUser_abc.db" with no cursor factory.
        this(context, "sdkUser_" + dbName + ".db", null, 5);

        mUpgradeDbutil = UpgradeDbUtil.getInstance(context);
    }

    /**
     * {mcloud}构造函数，创建帐号缓存数据库handler
     * 
     * @param context
     *            the context
     * @param dbName
     *            the db name
     * @param factory
     *            the factory
     * @param version
     *            数据库版本号
     */
    public UserDBOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version)
    {
        // The superclass only records name and version here; the file is opened, and onCreate or
        // onUpgrade called, on the first getWritableDatabase or getReadableDatabase call.
        super(context, dbName, factory, version);

        // Must be set before the framework opens the database, because onCreate and onUpgrade both
        // dereference this field.
        mUpgradeDbutil = UpgradeDbUtil.getInstance(context);
    }

    /**
     * {mcloud}创建数据库
     * 
     * @param db
     *            数据库
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // Called only when the database file is new, so every table and index is built from
        // scratch here.
        Logger.i(TAG, "Start onCreate!");

        try
        {
            // Tables must exist before addVersion5Index runs, since the indexes reference
            // HiCloudSdkFileCache and HiCloudSdkFolderCache; if table creation throws, the index
            // step is skipped as well.
            mUpgradeDbutil.createTableFromXml(newDataBaseXml, db);
            addVersion5Index(db);
        }
        catch (Exception e)
        {
            // The exception is logged and not rethrown, so the framework still commits the open
            // and records version 5 even when some tables or indexes were not built.
            Logger.e(TAG, "Create table encounter Exception : ", e);
        }

        // Runs outside the try block, so it is reached whether or not table creation succeeded.
        createUserConfigDb(db);
    }

    /**
     * Adds the version 5 lookup indexes: contentID and parentCatalogID on HiCloudSdkFileCache, and
     * catalogID and parentCatalogID on HiCloudSdkFolderCache. It is called from onCreate for new
     * files and from onUpgrade when the stored version is below 5. The statements have no IF NOT
     * EXISTS clause, so running it against a database that already has one of these indexes
     * throws.
     */
    private void addVersion5Index(SQLiteDatabase db)
    {
        Logger.i(TAG, "Start add column index!");

        // db is declared as SQLiteDatabase, so for any non-null db this test is true and the
        // statement runs through NBSSQLiteInstrumentation.execSQL. The same branching is repeated
        // for each of the four indexes.
        if (!(db instanceof SQLiteDatabase))
        {
            db.execSQL("CREATE INDEX idx_file_contentid ON HiCloudSdkFileCache (contentID)");
        }
        else
        {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE INDEX idx_file_contentid ON HiCloudSdkFileCache (contentID)");
        }
        
        if (!(db instanceof SQLiteDatabase))
        {
            db.execSQL("CREATE INDEX idx_file_parentcatalogid ON HiCloudSdkFileCache (parentCatalogID)");
        }
        else
        {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE INDEX idx_file_parentcatalogid ON HiCloudSdkFileCache (parentCatalogID)");
        }
        
        if (!(db instanceof SQLiteDatabase))
        {
            db.execSQL("CREATE INDEX idx_folder_catalogid ON HiCloudSdkFolderCache (catalogID)");
        }
        else
        {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE INDEX idx_folder_catalogid ON HiCloudSdkFolderCache (catalogID)");
        }
        
        if (!(db instanceof SQLiteDatabase))
        {
            db.execSQL("CREATE INDEX idx_folder_parentcatalogid ON HiCloudSdkFolderCache (parentCatalogID)");
        }
        else
        {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE INDEX idx_folder_parentcatalogid ON HiCloudSdkFolderCache (parentCatalogID)");
        }
        
        Logger.i(TAG, "End add column index!");
    }

    /**
     * {mcloud}升级数据库
     * 
     * @param db
     *            数据库
     * @param oldVersion
     *            之前版本号
     * @param newVersion
     *            新版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Called by the framework when the stored version is below 5; the framework runs this
        // inside a transaction, so an exception that escapes rolls the upgrade back and keeps the
        // old version.
        Logger.i(TAG, "Start onUpgrade!");
        // The checks are separate ifs rather than else-if, so a database runs every step above its
        // stored version in order. For example, oldVersion 1 runs the steps for 2, 3 and 5, while
        // oldVersion 3 or 4 runs only the index step; there is no step keyed to version 4.
        if (oldVersion < 2)
        {
            // Same instrumentation dispatch as in addVersion5Index: for a non-null db the else
            // branch runs.
            if (!(db instanceof SQLiteDatabase))
            {
                db.execSQL(HiCloudSdkTransListCustInfo.UPDATE_TABLE_STR.toString());
            }
            else
            {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, HiCloudSdkTransListCustInfo.UPDATE_TABLE_STR.toString());
            }
        }
        // Runs the statement held in HiCloudSdkFolderPresetInfo.CREATE_TABLE_STR for databases
        // older than version 3; fresh databases get HiCloudSdkFolderPreset from the XML schema
        // instead.
        if (oldVersion < 3)
        {
            if (!(db instanceof SQLiteDatabase))
            {
                db.execSQL(HiCloudSdkFolderPresetInfo.CREATE_TABLE_STR.toString());
            }
            else
            {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, HiCloudSdkFolderPresetInfo.CREATE_TABLE_STR.toString());
            }
        }
        // The indexes first appear at version 5, so files created at versions 1 to 4 receive them
        // here.
        if (oldVersion < 5)
        {
            addVersion5Index(db);
        }

        // Runs last on every upgrade, whatever the old version, after the numbered steps have run,
        // and passes the same XML used by onCreate together with VERSION.
        mUpgradeDbutil.upgradeTableFromXml(newDataBaseXml, db, VERSION);
    }

    /**
     * Invoked at the end of onCreate; its body is empty, so it currently changes nothing in the
     * database.
     */
    private void createUserConfigDb(SQLiteDatabase db)
    {

    }
}
