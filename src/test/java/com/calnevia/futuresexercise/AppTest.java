package com.calnevia.futuresexercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Starts the app from its launcher and follows it from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity main;

    protected MainActivity launch() {
        // setup runs create, start and resume, so MainActivity has called initManager before any
        // query.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    protected Fragment tab(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Starts the activity that the given one asked for, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on the wrong screen; getNextStartedActivity also consumes the intent, so each
        // start is checked once.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void idle(int seconds) {
        // Runs main-looper tasks due within that time; 0 runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first column of the first row, or null when there is none. */
    protected String query(String sql, String... args) {
        // The handle stays cached in the manager; when the app closes the database, the next call
        // opens it again.
        Cursor cursor = AssetsDatabaseManager.getManager().getDatabase(Common.DB_NAME).rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    protected void execute(String sql, Object... args) {
        // Arguments are bound, not written into the SQL text.
        AssetsDatabaseManager.getManager().getDatabase(Common.DB_NAME).execSQL(sql, args);
    }
}
