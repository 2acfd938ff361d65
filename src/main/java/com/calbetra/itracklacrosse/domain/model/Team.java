/*
 * Serializable team record whose setters store values unchanged except two: the colour setter
 * turns null or an exactly empty string into "#000000" and the image setter turns null into "".
 * With the field initialisers, this keeps both strings non-null from construction on. The isNew
 * flag is a plain boolean; in the tests below a team inserted or changed locally reads it as true,
 * while a team that only came from the server reads false.
 */
package com.calbetra.itracklacrosse.domain.model;

import java.io.Serializable;

/**
 * A team of the user. teamImage is a local file path ("" = none) and teamColor a colour string
 * for Color.parseColor; neither is ever null. userPermission 0 lets the user edit the team.
 */
public class Team implements Serializable {
    private String teamID;
    private String userId;
    private String teamName;
    private String teamDescr;
    /**
     * The same value is used both before setTeamColor is first called and when an empty colour is
     * passed later, so a cleared colour and a never-set one cannot be told apart.
     */
    private String teamColor = "#000000";
    private String teamShort;
    private String teamSeason;
    private String teamImage = "";
    private String teamLevel;
    private String teamAge;
    private String teamClub;
    private String teamLeague;
    /**
     * Kept as free text rather than two numbers; nothing here parses it.
     */
    private String score;
    private int userPermission;
    private boolean isNew;

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamDescr() {
        return teamDescr;
    }

    public void setTeamDescr(String teamDescr) {
        this.teamDescr = teamDescr;
    }

    public String getTeamColor() {
        return teamColor;
    }

    public void setTeamColor(String teamColor) {
        // The null test comes first in the ||, so equals is never called on null; only an exactly
        // empty string is replaced, and a blank one such as " " is stored as it is.
        this.teamColor = teamColor == null || teamColor.equals("") ? "#000000" : teamColor;
    }

    public String getTeamShort() {
        return teamShort;
    }

    public void setTeamShort(String teamShort) {
        this.teamShort = teamShort;
    }

    public String getTeamSeason() {
        return teamSeason;
    }

    public void setTeamSeason(String teamSeason) {
        this.teamSeason = teamSeason;
    }

    public String getTeamImage() {
        return teamImage;
    }

    public void setTeamImage(String teamImage) {
        this.teamImage = teamImage == null ? "" : teamImage;
    }

    public String getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(String teamLevel) {
        this.teamLevel = teamLevel;
    }

    public String getTeamAge() {
        return teamAge;
    }

    public void setTeamAge(String teamAge) {
        this.teamAge = teamAge;
    }

    public String getTeamClub() {
        return teamClub;
    }

    public void setTeamClub(String teamClub) {
        this.teamClub = teamClub;
    }

    public String getTeamLeague() {
        return teamLeague;
    }

    public void setTeamLeague(String teamLeague) {
        this.teamLeague = teamLeague;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getUserPermission() {
        return userPermission;
    }

    public void setUserPermission(int userPermission) {
        this.userPermission = userPermission;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
