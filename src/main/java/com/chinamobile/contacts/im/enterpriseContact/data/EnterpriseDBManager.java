/*
 * Keeps a local SQLCipher database holding one flat table of enterprise contacts, and exposes
 * insert, query, update and delete methods over it. getInstance lazily builds one shared manager.
 * Its constructor loads the native libraries and opens the database with a key from
 * DatabaseKeyProvider, falling back to an empty passphrase and leaving mDatabase null if both
 * fail. The inner helper creates the table plus an index on mobile, and on upgrade drops and
 * rebuilds both. Every statement runs through the instrumentation wrapper when the handle is a
 * platform SQLiteDatabase, and directly otherwise. Readers turn rows into EnterpriseContact or
 * ContactRecord objects, often keyed by mobile.
 */
package com.chinamobile.contacts.im.enterpriseContact.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.contacts.model.ContactRecord;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**集团通讯录本地数据库操作类
 */
@NBSInstrumented
public class EnterpriseDBManager
{
    /**数据库版本 */
    private static int DATABASE_VERSION = 4;
    /**数据库名称*/
    private static String DATABASE_NAME = "ENTERPRISEDB.db";
    /**联系人单表名*/
    private static String TABLE_NAME = "enterprisecontact_table";
    /**
     *数据库字段
     */
    public static String _ID = "_id";
    /**
     * Each constant names a column both in the CREATE TABLE built by the helper and in the
     * ContentValues of the insert and update methods. Several queries spell the same names as
     * literals ("name", "getType", ...), so renaming a constant needs those literals changed too.
     */
    public static String TOKEN = "token";
    public static String USERNAME = "username";
    public static String COMPANYID = "companyid";
    public static String ORGID = "orgid";
    public static String NAME = "name";
    public static String NAMEPINYIN = "namepinyin";
    public static String MOBILE = "mobile";
    public static String COMPANY = "company";
    public static String ORG = "org";
    public static String DUTY = "duty";
    /**
     * Rows whose etag holds "Y" are the ones DBselectByCallLog returns.
     */
    public static String ETAG = "etag";
    public static String JSONPATH = "jsonpath";
    /**
     * getType and getTime are TEXT columns: the bulk readers skip type "C", and DBdeleteByTime
     * compares getTime as text.
     */
    public static String GETTYPE = "getType";
    public static String GETTIME = "getTime";
    /** 数据库帮助类*/
    private EnterpriseDBHelper mSqliteHelper;
    /** 数据库对象*/
    private SQLiteDatabase mDatabase;
    /** 数据库操作类实例*/
    private static EnterpriseDBManager sManager = null;

