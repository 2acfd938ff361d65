/*
 * Presenter contract for recording a game. Each operation takes the repository to use, a
 * GameEventQuery naming the step, and the event or game it works on, and reports back through one
 * of three view interfaces with a success or a failure callback. GamePlayView follows the live
 * game, EditEventActivity handles changing or removing a past event and refreshing the score, and
 * ReplayActivityView receives the shots to replay.
 */
package com.calbetra.itracklacrosse.Presentation.presenters;

import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.ui.BaseView;
import com.calbetra.itracklacrosse.domain.model.Coordinates;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;

import java.util.List;

public interface GameEventPresenter {

    /**
     * Callbacks for the live game screen: results of insert, update and delete, the event list
     * with its shot coordinates, and the full set of shots.
     */
    interface GamePlayView extends BaseView {
        void onGameEventInsertedSuccess();

        void onGameEventInsertedFailure();

        void onEventUpdatedSuccess();

        void onEventUpdatedFailure();

        void onEventDeleteSuccess();

        void onEventDeleteFailure();

        /**
         * Events and coordinates arrive together so the list and the rink drawing stay in step.
         */
        void onGameEventsRetrievedSuccess(List<Event> lastTenEvents, List<Coordinates> latestCoordinates);

        void onGameEventsRetrievedFailure();

        void onAllCoordinatesRetrievedSuccess(List<Coordinates> allCoordinates);

        void onAllCoordinatesRetrievedFailure();
    }

    interface EditEventActivity extends BaseView {
        void onUpdateSuccess();

        void onUpdateFailure();

        void onDeleteSuccess();

        void onDeleteFailure();

        /**
         * goals holds the two team totals, in the same two-slot form as
         * GameEventRepository.getTotalGoals.
         */
        void onUpdatedGoalsRetrievedSuccess(int[] goals);

        void onUpdatedGoalsRetrievedFailure();
    }

    /**
     * Receives the shots of a game as one coordinates list.
     */
    interface ReplayActivityView extends BaseView {
        void coordinatesRetrievedSuccess(List<Coordinates> coordinatesList);

        void coordinatesRetrievedFailure();
    }

    void insertGameEvent(GameEventRepository repository, Constants.GameEventQuery query, Event event);

    void updateGameEvent(GameEventRepository repository, Constants.GameEventQuery query, Event event);

    void deleteGameEvent(GameEventRepository repository, Constants.GameEventQuery query, Event event);

    /**
     * Every event of the game, by period and newest first within a period, with the shots of the
     * latest period as coordinates.
     */
    void getAllEvents(GameEventRepository repository, Constants.GameEventQuery query, Game game);

    void getAllGameCoordinates(GameEventRepository repository, Constants.GameEventQuery query, Game game);

    void getCoordinatesReplay(GameEventRepository repository, Constants.GameEventQuery query, Game game);

    void updateEvent(GameEventRepository repository, Constants.GameEventQuery query, Event event);

    void deleteEvent(GameEventRepository repository, Constants.GameEventQuery query, Event event);

    void getUpdatedGoals(GameEventRepository repository, Constants.GameEventQuery query, Game game);
}
