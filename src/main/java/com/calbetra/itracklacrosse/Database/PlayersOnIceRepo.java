/*
 * Gives the app one shared PlayersOnIceRepository over a single PlayersOnIceDao. Each method opens
 * the database, makes one DAO call, closes it again and passes the DAO's result through. The DAO
 * is made by the first getInstance call, which must come before any other method.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.Context;

import com.calbetra.itracklacrosse.Database.Repository.PlayersOnIceRepository;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayersOnIceRepo implements PlayersOnIceRepository {
    private PlayersOnIceDao db;
    private WeakReference context;

    private PlayersOnIceRepo(){}

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new PlayersOnIceDao(context);
    }

    @Override
    public boolean insertPlayersOnIce(List<PlayersOnIce> playersOnIceList,String gameID) {
        // write() comes first because the DAO's insert uses the db field it sets. close() follows
        // before the flag is returned.
        db.write();
        boolean isPlayersOnIceInserted = db.insertPlayersOnIce(playersOnIceList, gameID);
        db.close();
        return isPlayersOnIceInserted;
    }

    @Override
    public List<String> getPlayersOnIce(String gameID) {
        db.read();
        List<String> playersOnIcePlayers = db.getPlayersOnIce(gameID);
        db.close();
        return playersOnIcePlayers;
    }

    @Override
    public boolean deletePlayersOnIceForGame(String gameID) {
        db.read();
        // The flag is true whenever the delete statement ran, even if the game had no rows.
        boolean isPlayersOnIceDeleted = db.deletePlayersOnIceForGame(gameID);
        db.close();
        return isPlayersOnIceDeleted;
    }

    @Override
    public boolean updatePlayersOnIce(String gameID, List<PlayersOnIce> playersList) {
        db.write();
        boolean isUpdated = db.updatePlayersOnIceForGame(gameID, playersList);
        db.close();
        return isUpdated;
    }

    @Override
    public List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> gameList) {
        db.read();
        List<PlayersOnIce> playersOnIceList = db.getPlayersOnIceForUpdate(gameList);
        db.close();
        return playersOnIceList;
    }

    @Override
    public List<Player> getPlayersOnIcePlayers(String gameID) {
        db.read();
        List<Player> playerList = db.getPlayersOnIcePlayers(gameID);
        db.close();
        return playerList;
    }

    /**
     * Forwards to the DAO's getPlayersOnIceForGame. The rows come back with nulls replaced by
     * empty strings or 0.
     */
    @Override
    public List<PlayersOnIce> getPlayersOnIceOForGame(String gameID){
        db.read();
        List<PlayersOnIce> playersOnIceList = db.getPlayersOnIceForGame(gameID);
        db.close();
        return playersOnIceList;
    }

    public static PlayersOnIceRepo getInstance(Context context){
        // Only the first Context is kept. Later calls with a different Context return the same
        // instance without changing its DAO.
        if (SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    /**
     * Holder class: Java builds INSTANCE once, when SingletonHelper is first used.
     */
    private static class SingletonHelper{
        private static final PlayersOnIceRepo INSTANCE = new PlayersOnIceRepo();
    }
}
