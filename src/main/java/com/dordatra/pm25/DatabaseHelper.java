/*
 * Gives read-only SQL access to a database bundled as an app asset: createDataBase copies the
 * asset into the app's database folder when no file is there, then openDataBase opens that copy,
 * and rawQuery and close use the shared handle it sets, so they need openDataBase called first.
 */
package com.dordatra.pm25;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the PM2.5 database that ships in the app's assets, copied once to the app's database
 * folder.
 */
public class DatabaseHelper {
    private static final String DB_NAME = "pm25.db";
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    public DatabaseHelper(Context context) {
        myContext = context;
    }

    /** Copies the asset to the database folder unless an earlier call already did. */
    public void createDataBase() throws IOException {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        // An existing file is kept as is, even if the asset differs.
        if (dbFile.exists()) {
            return;
        }
        // The database folder may not exist yet, and FileOutputStream cannot create it.
        dbFile.getParentFile().mkdirs();
        try (InputStream in = myContext.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        myDataBase.close();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return myDataBase.rawQuery(sql, selectionArgs);
    }
}
