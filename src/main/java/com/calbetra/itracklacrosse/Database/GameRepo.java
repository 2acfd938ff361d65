/*
 * Singleton implementation of GameRepository that wraps GameDao, using the same lazy-holder setup
 * as GameEventRepo. Every method opens the database with write() or read(), delegates one GameDao
 * call, and closes it before returning. The three list methods for all, played and upcoming games
 * call the same GameDao.getGamesByType and differ only in the type string they pass. deletGame and
 * deleteAllTestGames forward to GameDao.deleteGame and deleteAllTestGame, whose names differ from
 * the interface's.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.Context;

import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Team;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameRepo implements GameRepository {
    /**
     * Kept as a weak reference and not read in this class.
     */
    private WeakReference context;
    private GameDao db;

    private GameRepo() {
    }

    /**
     * The DAO is built only when db is still null, so the Context of the first call is the one the
     * DAO keeps.
     */
    public static GameRepo getInstance(Context ctx) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(ctx);
        }
        return SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final GameRepo INSTANCE = new GameRepo();

    }

    /**
     * Creates the DAO from the given Context; it runs once per process through getInstance.
     */
    private void setDatabase(Context ctx) {
        this.context = new WeakReference(ctx);
        db = new GameDao(ctx);
    }

    @Override
    public long insertGame(Game game) {
        db.write();
        long status = db.insertGame(game);
        db.close();
        return status;
    }

    @Override
    public List<String> getAllLocations() {
        db.read();
        List<String> locationList = db.getAllLocations();
        db.close();
        return locationList;
    }

    @Override
    public List<String> getAllReportType() {
        db.read();
        List<String> reportTypeList=db.getAllReportTypes();
        db.close();
        return reportTypeList;
    }

    @Override
    public List<Game> getAllGames(String teamID) {
        db.read();
        // "ALLTEAM" selects the unfiltered list for the team, in contrast to the "PLAYED" and
        // "UPCOMING" selectors below.
        List<Game> gameList = db.getGamesByType("ALLTEAM", teamID);
        db.close();
        return gameList;
    }

    @Override
    public List<Game> getPlayedGames(String teamID) {
        db.read();
        List<Game> gameList = db.getGamesByType("PLAYED", teamID);
        db.close();
        return gameList;
    }

    @Override
    public List<Game> getUpcomingGames(String teamID) {
        db.read();
        List<Game> gameList = db.getGamesByType("UPCOMING", teamID);
        db.close();
        return gameList;
    }

    @Override
    public long updateGame(Game game) {
        db.write();
        long status = db.updateGame(game);
        db.close();
        return status;
    }

    @Override
    public long updateGameOnFinished(Game game) {
        db.write();
        long status = db.updateGameOnFinished(game);
        db.close();
        return status;
    }

    @Override
    public long updateGameStart(Game game) {
        db.write();
        long status = db.updateGameStart(game);
        db.close();
        return status;
    }

    @Override
    public boolean deletGame(String ID) {
        db.read();
        boolean status = db.deleteGame(ID);
        db.close();
        return status;
    }

    @Override
    public List<Game> getGamesForUpdate(List<Team> teamList) {
        db.read();
        List<Game> gameList = db.getGamesForUpdate(teamList);
        db.close();
        return gameList;
    }

    @Override
    public void updateGameAfterUpload(List<Game> gameList) {
        db.write();
        db.updateGameAfterUpload(gameList);
        db.close();
    }

    @Override
    public List<String> getAllGamesID(String teamID) {
        db.read();
        List<String> gameIDs = db.getAllGamesID(teamID);
        db.close();
        return gameIDs;
    }


    @Override
    public boolean hasUnfinishedGame(String teamID) {
        db.read();
        boolean result = db.hasUnfinishedGame(teamID);
        db.close();
        return result;
    }

    @Override
    public boolean deleteAllTestGames() {
        db.read();
        boolean status = db.deleteAllTestGame();
        db.close();
        return status;
    }
}
