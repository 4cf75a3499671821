/*
 * Stores and looks up a URL in the server_data table of the database file at MainApplication.db.
 * save inserts the row ("saveurl", url) on a new thread, creating the file if needed. read returns
 * the second column of the first row whose first column matches the key ignoring case, or "" when
 * the file is absent or nothing matches. Both open and close the shared database field within each
 * call.
 */
package com.util.io;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.MainApplication;

import java.io.File;

public class Savedata {
    private String url;
    private SQLiteDatabase database;

    public Savedata(String url) {
        this.url = url;
    }

    public Savedata() {

    }


    public void save() {
        new Thread(new Runnable() {

            @Override
            public void run() {


                database = SQLiteDatabase.openOrCreateDatabase(MainApplication.db,
                        null);
                // Each save inserts another row rather than replacing one, so read returns
                // whichever matching row the cursor yields first.
                database.execSQL("insert into server_data values(?,?)",
                        new Object[]{"saveurl", url});
                database.close();

            }
        }).start();
    }

    public String read(String data) {
        String result = "";
        if (new File(MainApplication.db).isFile()) {
            database = SQLiteDatabase.openOrCreateDatabase(MainApplication.db,
                    null);
            Cursor cursor = database
                    .rawQuery("select * from server_data", null);
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equalsIgnoreCase(data)) {
                    result = cursor.getString(1);
                    break;
                }

            }
            cursor.close();
            database.close();
        }
        return result;
    }

}
