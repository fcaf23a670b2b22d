/*
 * Opening the helper copies the bundled database from assets into the app's databases directory
 * when no file exists there, and then opens it for reading. updateDataBase is a separate call that
 * adds the fermentables and otherIngredient tables when both are missing. onUpgrade is empty, so
 * raising DB_VERSION runs no migration code.
 */
package com.example.beer_calculator;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt database from assets and copies it on first use. onCreate is empty, so the
 * schema comes only from that file; an older database gets the newer tables in updateDataBase.
 */
public class BeerDBHelper extends SQLiteOpenHelper {

	private static String DB_PATH = "";
	final static int DB_VERSION = 10;
	private static String DB_NAME;
	private SQLiteDatabase mDataBase;
	private final Context mContext;
	private boolean creatDB_ru = false;
	private int mNeedUpdate = 0;

	public BeerDBHelper(Context context){
		// DB_NAME is assigned inside the super call because the name is needed before the
		// constructor body runs. Both statics are reset by each new helper.
		super(context, DB_NAME = context.getResources().getString(R.string.name_db), null,  DB_VERSION);
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		mContext = context;
		copyDataBase();
		this.getReadableDatabase();
	}

	private boolean checkDataBase(){
		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}

	private void copyDataBase(){
		if(!checkDataBase()){
			// Opening writable first creates the databases directory and an empty file, which is
			// closed and then overwritten by the asset copy. An IOException becomes an Error.
			this.getWritableDatabase();
			close();
			try{
				copyDBFile();
				creatDB_ru = true;
			} catch(IOException mIOException){
				throw new Error("ErrorCopyingDataBase");
			}
		}
	}

	private void copyDBFile() throws IOException{
		InputStream mInput = mContext.getAssets().open(DB_NAME);
		OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
		byte[] mBuffer = new byte[1024];
		int mLength;
		// Copies in 1024-byte chunks until read returns 0 or -1.
		while ((mLength = mInput.read(mBuffer)) > 0)
			mOutput.write(mBuffer, 0, mLength);

		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	public void openDataBase() throws SQLException {
		String mPath = DB_PATH + DB_NAME;
		mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// Also closes the handle from openDataBase, which the superclass does not track.
		if(mDataBase != null)
			mDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public void updateDataBase() throws IOException {
		// Counts sqlite_master rows named fermentables or otherIngredient; the copy runs only when
		// neither exists.
		if (DatabaseUtils.queryNumEntries(getReadableDatabase(), "sqlite_master", "name IN (?, ?)", new String[]{"fermentables", "otherIngredient"}) == 0) {
			copyDB_v2();
			close();
		}
	}

	private void copyDB_v2(){
		Beer_v2DBHelper clear = new Beer_v2DBHelper (mContext);
		openDataBase();
		String Path = mContext.getDatabasePath (Beer_v2DBHelper.DB_NAME).toString ();
		// The source file is attached as tempDb. SELECT * needs its tables to have the same
		// columns, in the same order, as those created here. The recipe tables start empty.
		mDataBase.execSQL ("ATTACH DATABASE '" + Path + "' AS tempDb");
		mDataBase.execSQL ("CREATE TABLE fermentables (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,name TEXT,color REAL,extract REAL,percent REAL,fermentable TEXT,type TEXT);");
		mDataBase.execSQL ("INSERT INTO main.fermentables SELECT * FROM tempDb.fermentables");

		mDataBase.execSQL ("CREATE TABLE otherIngredient (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,name TEXT);");
		mDataBase.execSQL ("INSERT INTO main.otherIngredient SELECT * FROM tempDb.otherIngredient");

		mDataBase.execSQL ("CREATE TABLE recipe_fermentable (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,ferment_name TEXT,ferment_massa REAL,ferment_color REAL,ferment_extract REAL,ferment_percent REAL,ferment_spin_pos INTEGER,ferment_fermentable TEXT,ferment_type TEXT,ferment_boilTime INTEGER);");
		mDataBase.execSQL ("CREATE TABLE recipe_otherIngred (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,id_recipe INTEGER,name TEXT,massa REAL,spinPos INTEGER,boilTime INTEGER);");
		mDataBase.execSQL ("DETACH tempDb");
	}
}
