/*
 * Creates and versions the local SQLite database through SQLiteOpenHelper. Seven tables are
 * defined as CREATE TABLE strings built from the names in Constants. onCreate runs these strings
 * on first open, and onUpgrade drops all seven tables and rebuilds them, so any version change
 * wipes every stored row. USERContentProvider creates an instance and routes its requests to these
 * tables.
 */
package com.dorvidor.oshowisdom.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvidor.oshowisdom.Common.Constants;

public class MyDbHelper extends SQLiteOpenHelper {
    /**
     * No extension is appended, so the database file is named exactly oshostories.
     */
    public static String DATABASE_NAME ="oshostories";
    /**
     * Raising this number makes the next open call onUpgrade, which discards all data. Lowering it
     * makes SQLiteOpenHelper throw, because onDowngrade is not overridden.
     */
    public static int DATABASE_VERSION =14;

    /**
     * Nothing is opened here. The file is created or upgraded on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public MyDbHelper(Context appcontext) {
        super(appcontext, DATABASE_NAME , null, DATABASE_VERSION);

    }
    /**
     * Every column in every table is declared text with no key or constraint, so duplicate rows
     * and nulls are accepted and counts are stored as strings. For example, DATABASE_FILTER
     * expands to: create table tbl_filter( colstorycategory text, colstorylanguage text );
     */
    public static String DATABASE_REGISTER = "create table " + Constants.TABLE_REGISTER +
            "( " + Constants.COLUMN_REGISTER_STATUS +" text, "+ Constants.COLUMN_STYLE_CHECK+" text, "+ Constants.COLUMN_DATABASE_STATUS+" text, "+ Constants.COLUMN_GALLERY_COUNT+" text"+" );";

    public static String DATABASE_FILTER = "create table " + Constants.TABLE_FILTER +
            "( " + Constants.COLUMN_STORY_CATEGORY +" text, "+ Constants.COLUMN_STORY_LANGUAGE+" text"+" );";

    public static String DATABASE_SETTING = "create table " + Constants.TABLE_SETTING +
            "( " + Constants.COLUMN_TEXT_SIZE +" text, "+ Constants.COLUMN_TEXT_STYLE+" text, "+
            Constants.COLUMN_TEXT_MODE+" text, "+ Constants.COLUMN_TEXT_ALIGNMENT+" text, "+ Constants.COLUMN_LINE_SPACING+" text, "
            +Constants.COLUMN_BACKGROUND_COLOR+" text, "+Constants.COLUMN_FONT_NAME+" text, "+ Constants.COLUMN_TEXT_COLOR+" text"+" );";

    public static String DATABASE_USER = "create table " + Constants.TABLE_USER +
            "( " + Constants.COLUMN_USER_NAME+" text, "+Constants.COLUMN_EMAIL_ID+" text, "+
            Constants.COLUMN_LOGIN_STATUS+" text"+" );";

     public static String DATABASE_STORY = "create table " + Constants.TABLE_STORY +
            "( " + Constants.COLUMN_STORY_NAME +" text, "+Constants.COLUMN_STORY_ID+" text, "+ Constants.COLUMN_STORY_COMMENT_COUNT+" text, "+
             Constants.COLUMN_LATEST_TIME+" text, "+Constants.COLUMN_STORY_IMAGE+" text, "+
             Constants.COLUMN_MY_FEVORITE+" text, "+ Constants.COLUMN_STORY_LANGUAGE+" text, "+
            Constants.COLUMN_STORY_CATEGORY+" text, "+ Constants.COLUMN_STORY_STATUS+" text, "+
            Constants.COLUMN_STORY_LIKE_COUNT+" text, "+
            Constants.COLUMN_STORY_READ_COUNT+" text, "+
            Constants.COLUMN_STORY_SOURCE+" text, "+Constants.COLUMN_STORY+" text"+" );";

    /**
     * Has the same columns as DATABASE_STORY except colstorycommentcount.
     */
    public static String DATABASE_STORY_DEMO = "create table " + Constants.TABLE_STORY_DEMO +
            "( " + Constants.COLUMN_STORY_NAME +" text, "+Constants.COLUMN_STORY_ID+" text, "+Constants.COLUMN_LATEST_TIME+" text, "+Constants.COLUMN_STORY_IMAGE+" text, "+
            Constants.COLUMN_MY_FEVORITE+" text, "+ Constants.COLUMN_STORY_LANGUAGE+" text, "+
            Constants.COLUMN_STORY_CATEGORY+" text, "+ Constants.COLUMN_STORY_STATUS+" text, "+
            Constants.COLUMN_STORY_LIKE_COUNT+" text, "+
            Constants.COLUMN_STORY_READ_COUNT+" text, "+
            Constants.COLUMN_STORY_SOURCE+" text, "+Constants.COLUMN_STORY+" text"+" );";

    /**
     * Comment rows copy the story id, name, image and language instead of referring to a story
     * row, so deleting a story leaves its comments in place.
     */
    public static String DATABASE_COMMENT = "create table " + Constants.TABLE_COMMENT +
            "( " + Constants.COLUMN_COMMENT +" text, "+Constants.COLUMN_STORY_IMAGE+" text, "+Constants.COLUMN_STORY_NAME+" text, "+
            Constants.COLUMN_STORY_ID+" text, "+ Constants.COLUMN_STORY_LANGUAGE+" text, "+ Constants.COLUMN_COMMENT_STATUS+" text, "+
            Constants.COLUMN_USER_NAME+" text, "+ Constants.COLUMN_COMMENT_DATE+" text, "+ Constants.COLUMN_COMMENT_TIME+" text"+" );";

    /**
     * Runs only when the database file does not exist yet. The statement order does not matter,
     * because no table refers to another.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_REGISTER);
        database.execSQL(DATABASE_FILTER);
        database.execSQL(DATABASE_SETTING);
        database.execSQL(DATABASE_STORY);
        database.execSQL(DATABASE_STORY_DEMO);
        database.execSQL(DATABASE_COMMENT);
        database.execSQL(DATABASE_USER);

    }

    /**
     * oldVersion and newVersion are ignored. Every upgrade, from any earlier version, drops all
     * seven tables and recreates the current schema empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_REGISTER);
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_FILTER);
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_SETTING);
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_STORY);
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_STORY_DEMO);
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_COMMENT);
        onCreate(db);

    }


}
