package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.presenters.GameEventPresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.GamePlayActivityPresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.GamePresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.GetReportPresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.GameEventPresenterImpl;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.GamePlayActivityPresenterImpl;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.GamePresenterImpl;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.GetReportPresenterImpl;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.EventPlayersAdapter;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.MiniScoreGrid;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.SpinnerAdapter;
import com.calbetra.itracklacrosse.Presentation.ui.CircleTransform;
import com.calbetra.itracklacrosse.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.calbetra.itracklacrosse.Presentation.ui.Fragments.CommentFragment;
import com.calbetra.itracklacrosse.Presentation.ui.Fragments.GameMenuFragment;
import com.calbetra.itracklacrosse.Presentation.ui.SpacesItemDecoration;
import com.calbetra.itracklacrosse.Presentation.ui.Views.Interface.RinkViewListener;
import com.calbetra.itracklacrosse.Presentation.ui.Views.RinkView;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;
import com.calbetra.itracklacrosse.domain.model.CommonUtili;
import com.calbetra.itracklacrosse.domain.model.Coordinates;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.calbetra.itracklacrosse.domain.model.TokenStorage;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity acts as the view for four presenters and as the listener for the rink view, the
 * game menu, the comment dialog and the password-mismatch dialog, so presenter results and dialog
 * answers arrive as the override methods further down.
 */
