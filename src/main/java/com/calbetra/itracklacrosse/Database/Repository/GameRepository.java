/*
 * Contract over the Games table, with the same operations GameDao offers; the three list queries
 * line up with the ALLTEAM, PLAYED and UPCOMING keys of GameDao.getGamesByType.
 */
package com.calbetra.itracklacrosse.Database.Repository;

import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Team;

import java.util.List;

public interface GameRepository {

    long insertGame(Game game);

    List<String> getAllLocations();

    List<String> getAllReportType();

    List<Game> getAllGames(String teamID);

    List<Game> getPlayedGames(String teamID);

    List<Game> getUpcomingGames(String teamID);

    long updateGame(Game game);

    long updateGameOnFinished(Game game);

    long updateGameStart(Game game);

    boolean deletGame(String ID);

    List<Game> getGamesForUpdate(List<Team> teamList);

    /**
     * Meant for after a successful send of getGamesForUpdate's list, so those games are not picked
     * again.
     */
    void updateGameAfterUpload(List<Game> gameList);

    List<String> getAllGamesID(String teamID);

    boolean hasUnfinishedGame(String teamID);

    boolean deleteAllTestGames();
}
