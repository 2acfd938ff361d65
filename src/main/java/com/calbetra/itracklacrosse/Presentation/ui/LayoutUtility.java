/*
 * Converts a dp length to whole screen pixels using the app context's display density, rounding to
 * nearest; e.g. 8 dp at density 2.0 gives 16.
 */
package com.calbetra.itracklacrosse.Presentation.ui;

import com.calbetra.itracklacrosse.Lacrosse;

public class LayoutUtility {

    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Lacrosse.getContext().getResources().getDisplayMetrics().density);
    }
}
