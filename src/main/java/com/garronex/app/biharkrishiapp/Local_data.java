/*
 * Defines the local SQLite database "ksnBau" at version 1, whose onCreate builds an untyped
 * two-column session_details table and an all-text cart table; the upgrade hook is empty, so a
 * version change leaves existing tables unchanged.
 */
package com.garronex.app.biharkrishiapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Local_data extends SQLiteOpenHelper
{
    public Local_data(Context context) {
        super(context, db_name, null, version);
    }
    public static final String db_name="ksnBau";
    public static final int version=1;
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("Create Table session_details (session_name,session_values)");
        db.execSQL("create table cart (item_id text,requestList text,qty text,rate text,cp text,total text,item_name text,gst text,hsncode text,image text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
