package com.chinamobile.precall.common.db.exception;

/** A store operation of DbUtils that failed. */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
