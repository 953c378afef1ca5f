/*
 * Stores queued events in SQLite as one Param row per name/value pair, each tagged with a numeric
 * event id, and reads or deletes them by inclusive id ranges. The rows of one event are inserted
 * in a single transaction, so an event is stored whole or not at all. loadEvents regroups rows
 * into an EventBatch keyed by id, and deleteEvents removes ranges of ids. getEventIdRange reports
 * the lowest and highest stored ids so a caller can rebuild its counters after a restart. All
 * methods share the one writable handle opened in the constructor.
 */
package com.d.a.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
class EventParamStore extends SQLiteOpenHelper {

    /**
     * Writable handle opened once in the constructor and shared by every query, insert and delete
     * below.
     */
    private SQLiteDatabase database;

    protected EventParamStore(Context context) {
        super(context, "Webtrends.db", null, 1);
        // Opening the database here makes SQLiteOpenHelper call onCreate on first use, so the
        // table exists before any other method runs.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The table has no primary key; an event is the set of rows sharing an EventId, and the
        // index on EventId serves the BETWEEN range queries used to load and delete.
        try {
            if (!(database instanceof SQLiteDatabase)) {
                database.execSQL("CREATE TABLE IF NOT EXISTS Param (EventId BIGINT,Name VARCHAR,Value VARCHAR);");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, "CREATE TABLE IF NOT EXISTS Param (EventId BIGINT,Name VARCHAR,Value VARCHAR);");
            }

            if (!(database instanceof SQLiteDatabase)) {
                database.execSQL("CREATE INDEX IF NOT EXISTS EventIdIndex ON Param (EventId);");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) database, "CREATE INDEX IF NOT EXISTS EventIdIndex ON Param (EventId);");
            }
        } catch (SQLException exception) {
            Logger2.error("Create event param table failed: "+exception.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //No other version of the database yet
    }

    protected boolean insertEventParams(QueryParams params, long eventId) throws IllegalStateException {
        // One ContentValues is reused across iterations; each put overwrites the same three keys,
        // so every insert carries only the current pair.
        ContentValues values = new ContentValues();
        boolean success = false;

        try {
            database.beginTransaction();

            //One eventId, list of params, so we add each param to the db
            boolean allInserted = true;
            for (Map.Entry<String,Object> pair: params.entrySet()) {
                values.put("EventId", eventId);
                values.put("Name", pair.getKey());
                // A null parameter value is stored as an empty string, so it reads back as ""
                // rather than null.
                values.put("Value", pair.getValue()!=null?pair.getValue().toString(): "");

                long rowId;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("Param", null, values);
                } else {
                rowId = NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "Param", null, values);
                }

                // insert returns -1 on failure; stopping here leaves the transaction unmarked, so
                // endTransaction rolls back any rows already inserted for this event.
                if(rowId == -1) {
                    allInserted = false;
                    break;
                }

            }
            //Only commit when every param was inserted
            if (allInserted) {
                // endTransaction commits only a marked transaction; with an empty params map
                // nothing is inserted, yet the call still commits and reports true.
                database.setTransactionSuccessful();
                success = true;
            }
        }
        catch(SQLException exception) {
            Logger2.error("Insert event parameter failed: "+exception.getMessage());
        } finally {
            // Runs on success, failure and exception alike, committing or rolling back and
            // releasing the transaction.
            database.endTransaction();
        }

        return success;
    }

    protected EventBatch loadEvents(long limitLow, long limitHigh) {
        Cursor query = null;
        QueryParams params = null;
        // currEventId starts at 0, so the first row with any other id opens the first group.
        long currEventId = 0;

        EventBatch batch = new EventBatch();

        try {
            String[] args = {String.valueOf(limitLow), String.valueOf(limitHigh)};

            if (!(database instanceof SQLiteDatabase)) {
                // Ordering by EventId keeps each event's rows adjacent, and the grouping loop
                // below depends on that.
                query = database.query("Param", null, "EventId BETWEEN ? AND ?", args, null, null, "EventId", null);
            } else {
                query = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "Param", null, "EventId BETWEEN ? AND ?", args, null, null, "EventId", null);
            }

            int nameColumn = query.getColumnIndex("Name");
            int valueColumn = query.getColumnIndex("Value");
            int eventidColumn = query.getColumnIndex("EventId");

            while(query.moveToNext()) {
                // A change of id means the previous event is complete; for example rows
                // (5,a),(5,b),(6,c) give event 5 with a and b, then event 6 with c.
                if(currEventId != query.getLong(eventidColumn)) {
                    if(params != null) {
                        batch.addEvent(currEventId, params);
                    }

                    currEventId = query.getLong(eventidColumn);
                    params = new QueryParams();
                }

                if(params != null) {
                    params.putParam(query.getString(nameColumn), query.getString(valueColumn));
                }
            }

            //Take care of the final event
            if(params != null) {
                // The last group has no later id change to close it, so it is added after the
                // loop; with no rows params stays null and the batch is empty.
                batch.addEvent(currEventId, params);
            }

        } finally {
            if (query != null) {
                // Closed in finally so the cursor is released even when the query or a read
                // throws.
                query.close();
            }
        }

        return batch;
    }

    protected boolean deleteEvents(long limitLow, long limitHigh) {
        String[] args = {String.valueOf(limitLow), String.valueOf(limitHigh)};

        try {
            int result;
            if (!(database instanceof SQLiteDatabase)) {
                result = database.delete("Param", "EventId BETWEEN ? AND ?", args);
            } else {
                result = NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, "Param", "EventId BETWEEN ? AND ?", args);
            }

            // BETWEEN includes both ends; a range that matches no rows returns false, the same
            // result as a failure.
            return result > 0;
        } catch (SQLException exception) {
            Logger2.error("Delete eventId failed: "+exception.getMessage());
            return false;
        }
    }

    protected List<Long> getEventIdRange() {
        List<Long> range = null;
        Cursor query = null;

        try {
            if (!(database instanceof SQLiteDatabase)) {
                // MIN and MAX over an empty table still yield one row, with both columns NULL.
                query = database.rawQuery("SELECT MIN(EventId) AS minValue, MAX(EventId) AS maxValue FROM Param;", null);
            } else {
                query = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) database, "SELECT MIN(EventId) AS minValue, MAX(EventId) AS maxValue FROM Param;", null);
            }

            int minColumn = query.getColumnIndex("minValue");
            int maxColumn = query.getColumnIndex("maxValue");

            if(query.getCount() > 0) {
                query.moveToFirst();

                // A NULL minimum means the table is empty, so null is returned instead of a list;
                // otherwise the list holds the minimum and then the maximum.
                if(query.getString(minColumn) != null) {
                    range = new LinkedList<Long>();
                    range.add(query.getLong(minColumn));
                    range.add(query.getLong(maxColumn));
                }
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return range;
    }

}
