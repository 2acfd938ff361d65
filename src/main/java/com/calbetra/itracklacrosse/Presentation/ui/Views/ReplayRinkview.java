/*
 * Replays shot events on a rink image drawn into a SurfaceView. When the surface first appears, a
 * worker thread draws the rink drawable onto the surface and into a cached bitmap. After that,
 * play(index) repaints the bitmap and overlays a filled circle with a black outline for each shot
 * up to index, coloured by shot type and filtered by six per-type visibility flags. The coordinate
 * list, period start indices, progress and show-all mode come in through the ReplayRinkViewListner
 * setters. onMeasure makes the width a fixed ratio of the height, so the fractional shot positions
 * land on the rink drawing.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.ReplayActivity;
import com.calbetra.itracklacrosse.Presentation.ui.Views.Interface.ReplayRinkViewListner;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Coordinates;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ReplayRinkview extends SurfaceView implements SurfaceHolder.Callback, ReplayRinkViewListner {
    /**
     * Start offsets into coordinatesList for periods 1 to 4, read as entries 0 to 3 by play; a
     * value of -1 stops play from drawing any markers.
     */
    int[] periodIndex;
    List<Coordinates> coordinatesList = new ArrayList<>();

    private Drawable background;
    private SurfaceHolder holder;
    Context context;
    float markerRadius, strokeWidth;
    int fixedWidth, fixedHeight;
    /**
     * Rink image kept by initialDraw so play can repaint the background without reloading the
     * drawable.
     */
    Bitmap currentBitmap = null;

    ReplayActivity callBack;

    /**
     * A value of 0 when the surface is created triggers the initial rink draw; any other value
     * replays markers up to that index.
     */
    int progress = 0;

    /**
     * isShowingAll true draws every shot from the start of the list; false draws only from the
     * start of the current shot's period.
     */
    boolean isShowingAll = true, largeScreen = false;
    boolean myTeamMissed = true,
            myTeamOnNet = true,
            myTeamGoal = true,
            oppTeamMissed = true,
            oppTeamOnNet = true,
            oppTeamGoal = true;


    Paint mPaint, borderPaint;


    public ReplayRinkview(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ReplayRinkview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }



    private void init(Context cont) {

        // Must run before the marker radius is chosen below.
        checkLargeScreen();

        holder = getHolder();
        holder.addCallback(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // Markers are 8 dp on large screens and 6 dp otherwise.
        if (largeScreen) {
            markerRadius = dipToPixel(Lacrosse.getContext(), 8);
        } else {
            markerRadius = dipToPixel(Lacrosse.getContext(), 6);
        }

        strokeWidth = dipToPixel(Lacrosse.getContext(), 2);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.BLACK);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Maintain aspect ratio using height as a reference
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeight = resolveSize(originalHeight, heightMeasureSpec);

        fixedHeight = measuredHeight - (getPaddingTop() + getPaddingBottom());
        fixedWidth = getWidthForDesiredRatio(fixedHeight);
        setMeasuredDimension(fixedWidth, fixedHeight);

        // Fixing the surface buffer to the measured size keeps canvas pixels equal to the
        // fixedWidth and fixedHeight used to scale shot positions.
        if (holder != null) {
            holder.setFixedSize(fixedWidth, fixedHeight);
        }

    }

    /**
     * Started from surfaceCreated on a new thread. initBounds needs the locked canvas size; the
     * rink is drawn into an off-screen bitmap that is kept for play, then onto the surface. The
     * drawable reference is cleared once the frame is posted.
     */
    Runnable initialDraw = new Runnable() {
        public void run() {
            Canvas canvas = null;
            // Relies on onMeasure having already set positive fixedWidth and fixedHeight.
            Bitmap bitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);

            try {
                canvas = holder.lockCanvas();
                initBounds(canvas);
                Canvas c = new Canvas(bitmap);
                background.draw(c);
                updateCurrentBitmap(bitmap);
                background.draw(canvas);

            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                    background = null;
                }
            }

        }
    };


    private void updateCurrentBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        currentBitmap = bmp;

    }

    public void setCallBack(ReplayActivity listener){
        this.callBack = listener;
    }


    /**
     * Repaints the cached rink, then draws markers for list positions from Interval up to index -
     * 1. Interval is 0 when showing all, otherwise the start offset of the period of the shot at
     * index - 1. Example: periodIndex {0, 10, 25, -1}, index 18 and the shot at 17 in period 2
     * give Interval 10, so shots 10 to 17 are drawn.
     */
    public void play(int index) {
        Canvas canvas = null;
        int Interval = 0;
        try {
            canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is not available; nothing is drawn then.
            if (canvas != null) {
                if (currentBitmap != null) {
                    canvas.drawBitmap(currentBitmap, new Matrix(),null);
                }

                if (!isShowingAll && (coordinatesList.size()!=0)) {
                    Coordinates aCoordinate;
                    // index counts shots shown, so the latest one is at index - 1; index 0 falls
                    // back to the first entry.
                    if(index ==0){
                        aCoordinate = coordinatesList.get(index);
                    }else{
                        aCoordinate = coordinatesList.get(index-1);
                    }

                    // A period outside 1 to 4 leaves Interval at 0, so drawing starts from the
                    // beginning of the list.
                    if (aCoordinate.getPeriod() == 1) {
                        Interval = periodIndex[0];
                    } else if (aCoordinate.getPeriod() == 2) {
                        Interval = periodIndex[1];
                    } else if (aCoordinate.getPeriod() == 3) {
                        Interval = periodIndex[2];
                    } else if (aCoordinate.getPeriod() == 4) {
                        Interval = periodIndex[3];
                    }
                }

                if(Interval!=-1) {
                    if(coordinatesList.size()!=0) {
                        // isCheck is updated only by the switch, so a shot type outside the six
                        // cases keeps the previous shot's value.
                        boolean isCheck = true;
                        for (int i = Interval; i < index; i++) {
                            Coordinates coor = coordinatesList.get(i);

                            switch (coor.getPaintColor()) {
                                case MISS_BLOCKED_MYTEAM:
                                    if (myTeamMissed) {
                                        isCheck = true;
                                    } else {
                                        isCheck = false;
                                    }
                                    break;

                                case ONNET_MYTEAM:
                                    if (myTeamOnNet) {
                                        isCheck = true;
                                    } else {
                                        isCheck = false;
                                    }
                                    break;

                                case GOAL_MYTEAM:
                                    if (myTeamGoal) {
                                        isCheck = true;
                                    } else {
                                        isCheck = false;
                                    }
                                    break;

                                case MISS_BLOCKED_OPPTEAM:
                                    if (oppTeamMissed) {
                                        isCheck = true;
                                    } else {
                                        isCheck = false;
                                    }
                                    break;

                                case ONNET_OPPTEAM:
                                    if (oppTeamOnNet) {
                                        isCheck = true;
                                    } else {
                                        isCheck = false;
                                    }
                                    break;

                                case GOAL_OPPTEAM:
                                    if (oppTeamGoal) {
                                        isCheck = true;
                                    } else {
                                        isCheck = false;
                                    }
                                    break;
                            }

                            if (isCheck) {
                                setPaint(coor.getPaintColor());
                                // Shot positions are fractions of the rink size, e.g. shotX 0.5
                                // with a width of 836 gives x = 418.
                                float x = coor.getShotX() * fixedWidth;
                                float y = coor.getShotY() * fixedHeight;

                                // The fill is drawn first and the border at the same radius on
                                // top, giving a black ring.
                                canvas.drawCircle(x, y, markerRadius, mPaint);
                                canvas.drawCircle(x, y, markerRadius, borderPaint);
                            }
                        }
                    }
                }
            }

        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    private void initBounds(Canvas canvas) {

        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The drawable's bounds are set to the whole canvas, so the rink stretches to fill the
        // surface.
        background = ContextCompat.getDrawable(context, R.drawable.rinkd);
        background.setBounds(bounds);

    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // At progress 0 the rink is drawn on a worker thread; otherwise play redraws synchronously
        // on this thread, e.g. when the surface is recreated mid-replay.
        if (progress == 0) {
            new Thread(initialDraw).start();
        } else {
            play(progress);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * The list reference is stored as is; nothing is redrawn until play runs.
     */
    @Override
    public void setCoordinatesList(List<Coordinates> coordinatesList) {
        this.coordinatesList = coordinatesList;
    }

    @Override
    public void setPeriodIndex(int[] periodIndex) {
        this.periodIndex = periodIndex;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setShowingPeriods(boolean showingPeriods) {
        isShowingAll = showingPeriods;
    }

    /**
     * Sets only the fill colour; a type outside these cases leaves the previous colour in place.
     */
    public void setPaint(Constants.EventShotType type) {
        switch (type) {

            case MISS_BLOCKED_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.miss_blocked_myteam));
                break;

            case ONNET_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.onnet_myteam));
                break;

            case GOAL_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.goal_myteam));
                break;

            case MISS_BLOCKED_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.miss_blocked_oppteam));
                break;

            case ONNET_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.onnet_oppteam));
                break;

            case GOAL_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.goal_oppteam));
                break;
        }
    }


    public void setMyTeamMissed(boolean shown) {
        myTeamMissed = shown;

    }

    public void setMyTeamOnNet(boolean shown) {
        myTeamOnNet = shown;

    }

    public void setMyTeamGoal(boolean shown) {

        myTeamGoal = shown;
    }


    public void setOppTeamMissed(boolean shown) {
        oppTeamMissed = shown;

    }

    public void setOppTeamOnNet(boolean shown) {
        oppTeamOnNet = shown;

    }


    public void setOppTeamGoal(boolean shown) {

        oppTeamGoal = shown;
    }

    private float dipToPixel(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public void checkLargeScreen() {
        // Compares the screen-size bits of screenLayout against LARGE, so both large and xlarge
        // screens count.
        if (((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            largeScreen = true;
        } else {
            largeScreen = false;
        }
    }

    // Width to height ratio of the rink drawing
    private int getWidthForDesiredRatio(int desiredHeight) {

        return (int) (desiredHeight * 2.09f);
    }



}
