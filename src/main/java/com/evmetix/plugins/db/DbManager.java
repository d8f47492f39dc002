/*
 * Opens evmetix.db through MyOpenHelper the first time it is asked and keeps a writable DaoSession
 * in a static field. getDaoSession makes sure the instance exists before it returns that session.
 */
package com.evmetix.plugins.db;

import android.content.Context;

import com.evmetix.plugins.gen.DaoMaster;
import com.evmetix.plugins.gen.DaoSession;

/**
 * Opens the one database through MyOpenHelper and hands out its DaoSession.
 */
public class DbManager {
    private static final String DB_NAME = "evmetix.db";
    private static DbManager mDbManager;
    private static DaoSession mDaoSession;

    private DbManager(Context context) {
        // The application context is used, so the lasting singleton never holds a caller's
        // activity.
        MyOpenHelper helper = new MyOpenHelper(context.getApplicationContext(), DB_NAME, null);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Synchronized, so two first calls cannot open the database twice. Only the first caller's
     * context is used; later contexts are ignored.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (mDbManager == null) {
            mDbManager = new DbManager(context);
        }
        return mDbManager;
    }

    public static DaoSession getDaoSession(Context context) {
        getInstance(context);
        return mDaoSession;
    }
}
