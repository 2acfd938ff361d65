/*
 * Stores and queries which players are on the ice for each game, using the PlayersOnIce table.
 * Callers open the database with read() or write(), which sets the shared db field, then call one
 * or more methods, then close(). Methods that take an SQLiteDatabase parameter work on a handle
 * the caller supplies instead. Six methods first run addNewFieldToTableWithDb so the NumberStr
 * column exists. Writing a game's players replaces them: all rows with that GameID are deleted,
 * then the new list is inserted inside a transaction.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PlayersOnIceDao {
    private Context context;
    private DBOpenHelper dbHelper;
    /**
     * Set by read() or write() and null until one of them runs, so every method that uses this
     * field needs that call first.
     */
    private SQLiteDatabase db;

    public PlayersOnIceDao(Context context) {
        this.context = context;
        this.dbHelper = new DBOpenHelper(context);
    }

    /**
     * Leaves dbHelper and db null. An instance made this way can only use the methods that receive
     * an SQLiteDatabase; read(), write() and close() would throw NullPointerException.
     */
    public PlayersOnIceDao() {
    }

    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException{
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper. The db field keeps its old reference, so read() or write() must
     * run again before the next query.
     */
    public void close(){
        dbHelper.close();
    }

    public boolean insertPlayersOnIce(List<PlayersOnIce> playersList,String gameID){
        String tableName = "PlayersOnIce";
        String columnName = "NumberStr";
        String columnType = "CHAR";
        String valueType = "3";
        // Adds the NumberStr column if the table lacks it, so the NumberStr value put below has a
        // column to land in.
        addNewFieldToTableWithDb(tableName,columnName,columnType,valueType,db);

        ContentValues values = new ContentValues();

        boolean isInserted = false;

        try {
            // The game's old rows are removed outside the transaction below. If this delete fails,
            // the error is recorded and insertion still goes ahead.
            db.execSQL("DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ",new String[] {gameID});
        }catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            // All inserts share one transaction. A thrown SQLException rolls them all back,
            // because endTransaction in finally commits only after setTransactionSuccessful.
            db.beginTransaction();
            for (PlayersOnIce pi :playersList){
                values.put("IceID",pi.getIceID());
                values.put("PlayerID",pi.getPlayerID());
                values.put("TeamID",pi.getTeamID());
                values.put("GameID",pi.getGameID());
                values.put("Position",pi.getPosition());
                values.put("Number",pi.getNumber());
                values.put("NumberStr",pi.getNumberString());
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
                // so such a row neither stops the loop nor changes isInserted.
                db.insert("PlayersOnIce",null,values);
                // One ContentValues is reused for every row. Clearing it keeps one player's values
                // from carrying into the next.
                values.clear();
            }
            isInserted = true;
            db.setTransactionSuccessful();
        }catch (SQLException e){
            Log.i("Error",e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            // The finally block still runs endTransaction before this return, which rolls back the
            // rows inserted so far.
            return false;
        }finally {
            db.endTransaction();
        }
        return isInserted;
    }

    public List<String> getPlayersOnIce(String gameID){
        List<String> playerSet = new ArrayList<>();
        // DISTINCT returns each player once even if they have several rows for the game. There is
        // no ORDER BY, so the order is whatever SQLite yields; a game with no rows gives an empty
        // list.
        Cursor cursor = db.rawQuery("SELECT Distinct PlayersOnIce.PlayerID as PlayerID"
                + " FROM PlayersOnIce WHERE PlayersOnIce.GameID=?", new String[] {gameID});
        if (cursor.moveToFirst()){
            do{
                String playerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                playerSet.add(playerID);
            }while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        return playerSet;
    }

    public boolean deletePlayersOnIceForGame(String gameID){
        boolean isDelete = false;

        try {
            // isDelete is true whenever the statement runs, including when no rows match, because
            // execSQL reports no row count.
            db.execSQL("DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ",new String[] {gameID});
            isDelete = true;
        }catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return isDelete;
    }

    /**
     * Same delete as deletePlayersOnIceForGame, but on the caller's handle, so it can run inside a
     * connection or transaction the caller already holds.
     */
    public boolean deletePlayersOnIceForGameWithDb(String gameID, SQLiteDatabase db){
        boolean isDelete = false;

        try {
            db.execSQL("DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ",new String[] {gameID});
            isDelete = true;
        }catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return isDelete;
    }

    public boolean deletePlayersOnIceForTeamWithDb(String teamID, SQLiteDatabase db){
        boolean isDelete = false;

        try {
            // Removes the team's rows for every game, not just one.
            db.execSQL("DELETE FROM PlayersOnIce WHERE PlayersOnIce.TeamID=?", new String[] {teamID});
            isDelete = true;
        }catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return isDelete;
    }

    public boolean updatePlayersOnIceForGame(String gameID, List<PlayersOnIce> playersList){

        String tableName = "PlayersOnIce";
        String columnName = "NumberStr";
        String columnType = "CHAR";
        String valueType = "3";
        addNewFieldToTableWithDb(tableName,columnName,columnType,valueType,db);

        ContentValues values = new ContentValues();
        boolean isDone = false;
        try {
            // Unlike insertPlayersOnIce, a failed delete here skips the insert step entirely. The
            // method then returns false and leaves the old rows untouched.
            db.execSQL("DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ",new String[] {gameID});
            isDone = true;
        }catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            isDone = false;
        }

        if (isDone){
            try {
                db.beginTransaction();
                for (PlayersOnIce pi :playersList){
                    values.put("IceID",pi.getIceID());
                    values.put("PlayerID",pi.getPlayerID());
                    values.put("TeamID",pi.getTeamID());
                    values.put("GameID",pi.getGameID());
                    values.put("Position",pi.getPosition());
                    values.put("Number",pi.getNumber());
                    values.put("NumberStr",pi.getNumberString());
                    db.insert("PlayersOnIce",null,values);
                    values.clear();
                }
                isDone = true;
                db.setTransactionSuccessful();
            }catch (SQLException e){
                Log.i("Error",e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }finally {
                db.endTransaction();
            }
        }

        return isDone;
    }

    public List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> gameList){
        List<PlayersOnIce> playersOnIce = new ArrayList<>();
        String tableName = "PlayersOnIce";
        String columnName = "NumberStr";
        String columnType = "CHAR";
        String valueType = "3";
        addNewFieldToTableWithDb(tableName,columnName,columnType,valueType,db);

        // Runs one query per game and appends the results in gameList order. An empty gameList
        // returns an empty list without any query.
        for (Game game:gameList){
            // IFNULL turns null text columns into empty strings and a null Number into 0. For
            // example, a row with NULL Number and NumberStr yields number 0 and numberStr as an
            // empty string.
            Cursor cursor = db.rawQuery("SELECT IFNULL(PlayersOnIce.IceID,'') AS iceID , "
                            +"IFNULL(PlayersOnIce.PlayerID,'') AS playerID,"
                            +"IFNULL(PlayersOnIce.TeamID,'') AS teamID,"
                            +"IFNULL(PlayersOnIce.GameID,'') AS gameID,"
                            +"IFNULL(PlayersOnIce.Position,'') AS position,"
                            +"IFNULL(PlayersOnIce.Number,0) AS number,"
                            +"IFNULL(PlayersOnIce.NumberStr,'') AS numberStr "
                            +"FROM PlayersOnIce WHERE PlayersOnIce.GameID=?",new String[]{game.getGameID()});
            if (cursor.moveToFirst()){
                do{
                    String iceID = cursor.getString(cursor.getColumnIndex("iceID"));
                    String playerID = cursor.getString(cursor.getColumnIndex("playerID"));
                    String teamID = cursor.getString(cursor.getColumnIndex("teamID"));
                    String gameID = cursor.getString(cursor.getColumnIndex("gameID"));
                    String position = cursor.getString(cursor.getColumnIndex("position"));
                    int number = cursor.getInt(cursor.getColumnIndex("number"));
                    String numberStr = cursor.getString(cursor.getColumnIndex("numberStr"));

                    PlayersOnIce pi = new PlayersOnIce();
                    pi.setIceID(iceID);
                    pi.setPlayerID(playerID);
                    pi.setTeamID(teamID);
                    pi.setGameID(gameID);
                    pi.setPosition(position);
                    pi.setNumber(number);
                    pi.setNumberString(numberStr);
                    playersOnIce.add(pi);

                }while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }
        }

        return playersOnIce;
    }

    public List<PlayersOnIce> getPlayersOnIceForGame(String gameID){
        List<PlayersOnIce> playersOnIce = new ArrayList<>();
        String tableName = "PlayersOnIce";
        String columnName = "NumberStr";
        String columnType = "CHAR";
        String valueType = "3";
        addNewFieldToTableWithDb(tableName,columnName,columnType,valueType,db);

        Cursor cursor = db.rawQuery("SELECT IFNULL(PlayersOnIce.IceID,'') AS iceID , "
                +"IFNULL(PlayersOnIce.PlayerID,'') AS playerID,"
                +"IFNULL(PlayersOnIce.TeamID,'') AS teamID,"
                +"IFNULL(PlayersOnIce.GameID,'') AS gameID,"
                +"IFNULL(PlayersOnIce.Position,'') AS position,"
                +"IFNULL(PlayersOnIce.Number,0) AS number,"
                +"IFNULL(PlayersOnIce.NumberStr,'') AS numberStr "
                +"FROM PlayersOnIce WHERE PlayersOnIce.GameID=?",new String[]{gameID});
        if (cursor.moveToFirst()){
            do{
                String iceID = cursor.getString(cursor.getColumnIndex("iceID"));
                String playerID = cursor.getString(cursor.getColumnIndex("playerID"));
                String teamID = cursor.getString(cursor.getColumnIndex("teamID"));
                // Named gameIDs so it does not clash with the parameter. It holds this row's
                // GameID, which equals the parameter because of the WHERE clause.
                String gameIDs = cursor.getString(cursor.getColumnIndex("gameID"));
                String position = cursor.getString(cursor.getColumnIndex("position"));
                int number = cursor.getInt(cursor.getColumnIndex("number"));
                String numberStr = cursor.getString(cursor.getColumnIndex("numberStr"));

                PlayersOnIce pi = new PlayersOnIce();
                pi.setIceID(iceID);
                pi.setPlayerID(playerID);
                pi.setTeamID(teamID);
                pi.setGameID(gameIDs);
                pi.setPosition(position);
                pi.setNumber(number);
                pi.setNumberString(numberStr);
                playersOnIce.add(pi);

            }while (cursor.moveToNext());
        }

        if (cursor != null){
            cursor.close();
        }

        return playersOnIce;
    }

    public List<Player> getPlayersOnIcePlayers(String gameID){

        String tableName = "PlayersOnIce";
        String columnName = "NumberStr";
        String columnType = "CHAR";
        String valueType = "3";
        addNewFieldToTableWithDb(tableName,columnName,columnType,valueType,db);

        List<String> playerSet = new ArrayList<>();
        // Sorted by the Number column, so the ids reach PlayerDao in ascending Number order.
        Cursor cursor = db.rawQuery("SELECT Distinct PlayersOnIce.PlayerID as PlayerID"
                + " FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ORDER BY PlayersOnIce.Number", new String[] {gameID});
        if (cursor.moveToFirst()){
            do{
                String playerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                playerSet.add(playerID);
            }while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }

        // Uses this DAO's own open db handle, so it has to run before the repository calls
        // close().
        List<Player> playerList = new PlayerDao().getAllPlayersOnIceWithIDandDb(playerSet,db);
        return playerList;
    }

    public List<Player> getPlayersOnIceForGamewithDb(String gameID, List<Player> players, SQLiteDatabase db){
        String tableName = "PlayersOnIce";
        String columnName = "NumberStr";
        String columnType = "CHAR";
        String valueType = "3";
        addNewFieldToTableWithDb(tableName,columnName,columnType,valueType,db);

        // Marks each player in the given list as on or off the ice for this game
        for (Player p:players){
            // Any matching row marks the player as on the ice, and zero rows marks them off, so
            // every player in the list ends with the flag set. Players are changed in place and
            // the same list is returned.
            Cursor cursor = db.rawQuery("SELECT Distinct PlayersOnIce.IceID as IceID"
                            + " FROM PlayersOnIce WHERE PlayersOnIce.GameID=? AND PlayersOnIce.PlayerID=?",
                    new String[]{gameID,p.getPlayerID()});
            if (cursor.moveToFirst()){
                p.setPlayerOnIce(true);
            }else {
                p.setPlayerOnIce(false);
            }
            // Closed inside the loop, so each per-player query releases its cursor before the next
            // one opens.
            cursor.close();
        }

        return players;
    }

    public boolean checkIfPlayersOnIceForGameExists(String gameID, SQLiteDatabase db){
        boolean isExists = false;
        // LIMIT 1 stops at the first row, since only existence matters.
        Cursor cursor = db.rawQuery("SELECT Distinct PlayersOnIce.IceID as IceID"
                        + " FROM PlayersOnIce WHERE PlayersOnIce.GameID=? Limit 1",
                new String[]{gameID});
        if (cursor.moveToFirst()){
            isExists = true;
        }

        if (cursor != null){
            cursor.close();
        }

        return isExists;
    }



    private void addNewFieldToTableWithDb(String tableName, String fieldName, String columnType, String columnValueType, SQLiteDatabase db){

        int indexNumber = -1;
        // The cursor carries the table's column names even when the table has no rows, so
        // getColumnIndex returns -1 only when the column itself is missing.
        Cursor cursor = db.rawQuery("SELECT * FROM "+tableName+" LIMIT 1", null);
        indexNumber = cursor.getColumnIndex(fieldName);
        if (indexNumber<0){
            // Table, column and type are joined straight into the SQL text. With the values used
            // in this class it reads ALTER TABLE PlayersOnIce ADD COLUMN NumberStr CHAR(3).
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN "+fieldName+" "+columnType+ "("+columnValueType+")");
        }
        if (cursor != null){
            cursor.close();
        }
    }
}
