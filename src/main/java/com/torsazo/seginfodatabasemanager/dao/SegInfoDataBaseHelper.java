/*
 * Opens a SQLite database holding one table of download segment rows, with columns for program id,
 * sub id, segment index, URL, lengths, download flags and file locations. The platform calls
 * onCreate the first time a database is obtained and onUpgrade when the stored version is below
 * the one given here.
 */
package com.torsazo.seginfodatabasemanager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SegInfoDataBaseHelper extends SQLiteOpenHelper{
	 /**
	  * Raising this number makes the next open run onUpgrade, which discards every stored row.
	  */
	 private final  static int version = 3;
	 private static String DB_NAME="talktv_offlinecachelibraryproject_SegInfoDataBaseHelper_seginfo.db";

	public SegInfoDataBaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public  synchronized void close() {
		
		super.close();
	}

	/**
	 * 该函数是在第一次创建的时候执行，实际上是第一次得到SQLiteDatabase对象的时候才会调用这个方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated run harmless; in SQLite, sizes such as varchar(100) are
		// not enforced limits.
		String createTableSQL = "CREATE TABLE IF NOT EXISTS downloadseginfoWHT (_id integer primary key autoincrement,"
				+ "segprogramid varchar(100),"
				+ "segsubid varchar(100),"
				+ "segindex integer(10),"
				+ "segurl varchar(100),"
				+ "segtimelength varchar(100),"
				+ "segdatalength varchar(100),"
				+ "segbreakpoint varchar(100),"
				+ "segisdownloaded varchar(100),"
				+ "segisdownloading varchar(100),"
				+ "segfiledir varchar(100),"
				+ "seglocationfile varchar(100),"
				+ "totalcount float(100),"
				+ "singletimelength float(100),"
				+ "downloadCount float(100),"
				+ "timestamp timestamp)";
		db.execSQL(createTableSQL);		
	}

	/**
	 * 该函数是在升级数据库的版本的时候执行的，这个方法需要将oldVersion的代码状态转变为newVersion的代码状态
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除旧表后重建
		String dropTableSQL = "DROP TABLE IF EXISTS downloadseginfoWHT";
		// Every stored row is lost on upgrade, whatever the old version was, because the table is
		// rebuilt empty.
		db.execSQL(dropTableSQL);
		onCreate(db);
	}
		/**
		 * 删除某表
		 */
		public String dropTable(SQLiteDatabase db,String tbName){
			String tableName = tbName;
			// A null name returns null without touching or closing db.
			if (tableName == null)
		    {
		      tableName = null;
		    }else{
		    	// Errors from the drop are ignored, and db is closed either way, so the caller
		    	// cannot use it afterwards.
		    	try {
					String DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;
					db.execSQL(DROP_TABLE);
				} catch (Exception e) {
				}
				db.close();
		    }
			// The name is returned whether or not the drop succeeded.
			return tableName;
	}
	
}
