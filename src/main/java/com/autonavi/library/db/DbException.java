package com.autonavi.library.db;

/**
 * A failed DbUtils operation; wraps the SQLite or reflection error.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
