/*
 * Saves a game's start, finished state or edited result through GameRepository away from the main
 * thread, and posts the matching callback through MainThread. Each method runs one repository
 * update, treats a positive status as success and calls the view's success or failure method.
 * updateGameFinished hands off to updateGameStart for the start query, so which callbacks fire
 * depends on the query passed.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.presenters.GamePresenter;
import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;
import com.calbetra.itracklacrosse.domain.model.Game;

/**
 * Serves the game screen (start and end of a game) and the event edit screen (new result). Only
 * the view given to the constructor is set.
 */
public class GamePresenterImpl implements GamePresenter {
    /**
     * Passed to each AbstractInteractor; the repository updates run inside their run() bodies.
     */
    private Executor mExecutor;
    private MainThread mMainThread;
    /**
     * Set only by the first constructor; updateGameStart and updateGameFinished call back through
     * it.
     */
    private GamePlayActivityView mGamePlayView;
    /**
     * Set only by the second constructor; only onGameResultUpdate calls back through it.
     */
    private EventEditActivityView mEventEditView;

    public GamePresenterImpl(Executor executor, MainThread mainThread, GamePlayActivityView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mGamePlayView = view;
    }

    public GamePresenterImpl(Executor executor, MainThread mainThread, EventEditActivityView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mEventEditView = view;
    }

    /**
     * A zero or negative status reports failure.
     */
    @Override
    public void updateGameStart(final GameRepository repository, final Game game, Constants.GameQuery query) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final long status = repository.updateGameStart(game);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status > 0)
                            mGamePlayView.onGameStartUpdateSuccess();
                        else
                            mGamePlayView.onGameStartUpdateFailure();
                    }
                });
            }
        }.execute();
    }

    @Override
    public void updateGameFinished(final GameRepository repository, final Game game, Constants.GameQuery query) {
        // The small-screen start saves the game start through this method.
        if (query == Constants.GameQuery.UPDATE_GAME_START) {
            // The start callbacks fire here, not the finished ones, so a caller passing this query
            // must listen for onGameStartUpdateSuccess or Failure.
            updateGameStart(repository, game, query);
            // Without this return the finished update would also run and a second callback would
            // follow.
            return;
        }
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                // Any other query, including null, saves the finished state.
                final long status = repository.updateGameOnFinished(game);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status > 0)
                            mGamePlayView.onGameFinishedUpdateSuccess();
                        else
                            mGamePlayView.onGameFinishedUpdateFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Makes the same repository write as updateGameFinished without the query branch and reports
     * to the edit view, so it needs the EventEditActivityView constructor.
     */
    @Override
    public void onGameResultUpdate(final GameRepository repository, final Game game, Constants.GameQuery query) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final long status = repository.updateGameOnFinished(game);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status > 0)
                            mEventEditView.onResultUpdatedSuccess();
                        else
                            mEventEditView.onResultUpdatedFailure();
                    }
                });
            }
        }.execute();
    }
}
