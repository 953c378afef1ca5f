/*
 * Creates and upgrades an SQLite schema described by XML text, which XmlParser turns into
 * DatabaseInfo.Database trees of tables and fields. On first creation every described table is
 * created, and the schema's version and the XML text itself are saved as a row in the dbVer table.
 * On upgrade, that saved text is parsed as the old schema and compared with the new one, only
 * missing tables and columns are added, and then the dbVer row is rewritten. A database with no
 * readable dbVer row is treated as version 1.0 with the built-in schema below. Each method takes
 * the SQLiteDatabase to act on, and every statement is sent through the instrumentation wrapper
 * when that database is non-null.
 */
package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that keeps no per-database state: callers pass the SQLiteDatabase to each method, so
 * one instance can serve any database handed to it.
 */
@NBSInstrumented
public class UpgradeDbUtil
{

    /**
     * Created lazily by getInstance and guarded by that method's class-level lock.
     */
    private static UpgradeDbUtil instance;

    /**
     * Set only by the first getInstance call, and later contexts are ignored; in the shown code it
     * is only passed back to getInstance from upgradeTableFromXml.
     */
    private static Context mContext;

    private final static String TAG = "UpgradeDbUtil";

    /**
     * Version assumed for a database without a readable dbVer row; any requested version other
     * than exactly "1.0" then triggers an upgrade of such a database.
     */
    private final static String UPDATE_BEFORE_OLD_VERSION = "1.0";

    /**
     * Seven-table schema assumed to exist when no dbVer row is found. It is parsed as the old side
     * of the comparison, so tables and columns listed here are never created again by an upgrade.
     * Its version attribute matches UPDATE_BEFORE_OLD_VERSION.
     */
    private final static String UPDATE_BEFORE_OLD_DATABASE_XML = "<?xml version='1.0' encoding='utf-8'?><database version='1.0' name='sdk' dataPath='db'>"
            + "<table name='HiCloudSdkFileCache'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
            + "<field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' /><field name='contentSort' type='TEXT' obligatory='' />"
            + "<field name='contentSize' type='INTEGER' obligatory='' /><field name='contentType' type='INTEGER' obligatory='' /><field name='thumbnailURL' type='TEXT' obligatory='' />"
            + "<field name='updateTime' type='TEXT' obligatory='' /><field name='uploadTime' type='TEXT' obligatory='' /><field name='digest' type='TEXT' obligatory='' /><field name='fileEtag' type='TEXT' obligatory='' />"
            + "<field name='fileVersion' type='TEXT' obligatory='' /><field name='remoteFullpath' type='TEXT' obligatory='' /></table>"
            + "<table name='HiCloudSdkFolderCache'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='catalogID' type='TEXT' obligatory='' />"
            + "<field name='parentCatalogID' type='TEXT' obligatory='' /><field name='sysFlag' type='INTEGER' obligatory='' /><field name='catalogName' type='TEXT' obligatory='' /><field name='catalogSort' type='TEXT' obligatory='' />"
            + "<field name='catalogType' type='INTEGER' obligatory='' /><field name='createTime' type='TEXT' obligatory='' /><field name='updateTime' type='TEXT' obligatory='' /><field name='catalogLevel' type='INTEGER' obligatory='' />"
            + "<field name='dirEtag' type='TEXT' obligatory='' /><field name='syncToken' type='TEXT' obligatory='' /><field name='localUpdateTime' type='TEXT' obligatory='' /><field name='dirEtagOld' type='TEXT' obligatory='' />"
            + "<field name='remoteFullpath' type='TEXT' obligatory='' /></table><table name='HiCloudSdkUploadTask'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='type' type='INTEGER' obligatory='' /><field name='remotePath' type='TEXT' obligatory='' /><field name='remoteUrl' type='TEXT' obligatory='' /><field name='localPath' type='TEXT' obligatory='' /><field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' /><field name='taskID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' /><field name='contentSuffix' type='TEXT' obligatory='' /><field name='size' type='INTEGER' obligatory='' /><field name='etag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' /><field name='digest' type='TEXT' obligatory='' /><field name='createTime' type='TEXT' obligatory='' /><field name='clearTime' type='TEXT' obligatory='' /><field name='state' type='INTEGER' obligatory='' /></table>"
            + "<table name='HiCloudSdkTransList'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='type' type='INTEGER' obligatory='' /><field name='remotePath' type='TEXT' obligatory='' /><field name='remoteUrl' type='TEXT' obligatory='' /><field name='localPath' type='TEXT' obligatory='' /><field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' /><field name='taskID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' /><field name='contentSuffix' type='TEXT' obligatory='' /><field name='size' type='INTEGER' obligatory='' /><field name='etag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' /><field name='digest' type='TEXT' obligatory='' /><field name='createTime' type='TEXT' obligatory='' /><field name='clearTime' type='TEXT' obligatory='' /><field name='state' type='INTEGER' obligatory='' /><field name='URLExpireTime' type='TEXT' obligatory='' /><field name='transID' type='TEXT' obligatory='' /><field name='batchID' type='TEXT' obligatory='' /><field name='transSize' type='INTEGER' obligatory='' /><field name='pauseTime' type='TEXT' obligatory='' /><field name='resumeTime' type='TEXT' obligatory='' /><field name='finishTime' type='TEXT' obligatory='' /><field name='queneOrder' type='INTEGER' obligatory='' /><field name='mode' type='INTEGER' obligatory='' /><field name='param' type='TEXT' obligatory='' /><field name='localThumbPath' type='TEXT' obligatory='' /><field name='fullPathInID' type='TEXT' obligatory='' /><field name='shareParentID' type='TEXT' obligatory='' /></table>"
            + "<table name='HiCloudSdkTransListCust'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='TransID' type='TEXT' obligatory='' /><field name='BatchID' type='TEXT' obligatory='' /><field name='Type' type='INTEGER' obligatory='' /><field name='Mode' type='INTEGER' obligatory='' /><field name='ContentID' type='TEXT' obligatory='' /><field name='ContentName' type='TEXT' obligatory='' /><field name='ContentType' type='TEXT' obligatory='' /><field name='Space' type='TEXT' obligatory='' /><field name='autoFlag' type='INTEGER' obligatory='' /><field name='extInfo' type='TEXT' obligatory='' /></table>"
            + "<table name='ContactSyncTable'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='localcid' type='TEXT' obligatory='' /><field name='servercid' type='TEXT' obligatory='' /><field name='phonenumber' type='TEXT' obligatory='' /></table>"
            + "<table name='HiCloudSdkFolderPreset'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='PresetID' type='TEXT' obligatory='' /><field name='CatalogID' type='TEXT' obligatory='' /><field name='ParentCatalogID' type='TEXT' obligatory='' /><field name='SysFlag' type='INTEGER' obligatory='' /><field name='CatalogName' type='TEXT' obligatory='' /><field name='CatalogType' type='INTEGER' obligatory='' /><field name='CatalogLevel' type='INTEGER' obligatory='' /></table>"
            + "</database>";

