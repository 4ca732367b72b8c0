/*
 * Wraps a SQLite database, videos.db, with one table, media, that holds a row for each downloaded
 * video. open() must be called before insert or fetchVideos, because both use the database handle
 * it sets. close() closes the helper's connection. insert writes one row of eleven columns.
 * fetchVideos returns every row with every column and asks for no ordering.
 */
package com.CK.Facebook.VideoDownloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded videos, one row each, in a local SQLite database.
 */
public class DBManager {
    private static final String DB_NAME = "videos.db";
    private static final String TABLE_NAME = "media";

    private final DatabaseHelper dbHelper;
    /**
     * Null until open() runs; insert and fetchVideos use it without a check.
     */
    private SQLiteDatabase database;

    public DBManager(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public DBManager open() {
        // On first use, getWritableDatabase creates the file and calls DatabaseHelper.onCreate to
        // build the table.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Each argument goes to the column of the same name. _media_id is left to AUTOINCREMENT, so
     * inserting the same video twice gives two rows.
     */
    public void insert(String title, String description, byte[] thumbnail, String duration, String size, String url,
                       String path, String post, String userName, String userProfile, String userImage) {
        ContentValues values = new ContentValues();
        values.put("_media_title", title);
        values.put("_media_description", description);
        values.put("_media_thumbnail", thumbnail);
        values.put("_media_duration", duration);
        values.put("_media_size", size);
        values.put("_media_url", url);
        values.put("_media_path", path);
        values.put("_media_post", post);
        values.put("_user_name", userName);
        values.put("_user_profile", userProfile);
        values.put("_user_image", userImage);
        database.insert(TABLE_NAME, null, values);
    }

    public Cursor fetchVideos() {
        // With null columns, selection and ordering, this returns all rows and all columns. The
        // caller owns the returned Cursor and must close it.
        return database.query(TABLE_NAME, null, null, null, null, null, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1; onCreate runs only when the database file does not exist yet.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (_media_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_media_title TEXT, _media_description TEXT, _media_thumbnail BLOB, _media_duration TEXT, "
                    + "_media_size TEXT, _media_url TEXT, _media_path TEXT, _media_post TEXT, "
                    + "_user_name TEXT, _user_profile TEXT, _user_image TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
