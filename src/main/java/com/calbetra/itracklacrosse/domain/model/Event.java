/*
 * A serializable record of one game event: the shooter and team, where on the rink the shot was
 * taken and its result, assists, the players counted plus and minus, players in the penalty box,
 * face-off and penalty details, the goalie and a comment. It is a plain bean read and written
 * through its accessors; Coordinates(Event) reads its team, position, period and shot type to draw
 * the shot.
 */
package com.calbetra.itracklacrosse.domain.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One recorded game event. shotX/shotY are fractions of the rink size. shotType 0 miss, 1 on net,
 * 2 goal, 3 blocked. faceOffType 0 none, 1 won, 2 lost. Every player-id slot holds "0" when no
 * player is set.
 */
public class Event implements Serializable {
    private String eventID;
    /**
     * Matches the gameID of the Game this event belongs to.
     */
    private String gameID;
    /**
     * java.sql.Timestamp is a Date subtype that also keeps nanoseconds.
     */
    private Timestamp dateTime;
    /**
     * Coordinates copies this into each drawn shot, so shots can be grouped by period.
     */
    private int period;
    /**
     * Starts as the "0" no-player marker, so it is null only if a setter passes null.
     */
    private String playerIDShot = "0";
    /**
     * Coordinates compares this case-insensitively with team1ID to pick the team colour, so it
     * must not be null for any event that is drawn.
     */
    private String playerTeamID;
    /**
     * Read with shotY by Coordinates(Event); e.g. 0.5 is the middle of the rink's width.
     */
    private float shotX;
    private float shotY;
    /**
     * Coordinates maps 1 and 2 to the on-net and goal colours and every other value, including 0
     * and 3, to the shared miss/blocked colour.
     */
    private int shotType;
    private int powerPenalty;
    /**
     * Two assist slots, each "0" when unused.
     */
    private String playerID1Assist = "0";
    private String playerID2Assist = "0";
    /**
     * Five plus slots follow, then five minus slots, each starting as "0".
     */
    private String playerID1Plus = "0";
    private String playerID2Plus = "0";
    private String playerID3Plus = "0";
    private String playerID4Plus = "0";
    private String playerID5Plus = "0";
    private String playerID1Minus = "0";
    private String playerID2Minus = "0";
    private String playerID3Minus = "0";
    private String playerID4Minus = "0";
    private String playerID5Minus = "0";
    /**
     * Two penalty-box slots, each "0" when empty.
     */
    private String playerID1inBox = "0";
    private String playerID2inBox = "0";
    private String shortDescr;
    /**
     * Defaults to 0, the "none" value.
     */
    private int faceOffType;
    private int penaltyType;
    /**
     * False by default and changed only through setNewId.
     */
    private boolean newId;
    private boolean penaltyShot;
    /**
     * Unlike the player slots, it gets no "0" default and is null until set.
     */
    private String goalieID;
    /**
     * Null by default.
     */
    private String comment;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public Timestamp getDateTime() {
        return dateTime;
    }

