package com.calbetra.itracklacrosse.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbetra.itracklacrosse.domain.model.Team;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the Teams table. NewID=1 flags a team for the next upload. Methods without a
 * SQLiteDatabase parameter use the db field, so read() or write() must run first and close()
 * after. The no-arg constructor leaves dbHelper null; such an instance can only use the methods
 * that take a SQLiteDatabase.
 */
public class TeamDao {

    private SQLiteDatabase db;
    private DBOpenHelper dbHelper;
    private Context context;

    public TeamDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(this.context);
    }

    public TeamDao() {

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
     * Flags the team for upload after one of its players changed. Returns the number of rows
     * changed, so 0 when no team has this ID.
     */
    public long updateTeamToNewWithDB(String teamID, SQLiteDatabase db) {
        long result = 0;
        ContentValues values = new ContentValues();
        values.put("NewID", 1);
        db.beginTransaction();
        result = db.update("Teams", values, "TeamID=?", new String[]{teamID});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * Upserts by TeamID. NewID is never written on update, so a row keeps its upload flag; new
     * rows get 0. When an update replaces a team's image path, the old path is returned, since
     * no row points to that file any more.
     */
    public List<String> addTeamFromServer(List<Team> teams) {
        List<String> removedImages = new ArrayList<>();
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        for (Team team : teams) {
            cursor = db.rawQuery("SELECT IFNULL(Teams.TeamImage,'') AS TeamImage FROM Teams WHERE Teams.TeamID=?", new String[]{team.getTeamID()});
            putTeamValues(values, team);
            values.put("UserID", team.getUserId());
            values.put("UserPermission", team.getUserPermission());
            db.beginTransaction();
            if (cursor.moveToFirst()) {
                // update
                String oldImage = cursor.getString(cursor.getColumnIndex("TeamImage"));
                if (!oldImage.equals("") && !oldImage.equals(team.getTeamImage())) {
                    removedImages.add(oldImage);
                }
                db.update("Teams", values, "TeamID=?", new String[]{team.getTeamID()});
            } else {
                // insert
                values.put("TeamID", team.getTeamID());
                values.put("NewID", 0);
                db.insert("Teams", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
            cursor.close();
        }
        return removedImages;
    }

    /**
     * All teams of the user, by name.
     */
    public List<Team> getAllTeams(String userName) {
        return getTeams("SELECT * FROM Teams WHERE Teams.UserID=? ORDER BY Teams.TeamName ASC", new String[]{userName});
    }

    public List<Team> getTeamsForUpload(String userName) {
        return getTeams("SELECT * FROM Teams WHERE Teams.UserID=? AND Teams.NewID=?", new String[]{userName, "1"});
    }

    /**
     * Returns null when no row has this TeamID.
     */
    public Team getTeam(String teamID) {
        return getTeamWithDB(teamID, db);
    }

    public Team getTeamWithDB(String teamID, SQLiteDatabase db) {
        Team team = null;
        Cursor cursor = db.rawQuery("SELECT * FROM Teams WHERE Teams.TeamID=?", new String[]{teamID});
        if (cursor.moveToFirst()) {
            team = cursorToTeam(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return team;
    }

    /**
     * Returns the new row id, or -1 on failure. The team is flagged for upload.
     */
    public long insertTeam(Team team) {
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("TeamID", team.getTeamID());
        values.put("UserID", team.getUserId());
        values.put("UserPermission", team.getUserPermission());
        putTeamValues(values, team);
        values.put("NewID", 1);
        db.beginTransaction();
        result = db.insert("Teams", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * Returns the number of rows changed. The team is flagged for upload.
     */
    public long updateTeam(Team team) {
        long result = -1;
        ContentValues values = new ContentValues();
        putTeamValues(values, team);
        values.put("NewID", 1);
        db.beginTransaction();
        result = db.update("Teams", values, "TeamID=?", new String[]{team.getTeamID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * Deletes the team with its players, its players on ice and its events in one transaction.
     * Returns false when one of the deletes failed.
     */
    public boolean deleteTeamDetails(String teamID) {
        boolean result = false;
        db.beginTransaction();
        try {
            result = new PlayerDao().deletePlayersForTeamWithDb(teamID, db)
                    & new PlayersOnIceDao().deletePlayersOnIceForTeamWithDb(teamID, db)
                    & new GameEventDao().deleteAllGameEventForTeamWithDb(teamID, db);
            db.execSQL("DELETE FROM Teams WHERE Teams.TeamID=?", new String[]{teamID});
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
     * Each team gets its own transaction, as in updatePlayerAfterUpload.
     */
    public void updateTeamsUploadFinished(List<Team> teamList) {
        ContentValues values = new ContentValues();
        for (Team team : teamList) {
            values.put("NewID", 0);  //reset the flag once the team has been uploaded
            db.beginTransaction();
            db.update("Teams", values, "TeamID=?", new String[]{team.getTeamID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
        }
    }

    private List<Team> getTeams(String sql, String[] args) {
        List<Team> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                values.add(cursorToTeam(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return values;
    }

    private void putTeamValues(ContentValues values, Team team) {
        values.put("TeamName", team.getTeamName());
        values.put("TeamDescr", team.getTeamDescr());
        values.put("TeamColor", team.getTeamColor());
        values.put("TeamShort", team.getTeamShort());
        values.put("TeamSeason", team.getTeamSeason());
        values.put("TeamImage", team.getTeamImage());
        values.put("TeamLevel", team.getTeamLevel());
        values.put("TeamAge", team.getTeamAge());
        values.put("TeamClub", team.getTeamClub());
        values.put("TeamLeague", team.getTeamLeague());
        values.put("Score", team.getScore());
    }

    private Team cursorToTeam(Cursor c) {
        Team team = new Team();
        team.setTeamID(c.getString(c.getColumnIndex("TeamID")));
        team.setUserId(c.getString(c.getColumnIndex("UserID")));
        team.setTeamName(c.getString(c.getColumnIndex("TeamName")));
        team.setTeamDescr(c.getString(c.getColumnIndex("TeamDescr")));
        team.setTeamColor(c.getString(c.getColumnIndex("TeamColor")));
        team.setTeamShort(c.getString(c.getColumnIndex("TeamShort")));
        team.setTeamSeason(c.getString(c.getColumnIndex("TeamSeason")));
        team.setTeamImage(c.getString(c.getColumnIndex("TeamImage")));
        team.setTeamLevel(c.getString(c.getColumnIndex("TeamLevel")));
        team.setTeamAge(c.getString(c.getColumnIndex("TeamAge")));
        team.setTeamClub(c.getString(c.getColumnIndex("TeamClub")));
        team.setTeamLeague(c.getString(c.getColumnIndex("TeamLeague")));
        team.setScore(c.getString(c.getColumnIndex("Score")));
        team.setUserPermission(c.getInt(c.getColumnIndex("UserPermission")));
        team.setNew(c.getInt(c.getColumnIndex("NewID")) > 0);
        return team;
    }
}
