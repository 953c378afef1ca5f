/*
 * Keeps a local SQLite cache in opdb.sqlite of projects, tests, factors and conversions. One
 * lazily created singleton shares a single SQLiteDatabase handle with every method. Rows in
 * projects, tests and factors carry a cacheStatus label: the one-argument readers ask for
 * "current", and promoteTempToCurrent replaces the "current" rows with the ones labelled "temp".
 * Factors are stored as a type name and a byte blob, and readers rebuild them as WidgetStyle,
 * UrlCacheEntry or FactorCacheEntry by comparing that name. The schema is created in onCreate and
 * patched for older files in the constructor. Most methods catch their own exceptions and return
 * null, -1, false or an empty list.
 */
package com.d.a.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper so the platform creates the file the first time it is opened. The
 * constructor is private, so SingletonHolder is the only place an instance is built.
 */
@NBSInstrumented
class ExperimentCacheDatabase extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "opdb.sqlite";
  /**
   * Stays at 1. A file this helper created is already at version 1, so onUpgrade has no version
   * step to run.
   */
  private static final int DATABASE_VERSION = 1;

  private static final String FACTORS_TABLE = "factors";
  /**
   * identifier is the autoincrement row key of factors. It is separate from factorIdentifier
   * below, which holds the object id that saveFactor matches on. Tests, projects and conversions
   * each reuse the column name "identifier" for their own row keys.
   */
  private static final String FACTOR_ID = "identifier";
  private static final String FACTOR_CLASS_TYPE = "factorType";
  private static final String FACTOR_DATA = "rawValue";
  private static final String FACTOR_TEST_ID = "testIdentifier";
  private static final String FACTOR_IDENTIFIER = "factorIdentifier";
  private static final String WT_IDENTIFIER = "wtIdentifier";

  private static final String TESTS_TABLE = "tests";
  /**
   * Row key of tests, matched by getTest and updateTest. The testId column further down is a
   * different value, matched by getTestByTestId and getTestsByTestIds.
   */
  private static final String TEST_IDENTIFIER = "identifier";
  private static final String TEST_GUID = "guid";
  private static final String TEST_PROJECT_IDENTIFIER = "projectIdentifier";
  private static final String TEST_LOCATION = "projectLocation";
  private static final String TEST_ID = "testId";
  private static final String EXPERIMENT_ID = "experimentId";
  /**
   * Column testAlias, matched by getTestByAlias. The conversions table has a column with the same
   * name through CONVERSION_TEST_ALIAS.
   */
  private static final String TEST_VARIATION_NAME = "testAlias";
  /**
   * Stored as DOUBLE. getTestByAlias keeps rows above a threshold of 0.0, and deleteExpiredTests
   * removes rows below the current time in epoch milliseconds.
   */
  private static final String EXPIRATION = "expiration";
  private static final String PROJECT_TYPE_ID = "projectTypeId";
  private static final String PERSONALIZED_ID = "personalizedId";
  private static final String PROJECT_ID = "projectId";

  private static final String PROJECTS_TABLE = "projects";
  private static final String PROJECT_IDENTIFIER = "identifier";
  private static final String DOMAIN_IDENTIFIER = "domainIdentifier";
  private static final String LAST_UPDATED = "lastUpdated";

  private static final String CONVERSIONS_TABLE = "conversions";
  private static final String CONVERSION_IDENTIFIER = "identifier";
  private static final String CONVERSION_ID = "conversionId";
  private static final String CONVERSION_POINT = "conversionPoint";
  private static final String CONVERSION_TYPE_ID = "typeId";
  private static final String CONVERSION_TEST_ALIAS = "testAlias";
  private static final String CONVERSION_WT_IDENTIFIER = "wtIdentifier";

  /**
   * Label column shared by factors, projects and tests; conversions has no such column. The code
   * itself uses the values "current" and "temp", and callers may pass any other string.
   */
  private static final String CACHE_STATUS = "cacheStatus";

  @Override
  public void onUpgrade(SQLiteDatabase database, int i, int i2) {
    // Schema changes are applied when the helper is constructed.
  }

  /**
   * The helper calls this when getWritableDatabase opens a file with no schema version. Every
   * CREATE uses IF NOT EXISTS, so a table that is already present keeps its columns and rows.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      // The format string has eight %s slots: the table name, then seven column names in order.
      // Adding a column means adding both a slot and an argument at the same position.
      String queryString = String.format(
        "CREATE TABLE IF NOT EXISTS %s" +
          "(%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
          "%s TEXT DEFAULT (null) ," +
          "%s BLOB,%s INTEGER,%s TEXT, %s TEXT, %s TEXT )", // columns
        FACTORS_TABLE, // table name
        FACTOR_ID, // column 1: factorId (primary key)
        FACTOR_CLASS_TYPE, // column 2: factorType
        FACTOR_DATA, // column 3: raw data of a coded object
        FACTOR_TEST_ID, // column 4:id of the test that contains every specific factor
        FACTOR_IDENTIFIER, // column 5: factorIdentifier
        WT_IDENTIFIER, CACHE_STATUS // columns 6 and 7: wtIdentifier, cache status
      );
      // db is declared as SQLiteDatabase, so this test holds for any non-null handle. The
      // statement then goes through NBSSQLiteInstrumentation with the same arguments the plain
      // call would take. The same pattern wraps every database call in this class.
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString);
      } else {
        db.execSQL(queryString);
      }

      // Four slots after the table name: the row key, domainIdentifier, lastUpdated as DOUBLE and
      // cacheStatus.
      queryString = String.format(
        "CREATE TABLE IF NOT EXISTS %s" +
          "(%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s INTEGER, %s DOUBLE, %s TEXT )", // columns
        PROJECTS_TABLE, // table name
        PROJECT_IDENTIFIER, // column 1: projectId (primary key)
        DOMAIN_IDENTIFIER, // column 2: domainIdentifier
        LAST_UPDATED, // column 3: last updated time
        CACHE_STATUS // column 4: cache status
      );
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString);
      } else {
        db.execSQL(queryString);
      }

      // Twelve column slots after the table name, filled in argument order. A file created here
      // already has personalizedId and projectId, so the constructor's checks for those two
      // columns find nothing to do.
      queryString = String.format(
        "CREATE TABLE IF NOT EXISTS %s" +
          "(%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT," +
          " %s DOUBLE, %s TEXT, %s TEXT, %s INTEGER, %s TEXT )", // columns
        TESTS_TABLE, // table name
        TEST_IDENTIFIER, // column 1: testIdentifier (primary key)
        TEST_GUID, // column 2: guid
        TEST_PROJECT_IDENTIFIER, // column 3: projectIdentifier
        PROJECT_TYPE_ID,// column 4: projectTypeId
        TEST_ID,// column 5: testId
        EXPERIMENT_ID, // column 6: experimentId
        TEST_VARIATION_NAME,// column 7: testAlias
        EXPIRATION, // column 8: expiration
        TEST_LOCATION,// column 9: location
        PERSONALIZED_ID,// column 10: personalizedId
        PROJECT_ID,// column 11: projectId
        CACHE_STATUS // column 12: cache status
      );
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString);
      } else {
        db.execSQL(queryString);
      }

      // Written as a literal, not built from the CONVERSION_ constants, so renaming a constant
      // does not change this table. conversionId is UNIQUE, and conversionPoint, typeId and
      // testAlias are NOT NULL.
      String sql = "CREATE TABLE IF NOT EXISTS conversions(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, conversionId TEXT NOT NULL UNIQUE, conversionPoint TEXT NOT NULL, typeId INTEGER NOT NULL, testAlias TEXT NOT NULL, wtIdentifier TEXT)";
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
      } else {
        db.execSQL(sql);
      }
    } catch (SQLException ex) {
      // If any CREATE above throws, factors, tests and projects are dropped with all their rows,
      // and then all four tables are created again. conversions is never dropped, so an existing
      // conversions table survives. An SQLException raised inside this block escapes onCreate.
      String queryString = "DROP TABLE IF EXISTS ";
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString + FACTORS_TABLE);
      } else {
        db.execSQL(queryString + FACTORS_TABLE);
      }
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString + TESTS_TABLE);
      } else {
        db.execSQL(queryString + TESTS_TABLE);
      }
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString + PROJECTS_TABLE);
      } else {
        db.execSQL(queryString + PROJECTS_TABLE);
      }

      queryString = String.format(
        "CREATE TABLE IF NOT EXISTS %s" +
          "(%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
          "%s TEXT DEFAULT (null) ," +
          "%s BLOB,%s INTEGER,%s TEXT, %s TEXT, %s TEXT )", // columns
        FACTORS_TABLE, // table name
        FACTOR_ID, // column 1: factorId (primary key)
        FACTOR_CLASS_TYPE, // column 2: factorType
        FACTOR_DATA, // column 3: raw data of a coded object
        FACTOR_TEST_ID, // column 4:id of the test that contains every specific factor
        FACTOR_IDENTIFIER, // column 5: factorIdentifier
        WT_IDENTIFIER, CACHE_STATUS // columns 6 and 7: wtIdentifier, cache status
      );
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString);
      } else {
        db.execSQL(queryString);
      }

      queryString = String.format(
        "CREATE TABLE IF NOT EXISTS %s" +
          "(%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s INTEGER, %s DOUBLE, %s TEXT )", // columns
        PROJECTS_TABLE,// table name
        PROJECT_IDENTIFIER, // column 1: projectId (primary key)
        DOMAIN_IDENTIFIER, // column 2: domainIdentifier
        LAST_UPDATED, // column 3: last updated time
        CACHE_STATUS // column 4: cache status
      );
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString);
      } else {
        db.execSQL(queryString);
      }

      queryString = String.format(
        "CREATE TABLE IF NOT EXISTS %s" +
          "(%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT," +
          " %s DOUBLE, %s TEXT, %s TEXT, %s INTEGER, %s TEXT )", // columns
        TESTS_TABLE,// table name
        TEST_IDENTIFIER, // column 1: testIdentifier (primary key)
        TEST_GUID, // column 2: guid
        TEST_PROJECT_IDENTIFIER, // column 3: projectIdentifier
        PROJECT_TYPE_ID,// column 4: projectTypeId
        TEST_ID,// column 5: testId
        EXPERIMENT_ID, // column 6: experimentId
        TEST_VARIATION_NAME,// column 7: testAlias
        EXPIRATION, // column 8: expiration
        TEST_LOCATION,// column 9: location
        PERSONALIZED_ID,// column 10: personalizedId
        PROJECT_ID,// column 11: projectId
        CACHE_STATUS // column 12: cache status
      );
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, queryString);
      } else {
        db.execSQL(queryString);
      }
      // Same definition as the conversions literal in the try block, built from the CONVERSION_
      // constants instead.
      String createConversionTable = String.format(
        "CREATE TABLE IF NOT EXISTS %s" +
          "(" +
          "%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
          "%s TEXT NOT NULL UNIQUE, " +
          "%s TEXT NOT NULL, " +
          "%s INTEGER NOT NULL, " +
          "%s TEXT NOT NULL, " +
          "%s TEXT" +
          ")", // columns
        CONVERSIONS_TABLE, // table name
        CONVERSION_IDENTIFIER, // column 1: conversionIdentifier (primary key)
        CONVERSION_ID, // column 2: conversionId
        CONVERSION_POINT, // column 3: conversionPoint
        CONVERSION_TYPE_ID, // column 4: typeId
        CONVERSION_TEST_ALIAS, // column 5: testAlias
        CONVERSION_WT_IDENTIFIER // column 6: wtIdentifier
      );
      if (db instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, createConversionTable);
      } else {
        db.execSQL(createConversionTable);
      }
    }
  }

  private ExperimentCacheDatabase(Context context) {
    // Opening a writable database here runs onCreate for a new file before the checks below run,
    // so every SELECT * finds its table. Each cursor is read only for its column names, and
    // getColumnIndex returns -1 when an older file lacks a column.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    database = getWritableDatabase();
    Cursor tableData = null;
    String queryString;
    // Bring databases created with an older schema up to date.
    try {
      if (database instanceof SQLiteDatabase) {
        tableData = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, "SELECT * FROM " + PROJECTS_TABLE, null);
      } else {
        tableData = database.rawQuery("SELECT * FROM " + PROJECTS_TABLE, null);
      }
      int index = tableData.getColumnIndex(LAST_UPDATED);
      // A missing lastUpdated is added as an empty DOUBLE column, so existing project rows keep
      // their data and get NULL in lastUpdated.
      if (-1 == index) {
        queryString = "ALTER TABLE " + PROJECTS_TABLE + " ADD COLUMN " + LAST_UPDATED + " DOUBLE";
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
        } else {
          database.execSQL(queryString);
        }
      }

      if (database instanceof SQLiteDatabase) {
        tableData = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, "SELECT * FROM " + FACTORS_TABLE, null);
      } else {
        tableData = database.rawQuery("SELECT * FROM " + FACTORS_TABLE, null);
      }
      index = tableData.getColumnIndex(WT_IDENTIFIER);
      if (-1 == index) {
        queryString = "ALTER TABLE " + FACTORS_TABLE + " ADD COLUMN " + WT_IDENTIFIER + " TEXT ";
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
        } else {
          database.execSQL(queryString);
        }
      }

      if (database instanceof SQLiteDatabase) {
        tableData = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, "SELECT * FROM " + TESTS_TABLE, null);
      } else {
        tableData = database.rawQuery("SELECT * FROM " + TESTS_TABLE, null);
      }
      index = tableData.getColumnIndex(PERSONALIZED_ID);
      // A missing personalizedId is handled differently from the column additions above: every
      // tests row is deleted first, then the column is added. Older test rows are discarded rather
      // than kept with NULLs.
      if (-1 == index) {
        queryString = "DELETE FROM " + TESTS_TABLE + ";";
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
        } else {
          database.execSQL(queryString);
        }

        queryString = "ALTER TABLE " + TESTS_TABLE + " ADD COLUMN " + PERSONALIZED_ID + " TEXT ";
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
        } else {
          database.execSQL(queryString);
        }
      }
      if (database instanceof SQLiteDatabase) {
        tableData = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, "SELECT * FROM " + TESTS_TABLE, null);
      } else {
        tableData = database.rawQuery("SELECT * FROM " + TESTS_TABLE, null);
      }
      index = tableData.getColumnIndex(PROJECT_ID);
      // Runs after the personalizedId step. A file lacking both columns has its tests rows deleted
      // twice, and projectId is added as INTEGER.
      if (-1 == index) {
        queryString = "DELETE FROM " + TESTS_TABLE + ";";
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
        } else {
          database.execSQL(queryString);
        }

        queryString = "ALTER TABLE " + TESTS_TABLE + " ADD COLUMN " + PROJECT_ID + " INTEGER";
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
        } else {
          database.execSQL(queryString);
        }
      }
      // Creates conversions for files made before that table existed. IF NOT EXISTS turns this
      // into a no-op otherwise.
      queryString = "CREATE TABLE IF NOT EXISTS conversions" +
        "(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
        "conversionId TEXT NOT NULL UNIQUE, " +
        "conversionPoint TEXT NOT NULL, " +
        "typeId INTEGER NOT NULL, " +
        "testAlias TEXT NOT NULL, " +
        "wtIdentifier TEXT" +
        ")";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }
    } catch (Exception e) {
      // Any failure skips the remaining checks and is only printed, so the instance is still built
      // with whatever schema the file has.
      e.printStackTrace();
    } finally {
      if (tableData != null) {
        tableData.close();
      }
    }
  }

  static ExperimentCacheDatabase getInstance() {
    // Reads the holder's field without its lock. It returns null until getInstance(Context) has
    // built the instance.
    return SingletonHolder.instance;
  }

  public static ExperimentCacheDatabase getInstance(Context context) {
    // Builds the instance on the first call. Any context passed on a later call is ignored.
    return SingletonHolder.getInstance(context);
  }

  /**
   * Set once in the constructor from getWritableDatabase and used by every method afterwards.
   * Nothing in this class closes it.
   */
  private SQLiteDatabase database;

  /**
   * Upserts one factor keyed by the triple objectId, wtIdentifier and cacheStatus. A SELECT checks
   * whether such a row exists, then the row is updated or inserted. The method returns false only
   * when an exception is thrown. The count from update and the row id from insert are not checked;
   * insert returns -1 on failure.
   */
  boolean saveFactor(String factorClass,
                            byte[] data,
                            long testMappingId,
                            String objectId,
                            String wtIdentifier,
                            String cacheStatus) {
    Cursor cursor = null;
    try {
      String queryString = "SELECT * FROM factors WHERE "
        + FACTOR_IDENTIFIER + " = ? AND "
        + WT_IDENTIFIER + " = ? AND "
        + CACHE_STATUS + "= ?";
      // Android rejects a null bind value with an IllegalArgumentException. A null objectId,
      // wtIdentifier or cacheStatus therefore lands in the catch and returns false.
      String[] queryArgs = new String[] { objectId, wtIdentifier, cacheStatus };

      if (database instanceof SQLiteDatabase) {
        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, queryString, queryArgs);
      } else {
        cursor = database.rawQuery(queryString, queryArgs);
      }

      ContentValues data2Save = new ContentValues();
      // If several rows share the key, getCount is above one and the update rewrites all of them.
      // The key columns are not changed, and cacheStatus is written back with the same value it
      // was matched on.
      if (cursor.getCount() > 0) {
        data2Save.put(FACTOR_CLASS_TYPE, factorClass);
        data2Save.put(FACTOR_DATA, data);
        data2Save.put(FACTOR_TEST_ID, testMappingId);
        data2Save.put(CACHE_STATUS, cacheStatus);

        String whereClause = FACTOR_IDENTIFIER + " = ? AND " + WT_IDENTIFIER + " = ? AND " + CACHE_STATUS + " = ?";
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.update((SQLiteDatabase) database, FACTORS_TABLE, data2Save, whereClause,
            new String[]{objectId, wtIdentifier, cacheStatus});
        } else {
          database.update(FACTORS_TABLE, data2Save, whereClause,
            new String[]{objectId, wtIdentifier, cacheStatus});
        }
      } else {
        // The insert path also stores the three key columns, which the update path leaves alone.
        // identifier is left to AUTOINCREMENT.
        data2Save.put(FACTOR_CLASS_TYPE, factorClass);
        data2Save.put(FACTOR_DATA, data);
        data2Save.put(FACTOR_TEST_ID, testMappingId);
        data2Save.put(FACTOR_IDENTIFIER, objectId);
        data2Save.put(WT_IDENTIFIER, wtIdentifier);
        data2Save.put(CACHE_STATUS, cacheStatus);
        if (database instanceof SQLiteDatabase) {
          NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, FACTORS_TABLE, null, data2Save);
        } else {
          database.insert(FACTORS_TABLE, null, data2Save);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return true;
  }

  /**
   * Replaces the current snapshot with the temp one. All "current" rows in factors, projects and
   * tests are deleted, then every "temp" row in those tables is relabelled "current". The delete
   * must run first, or old and new rows would both end up labelled "current". Each step is a
   * separate statement, no transaction is opened here, conversions is untouched, and errors from
   * the updates are not caught.
   */
  void promoteTempToCurrent() {
    deleteByCacheStatus("current");
    String table = PROJECTS_TABLE;
    ContentValues data = new ContentValues();
    data.put(CACHE_STATUS, "current");
    String whereClause = CACHE_STATUS + " = ?";
    String[] whereArgs = new String[] { "temp" };
    if (database instanceof SQLiteDatabase) {
      NBSSQLiteInstrumentation.update((SQLiteDatabase) database, table, data, whereClause, whereArgs);
    } else {
      database.update(table, data, whereClause, whereArgs);
    }
    table = TESTS_TABLE;
    if (database instanceof SQLiteDatabase) {
      NBSSQLiteInstrumentation.update((SQLiteDatabase) database, table, data, whereClause, whereArgs);
    } else {
      database.update(table, data, whereClause, whereArgs);
    }
    table = FACTORS_TABLE;
    if (database instanceof SQLiteDatabase) {
      NBSSQLiteInstrumentation.update((SQLiteDatabase) database, table, data, whereClause, whereArgs);
    } else {
      database.update(table, data, whereClause, whereArgs);
    }
  }

  protected ArrayList<Factor> getFactors(String wtIdentifier) {
    // Returns the "current" factors for one wtIdentifier.
    return getFactors(wtIdentifier, "current");
  }

  /**
   * Loads every factor row matching wtIdentifier and cacheStatus and rebuilds each one through
   * readFactor. A row whose factorType is unrecognised appears as a null entry in the list.
   */
  ArrayList<Factor> getFactors(String wtIdentifier, String cacheStatus) {
    String[] args = { wtIdentifier, cacheStatus };
    ArrayList<Factor> factors = new ArrayList<Factor>();
    Cursor result = null;
    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, FACTORS_TABLE, null, WT_IDENTIFIER + " = ? AND " +
          CACHE_STATUS + " = ? ", args, null, null, null);
      } else {
        result = database.query(FACTORS_TABLE, null, WT_IDENTIFIER + " = ? AND " +
          CACHE_STATUS + " = ? ", args, null, null, null);
      }

      // Visits rows by index, using readFactor's moveToPosition rather than stepping the cursor.
      // An exception on any row stops the loop, and the factors read before it remain in the
      // returned list.
      for (int i = 0; i < result.getCount(); i++) {
        factors.add(readFactor(result, i));
      }
    } catch (Exception ex) {
      // Any failure while reading wipes the cache. This includes a NULL blob, which makes new
      // String throw, and a FactorCacheEntry blob that is not an integer. factors, tests and
      // projects are dropped and recreated with the same columns onCreate uses, while conversions
      // is kept. These statements sit outside any try, so an error here reaches the caller.
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, "DROP TABLE IF EXISTS factors");
      } else {
        database.execSQL("DROP TABLE IF EXISTS factors");
      }
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, "DROP TABLE IF EXISTS tests");
      } else {
        database.execSQL("DROP TABLE IF EXISTS tests");
      }
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, "DROP TABLE IF EXISTS projects");
      } else {
        database.execSQL("DROP TABLE IF EXISTS projects");
      }
      // These are literal copies of onCreate's schemas. A change to the constants or to onCreate
      // has to be repeated here.
      String queryString = "CREATE TABLE IF NOT EXISTS factors(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,factorType TEXT DEFAULT (null) ,rawValue BLOB,testIdentifier INTEGER,factorIdentifier TEXT, wtIdentifier TEXT, cacheStatus TEXT )";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }
      queryString = "CREATE TABLE IF NOT EXISTS projects(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, domainIdentifier INTEGER, lastUpdated DOUBLE, cacheStatus TEXT )";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }
      queryString = "CREATE TABLE IF NOT EXISTS tests(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, guid TEXT, projectIdentifier INTEGER, projectTypeId TEXT, testId INTEGER, experimentId INTEGER, testAlias TEXT, expiration DOUBLE, projectLocation TEXT, personalizedId TEXT, projectId INTEGER, cacheStatus TEXT )";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }
      Logger2.errorWithThrowable("Failed to get factors for wtIdentifier: ", ex);
    } finally {
      if (null != result) {
        result.close();
      }
    }

    return factors;
  }

  protected ArrayList<Factor> getCurrentFactors() {
    // Returns every "current" factor, whatever its wtIdentifier.
    return getFactorsByStatus("current");
  }

  /**
   * Handles rows the same way as getFactors but filters on cacheStatus alone. On failure it only
   * prints the exception and returns the factors read so far, leaving the tables untouched.
   */
  ArrayList<Factor> getFactorsByStatus(String cacheStatus) {
    ArrayList<Factor> factors = new ArrayList<Factor>();

    Cursor result = null;
    String[] args = { cacheStatus };
    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, FACTORS_TABLE, null, CACHE_STATUS + " = ? ",
          args, null, null, null);
      } else {
        result = database.query(FACTORS_TABLE, null, CACHE_STATUS + " = ? ", args, null, null, null);
      }

      for (int i = 0; i < result.getCount(); i++) {
        factors.add(readFactor(result, i));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }
    return factors;
  }

  /**
   * Moves to the given position and rebuilds one factor. The class is chosen by comparing
   * factorType with each candidate class's simple name. Returns null when the position can't be
   * reached or no name matches. The blob is decoded with the platform default charset. For
   * FactorCacheEntry it must hold an integer: the bytes of "42" give 42, and anything else makes
   * Integer.valueOf throw.
   */
  private Factor readFactor(Cursor cursor, int position) throws Exception {
    Factor cacheEntry = null;
    if (cursor.moveToPosition(position)) {
      long mappingId = cursor.getLong(cursor.getColumnIndex(FACTOR_TEST_ID));
      String objectId = cursor.getString(cursor.getColumnIndex(FACTOR_IDENTIFIER));
      String wtIdentifier = cursor.getString(cursor.getColumnIndex(WT_IDENTIFIER));
      String factorClassType = cursor.getString(cursor.getColumnIndex(FACTOR_CLASS_TYPE));
      String cacheStatus = cursor.getString(cursor.getColumnIndex(CACHE_STATUS));
      byte[] data = cursor.getBlob(cursor.getColumnIndex(FACTOR_DATA));
      String result = new String(data);
      if (WidgetStyle.class.getSimpleName().equals(factorClassType)) {
        JSONObject styles = NBSJSONObjectInstrumentation.init(result);
        cacheEntry = new WidgetStyle(styles, objectId, mappingId, wtIdentifier, cacheStatus);
      }
      if (UrlCacheEntry.class.getSimpleName().equals(factorClassType)) {
        cacheEntry = new UrlCacheEntry(result, objectId, mappingId, wtIdentifier, cacheStatus);
      }
      // FactorCacheEntry is built without the row's cacheStatus, unlike the other two types.
      if (FactorCacheEntry.class.getSimpleName().equals(factorClassType)) {
        Integer value = Integer.valueOf(result);
        cacheEntry = new FactorCacheEntry(value, objectId, mappingId, wtIdentifier);
      }
    }
    return cacheEntry;
  }

  protected OptimizeTest getTest(long testIdentifier) {
    // Looks up a "current" test by its row key.
    return getTest(testIdentifier, "current");
  }

  /**
   * Matches the primary key plus cacheStatus, so at most one row is found. Returns null when
   * nothing matches or on an exception. The constructor takes, in order: projectIdentifier,
   * identifier, guid, projectLocation, experimentId, testId, testAlias, projectId, projectTypeId,
   * personalizedId, expiration and cacheStatus. The other test readers repeat this order and must
   * be kept in step.
   */
  OptimizeTest getTest(long testIdentifier, String cacheStatus) {
    String[] args = { String.valueOf(testIdentifier), cacheStatus };
    Cursor result = null;
    OptimizeTest test = null;

    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, TESTS_TABLE, null,
          TEST_IDENTIFIER + " = ? AND " + CACHE_STATUS + " = ?", args, null, null, null);
      } else {
        result = database.query(TESTS_TABLE, null, TEST_IDENTIFIER + " = ? AND " + CACHE_STATUS + " = ?",
          args, null, null, null);
      }
      if (result.moveToNext()) {
        test = new OptimizeTest(
          result.getLong(result.getColumnIndex(TEST_PROJECT_IDENTIFIER)),
          result.getLong(result.getColumnIndex(TEST_IDENTIFIER)),
          result.getString(result.getColumnIndex(TEST_GUID)),
          result.getString(result.getColumnIndex(TEST_LOCATION)),
          result.getInt(result.getColumnIndex(EXPERIMENT_ID)),
          result.getInt(result.getColumnIndex(TEST_ID)),
          result.getString(result.getColumnIndex(TEST_VARIATION_NAME)),
          result.getInt(result.getColumnIndex(PROJECT_ID)),
          result.getString(result.getColumnIndex(PROJECT_TYPE_ID)),
          result.getString(result.getColumnIndex(PERSONALIZED_ID)),
          result.getDouble(result.getColumnIndex(EXPIRATION)),
          result.getString(result.getColumnIndex(CACHE_STATUS))
        );
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }
    return test;
  }

  /**
   * @param testAlias The variation's alias.
   * @return The {@link OptimizeTest} that matches the alias.
   */
  protected OptimizeTest getTestByAlias(String testAlias) {
    return getTestByAlias(testAlias, "current");
  }

  /**
   * Returns the first row SQLite yields whose testAlias and cacheStatus match and whose expiration
   * exceeds a threshold built below.
   */
  OptimizeTest getTestByAlias(String testAlias, String cacheStatus) {
    DateFormat dateFormat = new SimpleDateFormat("yyyy");
    Cursor result = null;
    OptimizeTest test = null;

    try {
      // The threshold is the day count of the start of 1970 in the default time zone. Example: at
      // UTC+8 the parsed date is -28800000 ms. Long division by 86400000 truncates toward zero to
      // 0, so the bound argument is "0.0". Only tests with an expiration above zero match.
      Date date = dateFormat.parse("1970");
      long time = date.getTime();
      double time2 = Double.parseDouble(time / 86400000 + "");
      String[] args = new String[]{
        testAlias,
        String.valueOf(time2),
        cacheStatus
      };

      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, TESTS_TABLE, null,
          TEST_VARIATION_NAME + " = ? AND " + EXPIRATION + " > ? AND " + CACHE_STATUS + " = ?", args, null, null, null);
      } else {
        result = database.query(TESTS_TABLE, null, TEST_VARIATION_NAME + " = ? AND " + EXPIRATION + " > ? AND " +
          CACHE_STATUS + " = ?", args, null, null, null);
      }

      if (result.moveToNext()) {
        test = new OptimizeTest(
          result.getLong(result.getColumnIndex(TEST_PROJECT_IDENTIFIER)),
          result.getLong(result.getColumnIndex(TEST_IDENTIFIER)),
          result.getString(result.getColumnIndex(TEST_GUID)),
          result.getString(result.getColumnIndex(TEST_LOCATION)),
          result.getInt(result.getColumnIndex(EXPERIMENT_ID)),
          result.getInt(result.getColumnIndex(TEST_ID)),
          result.getString(result.getColumnIndex(TEST_VARIATION_NAME)),
          result.getInt(result.getColumnIndex(PROJECT_ID)),
          result.getString(result.getColumnIndex(PROJECT_TYPE_ID)),
          result.getString(result.getColumnIndex(PERSONALIZED_ID)),
          result.getDouble(result.getColumnIndex(EXPIRATION)),
          result.getString(result.getColumnIndex(CACHE_STATUS))
        );
      }
    } catch (ParseException | NumberFormatException e) {
      // A parse failure happens before the query, so result stays null and the method returns
      // null.
      Logger2.errorWithThrowable("Error when parseDouble", e);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }

    return test;
  }

  /**
   * Looks up a project by its row key identifier and cacheStatus.
   */
  ProjectData getProject(long projectIdentifier, String cacheStatus) {
    String args[] = { String.valueOf(projectIdentifier), cacheStatus };
    return queryProject(PROJECTS_TABLE, null, PROJECT_IDENTIFIER + " = ? AND " + CACHE_STATUS + " = ?", args);
  }

  /**
   * This overload shares its name with the one above but matches domainIdentifier, not the project
   * row key, and reads only "current" rows.
   */
  protected ProjectData getProject(long domainIdentifier) {
    return getProjectByDomain(domainIdentifier, "current");
  }

  ProjectData getProjectByDomain(long domainIdentifier, String cacheStatus) {
    String args[] = { String.valueOf(domainIdentifier), cacheStatus };
    return queryProject(PROJECTS_TABLE, null, DOMAIN_IDENTIFIER + " = ? AND " + CACHE_STATUS + " = ?", args);
  }

  /**
   * Builds a ProjectData from the first matching row only, passing domainIdentifier, identifier,
   * lastUpdated and cacheStatus in that order. Returns null when nothing matches or on an
   * exception. Both callers pass a null projection, so every column is fetched.
   */
  private ProjectData queryProject(String table, String[] projectionIn, String whereClause, String[] args) {
    ProjectData data = null;
    Cursor result = null;
    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, table, projectionIn, whereClause,
          args, null, null, null);
      } else {
        result = database.query(table, projectionIn, whereClause,
          args, null, null, null);
      }
      if (result.moveToNext()) {
        data = new ProjectData(
          result.getLong(result.getColumnIndex(DOMAIN_IDENTIFIER)),
          result.getLong(result.getColumnIndex(PROJECT_IDENTIFIER)),
          result.getDouble(result.getColumnIndex(LAST_UPDATED)),
          result.getString(result.getColumnIndex(CACHE_STATUS))
        );
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }
    return data;
  }

  /**
   * Deletes all the data from the DB.
   */
  protected void deleteAllData() {
    try {
      // WHERE 1 matches every row. Unlike deleteByCacheStatus, this also empties conversions. The
      // tables keep their schema, and AUTOINCREMENT continues numbering after the old highest ids.
      // The first SQLException stops the remaining deletes and is only logged.
      String queryString = "DELETE FROM " + FACTORS_TABLE + " WHERE 1";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }

      queryString = "DELETE FROM " + TESTS_TABLE + " WHERE 1";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }

      queryString = "DELETE FROM " + PROJECTS_TABLE + " WHERE 1";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }

      queryString = "DELETE FROM " + CONVERSIONS_TABLE + " WHERE 1";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, queryString);
      } else {
        database.execSQL(queryString);
      }
    } catch (SQLException ex) {
      Logger2.error("An error occurred while deleting data: " + ex);
    }
  }

  /**
   * Deletes data from the DB by cache status.
   */
  void deleteByCacheStatus(String cacheStatus) {
    // Removes rows with the given label from factors, projects and tests, in that order.
    // conversions has no cacheStatus column and is left alone. promoteTempToCurrent calls this to
    // clear "current" before relabelling.
    try {
      String[] whereArgs = { cacheStatus };
      String whereClause = CACHE_STATUS + " = ?";
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, FACTORS_TABLE, whereClause, whereArgs);
      } else {
        database.delete(FACTORS_TABLE, whereClause, whereArgs);
      }
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, PROJECTS_TABLE, whereClause, whereArgs);
      } else {
        database.delete(PROJECTS_TABLE, whereClause, whereArgs);
      }
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, TESTS_TABLE, whereClause, whereArgs);
      } else {
        database.delete(TESTS_TABLE, whereClause, whereArgs);
      }
    } catch (SQLException ex) {
      Logger2.error("An error occurred while deleting data: " + ex.getMessage());
    }
  }

  /**
   * Deletes expired tests from the DB.
   */
  protected void deleteExpiredTests() {
    // The current time in epoch milliseconds is appended to the SQL as a number, not bound, and
    // tests whose expiration is below it are deleted. A NULL expiration compares as NULL, so those
    // rows are kept.
    String sql = "DELETE FROM " + TESTS_TABLE + " WHERE " + EXPIRATION + "<" + new Date().getTime();
    try {
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, sql);
      } else {
        database.execSQL(sql);
      }
    } catch (SQLException ex) {
      Logger2.error("An error occurred while cleaning the expired tests: " + ex.getMessage());
    }
  }

  protected long getMaxProjectIdentifier() {
    // MAX over an empty table yields one row holding NULL, and getLong reads that as 0. The result
    // is therefore 0 when there are no projects, and -1 only when the query throws or returns no
    // row. The alias MAX_ID follows the parenthesis directly and is the name read back.
    String sql = "SELECT MAX(" + PROJECT_IDENTIFIER + ")MAX_ID FROM " + PROJECTS_TABLE;
    Cursor cursor = null;
    long id = -1;
    try {
      if (database instanceof SQLiteDatabase) {
        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql, null);
      } else {
        cursor = database.rawQuery(sql, null);
      }
      if (cursor.moveToNext()) {
        id = cursor.getLong(cursor.getColumnIndex("MAX_ID"));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
    return id;
  }

  protected long getMaxTestIdentifier() {
    // Same rule as getMaxProjectIdentifier, applied to the tests row key: 0 for an empty table, -1
    // only on failure.
    String sql = "SELECT MAX(" + TEST_IDENTIFIER + ")MAX_ID FROM " + TESTS_TABLE;
    Cursor cursor = null;
    long id = -1;
    try {
      if (database instanceof SQLiteDatabase) {
        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql, null);
      } else {
        cursor = database.rawQuery(sql, null);
      }
      if (cursor.moveToNext()) {
        id = cursor.getLong(cursor.getColumnIndex("MAX_ID"));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
    return id;
  }

  /**
   * Stores System.currentTimeMillis() in the DOUBLE column lastUpdated, so the value is epoch
   * milliseconds. The new identifier comes from AUTOINCREMENT and is not returned;
   * getMaxProjectIdentifier can read the highest one afterwards. Failures are only printed.
   */
  void insertProject(long domainIdentifier, String cacheStatus) {
    try {
      ContentValues data2Save = new ContentValues();
      data2Save.put(DOMAIN_IDENTIFIER, domainIdentifier);
      data2Save.put(LAST_UPDATED, System.currentTimeMillis());
      data2Save.put(CACHE_STATUS, cacheStatus);
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, PROJECTS_TABLE, null, data2Save);
      } else {
        database.insert(PROJECTS_TABLE, null, data2Save);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Gets factors by testIdentifier and cache status.
   */
  List<Factor> getFactorsForTest(long testIdentifier, String cacheStatus) {
    // Collects the factors whose testIdentifier column matches, stepping the cursor with
    // moveToNext. Each factor is given the method's testIdentifier argument instead of the column
    // read back; the WHERE clause makes them equal.
    List<Factor> factors = new ArrayList<Factor>();

    Cursor result = null;
    String[] whereArgs = { String.valueOf(testIdentifier), cacheStatus };
    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, FACTORS_TABLE, null,
          FACTOR_TEST_ID + " = ? AND " + CACHE_STATUS + " = ?", whereArgs, null, null, null);
      } else {
        result = database.query(FACTORS_TABLE, null, FACTOR_TEST_ID + " = ? AND " + CACHE_STATUS + " = ?",
          whereArgs, null, null, null);
      }
      // Declared outside the loop: a row of unknown type adds the previous factor again.
      Factor factor = null;
      while (result.moveToNext()) {
        String objectId = result.getString(result.getColumnIndex(FACTOR_IDENTIFIER));
        String factorClassType = result.getString(result.getColumnIndex(FACTOR_CLASS_TYPE));
        byte[] data = result.getBlob(result.getColumnIndex(FACTOR_DATA));
        String wtIdentifier = result.getString(result.getColumnIndex(WT_IDENTIFIER));
        String cacheStatus1 = result.getString(result.getColumnIndex(CACHE_STATUS));
        String styles = new String(data);
        // The inner try skips only a failing row, such as a blob Integer.valueOf cannot parse, and
        // continues with the next row. If the first row has an unknown type, null is added.
        try {
          if (UrlCacheEntry.class.getSimpleName().equals(factorClassType)) {
            factor = new UrlCacheEntry(styles, objectId, testIdentifier, wtIdentifier, cacheStatus1);
          }
          if (WidgetStyle.class.getSimpleName().equals(factorClassType)) {
            JSONObject jsonStyle = NBSJSONObjectInstrumentation.init(styles);
            factor = new WidgetStyle(jsonStyle, objectId, testIdentifier, wtIdentifier, cacheStatus1);
          }
          if (FactorCacheEntry.class.getSimpleName().equals(factorClassType)) {
            Integer value = Integer.valueOf(styles);
            factor = new FactorCacheEntry(value, objectId, testIdentifier, wtIdentifier);
          }
          factors.add(factor);
        } catch (Exception ex) {
          Logger2.error("getFactorForTestIdentifier failed: " + ex.getMessage());
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }
    return factors;
  }


  OptimizeTest getTestByGuid(String attributeValue, String cacheStatus) {
    // Returns null before querying when StringUtils.isNullOrEmpty accepts the value.
    if (StringUtils.isNullOrEmpty(attributeValue)) {
      return null;
    }

    Cursor result = null;
    OptimizeTest test = null;
    // guid is not declared UNIQUE. When several rows share it, only the first returned row is
    // used.
    String[] whereArgs = new String[] { attributeValue, cacheStatus };
    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, TESTS_TABLE, null,
          TEST_GUID + "= ? AND " + CACHE_STATUS + " = ?", whereArgs, null, null, null);
      } else {
        result = database.query(TESTS_TABLE, null,
          TEST_GUID + "= ? AND " + CACHE_STATUS + " = ?", whereArgs, null, null, null);
      }
      if (result.moveToNext()) {
        test = new OptimizeTest(
          result.getLong(result.getColumnIndex(TEST_PROJECT_IDENTIFIER)),
          result.getLong(result.getColumnIndex(TEST_IDENTIFIER)),
          result.getString(result.getColumnIndex(TEST_GUID)),
          result.getString(result.getColumnIndex(TEST_LOCATION)),
          result.getInt(result.getColumnIndex(EXPERIMENT_ID)),
          result.getInt(result.getColumnIndex(TEST_ID)),
          result.getString(result.getColumnIndex(TEST_VARIATION_NAME)),
          result.getInt(result.getColumnIndex(PROJECT_ID)),
          result.getString(result.getColumnIndex(PROJECT_TYPE_ID)),
          result.getString(result.getColumnIndex(PERSONALIZED_ID)),
          result.getDouble(result.getColumnIndex(EXPIRATION)),
          result.getString(result.getColumnIndex(CACHE_STATUS))
        );
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }
    return test;
  }

  /**
   * Matches the testId column, not the identifier row key that getTest uses. Returns the first
   * matching row or null.
   */
  OptimizeTest getTestByTestId(long testId, String cacheStatus) {
    String[] args = { String.valueOf(testId), cacheStatus };
    Cursor result = null;
    OptimizeTest test = null;
    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, TESTS_TABLE, null,
          TEST_ID + "= ? AND " + CACHE_STATUS + " = ?", args, null, null, null);
      } else {
        result = database.query(TESTS_TABLE, null,
          TEST_ID + "= ? AND " + CACHE_STATUS + " = ?", args, null, null, null);
      }
      if (result.moveToNext()) {
        test = new OptimizeTest(
          result.getLong(result.getColumnIndex(TEST_PROJECT_IDENTIFIER)),
          result.getLong(result.getColumnIndex(TEST_IDENTIFIER)),
          result.getString(result.getColumnIndex(TEST_GUID)),
          result.getString(result.getColumnIndex(TEST_LOCATION)),
          result.getInt(result.getColumnIndex(EXPERIMENT_ID)),
          result.getInt(result.getColumnIndex(TEST_ID)),
          result.getString(result.getColumnIndex(TEST_VARIATION_NAME)),
          result.getInt(result.getColumnIndex(PROJECT_ID)),
          result.getString(result.getColumnIndex(PROJECT_TYPE_ID)),
          result.getString(result.getColumnIndex(PERSONALIZED_ID)),
          result.getDouble(result.getColumnIndex(EXPIRATION)),
          result.getString(result.getColumnIndex(CACHE_STATUS))
        );
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }

    return test;
  }

  /**
   * Reads only "current" rows. Each id is turned into a string with String.valueOf: ids [7, 9]
   * give testId IN ( ?,? ) AND cacheStatus = ? with args "7", "9", "current". The extra last slot
   * of args holds the status. Rows come back in SQLite's order, not the list's, and ids with no
   * row are simply missing.
   */
  List<OptimizeTest> getTestsByTestIds(List testIds) {
    // Every id is bound as an argument rather than pasted into the SQL.
    String[] args = new String[testIds.size() + 1];
    List<String> placeholders = new ArrayList<String>();
    for (int i = 0; i < testIds.size(); i++) {
      placeholders.add("?");
      args[i] = String.valueOf(testIds.get(i));
    }
    args[testIds.size()] = "current";
    String ids = TextUtils.join(",", placeholders);
    Cursor result = null;
    List<OptimizeTest> resultIds = new ArrayList<OptimizeTest>();
    try {
      if (database instanceof SQLiteDatabase) {
        result = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, TESTS_TABLE, null,
          TEST_ID + " IN ( " + ids + " ) AND " + CACHE_STATUS + " = ?", args, null, null, null);
      } else {
        result = database.query(TESTS_TABLE, null,
          TEST_ID + " IN ( " + ids + " ) AND " + CACHE_STATUS + " = ?", args, null, null, null);
      }
      while (result.moveToNext()) {
        OptimizeTest test = new OptimizeTest(
          result.getLong(result.getColumnIndex(TEST_PROJECT_IDENTIFIER)),
          result.getLong(result.getColumnIndex(TEST_IDENTIFIER)),
          result.getString(result.getColumnIndex(TEST_GUID)),
          result.getString(result.getColumnIndex(TEST_LOCATION)),
          result.getInt(result.getColumnIndex(EXPERIMENT_ID)),
          result.getInt(result.getColumnIndex(TEST_ID)),
          result.getString(result.getColumnIndex(TEST_VARIATION_NAME)),
          result.getInt(result.getColumnIndex(PROJECT_ID)),
          result.getString(result.getColumnIndex(PROJECT_TYPE_ID)),
          result.getString(result.getColumnIndex(PERSONALIZED_ID)),
          result.getDouble(result.getColumnIndex(EXPIRATION)),
          result.getString(result.getColumnIndex(CACHE_STATUS))
        );
        resultIds.add(test);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != result) {
        result.close();
      }
    }
    return resultIds;
  }

  /**
   * Inserts a new test row under the given cacheStatus. identifier comes from AUTOINCREMENT and is
   * not returned. The parameter order differs from the table's column order, so each value is
   * placed by column name. Failures are only printed.
   */
  void insertTest(String guid, long projectIdentifier, long testId, long experimentId,
                  String projectTypeId, long projectId, String testAlias, double expiration, String location,
                  String personalizedId, String cacheStatus) {
    try {
      ContentValues contentValues = new ContentValues();
      contentValues.put(TEST_PROJECT_IDENTIFIER, projectIdentifier);
      contentValues.put(TEST_GUID, guid);
      contentValues.put(TEST_LOCATION, location);
      contentValues.put(EXPERIMENT_ID, experimentId);
      contentValues.put(TEST_ID, testId);
      contentValues.put(PROJECT_ID, projectId);
      contentValues.put(TEST_VARIATION_NAME, testAlias);
      contentValues.put(PROJECT_TYPE_ID, projectTypeId);
      contentValues.put(PERSONALIZED_ID, personalizedId);
      contentValues.put(EXPIRATION, expiration);
      contentValues.put(CACHE_STATUS, cacheStatus);
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, TESTS_TABLE, null, contentValues);
      } else {
        database.insert(TESTS_TABLE, null, contentValues);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Overwrites every column of the row whose identifier and cacheStatus match. The value named
   * audienceMetadata goes into testAlias, and cacheLocation goes into projectLocation. If no row
   * matches, nothing is written and no error appears, because update's count is not checked.
   */
  void updateTest(String guid, long projectIdentifier, long testId, long experimentId,
                  String projectTypeId, long projectId, String audienceMetadata, double expiration, String cacheLocation,
                  String personalizedId, long identifier, String cacheStatus) {
    try {
      String whereClause = TEST_IDENTIFIER + " = ? AND " + CACHE_STATUS + " = ?";
      String[] whereArgs =  { String.valueOf(identifier), cacheStatus };
      ContentValues data2Save = new ContentValues();
      data2Save.put(TEST_PROJECT_IDENTIFIER, projectIdentifier);
      data2Save.put(TEST_GUID, guid);
      data2Save.put(TEST_LOCATION, cacheLocation);
      data2Save.put(EXPERIMENT_ID, experimentId);
      data2Save.put(TEST_ID, testId);
      data2Save.put(PROJECT_ID, projectId);
      data2Save.put(TEST_VARIATION_NAME, audienceMetadata);
      data2Save.put(PROJECT_TYPE_ID, projectTypeId);
      data2Save.put(PERSONALIZED_ID, personalizedId);
      data2Save.put(EXPIRATION, expiration);
      data2Save.put(CACHE_STATUS, cacheStatus);
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.update((SQLiteDatabase) database, TESTS_TABLE, data2Save, whereClause, whereArgs);
      } else {
        database.update(TESTS_TABLE, data2Save, whereClause, whereArgs);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Get conversion from database by conversionId.
   * @return Conversion object
   */
  Conversion getConversion(String conversionId) {
    // conversionId is UNIQUE, so the loop sees at most one row. Returns null when there is no row
    // or the query fails. A null conversionId makes the bind throw, which is logged.
    Conversion conversion = null;
    Cursor cursor = null;
    try {
      String queryString = "SELECT * FROM conversions WHERE conversionId = ?";
      String[] args = new String[]{ conversionId };
      if (database instanceof SQLiteDatabase) {
        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, queryString, args);
      } else {
        cursor = database.rawQuery(queryString, args);
      }

      while (cursor.moveToNext()) {
        conversion = new Conversion(
          cursor.getString(cursor.getColumnIndex(CONVERSION_ID)),
          cursor.getString(cursor.getColumnIndex(CONVERSION_POINT)),
          cursor.getInt(cursor.getColumnIndex(CONVERSION_TYPE_ID)),
          cursor.getString(cursor.getColumnIndex(CONVERSION_TEST_ALIAS)),
          cursor.getString(cursor.getColumnIndex(CONVERSION_WT_IDENTIFIER))
        );
      }
    } catch (Exception e) {
      Logger2.errorWithThrowable("Failed to get conversion fot ID: ", e);
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
    return conversion;
  }

  /**
   * Get conversions from database by wtIdentifier.
   * @return Conversion objects
   */
  List<Conversion> getConversionsByWtIdentifier(String wtIdentifier) {
    List<Conversion> conversionList = new ArrayList<>();
    Cursor cursor = null;
    try {
      String sqlPattern = "%s%s%s";
      // Example: wtIdentifier "42" becomes "%:42:%". That matches a stored value such as "a:42:b"
      // but not a bare "42", because a colon is required on both sides. A % or _ inside
      // wtIdentifier acts as a wildcard, and SQLite's LIKE ignores ASCII case.
      String query = String.format(sqlPattern, "%:", wtIdentifier, ":%");

      String queryString =  "SELECT * FROM conversions WHERE wtIdentifier Like ?";
      String[] args = new String[]{ query };
      if (database instanceof SQLiteDatabase) {
        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, queryString, args);
      } else {
        cursor = database.rawQuery(queryString, args);
      }

      while (cursor.moveToNext()) {
        Conversion conversion = new Conversion(
          cursor.getString(cursor.getColumnIndex(CONVERSION_ID)),
          cursor.getString(cursor.getColumnIndex(CONVERSION_POINT)),
          cursor.getInt(cursor.getColumnIndex(CONVERSION_TYPE_ID)),
          cursor.getString(cursor.getColumnIndex(CONVERSION_TEST_ALIAS)),
          cursor.getString(cursor.getColumnIndex(CONVERSION_WT_IDENTIFIER))
        );
        conversionList.add(conversion);
      }
    } catch (Exception e) {
      Logger2.errorWithThrowable("Faled to get conversion fot wtIdentifier: ", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return conversionList;
  }

  /**
   * Insert conversion to database.
   */
  void insertConversion(String conversionId, String conversionPoint, int conversionTypeId,
                               String conversionTestAlias, String wtIdentifier) {
    // conversionId is UNIQUE, and the point, type and alias columns are NOT NULL.
    // SQLiteDatabase.insert reports such constraint failures by returning -1 rather than throwing.
    // A duplicate or incomplete conversion is therefore not stored, and the catch below is not
    // reached.
    try {
      ContentValues contentValues = new ContentValues();
      contentValues.put(CONVERSION_ID, conversionId);
      contentValues.put(CONVERSION_POINT, conversionPoint);
      contentValues.put(CONVERSION_TYPE_ID, conversionTypeId);
      contentValues.put(CONVERSION_TEST_ALIAS, conversionTestAlias);
      contentValues.put(CONVERSION_WT_IDENTIFIER, wtIdentifier);
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, CONVERSIONS_TABLE, null, contentValues);
      } else {
        database.insert(CONVERSIONS_TABLE, null, contentValues);
      }
    } catch (Exception e) {
      Logger2.errorWithThrowable("Failed to insert conversion: ", e);
    }
  }

  /**
   * Updates the conversion with the given conversionId.
   */
  void updateConversion(String conversionId, String conversionPoint,
                               int conversionTypeId, String conversionTestAlias, String wtIdentifier) {
    try {
      // Matches on conversionId. String.valueOf turns a null id into the text "null", which
      // matches only a stored id with exactly those four letters. Every other column is
      // overwritten, and zero matching rows is not reported.
      String whereClause = CONVERSION_ID + " = ?";
      String[] whereArgs =  { String.valueOf(conversionId) };
      ContentValues data2Save = new ContentValues();
      data2Save.put(CONVERSION_TYPE_ID, conversionTypeId);
      data2Save.put(CONVERSION_POINT, conversionPoint);
      data2Save.put(CONVERSION_TEST_ALIAS, conversionTestAlias);
      data2Save.put(CONVERSION_WT_IDENTIFIER, wtIdentifier);
      if (database instanceof SQLiteDatabase) {
        NBSSQLiteInstrumentation.update((SQLiteDatabase) database, CONVERSIONS_TABLE, data2Save, whereClause, whereArgs);
      } else {
        database.update(CONVERSIONS_TABLE, data2Save, whereClause, whereArgs);
      }
    } catch (Exception e) {
      Logger2.errorWithThrowable("Failed to update conversion table: ", e);
    }
  }

  /**
   * Holds the single instance. getInstance is synchronized on the holder class, so concurrent
   * first calls still build only one helper.
   */
  private static class SingletonHolder {
    private static ExperimentCacheDatabase instance = null;

    public static synchronized ExperimentCacheDatabase getInstance(Context context) {
      if (null == instance) {
        instance = new ExperimentCacheDatabase(context);
      }
      return instance;
    }
  }
}
