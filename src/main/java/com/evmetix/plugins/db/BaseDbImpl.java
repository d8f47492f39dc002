/*
 * Holds a public greenDAO DAO field that the empty constructor leaves null.
 */
package com.evmetix.plugins.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;

public class BaseDbImpl<T> {
    public AbstractDao abstractDao;

    public BaseDbImpl(Context context) {

    }
}
