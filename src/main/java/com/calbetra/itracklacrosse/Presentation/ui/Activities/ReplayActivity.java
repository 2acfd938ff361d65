/*
 * Replays a game's recorded shot coordinates on a rink view, one coordinate per step, with the
 * seek bar's progress counting how many coordinates are shown. Coordinates come either from the
 * launching intent's PlayerStats or from the presenter's asynchronous query. Both paths end in
 * setSeekbarDefaultParameter, which sorts them by period and records where each period starts.
 * Each programmatic progress change redraws the rink and heading through the seek bar listener, so
 * play, the period jumps and the speed buttons only move progress or timing. Filter and period
 * toggles redraw in place only while the replay is stopped.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.presenters.GameEventPresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.GameEventPresenterImpl;
import com.calbetra.itracklacrosse.Presentation.ui.CircleTransform;
import com.calbetra.itracklacrosse.Presentation.ui.Views.CustomSeekBar;
import com.calbetra.itracklacrosse.Presentation.ui.Views.ReplayRinkview;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;
import com.calbetra.itracklacrosse.domain.model.Coordinates;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.PlayerStats;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the presenter's view interface so the asynchronous coordinate query reports back
 * through coordinatesRetrievedSuccess or coordinatesRetrievedFailure.
 */
public class ReplayActivity extends AppCompatActivity implements GameEventPresenter.ReplayActivityView {

