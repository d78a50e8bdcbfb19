/*
 * Exposes six of MyDbHelper's tables through the ContentProvider interface, routing by URI path.
 * onCreate opens one writable database and registers each path from Constants under a numeric
 * code. query, insert, delete and update each match the incoming URI to a code and run the same
 * operation on that code's table. Projection, selection, arguments and sort order are passed
 * unchanged to SQLiteDatabase. A URI with an unregistered path falls through every branch and gets
 * the method's default result.
 */
package com.dorvidor.oshowisdom.DataBase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorvidor.oshowisdom.Common.Constants;

public class USERContentProvider extends ContentProvider {

    /**
     * Built in onCreate, which the platform runs before any other method here.
     */
    private UriMatcher matcher;

    private SQLiteDatabase database;

    /**
     * The codes must be distinct and must differ from UriMatcher.NO_MATCH (-1). No code exists for
     * the story-demo table.
     */
    private static final int CODE_SETTING = 1;
    private static final int CODE_STORY = 2;
    private static final int CODE_COMMENT = 3;
    private static final int CODE_USER = 4;
    private static final int CODE_FILTER = 5;
    private static final int CODE_REGISTER = 6;
    private MyDbHelper helper;


    @Override
    public boolean onCreate() {
        helper = new MyDbHelper(getContext());
        // The first open triggers MyDbHelper.onCreate or onUpgrade, so schema work happens when
        // the provider starts. This one connection is reused by every request.
        database = helper.getWritableDatabase();

        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_REGISTER, CODE_REGISTER);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_FILTER, CODE_FILTER);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_SETTING, CODE_SETTING);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_STORY, CODE_STORY);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_COMMENT, CODE_COMMENT);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_USER, CODE_USER);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int CODE = matcher.match(uri);
        // Stays null when the URI matches no code, so callers must check for null before reading.
        Cursor cursor = null;
        // These are separate ifs rather than else-ifs, but because the codes are distinct, at most
        // one branch runs.
        if (CODE == CODE_SETTING)
            cursor = database.query(Constants.TABLE_SETTING, projection, selection, selectionArgs, null, null, sortOrder);
        if (CODE == CODE_STORY)
            cursor = database.query(Constants.TABLE_STORY, projection, selection, selectionArgs, null, null, sortOrder);

        if (CODE == CODE_COMMENT)
            cursor = database.query(Constants.TABLE_COMMENT, projection, selection, selectionArgs, null, null, sortOrder);

        if (CODE == CODE_USER)
            cursor = database.query(Constants.TABLE_USER, projection, selection, selectionArgs, null, null, sortOrder);

        if (CODE == CODE_FILTER)
            cursor = database.query(Constants.TABLE_FILTER, projection, selection, selectionArgs, null, null, sortOrder);

        if (CODE == CODE_REGISTER)
            cursor = database.query(Constants.TABLE_REGISTER, projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

    /**
     * The row id that SQLiteDatabase.insert returns (-1 on failure) is discarded. Null is returned
     * for every URI, so a caller cannot learn the new row or whether it was written.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int CODE = matcher.match(uri);
        if (CODE == CODE_SETTING)
            database.insert(Constants.TABLE_SETTING, null, values);
        if (CODE == CODE_STORY)
            database.insert(Constants.TABLE_STORY, null, values);
        if (CODE == CODE_COMMENT)
            database.insert(Constants.TABLE_COMMENT, null, values);
        if (CODE == CODE_USER)
            database.insert(Constants.TABLE_USER, null, values);
        if (CODE == CODE_FILTER)
            database.insert(Constants.TABLE_FILTER, null, values);
        if (CODE == CODE_REGISTER)
            database.insert(Constants.TABLE_REGISTER, null, values);
        return null;
    }

    /**
     * Returns the number of rows removed, or 0 for an unmatched URI. A null where clause removes
     * every row in the table.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereargs) {
        int count = 0;
        int CODE = matcher.match(uri);
        if (CODE == CODE_SETTING)
            count = database.delete(Constants.TABLE_SETTING, where, whereargs);
        if (CODE == CODE_STORY)
            count = database.delete(Constants.TABLE_STORY, where, whereargs);
        if (CODE == CODE_COMMENT)
            count = database.delete(Constants.TABLE_COMMENT, where, whereargs);
        if (CODE == CODE_USER)
            count = database.delete(Constants.TABLE_USER, where, whereargs);
        if (CODE == CODE_FILTER)
            count = database.delete(Constants.TABLE_FILTER, where, whereargs);
        if (CODE == CODE_REGISTER)
            count = database.delete(Constants.TABLE_REGISTER, where, whereargs);

        return count;
    }

    /**
     * Returns the number of rows changed, or 0 for an unmatched URI. A null selection updates
     * every row in the table.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int row_affected = 0;
        int CODE = matcher.match(uri);
        if (CODE == CODE_SETTING)
            row_affected = database.update(Constants.TABLE_SETTING, values, selection, selectionArgs);

        if (CODE == CODE_STORY)
            row_affected = database.update(Constants.TABLE_STORY, values, selection, selectionArgs);

        if (CODE == CODE_COMMENT)
            row_affected = database.update(Constants.TABLE_COMMENT, values, selection, selectionArgs);

        if (CODE == CODE_USER)
            row_affected = database.update(Constants.TABLE_USER, values, selection, selectionArgs);
        if (CODE == CODE_FILTER)
            row_affected = database.update(Constants.TABLE_FILTER, values, selection, selectionArgs);
        if (CODE == CODE_REGISTER)
            row_affected = database.update(Constants.TABLE_REGISTER, values, selection, selectionArgs);

        return row_affected;
    }

}
