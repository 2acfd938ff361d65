/*
 * Singleton implementation of GameEventRepository that wraps GameEventDao. Each method opens the
 * database with write() or read(), makes exactly one DAO call, then closes the database before
 * returning the result. Only the first getInstance call creates the DAO, so later calls ignore the
 * Context they pass.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.Context;

import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameEventRepo implements GameEventRepository {

    /**
     * Held weakly and not read anywhere in this class.
     */
    private WeakReference context;
    private GameEventDao db;

    private GameEventRepo() {
    }

    /**
     * The holder class creates INSTANCE the first time it is touched. The db == null check means
     * only the first caller's Context is used to build the DAO.
     */
    public static GameEventRepo getInstance(Context ctx) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(ctx);
        }
        return SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final GameEventRepo INSTANCE = new GameEventRepo();

    }

    private void setDatabase(Context ctx) {
        this.context = new WeakReference(ctx);
        db = new GameEventDao(ctx);
    }

    @Override
    public long insertGameEvent(Event gameEvent) {
        // Opening and closing around each call means no handle stays open between repository
        // calls.
        db.write();
        long status = db.insertGameEvent(gameEvent);
        db.close();
        return status;
    }

    @Override
    public long updateGameEvent(Event gameEvent) {
        db.write();
        long status = db.updateGameEvent(gameEvent);
        db.close();
        return status;
    }

    @Override
    public long deleteGameEvent(Event gameEvent) {
        db.write();
        long status = db.deleteGameEvent(gameEvent);
        db.close();
        return status;
    }

    @Override
    public List<Event> getEvents(String ID) {
        db.read();
        List<Event> eventList = db.getGameEvents(ID);
        db.close();
        return eventList;
    }

    @Override
    public int[] getTotalGoals(Game gameObj) {
        db.read();
        int[] goals = db.getTotalGoals(gameObj);
        db.close();
        return goals;
    }

    @Override
    public boolean deleteAllGameEvent(String ID) {
        db.read();
        boolean status = db.deleteAllGameEvent(ID);
        db.close();
        return status;
    }

    @Override
    public void updateGameEventsAfterUpload(List<Event> evrtList) {
        db.write();
        db.updateGameEventsAfterUpload(evrtList);
        db.close();
    }

    @Override
    public List<Event> getAllEventsForGames(List<String> gameID) {
        db.read();
        List<Event> eventList = db.getAllEventsForGames(gameID);
        db.close();
        return eventList;
    }
}
