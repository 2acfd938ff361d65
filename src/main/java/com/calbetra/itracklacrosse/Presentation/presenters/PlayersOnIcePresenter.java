/*
 * Declares how a game's players on the ice are inserted, updated and read through a
 * PlayersOnIceRepository, with the callbacks split between a player screen and the event edit
 * screen.
 */
package com.calbetra.itracklacrosse.Presentation.presenters;

import com.calbetra.itracklacrosse.Database.Repository.PlayersOnIceRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.ui.BaseView;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayersOnIcePresenter {

    /**
     * This is not the same type as PlayerPresenter.PlayerActivityView, so a class that implements
     * both must qualify the names.
     */
    interface PlayerActivityView extends BaseView {
        void onPlayerOnIceInsertedSuccess();

        void onPlayerOnIceInsertedFailure();

        void onPlayersOnIceUpdatedSuccess();

        void onPlayersOnIceUpdatedFailure();
    }

    interface EditEventActivityView extends BaseView {
        void onPlayersRetrievedSuccess(List<Player> players);

        void onPlayersRetrievedFailure();
    }

    void insertPlayersOnIce(PlayersOnIceRepository repository, List<PlayersOnIce> playersOnIceList, Constants.PlayersOnIceQuery query, String gameID);

    /**
     * Its parameter order differs from insertPlayersOnIce: query and gameID come before the list.
     */
    void updatePlayersOnIce(PlayersOnIceRepository repository, Constants.PlayersOnIceQuery query, String gameID, List<PlayersOnIce> playersOnIceList);

    void getPlayersOnIce(PlayersOnIceRepository repository, Constants.PlayersOnIceQuery query, String gameID);
}
