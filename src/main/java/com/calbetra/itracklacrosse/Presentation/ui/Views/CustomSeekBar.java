/*
 * Draws a seek bar with thin vertical marker lines over its track at the progress indices passed
 * to setIntervals. init prepares one anti-aliased paint in the base colour, and onDraw first lets
 * the normal seek bar draw, then turns each index into an x position along the padded track.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.calbetra.itracklacrosse.R;

public class CustomSeekBar extends AppCompatSeekBar {

    Context context;
    Paint mPaint;
    int[] periodIndex;


    public CustomSeekBar(Context context) {

        super(context);
        this.context = context;
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context,R.color.baseColour));
        // One dp converted to pixels, so the line width scales with screen density.
        mPaint.setStrokeWidth(dipToPixel(context, 1));
    }

    private float dipToPixel(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Stores the array reference without copying it; no redraw is requested, so the markers appear
     * on the next draw.
     */
    public void setIntervals(int[] intervalsIndex){
       periodIndex = intervalsIndex;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track runs between the left and right paddings.
        float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The full view height is used, so each marker spans the whole bar, not just the track.
        float height = getMeasuredHeight();
        // Pixels per progress step. With a 600 px track and max 120 that is 5, so index 30 is
        // drawn 150 px right of the left padding.
        float interval = width / getMax();

        if (periodIndex!=null) {
            for (int interv = 0; interv < periodIndex.length; interv++) {
                // Entries equal to -1 or 0 draw nothing.
                if (periodIndex[interv]!= -1) {
                    if (periodIndex[interv] != 0) {
                        float pos = getPaddingLeft() + periodIndex[interv] * interval;
                        canvas.drawLine(pos, 0, pos, height, mPaint);
                    }
                }
            }
        }
    }
}
