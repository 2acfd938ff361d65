package com.calbetra.itracklacrosse.domain.model;

import com.calbetra.itracklacrosse.Enum.Constants;

import java.io.Serializable;

/**
 * One shot drawn on the rink: shotX/shotY are fractions of the rink size, paintColor the kind of
 * shot and team.
 */
public class Coordinates implements Serializable {
    private float shotX;
    private float shotY;
    private int period;
    private Constants.EventShotType paintColor;

    public Coordinates(float shotX, float shotY, int period, Constants.EventShotType paintColor) {
        this.shotX = shotX;
        this.shotY = shotY;
        this.period = period;
        this.paintColor = paintColor;
    }

    /**
     * The shot of a saved event, coloured as the game screen colours it: the team with team1ID
     * takes the MYTEAM kinds; miss (0) and blocked (3) share one kind.
     */
    public Coordinates(Event event, String team1ID) {
        this(event.getShotX(), event.getShotY(), event.getPeriod(), paintColor(event, team1ID));
    }

    private static Constants.EventShotType paintColor(Event event, String team1ID) {
        boolean myTeam = event.getPlayerTeamID().equalsIgnoreCase(team1ID);
        switch (event.getShotType()) {
            case 1:
                return myTeam ? Constants.EventShotType.ONNET_MYTEAM : Constants.EventShotType.ONNET_OPPTEAM;
            case 2:
                return myTeam ? Constants.EventShotType.GOAL_MYTEAM : Constants.EventShotType.GOAL_OPPTEAM;
            default:
                return myTeam ? Constants.EventShotType.MISS_BLOCKED_MYTEAM : Constants.EventShotType.MISS_BLOCKED_OPPTEAM;
        }
    }

    public float getShotX() {
        return shotX;
    }

    public float getShotY() {
        return shotY;
    }

    public int getPeriod() {
        return period;
    }

    public Constants.EventShotType getPaintColor() {
        return paintColor;
    }
}