    /**
     * 获取 UpgradeDbUtil 实例对象<br>
     * 
     * @param context 上下文
     */
    public static synchronized UpgradeDbUtil getInstance(Context context)
    {
        // Checking and creating inside the synchronized method means concurrent first calls still
        // build only one instance.
        if (instance == null)
        {
            instance = new UpgradeDbUtil();
            mContext = context;
        }
        return instance;
    }

    /**
     * fileName goes to parseXmlString, the same call that parses stored schema text during
     * upgrades, and the result feeds addTable. Any parse or SQL failure is logged and returns
     * false; statements that already ran before the failure are not undone here.
     */
    public boolean createTableFromXml(String fileName, SQLiteDatabase sqlDatabase)
    {
        try
        {
            XmlParser xmlParser = new XmlParser();
            Object obj = xmlParser.parseXmlString(DatabaseInfo.Database.class, fileName);
            DatabaseInfo.Database globDatabase = (DatabaseInfo.Database) obj;

            // fileName is passed on as the description, so the text saved in dbVer is exactly what
            // was parsed here, and a later upgrade compares against it.
            addTable(globDatabase, sqlDatabase, fileName);

        }
        catch (Exception ioe)
        {
            Logger.e(TAG, "Create table failed, with fileName = " + fileName, ioe);
            return false;
        }
        return true;
    }

    public boolean inserDefaultValue(String fileName, SQLiteDatabase sqlDatabase)
    {
        return true;
    }

