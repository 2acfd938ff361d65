/*
 * Edits or deletes one stored shot event of a game. The Game and Event arrive as intent extras.
 * Once the presenter returns the players on the floor, editGameEvent replays the saved event by
 * clicking the penalty radio, team, goal and result controls in code and repainting the selected
 * player rows. The user's changes live in the boolean touch flags, where false marks the chosen
 * option, and in the selection maps kept by EventPlayersAdapter. Done validates the selection and
 * updateGameEvent rewrites the event; each save or delete then runs a callback chain that recounts
 * goals, stores the game result and score, and opens StatsActivity.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Database.Repository.PlayersOnIceRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.presenters.GameEventPresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.GamePresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.PlayersOnIcePresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.GameEventPresenterImpl;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.GamePresenterImpl;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.EventPlayersAdapter;
import com.calbetra.itracklacrosse.Presentation.ui.CircleTransform;
import com.calbetra.itracklacrosse.Presentation.ui.SpacesItemDecoration;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for editing or deleting a recorded shot/goal event of a game
 */
public class EventEditActivity extends AppCompatActivity implements GameEventPresenter.EditEventActivity,
                                                                    PlayersOnIcePresenter.EditEventActivityView,
                                                                    GamePresenter.EventEditActivityView{

    ImageButton cancel,done;
    /**
     * Each touch flag is true while its option is not chosen and false once it is, so a check such
     * as !team1Touch means the first team is chosen. Among the two teams, and among miss, on net,
     * on goal and blocked, at most one flag is false at a time, because every select method sets
     * the others in its group back to true. Every touch flag starts true, so a fresh screen has no
     * team and no result chosen.
     */
    boolean team1Touch=true,team2Touch=true,missTouch=true,
            onNetTouch=true,onGoalTouch=true, blockedTouch=true, largeScreen=false, penaltyShot=false;
    /**
     * Shared with setColourTeamSymbol, which replaces it on each call; each team symbol keeps the
     * drawable it was given.
     */
    GradientDrawable gd;
    Button miss,blocked;
    ImageButton mNet,mGoal,mTwo,mFour,mFive,mTen,mWon,mLost;
    FrameLayout team1Click,team2Click;
    TextView myTeamSymbol,oppTeamSymbol,teamName;
    ImageView deleteButton,myTeamImage,oppTeamImage;
    LinearLayout mFaceOffLayout,mPenaltyShotLayout,mPenaltyLayout;
    Bundle bundle;
    Game gameObj;
    Event gameEvent;
    GameEventPresenter eventPresenter;
    GameEventRepository eventRepository;
    GameRepository gameRepository;
    GamePresenter mGamePresenter;
    RadioGroup powerPenaltyRadio;
    RadioButton radio53,radio54,radio55,radio45,radio44,radio35;
    Switch penaltySwitch;
    PlayersOnIcePresenter playersOnIcePresenter;
    private RecyclerView mRecyclerView;
    private EventPlayersAdapter playerAdapter;
    PlayersOnIceRepository playersOnIceRepository;
    /**
     * Starts empty and is replaced by onPlayersRetrievedSuccess, which gives the same list to the
     * adapter. Grid positions stored in the adapter's selection maps are indexes into this list.
     */
    List<Player> playersOnIce=new ArrayList<>();
    /**
     * Power/penalty code saved with the event, set by the radio listener to 53, 54, 55, 44, 45 or
     * 35. It starts at 55, so an event whose stored code matches none of these keeps 55 on the
     * next save unless the user picks a radio.
     */
    int powerPenalty=55;

    static {
        // Runs once when the class is loaded and turns on AppCompat's process-wide support for
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit);

        // Views, presenters and listeners are all set up here. The saved event is only shown
        // later, when the players-on-ice callback arrives.
        init();
    }

    /**
     * All Widgets, Recyclerview and listeners are initialised in this method
     */
    private void init(){


        miss=(Button)findViewById(R.id.Event_miss);
        blocked=(Button)findViewById(R.id.Event_Blocked);
        team1Click=(FrameLayout)findViewById(R.id.Team1Click);
        team2Click=(FrameLayout)findViewById(R.id.Team2Click);
        myTeamSymbol=(TextView)findViewById(R.id.Event_myTeamMark);
        oppTeamSymbol=(TextView)findViewById(R.id.Event_oppMark);
        myTeamImage=(ImageView)findViewById(R.id.Event_myTeamImage);
        oppTeamImage=(ImageView)findViewById(R.id.Event_oppImage);
        mNet=(ImageButton)findViewById(R.id.Event_NetImageButton);
        mGoal=(ImageButton)findViewById(R.id.Event_GoalImageButton);
        done=(ImageButton)findViewById(R.id.Event_Done);
        cancel=(ImageButton)findViewById(R.id.Event_Cancel);
        powerPenaltyRadio=(RadioGroup)findViewById(R.id.RadioGroupGame);
        penaltySwitch=(Switch)findViewById(R.id.Switch);
        radio53=(RadioButton)findViewById(R.id.Radio_PowerPlay53);
        radio54=(RadioButton)findViewById(R.id.Radio_PowerPlay54);
        radio44=(RadioButton)findViewById(R.id.Radio_44);
        radio55=(RadioButton)findViewById(R.id.Radio_55);
        radio45=(RadioButton)findViewById(R.id.Radio_PenaltyKill45);
        radio35=(RadioButton)findViewById(R.id.Radio_PenaltyKill35);

        mWon=(ImageButton) findViewById(R.id.GameEvent_FaceOffWon);
        mLost=(ImageButton)findViewById(R.id.GameEvent_FaceOffLost);
        mPenaltyShotLayout=(LinearLayout)findViewById(R.id.BSB_penaltyShot);
        mFaceOffLayout=(LinearLayout)findViewById(R.id.BSB_FaceOFF);
        mPenaltyLayout=(LinearLayout)findViewById(R.id.BSB_Penalty);

        deleteButton=(ImageView)findViewById(R.id.Event_Delete);
        mTwo=(ImageButton)findViewById(R.id.Event_Two);
        mFour=(ImageButton)findViewById(R.id.Event_Four);
        mFive=(ImageButton)findViewById(R.id.Event_Five);
        mTen=(ImageButton)findViewById(R.id.Event_Ten);

        teamName=(TextView)findViewById(R.id.Event_TextViewTeamName);

        // Each presenter is given this activity as its view, so results come back through the
        // interface methods at the end of the class rather than as return values.
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),EventEditActivity.this);
        playersOnIceRepository= PlayersOnIceRepo.getInstance(Lacrosse.getContext());
        eventRepository=GameEventRepo.getInstance(Lacrosse.getContext());
        eventPresenter=new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),EventEditActivity.this);


        gameRepository=GameRepo.getInstance(Lacrosse.getContext());
        mGamePresenter=new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Extras may be absent. Then gameObj and gameEvent stay null, no players are requested and
        // the grid stays empty.
        bundle = getIntent().getExtras();

        //set parameters for Game Data if passed in with the intent
        if(bundle!=null) {
            gameObj = (Game) bundle.getSerializable("Game");
            gameEvent=(Event) bundle.getSerializable("Event");

            if(gameObj!=null) {
                // This request is what later triggers editGameEvent through
                // onPlayersRetrievedSuccess, so without a Game extra the saved event is never
                // displayed.
                playersOnIcePresenter.getPlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE, gameObj.getGameID());
            }
            if(gameObj!=null) {
                // A null or empty image path falls back to a round badge in the team colour
                // holding the short team name. Otherwise the image file at that path is loaded by
                // Picasso and cropped by CircleTransform.
                if(gameObj.getTeam1().getTeamImage()==null||gameObj.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                    myTeamImage.setVisibility(View.GONE);
                    myTeamSymbol.setVisibility(View.VISIBLE);
                    gd=setColourTeamSymbol(gameObj.getTeam1().getTeamColor());

                    myTeamSymbol.setBackground(gd);
                    myTeamSymbol.setText(gameObj.getTeam1().getTeamShort());

                }else {
                    myTeamImage.setVisibility(View.VISIBLE);
                    myTeamSymbol.setVisibility(View.GONE);
                    Picasso.get().load(new File(gameObj.getTeam1().getTeamImage())).transform(new CircleTransform()).into(myTeamImage);

                }
                if (gameObj.getTeam2().getTeamImage()==null||gameObj.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                    oppTeamImage.setVisibility(View.GONE);
                    oppTeamSymbol.setVisibility(View.VISIBLE);
                    gd=setColourTeamSymbol(gameObj.getTeam2().getTeamColor());
                    oppTeamSymbol.setBackground(gd);
                    oppTeamSymbol.setText(gameObj.getTeam2().getTeamShort());
                }else {
                    oppTeamImage.setVisibility(View.VISIBLE);
                    oppTeamSymbol.setVisibility(View.GONE);
                    Picasso.get().load(new File(gameObj.getTeam2().getTeamImage())).transform(new CircleTransform()).into(oppTeamImage);
                }
            }
        }

        //Set up RecyclerView by referencing XML
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);


        //Finding out screen size
        if(checkLargeScreen()) {
            // Large and larger screen layouts get four columns and smaller ones five; both use
            // SpacesItemDecoration(5). Selection maps and findViewByPosition work with list
            // positions, so the column count changes only the layout.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        }else{
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        }

        //Instantiation of playerAdapter class
        playerAdapter = new EventPlayersAdapter();
        // The adapter starts with the empty list; onPlayersRetrievedSuccess hands it the real
        // players later.
        playerAdapter.addPlayersList(playersOnIce);

        //attaching Adapter to recycler view
        mRecyclerView.setAdapter(playerAdapter);

        //creates listener for when each radio button on the powerPenalty is clicked
        powerPenaltyRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Each radio stores its code in powerPenalty, tints the grid background and sets the
            // adapter's penalty mode. The two PenaltyKill radios call setPenaltyKill and the other
            // four call noPenalty. The performClick calls in editGameEvent reach this listener
            // when they check a radio that was not already checked, which is how a saved code is
            // restored.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.Radio_PowerPlay54: {
                        powerPenalty = 54;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                        playerAdapter.noPenalty();
                        break;
                    }
                    case R.id.Radio_PowerPlay53: {
                        powerPenalty = 53;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                        playerAdapter.noPenalty();
                        break;
                    }
                    case R.id.Radio_55: {
                        powerPenalty = 55;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                        playerAdapter.noPenalty();
                        break;
                    }
                    case R.id.Radio_44: {
                        powerPenalty = 44;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty_44));
                        playerAdapter.noPenalty();
                        break;
                    }
                    case R.id.Radio_PenaltyKill45: {
                        powerPenalty = 45;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                        playerAdapter.setPenaltyKill();

                        break;
                    }

                    case R.id.Radio_PenaltyKill35: {
                        powerPenalty = 35;
                        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                        playerAdapter.setPenaltyKill();

                        break;
                    }


                }
            }
        });

        //listener sets penaltyShot variable to true or false depending on switch on off
        penaltySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // penaltyShot mirrors the switch and is read only by updateGameEvent. setChecked
                // in editGameEvent reaches this listener whenever it changes the switch state.
                if(isChecked){
                    penaltyShot=true;
                }else{
                    penaltyShot=false;
                }
            }
        });

        //only need listener on FrameLayout
        team1Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                team1Selected();
            }
        });

        //only need listener on FrameLayout
        team2Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                team2Selected();
            }
        });

        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                missSelected();
            }
        });

        blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blockedSelected();
            }
        });

        mNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNetSelected();
            }
        });

        mGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onGoalSelected();
            }
        });

        //takes in user input once adequate information for an event is selected
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation depends on the chosen result and team. With goal and the first team
                // chosen, a Green (shooter) entry must exist in the adapter's map. With goal and
                // any other team state, the opponent map must hold at least one entry. Without
                // goal, the first team needs a single selected player.
                if(!onGoalTouch) {
                    if (!team1Touch) {
                        if (checkPlayerShotSelected()) {

                            updateGameEvent();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    } else {
                        if (checkPlayerShotSelectedOpp()) {
                            updateGameEvent();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    }
                }else{
                    if (!team1Touch) {
                        if (checkPlayerSelected()) {
                            updateGameEvent();
                        } else {
                            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                        }
                    }else{
                        // With the second team or no team chosen and no goal, no player is needed,
                        // because updateGameEvent writes shooter "0" in that case.
                        updateGameEvent();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same extras as onResultUpdatedSuccess, but the event stays as stored
                // and no result is recomputed.
                Intent myIntent = new Intent(Lacrosse.getContext(), StatsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GameObj", gameObj);
                bundle.putString("FromScreen", "EditEventActivity");
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is removed by this tap; deletion waits for confirmation in promptDialog.
                promptDialog(getResources().getString(R.string.Attention_Message), getResources().getString(R.string.Attention));
            }
        });

    }

    /**
     * A dialog box that pops up to ask the user if they are sure they want to delete this event or not.
     * If they confirm, the event is deleted through the presenter
     * @param message The prompt message input as a string
     * @param heading The prompt heading input as a string
     */
    private void promptDialog(String message, String heading){
        // A plain Dialog with the custom dialogprompt layout. The title bar is turned off before
        // the content view is set, because requestWindowFeature must come before setContentView or
        // Android throws.
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        TextView text = (TextView) promptDialog.findViewById(R.id.Dialog_Text);
        TextView prompt=(TextView) promptDialog.findViewById(R.id.Dialog_Header);
        Button yesButton = (Button)promptDialog.findViewById(R.id.Dialog_OK);
        Button noButton = (Button)promptDialog.findViewById(R.id.Dialog_Cancel);
        // Touches outside do not close it, so only its buttons or the Back key dismiss it.
        promptDialog.setCanceledOnTouchOutside(false);
        prompt.setText(heading.toUpperCase());
        text.setText(message);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion reports to onDeleteSuccess or onDeleteFailure. The success path
                // recounts goals and then leaves for StatsActivity.
                eventPresenter.deleteEvent(eventRepository, Constants.GameEventQuery.DELETE_EVENT,gameEvent);
                promptDialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    /**
     * Creates a round drawable in the team colour for the team symbol
     *
     * @param color Team colour as a parseable colour string
     * @return gradient drawable
     */
    private GradientDrawable setColourTeamSymbol(String color){
        // Overwrites the shared gd field. Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse, such as an empty team colour, so each team needs a colour in a
        // form like "#RRGGBB".
        gd = new GradientDrawable();
        gd.setColor(Color.parseColor(color)); // Changes this drawbale to use a single color instead of a gradient
        gd.setShape(GradientDrawable.OVAL);
        // setSize takes pixels, so the badge is 80 by 80 pixels whatever the screen density.
        gd.setSize(80, 80);
        return gd;
    }

    /**
     * return true if player to shot selected false if not selected for OppTeamEvents
     * @return true,false depending on if a player has been selected
     */
    public boolean checkPlayerShotSelectedOpp(){
        // True as soon as the map holds any key, whichever colour group it is, so a single
        // opponent in the box passes.
        if(playerAdapter.getOppGoalSelectedPlayers().size()!=0) {
            return true;
        }else{
            return false;
        }
    }

        /**
         * return true if player to shot selected false if not selected for MyTeamNon-GoalEvents
         * @return true,false depending on if a player has been selected
         */
    public boolean checkPlayerSelected(){
         // Reads the adapter's single green player, the selection used for miss, on-net and
         // blocked results.
         if(playerAdapter.getGreenSelectedPlayer()!=null) {
             return true;
         }else{
             return false;
         }
     }

    /**
     * Creates button with prompt in case any input validation fails
     * @param message the  message to be displayed to the user
     */
    private void showPrompt(String message){
        // Skips the dialog while the activity is finishing, so no dialog is attached to an
        // activity that is going away.
        if(!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EventEditActivity.this, R.style.WarningDialog);
            builder.setMessage(message);
            AlertDialog alt = builder.create();
            alt.show();
            alt.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * method to check size of screen so that view can be displayed accordingly
     */
    public boolean checkLargeScreen() {
        // Masking screenLayout leaves only the size class. LARGE and XLARGE both compare greater
        // or equal, so a large tablet gives true and a normal phone gives false.
        boolean size=(getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK
                ) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // The result is also kept in largeScreen.
        largeScreen=size;
        return size; }

    /**
     * method that runs when myTeam selected, Recyclerview is set to visible if hidden,buttons set
     * accordingly ie goal net colours set appropriately for us scored goal etc
     */
    public void team1Selected(){
        // Guarded by team1Touch, so tapping the team that is already chosen does nothing; the
        // choice changes only by picking the other team.
        if(team1Touch) {
            mRecyclerView.setVisibility(View.VISIBLE);
            team1Touch = !team1Touch;
            team1Click.setBackgroundResource(R.drawable.radio_event_selected);

            team2Click.setBackgroundResource(R.drawable.radio_event_regular);
            // Marking the second team as not chosen keeps at most one team selected.
            team2Touch = true;

            mRecyclerView.setVisibility(View.VISIBLE);


            // Requires gameObj, which comes from the Game extra.
            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam1().getTeamColor()));
            teamName.setText(gameObj.getTeam1().getTeamName());

            // Unpaints every laid-out row before this team's own selection is repainted, so
            // highlights from the other team's goal selection do not remain.
            clearBackground();
            //if a Goal has been previously selected, recyclerView should respond accordingly
            if(!onGoalTouch){
                // With goal already chosen, the adapter switches to the first team's goal mode,
                // and its stored shooter, Plus and assist picks are repainted.
                playerAdapter.setOnGoal(true);
                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }

        }
    }

    /**
     * method that runs when oppTeam selected, Recyclerview is set to gone if visible,buttons set
     * accordingly ie goal net colours set appropriately for us scored goal etc
     */
    public void team2Selected(){
        // Same guard as team1Selected: a second tap on the chosen team does nothing.
        if(team2Touch){
            //sets the toggle
            team2Touch=!team2Touch;

            team2Click.setBackgroundResource(R.drawable.radio_event_selected);
            team1Click.setBackgroundResource(R.drawable.radio_event_regular);
            team1Touch=true;
            // Without a goal no opponent player is recorded, so the grid is hidden. On a goal it
            // is shown again below to pick players for the Minus and in-box slots.
            mRecyclerView.setVisibility(View.GONE);

            teamName.setBackgroundColor(Color.parseColor(gameObj.getTeam2().getTeamColor()));
            teamName.setText(gameObj.getTeam2().getTeamName());

            clearBackground();
            //if a Goal has been previously selected, recyclerView should respond accordingly
            if(!onGoalTouch){
                mRecyclerView.setVisibility(View.VISIBLE);
                playerAdapter.setOppTeamGoal(true);
                playerAdapter.setOnGoal(false);
                setOppGoalPlayers();
            }
        }
    }

    /**
     * method that runs when miss selected, Recyclerview is set gone if visible,buttons set
     * accordingly ie goal net colours set appropriately for us scored goal etc
     */
    public void missSelected(){
        // Guarded by missTouch, so a repeated tap does nothing. Miss, blocked and on net all
        // handle the grid the same way: goal modes off, rows cleared, the adapter's goal selection
        // reduced to a single choice and that row repainted.
        if(missTouch){
            //sets the toggle
            missTouch=!missTouch;
            //Buttons set to and from miss
            miss.setBackgroundResource(R.drawable.radio_event_selected);
            miss.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            blocked.setBackgroundResource(R.drawable.radio_event_regular);
            blocked.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            blockedTouch=true;
            //Buttons set with net and goal to "no"
            mNet.setBackgroundResource(R.drawable.radio_event_regular);
            mNet.setImageResource(R.drawable.ic_icon_net_black);
            onNetTouch=true;
            mGoal.setBackgroundResource(R.drawable.radio_event_regular);
            mGoal.setImageResource(R.drawable.ic_icon_goal_black);
            onGoalTouch=true;
            // Only the first team's shooter is recorded for non-goal results, so the grid is
            // hidden while the second team is chosen.
            if(!team2Touch){
                mRecyclerView.setVisibility(View.GONE);
            }
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            // setSingleGreenPlayer reads getGreenSelectedPosition, so it runs after this swap.
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        }
    }

    /**
     * method that runs when blocked selected, Recyclerview is set gone visible,buttons set
     * accordingly ie goal net colours set appropriately for us scored goal etc
     */
    public void blockedSelected(){
        // Mirror of missSelected with the roles of miss and blocked exchanged.
        if(blockedTouch){
            //sets the toggle
            blockedTouch=!blockedTouch;
            //Buttons set to and from miss
            blocked.setBackgroundResource(R.drawable.radio_event_selected);
            blocked.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
            miss.setBackgroundResource(R.drawable.radio_event_regular);
            miss.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            missTouch=true;
            //Buttons set with net and goal to "no"
            mNet.setBackgroundResource(R.drawable.radio_event_regular);
            mNet.setImageResource(R.drawable.ic_icon_net_black);
            onNetTouch=true;
            mGoal.setBackgroundResource(R.drawable.radio_event_regular);
            mGoal.setImageResource(R.drawable.ic_icon_goal_black);
            onGoalTouch=true;
            if(!team2Touch){
                mRecyclerView.setVisibility(View.GONE);
            }
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
        }
    }

    /**
     * method that runs when onNet selected, Recyclerview is set to gone if visible,buttons set
     * accordingly ie goal net colours set appropriately for us scored goal etc
     */
    public void onNetSelected(){
        // Same grid handling as missSelected; only the highlighted button and its white net icon
        // differ.
        if(onNetTouch) {
            onNetTouch = !onNetTouch;
            mNet.setBackgroundResource(R.drawable.radio_event_selected);
            mNet.setImageResource(R.drawable.ic_icon_net_white);
            //Buttons set with miss and blocked to "no"
            blocked.setBackgroundResource(R.drawable.radio_event_regular);
            blocked.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            blockedTouch=true;
            miss.setBackgroundResource(R.drawable.radio_event_regular);
            miss.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            missTouch=true;
            //Buttons set with net and goal to "no"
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

    /**
     * method that runs when onGoal selected, Recyclerview is set to visible,buttons set
     * accordingly ie goal net colours set appropriately for us scored goal etc
     */
    public void onGoalSelected(){
        // Choosing goal always shows the grid, because goal events record players for either team.
        if(onGoalTouch){
            //sets the toggle
            onGoalTouch=!onGoalTouch;
            mGoal.setBackgroundResource(R.drawable.radio_event_selected);
            mGoal.setImageResource(R.drawable.ic_icon_goal_white);
            blocked.setBackgroundResource(R.drawable.radio_event_regular);
            blocked.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            blockedTouch=true;
            miss.setBackgroundResource(R.drawable.radio_event_regular);
            miss.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            missTouch=true;
            mNet.setBackgroundResource(R.drawable.radio_event_regular);
            mNet.setImageResource(R.drawable.ic_icon_net_black);
            onNetTouch=true;
            mRecyclerView.setVisibility(View.VISIBLE);
            clearBackground();
            // The adapter turns its single selection into goal selections first, and then the
            // chosen team decides the mode. With no team chosen team1Touch is still true, so the
            // opponent mode is used.
            playerAdapter.swapSingleSelectionToGoals();
            if(!team1Touch){
                playerAdapter.setOnGoal(true);
                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }else{
                playerAdapter.setOppTeamGoal(true);
                playerAdapter.setOnGoal(false);
                setOppGoalPlayers();
            }
        }
    }


    /**
     * Resets the background of every player view currently laid out in the RecyclerView
     */
    public void clearBackground(){
        // Walks positions 0 to size-1 of playersOnIce. findViewByPosition returns null for rows
        // that have no laid-out view, and those rows are skipped.
        for(int i=0; i<playersOnIce.size(); i++){
            View view = mRecyclerView.getLayoutManager().findViewByPosition(i);
            if (view != null) {
                view.setBackgroundResource(R.drawable.radio_event_regular);
            }
        }
    }
 /**
     * method that ensures validation in making sure a player was selected for when a myteam goal
     * is entered must check if a player has been selected or not
     * @return the boolean, true if selected , false if isnt
     */
    public boolean checkPlayerShotSelected() {
        // Only a "Green" key, matched without regard to case, counts as the shooter. A selection
        // of only Grey or Yellow players fails and the user is prompted.
        boolean playerSelected = false;
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
               playerSelected=true;
               break;
            }
        }
        return playerSelected;
    }
    /**
     * Method updates a gameEvent entity event e by getting all the details from all the fields
     * widgets and views etc and updates it in the database through the presenter layer and executor thread
     * and the UI thread to run the background database process and update
     */
    public void updateGameEvent(){
        // These two values are copied whatever the result or team.
        gameEvent.setPowerPenalty(powerPenalty);
        gameEvent.setPenaltyShot(penaltyShot);


        // Shot type codes are miss 0, on net 1, blocked 3, and 2 when none of those is chosen,
        // which covers goal and also no result at all. For example, with blocked chosen missTouch
        // and onNetTouch are true and blockedTouch is false, so the type is 3.
        if(!missTouch){
            gameEvent.setShotType(0);
        }else {
            if(!onNetTouch){
                gameEvent.setShotType(1);
            }else{
                if(!blockedTouch){
                    gameEvent.setShotType(3);
                }else {
                    gameEvent.setShotType(2);
                }

            }
        }

        //Resetting all player IDs to "0"
        gameEvent=clearPlayerIDSelected(gameEvent);

        // Every player slot was reset to "0" just above, so a result changed from goal to miss
        // drops the old assists. The team ID is the first team's only when that team is chosen;
        // otherwise it is the second team's, including when neither team is chosen.
        if(!team1Touch) {
            //MyTeam
            gameEvent.setPlayerTeamID(gameObj.getTeam1().getTeamID());

            if (!onGoalTouch) {
               //goal scored for Myteam
                gameEvent = setGoalMyTeamDetails(gameEvent);
            } else {
                //not on goal
                if(playerAdapter.getGreenSelectedPlayer() !=null) {
                    // For a non-goal result the shooter is the adapter's single green player, or
                    // "0" when none is selected.
                    gameEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                }else{gameEvent.setPlayerIDShot("0");}
            }
        } else{
            //OPPTEAM
            gameEvent.setPlayerTeamID(gameObj.getTeam2().getTeamID());
            // Opponent non-goal events carry no player. An opponent goal fills only the Minus and
            // in-box slots and leaves the shooter at "0".
            if (!onGoalTouch) {
                //goal scored for opp
                gameEvent = setGoalOppTeamDetails(gameEvent);
            }else{
                //player not on goal
                gameEvent.setPlayerIDShot("0");
            }
        }
            // The description is built last because it reads the shooter ID written above.
            gameEvent=setShortDescr(gameEvent);
            // Reports to onUpdateSuccess or onUpdateFailure.
            eventPresenter.updateEvent(eventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT,gameEvent);
        }

    /**
     * "0" is the empty marker for every player slot, and setPlayersSelectedGoal skips slots that
     * hold it. Only player IDs are reset; updateGameEvent sets the shot type, penalty data and
     * team ID itself. Returns the same object it was given.
     */
    public Event clearPlayerIDSelected(Event gameEvent){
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


    /**
     * the background color of the MyGoalSelectedPlayers is set accordingly to the places in the
     * adapter class
     */
    public void setMyGoalPlayers(){
        // Repaints the first team's goal selection from the adapter's map. Green gets the selected
        // background, Grey the second-assist background, and every other key the first-assist
        // background.
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                // Only the first Green position is used, matching the single shooter stored by
                // setGoalMyTeamDetails.
                View view = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(0));
                if (view != null) {
                    view.setBackgroundResource(R.drawable.radio_event_selected);
                }
            } else {
                if (entry.getKey().equalsIgnoreCase("Grey")) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        View view = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                        if (view != null) {
                            view.setBackgroundResource(R.drawable.event_second_assist);
                        }
                    }
                } else {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        View view = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                        if (view != null) {
                            view.setBackgroundResource(R.drawable.event_first_assist);
                        }
                    }

                }
            }
        }
    }

    /**
     * Highlights the Green Selected Player shown on screen
     */
    public void setSingleGreenPlayer(){
        // A value of -1 from the adapter means no player is selected, so nothing is painted.
        int greenSelectedPlayer= playerAdapter.getGreenSelectedPosition();

        if(greenSelectedPlayer!=-1) {
            View view = mRecyclerView.getLayoutManager().findViewByPosition(greenSelectedPlayer);
            if (view != null) {
                view.setBackgroundResource(R.drawable.radio_event_selected);
            }
        }
    }

    /**
     * The background color of the Opponentselecteed goal cahnges for each player selected according to
     * the store map in Adapter Class
     */
    public void setOppGoalPlayers(){
        // The opponent selection has two groups: Grey rows get the second-assist background and
        // rows under every other key get the penalty-kill background.
        for (Map.Entry<String,ArrayList<Integer>> entry : playerAdapter.getOppGoalSelectedPlayers().entrySet()) {
            if(entry.getKey().equalsIgnoreCase("Grey")){
                for(int i=0; i<entry.getValue().size(); i++) {
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.event_second_assist);
                    }
                }
            }else{
                for(int i=0; i<entry.getValue().size(); i++) {
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i));
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.event_penaltykill);
                    }
                }
            }
        }
    }


    /**
     * All Player IDs are set accordingly depending on the Map and grouping of players selected per event
     * @param gameEvent event whose player IDs are filled in
     * @return gameEvent object with playerIDs set accordingly
     */
     public Event setGoalMyTeamDetails(Event gameEvent){

         // Maps the adapter's colour groups onto event slots. Green gives the shooter and
         // PlayerID1Plus, Grey fills PlayerID2Plus to PlayerID5Plus in order, and any other key
         // fills the assist slots and also PlayerID5Plus and PlayerID4Plus. Example: Green [3],
         // Grey [1, 4], Yellow [0] gives shooter and 1Plus from row 3, 2Plus from row 1, 3Plus
         // from row 4, and 1Assist and 5Plus from row 0.
         for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
             if (entry.getKey().equalsIgnoreCase("Green")) {
                 gameEvent.setPlayerIDShot(playersOnIce.get(entry.getValue().get(0)).getPlayerID());
                 gameEvent.setPlayerID1Plus(playersOnIce.get(entry.getValue().get(0)).getPlayerID());
             } else {
                 if (entry.getKey().equalsIgnoreCase("Grey")) {
                     // Only the first four Grey players are stored; any more are dropped.
                     for (int i = 0; i < entry.getValue().size(); i++) {
                         if(i==0) {
                             gameEvent.setPlayerID2Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                         }else if(i==1) {
                             gameEvent.setPlayerID3Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                         }else if(i==2) {
                             gameEvent.setPlayerID4Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                         }else if(i==3) {
                             gameEvent.setPlayerID5Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                         }

                     }
                 } else {
                     // Only the first two players of this group are stored. They also write
                     // PlayerID5Plus and PlayerID4Plus, which Grey writes for its third and fourth
                     // players, so those slots end with whichever group the map yields last.
                     for (int i = 0; i < entry.getValue().size(); i++) {

                         if(i==0){
                             gameEvent.setPlayerID1Assist(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                             gameEvent.setPlayerID5Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                         }else {
                             if(i==1) {
                                 gameEvent.setPlayerID2Assist(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                 gameEvent.setPlayerID4Plus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                             }
                         }
                     }
                 }
             }
         }

         return gameEvent;

    }

    /**
     * All Player IDs are set accordingly depending on the Map and grouping of players selected per event
     * @param gameEvent event whose player IDs are filled in
     * @return gameEvent object with playerIDs set accordingly
     */
    public Event setGoalOppTeamDetails(Event gameEvent){

        // When no opponent player is selected the event is returned untouched, with every slot
        // still "0".
        Map<String, ArrayList<Integer>> players=playerAdapter.getOppGoalSelectedPlayers();
        if(players.size()!=0) {

            for (Map.Entry<String, ArrayList<Integer>> entry :players.entrySet()) {

                // Grey players fill PlayerID1Minus to PlayerID5Minus in order; a sixth or later
                // player is dropped.
                if (entry.getKey().equalsIgnoreCase("Grey")) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        if(i==0) {
                            gameEvent.setPlayerID1Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                        }else if(i==1) {
                            gameEvent.setPlayerID2Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                        }else if(i==2) {
                            gameEvent.setPlayerID3Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                        }else if(i==3) {
                            gameEvent.setPlayerID4Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                        }else if(i==4) {
                            gameEvent.setPlayerID5Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                        }
                    }
                } else {
                    // Any other key (Red when restored) fills the two in-box slots. The same
                    // players are written into PlayerID5Minus and PlayerID4Minus, which can
                    // overwrite the fourth and fifth Grey entries depending on map order. Example:
                    // Grey [2], Red [6] gives 1Minus from row 2, and 1inBox and 5Minus from row 6.
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        if(i==0){
                            gameEvent.setPlayerID1inBox(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            gameEvent.setPlayerID5Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                        }else {
                            if(i==1) {
                                gameEvent.setPlayerID2inBox(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                                gameEvent.setPlayerID4Minus(playersOnIce.get(entry.getValue().get(i)).getPlayerID());
                            }
                        }
                    }
                }
            }

        }
        return gameEvent;
    }




    /**
     * Builds the short description of the event from the shot type, the team and the shooting
     * player if one is known
     */
    public Event setShortDescr(Event e){

        // The action letter follows the order on net, miss, blocked, otherwise goal. Since at most
        // one result is chosen, it matches the shot type set in updateGameEvent, and "G" also
        // covers no result chosen.
        String action="";

        if(!onNetTouch){
            action="ON";
        }else if(!missTouch){
            action="M";
        }else if(!blockedTouch){
            action="B";
        }else{action="G";}
        // Only first team events name a player, found by looking up the shooter ID in
        // playersOnIce. Example: short name "T1", a goal, shooter number 7 gives "T1 G - (7) "
        // followed by the last name. A shooter of "0" usually matches no row and gives "T1 G -
        // Not Entered".
        if(!team1Touch) {
            int Position = getPositionOfPlayerSelected(e.getPlayerIDShot());
            if(Position!=-1) {
                e.setShortDescr(gameObj.getTeam1().getTeamShort() + " " + action + " - (" + playersOnIce.get(Position).getNumber() + ") " + playersOnIce.get(Position).getLastName());
            }else
                e.setShortDescr(gameObj.getTeam1().getTeamShort() + " " + action + " -  Not Entered");
        }else {
            // Opponent events never name a player.
            e.setShortDescr(gameObj.getTeam2().getTeamShort() + " " + action + " -  Not Entered");
        }
        return e;
    }

    /**
     * A method that gets called on EventEditActivity, that precalculates and sets up the details
     * of this event so that the user can see what has been entered for the specific event
     * @param event event entity to  be used
     */
    public void editGameEvent(final Event event){
        // Forces the shot-event layout: the penalty-shot row, result and team buttons, done and
        // delete are shown, and the face-off and penalty rows are hidden.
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

        // Each stored code clicks its radio, which fires the radio listener and so restores
        // powerPenalty, the grid tint and the adapter's penalty mode. A code outside these six
        // clicks nothing.
        switch(event.getPowerPenalty()){
            case 53:{
                radio53.performClick();
                break;

            }
            case 54:{
                radio54.performClick();
                break;

            }
            case 55:{
                radio55.performClick();
                break;

            }
            case 44:{
                radio44.performClick();

                break;
            }

            case 45:{
                radio45.performClick();

                break;
            }


            case 35:{
                radio35.performClick();

                break;
            }

        }
        // The team is clicked before goal because onGoalSelected reads team1Touch to choose the
        // adapter's mode. A match with the game's team ID opens the first team; any other ID opens
        // the second.
        if(event.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeamID())){
            team1Click.performClick();

        }else{
            team2Click.performClick();

        }
        // Every restored event is opened with goal selected, so the grid is in multi-selection
        // mode before setPlayersSelectedGoal fills it. A miss, on-net or blocked event then gets
        // its own result back, which turns the restored shooter into the single selection.
        mGoal.performClick();


        // The player restore is posted with a 50 ms delay on the grid. It therefore runs later on
        // the main thread, after this method returns and the grid can lay out rows for the new
        // player list; rows still without a view are skipped by the null checks. Shot type 2, or
        // any unlisted value, keeps the goal result clicked above.
        mRecyclerView.postDelayed(new Runnable() {
            public void run() {
                setPlayersSelectedGoal(event);
                switch (event.getShotType()) {
                    case 0:
                        miss.performClick();
                        break;
                    case 1:
                        mNet.performClick();
                        break;
                    case 3:
                        blocked.performClick();
                        break;
                }
            }
        }, 50);

        // Runs at once, before the delayed block.
        if(event.isPenaltyShot()){
            penaltySwitch.setChecked(true);
        }else{
            penaltySwitch.setChecked(false);
        }
    }

    /**
     * Reverses setGoalMyTeamDetails and setGoalOppTeamDetails. Each stored ID is turned back into
     * a grid position, that row is painted, and the position-to-key map is handed to the adapter.
     * An ID missing from playersOnIce gives position -1: that player has no row, so the -1 entry
     * is dropped before the map reaches the adapter, and a save leaves the slot at "0".
     */
    public void setPlayersSelectedGoal(Event event){
        // Compares with the first team's ID; an event of any other team is restored into the
        // opponent map.
        if(event.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeam1().getTeamID())){

            Map<Integer, String > myTeamPlayers=new HashMap<>();
            //MyTeam
            int position=getPositionOfPlayerSelected(event.getPlayerIDShot());
            // The shooter is put even when its slot is "0". That gives position -1, which is
            // removed before the map reaches the adapter.
            myTeamPlayers.put(position,"Green");
            View view = mRecyclerView.getLayoutManager().findViewByPosition(position);

            if (view != null) {
                view.setBackgroundResource(R.drawable.radio_event_selected);
            }
            // Plus slots 2 to 5 are restored as Grey. PlayerID1Plus is not read, because
            // setGoalMyTeamDetails stores the shooter there.
            if(!(event.getPlayerID2Plus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID2Plus());
                myTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);

                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID3Plus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID3Plus());
                myTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);

                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID4Plus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID4Plus());
                myTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);

                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID5Plus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID5Plus());
                myTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);

                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }

            // Assists are restored after the Plus slots. An assist player is also in PlayerID5Plus
            // or PlayerID4Plus, so the map first gets Grey for that position and this put replaces
            // it with Yellow, and the row ends with the first-assist background. Example: 5Plus
            // and 1Assist both row 0 end as {0: Yellow}.
            if(!(event.getPlayerID1Assist().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID1Assist());
                myTeamPlayers.put(position,"Yellow");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);

                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_first_assist);
                }
            }
            if(!(event.getPlayerID2Assist().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID2Assist());
                myTeamPlayers.put(position,"Yellow");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);

                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_first_assist);
                }
            }

            // Several missing IDs all share the single key -1, so one remove clears them all.
            myTeamPlayers.remove(-1);
            playerAdapter.setMyGoalSelectedPlayers(myTeamPlayers);
        }else{
            // Opponent restore: Minus slots become Grey and in-box slots Red. An in-box player
            // also stored in PlayerID5Minus or PlayerID4Minus ends as Red, because the in-box
            // slots are read last.
            Map<Integer, String > oppTeamPlayers=new HashMap<>();
            int position;
            View view;

            if(!(event.getPlayerID1Minus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID1Minus());
                oppTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID2Minus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID2Minus());
                oppTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID3Minus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID3Minus());
                oppTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID4Minus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID4Minus());
                oppTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID5Minus().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID5Minus());
                oppTeamPlayers.put(position,"Grey");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if(!(event.getPlayerID1inBox().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID1inBox());
                oppTeamPlayers.put(position,"Red");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_penaltykill);
                }
            }
            if(!(event.getPlayerID2inBox().equalsIgnoreCase("0"))){
                position=getPositionOfPlayerSelected(event.getPlayerID2inBox());
                oppTeamPlayers.put(position,"Red");
                view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.event_penaltykill);
                }
            }


            oppTeamPlayers.remove(-1);
            playerAdapter.setOppGoalSelectedPlayers(oppTeamPlayers);
        }

    }

    /**
     * obtains the posiiton of player from list of players 
     * @param playerID String input of PlayerID to obtain 
     * @return the position in playersOnIce, or -1 if not found
     */
    public int getPositionOfPlayerSelected(String playerID){
        // A linear scan that returns the first match without regard to case. A null or unknown ID
        // gives -1.
        for(int i=0; i<playersOnIce.size(); i++){
            if(playersOnIce.get(i).getPlayerID().equalsIgnoreCase(playerID)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onUpdateSuccess() {
        // Save and delete share the same chain: goals are recounted for gameObj so that the game's
        // result and score can be rewritten.
        eventPresenter.getUpdatedGoals(eventRepository, Constants.GameEventQuery.GET_GOALS, gameObj);
    }

    @Override
    public void onUpdateFailure() {
        showPrompt("Error:Update Failure");
    }

    @Override
    public void onDeleteSuccess() {
        eventPresenter.getUpdatedGoals(eventRepository, Constants.GameEventQuery.GET_GOALS, gameObj);

    }

    @Override
    public void onDeleteFailure() {
        showPrompt("Error:Delete Failure");
    }

    @Override
    public void onUpdatedGoalsRetrievedSuccess(int[] goals) {
        // goals[0] is read as the first team's total and goals[1] as the second's. Example: {3, 2}
        // gives "W" and "3-2", and {2, 2} gives "T" and "2-2".
        int t1Goals=goals[0];
        int t2Goals=goals[1];


        if(t1Goals==t2Goals){
            gameObj.setResult("T");
        }else{
            if(t1Goals>t2Goals){
                gameObj.setResult("W");

            }else{
                gameObj.setResult("L");
            }
        }
        String score=Integer.toString(t1Goals)+"-"+Integer.toString(t2Goals);
        gameObj.setFinalScore(score);

        // Reports to onResultUpdatedSuccess, which leaves for StatsActivity, or to
        // onResultUpdatedFailure.
        mGamePresenter.onGameResultUpdate(gameRepository, gameObj, Constants.GameQuery.UPDATE_GAME_ONFINISHED);

    }

    @Override
    public void onUpdatedGoalsRetrievedFailure() {
        showPrompt("Goals could not be updated");
    }

    @Override
    public void onPlayersRetrievedSuccess(List<Player> players) {
        // The list is replaced rather than added to, so later position lookups and the adapter use
        // the same players.
        playersOnIce=players;
        playerAdapter.addPlayersList(players);
        // Only an edit with an Event extra is replayed; without one the grid simply lists the
        // players.
        if(gameEvent!=null) {
            editGameEvent(gameEvent);
        }
    }


    @Override
    public void onPlayersRetrievedFailure() {
        showPrompt("PlayersOnIce could not be retrieved");
    }

    @Override
    public void onResultUpdatedSuccess() {
        // End of the save and delete chains; passes gameObj carrying the new result and score.
        Intent myIntent = new Intent(Lacrosse.getContext(), StatsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("GameObj", gameObj);
        bundle.putString("FromScreen", "EditEventActivity");
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    @Override
    public void onResultUpdatedFailure() {
        showPrompt("Game result could not be updated");
    }

    /**
     * Back is consumed with no action, so the screen is left only through cancel or a completed
     * save or delete chain.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The presenters' progress and error hooks do nothing here; problems are shown through the
     * specific failure callbacks instead.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {

    }
}