public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener,
        GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView
        , GetReportPresenter.GamePlayActivity,
        ChangePasswordMismatch.PasswordMismatchDialogListener,
        GamePlayActivityPresenter.GamePlayActivityView {


    /**
     * Root view of the bottom sheet that bSheet wraps; whether the sheet is collapsed or expanded
     * decides whether the rink takes taps and whether the side buttons are enabled.
     */
    View bottomLayout;
    private BottomSheetBehavior bSheet;
    TextView myTeamSymbol, oppTeamSymbol, leftZone, rightZone, progressDisplay;
    GradientDrawable gd;
    RinkView rinkView;
    /**
     * mTwo, mFour, mFive and mTen get no listener in this class; penaltyTime(View) tells the four
     * apart by view ID, while done saves shot events.
     */
    ImageButton done, cancel, mGoal, mNet, mWon, mLost, mTwo, mFour, mFive, mTen;
    RadioGroup powerPenaltyRadio;
    /**
     * startGameButton, help and menu are checked for null in several places because a given layout
     * may lack them; the large-screen path uses startGameButton and the small-screen path uses
     * menu and help.
     */
    Button miss, blocked, startGameButton, bComments, menu, bStats, faceOffButton, penaltyButton, help;
    FrameLayout team1Click, team2Click;
    ImageView swapRink, myTeamImage, oppTeamImage, backLargeScreen, deleteButton, leftTeamImage, rightTeamImage;
    TextView teamName, leftTeamName, rightTeamName, leftTeamSym, rightTeamSym, periodDisplay, scoreDisplay, helpLargeScreen, titleLargeScreen;
    LinearLayout backgroundContainer, leftGrid, rightGrid, progressBarLayout;
    /**
     * Calling performClick on these runs the RadioGroup listener set in init, which is how
     * onShotDraw and editGameEvent restore a power-play state.
     */
    RadioButton radio53, radio54, radio44, radio45, radio35, radio55;
    /**
     * Bottom-sheet control groups for shots, face-offs and penalties; onShotDraw and editGameEvent
     * show one of the three and hide the other two.
     */
    Group mPenaltyShotLayout, mFaceOffLayout, mPenaltyLayout;
    Switch penaltySwitch;
    ProgressBar progressBar;
    Bundle bundle;
    private RecyclerView mRecyclerView;
    private EventPlayersAdapter playerAdapter;
    String deviceID;
    GameMenuFragment fragment;
    /**
     * Players listed in the sheet, read from the intent. Adapter positions and every position
     * stored in the selection maps index into this list, so its order must not change while events
     * are entered.
     */
    List<Player> playersOnIce = new ArrayList<>();
    /**
     * Goalie whose player ID is stamped on each new event and whose number is drawn on the rink;
     * the picker dialog replaces it.
     */
    Player goalieSelected;

    // SharedPreferences
    public static String UPLOAD_DIALOG_POPUP = "UploadDialogShow";
    /**
     * Keys into the USERSETTINGS preferences: the login details read in init, the upload-prompt
     * flag read in gameFinished and cleared by the do-not-remind button, and the password
     * rewritten by passwordMismatchCallBack.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String USERSETTINGS = "UserSettings";
    public static String DEVICEID_KEY = "DeviceID";

    /**
     * goaliePicker stays disabled until the game starts and is moved to the left or right edge,
     * with the margin from getDeviceMeasurements, whenever sides change.
     */
    FloatingActionButton goaliePicker;
    SpinnerAdapter spinnerAdapterDescr;
    Spinner mSpinner;

    // myTeamState
    boolean team1Touch = true;
    /**
     * Inverted flags: false means that team is chosen in the sheet. team1Touch false is team 1,
     * whose events carry team 1's ID and whose goals add to myScore; team2Touch false is the other
     * team. team1Selected and team2Selected leave at most one of them false.
     */
    boolean team2Touch = true;

    // shotState
    boolean missTouch = true;
    /**
     * Same inverted meaning for the four shot buttons: after any shot selection method runs,
     * exactly one is false. If all four are true, the shot-type code in getGameEvent and
     * updateGameEvent falls through to 2, a goal.
     */
    boolean blockedTouch = true;
    boolean onNetTouch = true;
    boolean onGoalTouch = true;

    // specialTeamState
    boolean penaltyTouch = true;
    /**
     * False puts the rink in penalty or face-off mode, which changes the sheet onShotDraw opens.
     * Entering one mode sets the other flag back to true; cancel, a drag of the sheet, a new
     * face-off or penalty save, onStart and a side swap return them to true.
     */
    boolean faceOffTouch = true;

    // Constants
    public static final int REQUEST_CODE_HELP = 106;
    /**
     * Request codes for the help and stats screens; onActivityResult only hands the result to the
     * superclass.
     */
    public static final int REQUEST_CODE = 1;

    // GameVariables
    boolean shotDirection = false;
    /**
     * shotDirection holds the rink's left-side flag for the last tap and, combined with
     * gameDirection, picks which team onShotDraw preselects. penaltyShot mirrors penaltySwitch and
     * is copied onto saved shot events.
     */
    boolean penaltyShot = false;
    /**
     * True while team 1's tallies sit in the left grid and its score is shown first; swapRinkView
     * and swapRinkViewSmallScreen toggle it on every side change.
     */
    boolean gameDirection = true;
    boolean largeScreen = false;
    /**
     * False from the game start until the game ends or an upload finishes. While false, the
     * small-screen menu opens the game menu instead of leaving, and back navigation does nothing.
     */
    boolean allowedBackPressed = true;
    boolean gameEnded = false;
    /**
     * True while an event chosen from the undo list is loaded in the sheet. The save routes then
     * take their update path, which uses spinnerPosition to replace the entry in place, and they
     * set it back to false.
     */
    boolean isUpdate = false;

    // gameObjects
    Game gameObj = null;
    /**
     * gameObj comes from the intent extra Game and is read by almost every method below. myTeam
     * and oppTeam start as team 1 and team 2 but are exchanged on every side change, so they name
     * the left and right teams rather than team 1 and team 2.
     */
    Team myTeam, oppTeam;
    /**
     * Paint category for the next dot, set by setPaintColour from the team and shot flags.
     */
    Constants.EventShotType paintColor;
    /**
     * Event being created or edited. The tally-clear methods read its period and team, and the
     * delete prompt reads its position, so it must still hold the loaded event when those run.
     */
    Event gameEvent;

    // TeamStats
    private int[] myTeamGoalsMini, myTeamShotsMini, oppTeamGoalsMini, oppTeamShotsMini, leftGoals,
            leftShots, rightGoals, rightShots;
    /**
     * Tally arrays have length 5: index period−1 for periods 1 to 4, where 4 is overtime, and
     * index 4 for the game total. A goal in period 2 adds 1 at indexes 1 and 4 of both shots and
     * goals. The small-screen team arrays are made in init and the large-screen left/right arrays
     * in setUpScoreGrid, so only one pair exists on a given screen; the left/right arrays are the
     * ones shown by these two adapters.
     */
    private MiniScoreGrid leftScoreAdapter, rightScoreAdapter;
    /**
     * myScore and oppScore count goals by team 1 and by the other team regardless of side. period
     * is 0 before the start, 1 to 3 in regulation and 4 in overtime or at the end.
     */
    int myScore = 0, oppScore = 0, period = 0;

    // Presenter
    GameEventPresenter eventPresenter;
    /**
     * Presenters run their work on ThreadExecutor and report back through MainThreadImpl to this
     * activity's callback methods; the repositories are passed into each call.
     */
    GamePresenter mGamePresenter;
    GameEventRepository eventRepository;
    GameRepository gameRepository;
    GetReportPresenter getReportPresenter;
    GamePlayActivityPresenter gamePlayActivityPresenter;

    //default settings
    int powerPenalty = 55;
    String username, useremail, password;


    /**
     * Pixel size of the rink and position of the last tap, as reported by onShotDraw. Events store
     * the position divided by the size, so a tap at x 300 on a 600-wide rink is stored as 0.5 and
     * drawn back at 0.5 times the current width.
     */
    int rinkWidth, rinkHeight;
    float shotX, shotY;
    /**
     * mDialog is the small-screen start dialog. The two-button prompt method keeps its own dialog
     * in a local variable of the same name, so this field holds only the upload prompt, and that
     * is what onDestroy dismisses.
     */
    Dialog mDialog, promptDialog;
    /**
     * Goalies passed in the intent; the picker opens only when there are at least two.
     */
    List<Player> goalieList = null;
    /**
     * Game comment returned by CommentFragment, written onto the game in gameFinished.
     */
    String comments = null;
    /**
     * Spinner labels: index 0 is the Undo Events header, and index i describes gameEventsList
     * entry i−1.
     */
    List<String> descList = new ArrayList<>();
    /**
     * Recent events for undo, newest first; additions keep it at ten entries at most.
     */
    List<Event> gameEventsList = new ArrayList<>();
    /**
     * spinnerPosition is the chosen label index, −1 when none. margin is the goalie button's side
     * margin from getDeviceMeasurements.
     */
    int spinnerPosition = -1, margin;
    SharedPreferences storedDetails;
    boolean showPopUp = true;

    /**
     * Power-play value saved with the last face-off, penalty or new shot. onShotDraw clicks the
     * matching radio button so the next event starts with it; 0 means nothing has been saved yet.
     */
    int previouslySelectedPenalty = 0;

    static {
        // Lets AppCompat load vector drawables from resources on older platforms; it is set once
        // when the class loads, before any view inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * init runs first because it sets largeScreen and reads gameObj. A game with state 1 has
     * already started and resumes at once, and the period 0 case of the start routine reloads its
     * events. Otherwise small screens show the start dialog, and large screens wait for the start
     * button's handler startGameButtonClick.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        init();
        // Start Game Dialog
        if (gameObj != null){
            if (gameObj.getGameState() == 1) {
                if (largeScreen)
                    startGameLargeScreen();
                else
                    startGame();
            } else if(!largeScreen)
                startGameForSmallerScreens();
        }else if (!largeScreen)
            startGameForSmallerScreens();

    }

    // Initialise required data for the activity
    private void init() {
        //Game Button Stuff
        myTeamSymbol = findViewById(R.id.Event_myTeamMark);
        // init looks up the views first, then builds presenters, reads login settings, sizes the
        // list with checkLargeScreen and loads the intent extras. Only after that does it wire
        // listeners, because several listeners and the team headers read gameObj, largeScreen and
        // playersOnIce.
        oppTeamSymbol = findViewById(R.id.Event_oppMark);
        myTeamImage = findViewById(R.id.Event_myTeamImage);
        oppTeamImage = findViewById(R.id.Event_oppImage);
        miss = findViewById(R.id.Event_miss);
        blocked = findViewById(R.id.Event_Blocked);
        team1Click = findViewById(R.id.Team1Click);
        team2Click = findViewById(R.id.Team2Click);
        mNet = findViewById(R.id.Event_NetImageButton);
        mGoal = findViewById(R.id.Event_GoalImageButton);
        leftTeamSym = findViewById(R.id.GameEvent_LeftTeamSymbol);
        rightTeamSym = findViewById(R.id.GameEvent_RightTeamSymbol);
        leftTeamName = findViewById(R.id.GameEvent_LeftTeamName);
        rightTeamName = findViewById(R.id.GameEvent_RightTeamName);
        teamName = findViewById(R.id.Event_TextViewTeamName);
        bottomLayout = findViewById(R.id.bottom_sheet);
        rinkView = findViewById(R.id.rinkView);
        done = findViewById(R.id.Event_Done);
        cancel = findViewById(R.id.Event_Cancel);
        powerPenaltyRadio = findViewById(R.id.RadioGroupGame);
        radio53 = findViewById(R.id.Radio_PowerPlay53);
        radio54 = findViewById(R.id.Radio_PowerPlay54);
        radio44 = findViewById(R.id.Radio_44);
        radio55 = findViewById(R.id.Radio_55);
        radio45 = findViewById(R.id.Radio_PenaltyKill45);
        radio35 = findViewById(R.id.Radio_PenaltyKill35);
        backgroundContainer = findViewById(R.id.rlContainer);
        leftGrid = findViewById(R.id.LeftScoreGrid);
        rightGrid = findViewById(R.id.RightScoreGrid);
        swapRink = findViewById(R.id.GameEvent_swap);
        bSheet = BottomSheetBehavior.from(bottomLayout);
        periodDisplay = findViewById(R.id.GameEvent_Period);
        startGameButton = findViewById(R.id.StartGame);
        leftZone = findViewById(R.id.GameEvent_Zone1);
        leftZone.setText(getResources().getString(R.string.Defensive_Zone));
        rightZone = findViewById(R.id.GameEvent_Zone3);
        rightZone.setText(getResources().getString(R.string.Offensive_Zone));
        menu = findViewById(R.id.GameEvent_Menu_Back);
        scoreDisplay = findViewById(R.id.GameEvent_ScoreDisplay);
        faceOffButton = findViewById(R.id.GameEvent_FaceOff);
        penaltyButton = findViewById(R.id.GameEvent_Penalty);
        mWon = findViewById(R.id.GameEvent_FaceOffWon);
        mLost = findViewById(R.id.GameEvent_FaceOffLost);
        mPenaltyShotLayout = findViewById(R.id.BSB_penaltyShot);
        mFaceOffLayout = findViewById(R.id.BSB_FaceOFF);
        mPenaltyLayout = findViewById(R.id.BSB_Penalty);
        goaliePicker = findViewById(R.id.FloatingButton);
        deleteButton = findViewById(R.id.Event_Delete);
        goaliePicker.setEnabled(false);
        mTwo = findViewById(R.id.Event_Two);
        mFour = findViewById(R.id.Event_Four);
        mFive = findViewById(R.id.Event_Five);
        mTen = findViewById(R.id.Event_Ten);
        leftTeamImage = findViewById(R.id.GameEvent_LeftTeamImage);
        rightTeamImage = findViewById(R.id.GameEvent_RightTeamImage);
        helpLargeScreen = findViewById(R.id.Help);
        backLargeScreen = findViewById(R.id.Back);
        titleLargeScreen = findViewById(R.id.Title);
        bComments = findViewById(R.id.GameEvent_Comments);
        bComments.setEnabled(false);
        bStats = findViewById(R.id.GameEvent_Stats);
        bStats.setEnabled(false);
        faceOffButton.setEnabled(false);
        penaltyButton.setEnabled(false);
        help = findViewById(R.id.GameEvent_Help);
        storedDetails = getSharedPreferences(USERSETTINGS, MODE_PRIVATE);

        // Presenter and Repository
        eventRepository = GameEventRepo.getInstance(Lacrosse.getContext());
        eventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        mSpinner = findViewById(R.id.GameEvent_EventSpinner);
        gameRepository = GameRepo.getInstance(Lacrosse.getContext());
        mGamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        progressBarLayout = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressDisplay = findViewById(R.id.ProgressBarTextView);
        progressBarLayout.bringToFront();
        // Tints the spinning indicator of the upload overlay, which was brought to the front so it
        // covers the rink.
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);
        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gamePlayActivityPresenter = new GamePlayActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Settings Storage
        storedDetails  = getSharedPreferences(USERSETTINGS, MODE_PRIVATE);
        username = storedDetails.getString(USERNAME_KEY, null);
        useremail = storedDetails.getString(USEREMAIL_KEY, null);
        deviceID = storedDetails.getString(DEVICEID_KEY, null);
        password = storedDetails.getString(USERPASSWORD_KEY, null);
        // An empty name instead of null keeps the equalsIgnoreCase check in gameFinished working
        // and means no upload prompt is offered.
        if (username == null) {
            username = "";
        }

        // The title view exists only on the large-screen layout.
        if (titleLargeScreen != null)
        titleLargeScreen.setText(getResources().getString(R.string.Title_Game));

        // A drag immediately forces the sheet back to expanded, so it is closed only from code
        // through setState. The drag also leaves any face-off or penalty mode and redraws the
        // normal rink. Collapsing re-enables rink taps and buttons and, on large screens, returns
        // the spinner to its header so the same event can be picked again. Expanding blocks taps
        // and buttons.
        bSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int i) {
                if (i == BottomSheetBehavior.STATE_DRAGGING) {
                    bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    rinkView.disableTouchListener();
                    disableButtons();
                    if (!penaltyTouch) {
                        penaltyTouch = true;
                        rinkView.recycleBitmap();
                        rinkView.restoreRinkView();
                    } else if (!faceOffTouch) {
                        faceOffTouch = true;
                        rinkView.recycleBitmap();
                        rinkView.restoreRinkView();
                    }
                } else if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Resetting spinnerPosition to −1 marks that no undo entry is loaded any more.
                    if (largeScreen){
                        mSpinner.setSelection(0);
                        spinnerPosition = -1;
                    }
                    rinkView.enableTouchListener();
                    enableButtons();
                }else if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    rinkView.disableTouchListener();
                    disableButtons();
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // set the layout manager of the recycler view
        if(checkLargeScreen()) {
            // checkLargeScreen also stores largeScreen, which later branches depend on. Both sizes
            // use five columns; large screens get a spacing value of 5 instead of 4, larger rink
            // text and the two score grids.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
            setUpScoreGrid();
            rinkView.setTextSize(10);
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(4));
            rinkView.setTextSize(8);
        }

        playerAdapter = new EventPlayersAdapter();

        mRecyclerView.setAdapter(playerAdapter);

        // Extras read here are Game, Goalie and GoalieList; PlayersOnIce is read further down.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            gameObj = (Game) bundle.getSerializable("Game");
            goalieSelected = (Player) bundle.getSerializable("Goalie");
            goalieList = (List<Player>) bundle.getSerializable("GoalieList");
        }
        if (gameObj!=null){
            myTeam = gameObj.getTeam1();
            oppTeam = gameObj.getTeam2();
            // A non-empty image path is loaded from file and cropped to a circle; otherwise a
            // coloured oval with the team's short name is shown. The same choice is made for the
            // sheet's team buttons and for the left and right headers, where team 1 starts on the
            // left to match gameDirection true.
            if (gameObj.getTeam1().getTeamImage() != null  && !gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                myTeamImage.setVisibility(View.VISIBLE);
                myTeamSymbol.setVisibility(View.GONE);
                Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(myTeamImage);
            } else {
                myTeamImage.setVisibility(View.GONE);
                myTeamSymbol.setVisibility(View.VISIBLE);
                gd = setColourTeamSymbol(gameObj.getTeam1().getTeamColor());
                myTeamSymbol.setBackground(gd);
                myTeamSymbol.setText(gameObj.getTeam1().getTeamShort());
            }
            if (gameObj.getTeam2().getTeamImage() != null  && !gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                oppTeamImage.setVisibility(View.VISIBLE);
                oppTeamSymbol.setVisibility(View.GONE);
                Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(oppTeamImage);
            } else {
                oppTeamImage.setVisibility(View.GONE);
                oppTeamSymbol.setVisibility(View.VISIBLE);
                gd = setColourTeamSymbol(gameObj.getTeam2().getTeamColor());
                oppTeamSymbol.setBackground(gd);
                oppTeamSymbol.setText(gameObj.getTeam2().getTeamShort());
            }
            if (gameObj.getTeam1().getTeamImage() != null  && !gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                leftTeamImage.setVisibility(View.VISIBLE);
                leftTeamSym.setVisibility(View.GONE);
                Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
            } else {
                gd = setColourTeamSymbol(gameObj.getTeam1().getTeamColor());
                leftTeamSym.setBackground(gd);
                leftTeamSym.setText(gameObj.getTeam1().getTeamShort());
            }
            if (gameObj.getTeam2().getTeamImage() != null  && !gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                rightTeamImage.setVisibility(View.VISIBLE);
                rightTeamSym.setVisibility(View.GONE);
                Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
            } else {
                gd = setColourTeamSymbol(gameObj.getTeam2().getTeamColor());
                rightTeamSym.setBackground(gd);
                rightTeamSym.setText(gameObj.getTeam2().getTeamShort());
            }
            leftTeamName.setText(gameObj.getTeam1().getTeamName());
            rightTeamName.setText(gameObj.getTeam2().getTeamName());
            if (goalieSelected != null)
                rinkView.setGoalie(Integer.toString(goalieSelected.getNumber()));
            gd = null;
        }

        // Maps the checked button to powerPenalty and tints the player list. The two penalty-kill
        // buttons put the adapter in penalty-kill mode and the others take it out. Clicks made in
        // code with performClick land here as well.
        powerPenaltyRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.Radio_PowerPlay53:
                        powerPenalty = 53;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                        playerAdapter.noPenalty();
                        break;

                    case R.id.Radio_PowerPlay54:
                        powerPenalty = 54;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                        playerAdapter.noPenalty();
                        break;

                    case R.id.Radio_44:
                        powerPenalty = 44;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty_44));
                        playerAdapter.noPenalty();
                        break;

                    case R.id.Radio_55:
                        powerPenalty = 55;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                        playerAdapter.noPenalty();
                        break;

                    case R.id.Radio_PenaltyKill45:
                        powerPenalty = 45;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                        playerAdapter.setPenaltyKill();
                        break;

                    case R.id.Radio_PenaltyKill35:
                        powerPenalty = 35;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                        playerAdapter.setPenaltyKill();
                        break;
                }
            }
        });

        // Keeps penaltyShot equal to the switch; setChecked from code also comes through here when
        // the state changes.
        penaltySwitch = findViewById(R.id.Switch);
        penaltySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    penaltyShot = true;
                }else {
                    penaltyShot = false;
                }
            }
        });

        // The player order here fixes the adapter positions used by every selection map and by
        // getPositionOfPlayerSelected; an empty list leaves the adapter unfilled.
        playersOnIce = (List<Player>) bundle.getSerializable("PlayersOnIce");
        if (playersOnIce.size() != 0)
            playerAdapter.addPlayersList(playersOnIce);

        // listener for Team buttons
        team1Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                team1Selected();
            }
        });

        // Team buttons only act when their team is not already chosen; see team1Selected and
        // team2Selected.
        team2Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                team2Selected();
            }
        });

        //Listener for Shot buttons
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                missSelected();
            }
        });
        blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockedSelected();
            }
        });
        mNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNetSelected();
            }
        });
        mGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoalSelected();
            }
        });

        //Listener for done button
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save rules: a goal by team 1 needs a scorer, the Green entry of its goal map; a
                // goal by the other team needs at least one entry in that team's map; any other
                // shot by team 1 needs a single chosen player; any other shot by the other team is
                // saved without a player.
                if (!onGoalTouch) {
                    if (!team1Touch) {
                        if (checkPlayerShotSelected()) {
                            updateAllGameEvents();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    } else {
                        // opp team
                        if (checkPlayerShotSelectedOpp()) {
                            updateAllGameEvents();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    }
                } else {
                    if (!team1Touch) {
                        if (checkPlayerSelected()) {
                            updateAllGameEvents();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    } else {
                        updateAllGameEvents();
                    }
                }
            }
        });
        //Listener for cancel button
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves face-off or penalty mode with the normal rink redrawn, drops edit
                // mode so a later save inserts rather than updates, and closes the sheet.
                if (!penaltyTouch) {
                    penaltyTouch = true;
                    rinkView.recycleBitmap();
                    rinkView.restoreRinkView();
                } else if (!faceOffTouch) {
                    faceOffTouch = true;
                    rinkView.recycleBitmap();
                    rinkView.restoreRinkView();
                }
                isUpdate = false;
                bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Swap is used before the game starts, and startGameLargeScreen hides it. The rink gets
        // !gameDirection first; swapRinkView then toggles the field and passes the same new value
        // again.
        if (swapRink!=null){
            //Listener for swap button
            swapRink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rinkView.setGameDirection(!gameDirection);
                    rinkView.clearRink();
                    swapRinkView();
                }
            });
        }

        // Small-screen tallies are kept per team, team 1 and the other team, rather than per side.
        if (!largeScreen) {
            myTeamGoalsMini = new int[5];
            myTeamShotsMini = new int[5];
            oppTeamGoalsMini = new int[5];
            oppTeamShotsMini = new int[5];
        }

        if (!largeScreen) {
            // listener for menu button
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During a game the menu opens GameMenuFragment with the small-screen tallies
                    // and undo labels; descList is created as an ArrayList, so the cast holds.
                    // Outside a game it leaves: to GameActivity after the end, or back to
                    // PlayersActivity with the game before the start.
                    if (!allowedBackPressed) {
                        FragmentManager fragmentManager = getFragmentManager();
                        fragment = GameMenuFragment.newInstance(gameObj, myTeamShotsMini, myTeamGoalsMini, oppTeamShotsMini, oppTeamGoalsMini, (ArrayList<String>) descList);
                        fragment.show(fragmentManager, "dialog");
                    } else {
                        if (gameEnded) {
                            Intent i = new Intent(Lacrosse.getContext(), GameActivity.class);
                            i.putExtra("TeamObj", gameObj.getTeam1());
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(Lacrosse.getContext(), PlayersActivity.class);
                            i.putExtra("Team", gameObj.getTeam1());
                            i.putExtra("GameObj", gameObj);
                            i.putExtra("FromScreen", "Game");
                            startActivity(i);
                            finish();
                        }
                    }
                }
            });
        }

        faceOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles face-off mode. Entering it sets penaltyTouch back to true so only one
                // mode is active, and recycleBitmap runs before each redraw of the rink.
                if (faceOffTouch) {
                    faceOffTouch = false;
                    penaltyTouch = true;
                    rinkView.recycleBitmap();
                    rinkView.faceOffView();
                } else {
                    faceOffTouch = true;
                    rinkView.recycleBitmap();
                    rinkView.restoreRinkView();
                }
            }
        });

        penaltyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (penaltyTouch) {
                    penaltyTouch = false;
                    faceOffTouch = true;
                    rinkView.recycleBitmap();
                    rinkView.penaltyView();
                } else {
                    penaltyTouch = true;
                    rinkView.recycleBitmap();
                    rinkView.restoreRinkView();
                }
            }
        });

        mWon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Face-offs are recorded for team 1 and need a chosen player. The power-play state
                // is kept for the next sheet, then a loaded undo entry is updated, or else a new
                // event is created.
                if (checkPlayerSelected()) {
                    previouslySelectedPenalty = powerPenalty;
                    if (isUpdate) {
                        updateFaceOffEvent(true);
                        bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        getFaceOffEvent(true);
                        bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            }
        });

        mLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPlayerSelected()) {
                    previouslySelectedPenalty = powerPenalty;
                    if (isUpdate) {
                        updateFaceOffEvent(false);
                        bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        getFaceOffEvent(false);
                        bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            }
        });

        goaliePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two goalies there is nothing to choose, so the tap is ignored.
                if (goalieList != null && goalieList.size() >= 2){
                    showGoaliePickerDialog(goalieList);
                }
            }
        });


        // Opens the comment dialog with the current text; the answer comes back through
        // commentsCallBack.
        bComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                CommentFragment.newInstance(comments).show(fragmentManager, "comment");

            }
        });

        // Only large screens fill the spinner; on small screens the undo labels go to
        // GameMenuFragment instead.
        if (largeScreen) {
            spinnerAdapterDescr = new SpinnerAdapter(this);
            mSpinner.setAdapter(spinnerAdapterDescr);
        }

        if (mSpinner != null)
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. Position p loads gameEventsList entry
                // p−1 into the sheet for editing after the old highlights and adapter selection
                // are cleared.
                if (position!=0){
                    spinnerPosition = -1;
                    gameEvent = gameEventsList.get(position-1);
                    spinnerPosition = position;
                    clearBackground();
                    playerAdapter.reset();
                    editGameEvent(gameEvent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Delete asks first; the prompt's OK path with isAttention true removes the loaded event.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog(getResources().getString(R.string.Attention_Message), getResources().getString(
                        R.string.Attention), true);
            }
        });

        // Stats open for the game passed as GameObj; the returned result is not used here.
        bStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Lacrosse.getContext(), StatsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GameObj", gameObj);
                bundle.putString("FromScreen", "GamePlayActivity");
                i.putExtras(bundle);
                startActivityForResult(i, REQUEST_CODE);
            }
        });

        if (!largeScreen) {
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                    intent.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
                    startActivityForResult(intent, REQUEST_CODE_HELP);
                }
            });
        }

        if (helpLargeScreen != null)
            helpLargeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                    intent.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
                    startActivityForResult(intent, REQUEST_CODE_HELP);
                }
            });

        if (backLargeScreen != null)
            backLargeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Large-screen back button: ignored during a game; after the end it goes to
                    // GameActivity, before the start to PlayersActivity.
                    if (allowedBackPressed) {
                        if (gameEnded) {
                            Intent i = new Intent(Lacrosse.getContext(), GameActivity.class);
                            i.putExtra("TeamObj", gameObj.getTeam1());
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(Lacrosse.getContext(), PlayersActivity.class);
                            i.putExtra("Team", gameObj.getTeam1());
                            i.putExtra("GameObj", gameObj);
                            i.putExtra("FromScreen", "Game");
                            startActivity(i);
                            finish();
                        }
                    }
                }
            });

    }

    /**
     * Saves the sheet as a shot event. For an edit, the dot is redrawn only if the event belongs
     * to the current period, since the rink is cleared at each period change; its stored fractions
     * are multiplied by the current rink size. For a new event, getGameEvent runs setPaintColour,
     * so paintColor is current when it is drawn.
     */
    private void updateAllGameEvents() {
        if (isUpdate) {
            updateGameEvent();
            if (gameEvent.getPeriod() == period) {
                rinkView.setPaint(paintColor);
                rinkView.updateDraw((gameEvent.getShotX() * rinkWidth), (gameEvent.getShotY() * rinkHeight));
            }
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            getGameEvent();
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            rinkView.setPaint(paintColor);
            rinkView.appendDraw();
        }
    }


    /**
     * Lists each goalie by first name and number. Picking one replaces goalieSelected, updates the
     * rink's goalie label and tells the rink the goalie changed.
     */
    public void showGoaliePickerDialog(final List<Player> mGoalieList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(GamePlayActivity.this, R.style.WarningDialog);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);
        for (Player player : mGoalieList) {
            adapter.add("Name: " + player.getFirstName() + ", # " + Integer.toString(player.getNumber()));
        }
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goalieSelected = mGoalieList.get(i);
                rinkView.setGoalie(Integer.toString(goalieSelected.getNumber()));
                rinkView.changedGoalie();
                dialogInterface.dismiss();
            }
        });
        builder.show();
        builder.setCancelable(true);
    }

    /**
     * True when the adapter holds a single chosen player, as face-offs, penalties and team 1's
     * non-goal shots require.
     */
    public boolean checkPlayerSelected() {
        return playerAdapter.getGreenSelectedPlayer() != null;
    }

    /**
     * True when team 1's goal map has a Green key, that is, a scorer; assists alone are not
     * enough.
     */
    public boolean checkPlayerShotSelected() {
        boolean isGreenSelected = false;
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                isGreenSelected = true;
                break;
            }
        }
        return isGreenSelected;
    }

    /**
     * The other team's goal needs at least one marked player of any colour.
     */
    public boolean checkPlayerShotSelectedOpp() {
        return playerAdapter.getOppGoalSelectedPlayers().size() != 0;
    }

    /**
     * Skips the dialog while the activity is finishing, so no window is opened for a screen on its
     * way out.
     */
    private void showPrompt(String message){
        if (!isFinishing()) {
            AlertDialog alertdialog = new AlertDialog.Builder(GamePlayActivity.this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            alertdialog.show();
            alertdialog.setCanceledOnTouchOutside(true);
        }
    }

    private void setUpScoreGrid(){
        // Both grids contain a view with the same miniScoreGrid ID, so each is found through its
        // own container. The arrays handed to the adapters are the ones later changed in place and
        // exchanged by swapRinkView, which passes them back with updateScores.
        RecyclerView leftMiniScore = leftGrid.findViewById(R.id.miniScoreGrid);
        RecyclerView rightMiniScore = rightGrid.findViewById(R.id.miniScoreGrid);
        leftGoals = new int[5];
        rightGoals = new int[5];
        leftShots = new int[5];
        rightShots = new int[5];
        leftScoreAdapter = new MiniScoreGrid(leftShots, leftGoals);
        rightScoreAdapter = new MiniScoreGrid(rightShots, rightGoals);
        leftMiniScore.setAdapter(leftScoreAdapter);
        leftMiniScore.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        leftMiniScore.setHasFixedSize(true);

        rightMiniScore.setAdapter(rightScoreAdapter);
        rightMiniScore.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        rightMiniScore.setHasFixedSize(true);
    }

    public void penaltyTime(View view) {
        previouslySelectedPenalty =  powerPenalty;
        // Penalty save. For team 1 a chosen player is required. For the other team an edit first
        // resets the adapter's selection; with no player chosen, updatePenaltyTime records player
        // 0 and team 2's ID.
        if (!team1Touch) {
            if (isUpdate) {
                if (checkPlayerSelected()) {
                    updatePenaltyTime(view);
                    bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            } else {
                if (checkPlayerSelected()) {
                    getPenaltyEvent(view);
                    bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            }
        } else {
            if (isUpdate) {
                playerAdapter.reset();
                updatePenaltyTime(view);
                bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                getPenaltyEvent(view);
                bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }


    @Override
    public void getDeviceMeasurements(int width, int height, int deviceWidth, int deviceHeight) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Centres the goalie button vertically at the left, inset by half the space beside the
        // rink plus 30: a 1080 device width and a 900 rink width give (1080 − 900) / 2 + 30 = 120.
        margin = ((deviceWidth - width) / 2) + 30;
        params.setMarginStart(margin);
        goaliePicker.setLayoutParams(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start re-registers the rink callback, frees its bitmap and leaves any face-off or
        // penalty mode, so the normal rink is shown on return.
        rinkView.setCallback(this);
        rinkView.recycleBitmap();
        penaltyTouch = true;
        faceOffTouch = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the rink bitmap and closes an open upload prompt so no dialog outlives the
        // activity.
        rinkView.clearBitmap();
        if (promptDialog!=null)
        promptDialog.dismiss();

    }

    private void startGameForSmallerScreens(){
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.startgame_dialog);
        ImageView smallSwap = mDialog.findViewById(R.id.Dialog_swap);
        Button start = mDialog.findViewById(R.id.Dialog_StartGame);
        // Game type 0 uses the game labels and a confirmation prompt; any other type uses the test
        // labels and starts at once.
        if (gameObj.getGameType() != 0)
            start.setText(getResources().getString(R.string.Start_Test));
        else
            start.setText(getResources().getString(R.string.Start_Game));
        mDialog.setCanceledOnTouchOutside(false);

        smallSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Side can be chosen before the start; swapRinkViewSmallScreen toggles
                // gameDirection but does not set the rink's direction, so that is done here.
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameObj.getGameType() == 0) {
                    promptDialog(getResources().getString(R.string.GameStart_Message), getResources().getString(
                            R.string.Game_Start_Title), false);
                }else
                    startGame();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Two-button prompt used for two cases. With isAttention it deletes the loaded event: list
     * entry spinnerPosition−1 and label spinnerPosition are removed, its dot is erased at its
     * stored position, its tallies are subtracted and the repository delete is sent. Otherwise it
     * advances the period.
     */
    private void promptDialog(String message, String header, final boolean isAttention){
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        TextView dialogMessage = promptDialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = promptDialog.findViewById(R.id.Dialog_Header);
        Button ok = promptDialog.findViewById(R.id.Dialog_OK);
        Button cancel = promptDialog.findViewById(R.id.Dialog_Cancel);
        promptDialog.setCanceledOnTouchOutside(false);
        dialogHeader.setText(header.toUpperCase());
        dialogMessage.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (isAttention) {
                gameEventsList.remove(spinnerPosition - 1);
                descList.remove(spinnerPosition);
                isUpdate = false;
                rinkView.deleteEventShots((gameEvent.getShotX() * rinkWidth), (gameEvent.getShotY() * rinkHeight));
                clearPreviousScores();
                eventPresenter.deleteGameEvent(eventRepository, Constants.GameEventQuery.DELETE_EVENT, gameEvent);
                bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }else {
                    // Skips ahead to the end: a type −1 game ends after its first period, and a
                    // regulation game goes to overtime only when tied after period 3. Example:
                    // period 3 at 5-3 becomes 4, so the start routine's case 4 ends the game; at
                    // 4-4 its case 3 starts overtime.
                    if (period == 1 && gameObj.getGameType() == -1){
                        period = 4;
                    }
                    if (period == 3 && myScore != oppScore)
                        period = 4;
                    if (largeScreen)
                        startGameLargeScreen();
                    else
                        startGame();
                }
            promptDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean checkLargeScreen() {
         // True for the large and extra-large size classes; the result is also stored in
         // largeScreen.
         return largeScreen = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    private GradientDrawable setColourTeamSymbol(String colour) {
        // Colour update for the symbol(TextView)
        gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read. The
        // oval is 80 by 80 and is also kept in the gd field.
        gd.setColor(Color.parseColor(colour));
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(80, 80);
        return gd;
    }

    public void missSelected() {
        // The four shot buttons act as one radio group: a tap on the chosen button does nothing,
        // otherwise this button is marked and the other three reset. Non-goal shots record no
        // player for the other team, so its list is hidden; goal mode is switched off and the
        // single chosen player is repainted.
        if (missTouch) {
            missTouch = !missTouch;
            miss.setBackgroundResource(R.drawable.radio_event_selected);
            miss.setTextColor(Color.WHITE);
            blocked.setBackgroundResource(R.drawable.radio_event_regular);
            blocked.setTextColor(Color.BLACK);
            blockedTouch = true;
            mNet.setBackgroundResource(R.drawable.radio_event_regular);
            mNet.setImageResource(R.drawable.ic_icon_net_black);
            onNetTouch = true;
            mGoal.setBackgroundResource(R.drawable.radio_event_regular);
            mGoal.setImageResource(R.drawable.ic_icon_goal_black);
            onGoalTouch = true;
            // team2Touch false means the other team is chosen.
            if (!team2Touch) {
                mRecyclerView.setVisibility(View.GONE);
            }
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            // Switches the adapter back to one selection and repaints it, since clearBackground
            // has just wiped every visible highlight.
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        }
    }

    public void blockedSelected() {
        // Same steps as missSelected with the blocked button marked.
        if (blockedTouch) {
            blockedTouch = !blockedTouch;
            blocked.setBackgroundResource(R.drawable.radio_event_selected);
            blocked.setTextColor(Color.WHITE);
            miss.setBackgroundResource(R.drawable.radio_event_regular);
            miss.setTextColor(Color.BLACK);
            missTouch = true;
            mNet.setBackgroundResource(R.drawable.radio_event_regular);
            mNet.setImageResource(R.drawable.ic_icon_net_black);
            onNetTouch = true;
            mGoal.setBackgroundResource(R.drawable.radio_event_regular);
            mGoal.setImageResource(R.drawable.ic_icon_goal_black);
            onGoalTouch = true;
            if (!team2Touch) {
                mRecyclerView.setVisibility(View.GONE);
            }
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        }
    }

    public void onNetSelected() {
        // Same steps as missSelected with the on-net button marked; onShotDraw clicks this one as
        // the default.
        if (onNetTouch) {
            onNetTouch = !onNetTouch;
            mNet.setBackgroundResource(R.drawable.radio_event_selected);
            mNet.setImageResource(R.drawable.ic_icon_net_white);
            blocked.setBackgroundResource(R.drawable.radio_event_regular);
            blocked.setTextColor(Color.BLACK);
            blockedTouch = true;
            miss.setBackgroundResource(R.drawable.radio_event_regular);
            miss.setTextColor(Color.BLACK);
            missTouch = true;
            mGoal.setBackgroundResource(R.drawable.radio_event_regular);
            mGoal.setImageResource(R.drawable.ic_icon_goal_black);
            onGoalTouch = true;
            if (!team2Touch) {
                mRecyclerView.setVisibility(View.GONE);
            }
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        }
    }

    public void onGoalSelected() {
        if (onGoalTouch) {
            onGoalTouch = !onGoalTouch;
            mGoal.setBackgroundResource(R.drawable.radio_event_selected);
            mGoal.setImageResource(R.drawable.ic_icon_goal_white);
            blocked.setBackgroundResource(R.drawable.radio_event_regular);
            blocked.setTextColor(Color.BLACK);
            blockedTouch = true;
            miss.setBackgroundResource(R.drawable.radio_event_regular);
            miss.setTextColor(Color.BLACK);
            missTouch = true;
            mNet.setBackgroundResource(R.drawable.radio_event_regular);
            mNet.setImageResource(R.drawable.ic_icon_net_black);
            onNetTouch = true;
            // Goals record players for either team, so the list is shown in both cases.
            mRecyclerView.setVisibility(View.VISIBLE);
            clearBackground();
            // Goal mode uses colour-keyed maps: for team 1 the scorer, plus players and assists,
            // for the other team the minus players and players in the box.
            playerAdapter.swapSingleSelectionToGoals();
            if (!team1Touch) {
                playerAdapter.setOnGoal(true);
                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            } else {
                playerAdapter.setOppTeamGoal(true);
                playerAdapter.setOnGoal(false);
                setOppGoalPlayers();
            }
        }
    }

    public void team1Selected() {
        // Marks team 1 and shows its name on its colour. If goal is already chosen, the adapter
        // switches to team 1's goal map and its marks are repainted.
        if (team1Touch) {
            mRecyclerView.setVisibility(View.VISIBLE);
            team1Touch = !team1Touch;
            team1Click.setBackgroundResource(R.drawable.radio_event_selected);
            team2Click.setBackgroundResource(R.drawable.radio_event_regular);
            team2Touch = true;
            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam1().getTeamColor()));
            teamName.setText(gameObj.getTeam1().getTeamName());
            mRecyclerView.setVisibility(View.VISIBLE);
            clearBackground();
            if (!onGoalTouch) {
                playerAdapter.setOnGoal(true);
                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }
        }
    }

    public void team2Selected() {
        if (team2Touch) {
            team2Touch = !team2Touch;
            team2Click.setBackgroundResource(R.drawable.radio_event_selected);
            team1Click.setBackgroundResource(R.drawable.radio_event_regular);
            team1Touch = true;
            // The list is hidden for the other team unless goal is chosen, matching the save rules
            // in done.
            mRecyclerView.setVisibility(View.GONE);
            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam2().getTeamColor()));
            teamName.setText(gameObj.getTeam2().getTeamName());
            clearBackground();
            if (!onGoalTouch) {
                mRecyclerView.setVisibility(View.VISIBLE);
                playerAdapter.setOppTeamGoal(true);
                playerAdapter.setOnGoal(false);
                setOppGoalPlayers();
            }
        }
    }

    public void getGameEvent() {
        // Builds and saves a new shot event. The tap is stored as fractions of the rink size. Team
        // 1 goals take their players from the goal map and add to myScore; other team 1 shots
        // record the single chosen player or 0. The other team's shots record shooter 0, and its
        // goals fill minus and in-box slots and add to oppScore. Tallies change before the
        // description is built, then the event goes to the front of the undo list and to the
        // repository.
        gameEvent = new Event();
        gameEvent.setGameID(gameObj.getGameID());
        gameEvent.setEventID(CommonUtili.generateRandomID());
        gameEvent.setPowerPenalty(powerPenalty);
        gameEvent.setPenaltyShot(penaltyShot);
        gameEvent.setShotX(shotX / rinkWidth);
        gameEvent.setShotY(shotY / rinkHeight);
        gameEvent.setPeriod(period);
        gameEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        setPaintColour();

        // Kept so the next sheet opens with the same power-play state.
        previouslySelectedPenalty = powerPenalty;

        // shot types: 0 miss, 1 on net, 2 goal, 3 blocked
        if (!missTouch) {
            gameEvent.setShotType(0);
        } else if (!onNetTouch) {
            gameEvent.setShotType(1);
        } else if (!blockedTouch) {
            gameEvent.setShotType(3);
        } else {
            gameEvent.setShotType(2);
        }

        // Without a goalie the goalie ID stays unset.
        if (goalieSelected != null)
            gameEvent.setGoalieID(goalieSelected.getPlayerID());

        if (!team1Touch) {
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
            if (!onGoalTouch) {
                gameEvent = setGoalMyTeamDetails(gameEvent);
                myScore += 1;
            } else {
                if (playerAdapter.getGreenSelectedPlayer() != null) {
                    gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                } else {
                    gameEvent.setPlayerIDShot("0");
                }
            }
            // The tally methods count only on-net shots and goals, so a miss or block changes
            // nothing but the score text.
            if (largeScreen)
                myTeamMiniScoreUpdate();
            else
                myTeamScoreUpdateSmallScreen();
        } else {
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            if (!onGoalTouch) {
                gameEvent = setGoalOppTeamDetails(gameEvent);
                gameEvent.setPlayerIDShot("0");
                oppScore += 1;
            } else {
                gameEvent.setPlayerIDShot("0");
            }
            if (largeScreen)
                oppTeamMiniScoreUpdate();
            else
                oppTeamScoreUpdateSmallScreen();
        }
        gameEvent = setShortDescr(gameEvent);
        shortDescrOperations(gameEvent);
        eventPresenter.insertGameEvent(eventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, gameEvent);

    }

    public void updateGameEvent() {
        // Re-saves the loaded event with the sheet's current choices, keeping its ID, position,
        // period and time.
        gameEvent.setPowerPenalty(powerPenalty);
        gameEvent.setPenaltyShot(penaltyShot);
        if (goalieSelected != null)
            gameEvent.setGoalieID(goalieSelected.getPlayerID());

        // Must run before the shot type and team are overwritten, since it reads them to learn
        // which tallies the old version added.
        clearPreviousScores();

        if (!missTouch) {
            gameEvent.setShotType(0);
        } else if (!onNetTouch) {
            gameEvent.setShotType(1);
        } else if (!blockedTouch) {
            gameEvent.setShotType(3);
        } else {
            gameEvent.setShotType(2);
        }

        setPaintColour();

        // Every player slot goes back to 0 so roles from the old version, such as a former assist,
        // do not survive the edit.
        gameEvent = clearPlayerIDSelected(gameEvent);
        if (!team1Touch) {
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
            if (!onGoalTouch) {
                gameEvent = setGoalMyTeamDetails(gameEvent);
                myScore += 1;
            } else {
                if (playerAdapter.getGreenSelectedPlayer() != null) {
                    gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                } else {
                    gameEvent.setPlayerIDShot("0");
                }
            }
            if (largeScreen)
                myTeamMiniScoreUpdate();
            else
                myTeamScoreUpdateSmallScreen();
        } else {
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            if (!onGoalTouch) {
                gameEvent = setGoalOppTeamDetails(gameEvent);
                oppScore += 1;
            } else {
                gameEvent.setPlayerIDShot("0");
            }
            if (largeScreen)
                oppTeamMiniScoreUpdate();
            else
                oppTeamScoreUpdateSmallScreen();
        }
        gameEvent = setShortDescr(gameEvent);
        shortDescrOperations(gameEvent);
        isUpdate = false;
        eventPresenter.updateGameEvent(eventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, gameEvent);
    }

    public void setPaintColour() {
        // Six paint categories from team and shot type; miss and blocked share one.
        if (!team1Touch) {

            if (!missTouch || !blockedTouch) {
                paintColor = Constants.EventShotType.MISS_BLOCKED_MYTEAM;
            } else if (!onNetTouch) {
                paintColor = Constants.EventShotType.ONNET_MYTEAM;
            } else {
                paintColor = Constants.EventShotType.GOAL_MYTEAM;
            }

        } else {

            if (!missTouch || !blockedTouch) {
                paintColor = Constants.EventShotType.MISS_BLOCKED_OPPTEAM;
            } else if (!onNetTouch) {
                paintColor = Constants.EventShotType.ONNET_OPPTEAM;
            } else {
                paintColor = Constants.EventShotType.GOAL_OPPTEAM;
            }
        }
    }

    public void getFaceOffEvent(boolean isWinner) {
        // Leaves face-off mode, then records a face-off at the tap for team 1 and the chosen
        // player; type 1 is won and 2 lost. The description joins team 1's short name, W or L, the
        // number in brackets and the last name, e.g. "XYZ W - (12) " then the name. The caller
        // checks that a player is chosen.
        rinkView.recycleBitmap();
        rinkView.restoreRinkView();
        faceOffTouch = true;
        gameEvent = new Event();
        gameEvent.setGameID(gameObj.getGameID());
        gameEvent.setEventID(CommonUtili.generateRandomID());
        gameEvent.setPowerPenalty(powerPenalty);
        gameEvent.setShotX(shotX / rinkWidth);
        gameEvent.setShotY(shotY / rinkHeight);
        gameEvent.setPeriod(period);
        gameEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        if (goalieSelected != null)
            gameEvent.setGoalieID(goalieSelected.getPlayerID());

        String won;
        if (isWinner) {
            gameEvent.setFaceOffType(1);
            won = "W";
        } else {
            gameEvent.setFaceOffType(2);
            won = "L";
        }
        String shortDescr = gameObj.getTeam1().getTeamShort() + " " + won + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName();
        gameEvent.setShortDescr(shortDescr);
        gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
        gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
        shortDescrOperations(gameEvent);
        eventPresenter.insertGameEvent(eventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, gameEvent);
    }

    public void updateFaceOffEvent(boolean isWinner) {
        // Edits a loaded face-off: outcome, player and power-play state change, while ID,
        // position, period and time stay.
        String won;
        gameEvent.setPowerPenalty(powerPenalty);
        if (isWinner) {
            gameEvent.setFaceOffType(1);
            won = "W";
        } else {
            gameEvent.setFaceOffType(2);
            won = "L";
        }
        String shortDescr = gameObj.getTeam1().getTeamShort() + " " + won + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName();
        gameEvent.setShortDescr(shortDescr);
        gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
        gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
        shortDescrOperations(gameEvent);
        isUpdate = false;
        eventPresenter.updateGameEvent(eventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, gameEvent);
    }

    public void getPenaltyEvent(View view) {
        // Leaves penalty mode and records a penalty at the tap. The pressed view's ID picks type
        // 2, 4, 5 or 10 with labels such as 2m; any other view leaves the type unset and the label
        // empty. With a chosen player the penalty is team 1's; without one it is saved with player
        // 0 and team 2's ID.
        rinkView.recycleBitmap();
        rinkView.restoreRinkView();
        penaltyTouch = true;
        gameEvent = new Event();
        gameEvent.setGameID(gameObj.getGameID());
        gameEvent.setEventID(CommonUtili.generateRandomID());
        gameEvent.setPowerPenalty(powerPenalty);
        gameEvent.setShotX(shotX / rinkWidth);
        gameEvent.setShotY(shotY / rinkHeight);
        gameEvent.setPeriod(period);
        gameEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        if (goalieSelected != null)
            gameEvent.setGoalieID(goalieSelected.getPlayerID());
        String penalty = "";
        switch (view.getId()) {
            case R.id.Event_Two:
                gameEvent.setPenaltyType(2);
                penalty = "2m";
                break;
            case R.id.Event_Four:
                gameEvent.setPenaltyType(4);
                penalty = "4m";
                break;
            case R.id.Event_Five:
                gameEvent.setPenaltyType(5);
                penalty = "5m";
                break;
            case R.id.Event_Ten:
                gameEvent.setPenaltyType(10);
                penalty = "10m";
                break;
        }
        if (playerAdapter.getGreenSelectedPlayer() != null) {
            gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
            String shortDescr = gameObj.getTeam1().getTeamShort() + " " + penalty + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName();
            gameEvent.setShortDescr(shortDescr);
        } else {
            gameEvent.setPlayerIDShot("0");
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            String shortDescr = gameObj.getTeam1().getTeamShort() + " " + penalty + " - Not Entered";
            gameEvent.setShortDescr(shortDescr);
        }
        shortDescrOperations(gameEvent);
        eventPresenter.insertGameEvent(eventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, gameEvent);
    }

    public void updatePenaltyTime(View view) {
        // Edits a loaded penalty with the same rules as getPenaltyEvent; position, period and time
        // are kept.
        gameEvent.setPowerPenalty(powerPenalty);
        String penalty = "";
        switch (view.getId()) {
            case R.id.Event_Two:
                gameEvent.setPenaltyType(2);
                penalty = "2m";
                break;
            case R.id.Event_Four:
                gameEvent.setPenaltyType(4);
                penalty = "4m";
                break;
            case R.id.Event_Five:
                gameEvent.setPenaltyType(5);
                penalty = "5m";
                break;
            case R.id.Event_Ten:
                gameEvent.setPenaltyType(10);
                penalty = "10m";
                break;
        }
        if (playerAdapter.getGreenSelectedPlayer() != null) {
            gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());
            String shortDescr = gameObj.getTeam1().getTeamShort() + " " + penalty + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName();
            gameEvent.setShortDescr(shortDescr);
        } else {
            gameEvent.setPlayerIDShot("0");
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            String shortDescr = gameObj.getTeam1().getTeamShort() + " " + penalty + " - Not Entered";
            gameEvent.setShortDescr(shortDescr);
        }
        shortDescrOperations(gameEvent);
        isUpdate = false;
        eventPresenter.updateGameEvent(eventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, gameEvent);
    }

    public Event clearPlayerIDSelected(Event gameEvent) {
        // 0 marks an empty slot; the reload methods skip slots that hold it.
        gameEvent.setPlayerIDShot("0");
        gameEvent.setPlayerID1Plus("0");
        gameEvent.setPlayerID2Plus("0");
        gameEvent.setPlayerID3Plus("0");
        gameEvent.setPlayerID4Plus("0");
        gameEvent.setPlayerID5Plus("0");
        gameEvent.setPlayerID1Assist("0");
        gameEvent.setPlayerID2Assist("0");
        gameEvent.setPlayerID1Minus("0");
        gameEvent.setPlayerID2Minus("0");
        gameEvent.setPlayerID3Minus("0");
        gameEvent.setPlayerID4Minus("0");
        gameEvent.setPlayerID5Minus("0");
        gameEvent.setPlayerID1inBox("0");
        gameEvent.setPlayerID2inBox("0");
        return gameEvent;
    }

    public void clearPreviousScores() {
        // Subtracts the loaded event's earlier contribution. An event whose team ID equals the
        // game's team ID is taken from team 1's tallies, any other from the other team's. Type 1
        // removes one shot; type 2 removes a shot, a goal and one from the score; misses and
        // blocks were never counted.
        if (gameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeamID())) {
            if (gameEvent.getShotType() == 1) {
                if (largeScreen)
                    myTeamMiniScoreClear(true);
                else
                    myTeamScoreClearSmallScreen(true);
            } else if (gameEvent.getShotType() == 2) {
                // The score drops before the tally call because that call rewrites the score text.
                myScore--;
                if (largeScreen)
                    myTeamMiniScoreClear(false);
                else
                    myTeamScoreClearSmallScreen(false);
            }
        } else {
            if (gameEvent.getShotType() == 1) {
                if (largeScreen)
                    oppTeamMiniScoreClear(true);
                else
                    oppTeamScoreClearSmallScreen(true);
            } else if (gameEvent.getShotType() == 2) {
                oppScore--;
                if (largeScreen)
                    oppTeamMiniScoreClear(false);
                else
                    oppTeamScoreClearSmallScreen(false);
            }
        }

    }

    public Event setShortDescr(Event gameEvent) {
        String shotTypeShort = "";
        // Description code by shot: ON, M, B or G. A team 1 event with a known shooter reads e.g.
        // "XYZ G - (9) " followed by the last name; an unknown shooter, or any event of the other
        // team, gives that team's short name, the code and Not Entered.
        if (!onNetTouch) {
            shotTypeShort = "ON";
        } else if (!missTouch) {
            shotTypeShort = "M";
        } else if (!blockedTouch) {
            shotTypeShort = "B";
        } else {
            shotTypeShort = "G";
        }
        if (!team1Touch) {
            // The shooter ID must already be on the event, so this runs after the player fields
            // are set.
            int positionOfPlayer = getPositionOfPlayerSelected(gameEvent.getPlayerIDShot());
            if (positionOfPlayer != -1) {
                String shortDescr = gameObj.getTeam1().getTeamShort() + " " + shotTypeShort + " - (" + playersOnIce.get(positionOfPlayer).getNumber() + ") " + playersOnIce.get(positionOfPlayer).getLastName();
                gameEvent.setShortDescr(shortDescr);
            } else {
                String shortDescr = gameObj.getTeam1().getTeamShort() + " " + shotTypeShort + " -  Not Entered";
                gameEvent.setShortDescr(shortDescr);
            }
        } else {
            String shortDescr = gameObj.getTeam2().getTeamShort() + " " + shotTypeShort + " -  Not Entered";
            gameEvent.setShortDescr(shortDescr);
        }
        return gameEvent;
    }

    public Event setGoalMyTeamDetails(Event gameEvent) {
        // Fills team 1 goal roles from the colour-keyed map of list positions. Green is the scorer
        // and first plus player; up to four Grey positions fill plus 2 to 5; any other key gives
        // up to two assists, who also fill plus 5 and plus 4. When Grey and assist entries both
        // reach plus 4 or 5, the entry the map yields last wins. Example: Green [3], Grey [0, 1],
        // assist [2] gives scorer and plus 1 = player 3, plus 2 = player 0, plus 3 = player 1,
        // assist 1 and plus 5 = player 2.
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                gameEvent.setPlayerIDShot(playersOnIce.get(entry.getValue().get(0)).getPlayerID());
                gameEvent.setPlayerID1Plus(playersOnIce.get(entry.getValue().get(0)).getPlayerID());
            } else if (entry.getKey().equalsIgnoreCase("Grey")) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    switch (i) {
                        case 0:
                            gameEvent.setPlayerID2Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            break;
                        case 1:
                            gameEvent.setPlayerID3Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            break;
                        case 2:
                            gameEvent.setPlayerID4Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            break;
                        case 3:
                            gameEvent.setPlayerID5Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            break;
                    }
                }
            } else {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    switch (i) {
                        case 0:
                            gameEvent.setPlayerID1Assist(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            gameEvent.setPlayerID5Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            break;
                        case 1:
                            gameEvent.setPlayerID2Assist(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            gameEvent.setPlayerID4Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            break;
                    }
                }
            }

        }
        return gameEvent;
    }

    public Event setGoalOppTeamDetails(Event gameEvent) {
        // Fills the other team's goal roles from its map. Up to five Grey positions fill minus 1
        // to 5; any other key gives up to two in-box players, who also fill minus 5 and minus 4,
        // with the same last-one-wins overlap. An empty map leaves the slots as they are.
        Map<String, ArrayList<Integer>> miniMap = playerAdapter.getOppGoalSelectedPlayers();
        if (miniMap.size() != 0) {
            for (Map.Entry<String, ArrayList<Integer>> entry : miniMap.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("Grey")) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        switch (i) {
                            case 0:
                                gameEvent.setPlayerID1Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                gameEvent.setPlayerID2Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 2:
                                gameEvent.setPlayerID3Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 3:
                                gameEvent.setPlayerID4Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 4:
                                gameEvent.setPlayerID5Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                break;
                        }
                    }
                } else {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        switch (i) {
                            case 0:
                                gameEvent.setPlayerID1inBox(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                gameEvent.setPlayerID5Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                gameEvent.setPlayerID2inBox(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                gameEvent.setPlayerID4Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                break;
                        }
                    }
                }
            }
        }
        return gameEvent;
    }

    public void clearBackground() {
        // Resets the look of rows that are laid out; rows off screen have no view and are skipped.
        // The adapter's selection state is not touched.
        int counter = 0;
        while (counter < playersOnIce.size()) {
            View selected = mRecyclerView.getLayoutManager().findViewByPosition(counter);
            if (selected != null)
                selected.setBackgroundResource(R.drawable.radio_event_regular);
            counter++;
        }
    }

    // Interface callback
    @Override
    public void onShotDraw(Boolean shotDirectionIsLeft, float x, float y, int width, int height) {
        // Rink tap callback; the size and position are kept for the save routines.
        shotDirection = shotDirectionIsLeft;
        rinkWidth = width;
        rinkHeight = height;
        shotX = x;
        shotY = y;

        // A type −1 game ends once ten events are held: period becomes 4 and the start routine
        // runs its end case instead of opening the sheet.
        if (gameObj.getGameType() == -1 && gameEventsList.size() == 10) {
            this.period = 4;
            if (largeScreen)
                startGameLargeScreen();
            else
                startGame();
        } else {
            if (!faceOffTouch) {
                // Face-off mode shows team 1 only and the won/lost buttons; the clicks made in
                // code select team 1, on-net and radio55 so the sheet starts from a known state.
                mPenaltyShotLayout.setVisibility(View.GONE);
                mPenaltyLayout.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                mFaceOffLayout.setVisibility(View.VISIBLE);
                team2Click.setVisibility(View.GONE);
                team1Click.setVisibility(View.VISIBLE);
                team1Click.performClick();
                mNet.performClick();
                radio55.performClick();
                miss.setVisibility(View.GONE);
                blocked.setVisibility(View.GONE);
                mNet.setVisibility(View.GONE);
                mGoal.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

            } else if (!penaltyTouch) {
                // Penalty mode shows both teams and the penalty-time buttons.
                mPenaltyShotLayout.setVisibility(View.GONE);
                mPenaltyLayout.setVisibility(View.VISIBLE);
                done.setVisibility(View.GONE);
                mFaceOffLayout.setVisibility(View.GONE);
                team2Click.setVisibility(View.VISIBLE);
                team1Click.setVisibility(View.VISIBLE);
                team1Click.performClick();
                mNet.performClick();
                radio55.performClick();
                miss.setVisibility(View.GONE);
                blocked.setVisibility(View.GONE);
                mNet.setVisibility(View.GONE);
                mGoal.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {

                // Shot mode shows every shot button with the penalty switch off and on-net as the
                // default.
                mPenaltyShotLayout.setVisibility(View.VISIBLE);
                mPenaltyLayout.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                mFaceOffLayout.setVisibility(View.GONE);
                team2Click.setVisibility(View.VISIBLE);
                team1Click.setVisibility(View.VISIBLE);
                miss.setVisibility(View.VISIBLE);
                blocked.setVisibility(View.VISIBLE);
                mNet.setVisibility(View.VISIBLE);
                mGoal.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                penaltySwitch.setChecked(false);
                // Team preselect: with gameDirection true a tap reported as left goes to team 2
                // and any other to team 1; with gameDirection false this is reversed.
                if (gameDirection) {
                    if (shotDirection) {
                        team2Click.performClick();
                        mNet.performClick();
                        radio55.performClick();
                        penaltySwitch.setChecked(false);

                    } else {
                        team1Click.performClick();
                        mNet.performClick();
                        radio55.performClick();
                        penaltySwitch.setChecked(false);
                    }
                } else {
                    if (shotDirection) {
                        team1Click.performClick();
                        mNet.performClick();
                        radio55.performClick();
                        penaltySwitch.setChecked(false);

                    } else {
                        team2Click.performClick();
                        mNet.performClick();
                        radio55.performClick();
                        penaltySwitch.setChecked(false);
                    }
                }
            }

            // Restores the last saved power-play state over the default radio55 click above.
            if (previouslySelectedPenalty != 0) {
                switch (previouslySelectedPenalty) {
                    case 53:
                        radio53.performClick();
                        break;
                    case 54:
                        radio54.performClick();
                        break;
                    case 55:
                        radio55.performClick();
                        break;
                    case 44:
                        radio44.performClick();
                        break;
                    case 45:
                        radio45.performClick();
                        break;
                    case 35:
                        radio35.performClick();
                        break;
                }
            }
            // Selection is cleared last because the clicks above may repaint marks.
            clearBackground();
            playerAdapter.reset();
            // Expanding also blocks rink taps and buttons through the sheet callback.
            bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    // Event From The Game; Loads the previous data retrieved onto the views
    public void editGameEvent(final Event mGameEvent) {
        // Loads an undo entry into the sheet; isUpdate makes the next save replace it. A non-zero
        // face-off type picks the face-off layout, else a non-zero penalty type the penalty
        // layout, else the shot layout; delete is visible in all three.
        isUpdate = true;
        if (mGameEvent.getFaceOffType() != 0) {
            mPenaltyShotLayout.setVisibility(View.GONE);
            mPenaltyLayout.setVisibility(View.GONE);
            done.setVisibility(View.GONE);
            mFaceOffLayout.setVisibility(View.VISIBLE);
            team2Click.setVisibility(View.GONE);
            team1Click.setVisibility(View.VISIBLE);
            miss.setVisibility(View.GONE);
            blocked.setVisibility(View.GONE);
            mNet.setVisibility(View.GONE);
            mGoal.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else if (mGameEvent.getPenaltyType() != 0) {
            mPenaltyShotLayout.setVisibility(View.GONE);
            mPenaltyLayout.setVisibility(View.VISIBLE);
            done.setVisibility(View.GONE);
            mFaceOffLayout.setVisibility(View.GONE);
            team2Click.setVisibility(View.VISIBLE);
            team1Click.setVisibility(View.VISIBLE);
            miss.setVisibility(View.GONE);
            blocked.setVisibility(View.GONE);
            mNet.setVisibility(View.GONE);
            mGoal.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

        } else {
            mPenaltyShotLayout.setVisibility(View.VISIBLE);
            mPenaltyLayout.setVisibility(View.GONE);
            done.setVisibility(View.VISIBLE);
            mFaceOffLayout.setVisibility(View.GONE);
            team2Click.setVisibility(View.VISIBLE);
            team1Click.setVisibility(View.VISIBLE);
            miss.setVisibility(View.VISIBLE);
            blocked.setVisibility(View.VISIBLE);
            mNet.setVisibility(View.VISIBLE);
            mGoal.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

        }
        // Replays the stored power-play state through the radio listener.
        switch (mGameEvent.getPowerPenalty()) {
            case 53:
                radio53.performClick();
                break;
            case 54:
                radio54.performClick();
                break;
            case 55:
                radio55.performClick();
                break;
            case 45:
                radio45.performClick();
                break;
            case 44:
                radio44.performClick();
                break;
            case 35:
                radio35.performClick();
                break;
        }
        // The team test compares with the game's team ID, as clearPreviousScores does.
        if (mGameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeamID()))
            team1Click.performClick();
        else
            team2Click.performClick();

        // Each shot button click switches the adapter's mode first; restoring the stored players
        // is queued on the list view with post so it runs after the current click handling has
        // finished.
        switch (mGameEvent.getShotType()) {
            case 0:
                miss.performClick();
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayerSelectedSingle(mGameEvent);
                    }
                });
                break;
            case 3:
                blocked.performClick();
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayerSelectedSingle(mGameEvent);
                    }
                });
                break;
            case 1:
                mNet.performClick();
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayerSelectedSingle(mGameEvent);
                    }
                });
                break;
            case 2:
                mGoal.performClick();
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayersSelectedGoal(mGameEvent);
                    }
                });
                break;
        }
        // setChecked also updates penaltyShot through the switch listener when the state changes.
        if (mGameEvent.isPenaltyShot()){
            penaltySwitch.setChecked(true);
        } else {
            penaltySwitch.setChecked(false);
        }

        bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    // Highlights the shooter of a single-player shot event
    public void setPlayerSelectedSingle(Event mGameEvent) {
        // Shooter 0, or a player no longer in the list, marks nothing. The position is also passed
        // to the adapter with setGreenSelectedPlayer, whose chosen player the save rules check;
        // the row highlight itself appears only if the row is laid out.
        if (!mGameEvent.getPlayerIDShot().equalsIgnoreCase("0")) {
            int position = getPositionOfPlayerSelected(mGameEvent.getPlayerIDShot());
            if (position != -1) {
                View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (selectedPlayer != null)
                    selectedPlayer.setBackgroundResource(R.drawable.radio_event_selected);
                playerAdapter.setGreenSelectedPlayer(position);
            }
        }
    }

    public void setSingleGreenPlayer() {
        // −1 means no single player is chosen.
        int position = playerAdapter.getGreenSelectedPosition();
        if (position != -1) {
            View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (selectedPlayer != null)
                selectedPlayer.setBackgroundResource(R.drawable.radio_event_selected);
        }
    }

    public void setMyGoalPlayers() {
        // Repaints the map's marks: Green with the selected look, Grey with the second-assist
        // drawable and any other key with the first-assist drawable; off-screen rows are skipped.
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(0));
                if (selectedPlayer != null)
                    selectedPlayer.setBackgroundResource(R.drawable.radio_event_selected);
            } else if (entry.getKey().equalsIgnoreCase("Grey")) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                    if (selectedPlayer != null)
                        selectedPlayer.setBackgroundResource(R.drawable.event_second_assist);
                }
            } else {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                    if (selectedPlayer != null)
                        selectedPlayer.setBackgroundResource(R.drawable.event_first_assist);
                }
            }

        }
    }

    public void setOppGoalPlayers() {
        // Grey rows get the second-assist drawable and any other key the penalty-kill drawable.
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getOppGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Grey"))
                for (int i = 0; i < entry.getValue().size(); i++) {
                    View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                    if (selectedPlayer != null)
                        selectedPlayer.setBackgroundResource(R.drawable.event_second_assist);
                }
            else {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                    if (selectedPlayer != null)
                        selectedPlayer.setBackgroundResource(R.drawable.event_penaltykill);
                }
            }

        }
    }

    public int getPositionOfPlayerSelected(String playerID) {
        // Linear search by case-insensitive ID; −1 when the player is not in the list.
        for (int i = 0; i < playersOnIce.size(); i++) {
            if (playersOnIce.get(i).getPlayerID().equalsIgnoreCase(playerID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the adapter's goal selection from a saved event. It is keyed by position with the
     * colour role as value: Green shooter, Grey plus or minus, Yellow assist, Red in the box.
     * Slots holding "0" are skipped. A player no longer on field (position -1) has no row and is
     * left out, so a save leaves his slot at "0".
     */
    public void setPlayersSelectedGoal(Event mGameEvent) {
        if (mGameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())) {
            Map<Integer, String> miniMap = new HashMap<>();
            // The scorer is added without a 0 check; a missing scorer yields key −1, removed
            // below.
            int position = getPositionOfPlayerSelected(mGameEvent.getPlayerIDShot());
            miniMap.put(position, "Green");
            View selectedPlayer = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (selectedPlayer != null)
                selectedPlayer.setBackgroundResource(R.drawable.radio_event_selected);

            if (!mGameEvent.getPlayerID2Plus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID2Plus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID3Plus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID3Plus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID4Plus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID4Plus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID5Plus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID5Plus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID1Assist().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID1Assist());
                miniMap.put(position1, "Yellow");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_first_assist);
            }
            if (!mGameEvent.getPlayerID2Assist().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID2Assist());
                miniMap.put(position1, "Yellow");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_first_assist);
            }
            // Removes the one −1 key that every missing player collapses into. Because positions
            // are the keys, a player stored in two slots keeps the colour put last: one who is
            // both plus 5 and assist 1 ends up Yellow, since assists are put after the plus slots.
            miniMap.remove(-1);
            playerAdapter.setMyGoalSelectedPlayers(miniMap);
        } else {
            // Other team: Grey for minus slots, Red for in-box slots.
            Map<Integer, String> miniMap = new HashMap<>();
            if (!mGameEvent.getPlayerID1Minus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID1Minus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID2Minus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID2Minus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID3Minus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID3Minus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID4Minus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID4Minus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID5Minus().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID5Minus());
                miniMap.put(position1, "Grey");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_second_assist);
            }
            if (!mGameEvent.getPlayerID1inBox().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID1inBox());
                miniMap.put(position1, "Red");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_penaltykill);
            }
            if (!mGameEvent.getPlayerID2inBox().equalsIgnoreCase("0")) {
                int position1 = getPositionOfPlayerSelected(mGameEvent.getPlayerID2inBox());
                miniMap.put(position1, "Red");
                View selectedPlayer1 = mRecyclerView.getLayoutManager().findViewByPosition(position1);
                if (selectedPlayer1 != null)
                    selectedPlayer1.setBackgroundResource(R.drawable.event_penaltykill);
            }
            miniMap.remove(-1);
            playerAdapter.setOppGoalSelectedPlayers(miniMap);
        }
    }

    public void swapRinkView() {
        // Large-screen side change. Zone labels and gameDirection flip, both rink modes reset, the
        // undo list keeps only goals and its labels are rebuilt. myTeam and oppTeam are exchanged
        // and the headers redrawn. The left and right arrays are exchanged so each team's counts
        // follow it: team 1's left shots {2,0,0,0,2} become the right grid's. The score text and
        // goalie button then follow the new side.
        String left = leftZone.getText().toString();
        leftZone.setText(rightZone.getText().toString());
        rightZone.setText(left);
        gameDirection = !gameDirection;
        rinkView.setGameDirection(gameDirection);
        penaltyTouch = true;
        faceOffTouch = true;
        // Non-goal events leave the undo list at a side change; see changeGameEventList.
        changeGameEventList();
        addShortDescToSpinner();

        Team temp = myTeam;
        myTeam = oppTeam;
        oppTeam = temp;

        if (myTeam.getTeamImage() != null  && !myTeam.getTeamImage().equalsIgnoreCase("")) {
            leftTeamImage.setVisibility(View.VISIBLE);
            leftTeamSym.setVisibility(View.GONE);
            Picasso.get().load(new File(myTeam.getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
        } else {
            leftTeamSym.setVisibility(View.VISIBLE);
            leftTeamImage.setVisibility(View.GONE);
            gd = setColourTeamSymbol(myTeam.getTeamColor());
            leftTeamSym.setBackground(gd);
            leftTeamSym.setText(myTeam.getTeamShort());
        }
        if (oppTeam.getTeamImage() != null  && !oppTeam.getTeamImage().equalsIgnoreCase("")) {
            rightTeamImage.setVisibility(View.VISIBLE);
            rightTeamSym.setVisibility(View.GONE);
            Picasso.get().load(new File(oppTeam.getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
        } else {
            rightTeamImage.setVisibility(View.GONE);
            rightTeamSym.setVisibility(View.VISIBLE);
            gd = setColourTeamSymbol(oppTeam.getTeamColor());
            rightTeamSym.setBackground(gd);
            rightTeamSym.setText(oppTeam.getTeamShort());
        }

        leftTeamName.setText(myTeam.getTeamName());
        rightTeamName.setText(oppTeam.getTeamName());
        int[] leftGoalsTmp;
        int[] leftShotsTmp;
        leftGoalsTmp = leftGoals;
        leftGoals = rightGoals;
        rightGoals = leftGoalsTmp;
        leftShotsTmp = leftShots;
        leftShots = rightShots;
        rightShots = leftShotsTmp;
        leftScoreAdapter.updateScores(leftShots, leftGoals);
        rightScoreAdapter.updateScores(rightShots, rightGoals);

        // The score text lists the left team's goals first.
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s",Integer.toString(myScore), Integer.toString(oppScore)));
        } else
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));

        if(gameDirection) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            params.setMarginStart(margin);
            goaliePicker.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            params.setMarginEnd(margin);
            goaliePicker.setLayoutParams(params);
        }
    }

    public void swapRinkViewSmallScreen() {
        // Small-screen side change: as swapRinkView, but there are no grid arrays to exchange and
        // the rink's direction is left to the caller.
        String left = leftZone.getText().toString();
        leftZone.setText(rightZone.getText().toString());
        rightZone.setText(left);
        gameDirection = !gameDirection;
        changeGameEventList();
        addShortDescToSpinner();
        penaltyTouch = true;
        faceOffTouch = true;

        Team temp = myTeam;
        myTeam = oppTeam;
        oppTeam = temp;

        if (myTeam.getTeamImage() != null  && !myTeam.getTeamImage().equalsIgnoreCase("")) {
            leftTeamImage.setVisibility(View.VISIBLE);
            leftTeamSym.setVisibility(View.GONE);
            Picasso.get().load(new File(myTeam.getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
        } else {
            leftTeamSym.setVisibility(View.VISIBLE);
            leftTeamImage.setVisibility(View.GONE);
            gd = setColourTeamSymbol(myTeam.getTeamColor());
            leftTeamSym.setBackground(gd);
            leftTeamSym.setText(myTeam.getTeamShort());
        }
        if (oppTeam.getTeamImage() != null  && !oppTeam.getTeamImage().equalsIgnoreCase("")) {
            rightTeamImage.setVisibility(View.VISIBLE);
            rightTeamSym.setVisibility(View.GONE);
            Picasso.get().load(new File(oppTeam.getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
        } else {
            rightTeamImage.setVisibility(View.GONE);
            rightTeamSym.setVisibility(View.VISIBLE);
            gd = setColourTeamSymbol(oppTeam.getTeamColor());
            rightTeamSym.setBackground(gd);
            rightTeamSym.setText(oppTeam.getTeamShort());
        }

        leftTeamName.setText(myTeam.getTeamName());
        rightTeamName.setText(oppTeam.getTeamName());


        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s",Integer.toString(myScore), Integer.toString(oppScore)));
        } else
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));


        if(gameDirection) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START);
            params.setMarginStart(margin);
            goaliePicker.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);
            params.setMarginEnd(margin);
            goaliePicker.setLayoutParams(params);
        }
    }

    // Keeps only goal events in the list
    private void changeGameEventList(){
        // Removal goes through the iterator so the list can change while it is walked.
        Iterator<Event> iter = gameEventsList.iterator();
        while (iter.hasNext()) {
            Event event = iter.next();
            if (event.getShotType() != 2){
                iter.remove();
            }
        }
    }

    public void startGameButtonClick(View view){
        // Start button handler. Before the first period a type 0 game asks for confirmation and
        // other types start at once; after that each press asks before changing period.
        if (period == 0) {
            if (gameObj.getGameType() == 0) {
                promptDialog(getResources().getString(R.string.GameStart_Message), getResources().getString(
                        R.string.Game_Start_Title), false);
            }else
                startGameLargeScreen();
        }else
            promptDialog(getResources().getString(R.string.Game_Change_Period), getResources().getString(
                    R.string.Game_Change_Period_Title), false);
    }

    private void startGameLargeScreen() {
        // Large-screen period step. Case 0 records the starting side. A game already started
        // reloads its events, and period is then set from them in onGameEventsRetrievedSuccess; a
        // new game is marked started, stored and moved to period 1. Controls come on and leaving
        // is blocked. Cases 1 to 3 advance and swap sides on a cleared rink, case 3 into overtime.
        // Case 4 shows game over and fetches every coordinate; onAllCoordinatesRetrievedSuccess
        // finishes the game.
        switch (period)
        {
            case 0:
                gameObj.setTeamStartLeft(gameDirection);
                if (gameObj.getGameState() == 1){
                    eventPresenter.getAllEvents(eventRepository, Constants.GameEventQuery.GET_GAMEEVENT, gameObj);
                }else {
                    gameObj.setGameState(1);
                    mGamePresenter.updateGameStart(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_START);
                    periodDisplay.setText(getResources().getString(R.string.Period_1));
                    period += 1;
                }
                swapRink.setVisibility(View.GONE);
                mSpinner.setVisibility(View.VISIBLE);
                if (gameObj.getGameType() != 0)
                    startGameButton.setText(getResources().getString(R.string.End_Test));
                else
                    startGameButton.setText(getResources().getString(R.string.Next_Period));
                goaliePicker.setEnabled(true);
                faceOffButton.setEnabled(true);
                penaltyButton.setEnabled(true);
                bStats.setEnabled(true);
                bComments.setEnabled(true);
                rinkView.enableTouchListener();
                allowedBackPressed = false;
                break;
            case 1:
                periodDisplay.setText(getResources().getString(R.string.Period_2));
                period += 1;
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                swapRinkView();
                break;
            case 2:
                periodDisplay.setText(getResources().getString(R.string.Period_3));
                period += 1;
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                swapRinkView();
                break;

            case 3:
                periodDisplay.setText(getResources().getString(R.string.Overtime));
                period += 1;
                startGameButton.setText(getResources().getString(R.string.End_Game));
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                swapRinkView();
                break;

            case 4:
                periodDisplay.setText(getResources().getString(R.string.GameOver));
                startGameButton.setText(getResources().getString(R.string.Game_Ended));
                mSpinner.setEnabled(false);
                mSpinner.setClickable(false);
                eventPresenter.getAllGameCoordinates(eventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, gameObj);
                break;
        }
    }

    private void startGame() {
        // Small-screen period step with the same cases as startGameLargeScreen; the start is
        // stored through updateGameFinished with the start query, and case 4 relabels the menu
        // button as Back.
        switch (period)
        {
            case 0:
                gameObj.setTeamStartLeft(gameDirection);
                if (gameObj.getGameState() == 1){
                    eventPresenter.getAllEvents(eventRepository, Constants.GameEventQuery.GET_GAMEEVENT, gameObj);
                }else {
                    gameObj.setGameState(1);
                    mGamePresenter.updateGameFinished(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_START);
                    periodDisplay.setText(getResources().getString(R.string.Period_1));
                    period += 1;
                }
                rinkView.enableTouchListener();
                goaliePicker.setEnabled(true);
                faceOffButton.setEnabled(true);
                penaltyButton.setEnabled(true);
                bStats.setEnabled(true);
                bComments.setEnabled(true);
                menu.setEnabled(true);
                allowedBackPressed = false;
                break;
            case 1:
                periodDisplay.setText(getResources().getString(R.string.Period_2));
                period += 1;
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
                break;
            case 2:
                periodDisplay.setText(getResources().getString(R.string.Period_3));
                period += 1;
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
                break;

            case 3:
                periodDisplay.setText(getResources().getString(R.string.Overtime));
                period += 1;
                rinkView.setGameDirection(!gameDirection);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
                break;

            case 4:
                periodDisplay.setText(getResources().getString(R.string.GameOver));
                menu.setText(getResources().getString(R.string.Back));
                menu.setBackgroundResource(R.drawable.custom_button_blue);
                eventPresenter.getAllGameCoordinates(eventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, gameObj);
                break;
        }
    }

    public void myTeamMiniScoreUpdate() {
        // Large-screen tally for a team 1 event. Period 0 counts as 1 so the index stays in range.
        // On-net adds a shot; a goal adds a shot and a goal and refreshes the score; misses and
        // blocks add nothing. The left grid is used while gameDirection is true, the right
        // otherwise. Example: a period 2 goal with gameDirection true adds 1 to leftShots and
        // leftGoals at indexes 1 and 4.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (!onNetTouch) {
            if (gameDirection) {
                leftShots[period - 1] += 1;
                leftShots[leftShots.length - 1] += 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            } else {
                rightShots[period - 1] += 1;
                rightShots[rightShots.length - 1] += 1;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            }
        } else {
            if (!onGoalTouch) {
                if (gameDirection) {
                    leftShots[period - 1] += 1;
                    leftShots[leftShots.length - 1] += 1;
                    leftGoals[period - 1] += 1;
                    leftGoals[leftGoals.length - 1] += 1;
                    leftScoreAdapter.updateScores(leftShots, leftGoals);
                    scoreDisplay.setText(String.format("%1$s - %2$s",Integer.toString(myScore), Integer.toString(oppScore)));
                } else {
                    rightShots[period - 1] += 1;
                    rightShots[rightShots.length - 1] += 1;
                    rightGoals[period - 1] += 1;
                    rightGoals[rightGoals.length - 1] += 1;
                    rightScoreAdapter.updateScores(rightShots, rightGoals);
                    scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
                }
            }
        }
    }

    public void myTeamScoreUpdateSmallScreen() {
        // Small-screen tally for team 1 with the same rules; the arrays are per team, so side does
        // not matter, and the score text is refreshed every time.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (!onNetTouch) {
            myTeamShotsMini[period - 1] += 1;
            myTeamShotsMini[myTeamShotsMini.length - 1] += 1;

        } else {
            if (!onGoalTouch) {
                myTeamShotsMini[period - 1] += 1;
                myTeamShotsMini[myTeamShotsMini.length - 1] += 1;
                myTeamGoalsMini[period - 1] += 1;
                myTeamGoalsMini[myTeamGoalsMini.length - 1] += 1;
            }
        }
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }
    }

    public void myTeamMiniScoreClear(boolean isShot) {
        // Undoes myTeamMiniScoreUpdate for the loaded event's period: isShot true removes an
        // on-net shot, false removes a goal's shot and goal.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (isShot) {
            if (gameDirection) {
                leftShots[period - 1] -= 1;
                leftShots[leftShots.length - 1] -= 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            } else {
                rightShots[period - 1] -= 1;
                rightShots[rightShots.length - 1] -= 1;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            }
        } else {
            if (gameDirection) {
                leftShots[period - 1] -= 1;
                leftShots[leftShots.length - 1] -= 1;
                leftGoals[period - 1] -= 1;
                leftGoals[leftGoals.length - 1] -= 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s",Integer.toString(myScore), Integer.toString(oppScore)));
            } else {
                rightShots[period - 1] -= 1;
                rightShots[rightShots.length - 1] -= 1;
                rightGoals[period - 1] -= 1;
                rightGoals[rightGoals.length - 1] -= 1;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
            }
        }
    }
    public void myTeamScoreClearSmallScreen(boolean isShot) {
        // Small-screen undo of myTeamScoreUpdateSmallScreen with the same isShot meaning.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (isShot) {
            myTeamShotsMini[period - 1] -= 1;
            myTeamShotsMini[myTeamShotsMini.length - 1] -= 1;
        } else {
            myTeamShotsMini[period - 1] -= 1;
            myTeamShotsMini[myTeamShotsMini.length - 1] -= 1;
            myTeamGoalsMini[period - 1] -= 1;
            myTeamGoalsMini[myTeamGoalsMini.length - 1] -= 1;
        }
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }
    }
    public void oppTeamScoreUpdateSmallScreen() {
        // Small-screen tally for the other team, the mirror of myTeamScoreUpdateSmallScreen.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (!onNetTouch) {
            oppTeamShotsMini[period - 1] += 1;
            oppTeamShotsMini[oppTeamShotsMini.length - 1] += 1;
        } else {
            if (!onGoalTouch) {
                oppTeamShotsMini[period - 1] += 1;
                oppTeamShotsMini[oppTeamShotsMini.length - 1] += 1;
                oppTeamGoalsMini[period - 1] += 1;
                oppTeamGoalsMini[oppTeamGoalsMini.length - 1] += 1;
            }
        }
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }
    }
    public void oppTeamScoreClearSmallScreen(boolean isShot) {
        // Small-screen undo for the other team with the same isShot meaning.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (isShot) {
            oppTeamShotsMini[period - 1] -= 1;
            oppTeamShotsMini[oppTeamShotsMini.length - 1] -= 1;
        } else {
            oppTeamShotsMini[period - 1] -= 1;
            oppTeamShotsMini[oppTeamShotsMini.length - 1] -= 1;
            oppTeamGoalsMini[period - 1] -= 1;
            oppTeamGoalsMini[oppTeamGoalsMini.length - 1] -= 1;
        }
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
        } else {
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
        }
    }

    public void oppTeamMiniScoreUpdate() {
        // Large-screen tally for the other team: the right grid while gameDirection is true, the
        // left otherwise.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (!onNetTouch) {
            if (gameDirection) {
                rightShots[period - 1] += 1;
                rightShots[rightShots.length - 1] += 1;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            } else {
                leftShots[period - 1] += 1;
                leftShots[leftShots.length - 1] += 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            }
        } else {
            if (!onGoalTouch) {
                if (gameDirection) {
                    rightShots[period - 1] += 1;
                    rightShots[rightShots.length - 1] += 1;
                    rightGoals[period - 1] += 1;
                    rightGoals[rightGoals.length - 1] += 1;
                    rightScoreAdapter.updateScores(rightShots, rightGoals);
                    scoreDisplay.setText(String.format("%1$s - %2$s",Integer.toString(myScore), Integer.toString(oppScore)));
                } else {
                    leftShots[period - 1] += 1;
                    leftShots[leftShots.length - 1] += 1;
                    leftGoals[period - 1] += 1;
                    leftGoals[leftGoals.length - 1] += 1;
                    leftScoreAdapter.updateScores(leftShots, leftGoals);
                    scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
                }
            }
        }
    }

    public void oppTeamMiniScoreClear(boolean isShot) {
        // Large-screen undo for the other team, mirroring oppTeamMiniScoreUpdate.
        int period = gameEvent.getPeriod();
        if (period == 0)
            period = 1;
        if (isShot) {
            if (gameDirection) {
                rightShots[period - 1] -= 1;
                rightShots[rightShots.length - 1] -= 1;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            } else {
                leftShots[period - 1] -= 1;
                leftShots[leftShots.length - 1] -= 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            }
        } else {
            if (gameDirection) {
                rightShots[period - 1] -= 1;
                rightShots[rightShots.length - 1] -= 1;
                rightGoals[period - 1] -= 1;
                rightGoals[rightGoals.length - 1] -= 1;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(myScore), Integer.toString(oppScore)));
            } else {
                leftShots[period - 1] -= 1;
                leftShots[leftShots.length - 1] -= 1;
                leftGoals[period - 1] -= 1;
                leftGoals[leftGoals.length - 1] -= 1;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
                scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
            }
        }
    }

    public void shortDescrOperations(Event event) {
        // Puts a saved event into the undo list. An edit replaces entry spinnerPosition−1 in place
        // and marks its label with an asterisk. A new event goes to the front, and from ten
        // entries on the oldest, the last, is dropped first: ten become nine, then ten again with
        // the new one first.
        if (isUpdate) {
            gameEventsList.set(spinnerPosition - 1, event);
            descList.set(spinnerPosition, "P" + Integer.toString(event.getPeriod()) + " - *" + event.getShortDescr());
            if (largeScreen)
                spinnerAdapterDescr.addList(descList);
        } else{
            if (gameEventsList.size() >= 10) {
                gameEventsList.remove(gameEventsList.size() - 1);
                List<Event> tmp = new ArrayList<>();
                tmp.add(event);
                tmp.addAll(gameEventsList);
                gameEventsList = tmp;
                addShortDescToSpinner();
            } else {
                List<Event> tmp = new ArrayList<>();
                tmp.add(event);
                tmp.addAll(gameEventsList);
                gameEventsList = tmp;
                addShortDescToSpinner();
            }
        }
    }

    public void addShortDescToSpinner(){
        // Rebuilds every label from the list as P, the period, a dash and the description; only
        // large screens push it to the spinner adapter.
        descList.clear();
        descList.add("Undo Events");
        for (Event observedEvent : gameEventsList){
            descList.add("P" + Integer.toString(observedEvent.getPeriod()) + " - " + observedEvent.getShortDescr());
        }
        if (largeScreen)
        spinnerAdapterDescr.addList(descList);
    }

    @Override
    public void startGameListener() {
        // Period change requested through a listener callback, confirmed with the same prompt as
        // the start button.
        promptDialog(getResources().getString(R.string.Game_Change_Period), getResources().getString(
                R.string.Game_Change_Period_Title), false);
    }

    // position 0 is the "Undo Events" header
    @Override
    public void eventSpinnerListener(int position) {
        // Same loading steps as the spinner's item listener, for a choice made outside the
        // spinner.
        if (position != 0) {
            gameEvent = gameEventsList.get(position - 1);
            spinnerPosition = position;
            clearBackground();
            playerAdapter.reset();
            editGameEvent(gameEvent);
        }
    }


    public void gameFinished(){
        // Closes the game: state 2, result T, W or L from team 1's side, final score as
        // myScore-oppScore such as 4-2, and the comment. Entry controls turn off while stats stay
        // on.
        gameObj.setGameState(2);
        if (myScore == oppScore)
            gameObj.setResult("T");
        else if (myScore > oppScore)
        gameObj.setResult("W");
        else
            gameObj.setResult("L");
        gameObj.setComment(comments);
        gameObj.setFinalScore(Integer.toString(myScore) + "-" + Integer.toString(oppScore));
        goaliePicker.setEnabled(false);
        bComments.setEnabled(false);
        faceOffButton.setEnabled(false);
        penaltyButton.setEnabled(false);
        bStats.setEnabled(true);
        // A type 0 game uses up a token; any failure is printed and reported to Crashlytics, and
        // finishing carries on.
        if(gameObj.getGameType() == 0){
            try {
                TokenStorage tokenStorage = new TokenStorage(this);
                tokenStorage.useToken();
            }
            catch (Exception exception){
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
        // The upload prompt needs the setting on, game type 0 and a stored user name.
        showPopUp = storedDetails.getBoolean(UPLOAD_DIALOG_POPUP, true);
        if (showPopUp && gameObj.getGameType() == 0 && !username.equalsIgnoreCase("")) {
            promptDialog();
        }
        // The finished game is stored whether or not the prompt is shown.
        mGamePresenter.updateGameFinished(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }


    private void promptDialog(){
        // Upload prompt: Later only closes it, Email Stats uploads, and the third button turns the
        // prompt off in settings before uploading.
        promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt3);
        TextView dialogMessage = promptDialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = promptDialog.findViewById(R.id.Dialog_Header);
        Button cancel = promptDialog.findViewById(R.id.Dialog_Cancel);
        Button notRemind = promptDialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        Button ok = promptDialog.findViewById(R.id.Dialog_Continue);
        promptDialog.setCanceledOnTouchOutside(false);
        dialogHeader.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        dialogMessage.setText(getResources().getString(R.string.Message_Prompt3_1));
        cancel.setText(getResources().getString(R.string.Later));
        notRemind.setText(getResources().getString(R.string.Please_NotRemind));
        ok.setText(getResources().getString(R.string.Email_Stats));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadReport();
                promptDialog.dismiss();
            }
        });

        notRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = storedDetails.edit();
                editor.putBoolean(UPLOAD_DIALOG_POPUP, false);
                // commit writes synchronously, so the setting is stored before the upload starts.
                editor.commit();
                promptDialog.dismiss();
                uploadReport();
            }
        });
        promptDialog.show();
    }

    private void uploadReport() {
        // Without a connection only a message is shown. Otherwise a verify-user request with check
        // type 1 and the stored device ID, e-mail and password goes with the upload; the overlay,
        // disabled buttons and blocked back stay until a report callback restores them.
        if (checkForConnectivity()) {
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setCheckType(1);
            soapWebServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            soapWebServicesUser.setDeviceGUID(deviceID);
            soapWebServicesUser.setUserEmail(useremail);
            soapWebServicesUser.setPassword(password);
            getReportPresenter.uploadReportGamePlay(username, deviceID, soapWebServicesUser);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressDisplay.setText(getResources().getString(R.string.upload_sending));
            disableButtons();
            allowedBackPressed = false;
        } else
            showPrompt(getResources().getString(R.string.No_Internet));
    }

    /**
     * Presenter hooks this screen leaves empty.
     */
    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void onGameEventInsertedSuccess() {
    }

    @Override
    public void onGameEventInsertedFailure() {
        // Failures are reported with fixed English text.
        showPrompt("Insert Failure");
    }

    @Override
    public void onEventUpdatedSuccess() {
    }

    @Override
    public void onEventUpdatedFailure() {
        showPrompt("Update Failure");
    }

    @Override
    public void onEventDeleteSuccess() {
    }

    @Override
    public void onEventDeleteFailure() {
        showPrompt("Delete Failure");
    }

    @Override
    public void onGameEventsRetrievedSuccess(List<Event> lastTenEvents, List<Coordinates> latestCoordinates) {
        // Reload of a started game. The events rebuild scores, tallies and the period; when
        // coordinates exist, the undo list is filled from events of the first coordinate's period,
        // and the rink is drawn from the coordinates. With no events the game starts at period 1.
        if (lastTenEvents.size() != 0) {
            setScoreGridOnEventsRetrieved(lastTenEvents);
            if (latestCoordinates != null && latestCoordinates.size() > 0) {
                setUpEventsListUnFinishedGame(latestCoordinates.get(0).getPeriod(), lastTenEvents);
            }
            rinkView.gameFinished(latestCoordinates);
        } else {
            periodDisplay.setText(getResources().getString(R.string.Period_1));
            period += 1;
        }
    }

    @Override
    public void onGameEventsRetrievedFailure() {
    }

    private void setUpEventsListUnFinishedGame(int currentPeriod, List<Event> lastTenEvents) {
        // Takes up to ten events of the given period in list order, then rebuilds the labels.
        for (Event gameEvent : lastTenEvents) {
            if (gameEvent.getPeriod() == currentPeriod) {
                gameEventsList.add(gameEvent);
                if (gameEventsList.size() == 10)
                    break;
            }
        }
        addShortDescToSpinner();
    }

    @Override
    public void onAllCoordinatesRetrievedSuccess(List<Coordinates> allCoordinates) {
        // End of game: the whole game is drawn on a cleared rink with taps off, leaving is
        // allowed, the start button is disabled, and gameFinished stores the result.
        rinkView.setGameDirection(gameDirection);
        rinkView.clearRink();
        rinkView.gameFinished(allCoordinates);
        rinkView.disableTouchListener();
        allowedBackPressed = true;
        gameEnded = true;
        if (startGameButton!=null)
        startGameButton.setEnabled(false);
        gameFinished();
    }

    @Override
    public void onAllCoordinatesRetrievedFailure() {
    }

    @Override
    public void commentsCallBack(String comment) {
        // The comment is held until gameFinished writes it to the game.
        comments = comment;
    }


    @Override
    public void onGameStartUpdateSuccess() {

    }

    @Override
    public void onGameStartUpdateFailure() {
        showPrompt("Game Update Start Failure");
    }

    @Override
    public void onGameFinishedUpdateSuccess() {

    }

    @Override
    public void onGameFinishedUpdateFailure() {
        showPrompt("Game Update Finished Failure");
    }

    private void setScoreGridOnEventsRetrieved(List<Event> eventList){
        // Tallies reloaded events by team and takes the period from the last event in the list, so
        // that entry must belong to the current period. Period 4 shows Overtime, any other the
        // Period text with the number. Large screens push the arrays to their grids afterwards.
        for (Event gameEvent : eventList) {
            if (gameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())) {
                myTeamScoreGrid(gameEvent);
            } else {
                oppTeamScoreGrid(gameEvent);
            }
        }
        period = eventList.get(eventList.size() - 1).getPeriod();
        String periodDescription = period == 4 ? getResources().getString(R.string.Overtime) : getResources().getString(R.string.Period) +  String.valueOf(period);
        periodDisplay.setText(periodDescription);
        if (largeScreen){
            leftScoreAdapter.updateScores(leftShots, leftGoals);
            rightScoreAdapter.updateScores(rightShots, rightGoals);
        }
        if (gameDirection) {
            scoreDisplay.setText(String.format("%1$s - %2$s",Integer.toString(myScore), Integer.toString(oppScore)));
        } else
            scoreDisplay.setText(String.format("%1$s - %2$s", Integer.toString(oppScore), Integer.toString(myScore)));
    }

    private void myTeamScoreGrid(Event gameEvent) {
        // Reload tally for team 1. Unlike the live tally methods, the event's period is used as
        // the index without adjustment, so it must lie between 1 and 4. On-net adds a shot; a goal
        // adds a shot, a goal and one to myScore.
        if (largeScreen){
            if (gameEvent.getShotType() == 1) {
                if (gameDirection) {
                    leftShots[gameEvent.getPeriod() - 1] += 1;
                    leftShots[leftShots.length - 1] += 1;

                } else {
                    rightShots[gameEvent.getPeriod() - 1] += 1;
                    rightShots[rightShots.length - 1] += 1;
                }
            } else if (gameEvent.getShotType() == 2) {
                myScore += 1;
                if (gameDirection) {
                    leftShots[gameEvent.getPeriod() - 1] += 1;
                    leftShots[leftShots.length - 1] += 1;
                    leftGoals[gameEvent.getPeriod() - 1] += 1;
                    leftGoals[leftGoals.length - 1] += 1;

                } else {
                    rightShots[gameEvent.getPeriod() - 1] += 1;
                    rightShots[rightShots.length - 1] += 1;
                    rightGoals[gameEvent.getPeriod() - 1] += 1;
                    rightGoals[rightGoals.length - 1] += 1;
                }
            }

        }else {
            if (gameEvent.getShotType() == 1) {
                myTeamShotsMini[gameEvent.getPeriod() - 1] += 1;
                myTeamShotsMini[myTeamShotsMini.length - 1] += 1;
            } else if (gameEvent.getShotType() == 2) {
                myTeamShotsMini[gameEvent.getPeriod() - 1] += 1;
                myTeamShotsMini[myTeamShotsMini.length - 1] += 1;
                myTeamGoalsMini[gameEvent.getPeriod() - 1] += 1;
                myTeamGoalsMini[myTeamGoalsMini.length - 1] += 1;
                myScore += 1;
            }
        }
    }

    private void oppTeamScoreGrid(Event gameEvent) {
        // Reload tally for the other team with the same rules, adding goals to oppScore.
        if (largeScreen){
            if (gameEvent.getShotType() == 1) {
                if (gameDirection) {
                    rightShots[gameEvent.getPeriod() - 1] += 1;
                    rightShots[rightShots.length - 1] += 1;
                    rightScoreAdapter.updateScores(rightShots, rightGoals);
                } else {
                    leftShots[gameEvent.getPeriod() - 1] += 1;
                    leftShots[leftShots.length - 1] += 1;
                    leftScoreAdapter.updateScores(leftShots, leftGoals);
                }
            } else if (gameEvent.getShotType() == 2) {
                oppScore += 1;
                if (gameDirection) {
                    rightShots[gameEvent.getPeriod() - 1] += 1;
                    rightShots[rightShots.length - 1] += 1;
                    rightGoals[gameEvent.getPeriod() - 1] += 1;
                    rightGoals[rightGoals.length - 1] += 1;
                } else {
                    leftShots[gameEvent.getPeriod() - 1] += 1;
                    leftShots[leftShots.length - 1] += 1;
                    leftGoals[gameEvent.getPeriod() - 1] += 1;
                    leftGoals[leftGoals.length - 1] += 1;
                }
            }

        }else {
            if (gameEvent.getShotType() == 1) {
                oppTeamShotsMini[gameEvent.getPeriod() - 1] += 1;
                oppTeamShotsMini[oppTeamShotsMini.length - 1] += 1;
            } else if (gameEvent.getShotType() == 2) {
                oppScore += 1;
                oppTeamShotsMini[gameEvent.getPeriod() - 1] += 1;
                oppTeamShotsMini[oppTeamShotsMini.length - 1] += 1;
                oppTeamGoalsMini[gameEvent.getPeriod() - 1] += 1;
                oppTeamGoalsMini[oppTeamGoalsMini.length - 1] += 1;
            }
        }
    }

    public void enableButtons(){
        // Null checks cover views that exist on only one of the layouts.
        if (menu!=null) menu.setEnabled(true);
        bStats.setEnabled(true);
        faceOffButton.setEnabled(true);
        penaltyButton.setEnabled(true);
        bComments.setEnabled(true);
        goaliePicker.setEnabled(true);
        if (startGameButton!=null) startGameButton.setEnabled(true);
        if (mSpinner!=null) mSpinner.setEnabled(true);
        if (help!=null) help.setEnabled(true);
        if (helpLargeScreen!=null) helpLargeScreen.setEnabled(true);
    }

    public void disableButtons(){
        if (menu!=null) menu.setEnabled(false);
        bStats.setEnabled(false);
        faceOffButton.setEnabled(false);
        penaltyButton.setEnabled(false);
        bComments.setEnabled(false);
        goaliePicker.setEnabled(false);
        if (startGameButton!=null) startGameButton.setEnabled(false);
        if (mSpinner!=null) mSpinner.setEnabled(false);
        if (help!=null) help.setEnabled(false);
        if (helpLargeScreen!=null) helpLargeScreen.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from stats and help are not acted on.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Large screens use their own back button, so the system back does nothing there. On small
        // screens it returns to PlayersActivity only while leaving is allowed and the game has not
        // ended; the superclass is not called, so back never simply closes the screen.
        if (!largeScreen){
            if (allowedBackPressed && !gameEnded){
                Intent i = new Intent(Lacrosse.getContext(), PlayersActivity.class);
                i.putExtra("Team", gameObj.getTeam1());
                i.putExtra("GameObj", gameObj);
                i.putExtra("FromScreen", "Game");
                startActivity(i);
                finish();
            }
        }
    }

    // Checks for internet connection.
    private boolean checkForConnectivity() {
        // Requires an active network that is both available and connected.
        boolean hasConnectivity = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null && mConnectivityManager.getActiveNetworkInfo() != null) {
            if (mConnectivityManager.getActiveNetworkInfo().isAvailable() &&
                    mConnectivityManager.getActiveNetworkInfo().isConnected()) {
                hasConnectivity = true;
            }
        }
        return hasConnectivity;
    }

    @Override
    public void onProgressUpdateGame(String teamDetails) {
        progressDisplay.setText(getResources().getString(R.string.Sending) + teamDetails);
    }

    @Override
    public void onReportUpdateCompleteGame() {
        // Marks the game as no longer new after the upload, keeps the finish text on screen for
        // 600 ms, then hides the overlay and gives back the menu, stats and leaving.
        gameObj.setNewId(false);
        progressDisplay.setText(getResources().getString(R.string.upload_finish));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
                if (menu!=null) menu.setEnabled(true);
                bStats.setEnabled(true);
                allowedBackPressed = true;
            }

        }, 600);

    }

    @Override
    public void onReportUpdateErrorGame(Constants.Error error, String errorCode) {
        progressBarLayout.setVisibility(View.GONE);
        if (menu!=null) menu.setEnabled(true);
        bStats.setEnabled(true);
        allowedBackPressed = true;
        // An error type not listed below keeps this blank message.
        String promptMessage = " ";

        switch (error) {
            case REPORT_DATA_ERROR:
                promptMessage = getResources().getString(R.string.Error_report) + "\n(Error:" + errorCode + ")";
                break;
            case REPORT_GENERATION_ERROR:
                promptMessage = getResources().getString(R.string.Error_report2);
                break;
        }
        showPrompt(promptMessage);
    }

    @Override
    public void onUserFailureAlertGame(Constants.Error error, String errorCode) {
        progressBarLayout.setVisibility(View.GONE);
        if (menu!=null) menu.setEnabled(true);
        bStats.setEnabled(true);
        allowedBackPressed = true;
        // A password mismatch asks for a new password tagged UPLOAD, after which
        // passwordMismatchCallBack retries; a support case shows the error code.
        switch (error) {
            case PASSWORD_MISMATCH:
                FragmentManager fragmentManager = getFragmentManager();
                ChangePasswordMismatch.newInstance("UPLOAD").show(fragmentManager, "change password dialog");
                break;
            case CONTACT_SUPPORT:
                showPrompt(getResources().getString(R.string.User_Failure_Alert) + "\n(Error:" + errorCode + ")");
                break;
        }
    }

    @Override
    public void onServerMessageGame(String serverMessage) {
        // Shows a server message with an OK button only.
        final Dialog prompt = new Dialog(this);
        prompt.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prompt.setContentView(R.layout.dialogprompt);
        TextView dialogMessage = prompt.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = prompt.findViewById(R.id.Dialog_Header);
        Button ok = prompt.findViewById(R.id.Dialog_OK);
        Button cancel = prompt.findViewById(R.id.Dialog_Cancel);
        cancel.setVisibility(View.GONE);
        dialogHeader.setVisibility(View.GONE);
        prompt.setCanceledOnTouchOutside(false);
        dialogMessage.setText(serverMessage);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompt.dismiss();
            }
        });
        prompt.show();
    }

    @Override
    public void passwordMismatchCallBack(String newPassword, String tag) {
        // Stores the new password, then the tag decides: UPLOAD retries the upload, and
        // FORGOT_PASSWORD sends a forgot-password request with the stored e-mail and device ID.
        SharedPreferences.Editor editor = storedDetails.edit();
        editor.putString(USERPASSWORD_KEY, newPassword);
        editor.commit();
        password = newPassword;
        if (tag.equalsIgnoreCase("UPLOAD"))
            uploadReport();
        else if (tag.equalsIgnoreCase("FORGOT_PASSWORD")){
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setUserEmail(useremail);
            soapWebServicesUser.setDeviceGUID(deviceID);
            gamePlayActivityPresenter.forgotPassword(soapWebServicesUser, new SOAPWebServiceCalls());
        }
    }

    @Override
    public void onForgotPasswordGameSuccess(Constants.ForgotMessages callMessage) {
        // Forgot-password results are shown as messages, the failure with its error code.
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void onForgotPasswordGameFailure(Constants.ForgotMessages callMessage, String errorCode) {
        showPrompt(getResources().getString(R.string.Forgot_Error) + "\n(Error:" + errorCode + ")");
    }
}
