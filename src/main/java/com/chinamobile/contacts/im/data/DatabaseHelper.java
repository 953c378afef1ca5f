/*
 * Owns the one SQLiteOpenHelper for the app's database file and defines the schema for each stored
 * version. Callers reach it through getInstance or getDatabase. The first getWritableDatabase call
 * opens the file, and the framework then runs onCreate on a new file, onUpgrade when the stored
 * version is below DATABASE_VERSION, or onDowngrade when it is above. onCreate builds every table,
 * using SQL literals here or SQL returned by other data classes. onUpgrade picks one branch by
 * stored version, drops and recreates the tables that differ, then adds tables that arrived later.
 * For any non-null db, each statement issued in this class goes through
 * NBSSQLiteInstrumentation.execSQL; SyncTable and TimingSmsDBManager run their own statements.
 */
package com.chinamobile.contacts.im.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.contacts.im.aoe.AoeDBManager;
import com.chinamobile.contacts.im.conference.data.ConferenceDBManager;
import com.chinamobile.contacts.im.specialcontact.data.SpecialContactDBManager;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseContactTable;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.pseudolbs.KeyValueDbManager;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.sync.database.SyncTable;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.voicemail.database.VoicemailTable;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 数据库的helper
 * 
 */
@NBSInstrumented
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper, which resolves it inside the app's database directory.
     * Renaming it makes the helper open a new, empty database and leaves the old file in place.
     */
    private static final String DATABASE_NAME = "icloud.db";// 数据库名称
    /**
     * Written into the database file on first open. Raising it makes the next open call onUpgrade
     * with the stored value as oldVersion, so each raise needs matching handling there. A stored
     * value of 15 matches no version branch and reaches only the trailing table-creation block in
     * onUpgrade.
     */
    private static final int DATABASE_VERSION = 16;// 数据库版本

    /**
     * Created once by init and reused after that. A later init call with another Context keeps the
     * first helper and its Context.
     */
    private static DatabaseHelper instance = null;// 单例的数据库

    /**
     * Returned by getDatabase in preference to a getWritableDatabase call whenever it is non-null.
     */
    private static SQLiteDatabase mDatabase;

    public static void init(Context c) {// 初始化数据库
        // Only the first call has an effect. The SQLiteOpenHelper constructor does not open the
        // file, so onCreate, onUpgrade and onDowngrade wait until a database is first requested,
        // for example through getDatabase.
        if (instance == null) {// 调用该方法时先进行数据库的初始化
            instance = new DatabaseHelper(c);
        }
    }

    /**
     * Without an earlier init, this falls back to the application context.
     */
    public static DatabaseHelper getInstance() {// 获取单例，未初始化时先进行初始化
        if (instance == null) {
            init(App.getAppContext());
        }
        // After the first call, every call returns the same helper, so all callers share one
        // connection pool and one version check.
        return instance;
    }

    /**
     * Private, so init is the only way to build a helper. The null CursorFactory leaves cursor
     * creation to the framework default.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);// 构造方法
    }

    /**
     * Called by SQLiteOpenHelper inside a transaction it opens when the file has no schema yet. If
     * any statement throws, every table made so far is rolled back, the version is not stored, and
     * the next open tries again. Most tables use plain CREATE TABLE, which throws if the table
     * already exists. onUpgrade (for versions 3 or lower) and onDowngrade also call this method
     * after their drops.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // In this black/white list table the status column defaults to 0. Databases upgraded from
        // versions 4 to 6 get the column from getAlterTableSQL with default 1 instead.
        String sql = getCreateBlackWhiteTableSql();
        // db is declared as SQLiteDatabase, so for any non-null db the negated check is false and
        // the statement runs through NBSSQLiteInstrumentation.execSQL. The same wrapper repeats
        // around most statements below.
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		

        // keyword and type are NOT NULL, so an insert without either is rejected. The numbered
        // type_* and str_* columns recur with the same names in BLACKWHITELIST, phone_intercept
        // and intercept_sms.
        String sqlbw = "CREATE TABLE KEYWORDLIST (" + "_id INTEGER PRIMARY KEY," + "grade INTEGER,"
                + "keyword TEXT NOT NULL," + "mold TEXT," + "isoff INTEGER," + "type INTEGER NOT NULL,"
                + "type_one INTEGER," + "type_two INTEGER," + "type_three INTEGER,"
                + "type_four INTEGER," + "type_five INTEGER," + "str_one TEXT,"
                + "str_two TEXT," + "str_three TEXT," + "str_four TEXT," + "str_five TEXT" + ");";
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sqlbw);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, sqlbw);
		}

        // The AUTOINCREMENT _id stops SQLite from reusing ids of deleted rows. This table is
        // dropped on an upgrade from version 3 or lower and on any downgrade, losing its rows.
        String strsql = "CREATE TABLE phone_intercept" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_count INTEGER," + "number TEXT," + "date INTEGER," + "duration INTEGER,"
                + "type INTEGER," + "name TEXT," + "numbertype INTEGER," + "numberlabel TEXT,"
                + "raw_contact_id INTEGER," + "new INTEGER," + "mold INTEGER,"
                + "type_one INTEGER," + "type_two INTEGER," + "type_three INTEGER,"
                + "type_four INTEGER," + "type_five INTEGER," + "CALL_ID INTEGER,"
                + "str_one TEXT," + "str_two TEXT," + "str_three TEXT,"
                + "str_four TEXT," + "str_five TEXT" + ");";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(strsql);
        }else {
            NBSSQLiteInstrumentation.execSQL(db, strsql);
        }

        // The featured-message tables come from helpers in this class. Their literal names,
        // FeaturedMessageList_list and FeaturedMessage_list, are repeated in the DROP statements
        // of onUpgrade and onDowngrade, so a rename must change every one of them.
        String featuredMessageListsql = getCreateFeaturedMessageListTableSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(featuredMessageListsql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, featuredMessageListsql);
		}
		
        
        String featuredMessagesql = getCreateFeaturedMessageTableSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(featuredMessagesql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, featuredMessagesql);
		}

        // Quick-send tables come from their data classes and are created session table first, then
        // rows. onUpgrade drops them in the opposite order, rows first.
        String quickSendSessionSql = QuickSendSessionData.getCreateSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(quickSendSessionSql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, quickSendSessionSql);
		}
        
        String quickSendSessionRowSql = QuickSendSessionRowData.getCreateSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(quickSendSessionRowSql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, quickSendSessionRowSql);
		}

        // The enterprise contact table is dropped elsewhere by EnterpriseContactTable.TABLE_NAME,
        // so the create SQL and that constant must name the same table.
        String enterpriseSql = EnterpriseContactTable.buildCreateTableSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(enterpriseSql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, enterpriseSql);
		}
		

        // onDowngrade drops this table through PrivacyContactDao.PrivacyContactColumns.tableName.
        // None of the onUpgrade branches drops it.
        String priacy = PrivacyContactDao.createTableSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(priacy);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, priacy);
		}
        
        // onUpgrade and onDowngrade drop this table by the literal name AoeMsgTable rather than by
        // a constant from AoeDBManager.
        String aoeTableSql = AoeDBManager.getCreateTableSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(aoeTableSql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, aoeTableSql);
		}

        // On upgrades from version 4 or later, the same SQL runs in the trailing block of
        // onUpgrade, where a failure is only logged.
        String specialContactTable = SpecialContactDBManager.getCreateTableSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(specialContactTable);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, specialContactTable);
		}

        // 会议、允收号码、邀请消息和彩铃表
        NBSSQLiteInstrumentation.execSQL(db, ConferenceDBManager.getCreateTableSql1());
        // These conference statements skip the instanceof wrapper and call the instrumented
        // execSQL directly.
        NBSSQLiteInstrumentation.execSQL(db, ConferenceDBManager.getCreateTableSql2());
        // IF NOT EXISTS lets this statement and its identical copy in onUpgrade run on a database
        // that already has the table. Neither copy changes an existing table's columns, so a
        // schema change must be made in both texts and also reach tables that already exist.
        NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS permit_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,number TEXT,flag INTEGER);");
        NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS INVITEDNEWSLIST (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ciid TEXT,title TEXT,msg_date INTEGER,invited_person TEXT,attach_ment TEXT,"
                + "isread INTEGER DEFAULT 0,start TEXT,end TEXT,place TEXT);");
        NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS ringtone_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "contact_id INTEGER,phone_number TEXT,name TEXT,singer TEXT,data TEXT,price TEXT,url TEXT,time INTEGER,isdefault TEXT);");

        // Each onUpgrade branch for versions 4 to 11 drops and recreates this table, discarding
        // its stored rows.
        String voicemailTable = VoicemailTable.createTable();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(voicemailTable);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
		}

        // Each onUpgrade branch for versions 4 to 12 drops the sync table by SyncTable.TABLE_NAME
        // and rebuilds it through this call.
        SyncTable.createTable(db);

        // Each onUpgrade branch for versions 4 to 14 drops the timing SMS table by
        // TimingSmsDBManager.TABLE_NAME and rebuilds it through this call.
        TimingSmsDBManager.createTable(db);

        // 只创建任务对象，并未执行
        LoadKeyWordDataTask keyWordDataTask = new LoadKeyWordDataTask();

        // On a fresh database intercept_sms is created with phone_type already present. Upgraded
        // databases get that column from AlterSmsInterceptTable instead.
        createOrUpdateSmsIntercept(db);
        
        // On upgrades from version 4 or later, the same key-value SQL runs through
        // execSQLIgnoringError instead of here.
        String keyValue = KeyValueDbManager.getCreateKeyValueTableSql();
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(keyValue);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, keyValue);
		}
    }

    /**
     * Public, and issues a plain CREATE TABLE, so it throws when intercept_sms already exists. The
     * only call shown is from onCreate.
     */
    public void createOrUpdateSmsIntercept(SQLiteDatabase db) {
        // Inserts that leave out read, locked or security get 0 for them, and status gets -1.
        String sqlsmsintercept = "CREATE TABLE intercept_sms"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_count INTEGER,"
                + "thread_id INTEGER," + "address TEXT," + "person INTEGER," + "date INTEGER,"
                + "rev_date INTEGER," + "protocol INTEGER,"
                + "read INTEGER DEFAULT 0," + "status INTEGER DEFAULT -1,"
                + "type INTEGER," + "reply_path_present INTEGER," + "subject TEXT,"
                + "body TEXT," + "service_center TEXT," + "locked INTEGER DEFAULT 0,"
                + "folder_id INTEGER," + "security INTEGER DEFAULT 0,"
                + "broadcast INTEGER," + "type_one INTEGER," + "type_two INTEGER,"
                + "type_three INTEGER," + "type_four INTEGER," + "type_five INTEGER,"
                + "str_one TEXT," + "str_two TEXT," + "str_three TEXT,"
                + "str_four TEXT," + "str_five TEXT, phone_type INTERGER"
                        + ");";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sqlsmsintercept);
        }else {
            NBSSQLiteInstrumentation.execSQL(db, sqlsmsintercept);
        }
    }

    /**
     * Called at the start of the onUpgrade branches for versions 4 to 9. If phone_type already
     * exists, SQLite rejects the ALTER, and the catch below lets the rest of the branch continue.
     */
    private void AlterSmsInterceptTable(SQLiteDatabase db) {// 修改intercept_sms表
        try {
            // With a null default this builds ALTER TABLE intercept_sms ADD COLUMN phone_type
            // INTEGER DEFAULT null, so rows kept from before read phone_type as NULL.
            String sqlsmsintercept = getAlterTableSQL("intercept_sms", "phone_type",
                    "INTEGER", null);
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sqlsmsintercept);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, sqlsmsintercept);
			}
        } catch (Exception e) {
            // The exception is printed and logged but not rethrown, so the caller cannot tell
            // whether the column was added.
            e.printStackTrace();
            LogUtils.e("king", "DatabaseHelper AlterSmsInterceptTable Exception " + e);
        }
    }

    /**
     * Called by SQLiteOpenHelper inside a transaction when the stored version is below 16. The
     * branches are exclusive, not chained: each takes a database from its own starting version
     * straight to the current schema. A table change therefore means editing every branch whose
     * version comes before that change. Each drop-and-recreate step discards that table's rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 3 or lower: drop six tables and rebuild through onCreate.
        if (oldVersion <= 3) {
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "BLACKWHITELIST");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "BLACKWHITELIST");
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "KEYWORDLIST");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "KEYWORDLIST");
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "intercept_sms");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "intercept_sms");
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "phone_intercept");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "phone_intercept");
			}
            
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "AoeMsgTable");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "AoeMsgTable");
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
			}
            
            // Runs inside the same upgrade transaction. If any CREATE in onCreate throws, the
            // drops above roll back with it and the stored version stays at its old value.
            onCreate(db);

        } else if(oldVersion <= 5){
            // Versions 4 and 5 take the longest path: every step of the version 6 branch, plus
            // dropping and recreating the AOE table.
            AlterSmsInterceptTable(db);
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "AoeMsgTable");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "AoeMsgTable");
			}
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
			}
            String aoeTableSql = AoeDBManager.getCreateTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(aoeTableSql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, aoeTableSql);
			}
			
			String enterpriseSql = EnterpriseContactTable.buildCreateTableSql();
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(enterpriseSql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, enterpriseSql);
			}
			
			// Adds status to BLACKWHITELIST with default 1, so rows kept from before, and later
			// inserts that leave status out, get 1. A table built by onCreate defaults to 0.
			// Unlike AlterSmsInterceptTable, this ALTER is not wrapped in a try, so an error here
			// aborts the upgrade.
			String status = getAlterTableSQL("BLACKWHITELIST", "status", "INTEGER", "1");
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(status);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, status);
			}

            // The featured-message tables are dropped by their literal names and rebuilt from this
            // class's SQL, so their rows are lost.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessage_list");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessage_list");
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
			}

            String featuredMessageListsql = getCreateFeaturedMessageListTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessageListsql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessageListsql);
			}
			
            String featuredMessagesql = getCreateFeaturedMessageTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessagesql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessagesql);
			}

            // quick_send_session_row is dropped before quick_send_session, and the pair is then
            // recreated session first.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session_row");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session_row");
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session");
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session");
			}

			String quickSendSessionSql = QuickSendSessionData.getCreateSql();
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionSql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionSql);
			}
			
            String quickSendSessionRowSql = QuickSendSessionRowData.getCreateSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionRowSql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionRowSql);
			}
			
            // Voicemail, sync and timing tables follow the same drop-then-create pattern.
            // SyncTable and TimingSmsDBManager create their tables themselves against db.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
			}
			
            String voicemailTable = VoicemailTable.createTable();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(voicemailTable);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
			}

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
			}
			
            TimingSmsDBManager.createTable(db);

        } else if (oldVersion == 6) {
            // Version 6: the same steps as versions 4 and 5, except that the AOE table is left as
            // it is.
            AlterSmsInterceptTable(db);
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
			}
            
            String enterpriseSql = EnterpriseContactTable.buildCreateTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(enterpriseSql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, enterpriseSql);
			}
			
            String status = getAlterTableSQL("BLACKWHITELIST", "status", "INTEGER", "1");
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(status);
			}else {
				NBSSQLiteInstrumentation.execSQL(db, status);
			}

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }

            String featuredMessageListsql = getCreateFeaturedMessageListTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessageListsql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessageListsql);
            }

            String featuredMessagesql = getCreateFeaturedMessageTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessagesql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessagesql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session_row");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session_row");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session");
            }

			String quickSendSessionSql = QuickSendSessionData.getCreateSql();
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionSql);
            }

            String quickSendSessionRowSql = QuickSendSessionRowData.getCreateSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionRowSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionRowSql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }

            String voicemailTable = VoicemailTable.createTable();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(voicemailTable);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);

        } else if (oldVersion == 7) {
            // Version 7: adds phone_type and rebuilds the featured-message, quick-send, voicemail,
            // sync and timing tables. The enterprise table and the BLACKWHITELIST status column
            // are not touched.
            AlterSmsInterceptTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }

            String featuredMessageListsql = getCreateFeaturedMessageListTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessageListsql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessageListsql);
            }

            String featuredMessagesql = getCreateFeaturedMessageTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessagesql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessagesql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session_row");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session_row");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session");
            }

			String quickSendSessionSql = QuickSendSessionData.getCreateSql();
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionSql);
            }

            String quickSendSessionRowSql = QuickSendSessionRowData.getCreateSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionRowSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionRowSql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }

            String voicemailTable = VoicemailTable.createTable();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(voicemailTable);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);

        } else if (oldVersion == 8) {
            // Version 8 runs exactly the steps of version 7.
            AlterSmsInterceptTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }

            String featuredMessageListsql = getCreateFeaturedMessageListTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessageListsql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessageListsql);
            }

            String featuredMessagesql = getCreateFeaturedMessageTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessagesql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessagesql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session_row");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session_row");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session");
            }

			String quickSendSessionSql = QuickSendSessionData.getCreateSql();
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionSql);
            }

            String quickSendSessionRowSql = QuickSendSessionRowData.getCreateSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionRowSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionRowSql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }

            String voicemailTable = VoicemailTable.createTable();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(voicemailTable);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);

        } else if (oldVersion == 9) {
            // Version 9: the version 7 steps, but the quick-send tables are handled before the
            // featured-message tables.
            AlterSmsInterceptTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session_row");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session_row");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session");
            }

			String quickSendSessionSql = QuickSendSessionData.getCreateSql();
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionSql);
            }

            String quickSendSessionRowSql = QuickSendSessionRowData.getCreateSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionRowSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionRowSql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessage_list");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
            }

            String featuredMessageListsql = getCreateFeaturedMessageListTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessageListsql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessageListsql);
            }

            String featuredMessagesql = getCreateFeaturedMessageTableSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(featuredMessagesql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, featuredMessagesql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }

            String voicemailTable = VoicemailTable.createTable();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(voicemailTable);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);
        }else if (oldVersion == 10) {

            // Version 10: no phone_type ALTER, and the featured-message tables are kept. Only the
            // quick-send, voicemail, sync and timing tables are rebuilt.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session_row");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session_row");
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session");
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session");
            }

            String quickSendSessionSql = QuickSendSessionData.getCreateSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionSql);
            }

            String quickSendSessionRowSql = QuickSendSessionRowData.getCreateSql();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(quickSendSessionRowSql);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, quickSendSessionRowSql);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }

            String voicemailTable = VoicemailTable.createTable();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(voicemailTable);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);
        }else if (oldVersion == 11) {

            // Version 11: only the voicemail, sync and timing tables are rebuilt.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
            }

            String voicemailTable = VoicemailTable.createTable();
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(voicemailTable);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, voicemailTable);
            }

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);
        }else if (oldVersion == 12) {

            // Version 12: only the sync and timing tables are rebuilt.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
            }

            SyncTable.createTable(db);

            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);
        }else if (oldVersion == 13) {

            // Version 13 rebuilds only the timing SMS table.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);
        }else if (oldVersion == 14) {

            // Version 14 does the same as 13. Version 15 has no branch and goes straight to the
            // block below.
            if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TimingSmsDBManager.TABLE_NAME);
            }

            TimingSmsDBManager.createTable(db);
        }

        // Versions 4 and later do not go through onCreate, so the key-value, special contact,
        // conference, permit, invitation and ringtone tables are created here when they are missing.
        if (oldVersion > 3) {
            // Each statement is a separate call, so one that fails, which execSQLIgnoringError
            // logs, does not skip the others. This block runs for every upgrade from version 4 or
            // later, including versions with no branch above, such as 15.
            execSQLIgnoringError(db, KeyValueDbManager.getCreateKeyValueTableSql());
            execSQLIgnoringError(db, SpecialContactDBManager.getCreateTableSql());
            execSQLIgnoringError(db, ConferenceDBManager.getCreateTableSql1());
            execSQLIgnoringError(db, ConferenceDBManager.getCreateTableSql2());
            execSQLIgnoringError(db, "CREATE TABLE IF NOT EXISTS permit_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,number TEXT,flag INTEGER);");
            execSQLIgnoringError(db, "CREATE TABLE IF NOT EXISTS INVITEDNEWSLIST (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ciid TEXT,title TEXT,msg_date INTEGER,invited_person TEXT,attach_ment TEXT,"
                    + "isread INTEGER DEFAULT 0,start TEXT,end TEXT,place TEXT);");
            execSQLIgnoringError(db, "CREATE TABLE IF NOT EXISTS ringtone_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "contact_id INTEGER,phone_number TEXT,name TEXT,singer TEXT,data TEXT,price TEXT,url TEXT,time INTEGER,isdefault TEXT);");
        }
    }

    /**
     * Runs one statement and logs any failure, such as the table already existing.
     */
    private void execSQLIgnoringError(SQLiteDatabase db, String sql) {
        try {
            // Unlike most statements in this class, this call has no instanceof wrapper.
            NBSSQLiteInstrumentation.execSQL(db, sql);
        } catch (Exception e) {
            // The exception is logged and swallowed, so onUpgrade returns normally and
            // SQLiteOpenHelper can still commit the transaction and store the new version.
            LogUtils.e("king", "DatabaseHelper execSQLIgnoringError Exception " + e);
        }
    }

    /**
     * Called when the stored version is higher than 16. Overriding it replaces SQLiteOpenHelper's
     * default, which throws. Every listed table is dropped and onCreate rebuilds the schema, so
     * their data is lost whatever the stored version was.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "BLACKWHITELIST");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "BLACKWHITELIST");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "KEYWORDLIST");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "KEYWORDLIST");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "intercept_sms");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "intercept_sms");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "phone_intercept");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "phone_intercept");
		}
        
        // Dropped through PrivacyContactDao's constant, unlike the literal names used for several
        // other tables here.
        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + PrivacyContactDao.PrivacyContactColumns.tableName);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + PrivacyContactDao.PrivacyContactColumns.tableName);
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "AoeMsgTable");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "AoeMsgTable");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + EnterpriseContactTable.TABLE_NAME);
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessage_list");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessage_list");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "FeaturedMessageList_list");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session_row");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session_row");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + "quick_send_session");
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "quick_send_session");
		}

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + VoicemailTable.TABLE_NAME);
		}
		

        if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + SyncTable.TABLE_NAME);
		}

        // Runs in the same transaction as the drops. If any statement in onCreate throws, the
        // drops roll back too and the stored version stays unchanged.
        onCreate(db);
    }

    /**
     * Always appends a DEFAULT clause and pastes all four values in unquoted. For example,
     * ("BLACKWHITELIST", "status", "INTEGER", "1") gives ALTER TABLE BLACKWHITELIST ADD COLUMN
     * status INTEGER DEFAULT 1, so a text default has to arrive with its own quotes.
     */
    private String getAlterTableSQL(String tableName, String cloumn, String type,
            String defaultValue) {
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + cloumn + " " + type + " DEFAULT "
                + defaultValue;
        return sql;
    }

    /**
     * Synchronized on the class, so concurrent first callers wait here. The first
     * getWritableDatabase call opens the file and can run onCreate, onUpgrade or onDowngrade.
     * Later calls get the same open database from SQLiteOpenHelper until it is closed.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (mDatabase != null) {
            return mDatabase;
        }
        return getInstance().getWritableDatabase();
    }

    // 黑白名单表
    private String getCreateBlackWhiteTableSql() {
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted row. flag and number are NOT NULL.
        String sql = "CREATE TABLE BLACKWHITELIST (_id INTEGER PRIMARY KEY,flag INTEGER NOT NULL,"
                + "number TEXT NOT NULL,name TEXT,type_one INTEGER,type_two INTEGER,"
                + "type_three INTEGER,type_four INTEGER,type_five INTEGER,str_one TEXT,"
                + "str_two TEXT,str_three TEXT,str_four TEXT,str_five TEXT,status INTEGER DEFAULT 0"
                        + " );";
        return sql;
    }

    private String getCreateFeaturedMessageListTableSql() {
        // Holds list-level fields (memo, create_time, name, version) keyed by
        // FeaturedMessageList_id. Rows in FeaturedMessage_list carry the same column, and no
        // foreign key is declared, so that shared value is the only link between the two tables.
        String sql = "CREATE TABLE FeaturedMessageList_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "FeaturedMessageList_id INTEGER," + "memo TEXT," + "create_time TEXT,"
                + "name TEXT," + "version TEXT" + ");";
        return sql;
    }

    private String getCreateFeaturedMessageTableSql() {
        // Each row holds one sms text with its FeaturedMessage_id and the FeaturedMessageList_id
        // it shares with FeaturedMessageList_list.
        String sql = "CREATE TABLE FeaturedMessage_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "FeaturedMessageList_id INTEGER," + "FeaturedMessage_id INTEGER,"
                + "create_time TEXT," + "sms TEXT" + ");";
        return sql;
    }

    /**
     * Seeds default rows: keyword entries through KeyWordListDBManager, then permit-list numbers
     * through PermitListDBManager. As a non-static inner class, each instance holds a reference to
     * its DatabaseHelper.
     */
    private class LoadKeyWordDataTask implements Runnable {

        /**
         * Makes each insert call in turn on whatever thread runs it. Nothing here wraps the calls
         * in a transaction or checks for rows that already exist.
         */
        @Override
        public void run() {
            // Every keyword call passes the same 0, the four-character string "null" (not a Java
            // null), 1 and 1. Only the word differs, so adding a keyword means one more line of
            // the same shape.
            KeyWordListDBManager.insertKeyWordList(0, "促销", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "中奖", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "优惠", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "汇款", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "酬宾", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "发票", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "开票", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "股票", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "热线", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "咨询", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "免费", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "借钱", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "投资", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "现房", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "最低", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "大奖", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "特价", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "订购", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "品牌", "null", 1, 1);

            KeyWordListDBManager.insertKeyWordList(0, "特惠", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "发售", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "盛大", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "详询", "null", 1, 1);

            KeyWordListDBManager.insertKeyWordList(0, "预约", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "抽奖", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "客户", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "捐款", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "筹款", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "筹钱", "null", 1, 1);

            KeyWordListDBManager.insertKeyWordList(0, "抢购", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "机会", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "精彩", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "快乐", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "最后", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "地铁", "null", 1, 1);

            KeyWordListDBManager.insertKeyWordList(0, "笋价", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "总价", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "提供", "null", 1, 1);

            KeyWordListDBManager.insertKeyWordList(0, "中介", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "亲友诈骗", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "中奖钓鱼", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "发票假证", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "违禁品销售", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "打折促销", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "移民", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "色情", "null", 1, 1);
            KeyWordListDBManager.insertKeyWordList(0, "理财", "null", 1, 1);

            // Each permit entry passes a number, a label and a final int: the first four lines
            // pass 1 and the last four pass 0.
            PermitListDBManager.insertPermitList("13800138000", "移动", 1);
            PermitListDBManager.insertPermitList("1065752581890", "支付宝", 1);
            PermitListDBManager.insertPermitList("1065755527660", "支付宝", 1);
            PermitListDBManager.insertPermitList("1065753255651", "财付通", 1);
            PermitListDBManager.insertPermitList("10658", "移动", 0);
            PermitListDBManager.insertPermitList("10657955", "银行保险", 0);
            PermitListDBManager.insertPermitList("12520", "飞信", 0);
            PermitListDBManager.insertPermitList("10086", "移动", 0);
            

        }

    }

}
