package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvito.tiku.json.LiveVod;

/** The app's database: the download state of each recording, by its id. */
public class DatabaseUtil extends SQLiteOpenHelper
{
	private static final String TABLE_VOD = "live_vod";

	public DatabaseUtil(Context context)
	{
		// Version 1; raising it makes SQLite open helper call onUpgrade with the old number.
		super(context, "tiku.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// vod_id is the key, so each recording has at most one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VOD + " (vod_id TEXT PRIMARY KEY, status TEXT, local_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** The recording's stored state; a recording with no row gets "" fields. */
	public LiveVod queryByVodId(String vodId)
	{
		LiveVod vod = new LiveVod();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT status, local_path FROM " + TABLE_VOD + " WHERE vod_id = ?", new String[] { vodId });
		try
		{
			// The key allows at most one row. A stored null comes back as null, not "".
			if (cursor.moveToFirst())
			{
				vod.status = cursor.getString(0);
				vod.localPath = cursor.getString(1);
			}
		}
		finally
		{
			cursor.close();
		}
		return vod;
	}

	/** Stores the bean's status and local path for the id, adding the row when there is none. */
	public void UpdateVodId(LiveVod vod, String vodId)
	{
		ContentValues values = new ContentValues();
		values.put("vod_id", vodId);
		values.put("status", vod.status);
		values.put("local_path", vod.localPath);
		// REPLACE deletes any old row and inserts a new one, so all three columns are written
		// again.
		getWritableDatabase().insertWithOnConflict(TABLE_VOD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
