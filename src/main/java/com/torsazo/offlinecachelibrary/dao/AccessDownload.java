/*
 * Stores download records for programs and their sub-programs in one SQLite table and reads them
 * back as DownloadInfo objects. Rows are addressed by the pair of programid and subid: save
 * inserts a pair only when it is absent, the update and delete methods target rows by that pair,
 * and the query methods rebuild objects column by column. Every method gets its database from the
 * one shared helper, and most close it when they finish, so the next call reopens it. The
 * synchronized methods are serialized only against each other, not against the unsynchronized
 * ones.
 */
package com.torsazo.offlinecachelibrary.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadUtils;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccessDownload {
    /**
     * While its connection is open, getWritableDatabase and getReadableDatabase on this helper
     * both return that same cached connection. That is why a transaction begun through one call
     * covers statements run through a later call.
     */
    private final DownloadDataBaseHelper openHelper;
    
    public AccessDownload(Context context) {
        this.openHelper = new DownloadDataBaseHelper(context);
    }
    /**
     * Counts the rows that match the object's programid and subid, with both values bound as
     * strings. The caller passes an open database and keeps ownership of it, so this method closes
     * the cursor but not the database. A count query always yields one row, so moveToFirst
     * succeeds, and the result is true for one or more matches.
     */
    public boolean isExisted(DownloadInfo downloadInfo,SQLiteDatabase db){
    	String querrySql = "select count(*) from download where programid = ? and subid= ?";
		String programid = String.valueOf(downloadInfo.programId);
		String subid = String.valueOf(downloadInfo.subProgramId);
		String[] whereValue = {programid,subid};
		Cursor cursor = db.rawQuery(querrySql, whereValue);
		long temp = 0;
		if(cursor != null){
			cursor.moveToFirst();
			temp = cursor.getLong(0);
			cursor.close();
		}
		return temp>0;
    }
    /**
     * Inserts one row for the object's pair unless a row with that pair already exists, in which
     * case nothing is written. The existence check and the insert run on the same connection
     * inside one transaction. A null programName, initUrl or programPic is replaced by "" on the
     * passed object itself; subprogramName and fileLocation are bound unchanged. The method
     * returns true on every path and closes the database at the end.
     */
    public boolean save(DownloadInfo data) {
		String sql = "INSERT INTO download (programid,subid,programname,subprogramname,url,programpic,state,progress,timelength,localurl,modifytime) VALUES (?,?, ?,?, ?, ?, ?,?, ?, ?,?)";
	    SQLiteDatabase db = openHelper.getWritableDatabase();
	    db.beginTransaction();
		try {
			// The current time goes into modifytime, and the list queries sort by it in descending
			// order, so a newly saved row comes first.
			Date date = new Date();
	    	long da = date.getTime();
	    	Timestamp time = new java.sql.Timestamp(da);
	    	if(data.programName==null){
	    		data.programName="";
	    	}
			if(data.initUrl==null){
				data.initUrl="";
	    	}
	    	if(data.programPic==null){
	    		data.programPic="";
	    	}
	    	if(!isExisted(data, db)){
	    		// The values must match the column list in sql one to one: for example, state
	    		// fills the seventh placeholder and time fills the eleventh.
	    		Object[] bindArgs = {data.programId,data.subProgramId,data.programName,data.subprogramName,
	    				             data.initUrl,data.programPic,data.state,data.progress,data.timeLength,
	    				             data.fileLocation,time};
				// getWritableDatabase returns the connection already held in db, so this insert
				// runs inside the transaction begun above.
				openHelper.getWritableDatabase().execSQL(sql,bindArgs);
			
	    	}
	    	// Without this mark, endTransaction in the finally block rolls the insert back.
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
     * Returns true when at least one row has state "1", a value that is bound as text.
     */
    public boolean isDownloadingExecute(){
    	String querrySql = "select count(*) from download where state = ? ";
    	String state = "1";
    	String[] whereValue = {state};
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		Cursor cursor = db.rawQuery(querrySql, whereValue);
		long temp = 0;
		if(cursor != null){
			cursor.moveToFirst();
			temp = cursor.getLong(0);
			cursor.close();
			if(temp>0){
				db.endTransaction();
				return true;
			}
		}
		db.endTransaction();
		return false;
    }
    /**
     * Rewrites only the state column of the row that matches programid and subid, with every value
     * bound as a string. Progress, paths and modifytime keep their values, and a pair with no row
     * changes nothing. Errors are printed, not rethrown.
     */
    public void updateDownloadInfo(DownloadInfo b){
    	String sql = "update download set state=?  where programid=? and subid=? ";
    	String programid = String.valueOf(b.programId);
    	String subid = String.valueOf(b.subProgramId);
    	String state = String.valueOf(b.state);
    	Object[] bindArgs = {state,programid,subid};
    	SQLiteDatabase db = openHelper.getWritableDatabase();
    	try {
    		db.execSQL(sql,bindArgs);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		db.close();
    	}
    }
    /**
     * Writes state, progress and the current time into the matched row. It also writes localurl
     * and timelength when fileLocation is non-empty. Updating modifytime moves the row to the
     * front of the lists sorted by modifytime in descending order.
     */
    public void updateDownloadInfoStateAndProgress(DownloadInfo b){
    	String sql = "";
		boolean state = true;
		// TextUtils.isEmpty treats null and "" alike. In either case the stored localurl and
		// timelength are left as they are rather than being overwritten.
		if(TextUtils.isEmpty(b.fileLocation)){
			state = false;
		}
		if(state){
			sql = "update download set state=?,progress =? ,localurl=?, timelength=?,modifytime=? where programid=? and subid=? ";
		}else{
			sql = "update download set state=?,progress =? ,modifytime=? where programid=? and subid=? ";
		}
    	Date date = new Date();
    	long da = date.getTime();
    	Timestamp time = new java.sql.Timestamp(da);
    	String programid = String.valueOf(b.programId);
    	String subid = String.valueOf(b.subProgramId);
    	String tempState = String.valueOf(b.state);
    	String progress = String.valueOf(b.progress);
    	String localurl = b.fileLocation;
    	String timelength = String.valueOf(b.timeLength);
    	Object[] bindArgs;
    	// The array follows the placeholders of the statement chosen above. With a path it holds
    	// seven values, in the order {state, progress, path, length, time, programid, subid};
    	// without one it holds five, dropping the path and length.
    	if(state){
    		bindArgs = new Object[]{tempState,progress,localurl,timelength,time,programid,subid};
    	}else{
    		bindArgs = new Object[]{tempState,progress,time,programid,subid};
    	}
    	SQLiteDatabase db = openHelper.getWritableDatabase();
    	try {
    		db.execSQL(sql,bindArgs);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		db.close();
    	}
    }
    /**
     * Makes the same choice between two statements as updateDownloadInfoStateAndProgress but
     * leaves modifytime alone, so progress writes do not change the row's place in the
     * time-ordered lists.
     */
    public synchronized void updateDownloadInfoProgress(DownloadInfo b){
    	String sql = "";
    	boolean state = true;
    	if(TextUtils.isEmpty(b.fileLocation)){
    		state = false;
    	}
    	if(state){
    		sql = "update download set state=?,progress =? ,localurl=?, timelength=? where programid=? and subid=? ";
    	}else{
    		sql = "update download set state=?,progress =? where programid=? and subid=? ";
    	}
    	String programid = String.valueOf(b.programId);
    	String subid = String.valueOf(b.subProgramId);
    	String tempState = String.valueOf(b.state);
    	String progress = String.valueOf(b.progress);
    	String localurl = b.fileLocation;
    	String timelength = String.valueOf(b.timeLength);
    	Object[] bindArgs;
    	if(state){
    		bindArgs = new Object[]{tempState,progress,localurl,timelength,programid,subid};
    	}else{
    		bindArgs = new Object[]{tempState,progress,programid,subid};
    	}
    	SQLiteDatabase db = openHelper.getWritableDatabase();
    	try {
    		db.execSQL(sql,bindArgs);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		db.close();
    	}
    }
    /**
     * Returns every row of the given programid whose state is 2, in no guaranteed order. If an
     * exception occurs, the list built so far is returned.
     */
    public synchronized ArrayList<DownloadInfo> queryProgramByProgramId(int programId) {
	    ArrayList<DownloadInfo> temp = new ArrayList<DownloadInfo>();
	    DownloadInfo data ;
	    String querrySql = "select * from download where programid = ? and state = 2";
		String value = String.valueOf(programId);
		String[] whereValue = {value};
		
		try {
			// The read runs inside a transaction opened on the writable connection, which
			// getReadableDatabase returns while it is open.
			openHelper.getWritableDatabase().beginTransaction();
			Cursor cursor = openHelper.getReadableDatabase().rawQuery(querrySql, whereValue);
			// Each column is looked up by name. getInt converts the text stored in the varchar
			// columns into a number.
			while (cursor.moveToNext() ) {
			    data = new DownloadInfo();
			    data.programId = cursor.getInt(cursor.getColumnIndex("programid"));
			    data.subProgramId = cursor.getInt(cursor.getColumnIndex("subid"));
			    data.programName = cursor.getString(cursor.getColumnIndex("programname"));
			    data.subprogramName = cursor.getString(cursor.getColumnIndex("subprogramname"));
			    data.initUrl = cursor.getString(cursor.getColumnIndex("url"));
			    data.programPic = cursor.getString(cursor.getColumnIndex("programpic"));
			    data.state = cursor.getInt(cursor.getColumnIndex("state"));
			    data.progress = cursor.getInt(cursor.getColumnIndex("progress"));
			    data.fileLocation = cursor.getString(cursor.getColumnIndex("localurl"));
			    data.timeLength = cursor.getInt(cursor.getColumnIndex("timelength"));
			    temp.add(data);
			}
				
			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
			return temp;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			// Closing the helper closes its database, so the next call opens it again.
			openHelper.close();
		}
		return temp;
	}
    /**
     * Returns the rows with the given state, newest modifytime first. For example, passing 1
     * returns the rows that make isDownloadingExecute return true.
     */
    public synchronized ArrayList<DownloadInfo> queryDownloadInfo(int state) {
    	String querrySql = "select * from download where state = ? order by modifytime desc ";
		String value = String.valueOf(state);
		String[] whereValue = {value};
		ArrayList<DownloadInfo> temp = new ArrayList<DownloadInfo>();
		DownloadInfo data;
		try {
			openHelper.getWritableDatabase().beginTransaction();
			Cursor cursor = openHelper.getReadableDatabase().rawQuery(querrySql, whereValue);
			while (cursor.moveToNext() ) {
				data = new DownloadInfo();
				data.programId = cursor.getInt(cursor.getColumnIndex("programid"));
				data.subProgramId = cursor.getInt(cursor.getColumnIndex("subid"));
				data.programName = cursor.getString(cursor.getColumnIndex("programname"));
				data.subprogramName = cursor.getString(cursor.getColumnIndex("subprogramname"));
				data.initUrl = cursor.getString(cursor.getColumnIndex("url"));
				data.programPic = cursor.getString(cursor.getColumnIndex("programpic"));
				data.state = cursor.getInt(cursor.getColumnIndex("state"));
				data.progress = cursor.getInt(cursor.getColumnIndex("progress"));
				data.fileLocation = cursor.getString(cursor.getColumnIndex("localurl"));
				data.timeLength = cursor.getInt(cursor.getColumnIndex("timelength"));
				temp.add(data);
			}
			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
			return temp;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
		return temp;
	}
    /**
     * Returns every row whose state is not DownloadInfoState.DOWNLOADED, newest modifytime first.
     */
    public synchronized ArrayList<DownloadInfo> queryDownloadInfo() {
    	String querrySql = "select * from download where state <>? order by modifytime desc";
		ArrayList<DownloadInfo> temp = new ArrayList<DownloadInfo>();
		DownloadInfo data;
		String state = String.valueOf(DownloadInfoState.DOWNLOADED);
		String[] bindArgs = {state};
		try {
			openHelper.getWritableDatabase().beginTransaction();
			Cursor cursor = openHelper.getReadableDatabase().rawQuery(querrySql, bindArgs);
			while (cursor.moveToNext() ) {
				data = new DownloadInfo();
				data.programId = cursor.getInt(cursor.getColumnIndex("programid"));
				data.subProgramId = cursor.getInt(cursor.getColumnIndex("subid"));
				data.programName = cursor.getString(cursor.getColumnIndex("programname"));
				data.subprogramName = cursor.getString(cursor.getColumnIndex("subprogramname"));
				data.initUrl = cursor.getString(cursor.getColumnIndex("url"));
				data.programPic = cursor.getString(cursor.getColumnIndex("programpic"));
				data.state = cursor.getInt(cursor.getColumnIndex("state"));
				data.progress = cursor.getInt(cursor.getColumnIndex("progress"));
				data.fileLocation = cursor.getString(cursor.getColumnIndex("localurl"));
				data.timeLength = cursor.getInt(cursor.getColumnIndex("timelength"));
				temp.add(data);
			}
			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
			return temp;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
		return temp;
	}
    /**
     * GROUP BY programid yields one row per program in the given state. The sub-program columns of
     * each result come from a single row of its group, and the query does not fix which one.
     */
    public synchronized ArrayList<DownloadInfo> queryDownloadInfoByProgramId(int state) {
    	String querrySql = "select * from download where state = ?  group by programid ";
		String value = String.valueOf(state);
		String[] whereValue = {value};
		ArrayList<DownloadInfo> temp = new ArrayList<DownloadInfo>();
		DownloadInfo data;
		
		try {
			openHelper.getWritableDatabase().beginTransaction();
			Cursor cursor = openHelper.getReadableDatabase().rawQuery(querrySql, whereValue);
			while (cursor.moveToNext() ) {
				
				data = new DownloadInfo();
				data.programId = cursor.getInt(cursor.getColumnIndex("programid"));
				data.subProgramId = cursor.getInt(cursor.getColumnIndex("subid"));
				data.programName = cursor.getString(cursor.getColumnIndex("programname"));
				data.subprogramName = cursor.getString(cursor.getColumnIndex("subprogramname"));
				data.initUrl = cursor.getString(cursor.getColumnIndex("url"));
				data.programPic = cursor.getString(cursor.getColumnIndex("programpic"));
				data.state = cursor.getInt(cursor.getColumnIndex("state"));
				data.progress = cursor.getInt(cursor.getColumnIndex("progress"));
				data.fileLocation = cursor.getString(cursor.getColumnIndex("localurl"));
				data.timeLength = cursor.getInt(cursor.getColumnIndex("timelength"));
				temp.add(data);
			}
			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
			return temp;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
		return temp;
	}
    /**
     * Reads the rows for the object's pair and keeps the last one read. Because save inserts each
     * pair only once, this is normally a single row. When nothing matches, it returns a new
     * DownloadInfo with default fields rather than null.
     */
    public DownloadInfo queryCacheProgram(DownloadInfo downloadInfo) {
    	String querrySql = "select * from download where  programid=? and subid=? order by modifytime desc";
		String programId = String.valueOf(downloadInfo.programId);
		String subId = String.valueOf(downloadInfo.subProgramId);
		String[] bindArgs = {programId,subId};
		DownloadInfo temp = new DownloadInfo();
		DownloadInfo data;
		
		try {
			openHelper.getWritableDatabase().beginTransaction();
			Cursor cursor = openHelper.getReadableDatabase().rawQuery(querrySql, bindArgs);
			while (cursor.moveToNext() ) {
				
				data = new DownloadInfo();
				data.programId = cursor.getInt(cursor.getColumnIndex("programid"));
				data.subProgramId = cursor.getInt(cursor.getColumnIndex("subid"));
				data.programName = cursor.getString(cursor.getColumnIndex("programname"));
				data.subprogramName = cursor.getString(cursor.getColumnIndex("subprogramname"));
				data.initUrl = cursor.getString(cursor.getColumnIndex("url"));
				data.programPic = cursor.getString(cursor.getColumnIndex("programpic"));
				data.state = cursor.getInt(cursor.getColumnIndex("state"));
				data.progress = cursor.getInt(cursor.getColumnIndex("progress"));
				data.fileLocation = cursor.getString(cursor.getColumnIndex("localurl"));
				data.timeLength = cursor.getInt(cursor.getColumnIndex("timelength"));
				temp = data;
			}
			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
			return temp;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
		return temp;
	}
  
	/**
	 * Lists every row of a program ordered by subid, filling only the two ids, programName,
	 * initUrl and programPic; the other fields keep their defaults. The id is written into the SQL
	 * with %d, so only an integer's digits and sign enter the statement.
	 */
	public List<DownloadInfo> queryProgramSubByProgramId(long programId) {
		List<DownloadInfo> temp = new ArrayList<DownloadInfo>();
		DownloadInfo data;
		
		String sql = String.format("select * from download where programid=%1$d order by subid",programId);
		
		try {
			String[] whereValue=null;
			openHelper.getWritableDatabase().beginTransaction();
			Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, whereValue);
			while (cursor.moveToNext() ) {
				data = new DownloadInfo();
				data.programId = cursor.getInt(cursor.getColumnIndex("programid"));
				data.subProgramId = cursor.getInt(cursor.getColumnIndex("subid"));
				data.programName = cursor.getString(cursor.getColumnIndex("programname"));
				data.initUrl = cursor.getString(cursor.getColumnIndex("url"));
				data.programPic = cursor.getString(cursor.getColumnIndex("programpic"));
				temp.add(data);
			}
			cursor.close();
			openHelper.getWritableDatabase().setTransactionSuccessful();
			return temp;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
		return temp;
	}
     
	/**
	 * Deletes every row of the program in one transaction; an id with no rows deletes nothing.
	 * Local files are not touched.
	 */
	public void deleteProgram(long programId) {
		String sql = "delete from download where programid=?";
		Long[] bindArgs = {programId};
		SQLiteDatabase db = openHelper.getWritableDatabase();
    	try {
    		
    		openHelper.getWritableDatabase().beginTransaction();
    		db.execSQL(sql,bindArgs);
    		openHelper.getWritableDatabase().setTransactionSuccessful();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		openHelper.getWritableDatabase().endTransaction();
    		openHelper.close();
    	}
	}
	
	

	/**
	 * Performs the same delete as the object-based overload below, taking the two ids directly.
	 */
	public void deleteProgramSub(long programId,long programSubId) {
		String sql = "delete from download where programid=? and subid=?";
		Long[] bindArgs = {programId,programSubId};
		SQLiteDatabase db = openHelper.getWritableDatabase();
    	try {
    		
    		openHelper.getWritableDatabase().beginTransaction();
    		db.execSQL(sql,bindArgs);
    		openHelper.getWritableDatabase().setTransactionSuccessful();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		openHelper.getWritableDatabase().endTransaction();
    		openHelper.close();
    	}
	}
    /**
     * Deletes the row for the object's pair and, when deleteLocalFile is true, also deletes the
     * directory that DownloadUtils.getFileDir gives for it. The file step runs after
     * setTransactionSuccessful, so if it throws, the exception is printed and the row delete still
     * commits.
     */
    public void deleteProgramSub(DownloadInfo downloadInfo,boolean deleteLocalFile){
    	
    	String sql = "delete from download where programid=? and subid=?";
    	String[] bindArgs = {String.valueOf(downloadInfo.programId),String.valueOf(downloadInfo.subProgramId)};
    	SQLiteDatabase db = openHelper.getWritableDatabase();
    	try {
    		
    		openHelper.getWritableDatabase().beginTransaction();
    		db.execSQL(sql,bindArgs);
    		openHelper.getWritableDatabase().setTransactionSuccessful();
    		if(deleteLocalFile){
    			String dir = DownloadUtils.getFileDir(downloadInfo);
    			File file = new File(dir);
    			DownloadUtils.deleteFile(file);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		openHelper.getWritableDatabase().endTransaction();
    		openHelper.close();
    	}
    	
    }
    
    /**
     * All rows are deleted in one transaction, so any exception rolls back the whole batch. An
     * episode not yet downloaded (no fileLocation, or one without "cache") is deleted with the rest.
     */
    public void deleteProgramSub(List<DownloadInfo> infoList) {
    	
		String sql = "delete from download where programid=? and subid=?";
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			
			openHelper.getWritableDatabase().beginTransaction();
			// A null list throws as soon as iteration starts; the catch prints the exception, and
			// nothing is committed. An empty list commits no changes.
			for(DownloadInfo item : infoList){
				Long[] bindArgs = {(long)item.programId,(long)item.subProgramId};
				db.execSQL(sql,bindArgs);
				
				String dirPath = item.fileLocation == null ? "" : item.fileLocation.trim();
				// The substring result is discarded.
				if (dirPath.contains("cache")) dirPath.substring(0, dirPath.lastIndexOf("cache"));
			}
			openHelper.getWritableDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			openHelper.getWritableDatabase().endTransaction();
			openHelper.close();
		}
	}
}
