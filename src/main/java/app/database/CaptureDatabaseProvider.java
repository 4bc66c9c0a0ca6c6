/*
 * Builds one Room database named DATABASE_NAME on the first getDatabase call and returns that same
 * object to every later caller through the shared instance.
 */
package app.database;

import android.content.Context;

import androidx.room.Room;

import com.zenvivo.hxcbas.database.HxCbasRoomDatabase;

/**
 * Opens the analytics record database once.
 */
public final class CaptureDatabaseProvider {
    public static final CaptureDatabaseProvider instance = new CaptureDatabaseProvider();
    public static final String DATABASE_NAME = "hx_cbas.db";
    private HxCbasRoomDatabase database;

    private CaptureDatabaseProvider() {
    }

    /**
     * Synchronized so two threads making the first call cannot each build a database.
     */
    public synchronized HxCbasRoomDatabase getDatabase(Context context) {
        if (database == null) {
            // Built on the application context, so the kept database holds no reference to a
            // passed Activity.
            database = Room.databaseBuilder(context.getApplicationContext(), HxCbasRoomDatabase.class, DATABASE_NAME)
                    .build();
        }
        return database;
    }
}
