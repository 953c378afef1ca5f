package com.chinamobile.callview.data.db.error;

/** A store operation that SQLite refused. */
public class DatabaseException extends Exception {

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
