package com.lorravel.ajunaedi.kuriratk.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the signed-in user (id_kurir and user_type) in a local table of one row.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "kurir_atk";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USER = "user";
    private static final String KEY_ID_KURIR = "id_kurir";
    private static final String KEY_USER_TYPE = "user_type";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (" + KEY_ID_KURIR + " TEXT, " + KEY_USER_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Stores the signed-in user in place of the one stored before.
     */
    public void addUser(String idKurir, String userType) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        ContentValues values = new ContentValues();
        values.put(KEY_ID_KURIR, idKurir);
        values.put(KEY_USER_TYPE, userType);
        db.insert(TABLE_USER, null, values);
        db.close();
    }

    /**
     * Returns the stored user's id_kurir and user_type; both are null when nobody is signed in.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{KEY_ID_KURIR, KEY_USER_TYPE}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            user.put(KEY_ID_KURIR, cursor.getString(0));
            user.put(KEY_USER_TYPE, cursor.getString(1));
        }
        cursor.close();
        db.close();
        return user;
    }
}
