/*
 * Contract for storing, reading and syncing a game's events, handed to the GameEventPresenter
 * methods along with the query kind.
 */
package com.calbetra.itracklacrosse.Database.Repository;

import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;

import java.util.List;

public interface GameEventRepository {

    long insertGameEvent(Event gameEvent);

    long updateGameEvent(Event gameEvent);

    long deleteGameEvent(Event gameEvent);

    List<Event> getEvents(String ID);

    /**
     * Two totals, one per team; GameDao writes such a pair as first-second into FinalScore.
     */
    int[] getTotalGoals(Game gameObj);

    boolean deleteAllGameEvent(String ID);

    void updateGameEventsAfterUpload(List<Event> evrtList);

    List<Event> getAllEventsForGames(List<String> gameID);
}
