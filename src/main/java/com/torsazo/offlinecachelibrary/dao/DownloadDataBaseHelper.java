/*
 * Opens the SQLite file that holds the download table at schema version 3, and defines how that
 * table is created and how it is replaced on upgrade. An upgrade drops the table and recreates it
 * empty, so stored records do not survive it.
 */
package com.torsazo.offlinecachelibrary.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDataBaseHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "talktv_download.db";
    /**
     * Raising this number makes onUpgrade run on the next open.
     */
    private static final int version = 3;
    public DownloadDataBaseHelper(Context context) {
        super(context, DB_NAME, null, version);
    }
    
    @Override
    public synchronized void close() {
        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS download (_id integer primary key autoincrement,programid varchar(100),subid varchar(100),"
        		+ "programname varchar(100),subprogramname varchar(100),url varchar(100),programpic varchar(100),state varchar(100),progress varchar(100)"
        		+ ",timelength varchar(100),localurl varchar(100),modifytime timestamp)";
        db.execSQL(sql);
    }

    

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	 String sql = "DROP TABLE IF EXISTS download";
         db.execSQL(sql);
         onCreate(db);
    }
    
    /**
     * Drops the named table, ignoring any error, and then closes the passed database. A null name
     * does nothing and returns null; otherwise the method returns the name it was given.
     */
    public String dropTable(SQLiteDatabase db,String tableName) {
   	 if(tableName ==null){
   		 tableName = null;
   	 }else {
   		 try {
					String DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;
					db.execSQL(DROP_TABLE);
				} catch (Exception e) {
				}
   		 db.close(); 
   	 }
   	
   	 return tableName;
    }
}