    /**
     * Keeps the caller's Timestamp object itself, so later changes the caller makes to it show up
     * here.
     */
    public void setDateTime(Timestamp dateTime) {
        this.dateTime = dateTime;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Returns "0" rather than null when no shooter was set.
     */
    public String getPlayerIDShot() {
        return playerIDShot;
    }

    public void setPlayerIDShot(String playerIDShot) {
        this.playerIDShot = playerIDShot;
    }

    public String getPlayerTeamID() {
        return playerTeamID;
    }

    public void setPlayerTeamID(String playerTeamID) {
        this.playerTeamID = playerTeamID;
    }

    public float getShotX() {
        return shotX;
    }

    /**
     * No range check: values outside 0 to 1 are stored as given.
     */
    public void setShotX(float shotX) {
        this.shotX = shotX;
    }

    public float getShotY() {
        return shotY;
    }

    /**
     * Stored as given, like shotX, with no check that it lies between 0 and 1.
     */
    public void setShotY(float shotY) {
        this.shotY = shotY;
    }

    public int getShotType() {
        return shotType;
    }

    /**
     * Values outside 0 to 3 are not rejected here.
     */
    public void setShotType(int shotType) {
        this.shotType = shotType;
    }

    public int getPowerPenalty() {
        return powerPenalty;
    }

    public void setPowerPenalty(int powerPenalty) {
        this.powerPenalty = powerPenalty;
    }

    public String getPlayerID1Assist() {
        return playerID1Assist;
    }

    public void setPlayerID1Assist(String playerID1Assist) {
        this.playerID1Assist = playerID1Assist;
    }

    public String getPlayerID2Assist() {
        return playerID2Assist;
    }

    public void setPlayerID2Assist(String playerID2Assist) {
        this.playerID2Assist = playerID2Assist;
    }

    public String getPlayerID1Plus() {
        return playerID1Plus;
    }

    public void setPlayerID1Plus(String playerID1Plus) {
        this.playerID1Plus = playerID1Plus;
    }

    public String getPlayerID2Plus() {
        return playerID2Plus;
    }

    public void setPlayerID2Plus(String playerID2Plus) {
        this.playerID2Plus = playerID2Plus;
    }

    public String getPlayerID3Plus() {
        return playerID3Plus;
    }

    public void setPlayerID3Plus(String playerID3Plus) {
        this.playerID3Plus = playerID3Plus;
    }

    public String getPlayerID4Plus() {
        return playerID4Plus;
    }

    public void setPlayerID4Plus(String playerID4Plus) {
        this.playerID4Plus = playerID4Plus;
    }

    public String getPlayerID5Plus() {
        return playerID5Plus;
    }

    public void setPlayerID5Plus(String playerID5Plus) {
        this.playerID5Plus = playerID5Plus;
    }

    public String getPlayerID1Minus() {
        return playerID1Minus;
    }

    public void setPlayerID1Minus(String playerID1Minus) {
        this.playerID1Minus = playerID1Minus;
    }

    public String getPlayerID2Minus() {
        return playerID2Minus;
    }

    public void setPlayerID2Minus(String playerID2Minus) {
        this.playerID2Minus = playerID2Minus;
    }

    public String getPlayerID3Minus() {
        return playerID3Minus;
    }

    public void setPlayerID3Minus(String playerID3Minus) {
        this.playerID3Minus = playerID3Minus;
    }

    public String getPlayerID4Minus() {
        return playerID4Minus;
    }

    public void setPlayerID4Minus(String playerID4Minus) {
        this.playerID4Minus = playerID4Minus;
    }

    public String getPlayerID5Minus() {
        return playerID5Minus;
    }

    public void setPlayerID5Minus(String playerID5Minus) {
        this.playerID5Minus = playerID5Minus;
    }

    public String getPlayerID1inBox() {
        return playerID1inBox;
    }

    public void setPlayerID1inBox(String playerID1inBox) {
        this.playerID1inBox = playerID1inBox;
    }

    public String getPlayerID2inBox() {
        return playerID2inBox;
    }

    public void setPlayerID2inBox(String playerID2inBox) {
        this.playerID2inBox = playerID2inBox;
    }

    public String getShortDescr() {
        return shortDescr;
    }

    public void setShortDescr(String shortDescr) {
        this.shortDescr = shortDescr;
    }

    public int getFaceOffType() {
        return faceOffType;
    }

    /**
     * No check that the value is 0, 1 or 2.
     */
    public void setFaceOffType(int faceOffType) {
        this.faceOffType = faceOffType;
    }

    public int getPenaltyType() {
        return penaltyType;
    }

    public void setPenaltyType(int penaltyType) {
        this.penaltyType = penaltyType;
    }

    public boolean isNewId() {
        return newId;
    }

    public void setNewId(boolean newId) {
        this.newId = newId;
    }

    public boolean isPenaltyShot() {
        return penaltyShot;
    }

    public void setPenaltyShot(boolean penaltyShot) {
        this.penaltyShot = penaltyShot;
    }

    public String getGoalieID() {
        return goalieID;
    }

    public void setGoalieID(String goalieID) {
        this.goalieID = goalieID;
    }

    public String getComment() {
        return comment;
    }
}
