/*
 * Declares the setters a replay rink takes: the shots to draw, period markers, playback progress
 * and whether periods are shown.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Views.Interface;

import com.calbetra.itracklacrosse.domain.model.Coordinates;

import java.util.List;

/**
 * What the replay screen sets on its rink.
 */
public interface ReplayRinkViewListner {

    void setCoordinatesList(List<Coordinates> coordinatesList);

    void setPeriodIndex(int[] periodIndex);

    void setProgress(int progress);

    void setShowingPeriods(boolean showingPeriods);
}
