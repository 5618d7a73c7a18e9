package telratra.edge.lighting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The shortcuts database: a file shipped in assets with the empty apps and calls tables, copied to
 * the app's database path on first use and opened from there.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "edge_lighting.db";

    private final Context myContext;
    private SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        // Version 1. The tables come from the shipped file, so the helper's create and upgrade
        // hooks stay empty.
        super(context, DB_NAME, null, 1);
        myContext = context;
    }

    /**
     * Copies the shipped database when the app has none yet; a stored one is kept as it is.
     */
    public void createDataBase() throws IOException {
        // An existing file is never overwritten, so shortcuts stored in earlier runs survive.
        File dbFile = myContext.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        // The databases folder may not exist yet on a fresh install, and FileOutputStream needs
        // it.
        dbFile.getParentFile().mkdirs();
        try (InputStream in = myContext.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public void openDataBase() {
        // Opens the file directly, so onCreate and onUpgrade never run for it. createDataBase must
        // have run first, or there is no file to open.
        myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Stored apps, in the order stored: column 0 the id, column 1 the package name.
     */
    public Cursor getApp() {
        return myDataBase.rawQuery("SELECT id, packagename FROM apps ORDER BY id", null);
    }

    public void InsertApp(String packagename) {
        ContentValues values = new ContentValues();
        values.put("packagename", packagename);
        // The id is not set here, so the table supplies it.
        myDataBase.insert("apps", null, values);
    }

    public void DeleteApp(String packagename) {
        // Removes every row with this package name, so duplicates go together.
        myDataBase.delete("apps", "packagename = ?", new String[]{packagename});
    }

    /**
     * Stored contacts, in the order stored: id, name, number and image columns.
     */
    public Cursor getCall() {
        return myDataBase.rawQuery("SELECT id, name, number, image FROM calls ORDER BY id", null);
    }

    public void InsertCall(String name, String number, String image) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("image", image);
        myDataBase.insert("calls", null, values);
    }

    public void DeleteCall(String id) {
        // Deletes by row id, so a contact stored twice keeps its other copy.
        myDataBase.delete("calls", "id = ?", new String[]{id});
    }

    // openDataBase opens the file itself, so the helper's own close would leave it open.
    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    // The tables come with the copied file, so there is nothing to create or upgrade here.
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
