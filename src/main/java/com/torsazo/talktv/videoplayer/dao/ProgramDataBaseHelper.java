/*
 * Creates and versions the play-history database. onCreate builds the program table, and any
 * version change drops and rebuilds it, losing every stored position.
 */
package com.torsazo.talktv.videoplayer.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens talktv_program.db, whose table "program" keeps the play position of each episode.
 * AccessProgram reads the columns by index, so their order must stay as created here.
 */
public class ProgramDataBaseHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "talktv_program.db";
	/**
	 * Raising this wipes all history through onUpgrade.
	 */
	private static final int version = 1;

	public ProgramDataBaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS program (_id integer primary key autoincrement,id varchar(100),"
				+ "programname varchar(100),lastestintro varchar(100),path varchar(100),position integer,"
				+ "url varchar(100),subid varchar(100))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS program");
		onCreate(db);
	}

	/**
	 * Drops the named table, ignoring errors, and closes db. Returns tableName.
	 */
	public String dropTable(SQLiteDatabase db, String tableName) {
		// A null name leaves db open. Otherwise db is closed whether the drop worked or not, so
		// callers must not use it afterwards.
		if (tableName != null) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
			} catch (Exception e) {
			}
			db.close();
		}
		return tableName;
	}
}
