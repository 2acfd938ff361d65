/*
 * Declares the player reads and writes a player screen needs and the callbacks that report each
 * one; every request method has its own success and failure pair.
 */
package com.calbetra.itracklacrosse.Presentation.presenters;

import com.calbetra.itracklacrosse.Database.Repository.PlayerRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.ui.BaseView;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayerPresenter {

    interface PlayerActivityView extends BaseView {
        /**
         * Receives the Player object that was inserted, so the screen can use it without reading
         * it back.
         */
        void onPlayerInsertedSuccess(Player player);

        void onPlayerInsertedFailure();

        void onPlayerListRetrievedSuccess(List<Player> playerList);

        void onPlayerListRetrievedFailure();

        void onPlayersUpdated(Player player);

        void onPlayersUpdatedFailure();

        /**
         * Answers getAllPlayersOnIce, which starts from a PlayersOnIce list; the
         * onPlayersOnIceGameRetrieved pair answers getPlayersForGame instead.
         */
        void getAllPlayersOnIceSuccess(List<Player> playerList);

        void getAllPlayersOnIceFailure();

        void onPlayersOnIceGameRetrievedSuccess(List<Player> playerList);

        void onPlayersOnIceGameRetrievedFailure();
    }

    void getPlayersForTeam(PlayerRepository repository, String teamID, Constants.PlayerQuery query);

    /**
     * Takes both the team ID and the game ID; the implementation reports through
     * onPlayersOnIceGameRetrievedSuccess or Failure, not through the roster callbacks.
     */
    void getPlayersForGame(PlayerRepository repository, String teamID, String gameID, Constants.PlayerQuery query);

    void insertPlayer(PlayerRepository repository, Player player, Constants.PlayerQuery query);

    void updatePlayer(PlayerRepository repository, Player player, Constants.PlayerQuery query);

    void getAllPlayersOnIce(PlayerRepository repository, List<PlayersOnIce> playersOnIceList, Constants.PlayerQuery query);
}
