/*
 * Keeps one SQLite row per uid for the accounts logged in on this device. queryRows builds an
 * AND-joined equality filter and maps each cursor row to an item by column position; info takes
 * the first row for a uid; save writes through replace, so an existing uid's row is swapped out
 * whole. Every access goes through database(), which reads SdkContextHolder.context on each call
 * and builds a new helper whenever that context object differs from the one the current helper
 * holds.
 */
package com.yy.yyplaysdk.serversdk.module.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.yyplaysdk.SdkContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts used on this device, one row per uid, in the SDK's SQLite database.
 */
public class JOwnedItem {
    private static final String TABLE = "owned_item";
    /**
     * queryRows reads the cursor by index 0 to 4, so this order must match the item's fields
     * there.
     */
    private static final String[] COLUMNS = {"uid", "account", "cookie", "mobile", "loginType"};
    private static Helper helper;

    public long uid;
    public String account;
    public String cookie;
    public String mobile;
    /**
     * The LoginType name of the account's last login.
     */
    public String loginType;

    /**
     * The row of the uid; null when there is none.
     */
    public static JOwnedItem info(long uid) {
        // uid is the primary key, so at most one row can match; e.g. info(42) runs the selection
        // "uid = ?" with the argument "42".
        List<JOwnedItem> rows = queryRows(new String[]{"uid"}, new String[]{String.valueOf(uid)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The rows whose columns hold the values, column by column (all rows for no columns).
     */
    public static List<JOwnedItem> queryRows(String[] columns, String[] values) {
        // For columns {"a", "b"} this builds "a = ? AND b = ?"; the separator goes in only once
        // the builder is non-empty, and values bind the placeholders in the same order, so both
        // arrays must match in length and order.
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            where.append(where.length() == 0 ? "" : " AND ").append(column).append(" = ?");
        }
        List<JOwnedItem> rows = new ArrayList<>();
        // With no columns the selection is null and every row comes back.
        Cursor cursor = database().query(TABLE, COLUMNS, columns.length == 0 ? null : where.toString(), values, null, null, null);
        try {
            while (cursor.moveToNext()) {
                JOwnedItem item = new JOwnedItem();
                item.uid = cursor.getLong(0);
                item.account = cursor.getString(1);
                item.cookie = cursor.getString(2);
                item.mobile = cursor.getString(3);
                item.loginType = cursor.getString(4);
                rows.add(item);
            }
        } finally {
            // Closed in finally, so a failure while reading still releases the cursor.
            cursor.close();
        }
        return rows;
    }

    /**
     * Inserts the item's row, or replaces the row of its uid.
     */
    public static void save(JOwnedItem item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.uid);
        values.put("account", item.account);
        values.put("cookie", item.cookie);
        values.put("mobile", item.mobile);
        values.put("loginType", item.loginType);
        // replace is SQLite's INSERT OR REPLACE: because uid is the primary key, a second save for
        // the same uid deletes the old row and writes the new one, so a null field here also
        // clears the stored value.
        database().replace(TABLE, null, values);
    }

    /**
     * synchronized so two threads cannot each build a helper at once; the helper is rebuilt
     * whenever the held context is not the same object as SdkContextHolder.context.
     */
    private static synchronized SQLiteDatabase database() {
        if (helper == null || helper.context != SdkContextHolder.context) {
            helper = new Helper(SdkContextHolder.context);
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // Version 1 with an empty onUpgrade: the table is created once per database file and
            // its schema is never changed afterwards.
            super(context, "yyplaysdk.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // uid INTEGER PRIMARY KEY is the conflict key that lets save replace a row by uid.
            db.execSQL("CREATE TABLE " + TABLE + " (uid INTEGER PRIMARY KEY, account TEXT, cookie TEXT,"
                    + " mobile TEXT, loginType TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
