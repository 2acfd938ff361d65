/*
 * Gives the app one shared PlayerRepository backed by a single PlayerDao. Each data method opens
 * the database through that DAO in read or write mode, makes one DAO call, closes it, and passes
 * the DAO's result back unchanged. getInstance must run with a Context before any other method,
 * because the DAO is only created there.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.Context;

import com.calbetra.itracklacrosse.Database.Repository.PlayerRepository;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayerRepo implements PlayerRepository {
    /**
     * Null until the first getInstance call. getInstance tests it for null to decide whether to
     * build the DAO, so the DAO is built once per process.
     */
    private PlayerDao db;
    /**
     * Held through a WeakReference, so this shared instance does not by itself keep the given
     * Context reachable.
     */
    private WeakReference context;

    private PlayerRepo(){}

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new PlayerDao(context);
    }


    @Override
    public Player getPlayer(String ID) {
        return null;
    }

    @Override
    public long insertPlayer(Player player) {
        // Every method brackets its work the same way: open, one DAO call, close. The id the DAO
        // returns is passed through as is.
        db.write();
        long id = db.insertPlayer(player);
        db.close();
        return id;
    }

    @Override
    public long updatePlayer(Player player) {
        db.write();
        long id = db.updatePlayer(player);
        db.close();
        return id;
    }

    @Override
    public List<Player> getAllPlayersforTeam(String teamID) {
        db.read();
        List<Player> playerList = db.getAllPlayersforTeam(teamID);
        db.close();
        return playerList;
    }

    @Override
    public List<Player> getNewPlayersforTeam(String teamID) {
        db.read();
        List<Player> playerList = db.getNewPlayersforTeam(teamID);
        db.close();
        return playerList;
    }

    @Override
    public List<Player> getAllPlayersOnIce(List<PlayersOnIce> playersOnIceList) {
        db.read();
        List<Player> playerList = db.getAllPlayersOnIce(playersOnIceList);
        db.close();
        return playerList;
    }

    @Override
    public List<Player> getAllPlayersOnIceWithID(List<String> players) {
        db.read();
        List<Player> playerList = db.getAllPlayersOnIceWithID(players);
        db.close();
        return playerList;
    }

    @Override
    public void updatePlayerAfterUpload(List<Player> playerList) {
        db.write();
        db.updatePlayerAfterUpload(playerList);
        db.close();
    }

    @Override
    public Player getSinglePlayer(String playerID) {
        db.read();
        Player player = db.getSinglePlayer(playerID);
        db.close();
        return player;
    }

    @Override
    public List<Player> getAllPlayers() {
        return null;
    }

    @Override
    public List<Player> getAllPlayersOnIceforGame(String teamID, String gameID) {
        db.read();
        List<Player> playerList = db.getAllPlayersOnIceforGame(teamID, gameID);
        db.close();
        return playerList;
    }

    @Override
    public void addPlayerFromServer(List<Player> playerList) {
        db.read();
        db.addPlayerFromServer(playerList);
        db.close();
    }

    /**
     * Only the first call's context is used. Once db is set, later calls skip setDatabase, so
     * passing a different Context has no effect.
     */
    public static PlayerRepo getInstance(Context context){
        if (SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    /**
     * Holder class: Java creates INSTANCE once, when SingletonHelper is first touched from
     * getInstance.
     */
    private static class SingletonHelper{
        private static final PlayerRepo INSTANCE = new PlayerRepo();
    }
}
