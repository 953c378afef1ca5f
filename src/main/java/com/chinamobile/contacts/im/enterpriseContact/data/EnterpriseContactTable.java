/*
 * Defines one SQLite table whose rows hold a token, username, company id, etag and path, and
 * offers two static helpers over it. One returns the CREATE TABLE statement for whoever builds the
 * schema; the other deletes a username's rows through the shared database from DatabaseHelper.
 */
package com.chinamobile.contacts.im.enterpriseContact.data;

import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**集团通讯录信息表的定义及操作类
 */
@NBSInstrumented
public class EnterpriseContactTable
{
    /**数据库表名*/
    public static String TABLE_NAME = "EnterpriseContact";
    /**数据库唯一id*/
    public static String ID_COLUMN = "_id";
    /**数据库单个字段名*/
    public static String TOKEN_COLUMN = "token";
    public static String USERNAME_COLUMN = "username";
    public static String COMPANYID_COLUMN = "companyid";
    public static String ETAG_COLUMN = "etag";
    public static String PATH_COLUMN = "path";

    /**
     * 生成建表SQL
     * @return 建表语句
     */
    public static String buildCreateTableSql()
    {
        StringBuilder sql = new StringBuilder();
        // Yields e.g. CREATE TABLE EnterpriseContact(_id INTEGER PRIMARY KEY AUTOINCREMENT,token
        // TEXT,...,path TEXT); the string is only returned, and running it is left to the caller.
        sql.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        sql.append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append(TOKEN_COLUMN).append(" TEXT,");
        sql.append(USERNAME_COLUMN).append(" TEXT,");
        sql.append(COMPANYID_COLUMN).append(" TEXT,");
        sql.append(ETAG_COLUMN).append(" TEXT,");
        sql.append(PATH_COLUMN).append(" TEXT);");
        return sql.toString();
    }

    /**
     * 根据用户名删除记录
     * @param username 用户名
     * @return 删除的行数
     */
    public static int deleteByUsername(String username)
    {
        String whereClause = USERNAME_COLUMN+"=?";
        // String.valueOf turns a null username into the text "null", so a null argument deletes
        // rows holding that literal string.
        String[] whereArgs = { String.valueOf(username) };
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        // The delete goes through the instrumentation wrapper when the handle is a platform
        // SQLiteDatabase.
        return !(database instanceof SQLiteDatabase) ? database.delete(TABLE_NAME, whereClause, whereArgs) : NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, TABLE_NAME, whereClause, whereArgs);
    }
}
