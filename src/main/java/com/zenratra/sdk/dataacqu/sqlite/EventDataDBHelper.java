package com.zenratra.sdk.dataacqu.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table easpro_android that DBManager stores, selects, marks and deletes event records in.
 * event_state 0 waits to be sent, 1 has a post pending.
 */
public class EventDataDBHelper extends SQLiteOpenHelper {

    public EventDataDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS easpro_android ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT, event_values TEXT, "
                + "event_state INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