    /**
     * Opens the database eagerly; loadLibs must run before SQLCipher opens any file, so it comes
     * first. If the keyed open throws anything, even an Error, the empty-passphrase open is tried.
     * If that also fails, mDatabase stays null; the methods that check for null then return empty
     * results, and DBBatchInsert and DBinsert retry the open.
     */
    public EnterpriseDBManager(Context context)
    {
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
        mSqliteHelper = new EnterpriseDBHelper(context);
        try
        {
            // The key is fetched with the application context, not with the context passed in.
            mDatabase = mSqliteHelper.getWritableDatabase(security.crypto.key.DatabaseKeyProvider.getKey(App.getAppContext()));
        }
        catch (Throwable e)
        {
            LogUtils2.d("Forest", "getEnterpriseDBKey:" + e);
            try
            {
                // Same helper and file, only the passphrase argument differs; an exception here is
                // discarded.
                mDatabase = mSqliteHelper.getWritableDatabase("");
            }
            catch (Exception e1)
            {
            }
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static EnterpriseDBManager getInstance(Context context)
    {
        if (sManager == null)
        {
            sManager = new EnterpriseDBManager(context);
        }
        return sManager;
    }
    /**
     * Opens ENTERPRISEDB.db at DATABASE_VERSION. During the first getWritableDatabase call,
     * SQLiteOpenHelper runs onCreate for a new file and onUpgrade when the stored version is
     * lower.
     */
    @NBSInstrumented
    public class EnterpriseDBHelper extends SQLiteOpenHelper
    {

        public EnterpriseDBHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Fifteen columns: the autoincrement _id and fourteen TEXT columns, so values such as
            // company ids and times are stored and compared as strings.
            String tbSql = "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER primary key autoincrement, "
                    + TOKEN + " text, " + USERNAME + " text, " + COMPANYID + " text, " + ORGID + " text, "
                    + NAME + " text, " + NAMEPINYIN + " text, " + MOBILE + " text, " + COMPANY + " text, "
                    + ORG + " text, " + DUTY + " text, " + ETAG + " text, " + JSONPATH + " text, "
                    + GETTYPE + " text, " + GETTIME + " text);";
            // The wrapper takes only the platform SQLiteDatabase, so the cast through Object is
            // used only when the handle is one; otherwise SQLCipher's own execSQL runs.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(tbSql);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, tbSql);
            }
            // The mobile index backs lookups by number. createEnterpriseTableIndex issues the same
            // statement, and "if not exists" makes running both harmless.
            String createIndexSql = "create index if not exists index_enterprise_tab_mobile on " +
                    TABLE_NAME + "(" + MOBILE + ")";
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(createIndexSql);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, createIndexSql);
            }
            LogUtils2.d("gyptest", "onCreate table");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            LogUtils2.d("gyptest", "oldVersion=" + oldVersion + ",newVersion=" + newVersion);
            // A failure dropping the index is only logged, so the table rebuild still happens.
            try {
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.execSQL("drop index if  exists index_enterprise_tab_mobile");
                } else {
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, "drop index if  exists index_enterprise_tab_mobile");
                }
            } catch (Exception e) {
                LogUtils2.d("gyptest", "onUpgrade e=" + e.getMessage());
            }
            // Every stored contact is discarded here with no data migration, so after an upgrade
            // the table stays empty until rows are inserted again.
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, sql);
            }
            // Recreates the table and index with the current schema.
            onCreate(db);
        }

    }

    /**查询所有联系人
     * @return Cursor
     */
    private Cursor select()
    {
        // Returns a cursor over every column of every row; the caller owns the cursor and must
        // close it.
        return mDatabase.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Rebuilds the mobile index on the open database; mDatabase must be non-null.
     */
    public void createEnterpriseTableIndex(){
        String createIndexSql = "create index if not exists index_enterprise_tab_mobile on " +
                TABLE_NAME + "(" + MOBILE + ")";
        if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
            mDatabase.execSQL(createIndexSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, createIndexSql);
        }
    }

    /**根据手机号查询联系人数据
     * @return EnterpriseContact
     */
    public EnterpriseContact DBselectByNumber(String number)
    {
        // The name stays null unless a row matches, and that null name is what makes the method
        // return null at the end.
        EnterpriseContact contact = new EnterpriseContact();
        Cursor mCursor = null;

        if (mDatabase !=null){
            // One comma-joined entry is written verbatim into the SELECT list, so it yields seven
            // columns, each later found by name with getColumnIndex.
            String col[] = new String[] { "name,namepinyin,company,org,duty,jsonpath,getType" };
            String selection = MOBILE + "=?";
            String[] selectionArgs = {number};
            mCursor = mDatabase.query(TABLE_NAME, col, selection, selectionArgs, null, null, null);

            if (mCursor != null) {
                // Each row with a non-null name overwrites the same contact, so with several rows
                // for one number the last one returned wins. mobile is never filled in.
                while (mCursor.moveToNext()) {
                    if(mCursor.getString(mCursor.getColumnIndex("name")) != null){
                        contact.name = mCursor.getString(mCursor.getColumnIndex("name"));
                        contact.namePinyin = mCursor.getString(mCursor.getColumnIndex("namepinyin"));
                        contact.company = mCursor.getString(mCursor.getColumnIndex("company"));
                        contact.org = mCursor.getString(mCursor.getColumnIndex("org"));
                        contact.duty = mCursor.getString(mCursor.getColumnIndex("duty"));
                        contact.data = mCursor.getString(mCursor.getColumnIndex("jsonpath"));
                        contact.getType = mCursor.getString(mCursor.getColumnIndex("getType"));
                    }
                }
            }
        }
        ApplicationUtils.closeCursor(mCursor);

        // Null when the database was not open, no row matched, or every match had a null name.
        if (contact.name != null){
            return contact;
        }
        return null;
    }

    /** The members of one department (its name as synced) of one company, with their JSON. */
    public List<EnterpriseContact> DBselectByOrg(String companyId, String orgName)
    {
        // An empty list, never null, comes back when the database is not open or nothing matches.
        List<EnterpriseContact> result = new ArrayList<EnterpriseContact>();
        if (mDatabase == null) {
            return result;
        }
        // Matches companyid and org text exactly and orders by namepinyin. The six columns are
        // read by position below, so their order here must match indices 0 to 5.
        Cursor cursor = mDatabase.query(TABLE_NAME, new String[] { NAME, MOBILE, COMPANY, ORG, DUTY, JSONPATH },
                COMPANYID + "=? and " + ORG + "=?", new String[] { companyId, orgName }, null, null, NAMEPINYIN);
        try {
            // Unlike the other readers, rows with a null name are kept; namePinyin and getType are
            // left unset.
            while (cursor.moveToNext()) {
                EnterpriseContact contact = new EnterpriseContact();
                contact.name = cursor.getString(0);
                contact.mobile = cursor.getString(1);
                contact.company = cursor.getString(2);
                contact.org = cursor.getString(3);
                contact.duty = cursor.getString(4);
                contact.data = cursor.getString(5);
                result.add(contact);
            }
        } finally {
            // finally closes the cursor even when reading a row throws.
            cursor.close();
        }
        return result;
    }

    /**
     * 查询etag为Y的集团通讯录联系人
     */
    public HashMap<String, EnterpriseContact> DBselectByCallLog()
    {
        // Keyed by mobile: two rows with the same number leave only the later one, and a null
        // mobile becomes a single null key.
        HashMap<String, EnterpriseContact> localContact = new HashMap<String, EnterpriseContact>();
        Cursor mCursor = null;
        if (mDatabase !=null){
            String col[] = new String[] { "name,mobile,namepinyin,company,org,duty,jsonpath,getType" };
            String selection = ETAG + "=?";
            // Only etag equal to "Y" passes; other values and NULL are excluded.
            String[] selectionArgs = {"Y"};
            mCursor = mDatabase.query(TABLE_NAME, col, selection, selectionArgs,null,null,null);

            if (mCursor != null) {
                try {
                    while (mCursor.moveToNext()) {
                        if(mCursor.getString(mCursor.getColumnIndex("name")) != null){
                            EnterpriseContact contact = new EnterpriseContact();
                            contact.name = mCursor.getString(mCursor.getColumnIndex("name"));
                            contact.namePinyin = mCursor.getString(mCursor.getColumnIndex("namepinyin"));
                            contact.mobile = mCursor.getString(mCursor.getColumnIndex("mobile"));
                            contact.company = mCursor.getString(mCursor.getColumnIndex("company"));
                            contact.org = mCursor.getString(mCursor.getColumnIndex("org"));
                            contact.duty = mCursor.getString(mCursor.getColumnIndex("duty"));
                            contact.data = mCursor.getString(mCursor.getColumnIndex("jsonpath"));
                            contact.getType = mCursor.getString(mCursor.getColumnIndex("getType"));
                            localContact.put(contact.mobile,contact);
                        }
                    }
                } catch (Exception e) {
                    // A failure mid-read keeps the rows already collected, and the partial map is
                    // still returned.
                    e.printStackTrace();
                }
            }
        }
        ApplicationUtils.closeCursor(mCursor);

        // Returns null, not an empty map, when nothing qualifies, so callers must check for null.
        if (localContact.size() > 0){
            return localContact;
        }
        return null;
    }

    /**
     * 查询所有集团通讯录联系人
     */
    public HashMap<String, EnterpriseContact> DBselectAll()
    {
        // Uses the same row mapping and key-by-mobile rule as DBselectByCallLog, but has no open
        // check: mDatabase must be non-null before calling.
        HashMap<String, EnterpriseContact> enterpriseAllContact = new HashMap<String, EnterpriseContact>();
        Cursor mCursor = null;
        String col[] = new String[] { "name,mobile,namepinyin,company,org,duty,jsonpath,getType" };
        // This is an SQL comparison, so a NULL getType compares as unknown and that row is left
        // out too. Rows of type "A" or "B" pass; "C" and NULL do not.
        String selection = GETTYPE + "!=?";
        String[] selectionArgs = {"C"};
        mCursor = mDatabase.query(TABLE_NAME, col, selection, selectionArgs,null,null,null);

        if (mCursor != null) {
            try {
                while (mCursor.moveToNext()) {
                    if(mCursor.getString(mCursor.getColumnIndex("name")) != null){
                        EnterpriseContact contact = new EnterpriseContact();
                        contact.name = mCursor.getString(mCursor.getColumnIndex("name"));
                        contact.namePinyin = mCursor.getString(mCursor.getColumnIndex("namepinyin"));
                        contact.mobile = mCursor.getString(mCursor.getColumnIndex("mobile"));
                        contact.company = mCursor.getString(mCursor.getColumnIndex("company"));
                        contact.org = mCursor.getString(mCursor.getColumnIndex("org"));
                        contact.duty = mCursor.getString(mCursor.getColumnIndex("duty"));
                        contact.data = mCursor.getString(mCursor.getColumnIndex("jsonpath"));
                        contact.getType = mCursor.getString(mCursor.getColumnIndex("getType"));
                        enterpriseAllContact.put(contact.mobile,contact);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ApplicationUtils.closeCursor(mCursor);

        if (enterpriseAllContact.size()>0){
            return enterpriseAllContact;
        }
        return null;
    }

    /**
     * 查询集团通讯录联系人，最多101条
     */
    public List<ContactRecord> DBselectHundred()
    {
        // Builds display records for rows not of type "C", each with sort order -1 and a pinyin
        // index built from the name.
        List<ContactRecord> enterpriseAllContact = new ArrayList<ContactRecord>();
        Cursor mCursor = null;
        int num = 0;
        String col[] = {"name,mobile"};
        String selection = GETTYPE + "!=?";
        String[] selectionArgs = {"C"};
        // An unopened database gives an empty list. An open one with no qualifying row gives null,
        // so callers see two different empty results.
        if (mDatabase==null){
            return enterpriseAllContact;
        }
        mCursor = mDatabase.query(TABLE_NAME, col, selection, selectionArgs,null,null,null);

        if (mCursor != null) {
            try {
                while (mCursor.moveToNext()) {
                    if(mCursor.getString(mCursor.getColumnIndex("name")) != null){
                        ContactRecord contact = new ContactRecord();
                        contact.setDisplayName(mCursor.getString(mCursor.getColumnIndex("name")));
                        contact.setPhoneNumber(mCursor.getString(mCursor.getColumnIndex("mobile")));
                        contact.setSortOrder(-1);
                        contact.setIndex(PinyinIndex.build(mCursor.getString(mCursor.getColumnIndex("name"))));
                        // num counts added records from 0, so the check admits num = 0 through
                        // 100, which is 101 records. Rows past the cap are still read and built,
                        // then dropped.
                        if (num <= 100){
                            enterpriseAllContact.add(contact);
                            num++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ApplicationUtils.closeCursor(mCursor);
        if (enterpriseAllContact.size()>0){
            return enterpriseAllContact;
        }
        return null;
    }

    /**
     * 查询集团通讯录联系人，最多3001条
     */
    public List<ContactRecord> DBselectThreeThousand()
    {
        // Same as DBselectHundred except for the cap.
        List<ContactRecord> enterpriseAllContact = new ArrayList<ContactRecord>();
        Cursor mCursor = null;
        int num = 0;
        String col[] = {"name,mobile"};
        String selection = GETTYPE + "!=?";
        String[] selectionArgs = {"C"};
        if (mDatabase==null){
            return enterpriseAllContact;
        }
        mCursor = mDatabase.query(TABLE_NAME, col, selection, selectionArgs,null,null,null);

        if (mCursor != null) {
            try {
                while (mCursor.moveToNext()) {
                    if(mCursor.getString(mCursor.getColumnIndex("name")) != null){
                        ContactRecord contact = new ContactRecord();
                        contact.setDisplayName(mCursor.getString(mCursor.getColumnIndex("name")));
                        contact.setPhoneNumber(mCursor.getString(mCursor.getColumnIndex("mobile")));
                        contact.setSortOrder(-1);
                        contact.setIndex(PinyinIndex.build(mCursor.getString(mCursor.getColumnIndex("name"))));
                        // Admits num = 0 through 3000, up to 3001 records. Rows are taken in
                        // whatever order the query returns, since it has no ORDER BY.
                        if (num <= 3000){
                            enterpriseAllContact.add(contact);
                            num++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ApplicationUtils.closeCursor(mCursor);
        if (enterpriseAllContact.size()>0){
            return enterpriseAllContact;
        }
        return null;
    }

    /**
     * 根据gettype删除本地联系人
     */
    public void DBdeleteByType(String getType)
    {
        // Does nothing when the database is not open; otherwise removes every row whose getType
        // equals the argument exactly.
        if (mDatabase!=null){

            String whereClause = GETTYPE + "=?";
            String[] whereArgs = { getType };
            if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
                mDatabase.delete(TABLE_NAME, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, TABLE_NAME, whereClause, whereArgs);
            }
        }
    }

    /**
     * 根据时间和类型删除本地符合的联系人
     */
    public void DBdeleteByTime(String getTime, String getType)
    {
        // getTime is TEXT and the argument is bound as text, so <= compares strings character by
        // character: "20" <= "3" is true while "3" <= "20" is false. Values need a fixed width,
        // such as equal-length timestamps, for the cutoff to behave numerically. Only rows of the
        // given type go, and mDatabase must be open.
        String whereClause = GETTIME + "<=? and " + GETTYPE + "=?";
        String[] whereArgs = { getTime, getType };
        if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
            mDatabase.delete(TABLE_NAME, whereClause, whereArgs);
        } else {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**
     * 使用事务批量插入本地通讯录数据
     * @return 成功插入的条数，出错时为0
     */
    public long DBBatchInsert(List<EnterpriseContact> enterpriseContactList)
    {
        // A null or empty list returns 0 before any attempt to open the database.
        if (null==enterpriseContactList || enterpriseContactList.size()==0){
            return 0;
        }


        // Retries the constructor's keyed-then-empty-passphrase open, so a manager whose first
        // open failed can recover on a later write.
        if (mDatabase == null){
            LogUtils2.d("gyptest", "mDatabase == null ");
            try
            {
                String key = security.crypto.key.DatabaseKeyProvider.getKey(App.getAppContext());
                mDatabase = mSqliteHelper.getWritableDatabase(key);
            }
            catch (Throwable e)
            {
                LogUtils2.d("Forest", "getEnterpriseDBKey:" + e);
                try
                {
                    mDatabase = mSqliteHelper.getWritableDatabase("");
                }
                catch (Exception e1)
                {
                }
            }
        }

        // Still unopened: returns 0, the same value as for an empty list or a rolled-back batch.
        if (mDatabase == null){
            LogUtils2.d("gyptest", "mDatabase == null return 0");
            return 0;
        }

        /** 成功插入的条数 */
        long rowid = 0;

        try{
            // All inserts share one transaction and are committed together at endTransaction.
            mDatabase.beginTransaction();
            LogUtils2.d("gyptest", "mDatabase.beginTransaction");
            for (EnterpriseContact contact : enterpriseContactList){
                ContentValues values = new ContentValues();
                values.put(TOKEN, contact.token);
                values.put(USERNAME, contact.username);
                values.put(COMPANYID, contact.companyId);
                values.put(ORGID, contact.orgId);
                values.put(NAME, contact.name);
                values.put(NAMEPINYIN, contact.namePinyin);
                values.put(MOBILE, contact.mobile);
                values.put(COMPANY, contact.company);
                values.put(ORG, contact.org);
                values.put(DUTY, contact.duty);
                values.put(ETAG, contact.etag);
                values.put(JSONPATH, contact.data);
                values.put(GETTYPE, contact.getType);
                values.put(GETTIME, contact.getTime);

                long insertId;
                if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
                    insertId = mDatabase.insert(TABLE_NAME, null, values);
                } else {
                    insertId = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, TABLE_NAME, null, values);
                }

                // insert reports a rejected row as -1 without throwing, so that row is simply not
                // counted and the rest still commit. With 5 contacts and one rejected, the result
                // is 4.
                if (insertId > 0){
                    rowid = rowid + 1;
                }
            }
            // Reached only if nothing escaped the loop; without this call, endTransaction rolls
            // the whole batch back.
            mDatabase.setTransactionSuccessful();
        }
        catch(Exception e){
            LogUtils2.d("gyptest", "DBBatchInsert e:" + e.getMessage());
            // The exception rolls back every insert of the batch, so the count is reset to 0 to
            // match.
            rowid = 0;
        }finally{
            // Ends the transaction begun above, committing it or rolling it back.
            mDatabase.endTransaction();
            LogUtils2.d("gyptest", "mDatabase.endTransaction");
        }

        return rowid;
    }

    /**向数据库插入数据
     * @return  long
     */
    public long DBinsert(EnterpriseContact contact)
    {
        // Copies all fourteen data fields; the row's _id comes from AUTOINCREMENT.
        ContentValues contactvalues = new ContentValues();
        contactvalues.put(TOKEN, contact.token);
        contactvalues.put(USERNAME, contact.username);
        contactvalues.put(COMPANYID, contact.companyId);
        contactvalues.put(ORGID, contact.orgId);
        contactvalues.put(NAME, contact.name);
        contactvalues.put(NAMEPINYIN, contact.namePinyin);
        contactvalues.put(MOBILE, contact.mobile);
        contactvalues.put(COMPANY, contact.company);
        contactvalues.put(ORG, contact.org);
        contactvalues.put(DUTY, contact.duty);
        contactvalues.put(ETAG, contact.etag);
        contactvalues.put(JSONPATH, contact.data);
        contactvalues.put(GETTYPE, contact.getType);
        contactvalues.put(GETTIME, contact.getTime);


        // Opens the database lazily, as DBBatchInsert does, when the constructor could not.
        if (mDatabase == null){
            try
            {
                String key = security.crypto.key.DatabaseKeyProvider.getKey(App.getAppContext());
                mDatabase = mSqliteHelper.getWritableDatabase(key);
            }
            catch (Throwable e)
            {
                LogUtils2.d("Forest", "getEnterpriseDBKey:" + e);
                try
                {
                    mDatabase = mSqliteHelper.getWritableDatabase("");
                }
                catch (Exception e1)
                {
                }
            }
        }

        // Stays -1 when the database cannot be opened or the insert throws (the exception is
        // discarded). Otherwise it is the new row id, or -1 when insert itself reports failure.
        long rowid = -1;

        try{
            if (mDatabase != null) {

                if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
                    rowid = mDatabase.insert(TABLE_NAME, null, contactvalues);
                } else {
                    rowid = NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, TABLE_NAME, null, contactvalues);
                }

            }
        }catch (Exception e){}

        return rowid;
    }

    /**删除数据库中数据
     * @param  id 记录的_id
     */
    public void DBdelete(int id)
    {
        // Deletes the row with this _id, bound as its decimal string (7 becomes "7"); mDatabase
        // must be open.
        String whereClause = _ID + " = ?";
        String[] whereArgs = { Integer.toString(id) };
        if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
            mDatabase.delete(TABLE_NAME, whereClause, whereArgs);
        } else {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**清除本地所有联系人
     */
    public void DBempty()
    {
        // Removes every row but keeps the table and mobile index; does nothing when the database
        // is not open.
        if (mDatabase !=null) {
            if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
                mDatabase.delete(TABLE_NAME, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, TABLE_NAME, null, null);
            }
        }
    }

    /**更新数据
     * @param  companyid 集团companyID
     * @param  contact 联系人对象
     */
    public void DBupdate(int companyid, EnterpriseContact contact)
    {
        // Matches every row whose companyid text equals the int's decimal form: 12 matches "12"
        // but not "012". Every matched row has all columns, companyid included, overwritten with
        // this one contact's values. mDatabase must be open.
        String whereClause = COMPANYID + " = ?";
        String[] whereArgs = { Integer.toString(companyid) };
        ContentValues contactvalues = new ContentValues();
        contactvalues.put(TOKEN, contact.token);
        contactvalues.put(USERNAME, contact.username);
        contactvalues.put(COMPANYID, contact.companyId);
        contactvalues.put(ORGID, contact.orgId);
        contactvalues.put(NAME, contact.name);
        contactvalues.put(NAMEPINYIN, contact.namePinyin);
        contactvalues.put(MOBILE, contact.mobile);
        contactvalues.put(COMPANY, contact.company);
        contactvalues.put(ORG, contact.org);
        contactvalues.put(DUTY, contact.duty);
        contactvalues.put(ETAG, contact.etag);
        contactvalues.put(JSONPATH, contact.data);
        contactvalues.put(GETTYPE, contact.getType);
        contactvalues.put(GETTIME, contact.getTime);
        if (!((Object) mDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
            mDatabase.update(TABLE_NAME, contactvalues, whereClause, whereArgs);
        } else {
            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) mDatabase, TABLE_NAME, contactvalues, whereClause, whereArgs);
        }
    }



}
