/*
 * Holds the app-wide names and shared values: remote endpoint addresses, the content-provider
 * authority and paths with the URIs built from them, and the table and column names that
 * MyDbHelper uses for its schema and USERContentProvider uses to route requests. The static fields
 * that are not final are process-wide state. Any class can read or overwrite them, and they go
 * back to their initial values only when the process restarts.
 */
package com.dorvidor.oshowisdom.Common;

import android.net.Uri;

import com.dorvidor.oshowisdom.Model.StoryDetailsModel;

import java.util.ArrayList;

public class Constants {
    /**
     * Each endpoint is a complete address, not a suffix joined to another base.
     */
    public static final String URL_GET_STORIES = "https://api.example/v1/master";
    public static final String URL_GET_COMMENT = "https://api.example/v1/comment";
    public static final String URL_GET_FEEDBACK = "https://api.example/v1/feedback";
    public static final String URL_GET_SUGGETION = "https://api.example/v1/suggest_story";
    public static final String URL_GET_LIKE_STORIES = "https://api.example/v1/like";
    public static final String URL_REGISTRATION = "https://api.example/v1/register";

    /**
     * Ends in a slash, so a relative file name appended to it gives a full address.
     */
    public static final String category_Url = "http://media.example/oshowisdom/";
    public static final String CONETNT_PROTOCOL="content://";
    /**
     * USERContentProvider registers its paths under this authority. Every CONTENT_ URI below
     * starts with it, so the two must stay equal.
     */
    public static final String AUTHORITY="com.dorvidor.oshowisdom";
    /**
     * Each path is a single segment with no slash. USERContentProvider's UriMatcher matches it
     * exactly, so renaming a path here changes both the URI and its route.
     */
    public static final String PATH_SETTING="_lsettingdata";
    public static final String PATH_STORY="_lstorydata";
    public static final String PATH_STORY_DEMO="_lstoryddemodata";
    public static final String PATH_COMMENT="_lcommentdata";
    public static final String PATH_USER="_luser";
    public static final String PATH_REGISTER="_lregisterdata";
    public static final String PATH_FILTER="_lfilterdata";
    public static final Uri CONTENT_COMMENT = Uri.parse(CONETNT_PROTOCOL + AUTHORITY + "/" + PATH_COMMENT);
    public static final Uri CONTENT_FILTER = Uri.parse(CONETNT_PROTOCOL + AUTHORITY + "/" + PATH_FILTER);
    public static final Uri CONTENT_SETTING = Uri.parse(CONETNT_PROTOCOL + AUTHORITY + "/" + PATH_SETTING);
    public static final Uri CONTENT_STORY = Uri.parse(CONETNT_PROTOCOL + AUTHORITY + "/" + PATH_STORY);
    public static final Uri CONTENT_STORY_DEMO = Uri.parse(CONETNT_PROTOCOL + AUTHORITY + "/" + PATH_STORY_DEMO);
    public static final Uri CONTENT_USER= Uri.parse(CONETNT_PROTOCOL + AUTHORITY + "/" + PATH_USER);
    public static final Uri CONTENT_REGISTER= Uri.parse(CONETNT_PROTOCOL + AUTHORITY + "/" + PATH_REGISTER);
    /**
     * These are not final, so a value written from one screen is seen by every other class in the
     * process.
     */
    public static String strStory="allStories";
    public static String demo_ArrayList="original";
    public static String strSettingComeFrom="";
    public static String notification_Type="story";
    public static int pager_Count=0;
    public static int alarm_Count=0;
    /**
     * Both lists start empty and are shared by reference, so code reading one sees additions made
     * anywhere in the process. ArrayList is not synchronized, so access from several threads needs
     * outside locking.
     */
    public static ArrayList<StoryDetailsModel> arrayStoryNamesModel=new ArrayList<>();
    public static ArrayList<StoryDetailsModel> arrayStoryNamesModel_Demo=new ArrayList<>();
    public static String strStoryId="0";
    public static String select_Recycle="activity";
    /**
     * These table and column names are spliced into the CREATE TABLE strings in MyDbHelper and the
     * queries in USERContentProvider. Because they are not final, reassigning one after the tables
     * exist makes later statements name a table or column that does not exist.
     */
    public static String TABLE_REGISTER="tbl_register";
    public static String COLUMN_REGISTER_STATUS="colregisterstatus";
    /**
     * Unlike the other column names, this value is uppercase. SQLite matches column names without
     * regard to case, so it still resolves.
     */
    public static String COLUMN_DATABASE_STATUS="COLUMN_DATABASE_STATUS";
    public static String COLUMN_STYLE_CHECK="colstylecheck";
    public static String COLUMN_GALLERY_COUNT="colgallerycount";
    public static String TABLE_FILTER="tbl_filter";
    public static String TABLE_SETTING="tbl_setting";
    public static String TABLE_STORY="tbl_story";
    public static String TABLE_STORY_DEMO="tbl_story_demo";
    public static String TABLE_USER="tbl_user";
    public static String TABLE_COMMENT="tbl_comment";
    public static String COLUMN_COMMENT="colcomment";
    public static String COLUMN_COMMENT_STATUS="colcommentstatus";
    public static String COLUMN_USER_NAME="colusername";
    public static String COLUMN_COMMENT_DATE="colcommentdate";
    public static String COLUMN_COMMENT_TIME="colcommenttime";
    public static String COLUMN_TEXT_STYLE="coltextstyle";
    public static String COLUMN_FONT_NAME="colfontname";
    public static String COLUMN_TEXT_MODE="coltextmode";
    public static String COLUMN_BACKGROUND_COLOR="colbackgroundcolor";
    public static String COLUMN_TEXT_SIZE="coltextsize";
    public static String COLUMN_TEXT_ALIGNMENT="coltextalignment";
    /**
     * The stored column name is collignspacing. Always refer to it through this constant rather
     * than a typed literal.
     */
    public static String COLUMN_LINE_SPACING="collignspacing";
    public static String COLUMN_TEXT_COLOR="coltextcolor";
    public static String COLUMN_EMAIL_ID="colemailid";
    public static String COLUMN_LATEST_TIME="collatesttime";
    public static String COLUMN_STORY_ID="colstoryid";
    public static String COLUMN_LOGIN_STATUS="colloginstatus";
    public static String COLUMN_STORY_NAME="colstoryname";
    public static String COLUMN_STORY_IMAGE="colstoryimage";
    public static String COLUMN_STORY_LANGUAGE="colstorylanguage";
    public static String COLUMN_STORY_CATEGORY="colstorycategory";
    public static String COLUMN_STORY_STATUS="colstorystatus";
    public static String COLUMN_STORY_LIKE_COUNT="colstorylikecount";
    public static String COLUMN_STORY_READ_COUNT="colstoryreadcount";
    public static String COLUMN_STORY_COMMENT_COUNT="colstorycommentcount";
    public static String COLUMN_STORY_SOURCE="colstorysource";
    public static String COLUMN_STORY="colstory";
    public static String COLUMN_MY_FEVORITE="colmyfavourite";

    public static int current_Pager_Position=0;
    public static String select_Setting="";
}
