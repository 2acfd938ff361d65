package com.calbetra.itracklacrosse.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DAO for the Games table. team1 and team2 of a game are rows of the Teams table. GameState 0 is
 * new, 1 started, 2 finished; GameType 0 is a real game, any other value a test game. NewID=1 flags
 * a game for the next upload. Call read() or write() first and close() after.
 */
public class GameDao {

    private SQLiteDatabase db;
    private DBOpenHelper dbHelper;
    private Context context;

    public GameDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id, or -1 on failure. The game is flagged for upload.
     */
    public long insertGame(Game game) {
        long status = -1;
        ContentValues values = new ContentValues();
        values.put("GameID", game.getGameID());
        putGameValues(values, game);
        values.put("FinalScore", game.getFinalScore());
        values.put("Comment", game.getComment());
        values.put("Result", game.getResult());
        values.put("GameState", game.getGameState());
        values.put("TeamStartLeft", game.isTeamStartLeft());
        values.put("NewID", 1);
        db.beginTransaction();
        status = db.insert("Games", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        return status;
    }

    /**
     * Rewrites what the add/edit screen sets. Returns the number of rows changed.
     */
    public long updateGame(Game game) {
        ContentValues values = new ContentValues();
        putGameValues(values, game);
        values.put("NewID", 1);
        return update(values, game.getGameID());
    }

    public long updateGameStart(Game game) {
        ContentValues values = new ContentValues();
        values.put("GameState", game.getGameState());
        values.put("TeamStartLeft", game.isTeamStartLeft());
        return update(values, game.getGameID());
    }

    /**
     * Writes state, result, final score and comment, and flags the game for upload.
     */
    public long updateGameOnFinished(Game game) {
        ContentValues values = new ContentValues();
        values.put("GameState", game.getGameState());
        values.put("Result", game.getResult());
        values.put("FinalScore", game.getFinalScore());
        values.put("Comment", game.getComment());
        values.put("NewID", 1);
        return update(values, game.getGameID());
    }

    /**
     * key "ALLTEAM" gives every game of the team, "PLAYED" the finished ones and "UPCOMING" the
     * ones not finished, newest first. A started game's FinalScore is its score so far.
     */
    public List<Game> getGamesByType(String type, String teamID) {
        String sql = "SELECT * FROM Games WHERE Games.TeamID=?";
        String[] args = new String[]{teamID};
        if (type.equals("PLAYED")) {
            sql = sql + " AND Games.GameState=?";
            args = new String[]{teamID, "2"};
        } else if (type.equals("UPCOMING")) {
            sql = sql + " AND Games.GameState<>?";
            args = new String[]{teamID, "2"};
        }
        List<Game> gameList = getGames(sql + " ORDER BY Games.Date DESC", args);
        for (Game game : gameList) {
            if (game.getGameState() == 1) {
                int[] goals = new GameEventDao().getTotalGoalsDb(game, db);
                game.setFinalScore(goals[0] + "-" + goals[1]);
            }
        }
        return gameList;
    }

    /**
     * The finished real games of these teams that are flagged for upload.
     */
    public List<Game> getGamesForUpdate(List<Team> teamList) {
        List<Game> gameList = new ArrayList<>();
        for (Team team : teamList) {
            gameList.addAll(getGames("SELECT * FROM Games WHERE Games.TeamID=? AND Games.NewID=? AND Games.GameState=? AND Games.GameType=?",
                    new String[]{team.getTeamID(), "1", "2", "0"}));
        }
        return gameList;
    }

    public void updateGameAfterUpload(List<Game> gameList) {
        ContentValues values = new ContentValues();
        for (Game game : gameList) {
            values.put("NewID", 0);  //reset the flag once the game has been uploaded
            update(values, game.getGameID());
            values.clear();
        }
    }

    /**
     * Deletes the game with its events and players on ice in one transaction. Returns false when
     * one of the deletes failed.
     */
    public boolean deleteGame(String gameID) {
        boolean result = false;
        db.beginTransaction();
        try {
            result = deleteGameWithDb(gameID);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Deletes every test game (GameType other than 0) with its events and players on ice.
     */
    public boolean deleteAllTestGame() {
        boolean result = true;
        List<String> gameIDs = getStrings("SELECT Games.GameID FROM Games WHERE Games.GameType<>?", "0");
        db.beginTransaction();
        try {
            for (String gameID : gameIDs) {
                result = deleteGameWithDb(gameID) && result;
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public List<String> getAllGamesID(String teamID) {
        return getStrings("SELECT Games.GameID FROM Games WHERE Games.TeamID=?", teamID);
    }

    /**
     * True when the team has a started game that is not finished.
     */
    public boolean hasUnfinishedGame(String teamID) {
        boolean hasGame = false;
        Cursor cursor = db.rawQuery("SELECT Games.GameID FROM Games WHERE Games.TeamID=? AND Games.GameState=? LIMIT 1", new String[]{teamID, "1"});
        if (cursor.moveToFirst()) {
            hasGame = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasGame;
    }

    public List<String> getAllLocations() {
        return getStrings("SELECT DISTINCT Games.Location FROM Games WHERE IFNULL(Games.Location,'')<>? ORDER BY Games.Location", "");
    }

    public List<String> getAllReportTypes() {
        return getStrings("SELECT DISTINCT Games.ReportType FROM Games WHERE IFNULL(Games.ReportType,'')<>? ORDER BY Games.ReportType", "");
    }

    private boolean deleteGameWithDb(String gameID) {
        boolean result = new GameEventDao().deleteAllGameEventWithDb(gameID, db)
                & new PlayersOnIceDao().deletePlayersOnIceForGameWithDb(gameID, db);
        db.execSQL("DELETE FROM Games WHERE Games.GameID=?", new String[]{gameID});
        return result;
    }

    private long update(ContentValues values, String gameID) {
        long status = -1;
        db.beginTransaction();
        status = db.update("Games", values, "GameID=?", new String[]{gameID});
        db.setTransactionSuccessful();
        db.endTransaction();
        return status;
    }

    /**
     * The first column of each row, as text.
     */
    private List<String> getStrings(String sql, String arg) {
        List<String> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, new String[]{arg});
        if (cursor.moveToFirst()) {
            do {
                values.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return values;
    }

    private List<Game> getGames(String sql, String[] args) {
        List<Game> gameList = new ArrayList<>();
        TeamDao teamDao = new TeamDao();
        Cursor c = db.rawQuery(sql, args);
        if (c.moveToFirst()) {
            do {
                Game game = new Game();
                game.setGameID(c.getString(c.getColumnIndex("GameID")));
                game.setTeamID(c.getString(c.getColumnIndex("TeamID")));
                game.setTeam2ID(c.getString(c.getColumnIndex("Team2ID")));
                game.setGameName(c.getString(c.getColumnIndex("GameName")));
                game.setReportType(c.getString(c.getColumnIndex("ReportType")));
                game.setDate(stringToDate(c.getString(c.getColumnIndex("Date"))));
                game.setLocation(c.getString(c.getColumnIndex("Location")));
                game.setFinalScore(c.getString(c.getColumnIndex("FinalScore")));
                game.setComment(c.getString(c.getColumnIndex("Comment")));
                game.setResult(c.getString(c.getColumnIndex("Result")));
                game.setGameType(c.getInt(c.getColumnIndex("GameType")));
                game.setGameState(c.getInt(c.getColumnIndex("GameState")));
                game.setNewId(c.getInt(c.getColumnIndex("NewID")) > 0);
                game.setTeamStartLeft(c.getInt(c.getColumnIndex("TeamStartLeft")) > 0);
                game.setTeam1(teamDao.getTeamWithDB(game.getTeamID(), db));
                game.setTeam2(teamDao.getTeamWithDB(game.getTeam2ID(), db));
                gameList.add(game);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return gameList;
    }

    private void putGameValues(ContentValues values, Game game) {
        values.put("TeamID", game.getTeamID());
        values.put("Team2ID", game.getTeam2ID());
        values.put("GameName", game.getGameName());
        values.put("ReportType", game.getReportType());
        values.put("Date", dateToString(game));
        values.put("Location", game.getLocation());
        values.put("GameType", game.getGameType());
    }

    /**
     * Game dates are stored as yyyy-MM-dd'T'HH:mm:ss text (Locale.US, device time zone), as the
     * event times are.
     */
    private String dateToString(Game game) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        return sdf.format(game.getDate());
    }

    /**
     * Returns null, and reports the error, when the text does not parse.
     */
    private Date stringToDate(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return date;
    }
}
