/*
 * Stores favorite items in a SQLite file at a given folder and file name. InitApplication prepares
 * storage in order: folder, then database file, then the Favorites table. The insert, select,
 * delete and count methods each open their own connection to the same path and close it before
 * returning, so no connection is kept between calls. Errors are swallowed in setup and insert, but
 * select, delete and count let SQLite exceptions propagate.
 */
package com.cylelio.baking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;

public class FavoritesDataBase {	

	private String m_BasePath="";
	private String m_DatabaseName="";	
	
	public FavoritesDataBase(String basepath,String databasename){		
		m_BasePath = basepath;		
		m_DatabaseName = databasename;		
	}

	/**
	 * mkdir creates only the last folder level, so the parent must exist; its result is ignored.
	 */
	private void InitFolders(){			
		File mBaseFolder = new File(m_BasePath);
		if(!mBaseFolder.exists()){
			mBaseFolder.mkdir();
		}			
	}

	/**
	 * CREATE TABLE IF NOT EXISTS makes repeat calls harmless once the file exists.
	 */
	public void InitApplication(){
		InitFolders();
		if(!CheckDatabaseExist()){
			CreateDatabase();
		}
		
		CreateFavoritesTable();
	}
	
	/**
	 * @return true if the database file can be opened
	 */
	private boolean CheckDatabaseExist(){
		boolean CheckExist=false;
		try{
			// A missing or unreadable file makes this open throw SQLiteException, which is caught
			// and leaves the result false.
			SQLiteDatabase mSQLiteDB = SQLiteDatabase.openDatabase(
					m_BasePath+ File.separator + m_DatabaseName,null,SQLiteDatabase.OPEN_READONLY);
			mSQLiteDB.close();
			CheckExist=true;
		} catch (SQLiteException e) {
		}		
		return CheckExist;
	}

	private void CreateDatabase(){
	    try {			
	    	SQLiteDatabase mSQLiteDB = SQLiteDatabase.openOrCreateDatabase(
	    			m_BasePath+ File.separator + m_DatabaseName,null);
			mSQLiteDB.close();
		} catch (SQLiteException e) {
		}	
	}

	public void CreateFavoritesTable(){
	    try {
			SQLiteDatabase mSQLiteDB = SQLiteDatabase.openDatabase(
					m_BasePath+ File.separator + m_DatabaseName,null,SQLiteDatabase.OPEN_READWRITE);
			String sqlString="";						
			// Column order here must match the positional INSERT values and the getString indices
			// in SelectFavoritesTable.
			sqlString += "CREATE TABLE IF NOT EXISTS Favorites (";
			sqlString += "id INTEGER";
			sqlString += ", title TEXT";		
			sqlString += ", description TEXT";
			sqlString += ", pubDate TEXT";
			sqlString += ", image TEXT";
			sqlString += ", url TEXT";
			sqlString += ", content TEXT";
			sqlString += ");";			
			mSQLiteDB.execSQL(sqlString);
			mSQLiteDB.close();
		} catch (SQLiteException e) {
		}
	}

	public void InsertCategoryTable(FavoritesList item){
		try {
			SQLiteDatabase mSQLiteDB = SQLiteDatabase.openDatabase(
					m_BasePath+ File.separator + m_DatabaseName,null,SQLiteDatabase.OPEN_READWRITE);
			String sqlString="";					
			sqlString += "INSERT INTO " +"Favorites"+" VALUES (";
			// The new id is one above the largest, so it is never one still in use; ids 0 and 2 give 3.
			sqlString += "(SELECT IFNULL(MAX(id) + 1, 0) FROM Favorites)";
			// The six placeholders are bound in array order; String.valueOf stores a null field as
			// the text null.
			sqlString += ", ?, ?, ?, ?, ?, ?";
			sqlString += ")";
			mSQLiteDB.execSQL(sqlString, new Object[] {
					String.valueOf(item.GetTitle()),
					String.valueOf(item.GetDescription()),
					String.valueOf(item.GetPubDate()),
					String.valueOf(item.GetImage()),
					String.valueOf(item.GetUrl()),
					String.valueOf(item.GetContent())
			});
			mSQLiteDB.close();
		} catch (SQLiteException e) {
		}
	}	
	
	public ArrayList<FavoritesList> SelectFavoritesTable() {
		ArrayList<FavoritesList> favoritesList = new ArrayList<FavoritesList>();		
		// Unlike the insert, this opens without a catch, so a missing database throws to the
		// caller.
		SQLiteDatabase mSQLiteDB = SQLiteDatabase.openDatabase(
				m_BasePath+ File.separator + m_DatabaseName,null,SQLiteDatabase.OPEN_READWRITE);						
		String sqlString="SELECT * FROM Favorites";
		Cursor mCursor = mSQLiteDB.rawQuery(sqlString, null);
		// An empty table yields an empty list.
		while(mCursor.moveToNext()) {	
			FavoritesList temp = new FavoritesList();			
			temp.SetID(Integer.parseInt(mCursor.getString(0)));
			temp.SetTitle(mCursor.getString(1));
			temp.SetDescription(mCursor.getString(2));
			temp.SetPubDate(mCursor.getString(3));
			temp.SetImage(mCursor.getString(4));
			temp.SetUrl(mCursor.getString(5));
			temp.SetContent(mCursor.getString(6));	
			favoritesList.add(temp);
		}		
		mCursor.close();
		mSQLiteDB.close();
		return favoritesList;
	}	
	
	public void DeleteFavoritesItem(int num) {

		SQLiteDatabase mSQLiteDB = SQLiteDatabase.openDatabase(
				m_BasePath+ File.separator + m_DatabaseName,null,SQLiteDatabase.OPEN_READWRITE);						
		
		String sqlString="DELETE FROM " +"Favorites";
		// The id is an int, so concatenating it cannot inject SQL; an id with no row deletes
		// nothing.
		sqlString += " WHERE id = " + String.valueOf(num);
		
		mSQLiteDB.execSQL(sqlString);
		mSQLiteDB.close();
	}
		
	/**
	 * Returns the number of rows.
	 */
	public int GetFavoritesCount() {
		int count=0;		
		SQLiteDatabase mSQLiteDB = SQLiteDatabase.openDatabase(
				m_BasePath+ File.separator + m_DatabaseName,null,SQLiteDatabase.OPEN_READWRITE);						
		// Counts by loading every row and reading the cursor size; an empty table gives 0.
		String sqlString="SELECT * FROM Favorites";
		Cursor mCursor = mSQLiteDB.rawQuery(sqlString, null);		
		count = mCursor.getCount();
		mCursor.close();
		mSQLiteDB.close();
		return count;
	}
		
}
