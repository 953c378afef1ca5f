package com.chinamobile.precall.common.db;

import android.content.Context;

import com.chinamobile.callview.data.db.CallInfoStore;
import com.chinamobile.callview.data.db.error.DatabaseException;
import com.chinamobile.callview.data.db.query.QueryBuilder;
import com.chinamobile.precall.common.db.annotation.Id;
import com.chinamobile.precall.common.db.exception.DbException;

import java.lang.reflect.Field;

/**
 * The call-show SDK's object store (its own database file), on the same store as the call-info
 * card: one table a class, keyed by the field marked @Id.
 */
public class DbUtils {

    private static DbUtils instance;
    private final Store store;

    private static final class Store extends CallInfoStore {
        Store(Context context) {
            super(context, "precall.db");
        }

        @Override
        protected boolean isKey(Field field) {
            return field.isAnnotationPresent(Id.class);
        }
    }

    private DbUtils(Context context) {
        store = new Store(context);
    }

    public static synchronized DbUtils createWithDbNameVersion(Context context) {
        if (instance == null) {
            instance = new DbUtils(context);
        }
        return instance;
    }

    public <T> T findFirst(QueryBuilder query) throws DbException {
        try {
            return store.findFirst(query);
        } catch (DatabaseException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the object, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            store.save(entity);
        } catch (DatabaseException e) {
            throw new DbException(e);
        }
    }
}
