/*
 * Declares how a game's start, finish and edited result are saved through a GameRepository, with
 * callbacks for the game screen and for the event edit screen.
 */
package com.calbetra.itracklacrosse.Presentation.presenters;

import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.ui.BaseView;
import com.calbetra.itracklacrosse.domain.model.Game;

public interface GamePresenter {

    /**
     * This is a different type from GamePlayActivityPresenter.GamePlayActivityView, despite the
     * same simple name, so a view that implements both must qualify them.
     */
    interface GamePlayActivityView extends BaseView {
        void onGameStartUpdateSuccess();

        void onGameStartUpdateFailure();

        void onGameFinishedUpdateSuccess();

        void onGameFinishedUpdateFailure();
    }

    interface EventEditActivityView extends BaseView {
        void onResultUpdatedSuccess();

        void onResultUpdatedFailure();
    }

    void updateGameStart(GameRepository repository, Game game, Constants.GameQuery query);

    /**
     * Saves the finished game, or with UPDATE_GAME_START the game start.
     */
    void updateGameFinished(GameRepository repository, Game game, Constants.GameQuery query);

    /**
     * The implementation writes through updateGameOnFinished and answers on EventEditActivityView.
     */
    void onGameResultUpdate(GameRepository repository, Game game, Constants.GameQuery query);
}
