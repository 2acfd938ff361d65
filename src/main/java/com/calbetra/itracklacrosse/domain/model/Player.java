/*
 * A serializable bean for one team member. It is built either empty by the no-argument constructor
 * and filled through setters, as AbstractSOAP does for downloaded players, or whole by the
 * six-argument constructor for a player made on the device.
 */
package com.calbetra.itracklacrosse.domain.model;

import java.io.Serializable;

/**
 * A player of a team. Position is "F", "D", "G" or "I" (inactive). numberString keeps the number
 * as typed (e.g. "07") and is never null.
 */
public class Player implements Serializable {
    private String playerID;
    private String teamID;
    private String firstName;
    private String lastName;
    /**
     * 0 by default; as an int it drops the leading zeros that numberString keeps.
     */
    private int number;
    /**
     * Starts as "" so that the never-null rule holds from construction onward.
     */
    private String numberString = "";
    /**
     * Also starts as "", but unlike numberString, both its setter and the constructor accept null.
     */
    private String position = "";
    /**
     * False for downloaded players, true from the six-argument constructor.
     */
    private boolean newID;
    /**
     * Neither constructor sets it, so it is false until setPlayerOnIce is called.
     */
    private boolean playerOnIce;

    public Player() {
    }

    /**
     * A player made on this device, flagged new for upload.
     */
    public Player(String playerID, String teamID, String firstName, String lastName, int number, String position) {
        this.playerID = playerID;
        this.teamID = teamID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.number = number;
        // numberString is not derived from number here and stays "" until setNumberString is
        // called.
        this.position = position;
        this.newID = true;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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
        // Maps null to "", e.g. after setNumberString(null), getNumberString() returns "".
        this.numberString = numberString == null ? "" : numberString;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isNewID() {
        return newID;
    }

    public void setNewID(boolean newID) {
        this.newID = newID;
    }

    public boolean isPlayerOnIce() {
        return playerOnIce;
    }

    public void setPlayerOnIce(boolean playerOnIce) {
        this.playerOnIce = playerOnIce;
    }
}
