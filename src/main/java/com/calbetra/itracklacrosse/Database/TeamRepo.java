/*
 * Serves TeamRepository from one process-wide TeamDao. getInstance builds the DAO from the first
 * context it is given, and each method then opens the database in read or write mode, makes a
 * single DAO call and closes the helper before returning. Read mode is used for the queries and
 * write mode for calls that insert, update or delete, so no method leaves the database open
 * between calls.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.Context;

import com.calbetra.itracklacrosse.Database.Repository.TeamRepository;
import com.calbetra.itracklacrosse.domain.model.Team;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Singleton wrapper around TeamDao. Each method opens the database, makes one DAO call and
 * closes the helper again.
 */
public class TeamRepo implements TeamRepository {
    /**
     * Built once by setDatabase; getInstance checks it for null to know whether setup has run.
     */
    private TeamDao db;
    /**
     * Raw WeakReference to the first context passed to getInstance; the DAO keeps its own
     * reference.
     */
    private WeakReference context;

    /**
     * Private, so SingletonHelper.INSTANCE is the only instance.
     */
    private TeamRepo(){}

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new TeamDao(context);
    }

    @Override
    public List<String> addTeamFromServer(List<Team> teams) {
        db.write();
        List<String> removedImages = db.addTeamFromServer(teams);
        db.close();
        return removedImages;
    }

    /**
     * Answered with TeamDao.getAllTeams, so it returns the same list, ordered by team name, as
     * getAllTeams.
     */
    @Override
    public List<Team> getTeamsWithNoPlayer(String userName) {
        db.read();
        List<Team> teamList = db.getAllTeams(userName);
        db.close();
        return teamList;
    }

    @Override
    public boolean deleteTeamDetails(String teamID) {
        // The DAO runs the cascade in its own transaction and returns false when a child delete
        // failed.
        db.write();
        boolean isDeleted = db.deleteTeamDetails(teamID);
        db.close();
        return isDeleted;
    }

    @Override
    public List<Team> getTeamsForUpload(String userName) {
        db.read();
        List<Team> teamList = db.getTeamsForUpload(userName);
        db.close();
        return teamList;
    }

    @Override
    public List<Team> getAllTeams(String userName) {
        db.read();
        List<Team> teamList = db.getAllTeams(userName);
        db.close();
        return teamList;
    }

    @Override
    public void updateTeamsUploadFinished(List<Team> teamList) {
        db.write();
        db.updateTeamsUploadFinished(teamList);
        db.close();
    }

    @Override
    public Team getTeam(String teamID) {
        db.read();
        Team team = db.getTeam(teamID);
        db.close();
        return team;
    }

    @Override
    public long insertTeam(Team team) {
        db.write();
        long id = db.insertTeam(team);
        db.close();
        return id;
    }

    @Override
    public long updateTeam(Team team) {
        db.write();
        long id = db.updateTeam(team);
        db.close();
        return id;
    }

    /**
     * Only the first call's context builds the DAO. Later contexts are ignored.
     */
    public static TeamRepo getInstance(Context context){
        if (SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper{
        /**
         * Created by class initialisation when SingletonHelper is first used, which happens inside
         * the first getInstance call and runs once.
         */
        private static final TeamRepo INSTANCE = new TeamRepo();
    }
}
