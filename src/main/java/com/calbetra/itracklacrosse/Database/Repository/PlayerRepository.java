/*
 * Contract for players of a team, for resolving the players on ice of a game, and for the upload
 * cycle of new players and their server copies.
 */
package com.calbetra.itracklacrosse.Database.Repository;

import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayerRepository {

    Player getPlayer(String ID);

    long insertPlayer(Player player);

    long updatePlayer(Player player);

    List<Player> getAllPlayersforTeam(String teamID);

    List<Player> getNewPlayersforTeam(String teamID);

    List<Player> getAllPlayersOnIce(List<PlayersOnIce> playersOnIceList);

    /**
     * Takes bare player IDs, such as the list PlayersOnIceRepository.getPlayersOnIce returns for a
     * game.
     */
    List<Player> getAllPlayersOnIceWithID(List<String> players);

    void updatePlayerAfterUpload(List<Player> playerList);

    Player getSinglePlayer(String playerID);

    List<Player> getAllPlayers();

    List<Player> getAllPlayersOnIceforGame(String teamID, String gameID);

    void addPlayerFromServer(List<Player> playerList);
}
