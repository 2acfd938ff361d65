/*
 * Reads and writes rows of the local SQLite Players table and turns each row into a Player object.
 * A PlayerDao built with a Context gets a database helper. read() or write() must set the shared
 * db handle before any method that has no SQLiteDatabase parameter, and close() releases it.
 * Methods that take a SQLiteDatabase argument use the caller's handle instead. Most methods first
 * make sure the NumberStr column exists, then select columns through IFNULL so nulls arrive as
 * empty text. insertPlayer and updatePlayer then call TeamDao for the player's team, and the
 * on-ice query for a game can hand the roster to PlayersOnIceDao.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PlayerDao {

    /**
     * Shared handle for every method without a SQLiteDatabase parameter; it stays null until
     * read() or write() assigns it.
     */
    private SQLiteDatabase db;
    /**
     * Created only by the Context constructor; read(), write() and close() all go through it.
     */
    private DBOpenHelper dbHelper;
    private Context context;

    /**
     * Builds the helper from the given context, but opens nothing yet: a read() or write() call
     * must come before any query or change through the shared handle.
     */
    public PlayerDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(this.context);
    }

    /**
     * Leaves the helper and the shared handle null, so such an instance can only use the methods
     * that take a SQLiteDatabase argument.
     */
    public PlayerDao() {

    }

    /**
     * Points the shared handle at a readable database; the methods in this class that insert,
     * update or alter the table need write() instead.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Points the shared handle at a writable database, which insertPlayer, updatePlayer,
     * addPlayerFromServer, updatePlayerAfterUpload and the column check inside most methods need.
     */
    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper's database; the shared handle must not be used afterwards unless read() or
     * write() runs again.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts one player row, then marks the player's team through TeamDao on the same handle. A
     * positive row id means the insert worked, and the method then returns TeamDao's result in
     * place of the row id. A row id of zero or below, including the -1 that insert gives on
     * failure, makes it return -1 and skips the team step.
     */
    public long insertPlayer(Player mPlayer) {
        long result = 0;

        //first check to see if the NumberStr exists in the table
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        // The integer number is stored as text in Number, while NumberStr keeps the player's own
        // number string beside it, so both forms survive a round trip.
        ContentValues values = new ContentValues();
        values.put("PlayerID", mPlayer.getPlayerID());
        values.put("TeamID", mPlayer.getTeamID());
        values.put("FirstName", mPlayer.getFirstName());
        values.put("LastName", mPlayer.getLastName());
        values.put("Number", Integer.toString(mPlayer.getNumber()).trim());
        values.put("Position", mPlayer.getPosition());
        // A boolean flag; the read methods below treat the stored value "1" as true and anything
        // else as false.
        values.put("NewID", mPlayer.isNewID());
        values.put("NumberStr",mPlayer.getNumberString());
        // The single insert runs in its own transaction, marked successful before it ends, so the
        // row is committed before TeamDao runs.
        db.beginTransaction();
        result = db.insert("Players", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        // Only a positive row id reaches TeamDao, so a failed insert never changes the team.
        if(result>0){
            TeamDao teamDao = new TeamDao();
            result=teamDao.updateTeamToNewWithDB(mPlayer.getTeamID(),db);
        }else{
            result=-1;
        }
        return result;
    }

    /**
     * Returns every player of one team, ordered by Position and then Number, using the shared
     * handle. An unknown team gives an empty list, never null.
     */
    public List<Player> getAllPlayersforTeam(String TeamID) {
        List<Player> values = new ArrayList<>();

        //first check to see if the NumberStr exists in the table
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        Cursor cursor = null;
        // IFNULL turns each null column into empty text, so getString never yields null and the
        // equalsIgnoreCase and parseInt calls below get a string; TeamID is bound as an argument
        // rather than joined into the SQL.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName,IFNULL(Players.Number,'') AS Number," +
                "IFNULL(Players.NumberStr,'') AS NumberStr,IFNULL(Players.Position,'') AS Position,IFNULL(Players.NewID,'') AS NewID from Players " +
                "where Players.TeamID=? ORDER BY Players.Position ASC, Players.Number ASC", new String[]{TeamID});

        // moveToFirst returns false on an empty result, which skips the do-while so it never reads
        // a missing row.
        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));

                Player mPlayer=new Player();
                mPlayer.setPlayerID(PlayerID);
                // TeamID comes from the argument rather than the row, since this query does not
                // select it.
                mPlayer.setTeamID(TeamID);
                mPlayer.setFirstName(FirstName);
                mPlayer.setLastName(LastName);
                mPlayer.setPosition(Position);
                mPlayer.setNumberString(NumberStr);
                //error handling if the number field cannot be parsed to type int
                try{
                    // For example, "12" gives 12, while a null number, which IFNULL turned into
                    // "", or text such as "A1", throws and falls back to 0; NumberStr above still
                    // keeps the raw text.
                    mPlayer.setNumber(Integer.parseInt(Number));
                }catch(NumberFormatException e){
                    Log.i("",Number + " is not a number");
                    mPlayer.setNumber(0);
                }
                // A null flag arrives as "" and so becomes false, as does "0".
                if(NewID.equalsIgnoreCase("1")){
                    mPlayer.setNewID(true);
                }else{
                    mPlayer.setNewID(false);
                }
                values.add(mPlayer);

            } while (cursor.moveToNext());
        }
        // The cursor is closed only after the loop has copied every row into Player objects.
        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * Same mapping as getAllPlayersforTeam, but the SQL also keeps only rows whose NewID equals
     * '1'. Every returned player therefore has isNewID true, and a team with nothing flagged gives
     * an empty list.
     */
    public List<Player> getNewPlayersforTeam(String TeamID) {
        List<Player> values = new ArrayList<>();

        //first check to see if the NumberStr exists in the table
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        Cursor cursor = null;
        // The filter compares NewID with the text '1'; the ordering by Position and Number matches
        // the full-team query.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName,IFNULL(Players.Number,'') AS Number,IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.Position,'') AS Position,IFNULL(Players.NewID,'') AS NewID from Players " +
                "where Players.TeamID=? AND Players.NewID='1' ORDER BY Players.Position ASC, Players.Number ASC", new String[]{TeamID});

        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));

                Player mPlayer=new Player();
                mPlayer.setPlayerID(PlayerID);
                mPlayer.setTeamID(TeamID);
                mPlayer.setFirstName(FirstName);
                mPlayer.setLastName(LastName);
                mPlayer.setPosition(Position);
                mPlayer.setNumberString(NumberStr);
                //error handling if the number field cannot be parsed to type int
                try{
                    mPlayer.setNumber(Integer.parseInt(Number));
                }catch(NumberFormatException e){
                    Log.i("",Number + " is not a number");
                    mPlayer.setNumber(0);
                }
                if(NewID.equalsIgnoreCase("1")){
                    mPlayer.setNewID(true);
                }else{
                    mPlayer.setNewID(false);
                }
                values.add(mPlayer);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * Builds the full ordered roster for the team, then checks through PlayersOnIceDao whether an
     * on-ice list was saved for the game. If so, the roster goes to getPlayersOnIceForGamewithDb
     * and its list is returned; if not, the whole roster is returned. Both calls reuse the shared
     * handle.
     */
    public List<Player> getAllPlayersOnIceforGame(String TeamID, String GameID) {
        List<Player> values = new ArrayList<>();

        //first check to see if the NumberStr exists in the table
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        Cursor cursor = null;
        // GameID plays no part in this query; it is used only in the PlayersOnIceDao calls after
        // the loop.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number,IFNULL(Players.Position,'') AS Position,IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.NewID,'') AS NewID from Players " +
                "where Players.TeamID=? ORDER BY Players.Position ASC, Players.Number ASC", new String[]{TeamID});

        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

                Player mPlayer=new Player();
                mPlayer.setPlayerID(PlayerID);
                mPlayer.setTeamID(TeamID);
                mPlayer.setFirstName(FirstName);
                mPlayer.setLastName(LastName);
                mPlayer.setPosition(Position);
                mPlayer.setNumberString(NumberStr);
                //error handling if the number field cannot be parsed to type int
                try{
                    mPlayer.setNumber(Integer.parseInt(Number));
                }catch(NumberFormatException e){
                    Log.i("",Number + " is not a number");
                    mPlayer.setNumber(0);
                }
                if(NewID.equalsIgnoreCase("1")){
                    mPlayer.setNewID(true);
                }else{
                    mPlayer.setNewID(false);
                }
                values.add(mPlayer);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            // Closing the roster cursor before the PlayersOnIceDao calls means only one cursor
            // from this method is open at a time.
            cursor.close();
        }

        //Now get the players on ice for this game and return this list instead
        PlayersOnIceDao playersOnIceDao=new PlayersOnIceDao();
        //check if players on ice were already saved for this game
        if(playersOnIceDao.checkIfPlayersOnIceForGameExists(GameID,db)){
             // The roster built above is passed in as the list of candidate players for the saved
             // game.
             return playersOnIceDao.getPlayersOnIceForGamewithDb(GameID,values,db);

        }else{
            // With nothing saved for the game, every player of the team counts as on ice.
            return values;
        }
    }

    /**
     * Looks up one player by id on the shared handle and maps the row as the list methods do, with
     * TeamID read from the row this time. It returns null when no row matches.
     */
    public Player getSinglePlayer(String PlayerID){
        //first check to see if the NumberStr exists in the table
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        Player mPlayer=null;
        Cursor cursor = null;
        cursor = db.rawQuery("SELECT IFNULL(players.TeamID,'') AS TeamID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number,IFNULL(Players.Position,'') AS Position,IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.NewID,'') AS NewID from Players " +
                "where Players.PlayerID=?", new String[]{PlayerID});

        // Only the first matching row is read; a second row with the same id would be ignored.
        if (cursor.moveToFirst()) {
            String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
            String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String Position = cursor.getString(cursor.getColumnIndex("Position"));
            String Number = cursor.getString(cursor.getColumnIndex("Number"));
            String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
            String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

            mPlayer=new Player();
            // The id is copied from the argument, since this query does not select PlayerID.
            mPlayer.setPlayerID(PlayerID);
            mPlayer.setTeamID(TeamID);
            mPlayer.setFirstName(FirstName);
            mPlayer.setLastName(LastName);
            mPlayer.setPosition(Position);
            mPlayer.setNumberString(NumberStr);
            //error handling if the number field cannot be parsed to type int
            try{
                mPlayer.setNumber(Integer.parseInt(Number));
            }catch(NumberFormatException e){
                Log.i("",Number + " is not a number");
                mPlayer.setNumber(0);
            }
            if(NewID.equalsIgnoreCase("1")){
                mPlayer.setNewID(true);
            }else{
                mPlayer.setNewID(false);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Still null here if moveToFirst found no row, so callers must check before using the
        // result.
        return mPlayer;
    }

    /**
     * Same row mapping as getAllPlayersforTeam, but on the caller's handle, so it works on an
     * instance built with the no-argument constructor. The SQL has no ORDER BY, so the list order
     * is whatever SQLite returns.
     */
    public List<Player> getAllPlayersforTeamDB(String TeamID,SQLiteDatabase db) {
        List<Player> values = new ArrayList<>();

        //first check to see if the NumberStr exists in the table
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        Cursor cursor = null;
        // The parameter db shadows the field, so this query and the column check above both use
        // the caller's handle.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName,IFNULL(Players.Number,'') AS Number,IFNULL(Players.Position,'') AS Position," +
                "IFNULL(Players.NumberStr,'') AS NumberStr,IFNULL(Players.NewID,'') AS NewID from Players " +
                "where Players.TeamID=?", new String[]{TeamID});

        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

                Player mPlayer=new Player();
                mPlayer.setPlayerID(PlayerID);
                mPlayer.setTeamID(TeamID);
                mPlayer.setFirstName(FirstName);
                mPlayer.setLastName(LastName);
                mPlayer.setPosition(Position);
                mPlayer.setNumberString(NumberStr);
                //error handling if the number field cannot be parsed to type int
                try{
                    mPlayer.setNumber(Integer.parseInt(Number));
                }catch(NumberFormatException e){
                    Log.i("",Number + " is not a number");
                    mPlayer.setNumber(0);
                }
                if(NewID.equalsIgnoreCase("1")){
                    mPlayer.setNewID(true);
                }else{
                    mPlayer.setNewID(false);
                }
                values.add(mPlayer);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * Updates the editable fields of the row with the player's id and sets NewID to 1, while
     * PlayerID and TeamID in the row stay as they are. When at least one row changed it returns
     * TeamDao's result for the player's team; when none matched it returns -1.
     */
    public long updatePlayer(Player mPlayer){
        long result = 0;

        //first check to see if the NumberStr exists in the table
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        ContentValues values = new ContentValues();
        values.put("FirstName", mPlayer.getFirstName());
        values.put("LastName", mPlayer.getLastName());
        values.put("Number", Integer.toString(mPlayer.getNumber()).trim());
        values.put("Position", mPlayer.getPosition());
        values.put("NumberStr",mPlayer.getNumberString());
        values.put("NewID",1);   //flag the player as new/changed
        db.beginTransaction();
        // update returns how many rows matched the id, so a missing player gives 0 here.
        result = db.update("Players",values, "PlayerID=?", new String[]{mPlayer.getPlayerID()});
        db.setTransactionSuccessful();
        db.endTransaction();

        // TeamDao gets mPlayer.getTeamID() from the object, not the TeamID stored in the row.
        if(result>0){
            TeamDao teamDao = new TeamDao();
            result=teamDao.updateTeamToNewWithDB(mPlayer.getTeamID(),db);
        }else{
            result=-1;
        }
        return result;

    }

    /**
     * Runs one query per entry and keeps the input order. An id with no row adds nothing, so the
     * list can be shorter than the input, and a repeated id adds the same player twice.
     */
    public List<Player> getAllPlayersOnIce(List<PlayersOnIce> mPlayersOnIce) {
        List<Player> values = new ArrayList<>();
        Cursor cursor = null;

        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        for(PlayersOnIce playersOnIce: mPlayersOnIce){

            // The cursor variable is reused on each pass; it is closed at the end of every pass
            // before the next query opens a new one.
            cursor = db.rawQuery("SELECT IFNULL(Players.TeamID,'') AS TeamID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName," +
                    "IFNULL(Players.Number,'') AS Number,IFNULL(Players.Position,'') AS Position,IFNULL(Players.NumberStr,'') AS NumberStr," +
                    "IFNULL(Players.NewID,'') AS NewID from Players " +
                    "where Players.PlayerID=?", new String[]{playersOnIce.getPlayerID()});

            if (cursor.moveToFirst()) {
                do {
                    String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                    String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                    String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                    String Position = cursor.getString(cursor.getColumnIndex("Position"));
                    String Number = cursor.getString(cursor.getColumnIndex("Number"));
                    String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                    String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

                    Player mPlayer = new Player();
                    // The id comes from the on-ice entry, since this query selects every column
                    // but PlayerID.
                    mPlayer.setPlayerID(playersOnIce.getPlayerID());
                    mPlayer.setTeamID(TeamID);
                    mPlayer.setFirstName(FirstName);
                    mPlayer.setLastName(LastName);
                    mPlayer.setPosition(Position);
                    mPlayer.setNumberString(NumberStr);
                    //error handling if the number field cannot be parsed to type int
                    try {
                        mPlayer.setNumber(Integer.parseInt(Number));
                    } catch (NumberFormatException e) {
                        Log.i("", Number + " is not a number");
                        mPlayer.setNumber(0);
                    }
                    if (NewID.equalsIgnoreCase("1")) {
                        mPlayer.setNewID(true);
                    } else {
                        mPlayer.setNewID(false);
                    }
                    values.add(mPlayer);

                } while (cursor.moveToNext());
            }
            // Closed inside the for loop, so each per-player cursor is released before the next
            // one opens.
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Same per-id lookup as getAllPlayersOnIce, but it takes plain id strings on the shared
     * handle. Missing ids are skipped, repeats produce repeats, and an empty input list returns an
     * empty list without any query.
     */
    public List<Player> getAllPlayersOnIceWithID(List<String>PlayersOnIceID) {
        List<Player> values = new ArrayList<>();
        Cursor cursor = null;

        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        for(String playerID: PlayersOnIceID){

            cursor = db.rawQuery("SELECT IFNULL(Players.TeamID,'') AS TeamID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName,IFNULL(Players.Number,'') AS Number," +
                    "IFNULL(Players.Position,'') AS Position,IFNULL(Players.NumberStr,'') AS NumberStr,IFNULL(Players.NewID,'') AS NewID from Players " +
                    "where Players.PlayerID=?", new String[]{playerID});

            if (cursor.moveToFirst()) {
                do {
                    String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                    String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                    String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                    String Position = cursor.getString(cursor.getColumnIndex("Position"));
                    String Number = cursor.getString(cursor.getColumnIndex("Number"));
                    String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                    String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

                    Player mPlayer = new Player();
                    mPlayer.setPlayerID(playerID);
                    mPlayer.setTeamID(TeamID);
                    mPlayer.setFirstName(FirstName);
                    mPlayer.setLastName(LastName);
                    mPlayer.setPosition(Position);
                    mPlayer.setNumberString(NumberStr);
                    //error handling if the number field cannot be parsed to type int
                    try {
                        mPlayer.setNumber(Integer.parseInt(Number));
                    } catch (NumberFormatException e) {
                        Log.i("", Number + " is not a number");
                        mPlayer.setNumber(0);
                    }
                    if (NewID.equalsIgnoreCase("1")) {
                        mPlayer.setNewID(true);
                    } else {
                        mPlayer.setNewID(false);
                    }
                    values.add(mPlayer);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }


    /**
     * Same per-id lookup again, but on the caller's handle, so it also works on an instance built
     * without a Context.
     */
    public List<Player> getAllPlayersOnIceWithIDandDb(List<String>PlayersOnIceID,SQLiteDatabase db) {
        List<Player> values = new ArrayList<>();
        Cursor cursor = null;

        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        for(String playerID: PlayersOnIceID){

            cursor = db.rawQuery("SELECT IFNULL(Players.TeamID,'') AS TeamID,IFNULL(Players.FirstName,'') AS FirstName,IFNULL(Players.LastName,'') AS LastName,IFNULL(Players.Number,'') AS Number," +
                    "IFNULL(Players.Position,'') AS Position,IFNULL(Players.NumberStr,'') AS NumberStr,IFNULL(Players.NewID,'') AS NewID from Players " +
                    "where Players.PlayerID=?", new String[]{playerID});

            if (cursor.moveToFirst()) {
                do {
                    String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                    String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                    String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                    String Position = cursor.getString(cursor.getColumnIndex("Position"));
                    String Number = cursor.getString(cursor.getColumnIndex("Number"));
                    String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                    String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

                    Player mPlayer = new Player();
                    mPlayer.setPlayerID(playerID);
                    mPlayer.setTeamID(TeamID);
                    mPlayer.setFirstName(FirstName);
                    mPlayer.setLastName(LastName);
                    mPlayer.setPosition(Position);
                    mPlayer.setNumberString(NumberStr);
                    //error handling if the number field cannot be parsed to type int
                    try {
                        mPlayer.setNumber(Integer.parseInt(Number));
                    } catch (NumberFormatException e) {
                        Log.i("", Number + " is not a number");
                        mPlayer.setNumber(0);
                    }
                    if (NewID.equalsIgnoreCase("1")) {
                        mPlayer.setNewID(true);
                    } else {
                        mPlayer.setNewID(false);
                    }
                    values.add(mPlayer);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }



    /**
     * Sets NewID back to 0 for each given player, one transaction per player, so a failure part
     * way through keeps the resets already committed. Players with no row are simply not updated,
     * and no result is returned.
     */
    public void updatePlayerAfterUpload(List<Player>mPlayers){
        // One ContentValues object is refilled and cleared on each pass, so a field from one pass
        // never carries over into the next.
        ContentValues values = new ContentValues();
        for(Player mPlayer:mPlayers){
            values.put("NewID", 0);  //reset the flag once the player has been uploaded
            db.beginTransaction();
            db.update("Players",values, "PlayerID=?", new String[]{mPlayer.getPlayerID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
        }
    }

    /**
     * Upserts each player received: a row is updated when the trimmed id already exists and
     * inserted otherwise. Neither path writes NewID, so an existing flag is kept, and a new row
     * gets the column's default value, which the read methods map to false when it is NULL. Unlike
     * insertPlayer, no TeamDao call is made.
     */
    public void addPlayerFromServer(List<Player> players) {
        addNewFieldToTableWithDb("Players", "NumberStr", "CHAR", "3", db);

        ContentValues values = new ContentValues();
        Cursor cursor=null;
        for (Player mPlayer:players) {
            //query for this player, if it does not exist insert the player,
            // if it does exist update the record with the new information
            cursor = db.rawQuery("SELECT Players.PlayerID AS PlayerID FROM Players WHERE Players.PlayerID =?", new String[]{mPlayer.getPlayerID().trim()});
            // getCount greater than zero means a row with this trimmed id already exists, so the
            // update path runs; zero rows send the player to the insert path.
            if (cursor.getCount() > 0) {
                // update
                values.put("TeamID", mPlayer.getTeamID());
                // TeamID is rewritten too, so a player moved to another team on the server moves
                // here as well.
                values.put("FirstName", mPlayer.getFirstName());
                values.put("LastName", mPlayer.getLastName());
                values.put("Number", Integer.toString(mPlayer.getNumber()).trim());
                values.put("Position", mPlayer.getPosition());
                values.put("NumberStr",mPlayer.getNumberString());
                db.beginTransaction();
                // The WHERE uses the trimmed id, the same value the lookup above matched.
                db.update("Players",values, "PlayerID=?", new String[]{mPlayer.getPlayerID().trim()});
                db.setTransactionSuccessful();
                db.endTransaction();

                values.clear();
            } else {
                // insert
                values.put("PlayerID", mPlayer.getPlayerID().trim());
                // The insert stores the trimmed id, so later lookups by trimmed id find this row.
                values.put("TeamID", mPlayer.getTeamID());
                values.put("FirstName", mPlayer.getFirstName());
                values.put("LastName", mPlayer.getLastName());
                values.put("Number", Integer.toString(mPlayer.getNumber()).trim());
                values.put("Position", mPlayer.getPosition());
                values.put("NumberStr",mPlayer.getNumberString());
                db.beginTransaction();
                // The insert's return value is ignored, so a failed insert is not reported to the
                // caller.
                db.insert("Players", null, values);
                db.setTransactionSuccessful();
                db.endTransaction();

                values.clear();
            }
            // close this cursor if this cursor is not null
            if (cursor != null) {
                // The existence-check cursor is closed on every pass, whichever branch ran.
                cursor.close();
            }
        }


    }

    /**
     * Deletes every player row of one team on the caller's handle. It returns true when the
     * statement ran, even if no row matched, and false when it threw.
     */
    public boolean deletePlayersForTeamWithDb(String TeamID,SQLiteDatabase db) {
        boolean result=false;
        try{
            // TeamID is bound through the argument array rather than joined into the SQL text.
            db.execSQL("DELETE FROM Players WHERE Players.TeamID=? ", new String[]{TeamID});
            result=true;
        }catch(SQLException e){
            // A SQLException is recorded to Crashlytics rather than thrown, so callers only see
            // false.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Adds a column to a table when the column is not there yet. Selecting one row is enough,
     * because the cursor's column names come from the table even when the table is empty. Table
     * and column names are joined straight into the SQL, and every call in this class passes fixed
     * names.
     */
    private void addNewFieldToTableWithDb(String tableName,String ColumnName, String type, String length,SQLiteDatabase db){

        //check if the columns exists before creating
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1",null);

        //check if the column exists before attempting to create the column
        int columnIndex = cursor.getColumnIndex(ColumnName);
        // getColumnIndex returns -1 for an unknown name. For example, ("Players", "NumberStr",
        // "CHAR", "3") builds "ALTER TABLE Players ADD COLUMN NumberStr CHAR(3)", so the queries
        // that select NumberStr afterwards do not fail.
        if(columnIndex < 0) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "+ColumnName+" "+type+"("+length+")");
        }
        // The cursor is closed only after the ALTER has run, so it is still open at that point.
        if(cursor!=null)
            cursor.close();
    }


}
