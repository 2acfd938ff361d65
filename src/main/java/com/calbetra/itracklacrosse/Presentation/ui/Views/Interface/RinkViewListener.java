/*
 * Two-way contract between the game screen and its rink view. The screen drives drawing, clearing
 * and mode changes through the outer methods, and the rink answers through the RinkViewUpdates
 * object given to setCallback, reporting each drawn shot's position and side along with the rink
 * and device sizes.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Views.Interface;

import com.calbetra.itracklacrosse.domain.model.Coordinates;

import java.util.List;

/**
 * What the game screen asks of the rink, and (RinkViewUpdates) what the rink reports back.
 */
public interface RinkViewListener {

    interface RinkViewUpdates {
        void onShotDraw(Boolean shotDirectionIsLeft, float x, float y, int width, int height);

        void getDeviceMeasurements(int width, int height, int deviceWidth, int deviceHeight);
    }

    void setCallback(RinkViewUpdates callBack);

    void appendDraw();

    void gameFinished(List<Coordinates> coordinates);

    void updateDraw(float x, float y);

    void clearRink();

    void faceOffView();

    void penaltyView();

    void restoreRinkView();

    void changedGoalie();

    void deleteEventShots(float x, float y);
}