    ReplayRinkview rinkView;
    CustomSeekBar seekbar;
    ImageView myTeamImage, oppTeamImage, back;
    TextView myTeamName, oppTeamName, myTeamSym, oppTeamSym, leftTeamMissed, leftTeamOnNet, leftTeamGoal,
            rightTeamMissed, rightTeamOnNet, rightTeamGoal,heading,title,help;
    Button playButton,showPeriods;
    /**
     * Read from the "GameObj" extra; when it is null no header is filled, no listeners are set on
     * the team filters and no coordinates are loaded.
     */
    Game gameObj = null;
    /**
     * Starts empty so the size checks in the listeners work before data arrives. It is then
     * replaced by the PlayerStats list or the presenter's list and sorted in place.
     */
    List<Coordinates> coordinatesList = new ArrayList<>();
    PlayerStats playerStatsList = null;
    GradientDrawable gd;
    Bundle bundle;
    /**
     * Delay in milliseconds between playback steps. It is zero until coordinates are set up, then
     * DEFAULT_SPEED.
     */
    int speed;
    /**
     * Created during construction, so it uses the looper of the thread that creates the activity.
     * play() reposts its stepping runnable here, so every step after the first runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    public static final int REQUEST_CODE = 117;
    /**
     * isStopped is true while the replay is stopped and false while it runs; the stepping loop in
     * play() keeps going only while it is false.
     */
    boolean isStopped = true, isShowingAllPeriods = true, isLastPeriod = false, isNextPeriod = false;
    GameEventPresenter eventPresenter;
    GameEventRepository eventRepository;
    /**
     * Seek bar position chosen by the last lastPeriod or nextPeriod jump; the next playback step
     * starts from it.
     */
    int progressPeriod = 0;
    /**
     * First coordinate index of periods 1 to 4 in the sorted list, or -1 for a period with no
     * coordinates. It is shared with the rink view and the seek bar's interval marks.
     */
    int periodIndex[] = new int[4];
    static {
        // Runs once, before any instance inflates its layout, so AppCompat can load vector
        // drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Shot filters per team; true means that kind of shot is drawn. Each tap on the matching label
     * flips the flag.
     */
    boolean myTeamMissed = true, myTeamOnNet = true, myTeamGoal = true;
    boolean oppTeamMissed = true, oppTeamOnNet = true, oppTeamGoal = true;
    /**
     * Step delay in milliseconds, used at setup and again when a finished replay is restarted.
     */
    private static int DEFAULT_SPEED = 1500;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);
        init();

    }

    private void init() {
        myTeamImage = (ImageView) findViewById(R.id.Replay_LeftTeamImage);
        oppTeamImage = (ImageView) findViewById(R.id.Replay_RightTeamImage);
        myTeamSym = (TextView) findViewById(R.id.Replay_LeftTeamSymbol);
        oppTeamSym = (TextView) findViewById(R.id.Replay_RightTeamSymbol);
        myTeamName = (TextView) findViewById(R.id.Replay_LeftTeamName);
        oppTeamName = (TextView) findViewById(R.id.Replay_RightTeamName);
        leftTeamMissed = (TextView) findViewById(R.id.Replay_LeftTeamMissed);
        leftTeamOnNet = (TextView) findViewById(R.id.Replay_LeftTeamOnNet);
        leftTeamGoal = (TextView) findViewById(R.id.Replay_LeftTeamGoal);
        rightTeamMissed = (TextView) findViewById(R.id.Replay_RightTeamMissed);
        rightTeamOnNet = (TextView) findViewById(R.id.Replay_RightTeamOnNet);
        rightTeamGoal = (TextView) findViewById(R.id.Replay_RightTeamGoal);

        rinkView = (ReplayRinkview) findViewById(R.id.replayRinkView);
        seekbar = (CustomSeekBar)findViewById(R.id.ReplaySeekBar);
        playButton = (Button) findViewById(R.id.Replay_Play);
        showPeriods = (Button) findViewById(R.id.Replay_Period);
        heading = (TextView) findViewById(R.id.Replay_Heading);

        // Removes the seek bar's padding and thumb offset so the track spans the whole view width.
        seekbar.setPadding(0, 0, 0, 0);
        seekbar.setThumbOffset(0);

        initLayoutOptions();

        eventRepository = GameEventRepo.getInstance(Lacrosse.getContext());
        eventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            gameObj = (Game) bundle.getSerializable("GameObj");
            if (gameObj != null){
                playerStatsList = (PlayerStats) bundle.getSerializable("PlayerStatsList");
                // PlayerStats already carries its coordinates, so the seek bar is set up at once;
                // otherwise the presenter loads every coordinate of the game and calls back later.
                if (playerStatsList != null){
                    coordinatesList = playerStatsList.getCoordinates();
                    setSeekbarDefaultParameter();
                }else{
                    eventPresenter.getCoordinatesReplay(eventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, gameObj);
                }
                // A non-empty image path is loaded from file into a circle. Otherwise a coloured
                // oval shows the team's short name.
                if (gameObj.getTeam1().getTeamImage() != null && !gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                    myTeamImage.setVisibility(View.VISIBLE);
                    myTeamSym.setVisibility(View.GONE);
                    Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(myTeamImage);

                } else {
                    myTeamImage.setVisibility(View.GONE);
                    myTeamSym.setVisibility(View.VISIBLE);
                    gd = setColourSymbol(gameObj.getTeam1().getTeamColor());
                    myTeamSym.setBackground(gd);
                    myTeamSym.setText(gameObj.getTeam1().getTeamShort());
                }

                if (gameObj.getTeam2().getTeamImage() != null && !gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                    oppTeamImage.setVisibility(View.VISIBLE);
                    oppTeamSym.setVisibility(View.GONE);
                    Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(oppTeamImage);

                } else {
                    oppTeamImage.setVisibility(View.GONE);
                    oppTeamSym.setVisibility(View.VISIBLE);
                    gd = setColourSymbol(gameObj.getTeam2().getTeamColor());
                    oppTeamSym.setBackground(gd);
                    oppTeamSym.setText(gameObj.getTeam2().getTeamShort());
                }

                myTeamName.setText(gameObj.getTeam1().getTeamName());
                oppTeamName.setText(gameObj.getTeam2().getTeamName());

                leftTeamMissed.setText("M");
                leftTeamOnNet.setText("ON");
                leftTeamGoal.setText("G");
                rightTeamMissed.setText("M");
                rightTeamOnNet.setText("ON");
                rightTeamGoal.setText("G");

                // Hiding a shot kind gives the label the shot_selected background, and showing it
                // again restores the team's own background.
                leftTeamMissed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myTeamMissed){
                            myTeamMissed = false;
                            leftTeamMissed.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamMissed(false);
                        }else{
                            myTeamMissed = true;
                            leftTeamMissed.setBackgroundResource(R.drawable.myteam_missed);
                            rinkView.setMyTeamMissed(true);
                        }

                        // A running replay redraws on its next step anyway, so only a stopped one
                        // redraws at the current progress. An empty list is skipped.
                        if (isStopped){
                            if(coordinatesList.size()!=0){
                                rinkView.play(seekbar.getProgress());
                            }
                        }

                    }
                });
                leftTeamOnNet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myTeamOnNet){
                            myTeamOnNet = false;
                            leftTeamOnNet.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamOnNet(false);
                        }else{
                            myTeamOnNet = true;
                            leftTeamOnNet.setBackgroundResource(R.drawable.myteam_net);
                            rinkView.setMyTeamOnNet(true);
                        }

                        if (isStopped){
                            if(coordinatesList.size()!=0){
                                rinkView.play(seekbar.getProgress());
                            }
                        }
                    }
                });
                leftTeamGoal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myTeamGoal){
                            myTeamGoal = false;
                            leftTeamGoal.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setMyTeamGoal(false);
                        }else{
                            myTeamGoal = true;
                            leftTeamGoal.setBackgroundResource(R.drawable.myteam_goal);
                            rinkView.setMyTeamGoal(true);
                        }
                        if (isStopped){
                            if(coordinatesList.size()!=0){
                                rinkView.play(seekbar.getProgress());
                            }
                        }
                    }
                });

                rightTeamMissed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (oppTeamMissed){
                            oppTeamMissed = false;
                            rightTeamMissed.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamMissed(false);
                        }else{
                            oppTeamMissed = true;
                            rightTeamMissed.setBackgroundResource(R.drawable.oppteam_missed);
                            rinkView.setOppTeamMissed(true);
                        }
                        if (isStopped){
                            if(coordinatesList.size()!=0){
                                rinkView.play(seekbar.getProgress());
                            }
                        }
                    }
                });
                rightTeamOnNet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (oppTeamOnNet){
                            oppTeamOnNet = false;
                            rightTeamOnNet.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamOnNet(false);
                        }else{
                            oppTeamOnNet = true;
                            rightTeamOnNet.setBackgroundResource(R.drawable.oppteam_net);
                            rinkView.setOppTeamOnNet(true);
                        }
                        if (isStopped){
                            if(coordinatesList.size()!=0){
                                rinkView.play(seekbar.getProgress());
                            }
                        }
                    }
                });
                rightTeamGoal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (oppTeamGoal){
                            oppTeamGoal = false;
                            rightTeamGoal.setBackgroundResource(R.drawable.shot_selected);
                            rinkView.setOppTeamGoal(false);
                        }else{
                            oppTeamGoal = true;
                            rightTeamGoal.setBackgroundResource(R.drawable.oppteam_goal);
                            rinkView.setOppTeamGoal(true);
                        }
                        if (isStopped){
                            if(coordinatesList.size()!=0){
                                rinkView.play(seekbar.getProgress());
                            }
                        }
                    }
                });

            }
        }

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
                // Changes made by the user are ignored here; a drag is drawn once, on release, in
                // onStopTrackingTouch.
                if (!fromUser) {
                    setHeading();
                    rinkView.play(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag replaces a period jump not yet played from.
                isLastPeriod = false;
                isNextPeriod = false;
                setHeading();
                rinkView.play(progressValue);
            }
        });

        showPeriods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the rink between drawing every period and only the current one; the
                // button text names the mode now active.
                if (isShowingAllPeriods){
                    rinkView.setShowingPeriods(false);
                    isShowingAllPeriods = false;
                    showPeriods.setText(getResources().getString(R.string.Only_Period));
                    if (isStopped){
                        if(coordinatesList.size()!=0){
                            rinkView.play(seekbar.getProgress());
                        }
                    }
                }else{
                    rinkView.setShowingPeriods(true);
                    isShowingAllPeriods = true;
                    showPeriods.setText(getResources().getString(R.string.Showing_All));
                    if (isStopped){
                        if(coordinatesList.size()!=0){
                            rinkView.play(seekbar.getProgress());
                        }
                    }
                }
            }
        });
    }

    protected void initLayoutOptions(){
        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.atoolbar);
        this.setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        // Clears the action bar title; the layout's own Title view shows the screen name.
        if (ab != null){
            ab.setTitle("");
        }

        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (ImageView) findViewById(R.id.Back);
        title.setText(getResources().getString(R.string.Replay));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this toolbar button closes the screen, because onBackPressed is empty; it
                // reports RESULT_OK with a "result" extra.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result","result");
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the statistics help page. onActivityResult does nothing beyond the
                // default, so no result is used.
                Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_STATS);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Builds an 80 by 80 oval filled with the team colour and also stores it in gd.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    private GradientDrawable setColourSymbol(String teamColor) {
        gd = new GradientDrawable();
        gd.setColor(Color.parseColor(teamColor)); // Changes this drawbale to use a single color instead of a gradient;
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(80, 80);
        return gd;
    }

    @Override
    protected void onStart() {
        super.onStart();
        rinkView.setCallBack(this);
        // Hands a non-zero seek bar position back to the rink view when the activity becomes
        // visible again. At zero nothing is passed.
        int progress = seekbar.getProgress();
        if (progress != 0){
           rinkView.setProgress(progress);
        }
    }

    /**
     * Toggles the step delay between 2000 and 3000 ms; any other current value becomes 2000. The
     * running loop reads the new value on its next step.
     */
    public void slower(View v) {
        speed = (speed == 2000) ? 3000 : 2000;
    }

    private void setSeekbarDefaultParameter() {
        // Collections.sort is stable, so coordinates within one period keep their recorded order.
        Collections.sort(coordinatesList, new Comparator<Coordinates>() {
            @Override
            public int compare(Coordinates m1, Coordinates m2) {
                return Integer.compare(m1.getPeriod(), m2.getPeriod());
            }
        });
        rinkView.setCoordinatesList(coordinatesList);
        // Max equals the coordinate count, so progress p shows the first p coordinates. Example:
        // periods 1,1,2,3,3,3 after sorting give max 6 and periodIndex {0,2,3,-1}.
        seekbar.setMax(coordinatesList.size());
        speed = DEFAULT_SPEED;

        periodIndex[0] = getIndexOfPeriod(1);
        periodIndex[1] = getIndexOfPeriod(2);
        periodIndex[2] = getIndexOfPeriod(3);
        periodIndex[3] = getIndexOfPeriod(4);
        rinkView.setPeriodIndex(periodIndex);

        seekbar.setIntervals(periodIndex);
    }

    /**
     * Linear scan for the first coordinate of the given period. It returns -1 when none matches,
     * including when the list is empty.
     */
    private int getIndexOfPeriod(final int period) {
        int index = -1;

        for(int i=0; i< coordinatesList.size(); i++) {
            if(coordinatesList.get(i).getPeriod() == period) {
                index=i;
                break;
            }
        }
        return index;
    }

    /**
     * Toggles between running and paused. The stepping thread is started on every tap, but on
     * pause it finds isStopped true and steps nothing.
     */
    public void play(View v) {
        if (isStopped) {
            isStopped = false;

            playButton.setText(getResources().getString(R.string.Pause));
        } else {
            isStopped = true;
            // Drops the step already planned, so playing again runs one loop.
            mHandler.removeCallbacksAndMessages(null);
            playButton.setText(getResources().getString(R.string.Play));

        }
        // At the end, starting again rewinds to step 0 (a jump to the end is dropped) and restores
        // the default speed.
        if (seekbar.getProgress() == seekbar.getMax()) {
            seekbar.setProgress(0);
            isNextPeriod = false;
            speed = DEFAULT_SPEED;
        }
        // A one-element array gives the anonymous thread a start position it can reassign on every
        // run.
        final int stat[] = new int[1];
        stat[0] = 0;

        // The first run executes on this new thread. Later runs come from mHandler, which receives
        // this same runnable again after each step.
        Thread t = new Thread() {
            @Override
            public void run() {
                speed =getSpeed();
                // After a jump, the next step starts from the jump target. Example: nextPeriod set
                // progress to 3, so this step sets 4. Otherwise it starts from the current
                // progress.
                if (isLastPeriod){
                    isLastPeriod= false;
                    isNextPeriod= false;
                    stat[0] = progressPeriod;
                }else if (isNextPeriod){
                    isNextPeriod= false;
                    stat[0] = progressPeriod;
                }else{
                    stat[0] = seekbar.getProgress();
                }
                // When isStopped turns true (a tap, which also drops the planned run, or
                // onDestroy), a run still to come does nothing and the loop ends.
                if (!isStopped) {
                    // Advance one step, then reschedule until the end of the game is reached
                    if (stat[0] != seekbar.getMax()) {
                        // Setting progress fires onProgressChanged, which draws the new step and
                        // updates the heading.
                        seekbar.setProgress(stat[0]+1);
                        mHandler.postDelayed(this, speed);
                    } else {
                       runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playButton.setText(getResources().getString(R.string.PlayAgain));
                                heading.setText(getResources().getString(R.string.EndOfGame));
                            }
                        });
                        isStopped = true;
                    }
                }
            }
        };
        t.start();
    }

    /**
     * The heading shows the period of the last coordinate shown, index progress minus one, or
     * index 0 at progress 0; period 4 is titled overtime. Example: with periods 1,1,2,3,3,3,
     * progress 3 reads index 2 and shows Period-2. An empty list shows period 0.
     */
    private void setHeading() {
        if (coordinatesList.size()>0){
            int periodIntHeading = 0;
            if (seekbar.getProgress() == 0) {
                periodIntHeading = coordinatesList.get(seekbar.getProgress()).getPeriod();
            } else {
                periodIntHeading = coordinatesList.get(seekbar.getProgress() - 1).getPeriod();
            }
            if (periodIntHeading != 4) {

                heading.setText(String.format("%1$s-%2$s", getResources().getString(R.string.Period), String.valueOf(periodIntHeading)));
            } else {
                heading.setText(String.format("%1$s", getResources().getString(R.string.Overtime)));
            }
        }else{
            heading.setText(String.format("%1$s-%2$s", getResources().getString(R.string.Period), String.valueOf(0)));
        }

    }

    /**
     * Toggles the step delay between 1000 and 500 ms; any other current value becomes 1000.
     */
    public void faster(View v) {
        speed = speed == 1000 ? 500 : 1000;
    }

    /**
     * Jumps back to the first coordinate of the current period. Example: with periods 1,1,2,3,3,3
     * and progress 5, index 4 is period 3, so progress becomes periodIndex[2], which is 3. At
     * progress 0 nothing happens, and a period outside 1 to 4 reuses the previous target.
     */
    public void lastPeriod(View v) {
        if (seekbar.getProgress() > 0) {
            isLastPeriod = true;
            int currentPeriod = 0;
            if (seekbar.getProgress() == 0) {
                currentPeriod = coordinatesList.get(seekbar.getProgress()).getPeriod();
            } else {
                currentPeriod = coordinatesList.get(seekbar.getProgress() - 1).getPeriod();
            }
            switch (currentPeriod) {
                case 1:
                    progressPeriod = periodIndex[0];
                    break;
                case 2:
                    progressPeriod = periodIndex[1];
                    break;
                case 3:
                    progressPeriod = periodIndex[2];
                    break;
                case 4:
                    progressPeriod = periodIndex[3];
                    break;


            }
            seekbar.setProgress(progressPeriod);
        }
    }

    /**
     * Jumps forward to the start of the next period. It does nothing at the end, including on an
     * empty list, where progress and max are both 0.
     */
    public void nextPeriod(View v) {
        if (seekbar.getProgress() != seekbar.getMax()) {
            isNextPeriod = true;
            int currentPeriod = 0;
            if (seekbar.getProgress() == 0) {
                currentPeriod = coordinatesList.get(seekbar.getProgress()).getPeriod();
            } else {
                currentPeriod = coordinatesList.get(seekbar.getProgress() - 1).getPeriod();
            }

            switch (currentPeriod) {
                case 1:
                    // Progress equal to period 2's start means the seek bar already sits at that
                    // boundary, so the jump goes on to period 3. Example: with periods
                    // 1,1,2,3,3,3, progress 2 gives 3 and progress 1 gives 2.
                    if (seekbar.getProgress() >= periodIndex[1]) {
                        progressPeriod = periodIndex[2];
                    } else {
                        progressPeriod = periodIndex[1];
                    }
                    break;
                case 2:
                    if (seekbar.getProgress() < periodIndex[2]) {
                        progressPeriod = periodIndex[2];
                    } else {
                        progressPeriod = periodIndex[3];
                    }
                    break;
                case 3:
                    if (seekbar.getProgress() < periodIndex[3]) {
                        progressPeriod = periodIndex[3];
                    } else {
                        // The seek bar already sits at overtime's start, so the jump goes to the
                        // end.
                        progressPeriod = coordinatesList.size();
                    }
                    break;
                case 4:
                    progressPeriod = coordinatesList.size();
                    break;
            }
            // -1 marks a later period with no coordinates; the jump then goes to the end.
            if (progressPeriod == -1)
                progressPeriod = coordinatesList.size();
            seekbar.setProgress(progressPeriod);
        }
    }


    /**
     * Left empty, so the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void coordinatesRetrievedSuccess(List<Coordinates> coordinatesList) {
        this.coordinatesList = coordinatesList;
        setSeekbarDefaultParameter();
    }

    public int getSpeed() {
        return speed;
    }

    @Override
    public void coordinatesRetrievedFailure() {

    }

    @Override
    public void showError(String repositoryErrorMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStopped = true;
    }
}
