package com.calbetra.itracklacrosse.Database.Repository;

import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.util.List;

/**
 * Contract for which players were on the field in each game: stored by game ID, read back as IDs,
 * as rows or as Player objects, and gathered for upload from a list of games.
 */
public interface PlayersOnIceRepository {

    boolean insertPlayersOnIce(List<PlayersOnIce> playersOnIceList, String gameID);

    List<String> getPlayersOnIce(String gameID);

    boolean deletePlayersOnIceForGame(String gameID);

    boolean updatePlayersOnIce(String gameID, List<PlayersOnIce> playersList);

    List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> gameList);

    List<Player> getPlayersOnIcePlayers(String gameID);

    List<PlayersOnIce> getPlayersOnIceOForGame(String gameID);
}