    /**
     * 更新数据库表结构使用此方法<br>
     * 
     * @param fileName 数据结构文件名<br>
     * @param sqlDatabase SQL数据库对象引用<br>
     * @param currentDbVer 最新的数据库版本号<br>
     * @return boolean 更新失败返回 false,否则返回 true
     */
    public boolean upgradeTableFromXml(String fileName, SQLiteDatabase sqlDatabase, String currentDbVer)
    {
        // Null when the dbVer table is missing (the query throws and is logged) or has no rows;
        // both cases fall back to the built-in 1.0 schema below.
        GlobalDBVerInfo glodbInfo = UpgradeDbUtil.getInstance(mContext).queryGlobalInfo(sqlDatabase);

        String desc = UPDATE_BEFORE_OLD_DATABASE_XML;
        String oldGlobalDbVer = UPDATE_BEFORE_OLD_VERSION;
        if (null != glodbInfo)
        {
            oldGlobalDbVer = glodbInfo.getGlobalDBVer();
            desc = glodbInfo.getDesc();
        }
        // Plain string equality: a stored "1.0" and a requested "1.0" skip all work and return
        // true, while "1.1", or even "1.00", runs the comparison.
        if (!compareVersion(currentDbVer, oldGlobalDbVer))
        {
            try
            {
                Logger.i(TAG, "Need to upgrade table, parseXmlString from assets begin time : ");
                Object obj = null;
                XmlParser xmlParser = new XmlParser();
                // New schema, from the caller's text.
                obj = xmlParser.parseXmlString(DatabaseInfo.Database.class, fileName);
                DatabaseInfo.Database globDatabase = (DatabaseInfo.Database) obj;
                Logger.i(TAG, "ParseXmlString from assets end time : " + System.currentTimeMillis());

                Logger.i(TAG, "Start db version compare:" + System.currentTimeMillis());
                xmlParser = new XmlParser();
                // The old schema comes from the saved text, not from the live tables, so the
                // comparison is only as accurate as that text.
                obj = xmlParser.parseXmlString(DatabaseInfo.Database.class, desc);
                compareDbInfo((DatabaseInfo.Database) obj, globDatabase, sqlDatabase);
                Logger.i(TAG, "ParseXmlString from assets end time : " + System.currentTimeMillis());
                if (null != glodbInfo)
                {
                    // The stored version is the version attribute of the parsed XML, not
                    // currentDbVer. Later calls compare currentDbVer against this value, so the
                    // two must agree for later calls to skip the upgrade.
                    glodbInfo.setGlobalDBVer(globDatabase.getVersion());
                    glodbInfo.setDesc(fileName);
                    this.updateGlobalInfo(glodbInfo, sqlDatabase);
                }
                else
                {
                    // No row existed, so a new one is inserted; insertGlobalInfo skips the insert
                    // when fileName is null or empty.
                    insertGlobalInfo(globDatabase, fileName, sqlDatabase);
                }
            }
            catch (Exception ioe)
            {
                // Any failure leaves the dbVer row unchanged, so the next call starts again from
                // the same old schema. Statements already executed stay unless a transaction
                // opened by the caller rolls them back.
                Logger.e(TAG, "Upgrade table failded with oldGlobalDbVerInfo != null, fileName = " + fileName
                        + "and version = " + currentDbVer, ioe);
                return false;
            }
        }
        // Also reached when the versions match, so true means either upgraded or nothing to do.
        return true;

    }

    /**
     * 判断是否需要更新数据库<br>
     * 
     * @param currentVersion 当前的数据库版本号<br>
     * @param oldGlobalDbVer sql生成的数据库版本号<br>
     * @return boolean 版本号相同返回 true,需要更新返回 false<br>
     */
    private boolean compareVersion(String currentVersion, String oldGlobalDbVer)
    {
        // currentVersion must be non-null because equals is called on it; a null stored version
        // compares unequal and leads to an upgrade.
        if (!currentVersion.equals(oldGlobalDbVer))
        {
            return false;
        }
        return true;
    }

