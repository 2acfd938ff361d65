/*
 * Reads and writes game events through a GameEventRepository away from the main thread and hands
 * each result to a screen callback posted through MainThread. Each public method builds an
 * anonymous AbstractInteractor whose run() makes one repository call and reduces the answer to a
 * status, a list or an array. It then posts a Runnable that picks the success or failure method of
 * one view. The read methods share the chronological comparator and getCoordinates, which makes a
 * Coordinates for every event that is neither a face-off nor a penalty.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.presenters.GameEventPresenter;
import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;
import com.calbetra.itracklacrosse.domain.model.Coordinates;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the game screen, the event edit screen and the replay. Only the view given to the
 * constructor is set, and each method calls back only the view of the screen that uses it.
 */
public class GameEventPresenterImpl implements GameEventPresenter {
    /**
     * Passed to every AbstractInteractor this presenter starts; the repository calls happen inside
     * their run() bodies.
     */
    private Executor mExecutor;
    /**
     * Every view callback in this class goes through post() on this object, so views are called
     * only from the runnables posted here.
     */
    private MainThread mMainThread;
    private GamePlayView mGamePlayView;
    private EditEventActivity mEditEventView;
    private ReplayActivityView mReplayView;

    public GameEventPresenterImpl(Executor executor, MainThread mainThread, GamePlayView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mGamePlayView = view;
    }

    public GameEventPresenterImpl(Executor executor, MainThread mainThread, EditEventActivity view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mEditEventView = view;
    }

    public GameEventPresenterImpl(Executor executor, MainThread mainThread, ReplayActivityView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mReplayView = view;
    }

