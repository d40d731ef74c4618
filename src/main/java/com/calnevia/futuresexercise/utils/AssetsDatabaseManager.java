package com.calnevia.futuresexercise.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the databases that ship in assets. Each is copied into the app's database path the first
 * time only, so answers and accounts written to it survive a restart.
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager mInstance = null;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Called once from the start with the application context; a new application gets a new
     * manager.
     */
    public static void initManager(Context context) {
        // Compared by identity: a different context gets a new manager with an empty map of open
        // databases.
        if (mInstance == null || mInstance.context != context) {
            mInstance = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /**
     * Hands back the open database of that name, or opens it read-write.
     */
    public SQLiteDatabase getDatabase(String dbName) {
        // One handle per name; repeated calls share it until closeDatabase.
        SQLiteDatabase db = databases.get(dbName);
        if (db != null) {
            return db;
        }
        File file = context.getDatabasePath(dbName);
        // Copied only when the file is missing, so an existing file is never overwritten by the
        // asset.
        if (!file.exists()) {
            copyAsset(dbName, file);
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(dbName, db);
        return db;
    }

    private void copyAsset(String dbName, File file) {
        // The database directory may not exist yet on first run.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(dbName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // The partial file goes, so the next call copies again instead of opening a truncated
            // database.
            file.delete();
            throw new IllegalStateException("Cannot copy asset " + dbName, e);
        }
    }

    /**
     * Closes the database and forgets it, so the next getDatabase opens it again.
     */
    public boolean closeDatabase(String dbName) {
        // false when no database of that name is open here.
        SQLiteDatabase db = databases.remove(dbName);
        if (db == null) {
            return false;
        }
        db.close();
        return true;
    }
}
