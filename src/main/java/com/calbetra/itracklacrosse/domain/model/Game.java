/*
 * A serializable bean for one game: its two teams by id and, optionally, as loaded Team objects,
 * plus name, report type, date, location, score, result, type, state and which side team1 starts
 * on.
 */
package com.calbetra.itracklacrosse.domain.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A game of team1 (teamID) against team2 (team2ID). gameType 0 is a real game that uses a token,
 * -1 a test game. gameState 0 new, 1 started, 2 finished. result is "W", "L" or "T" and
 * finalScore "team1-team2".
 */
public class Game implements Serializable {
    private String gameID;
    /**
     * teamID and team1 are set separately, and nothing here keeps the id and the object in step;
     * the same holds for team2ID and team2.
     */
    private String teamID;
    private String team2ID;
    private Team team1;
    private Team team2;
    private String gameName;
    private String reportType;
    /**
     * A java.util.Date, stored by reference through setDate.
     */
    private Date date;
    private String location;
    /**
     * e.g. "5-3" means team1 scored 5 and team2 3.
     */
    private String finalScore;
    private String comment;
    private String result;
    /**
     * Defaults to 0, so an unset game counts as a real game rather than a test game (-1).
     */
    private int gameType;
    /**
     * Defaults to 0, so a new Game starts in the "new" state.
     */
    private int gameState;
    /**
     * False by default and changed only through setNewId.
     */
    private boolean newId;
    /**
     * False by default; set through setTeamStartLeft.
     */
    private boolean teamStartLeft;

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getTeam2ID() {
        return team2ID;
    }

    public void setTeam2ID(String team2ID) {
        this.team2ID = team2ID;
    }

    public Team getTeam1() {
        return team1;
    }

    public void setTeam1(Team team1) {
        this.team1 = team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public void setTeam2(Team team2) {
        this.team2 = team2;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(String finalScore) {
        this.finalScore = finalScore;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getGameType() {
        return gameType;
    }

    /**
     * No check that the value is 0 or -1.
     */
    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getGameState() {
        return gameState;
    }

    /**
     * No check that the value is 0, 1 or 2.
     */
    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public boolean isNewId() {
        return newId;
    }

    public void setNewId(boolean newId) {
        this.newId = newId;
    }

    public boolean isTeamStartLeft() {
        return teamStartLeft;
    }

    public void setTeamStartLeft(boolean teamStartLeft) {
        this.teamStartLeft = teamStartLeft;
    }
}