    /**
     * Builds one CREATE TABLE statement per described table, in list order, runs it, and then
     * records the schema in dbVer. Example: field _id INTEGER with obligatory " PRIMARY KEY
     * AUTOINCREMENT" and field name TEXT with "" give "CREATE TABLE T ( _id INTEGER  PRIMARY KEY
     * AUTOINCREMENT, name TEXT );". If a table already exists, execSQL throws and the loop stops
     * before the dbVer insert.
     */
    public void addTable(DatabaseInfo.Database globDatabase, SQLiteDatabase sqlDatabase, String desc)
    {
        Logger.i(TAG, "Create table begin time ： " + System.currentTimeMillis());
        List<DatabaseInfo.Database.Table> tableList = globDatabase.getListTable();
        for (DatabaseInfo.Database.Table table : tableList)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("CREATE TABLE ");
            buffer.append(table.getName());
            buffer.append(" ");
            buffer.append("( ");
            List<DatabaseInfo.Database.Field> listFiled = table.getListFiled();
            int listSize = listFiled.size();
            for (int i = 0; i < listSize; i++)
            {
                DatabaseInfo.Database.Field field = listFiled.get(i);
                buffer.append(field.getName());
                buffer.append(" ");
                buffer.append(field.getType());
                buffer.append(" ");
                buffer.append(field.getObligatory());
                // Every field except the last is followed by a comma, and the last closes the
                // list. With zero fields the statement never gets its closing parenthesis, so
                // SQLite rejects it.
                if (i != listSize - 1)
                {
                    buffer.append(", ");
                }
                else
                {
                    buffer.append(");");
                }
            }
            Logger.d(TAG, "Create table sql is : " + buffer.toString());
            String createSql = buffer.toString();

            // A non-null SQLiteDatabase always passes this instanceof test, so the direct call is
            // taken only for a null argument, and the else branch sends the statement through the
            // instrumentation wrapper.
            if (!(sqlDatabase instanceof SQLiteDatabase)) {
            	sqlDatabase.execSQL(createSql);
            	
            }else {
            	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)sqlDatabase, createSql);
            }
        }
        
        // Runs only after every table was created; a failure partway through throws before this
        // line, so no dbVer row is written by this call.
        insertGlobalInfo(globDatabase, desc, sqlDatabase);
        Logger.i(TAG, "Create table end time :" + System.currentTimeMillis());
    }

    /**
     * 比较数据库版本号<br>
     * 
     * @param globDbVer 新的数据库版本<br>
     * @param oldGlobalDbVer 旧的数据库版本<br>
     * @return boolean 版本号相同返回 true,否则返回 false<br>
     */
    public boolean compareDBVersion(String globDbVer, String oldGlobalDbVer)
    {
        // oldGlobalDbVer must be non-null. The argument order is the reverse of compareVersion,
        // but the result is the same string equality.
        if (!oldGlobalDbVer.equals(globDbVer))
        {
            return false;
        }
        return true;
    }

    /**
     * Compares two parsed schemas by name only. A new table with no old table of the same name is
     * queued whole for CREATE TABLE. For a table present in both, each new field whose name is
     * missing from the old table is queued for ALTER TABLE ADD COLUMN. Removed tables, removed
     * columns and changed types or constraints produce no statement. Example: old A(_id, x) and
     * new A(_id, x, y) plus B(_id) give CREATE TABLE B, then ALTER TABLE A ADD COLUMN y.
     */
    public void compareDbInfo(DatabaseInfo.Database oldGlobDatabase,
            DatabaseInfo.Database newGlobDatabase, SQLiteDatabase sqlDatabase)
    {
        Logger.i(TAG, "CompareDbInfo start time : " + System.currentTimeMillis());
        List<DatabaseInfo.Database.Table> tableAdd = new ArrayList<DatabaseInfo.Database.Table>();
        List<DatabaseInfo.Database.Table> colAdd = new ArrayList<DatabaseInfo.Database.Table>();
        List<DatabaseInfo.Database.Table> newTableList = newGlobDatabase.getListTable();
        List<DatabaseInfo.Database.Table> oldTableList = oldGlobDatabase.getListTable();
        for (DatabaseInfo.Database.Table newTable : newTableList)
        {
            boolean isTable = false;
            for (DatabaseInfo.Database.Table oldTable : oldTableList)
            {
                if (newTable.getName().equals(oldTable.getName()))
                {
                    isTable = true;
                    // A fresh Table that holds only the missing fields, so addColumn never sees
                    // columns the old schema already lists.
                    DatabaseInfo.Database.Table newTb = new DatabaseInfo.Database.Table();
                    newTb.setName(newTable.getName());
                    List<DatabaseInfo.Database.Field> listField = new ArrayList<DatabaseInfo.Database.Field>();
                    for (DatabaseInfo.Database.Field field : newTable.getListFiled())
                    {
                        boolean isField = false;
                        for (DatabaseInfo.Database.Field oldField : oldTable.getListFiled())
                        {
                            // Names are compared case-sensitively with equals, so a field whose
                            // name differs only in case counts as new.
                            if (oldField.getName().equals(field.getName()))
                            {
                                isField = true;
                            }
                        }
                        if (!isField)
                        {
                            listField.add(field);
                        }
                    }
                    // listField is never null here; the size check keeps tables with no new fields
                    // out of colAdd.
                    if (listField != null && listField.size() > 0)
                    {
                        newTb.setListFiled(listField);
                        colAdd.add(newTb);
                    }
                }
            }

            // isTable stays false only when no old table shares this table's name.
            if (!isTable)
            {
                tableAdd.add(newTable);
            }

        }
        Logger.i(TAG, "CompareDbInfo end time : " + System.currentTimeMillis());
        // New tables are created before columns are added to existing ones.
        if (tableAdd != null && tableAdd.size() > 0)
        {
            addTableStructure(tableAdd, sqlDatabase);
        }

        if (colAdd != null && colAdd.size() > 0)
        {
            addColumn(colAdd, sqlDatabase);
        }

    }

    /**
     * 通过比较数据库版本号,采用新的数据库结构添加新的表到数据库<br>
     * 
     * @param tableAddList 添加新的表数据集合<br>
     * @return void
     */
    private void addTableStructure(List<DatabaseInfo.Database.Table> tableAddList,
            SQLiteDatabase sqlDatabase)
    {
        Logger.i(TAG, "AddTableStructure start time : " + System.currentTimeMillis());
        // Builds statements the same way as addTable but writes no dbVer row, because
        // upgradeTableFromXml records the version itself after the whole comparison has been
        // applied.
        for (DatabaseInfo.Database.Table table : tableAddList)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("CREATE TABLE ");
            buffer.append(table.getName());
            buffer.append(" ");
            buffer.append("( ");
            List<DatabaseInfo.Database.Field> listFiled = table.getListFiled();
            int listSize = listFiled.size();
            for (int i = 0; i < listSize; i++)
            {
                DatabaseInfo.Database.Field field = listFiled.get(i);
                buffer.append(field.getName());
                buffer.append(" ");
                buffer.append(field.getType());
                buffer.append(" ");
                buffer.append(field.getObligatory());
                // Same separator rule as addTable: a comma between fields, and ");" after the last
                // one.
                if (i != listSize - 1)
                {
                    buffer.append(", ");
                }
                else
                {
                    buffer.append(");");
                }
            }
            Logger.d(TAG, "AddTableStructure sql is :" + buffer.toString());
            String addTableSql = buffer.toString();

            if (!(sqlDatabase instanceof SQLiteDatabase)) {
            	sqlDatabase.execSQL(addTableSql);
            	
            }else {
            	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)sqlDatabase, addTableSql);
            }
        }
        Logger.i(TAG, "AddTableStructure end time : " + System.currentTimeMillis());
    }

    /**
     * 比较数据库版本号,采用新的数据库结构更新某一张表,添加新的列<br>
     * 
     * @param addColumnList 添加新的列数据集合<br>
     * @return void
     */
    private void addColumn(List<DatabaseInfo.Database.Table> addColumnList,
            SQLiteDatabase sqlDatabase)
    {
        Logger.i(TAG, "AddColumn start time ： " + System.currentTimeMillis());
        for (DatabaseInfo.Database.Table table : addColumnList)
        {
            List<DatabaseInfo.Database.Field> listFiled = table.getListFiled();
            // One statement per column, because SQLite's ADD COLUMN adds a single column per
            // statement. Example: table A with field y TEXT and empty obligatory text gives "ALTER
            // TABLE A ADD COLUMN y TEXT ". The obligatory text is appended as it stands, so it
            // must be a clause SQLite accepts in ADD COLUMN.
            for (DatabaseInfo.Database.Field field : listFiled)
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("ALTER TABLE ");
                buffer.append(table.getName());
                buffer.append(" ADD COLUMN ");
                buffer.append(field.getName());
                buffer.append(" ");
                buffer.append(field.getType());
                buffer.append(" ");
                buffer.append(field.getObligatory());
                Logger.d(TAG, " addColumn sql is :" + buffer.toString());
                String addColumnSql = buffer.toString();
             
                if (!(sqlDatabase instanceof SQLiteDatabase)) {
                	sqlDatabase.execSQL(addColumnSql);
                	
                }else {
                	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)sqlDatabase, addColumnSql);
                }
            }
        }
        Logger.i(TAG, "AddColumn end time ： " + System.currentTimeMillis());
    }

    /**
     * 添加数据库全局表信息<br>
     * 
     * @param globDatabase 数据库结构信息
     * @param fileName 数据结构描述
     * @param sqlDatabase SQL数据库对象引用
     * @return void
     */
    private void insertGlobalInfo(DatabaseInfo.Database globDatabase, String fileName,
            SQLiteDatabase sqlDatabase)
    {
        // 解析信息为空,直接返回.
        if (StringUtil.isNullOrEmpty(fileName))
        {
            return;
        }
        // The row holds the schema version and the full schema text. _ID is left for SQLite to
        // assign, and queryGlobalInfo later reads only the first row back.
        GlobalDBVerInfo glodbInfo = new GlobalDBVerInfo();
        glodbInfo.setGlobalDBVer(globDatabase.getVersion());
        glodbInfo.setDesc(fileName);
        ContentValues contentValues = setValues(glodbInfo);
        
        if (!(sqlDatabase instanceof SQLiteDatabase)) {
        	sqlDatabase.insert("dbVer", null, contentValues);
        }else {
        	NBSSQLiteInstrumentation.insert((SQLiteDatabase)sqlDatabase, "dbVer", null, contentValues);
        }
    }

    /**
     * 查询数据库全局表信息<br>
     * 
     * @return GlobalDBVerInfo
     */
    public GlobalDBVerInfo queryGlobalInfo(SQLiteDatabase sqlDatabase)
    {
        Cursor cur = null;
        GlobalDBVerInfo info = null;
        try
        {
        	if (!(sqlDatabase instanceof SQLiteDatabase)) {
        		// All-null arguments select every column of every row, with no ordering.
        		cur = sqlDatabase.query("dbVer", null, null, null, null, null, null, null);
        	}else {
        		cur = NBSSQLiteInstrumentation.query((SQLiteDatabase)sqlDatabase, "dbVer", null, null, null, null, null, null, null);
        	}
            
            // moveToFirst returns false on an empty table, so info stays null and the caller falls
            // back to the 1.0 defaults.
            if (cur != null && cur.moveToFirst())
            {
                info = parseCursorToGlobInfo(cur);
            }
        }
        catch (Exception e)
        {
            // A missing dbVer table ends up here; the exception is logged, not propagated, and
            // null is returned.
            Logger.e(TAG, "Query dbver encounter Exception, this table is not exits", e);
        }
        finally
        {
            // The finally block closes the cursor on every path, including after an exception.
            if (null != cur)
            {
                cur.close();
                cur = null;
            }
        }
        return info;
    }

    /**
     * 更新数据库全局表信息<br>
     * 
     * @param glodbInfo 数据库全局表信息<br>
     * @return void
     */
    public void updateGlobalInfo(GlobalDBVerInfo glodbInfo, SQLiteDatabase sqlDatabase)
    {
        // setValues leaves _ID out, so the row keeps its id. The where clause matches the id read
        // by parseCursorToGlobInfo, so glodbInfo should be an object returned by queryGlobalInfo.
        ContentValues contentValues = setValues(glodbInfo);
        String[] whereArgs = new String[]
        { String.valueOf(glodbInfo.getID()) };
        if (!(sqlDatabase instanceof SQLiteDatabase)) {
        	sqlDatabase.update("dbVer", contentValues, "_ID=?", whereArgs);
        }else {
        	NBSSQLiteInstrumentation.update((SQLiteDatabase)sqlDatabase, "dbVer", contentValues, "_ID=?", whereArgs);
        }
        
    }

    /** 
     * 解析数据库全局表<br>
     * 
     * @param cursor cursor对象引用<br>
     * @return GlobalDBVerInfo 返回全局数据库版本信息<br> 
     */
    private GlobalDBVerInfo parseCursorToGlobInfo(Cursor cursor)
    {
        GlobalDBVerInfo info = new GlobalDBVerInfo();
        // Reads by column name. _ID, dbVer and desc must match the names written by setValues and
        // used in the where clause of updateGlobalInfo.
        info.setID(cursor.getInt(cursor.getColumnIndex("_ID")));
        info.setGlobalDBVer(cursor.getString(cursor
                .getColumnIndex("dbVer")));
        info.setDesc(cursor.getString(cursor
                .getColumnIndex("desc")));
        return info;
    }

    /** 
     * 设置数据库全局表信息值<br>
     * 
     * @param dbInfo GlobalDBVerInfo 返回全局数据库版本信息<br>
     * @return ContentValues<br> 
     */
    private ContentValues setValues(GlobalDBVerInfo dbInfo)
    {
        // Only the version and the description are put; _ID is assigned by SQLite on insert and
        // stays fixed on update.
        ContentValues values = new ContentValues();
        values.put("dbVer", dbInfo.getGlobalDBVer());
        values.put("desc", dbInfo.getDesc());
        return values;
    }

}
