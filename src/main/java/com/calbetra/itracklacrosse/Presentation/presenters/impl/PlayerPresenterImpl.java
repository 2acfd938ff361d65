/*
 * Serves one player screen's view with team rosters, players on the ice for a game, and player
 * inserts and updates stored in PlayerRepository. Each public method captures its arguments as
 * finals and runs one repository call inside an anonymous AbstractInteractor. It then posts a
 * Runnable through MainThread that chooses the success or failure callback, using a null check for
 * reads and a -1 check for writes.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import com.calbetra.itracklacrosse.Database.Repository.PlayerRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.presenters.PlayerPresenter;
import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;

import java.util.List;

/**
 * Runs each repository call on the executor and posts the view callback on the main thread.
 */
public class PlayerPresenterImpl implements PlayerPresenter {
    /**
     * Shared by every interactor this presenter starts; the repository calls run inside their
     * run() bodies.
     */
    private Executor mExecutor;
    private MainThread mMainThread;
    /**
     * The one view for every callback in this class, set once in the constructor.
     */
    private PlayerActivityView mView;

    public PlayerPresenterImpl(Executor executor, MainThread mainThread, PlayerActivityView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    /**
     * A null list is the only failure, so an empty roster is delivered as success.
     */
    @Override
    public void getPlayersForTeam(final PlayerRepository repository, final String teamID, Constants.PlayerQuery query) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final List<Player> playerList = repository.getAllPlayersforTeam(teamID);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerList != null)
                            mView.onPlayerListRetrievedSuccess(playerList);
                        else
                            mView.onPlayerListRetrievedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Calls getAllPlayersOnIceforGame and reports through the onPlayersOnIceGame pair, not the
     * roster callbacks.
     */
    @Override
    public void getPlayersForGame(final PlayerRepository repository, final String teamID, final String gameID, Constants.PlayerQuery query) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final List<Player> playerList = repository.getAllPlayersOnIceforGame(teamID, gameID);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerList != null)
                            mView.onPlayersOnIceGameRetrievedSuccess(playerList);
                        else
                            mView.onPlayersOnIceGameRetrievedFailure();
                    }
                });
            }
        }.execute();
    }

    @Override
    public void insertPlayer(final PlayerRepository repository, final Player player, Constants.PlayerQuery query) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                // -1 means the row was not written.
                final long result = repository.insertPlayer(player);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the view gets the same Player object that was passed in, not
                        // a row read back from the repository.
                        if (result != -1)
                            mView.onPlayerInsertedSuccess(player);
                        else
                            mView.onPlayerInsertedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Any result except -1 counts as success, so 0 is reported as updated; the game-event and game
     * updates instead require a positive status.
     */
    @Override
    public void updatePlayer(final PlayerRepository repository, final Player player, Constants.PlayerQuery query) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final long result = repository.updatePlayer(player);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != -1)
                            mView.onPlayersUpdated(player);
                        else
                            mView.onPlayersUpdatedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Turns the given PlayersOnIce entries into Players through the repository; a null result
     * reports failure, and an empty list reports success.
     */
    @Override
    public void getAllPlayersOnIce(final PlayerRepository repository, final List<PlayersOnIce> playersOnIceList, Constants.PlayerQuery query) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final List<Player> playerList = repository.getAllPlayersOnIce(playersOnIceList);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerList != null)
                            mView.getAllPlayersOnIceSuccess(playerList);
                        else
                            mView.getAllPlayersOnIceFailure();
                    }
                });
            }
        }.execute();
    }
}
