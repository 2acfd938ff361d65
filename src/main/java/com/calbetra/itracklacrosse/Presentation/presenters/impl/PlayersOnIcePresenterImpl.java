/*
 * Runs players-on-ice storage calls off the main thread and reports each outcome to a screen.
 * Every method wraps one repository call in an AbstractInteractor that runs on the given executor.
 * The result is kept in a final local, and a Runnable is posted to the main thread, where the
 * matching success or failure callback is called. Insert and update report to the
 * PlayerActivityView and the load reports to the EditEventActivityView, so each method needs an
 * instance built with the constructor for that view.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import com.calbetra.itracklacrosse.Database.Repository.PlayersOnIceRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.presenters.PlayersOnIcePresenter;
import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.util.List;

/**
 * Serves the roster screen (save the players of a game) and the event edit screen (load them).
 * Only the view given to the constructor is set.
 */
public class PlayersOnIcePresenterImpl implements PlayersOnIcePresenter {
    /**
     * The executor runs each interactor's work, and the main thread receives the posted callbacks.
     */
    private Executor mExecutor;
    private MainThread mMainThread;
    private PlayerActivityView mPlayerView;
    private EditEventActivityView mEditEventView;

    /**
     * For the roster screen: only the insert and update methods report to this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayerActivityView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mPlayerView = view;
    }

    /**
     * For the event edit screen: only getPlayersOnIce reports to this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, EditEventActivityView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mEditEventView = view;
    }

    @Override
    public void insertPlayersOnIce(final PlayersOnIceRepository repository, final List<PlayersOnIce> playersOnIceList, Constants.PlayersOnIceQuery query, final String gameID) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                // The repository call runs on the executor's thread, and its boolean decides which
                // callback the main thread gets.
                final boolean isInserted = repository.insertPlayersOnIce(playersOnIceList, gameID);
                // View callbacks change the UI, so they are posted rather than called from the
                // worker thread.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isInserted)
                            mPlayerView.onPlayerOnIceInsertedSuccess();
                        else
                            mPlayerView.onPlayerOnIceInsertedFailure();
                    }
                });
            }
        }.execute();
    }

    @Override
    public void updatePlayersOnIce(final PlayersOnIceRepository repository, Constants.PlayersOnIceQuery query, final String gameID, final List<PlayersOnIce> playersOnIceList) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                // Same pattern as the insert, but the repository takes the game id first here.
                final boolean isUpdated = repository.updatePlayersOnIce(gameID, playersOnIceList);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isUpdated)
                            mPlayerView.onPlayersOnIceUpdatedSuccess();
                        else
                            mPlayerView.onPlayersOnIceUpdatedFailure();
                    }
                });
            }
        }.execute();
    }

    @Override
    public void getPlayersOnIce(final PlayersOnIceRepository repository, Constants.PlayersOnIceQuery query, final String gameID) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                // A null list is the only failure; an empty list still goes to the success
                // callback as a game with no players.
                final List<Player> playerList = repository.getPlayersOnIcePlayers(gameID);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerList != null)
                            mEditEventView.onPlayersRetrievedSuccess(playerList);
                        else
                            mEditEventView.onPlayersRetrievedFailure();
                    }
                });
            }
        }.execute();
    }
}
