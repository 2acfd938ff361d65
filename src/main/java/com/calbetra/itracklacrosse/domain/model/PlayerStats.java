/*
 * Holds one player's per-game tallies as plain int fields plus the list of that player's shot
 * coordinates, and is Serializable so the whole object, list included, can travel as one value.
 * Every counter starts at 0 and no setter checks ranges or relations, so totals such as points or
 * the plus and minus counts are whatever the caller computed and stored.
 */
package com.calbetra.itracklacrosse.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The statistics of one player in one game. faceoff counts the face-offs won, totalFaceOff all
 * taken. coordinates holds the player's shots for the replay.
 */
public class PlayerStats implements Serializable {
    private String playerNo;
    private String playerName;
    private int shots;
    private int goals;
    private int assists;
    private int faceoff;
    private int totalFaceOff;
    private int penalties;
    private int misses;
    private int blocks;
    private int points;
    private int plusPoints;
    private int minusPoints;
    /**
     * Starts as an empty list, so getCoordinates never returns null on a fresh object; once it
     * holds entries, serializing this object also needs Coordinates to be Serializable.
     */
    private ArrayList<Coordinates> coordinates = new ArrayList<>();

    public String getPlayerNo() {
        return playerNo;
    }

    public void setPlayerNo(String playerNo) {
        this.playerNo = playerNo;
    }

    public String getplayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getShots() {
        return shots;
    }

    public void setShots(int shots) {
        this.shots = shots;
    }

    public int getGoals() {
        return goals;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }

    public int getAssists() {
        return assists;
    }

    public void setAssists(int assists) {
        this.assists = assists;
    }

    public int getFaceoff() {
        return faceoff;
    }

    public void setFaceoff(int faceoff) {
        this.faceoff = faceoff;
    }

    public int getTotalFaceOff() {
        return totalFaceOff;
    }

    public void setTotalFaceOff(int totalFaceOff) {
        this.totalFaceOff = totalFaceOff;
    }

    public int getPenalties() {
        return penalties;
    }

    public void setPenalties(int penalties) {
        this.penalties = penalties;
    }

    public int getMisses() {
        return misses;
    }

    public void setMisses(int misses) {
        this.misses = misses;
    }

    public int getBlocks() {
        return blocks;
    }

    public void setBlocks(int blocks) {
        this.blocks = blocks;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPlusPoints() {
        return plusPoints;
    }

    public void setPlusPoints(int plusPoints) {
        this.plusPoints = plusPoints;
    }

    public int getMinusPoints() {
        return minusPoints;
    }

    public void setMinusPoints(int minusPoints) {
        this.minusPoints = minusPoints;
    }

    public List<Coordinates> getCoordinates() {
        // Returns the stored list itself, so adding to or clearing the returned list changes this
        // object's shots.
        return coordinates;
    }

    public void setCoordinates(List<Coordinates> coordinates) {
        // Copies the argument into a new ArrayList, so later changes to the caller's list do not
        // reach this object; a null argument throws NullPointerException from the ArrayList
        // constructor.
        this.coordinates = new ArrayList<>(coordinates);
    }
}
