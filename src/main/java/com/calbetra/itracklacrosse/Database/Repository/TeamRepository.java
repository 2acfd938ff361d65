/*
 * Contract over the Teams table; TeamRepo fulfils it by opening the database, making one TeamDao
 * call and closing the helper.
 */
package com.calbetra.itracklacrosse.Database.Repository;

import com.calbetra.itracklacrosse.domain.model.Team;

import java.util.List;

public interface TeamRepository {

    /**
     * Returns the image paths of the local teams it removed.
     */
    List<String> addTeamFromServer(List<Team> teams);

    List<Team> getTeamsWithNoPlayer(String userName);

    boolean deleteTeamDetails(String teamID);

    /**
     * Pairs with updateTeamsUploadFinished, which clears the flag on the teams once they are sent.
     */
    List<Team> getTeamsForUpload(String userName);

    List<Team> getAllTeams(String userName);

    void updateTeamsUploadFinished(List<Team> teamList);

    Team getTeam(String teamID);

    long insertTeam(Team team);

    long updateTeam(Team team);
}
