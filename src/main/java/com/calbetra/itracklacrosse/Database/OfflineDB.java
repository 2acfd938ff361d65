/*
 * Builds the app's SQLite database by replaying a bundled SQL script, and copies the on-device
 * database file into a folder in external storage. create runs each script line on the database it
 * is given, grouping statements into transactions where the script marks them. exportDatabaseFile
 * copies the file found at the context's database path and returns a success flag. Both methods
 * record failures with Crashlytics instead of throwing.
 */
package com.calbetra.itracklacrosse.Database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.calbetra.itracklacrosse.Lacrosse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class OfflineDB {

    private static final String TAG = "OfflineDB";
    private static final String SQL_FILENAME = "lacrosse.sql";
    private static final String BEGIN = "BEGIN TRANSACTION";
    private static final String COMMIT = "COMMIT";

    public void create(SQLiteDatabase db) {
        try {
			BufferedSource buffer =
                    Okio.buffer(Okio.source(Lacrosse.getContext().getAssets().open(SQL_FILENAME)));

            String line;
			// Each line must hold exactly one complete statement followed by a single terminator
			// character, because the script is read one line at a time and never parsed further.
			while ((line = buffer.readUtf8Line()) != null) {
			    // drop the trailing statement terminator
			    line = line.substring(0, line.length() - 1);
			    // After trimming, "BEGIN TRANSACTION;" opens a transaction and "COMMIT;" marks it
			    // successful and ends it, so the statements between them are committed together.
			    switch (line) {
                    case BEGIN:
                        db.beginTransaction();
                        break;
                    case COMMIT:
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        break;
                    default:
                        db.execSQL(line);
                }
            }
			buffer.close();
		} catch (IOException e1) {
            Log.e(TAG, e1.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
	}

    private final static String DATABASE_NAME = "lacrosse.db";

    /**
     * A copy that throws gives false.
     */
    public static boolean exportDatabaseFile() {
        File from = Lacrosse.getContext().getDatabasePath(DATABASE_NAME).getAbsoluteFile();

        File path = new File(Environment.getExternalStorageDirectory(), "iTrackLacrosse");
        // The folder must exist before the copy, because opening the sink fails when the parent
        // directory is missing.
        if (!path.exists()) {
            createExternalDirectory();
        }

        File to = new File(Environment.getExternalStorageDirectory(), "iTrackLacrosse/" + DATABASE_NAME);

        try (Source source = Okio.source(from)) {
            BufferedSink destination = Okio.buffer(Okio.sink(to));
            destination.writeAll(source);
            destination.emit();
            destination.close();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        // Copy errors are reported, not thrown, and give false; otherwise the result is whether
        // the target file exists afterwards.
        return to.exists();
    }

    private static void createExternalDirectory() {
        File path = new File(Environment.getExternalStorageDirectory(), "iTrackLacrosse/");
        // Only the one level under the external storage root is created, so that root must already
        // exist.
        path.mkdir();
    }
}