    /**
     * Needs the game-play constructor, because only that constructor sets mGamePlayView.
     */
    @Override
    public void insertGameEvent(final GameEventRepository repository, Constants.GameEventQuery query, final Event event) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                // -1 means the row was not written.
                final long status = repository.insertGameEvent(event);
                // status is final so the anonymous Runnable can capture it; the success check runs
                // inside the posted Runnable.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status != -1)
                            mGamePlayView.onGameEventInsertedSuccess();
                        else
                            mGamePlayView.onGameEventInsertedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Only a positive status counts as success, so 0 reports failure; this differs from
     * insertGameEvent, where anything but -1 succeeds.
     */
    @Override
    public void updateGameEvent(final GameEventRepository repository, Constants.GameEventQuery query, final Event event) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final long status = repository.updateGameEvent(event);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status > 0)
                            mGamePlayView.onEventUpdatedSuccess();
                        else
                            mGamePlayView.onEventUpdatedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Uses the same positive-status rule and reports to the game-play view; deleteEvent makes the
     * same repository call for the edit screen.
     */
    @Override
    public void deleteGameEvent(final GameEventRepository repository, Constants.GameEventQuery query, final Event event) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final long status = repository.deleteGameEvent(event);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status > 0)
                            mGamePlayView.onEventDeleteSuccess();
                        else
                            mGamePlayView.onEventDeleteFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Delivers all events plus the coordinates of the latest period only. An empty event list
     * still reports success, with an empty coordinate list; only a null list reports failure.
     */
    @Override
    public void getAllEvents(final GameEventRepository repository, Constants.GameEventQuery query, final Game game) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final List<Event> eventList = repository.getEvents(game.getGameID());
                final List<Coordinates> latestCoordinates = new ArrayList<>();
                if (eventList != null) {
                    // Oldest first, then reversed and sorted again by period only: the periods
                    // run upwards, the events inside one period newest first. The last element
                    // is thus in the latest period.
                    Collections.sort(eventList, chronological);
                    Collections.reverse(eventList);
                    // Collections.sort is stable, so this period-only sort keeps the newest-first
                    // order inside each period. Example: P1@10, P1@20, P2@30 sorted
                    // chronologically stays the same, reversed becomes P2@30, P1@20, P1@10, and
                    // re-sorted by period becomes P1@20, P1@10, P2@30.
                    Collections.sort(eventList, new Comparator<Event>() {
                        @Override
                        public int compare(Event e1, Event e2) {
                            return Integer.compare(e1.getPeriod(), e2.getPeriod());
                        }
                    });
                    // Guards get(size - 1), which would throw IndexOutOfBoundsException on an
                    // empty list.
                    if (eventList.size() != 0) {
                        // The list now ascends by period, so its last element holds the highest
                        // period present: 2 in the example above.
                        int latestPeriod = eventList.get(eventList.size() - 1).getPeriod();
                        // Keeps each Coordinates whose own getPeriod() equals latestPeriod, in the
                        // list's newest-first order; face-off and penalty events add none.
                        for (Coordinates coordinates : getCoordinates(eventList, game)) {
                            if (coordinates.getPeriod() == latestPeriod)
                                latestCoordinates.add(coordinates);
                        }
                    }
                }
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list handed on is the one reordered above, not the order the
                        // repository returned.
                        if (eventList != null)
                            mGamePlayView.onGameEventsRetrievedSuccess(eventList, latestCoordinates);
                        else
                            mGamePlayView.onGameEventsRetrievedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Sends all coordinates of the game in recorded order to the game-play view;
     * getCoordinatesReplay does the same read for the replay view.
     */
    @Override
    public void getAllGameCoordinates(final GameEventRepository repository, Constants.GameEventQuery query, final Game game) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final List<Coordinates> coordinatesList = getChronologicalCoordinates(repository, game);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (coordinatesList != null)
                            mGamePlayView.onAllCoordinatesRetrievedSuccess(coordinatesList);
                        else
                            mGamePlayView.onAllCoordinatesRetrievedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Needs the replay constructor, because only that constructor sets mReplayView.
     */
    @Override
    public void getCoordinatesReplay(final GameEventRepository repository, Constants.GameEventQuery query, final Game game) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final List<Coordinates> coordinatesList = getChronologicalCoordinates(repository, game);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (coordinatesList != null)
                            mReplayView.coordinatesRetrievedSuccess(coordinatesList);
                        else
                            mReplayView.coordinatesRetrievedFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Makes the same repository call with the same positive-status rule as updateGameEvent, but
     * reports to the edit view, so it needs the EditEventActivity constructor.
     */
    @Override
    public void updateEvent(final GameEventRepository repository, Constants.GameEventQuery query, final Event event) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final long status = repository.updateGameEvent(event);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status > 0)
                            mEditEventView.onUpdateSuccess();
                        else
                            mEditEventView.onUpdateFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Makes the same delete as deleteGameEvent but answers on the edit view, so it needs the
     * EditEventActivity constructor.
     */
    @Override
    public void deleteEvent(final GameEventRepository repository, Constants.GameEventQuery query, final Event event) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                final long status = repository.deleteGameEvent(event);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status > 0)
                            mEditEventView.onDeleteSuccess();
                        else
                            mEditEventView.onDeleteFailure();
                    }
                });
            }
        }.execute();
    }

    /**
     * Re-reads the goal totals for the edit screen; a null array is the only failure, and the
     * array is passed on unchanged.
     */
    @Override
    public void getUpdatedGoals(final GameEventRepository repository, Constants.GameEventQuery query, final Game game) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                // {team 1 goals, team 2 goals}
                final int[] goals = repository.getTotalGoals(game);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (goals != null)
                            mEditEventView.onUpdatedGoalsRetrievedSuccess(goals);
                        else
                            mEditEventView.onUpdatedGoalsRetrievedFailure();
                    }
                });
            }
        }.execute();
    }

    // By period, then by the time the event was recorded.
    private Comparator<Event> chronological = new Comparator<Event>() {
        @Override
        public int compare(Event e1, Event e2) {
            // Period decides first, so an event in period 2 with an earlier dateTime than a
            // period-1 event still sorts after it.
            if (e1.getPeriod() != e2.getPeriod())
                return Integer.compare(e1.getPeriod(), e2.getPeriod());
            // Events with equal period and equal dateTime compare as 0, so they keep their
            // existing order under the stable sort.
            return e1.getDateTime().compareTo(e2.getDateTime());
        }
    };

    // Every shot of the game in the order it was recorded; null when the events could not be read.
    private List<Coordinates> getChronologicalCoordinates(GameEventRepository repository, Game game) {
        // Returns null rather than an empty list when the events cannot be read, which the callers
        // turn into their failure callback.
        List<Event> eventList = repository.getEvents(game.getGameID());
        if (eventList == null)
            return null;
        // Sorts the repository's list in place; getCoordinates keeps this order, so the result
        // runs by period and then by dateTime.
        Collections.sort(eventList, chronological);
        return getCoordinates(eventList, game);
    }

    /**
     * One coordinate per shot. Face-offs and penalties are no shots.
     */
    private List<Coordinates> getCoordinates(List<Event> eventList, Game game) {
        List<Coordinates> coordinatesList = new ArrayList<>();
        for (Event event : eventList) {
            // An event is skipped when either type is non-zero. For example, faceOffType 0 with
            // penaltyType 2 is skipped, and only 0 and 0 is kept.
            if (event.getFaceOffType() != 0 || event.getPenaltyType() != 0)
                continue;
            // Every Coordinates receives team 1's ID from the game, whichever team the event
            // belongs to.
            coordinatesList.add(new Coordinates(event, game.getTeam1().getTeamID()));
        }
        // Never null: empty when the list was empty or every event was skipped.
        return coordinatesList;
    }
}
