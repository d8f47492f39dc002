/*
 * Opens the greenDAO database with DaoMaster's table creation; onUpgrade is empty, so a schema
 * version change runs no migration and leaves existing tables as they are.
 */
package com.evmetix.plugins.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evmetix.plugins.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {
	public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
	}

}
