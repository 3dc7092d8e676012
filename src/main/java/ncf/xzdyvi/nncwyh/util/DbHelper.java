/*
 * Lazy singleton opener for app.db. db() creates the helper on first use under the class lock, so
 * two threads cannot create two helpers. It returns the writable database, which SQLiteOpenHelper
 * keeps open and reuses. The first open runs onCreate to build both tables.
 */
package ncf.xzdyvi.nncwyh.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ncf.xzdyvi.nncwyh.App;

/**
 * The app's own database: exported GIFs (my_model) and saved drawings (draw_local_file).
 */
public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper instance;

    private DbHelper() {
        super(App.getContext(), "app.db", null, 1);
    }

    public static synchronized SQLiteDatabase db() {
        if (instance == null) instance = new DbHelper();
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE my_model (id INTEGER PRIMARY KEY AUTOINCREMENT, img TEXT)");
        db.execSQL("CREATE TABLE draw_local_file (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void insert(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The row id is ignored; SQLiteDatabase.insert returns -1 instead of throwing when the row
        // cannot be written.
        db().insert(table, null, values);
    }
}
