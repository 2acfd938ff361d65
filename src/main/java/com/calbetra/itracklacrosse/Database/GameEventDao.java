/*
 * Maps game events between Event objects and rows of the GameEvents SQLite table, and counts goals
 * per team for a game. The shared db field is empty until read() or write() opens it through the
 * helper, so callers open, run one or more queries, then call close(). The methods that take a
 * SQLiteDatabase parameter ignore the field and work on the caller's handle, which the caller
 * opens and closes. DateTime is written as text with the pattern "yyyy-MM-dd'T'HH:mm:ss" and
 * parsed back with the same pattern in convertStringToTimestamp. Each single-row write runs inside
 * its own transaction that is marked successful before it ends.
 */
package com.calbetra.itracklacrosse.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameEventDao {

    /**
     * Set only by read() or write(); it is null before the first of those calls, so every method
     * that uses this field needs one of them first.
     */
    private SQLiteDatabase db;
    /**
     * Created only by the Context constructor; on an instance made with the no-argument
     * constructor it stays null, so only the methods that receive their own SQLiteDatabase can
     * run.
     */
    private DBOpenHelper dbHelper;
    private Context context;

    public GameEventDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * For callers that pass their own SQLiteDatabase to getTotalGoalsDb or the ...WithDb delete
     * methods.
     */
    public GameEventDao() {

    }

    /**
     * Replaces the db field with a readable handle from the helper; repeated calls simply reassign
     * it.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper and the database it opened, but the db field still points at the closed
     * handle, so read() or write() must run again before the next query.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Copies every Event field into ContentValues keyed by column name and inserts one row;
     * SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails.
     */
    public long insertGameEvent(Event gameEvent) {
        long status = -1;
        // Must match the pattern in convertStringToTimestamp, or stored dates can no longer be
        // parsed. The pattern has no milliseconds and no zone, so milliseconds are dropped on the
        // round trip and the time is read back in the device's default zone. Locale.US keeps the
        // digits ASCII.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        ContentValues values = new ContentValues();
        values.put("EventID", gameEvent.getEventID());
        values.put("GameID", gameEvent.getGameID());
        values.put("DateTime", sdf.format(gameEvent.getDateTime()));
        values.put("Period", gameEvent.getPeriod());
        values.put("PlayerIDShot", gameEvent.getPlayerIDShot());
        values.put("PlayerTeamID", gameEvent.getPlayerTeamID());
        values.put("ShotX", gameEvent.getShotX());
        values.put("ShotY", gameEvent.getShotY());
        values.put("ShotType", gameEvent.getShotType());
        values.put("PowerPenalty", gameEvent.getPowerPenalty());
        values.put("PlayerID1Assist", gameEvent.getPlayerID1Assist());
        values.put("PlayerID2Assist", gameEvent.getPlayerID2Assist());
        values.put("PlayerID1Plus", gameEvent.getPlayerID1Plus());
        values.put("PlayerID2Plus", gameEvent.getPlayerID2Plus());
        values.put("PlayerID3Plus", gameEvent.getPlayerID3Plus());
        values.put("PlayerID4Plus", gameEvent.getPlayerID4Plus());
        values.put("PlayerID5Plus", gameEvent.getPlayerID5Plus());
        values.put("PlayerID1Minus", gameEvent.getPlayerID1Minus());
        values.put("PlayerID2Minus", gameEvent.getPlayerID2Minus());
        values.put("PlayerID3Minus", gameEvent.getPlayerID3Minus());
        values.put("PlayerID4Minus", gameEvent.getPlayerID4Minus());
        values.put("PlayerID5Minus", gameEvent.getPlayerID5Minus());
        values.put("ShortDescr", gameEvent.getShortDescr());
        values.put("FaceoffType", gameEvent.getFaceOffType());
        values.put("PenaltyType", gameEvent.getPenaltyType());
        // The booleans NewID and PenaltyShot are stored as 1 or 0; the read methods turn them back
        // into booleans with getInt(...) > 0.
        values.put("NewID", gameEvent.isNewId());
        values.put("PlayerID1InBox", gameEvent.getPlayerID1inBox());
        values.put("PlayerID2InBox", gameEvent.getPlayerID2inBox());
        values.put("PenaltyShot", gameEvent.isPenaltyShot());
        values.put("GoalieID", gameEvent.getGoalieID());
        // setTransactionSuccessful must come before endTransaction, or the insert is rolled back.
        db.beginTransaction();

        status = db.insert("GameEvents", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        return status;
    }

    /**
     * Rewrites every column except EventID, GameID, DateTime, Period, ShotX and ShotY, so those
     * stay as they were inserted. The row is matched by EventID, and the result is the number of
     * rows changed: 0 when no row has that ID.
     */
    public long updateGameEvent(Event gameEvent) {
        long status = -1;
        ContentValues values = new ContentValues();
        values.put("PlayerIDShot", gameEvent.getPlayerIDShot());
        values.put("PlayerTeamID", gameEvent.getPlayerTeamID());
        values.put("ShotType", gameEvent.getShotType());
        values.put("PowerPenalty", gameEvent.getPowerPenalty());
        values.put("PlayerID1Assist", gameEvent.getPlayerID1Assist());
        values.put("PlayerID2Assist", gameEvent.getPlayerID2Assist());
        values.put("PlayerID1Plus", gameEvent.getPlayerID1Plus());
        values.put("PlayerID2Plus", gameEvent.getPlayerID2Plus());
        values.put("PlayerID3Plus", gameEvent.getPlayerID3Plus());
        values.put("PlayerID4Plus", gameEvent.getPlayerID4Plus());
        values.put("PlayerID5Plus", gameEvent.getPlayerID5Plus());
        values.put("PlayerID1Minus", gameEvent.getPlayerID1Minus());
        values.put("PlayerID2Minus", gameEvent.getPlayerID2Minus());
        values.put("PlayerID3Minus", gameEvent.getPlayerID3Minus());
        values.put("PlayerID4Minus", gameEvent.getPlayerID4Minus());
        values.put("PlayerID5Minus", gameEvent.getPlayerID5Minus());
        values.put("ShortDescr", gameEvent.getShortDescr());
        values.put("FaceoffType", gameEvent.getFaceOffType());
        values.put("PenaltyType", gameEvent.getPenaltyType());
        values.put("NewID", gameEvent.isNewId());
        values.put("PlayerID1InBox", gameEvent.getPlayerID1inBox());
        values.put("PlayerID2InBox", gameEvent.getPlayerID2inBox());
        values.put("PenaltyShot", gameEvent.isPenaltyShot());
        values.put("GoalieID", gameEvent.getGoalieID());
        db.beginTransaction();

        status = db.update("GameEvents", values, "EventID=?",
                new String[]{gameEvent.getEventID()});

        db.setTransactionSuccessful();
        db.endTransaction();
        return status;
    }

    /**
     * Removes the row whose EventID matches and returns the number of rows deleted, 0 when none
     * match.
     */
    public long deleteGameEvent(Event gameEvent) {
        long status = -1;
        db.beginTransaction();
        status = db.delete("GameEvents", "EventID=?",
                new String[]{gameEvent.getEventID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return status;
    }

    /**
     * Returns every event of one game, or an empty list when it has none. The ID is trimmed before
     * binding, so " G1 " matches GameID "G1".
     */
    public List<Event> getGameEvents(String ID) {
        List<Event> eventList = new ArrayList<>();
        Cursor c = null;
        c = db.rawQuery("SELECT * FROM GameEvents WHERE GameEvents.GameID=?"
                , new String[]{ID.trim()});

        // Builds one Event per row. Columns are looked up by name, so the order of columns in the
        // table does not matter.
        if (c.moveToFirst()) {
            do {
                Event eventObj = new Event();
                eventObj.setEventID(c.getString(c.getColumnIndex("EventID")));
                eventObj.setGameID(c.getString(c.getColumnIndex("GameID")));
                eventObj.setPeriod(c.getInt(c.getColumnIndex("Period")));
                // A DateTime that cannot be parsed gives the Event a null timestamp instead of
                // failing the whole read.
                eventObj.setDateTime(convertStringToTimestamp(c.getString(c.getColumnIndex("DateTime"))));
                eventObj.setPlayerIDShot(c.getString(c.getColumnIndex("PlayerIDShot")));
                eventObj.setPlayerTeamID(c.getString(c.getColumnIndex("PlayerTeamID")));
                // Coordinates are read as double and narrowed to float, the type the Event setters
                // take.
                eventObj.setShotX((float) c.getDouble(c.getColumnIndex("ShotX")));
                eventObj.setShotY((float) c.getDouble(c.getColumnIndex("ShotY")));
                eventObj.setShotType(c.getInt(c.getColumnIndex("ShotType")));
                eventObj.setPowerPenalty(c.getInt(c.getColumnIndex("PowerPenalty")));
                eventObj.setPlayerID1Assist(c.getString(c.getColumnIndex("PlayerID1Assist")));
                eventObj.setPlayerID2Assist(c.getString(c.getColumnIndex("PlayerID2Assist")));
                eventObj.setPlayerID1Plus(c.getString(c.getColumnIndex("PlayerID1Plus")));
                eventObj.setPlayerID2Plus(c.getString(c.getColumnIndex("PlayerID2Plus")));
                eventObj.setPlayerID3Plus(c.getString(c.getColumnIndex("PlayerID3Plus")));
                eventObj.setPlayerID4Plus(c.getString(c.getColumnIndex("PlayerID4Plus")));
                eventObj.setPlayerID5Plus(c.getString(c.getColumnIndex("PlayerID5Plus")));
                eventObj.setPlayerID1Minus(c.getString(c.getColumnIndex("PlayerID1Minus")));
                eventObj.setPlayerID2Minus(c.getString(c.getColumnIndex("PlayerID2Minus")));
                eventObj.setPlayerID3Minus(c.getString(c.getColumnIndex("PlayerID3Minus")));
                eventObj.setPlayerID4Minus(c.getString(c.getColumnIndex("PlayerID4Minus")));
                eventObj.setPlayerID5Minus(c.getString(c.getColumnIndex("PlayerID5Minus")));
                eventObj.setShortDescr(c.getString(c.getColumnIndex("ShortDescr")));
                eventObj.setFaceOffType(c.getInt(c.getColumnIndex("FaceoffType")));
                eventObj.setPenaltyType(c.getInt(c.getColumnIndex("PenaltyType")));
                eventObj.setNewId(c.getInt(c.getColumnIndex("NewID")) > 0);
                eventObj.setPlayerID1inBox(c.getString(c.getColumnIndex("PlayerID1InBox")));
                eventObj.setPlayerID2inBox(c.getString(c.getColumnIndex("PlayerID2InBox")));
                eventObj.setPenaltyShot(c.getInt(c.getColumnIndex("PenaltyShot")) > 0);
                eventObj.setGoalieID(c.getString(c.getColumnIndex("GoalieID")));
                eventList.add(eventObj);

            } while (c.moveToNext());
        }
        // The cursor is always non-null at this point because rawQuery assigned it above; closing
        // it releases the query's resources.
        if (c != null) {
            c.close();
        }
        return eventList;
    }


    /**
     * Runs one query per game ID and appends the results in the order of the input list. Duplicate
     * IDs return their events twice, and an empty list returns an empty result without querying.
     */
    public List<Event> getAllEventsForGames(List<String> gameID) {
        List<Event> eventList = new ArrayList<>();
        Cursor c = null;
        for (String id : gameID) {
            c = db.rawQuery("SELECT * FROM GameEvents WHERE GameEvents.GameID=?"
                    , new String[]{id.trim()});

            if (c.moveToFirst()) {
                do {
                    Event eventObj = new Event();
                    eventObj.setEventID(c.getString(c.getColumnIndex("EventID")));
                    eventObj.setGameID(c.getString(c.getColumnIndex("GameID")));
                    eventObj.setPeriod(c.getInt(c.getColumnIndex("Period")));
                    eventObj.setDateTime(convertStringToTimestamp(c.getString(c.getColumnIndex("DateTime"))));
                    eventObj.setPlayerIDShot(c.getString(c.getColumnIndex("PlayerIDShot")));
                    eventObj.setPlayerTeamID(c.getString(c.getColumnIndex("PlayerTeamID")));
                    eventObj.setShotX((float) c.getDouble(c.getColumnIndex("ShotX")));
                    eventObj.setShotY((float) c.getDouble(c.getColumnIndex("ShotY")));
                    eventObj.setShotType(c.getInt(c.getColumnIndex("ShotType")));
                    eventObj.setPowerPenalty(c.getInt(c.getColumnIndex("PowerPenalty")));
                    eventObj.setPlayerID1Assist(c.getString(c.getColumnIndex("PlayerID1Assist")));
                    eventObj.setPlayerID2Assist(c.getString(c.getColumnIndex("PlayerID2Assist")));
                    eventObj.setPlayerID1Plus(c.getString(c.getColumnIndex("PlayerID1Plus")));
                    eventObj.setPlayerID2Plus(c.getString(c.getColumnIndex("PlayerID2Plus")));
                    eventObj.setPlayerID3Plus(c.getString(c.getColumnIndex("PlayerID3Plus")));
                    eventObj.setPlayerID4Plus(c.getString(c.getColumnIndex("PlayerID4Plus")));
                    eventObj.setPlayerID5Plus(c.getString(c.getColumnIndex("PlayerID5Plus")));
                    eventObj.setPlayerID1Minus(c.getString(c.getColumnIndex("PlayerID1Minus")));
                    eventObj.setPlayerID2Minus(c.getString(c.getColumnIndex("PlayerID2Minus")));
                    eventObj.setPlayerID3Minus(c.getString(c.getColumnIndex("PlayerID3Minus")));
                    eventObj.setPlayerID4Minus(c.getString(c.getColumnIndex("PlayerID4Minus")));
                    eventObj.setPlayerID5Minus(c.getString(c.getColumnIndex("PlayerID5Minus")));
                    eventObj.setShortDescr(c.getString(c.getColumnIndex("ShortDescr")));
                    eventObj.setFaceOffType(c.getInt(c.getColumnIndex("FaceoffType")));
                    eventObj.setPenaltyType(c.getInt(c.getColumnIndex("PenaltyType")));
                    eventObj.setNewId(c.getInt(c.getColumnIndex("NewID")) > 0);
                    eventObj.setPlayerID1inBox(c.getString(c.getColumnIndex("PlayerID1InBox")));
                    eventObj.setPlayerID2inBox(c.getString(c.getColumnIndex("PlayerID2InBox")));
                    eventObj.setPenaltyShot(c.getInt(c.getColumnIndex("PenaltyShot")) > 0);
                    eventObj.setGoalieID(c.getString(c.getColumnIndex("GoalieID")));
                    eventList.add(eventObj);

                } while (c.moveToNext());
            }
            // Closed inside the loop because c is reassigned on the next iteration and the old
            // cursor would otherwise stay open.
            c.close();
        }
        return eventList;
    }

    // ShotType 2 is counted as a goal
    public int[] getTotalGoals(Game gameObj) {
        // Slot 0 holds team 1's goals and slot 1 holds team 2's. Each count query returns exactly
        // one row, so each loop body runs once and gives 0 when nothing matches. For example,
        // three ShotType 2 events for team 1 and none for team 2 give {3, 0}.
        int[] goals = new int[2];
        String team1ID = gameObj.getTeam1().getTeamID();
        String team2ID = gameObj.getTeam2().getTeamID();
        String gameID = gameObj.getGameID();
        // The ShotType value is bound as the string "2", like the other parameters, because
        // rawQuery only takes String arguments.
        Cursor cTeam1 = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?", new String[]{gameID,
                team1ID, "2"});
        if (cTeam1.moveToFirst()) {
            do {

                goals[0] = cTeam1.getInt(cTeam1.getColumnIndex("Goals"));

            } while (cTeam1.moveToNext());
        }
        cTeam1.close();
        Cursor cTeam2 = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?", new String[]{gameID,
                team2ID, "2"});
        if (cTeam2.moveToFirst()) {
            do {

                goals[1] = cTeam2.getInt(cTeam2.getColumnIndex("Goals"));

            } while (cTeam2.moveToNext());
        }
        if (cTeam2 != null) {
            cTeam2.close();
        }
        return goals;
    }

    /**
     * Same two counts as getTotalGoals, but it runs on the database passed in. It does not touch
     * the db field, so it works without read() or write(), and the caller keeps ownership of that
     * handle.
     */
    public int[] getTotalGoalsDb(Game gameObj, SQLiteDatabase db) {
        int[] goals = new int[2];
        String team1ID = gameObj.getTeam1().getTeamID();
        String team2ID = gameObj.getTeam2().getTeamID();
        String gameID = gameObj.getGameID();
        Cursor cTeam1 = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?", new String[]{gameID,
                team1ID, "2"});
        if (cTeam1.moveToFirst()) {
            do {

                goals[0] = cTeam1.getInt(cTeam1.getColumnIndex("Goals"));

            } while (cTeam1.moveToNext());
        }
        cTeam1.close();
        Cursor cTeam2 = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?", new String[]{gameID,
                team2ID, "2"});
        if (cTeam2.moveToFirst()) {
            do {

                goals[1] = cTeam2.getInt(cTeam2.getColumnIndex("Goals"));

            } while (cTeam2.moveToNext());
        }
        if (cTeam2 != null) {
            cTeam2.close();
        }
        return goals;
    }

    /**
     * Deletes every event of one game. It returns true whenever the statement runs, even when no
     * rows matched. On SQLException it records the exception to Crashlytics and returns false.
     */
    public boolean deleteAllGameEvent(String ID) {
        try {
            db.execSQL("DELETE FROM GameEvents  WHERE GameEvents.GameID=? ", new String[]{ID});
            return true;

        } catch (SQLException se) {

            FirebaseCrashlytics.getInstance().recordException(se);

        }

        return false;
    }
    /**
     * Same as deleteAllGameEvent, but on the caller's database. The parameter shadows the db
     * field.
     */
    public boolean deleteAllGameEventWithDb(String ID, SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM GameEvents  WHERE GameEvents.GameID=? ", new String[]{ID});
            return true;

        } catch (SQLException se) {

            FirebaseCrashlytics.getInstance().recordException(se);

        }

        return false;
    }

    /**
     * Deletes by PlayerTeamID rather than GameID, so it removes that team's events across all
     * games.
     */
    public boolean deleteAllGameEventForTeamWithDb(String teamID, SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM GameEvents  WHERE GameEvents.PlayerTeamID=? ", new String[]{teamID});
            return true;

        } catch (SQLException se) {

            FirebaseCrashlytics.getInstance().recordException(se);

        }

        return false;
    }

    /**
     * Parses text written by insertGameEvent's format. On a ParseException it prints and records
     * the exception and returns null.
     */
    private Timestamp convertStringToTimestamp(String str_date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Timestamp timestamp = null;
        Date date = null;
        try {
            date = sdf.parse(str_date);
            timestamp = new Timestamp(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return timestamp;
    }

    /**
     * Sets NewID to 0 for each listed event. Each update has its own transaction, so events
     * updated before a failure stay updated. An empty list changes nothing.
     */
    public void updateGameEventsAfterUpload(List<Event> evrtList) {

        ContentValues values = new ContentValues();

        for (Event e : evrtList) {
            values.put("NewID", 0);
            db.beginTransaction();
            db.update("GameEvents", values, "EventID=?",
                    new String[]{e.getEventID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            // Cleared so the ContentValues can be reused for the next event; NewID is put again at
            // the top of the loop.
            values.clear();
        }
    }

}
