/*
 * Draws a lacrosse rink on a SurfaceView and layers shot markers, a goalie label and temporary
 * face-off or penalty overlays over it. The current picture is kept in currentBitmap. Most drawing
 * calls copy that frame into a new bitmap, add or erase marks, store the result as currentBitmap
 * and post it to the surface, so the saved frame tracks what was last drawn. Touches are reported
 * to the RinkViewUpdates callback, and the RinkViewListener methods such as appendDraw do the
 * drawing. setCallback must run before the view is measured, because onMeasure calls the callback
 * without a null check.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Views.Interface.RinkViewListener;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Coordinates;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RinkView extends SurfaceView implements SurfaceHolder.Callback, RinkViewListener
{
    /**
     * Last ACTION_DOWN position in view pixels, written by the touch listener and read later by
     * appendDraw to place the marker.
     */
    private float[] coordinates = new float[2];
    private SurfaceHolder holder;
    /**
     * The saved frame: rink, goalie label and every marker drawn so far, sized fixedWidth by
     * fixedHeight. It stays null until the initial draw, and surfaceCreated uses that to choose
     * between drawing a fresh rink and replaying this frame.
     */
    Bitmap currentBitmap= null;

    Paint borderPaint;
    Paint mPaint;
    Paint transparentPaint;
    Paint eraserPaint;
    Paint goalieMarker;
    Paint goaliePaint;

    float strokeWidth;
    /**
     * Half of fixedWidth; touches left of it count as left-side shots. With a width of 1045,
     * integer division gives 522.
     */
    float canvasCentre;
    float markerRadius;
    float eraserRadius;
    float eraserRadius2;
    float xCoordinate, yCoordinate,textSize;

    /**
     * True puts the goalie label at 7% of the width, false at 92%. drawGoalie and eraseGoalie both
     * read it, so an erase only lines up with the label if the direction is unchanged since the
     * label was drawn.
     */
    boolean gameDirection;
    boolean shotLeft;
    /**
     * Measured rink size in pixels, set in onMeasure and used for every off-screen bitmap and for
     * scaling the fractional positions in gameFinished.
     */
    int fixedHeight;
    int fixedWidth;
    String   GOALIE = "";
    boolean largeScreen=false;

    private Drawable background, faceOff, penalty;
    /**
     * Scaled overlays kept after faceOffView and penaltyView until recycleBitmap releases them.
     */
    Bitmap faceOffBitmap = null;
    Bitmap penaltyBitmap = null;
    Context context;
    RinkViewListener.RinkViewUpdates mListenerCallBack;
    // Draws off the main thread run one at a time in the order asked, so one asked after the
    // surface is created starts from the frame the initial draw saves. The thread ends when idle.
    private final Executor drawThread = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public RinkView(Context context) {
        super(context);
        // Both constructors start with the goalie on the left and no shot side, then build the
        // paints through init.
        gameDirection = true;
        shotLeft = false;
        this.context =context;

        init(context);
    }

    public RinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gameDirection = true;
        shotLeft = false;
        this.context =context;
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height decides the size; the width is derived from it so the rink keeps its
        // proportions, and the width spec is only passed on to the callback.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // For every spec mode, resolveSize with the spec's own size returns that size, so this is
        // the height offered by the parent.
        fixedHeight = resolveSize(heightSize, heightMeasureSpec);

        fixedHeight = fixedHeight - (getPaddingTop() + getPaddingBottom());

        // Example: an offered height of 520 with 10 px padding top and bottom leaves 500, giving a
        // width of 1045.
        fixedWidth =  getWidthForDesiredRatio(fixedHeight);
        canvasCentre = fixedWidth/2;

        this.setMeasuredDimension(fixedWidth, fixedHeight);

        // Fixing the surface buffer to the measured size makes the canvas from lockCanvas match
        // the saved bitmaps, which are drawn at the origin without scaling.
        if(holder != null){
            holder.setFixedSize(fixedWidth, fixedHeight);
        }
        // Reports the rink size together with the sizes offered by the parent.
        mListenerCallBack.getDeviceMeasurements(fixedWidth, fixedHeight, widthSize,heightSize);

    }

    /**
     * Size in sp; converted to pixels on each drawGoalie call, so it takes effect at the next
     * label draw.
     */
    public void setTextSize (float size)
    {
        textSize = size;
    }

    public void setGameDirection(boolean direction)
    {
        gameDirection = direction;
    }

    public void setGoalie (String goalie)
    {
        GOALIE = goalie;
    }

    private  void init(Context context)
    {
        // Must run before the radii are set, since markerRadius depends on largeScreen.
        checkLargeScreen();
        holder = getHolder();
        holder.addCallback(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        transparentPaint = new Paint();
        // Alpha 20 out of 255 draws the saved frame at about 8% opacity over the face-off and
        // penalty overlays.
        transparentPaint.setAlpha(20);

        goalieMarker = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // Markers are 8 dp on large screens and 6 dp otherwise; at density 2 that is 16 or 12 px.
        if(largeScreen)
            markerRadius = dipToPixel(Lacrosse.getContext(), 8f);
        else
            markerRadius = dipToPixel(Lacrosse.getContext(), 6f);
        // The 12 dp eraser is used on the goalie label; the 10 dp one covers a marker, whose 2 dp
        // border stroke reaches 1 dp past the 8 dp radius on large screens, so 9 dp at most.
        eraserRadius = dipToPixel(Lacrosse.getContext(), 12f);
        strokeWidth = dipToPixel(Lacrosse.getContext(), 2f);
        eraserRadius2= dipToPixel(Lacrosse.getContext(), 10f);
        goalieMarker.setColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.grey));
        goalieMarker.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        goaliePaint = new Paint();
        goaliePaint.setAlpha(0);
        // CLEAR sets covered pixels to fully transparent instead of painting them, so an erased
        // area later lets the background drawn beneath it show through.
        goaliePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        eraserPaint = new Paint();
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.BLACK);

    }

    /**
     * Touches reach the callback only after this is called; disableTouchListener removes it again.
     */
    public void enableTouchListener()
    {
        setOnTouchListener(onDrawListener);
    }

    public void disableTouchListener()
    {
        setOnTouchListener(null);
    }

    private OnTouchListener onDrawListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only finger-down counts; moves and lifts are consumed by returning true but do
            // nothing, so one tap makes one shot.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                coordinates[0] = event.getX();
                coordinates[1] = event.getY();

                // Example with fixedWidth 1045: x 300 is below 522, so shotLeft is true; x 600
                // gives false.
                if(coordinates[0]<canvasCentre)
                    shotLeft = true;
                else
                    shotLeft = false;

                // Nothing is drawn here; appendDraw later places a marker at the stored
                // coordinates.
                mListenerCallBack.onShotDraw(shotLeft, coordinates[0], coordinates[1], fixedWidth, fixedHeight);
            }
            return true;
        }
    };

    /**
     * Releases only the overlay bitmaps; the saved frame is released separately by clearBitmap.
     */
    public void recycleBitmap()
    {
        if (faceOffBitmap != null) {
            faceOffBitmap.recycle();
            faceOffBitmap = null;
        }
        if (penaltyBitmap != null) {
            penaltyBitmap.recycle();
            penaltyBitmap = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
       // A saved frame means the surface is being recreated, so it is replayed instead of
       // resetting the rink and dropping the markers.
       if(currentBitmap != null)
       {
           drawThread.execute(reDrawPreviousView);
        }
       else {
            drawThread.execute(initialDraw);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    Runnable initialDraw = new Runnable()
    {
        @Override
        public void run() {
            // The frame is built off-screen first so it is saved even when lockCanvas returns
            // null.
            Bitmap bmp = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                Canvas temp = new Canvas(bmp);
                initBounds(temp);
                background.draw(temp);
                drawGoalie(temp);
                // Saved before the screen draw, so later appends start from the plain rink with
                // its label.
                updateCurrentBitmap(bmp);
                if (canvas != null) {
                    background.draw(canvas);
                    drawGoalie(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                    // The drawable is dropped only after a successful post; initBounds loads a new
                    // one on the next reset.
                    background = null;
                }
            }
        }
    };

    Runnable reDrawPreviousView = new Runnable() {
        @Override
        public void run() {
            Canvas canvas = null;
            try {
                // Nothing is rebuilt here; the saved frame is copied to the screen as is.
                canvas = holder.lockCanvas();
                if (canvas != null)
                    canvas.drawBitmap(currentBitmap, new Matrix(), null);
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    };

    private  void initBounds(Canvas canvas)
    {
        // Bounds come from the target canvas so the drawable stretches to fill it; under
        // setFixedSize the screen canvas has the same size, so the same bounds serve both.
        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        background = ContextCompat.getDrawable(Lacrosse.getContext(), R.drawable.rinkd);
        background.setBounds(bounds);
    }

    private void updateCurrentBitmap(Bitmap bitmapToBeDrawn)
    {
        // A null input leaves the previous frame in place.
        if(bitmapToBeDrawn == null)
        {
            return;
        }
        currentBitmap = bitmapToBeDrawn;
    }

    /**
     * Once the frame is released, the next surfaceCreated draws a fresh rink instead of replaying.
     */
    public void clearBitmap()
    {
        if(currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap =null;
        }
    }

    @Override
    public void setCallback(RinkViewUpdates callBack)
    {
        mListenerCallBack = callBack;
    }

    private void drawGoalie(Canvas canvas)
    {
        // Example with width 1045 and height 500: direction true gives x 73.15, false gives 961.4,
        // and y is 250; the text baseline starts at that point.
        float goalieX;
        if(gameDirection)
            goalieX = canvas.getWidth() * 0.07f;
        else
            goalieX = canvas.getWidth() * 0.92f;
        float goalieY = canvas.getHeight() / 2;
        // textSize is in sp; spToPixel truncates the result to whole pixels.
        goalieMarker.setTextSize(spToPixel(Lacrosse.getContext(), textSize));

        canvas.drawText(GOALIE, goalieX, goalieY, goalieMarker);

    }


     @Override
     public void appendDraw()
     {
         // Queued on drawThread, so the stored touch coordinates are read when the task runs; the
         // fill colour is whatever setPaint last left in mPaint.
         drawThread.execute(new Runnable() {
             @Override
             public void run() {
                 Bitmap bmp = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
                 Canvas canvas = null;
                 try {
                     canvas = holder.lockCanvas();
                     Canvas temp = new Canvas(bmp);
                     // Copying the saved frame first keeps every earlier marker; the fill is drawn
                     // first, then the outline over it.
                     temp.drawBitmap(currentBitmap, new Matrix(), null);
                     temp.drawCircle(coordinates[0], coordinates[1],markerRadius, mPaint);
                     temp.drawCircle(coordinates[0], coordinates[1], markerRadius, borderPaint);
                     updateCurrentBitmap(bmp);
                     // With the surface gone (the screen was left) there is no canvas: the frame
                     // is still saved, and shown when the surface is created again.
                     if (canvas != null)
                         canvas.drawBitmap(currentBitmap, new Matrix(), null);
                 } finally {
                     if (canvas != null) {
                         holder.unlockCanvasAndPost(canvas);
                     }
                 }
             }
         });

     }

    @Override
    public void gameFinished(final List<Coordinates> coordinates)
    {
        // Each stored shot holds x and y as fractions of the rink, so shotX 0.25 on a 1045-wide
        // rink lands at 261.25 px. setPaint runs per shot, so mPaint keeps the last shot's colour
        // afterwards. An empty list just reposts a copy of the frame.
        drawThread.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    Canvas temp = new Canvas(bmp);
                    temp.drawBitmap(currentBitmap, new Matrix(), null);

                    for (Coordinates c : coordinates) {
                        setPaint(c.getPaintColor());
                        temp.drawCircle(c.getShotX() * fixedWidth, c.getShotY() * fixedHeight, markerRadius, mPaint);
                        temp.drawCircle(c.getShotX() * fixedWidth, c.getShotY() * fixedHeight, markerRadius, borderPaint);
                    }

                    updateCurrentBitmap(bmp);
                    if (canvas != null)
                        canvas.drawBitmap(currentBitmap, new Matrix(), null);
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        });
    }

    @Override
    public void updateDraw(final float x, final float y)
    {
        // Same as appendDraw, but at pixel coordinates given by the caller rather than the last
        // touch.
        drawThread.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    Canvas temp = new Canvas(bmp);
                    temp.drawBitmap(currentBitmap, new Matrix(), null);
                    temp.drawCircle(x, y,markerRadius, mPaint);
                    temp.drawCircle(x, y, markerRadius, borderPaint); //draw circle border
                    updateCurrentBitmap(bmp);
                    if (canvas != null)
                        canvas.drawBitmap(currentBitmap, new Matrix(), null);
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the plain rink with its goalie label, dropping every marker from the saved frame;
     * this runs on the calling thread, not on drawThread.
     */
    @Override
    public void clearRink()
    {
        Bitmap bmp = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            Canvas temp = new Canvas(bmp);
            initBounds(temp);
            background.draw(temp);
            drawGoalie(temp);
            updateCurrentBitmap(bmp);
            if (canvas != null) {
                background.draw(canvas);
                drawGoalie(canvas);
            }
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                background = null;
            }
        }
    }

    @Override
    public void faceOffView()
    {
        // Shows the face-off drawing scaled to the surface with the saved frame faint on top.
        // currentBitmap is not changed, so restoreRinkView brings the normal view back.
        faceOff = ContextCompat.getDrawable(context, R.drawable.rinkd_face_offs);
        BitmapDrawable backDrawable = (BitmapDrawable)faceOff;
        faceOffBitmap = backDrawable.getBitmap();
        faceOff = null;
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            faceOffBitmap = Bitmap.createScaledBitmap(faceOffBitmap, canvas.getWidth(), canvas.getHeight(),true);
            canvas.drawBitmap(faceOffBitmap, new Matrix(), null);
            canvas.drawBitmap(currentBitmap, new Matrix(), transparentPaint);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void penaltyView()
    {
        // Same layering as faceOffView, with the penalty drawing underneath.
        penalty = ContextCompat.getDrawable(context, R.drawable.rinkd_penalties);
        BitmapDrawable backDrawable = (BitmapDrawable)penalty;
        penaltyBitmap = backDrawable.getBitmap();
        penalty = null;
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            penaltyBitmap = Bitmap.createScaledBitmap(penaltyBitmap, canvas.getWidth(), canvas.getHeight(),true);
            canvas.drawBitmap(penaltyBitmap, new Matrix(), null);
            canvas.drawBitmap(currentBitmap, new Matrix(), transparentPaint);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Replays the saved frame, replacing any face-off or penalty overlay on screen.
     */
    @Override
    public void restoreRinkView(){

        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            canvas.drawBitmap(currentBitmap, new Matrix(), null);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Expects setGoalie, and setGameDirection if the side changed, to run first: the old label is
     * erased at the current side and the new text drawn there.
     */
    @Override
    public void changedGoalie() {

        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            Bitmap eraserBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(eraserBitmap);
            // The copy gets a transparent hole where the label sits, leaving the markers
            // untouched.
            tempCanvas.drawBitmap(currentBitmap, new Matrix(), null);
            eraseGoalie(tempCanvas);
            background = ContextCompat.getDrawable(context,R.drawable.rinkd);
            BitmapDrawable backDrawable = (BitmapDrawable)background;
            Bitmap bitmapDrawableBitmap= backDrawable.getBitmap();
            bitmapDrawableBitmap = Bitmap.createScaledBitmap(bitmapDrawableBitmap, canvas.getWidth(), canvas.getHeight(),true);

            Bitmap temp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas temporaryCanvas = new Canvas(temp);

            // Background first, then the punched copy, so the rink shows through the hole before
            // the new label is drawn on top.
            temporaryCanvas.drawBitmap(bitmapDrawableBitmap, new Matrix(), null);
            temporaryCanvas.drawBitmap(eraserBitmap, new Matrix(), null);
            drawGoalie(temporaryCanvas);

            // The composed bitmap becomes the saved frame; the two intermediate bitmaps are then
            // released.
            updateCurrentBitmap(temp);
            eraserBitmap.recycle();
            bitmapDrawableBitmap.recycle();
            canvas.drawBitmap(temp, new Matrix(), null);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                background = null;
            }
        }
    }


    /**
     * x and y are pixel positions in the saved frame; a 10 dp circle there is cleared and the rink
     * is composited back under it, removing the marker from the saved frame.
     */
    @Override
    public void deleteEventShots(final float x, final float y) {

        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            Bitmap eraserBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(eraserBitmap);
            tempCanvas.drawBitmap(currentBitmap, new Matrix(), null);
            // Only the frame copy is punched; the background underneath fills the hole in the
            // result.
            eraseShots(tempCanvas, x,y);
            background = ContextCompat.getDrawable(context,R.drawable.rinkd);
            BitmapDrawable backDrawable = (BitmapDrawable)background;
            Bitmap bitmapDrawableBitmap= backDrawable.getBitmap();
            bitmapDrawableBitmap = Bitmap.createScaledBitmap(bitmapDrawableBitmap, canvas.getWidth(), canvas.getHeight(),true);

            Bitmap temp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas temporaryCanvas = new Canvas(temp);

            temporaryCanvas.drawBitmap(bitmapDrawableBitmap, new Matrix(), null);
            temporaryCanvas.drawBitmap(eraserBitmap, new Matrix(), null);

            updateCurrentBitmap(temp);
            eraserBitmap.recycle();
            canvas.drawBitmap(temp, new Matrix(), null);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                background = null;
            }
        }
    }

    /**
     * Uses the same anchor as drawGoalie; the 12 dp circle is centred on the text's start point,
     * not on the text's centre.
     */
    private void eraseGoalie(Canvas canvas)
    {
        if(gameDirection)
            xCoordinate = canvas.getWidth() * 0.07f;
        else
            xCoordinate = canvas.getWidth() * 0.92f;
        yCoordinate = canvas.getHeight() / 2;
        canvas.drawCircle(xCoordinate, yCoordinate,eraserRadius, goaliePaint);
    }

    public void eraseShots(Canvas canvas,float x, float y)
    {
        // CLEAR paint makes the circle transparent in the given canvas; the caller supplies the
        // background beneath.
        canvas.drawCircle(x, y,eraserRadius2, eraserPaint);
    }

    public void setPaint(Constants.EventShotType pType)
    {
        // Shot types without a case here leave mPaint's colour as it was.
        switch(pType) //set the marker colour from the shot type
        {
            case GOAL_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.goal_myteam));
                break;
            case GOAL_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.goal_oppteam));
                break;
            case ONNET_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.onnet_myteam));
                break;
            case ONNET_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.onnet_oppteam));
                break;
            case MISS_BLOCKED_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.miss_blocked_myteam));
                break;
            case MISS_BLOCKED_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.miss_blocked_oppteam));
                break;
        }
    }


    /**
     * At density 3, 6 dp gives 18 px.
     */
    private float dipToPixel(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
    }

    private float spToPixel(Context context, float sp) {
       // Truncated to whole pixels before returning, so 14.7 px becomes 14.
       return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
               sp, context.getResources().getDisplayMetrics());
    }

    public void checkLargeScreen() {
        // True for the large and extra-large size classes.
        largeScreen = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    private int getWidthForDesiredRatio(int adjustedHeight)
    {
        float ratio = 2.09f; //width-to-height ratio of the rink
        // Example: a height of 500 gives a width of 1045; any fraction is dropped by the cast.
        return (int)(ratio * adjustedHeight);

    }


}
