/*
 * Stores and reads playback positions in a table named program, one row per id and sub id pair.
 * save inserts a new row, or updates only the position if the pair already exists. find returns
 * the stored position for a pair, and findAll rebuilds NetPlayData objects from every row by
 * column index. Most public methods run inside a transaction on the helper's writable database and
 * close the helper when done.
 */
package com.torsazo.talktv.videoplayer.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torsazo.talktv2.bean.NetPlayData;

import java.util.ArrayList;

public class AccessProgram {
	/**
	 * Shared by all methods; several of them close it when they finish, and the next
	 * getWritableDatabase or getReadableDatabase call reopens it.
	 */
	final private ProgramDataBaseHelper openHelper;

	public AccessProgram(Context context) {
		openHelper = new ProgramDataBaseHelper(context);
	}

	/**
	 * 是否存在了,已经存在返回true
	 * 
	 * @param vodProgram
	 * @param db
	 * @return
	 */

	public boolean isExisted(NetPlayData vodProgram, SQLiteDatabase db) {
		// Runs on the caller's db, so inside save it sees the same transaction. count(*) returns
		// exactly one row, so column 0 holds the count, 0 when the pair is absent.
		boolean isExisted = false;
		String querrySql = "select count(*) from program where id = ? and subid= ?";

		String id = String.valueOf(vodProgram.id);
		String subId = String.valueOf(vodProgram.subid);
		String[] bindArgs = { id, subId };
		Cursor cursor = db.rawQuery(querrySql, bindArgs);
		if (cursor != null) {
			cursor.moveToFirst();
			long number = cursor.getLong(0);
			cursor.close();
			if (number > 0) {
				isExisted = true;
			}
		}
		return isExisted;
	}

	/**
	 * Returns true even when an exception is caught, so the result does not tell success from
	 * failure.
	 */
	public boolean save(NetPlayData tmpProgramData) {
		String sql = "INSERT INTO program (id,programname,lastestintro,path,position,url,subid) VALUES (?, ?,?, ?,?,?,?)";

		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String id = Integer.toString(tmpProgramData.id);
			String subid = Integer.toString(tmpProgramData.subid);
			// A null name or intro becomes an empty string; path and url are bound as they are.
			String name = (tmpProgramData.name == null) ? "" : tmpProgramData.name;
			String intro = (tmpProgramData.intro == null) ? "" : tmpProgramData.intro;
			String path = (tmpProgramData.videoPath);
			String url = (tmpProgramData.url);
			int position = (tmpProgramData.dbposition);
			// Example: saving id 5, subid 2 twice inserts on the first call. The second call
			// rewrites only position, so name, intro, path and url keep their first values.
			if (!isExisted(tmpProgramData, db)) {
				Object[] bindArgs = { id, name, intro, path, position, url, subid };
				// getWritableDatabase returns the database already open as db, so this insert runs
				// inside the transaction begun above.
				openHelper.getWritableDatabase().execSQL(sql, bindArgs);
			} else {
				update(tmpProgramData, db);
				Log.e("AccessProgramPlayPosition", "needUpdate");
			}
			// Without this mark, endTransaction rolls back the insert or update.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return true;

		} finally {
			db.endTransaction();
			db.close();
		}
		return true;
	}

	/**
	 * 根据ID查找
	 * 
	 * @param tmpProgramData
	 */

	public int find(NetPlayData tmpProgramData) {
		// Reads position from column index 5 of SELECT *. If several rows match, the last one read
		// wins; 0 is returned when none match or the query fails.
		String sql = "SELECT * FROM program where id = ? and subid= ?";
		Cursor cursor = null;
		int dpPositon = 0;
		String id = Integer.toString(tmpProgramData.id);
		String subid = String.valueOf(tmpProgramData.subid);
		String[] bindArgs = { id, subid };
		try {
			// getReadableDatabase returns the same database when it is already open for writing,
			// so the query runs inside this transaction.
			openHelper.getWritableDatabase().beginTransaction();
			cursor = openHelper.getReadableDatabase().rawQuery(sql, bindArgs);
			while (cursor.moveToNext()) {

				dpPositon = cursor.getInt(5);
			}

			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			// Closing the helper closes the shared database; the next call reopens it.
			openHelper.close();
		}
		return dpPositon;
	}

	/**
	 * Only position is rewritten. Errors are printed and swallowed, so save still marks its
	 * transaction successful.
	 */
	private void update(NetPlayData tmpProgramData, SQLiteDatabase db) {
		String sql = "update program set position=?  where id=? and subid=? ";

		String id = Integer.toString(tmpProgramData.id);
		String subid = String.valueOf(tmpProgramData.subid);
		int position = (tmpProgramData.dbposition);
		String[] bindArgs = { String.valueOf(position), id, subid };
		try {
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}

	/**
	 * 查找所有
	 */

	public ArrayList<NetPlayData> findAll() {

		NetPlayData tempProgramData = null;
		ArrayList<NetPlayData> temp = new ArrayList<NetPlayData>();
		Cursor cursor = null;
		String sql = "select * from program";

		try {
			openHelper.getWritableDatabase().beginTransaction();
			cursor = openHelper.getReadableDatabase()
					.rawQuery(sql, null);
			// Column 0 is not read. Indexes 1 to 7 map to id, name, intro, videoPath, dbposition,
			// url and subid, the same order as save's insert column list.
			while (cursor.moveToNext()) {
				tempProgramData = new NetPlayData();
				tempProgramData.id = cursor.getInt(1);
				tempProgramData.name = cursor.getString(2);
				tempProgramData.intro = cursor.getString(3);
				tempProgramData.videoPath = (cursor.getString(4));
				tempProgramData.dbposition = (cursor.getInt(5));
				tempProgramData.url = (cursor.getString(6));
				tempProgramData.subid = (cursor.getInt(7));
				temp.add(tempProgramData);
			}

			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
		// After a failure partway through, the list holds only the rows read before it. An empty
		// list means there were no rows or the first read failed.
		return temp;

	}

	/**
	 * 删除此专辑
	 * 
	 * @param tmpProgramData
	 */

	public void delete(NetPlayData tmpProgramData) {
		// Removes every row for the id and subid pair; nothing happens if the pair is absent.
		String sql = "delete from program   where id=? and subid=? ";

		String id = "" + tmpProgramData.id;
		String subid = String.valueOf(tmpProgramData.subid);
		String[] bindArgs = { id, subid };
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			openHelper.getWritableDatabase().beginTransaction();
			db.execSQL(sql, bindArgs);
			openHelper.getWritableDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
	}

	/**
	 * 更新之前旧版本的数据库
	 */
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		openHelper.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 删除program这个表
	 * 
	 * @param db
	 *            数据库操作的对象
	 */
	public void dropTable(SQLiteDatabase db) {

		openHelper.dropTable(db, "program");
	}

	/**
	 * 将该数据库关闭
	 */

	public void close() {
		openHelper.close();
	}

	/**
	 * These three act on the helper's current writable database and must pair begin with end on
	 * the same thread. The query methods close the helper, so they should not run between begin
	 * and end.
	 */
	public void beginTransaction() {
		openHelper.getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		openHelper.getWritableDatabase().setTransactionSuccessful();

	}

	public void endTransaction() {
		openHelper.getWritableDatabase().endTransaction();
	}
}
