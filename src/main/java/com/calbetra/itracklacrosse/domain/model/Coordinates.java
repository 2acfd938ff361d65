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
