/*
 * Plain record linking a player to a team and a game, with the jersey number kept twice: once as
 * an int and once as a string whose setter turns null into an empty string.
 */
package com.calbetra.itracklacrosse.domain.model;

/**
 * A player picked for a game. numberString is never null.
 */
public class PlayersOnIce {
    private String iceID;
    private String playerID;
    private String teamID;
    private String gameID;
    private String position;
    private int number;
    /**
     * number and numberString are set separately and nothing keeps them in step, so code reading
     * one must not assume it matches the other.
     */
    private String numberString = "";

    public String getIceID() {
        return iceID;
    }

    public void setIceID(String iceID) {
        this.iceID = iceID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNumberString() {
        return numberString;
    }

    public void setNumberString(String numberString) {
        // Storing "" for null lets callers concatenate or compare the value without a null check.
        this.numberString = numberString == null ? "" : numberString;
    }
}
