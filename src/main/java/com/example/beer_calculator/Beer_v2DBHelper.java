package com.example.beer_calculator;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a clean copy of the shipped database (assets, R.string.name_db) among the app's databases
 * under DB_NAME, where BeerDBHelper.copyDB_v2 attaches it to take the new reference tables from.
 */
public class Beer_v2DBHelper {

	static final String DB_NAME = "beer_v2.db";

	public Beer_v2DBHelper(Context context){
		File dbFile = context.getDatabasePath(DB_NAME);
		dbFile.getParentFile().mkdirs();
		try{
			InputStream mInput = context.getAssets().open(context.getString(R.string.name_db));
			OutputStream mOutput = new FileOutputStream(dbFile);
			byte[] mBuffer = new byte[1024];
			int mLength;
			while ((mLength = mInput.read(mBuffer)) > 0)
				mOutput.write(mBuffer, 0, mLength);
			mOutput.close();
			mInput.close();
		} catch(IOException mIOException){
			throw new Error("ErrorCopyingDataBase");
		}
	}
}
