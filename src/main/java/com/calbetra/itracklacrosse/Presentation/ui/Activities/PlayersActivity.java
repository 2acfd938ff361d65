/*
 * Shows a team's roster in a RecyclerView. When opened from the game flow, it also lets the user
 * choose the players for a game before play starts. init reads the FromScreen, SubSelection, Team
 * and GameObj extras, sets the title and colour, and asks PlayerPresenter for either all team
 * players or the game's players. Results come back through the view callbacks, which fill the
 * shared playerList and the adapter. PlayersDialog adds and edits players through insertNewPlayer
 * and updatePlayer, and the success callbacks re-sort playerList by position. Confirm checks the
 * chosen lineup, may ask for a starting goalie, and saves it through PlayersOnIcePresenter. The
 * success callback then loads the full Player records and passes them to GamePlayActivity.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.PlayerRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.Repository.PlayerRepository;
import com.calbetra.itracklacrosse.Database.Repository.PlayersOnIceRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.presenters.PlayerPresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.PlayersOnIcePresenter;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.PlayerPresenterImpl;
import com.calbetra.itracklacrosse.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.PlayerAdapter;
import com.calbetra.itracklacrosse.Presentation.ui.Fragments.PlayersDialog;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;
import com.calbetra.itracklacrosse.domain.model.CommonUtili;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayersActivity extends AppCompatActivity implements PlayersDialog.PlayerDialogListener, PlayerPresenter.PlayerActivityView, PlayersOnIcePresenter.PlayerActivityView
{
    TextView title, help;
    ImageView addPlayer, back;
    LinearLayout mLayout, mLayoutBL;
    Space space;
    Intent myIntent;
    PlayerRepository           repository;
    PlayerPresenter            playerPresenter;
    PlayersOnIcePresenter      playersOnIcePresenter;
    PlayersOnIceRepository     playersOnIceRepository;
    /**
     * Mirrors the rows the adapter shows. The retrieval callbacks replace it whole, and the insert
     * and update callbacks change it in place, so its indexes must line up with adapter positions
     * for onPlayersUpdated to write to the right slot.
     */
    List<Player> playerList;
    /**
     * Rebuilt on every Confirm press and read again by the on-ice success callbacks, so it always
     * holds the last lineup sent to the repository.
     */
    List<PlayersOnIce> playersOnIceList = new ArrayList<>();
    /**
     * Full Player records for the saved lineup, filled by getAllPlayersOnIceSuccess just before
     * they are sent to GamePlayActivity.
     */
    List<Player> playersListOnIce = new ArrayList<>();
    /**
     * On-ice players at position G, rebuilt in Confirm. Two or more of them open the goalie
     * picker.
     */
    List<Player> goalieList;
    private RecyclerView mRecyclerView;
    private PlayerAdapter playerAdapter;
    /**
     * Holds the adapter position passed to updatePlayer until onPlayersUpdated writes the result
     * back. A second update started before the first returns replaces it.
     */
    int positionAdapterPlayer;
    /**
     * Request code for opening the help screen. onActivityResult passes every result to super
     * without checking this code.
     */
    public static final int REQUEST_CODE = 103;

    Team      teamObj        = null;
    Game      gameObj        = null;
    /**
     * init sets at most one of these three flags from the FromScreen extra, and they decide where
     * back goes and which help page opens. With no extra all three stay false, and back leads to
     * TeamActivity.
     */
    boolean isBackScreenTeam     = false;
    boolean isBackScreenEditTeam = false;
    boolean isBackScreenGame     = false;
    /**
     * Starting goalie sent to GamePlayActivity. It stays null when no goalie is on ice, is set
     * directly when there is exactly one, and is set by the picker when there are several.
     */
    Player  goalie  = null;

    String teamID;
    /**
     * init overwrites this with the SubSelection extra, which may be null. Back navigation
     * forwards it only when it is non-null.
     */
    private String subSelection = "allTeam";

    static {
        // Runs once when the class loads and turns on AppCompat's loading of vector drawables from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle).  <b><i>Note: Otherwise it is
     *                           null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players);
        init();
    }

    /**
     * Called when the device configuration changes while the activity is running.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    private void init()
    {
        addPlayer = (ImageView) findViewById(R.id.PA_save);
        mLayout   = (LinearLayout) findViewById(R.id.LLTeam);
        mLayoutBL = (LinearLayout) findViewById(R.id.PlayersActivityBL);
        space     = (Space) findViewById(R.id.PlayersActivityBL2);
        playerList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // content changes skip a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        mRecyclerView.setItemAnimator(null);
        playerAdapter = new PlayerAdapter(PlayersActivity.this, this);
        mRecyclerView.setAdapter(playerAdapter);

        // Both presenters share the singleton thread executor and main thread and report back to
        // this activity as their view.
        playerPresenter = new PlayerPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(),MainThreadImpl.getInstance(), this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Lacrosse.getContext());
        repository        = PlayerRepo.getInstance(Lacrosse.getContext());

        // Must run before the Team branch below, because it finds the title view that the branch
        // writes to.
        initLayoutOptions();
        myIntent = getIntent(); // gets the previously created intent
        String fromScreen = myIntent.getStringExtra("FromScreen");
        if (fromScreen != null)
        {
            // The match ignores case. "EditTeam" and "Game" get their own flags, and any other
            // non-null value means the team list.
            if (fromScreen.equalsIgnoreCase("EditTeam"))
                isBackScreenEditTeam = true;
            else if (fromScreen.equalsIgnoreCase("Game"))
                isBackScreenGame = true;
            else
                isBackScreenTeam = true;
        }
        subSelection = myIntent.getStringExtra("SubSelection");
        teamObj = (Team) myIntent.getSerializableExtra("Team");
        if (teamObj != null)
        {
            teamID = teamObj.getTeamID();
            // Color.parseColor accepts strings such as #RRGGBB and throws IllegalArgumentException
            // on a string it does not recognise.
            mLayout.setBackgroundColor(Color.parseColor(teamObj.getTeamColor()));
            title.setText(getResources().getString(R.string.Roster) + " " + teamObj.getTeamName());
            if (isBackScreenGame)
            {
                // Game mode: the adapter gets the team, the bottom layout is shown and the spacer
                // is hidden.
                playerAdapter.setTeamObj(teamObj);
                mLayoutBL.setVisibility(View.VISIBLE);
                space.setVisibility(View.GONE);
                gameObj = (Game) myIntent.getSerializableExtra("GameObj");
                // The pattern gives the day name, month name, day, year and 12-hour time with
                // AM/PM, in the device locale. A null game date leaves the second title line
                // empty.
                SimpleDateFormat sdf = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());
                String teamNameDate = "Roster for " + teamObj.getTeamName() +  " for game '" + gameObj.getGameName() + "'";
                teamNameDate = teamNameDate + "\n" + ((gameObj.getDate() != null) ? sdf.format(gameObj.getDate()) : "");
                title.setText(teamNameDate);
            }
        }

        // gameObj is set only in game mode, so the FromScreen extra decides which query runs: all
        // team players otherwise, or the per-game on-ice query when picking a lineup.
        if(gameObj == null)
        playerPresenter.getPlayersForTeam(repository, teamID, Constants.PlayerQuery.GET_ALL_PLAYERS);
        else
            playerPresenter.getPlayersForGame(repository, teamID, gameObj.getGameID(),Constants.PlayerQuery.GET_PLAYERS_ONICE_GAME);

        addPlayer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // PlayersDialog is shown through the platform FragmentManager. It reports back
                // through the PlayerDialogListener methods this activity implements.
                FragmentManager fm = getFragmentManager();
                PlayersDialog dialog = PlayersDialog.newInstance(teamID);
                dialog.show(fm, "dialog");
            }
        });
    }

    protected void initLayoutOptions()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        // The toolbar's own title is cleared because the layout's Title TextView shows the
        // heading.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setTitle("");

        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (ImageView) findViewById(R.id.Back);
        title.setText(getResources().getString(R.string.Roster));
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back returns to the screen that opened this one. Edit-team and team-list returns
                // pass SubSelection along, and each branch finishes this activity so it does not
                // stay in the back stack.
                if(isBackScreenEditTeam)
                {
                    Intent intent = new Intent(Lacrosse.getContext(), TeamAddEditActivity.class);
                    intent.putExtra("TeamID", teamID);
                    intent.putExtra("Screen", "PlayerActivity");
                    if (subSelection != null)
                        intent.putExtra("SubSelection", subSelection);
                    startActivity(intent);
                    finish();
                }
                else
                if(isBackScreenGame)
                {
                    // Without a team the game branch does nothing, so back has no effect there.
                    if(teamObj != null)
                    {
                        Intent intent = new Intent(Lacrosse.getContext(), GameActivity.class);
                        intent.putExtra("TeamObj", teamObj);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                    {
                    Intent intent = new Intent(Lacrosse.getContext(), TeamActivity.class);
                    if (subSelection != null)
                        intent.putExtra("SubSelection", subSelection);
                    intent.putExtra("Screen", "PlayerActivity");
                    startActivity(intent);
                    finish();
                }
            }
        });

        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens OverviewActivity for a result. The lineup help page is shown in game mode
                // and the roster page otherwise.
                Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                if(isBackScreenGame)
                    intent.putExtra("Display", Constants.ScreenHelp.HELP_ROSTERGAME);
                else
                    intent.putExtra("Display", Constants.ScreenHelp.HELP_ROSTER);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void insertNewPlayer(Player playerObj)
    {
        playerPresenter.insertPlayer(repository, playerObj, Constants.PlayerQuery.INSERT_PLAYER);
    }

    @Override
    public void updatePlayer(Player playerObj, int adapterPosition)
    {
        // Stored first, because the update callback has only the player and needs this index to
        // replace the right entry.
        positionAdapterPlayer = adapterPosition;
        playerPresenter.updatePlayer(repository, playerObj, Constants.PlayerQuery.UPDATE_PLAYER);
    }

    @Override
    public void onPlayerInsertedSuccess(Player playerObj)
    {
        playerList.add(playerObj);
        // Sorts by the position string, ignoring case, so "a", "D" and "g" sort as a, D, g.
        // Collections.sort is stable, so players with the same position keep their order.
        Collections.sort(playerList, new Comparator<Player>()
        {
            @Override
            public int compare(Player s1, Player s2)
            {
                return s1.getPosition().compareToIgnoreCase(s2.getPosition());
            }
        });

        // Posts the refresh to the UI thread, so it runs there whatever thread delivered the
        // callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                playerAdapter.notifyDataSetChanged();
            }
        });
        showToast(getResources().getString(R.string.Player_Added_OK));
    }

    @Override
    public void onPlayerInsertedFailure()
    {
        showToast("Player could not be inserted");
    }

    @Override
    public void onPlayerListRetrievedSuccess(final List<Player> playerList)
    {
        // Replaces the field with the retrieved list, so later inserts and updates work on this
        // list.
        this.playerList = playerList;
        playerAdapter.addPlayersList(playerList);
    }

    @Override
    public void onPlayerListRetrievedFailure()
    {
        showPrompt("Player could not be displayed");
    }

    @Override
    public void onPlayersUpdated(Player playerObj)
    {
       // The player is put back at the stored index before sorting. After the sort it may sit
       // elsewhere, so the stored index no longer names it.
       playerList.set(positionAdapterPlayer, playerObj);
        Collections.sort(playerList, new Comparator<Player>()
        {
            @Override
            public int compare(Player s1, Player s2)
            {
                return s1.getPosition().compareToIgnoreCase(s2.getPosition());
            }
        });
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                playerAdapter.notifyDataSetChanged();
            }
        });
        showToast(getResources().getString(R.string.Player_Update_OK));
    }

    @Override
    public void onPlayersUpdatedFailure()
    {
        showPrompt("Failed to update the player");
    }

    @Override
    public void getAllPlayersOnIceSuccess(List<Player> players)
    {
        // Last step of the confirm flow. The lineup, game, starting goalie and goalie list go to
        // GamePlayActivity as one bundle, and finishing this screen keeps it out of the back
        // stack.
        playersListOnIce = players;
        Intent intent = new Intent(Lacrosse.getContext(), GamePlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlayersOnIce", (Serializable) playersListOnIce);
        bundle.putSerializable("Game", gameObj);
        bundle.putSerializable("Goalie", goalie);
        bundle.putSerializable("GoalieList", (Serializable) goalieList);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void getAllPlayersOnIceFailure()
    {
        showPrompt("Players on Ice were could not be retrieved");
    }

    @Override
    public void onPlayersOnIceGameRetrievedSuccess(List<Player> playersList)
    {
        // Game mode's version of the retrieval callback. It likewise replaces playerList so
        // indexes match the adapter.
        playerList = playersList;
        playerAdapter.addPlayersList(playersList);
    }

    @Override
    public void onPlayersOnIceGameRetrievedFailure()
    {
        showPrompt("Player could not be displayed");
    }

    /**
     * No progress indicator is shown for presenter work; these view callbacks are intentionally
     * empty.
     */
    @Override
    public void showProgress()
    {
    }

    @Override
    public void hideProgress()
    {
    }
    @Override
    public void showError(String message)
    {
    }

    /**
     * Leaves lineup selection without saving anything and goes back to GameActivity for the same
     * team.
     */
    public void cancel(View view)
    {
        Intent intent = new Intent(Lacrosse.getContext(), GameActivity.class);
        intent.putExtra("TeamObj", teamObj);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the lineup from the adapter's own list, whose on-ice flags the rows toggle. The local
     * playerList shadows the field here.
     */
    public void Confirm(View view)
    {
        playersOnIceList.clear();
        goalieList = new ArrayList<>();
        List<Player> playerList = playerAdapter.getPlayersList();
        PlayersOnIce playersOnIce;
        // Maps each jersey number to how many lineup players wear it.
        Map<Integer, Integer> counter = new HashMap<>();

        for (Player player : playerList)
        {
            if (player.isPlayerOnIce())
            {
                playersOnIce = new PlayersOnIce();
                // Each on-ice row gets a new random ID on every press, even when the game's lineup
                // is being updated.
                playersOnIce.setIceID(CommonUtili.generateRandomID());
                playersOnIce.setPlayerID(player.getPlayerID());
                playersOnIce.setTeamID(player.getTeamID());
                playersOnIce.setGameID(gameObj.getGameID());
                playersOnIce.setPosition(player.getPosition());
                playersOnIce.setNumber(player.getNumber());

                if (!player.getPosition().equalsIgnoreCase("I"))
                {
                    playersOnIceList.add(playersOnIce);
                    Integer number = player.getNumber();
                    int count = 1;
                    if (counter.containsKey(player.getNumber()))
                        count += counter.get(player.getNumber());
                    counter.put(number, count);
                }

                // An on-ice goalie goes into both the lineup and goalieList.
                if (player.getPosition().equalsIgnoreCase("G"))
                    goalieList.add(player);
            }
        }

        // Example: two players numbered 7 leave {7: 2} in the counter, and that one entry is
        // enough to block the save.
        boolean containsDuplicate = false;
        for (Map.Entry<Integer, Integer> entry : counter.entrySet())
        {
            if (entry.getValue() > 1) {
                containsDuplicate = true;
                break;
            }
        }

        if (containsDuplicate)
        {
            showPrompt(getResources().getString(R.string.alert_player_sameNumber));
        }
        else if (playersOnIceList.size() <= 5)
        {
            showPrompt(getResources().getString(R.string.alert_player_minimum));
        }
        else if (playersOnIceList.size() >= 26)
        {
            showPrompt(getResources().getString(R.string.alert_player_maximum));
        }
        else
        {
            // With several goalies the save waits for the picker's choice. With none, goalie stays
            // as it was.
            if (goalieList.size() >= 2)
            {
                showGoaliePickerDialog(goalieList);
            }
            else
            {
                if (goalieList.size() == 1)
                    goalie = goalieList.get(0);
                // Game state 1 updates the game's existing on-ice rows, and any other state
                // inserts new ones. Both success callbacks then load the full players.
                if (gameObj.getGameState() == 1)
                    playersOnIcePresenter.updatePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE, gameObj.getGameID(), playersOnIceList);
                else
                   playersOnIcePresenter.insertPlayersOnIce(playersOnIceRepository, playersOnIceList, Constants.PlayersOnIceQuery.INSERT_PLAYERS_ONICE,gameObj.getGameID());
            }
        }
    }

    /**
     * Rows are added in goalieList order, so the tapped index which points straight into
     * goalieList. Choosing a goalie runs the same save as Confirm, using the lineup Confirm just
     * built.
     */
    public void showGoaliePickerDialog(final List<Player> goalieList)
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(PlayersActivity.this, R.style.WarningDialog);
        builderSingle.setTitle(getResources().getString(R.string.Starting_Goalie));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(PlayersActivity.this, R.layout.listview_dialog, R.id.TextViewDisplay);
        for (Player player : goalieList)
        {
            String name = getResources().getString(R.string.Name) + " " + player.getFirstName() + ", # " + Integer.toString(player.getNumber());
            arrayAdapter.add(name);
        }
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                goalie = goalieList.get(which);
                if (gameObj.getGameState() == 1)
                    playersOnIcePresenter.updatePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE, gameObj.getGameID(), playersOnIceList);
                else
                    playersOnIcePresenter.insertPlayersOnIce(playersOnIceRepository, playersOnIceList, Constants.PlayersOnIceQuery.INSERT_PLAYERS_ONICE,gameObj.getGameID());
                dialog.dismiss();
            }
        });

        builderSingle.show();
        builderSingle.setCancelable(true);
    }

    /**
     * Skipped while the activity is finishing, since a dialog shown then would have no live window
     * to attach to.
     */
    private void showPrompt(String message)
    {
        if (!isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(PlayersActivity.this, R.style.WarningDialog).setMessage(message).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onPlayerOnIceInsertedSuccess()
    {
        // Turns the saved on-ice rows back into Player records. getAllPlayersOnIceSuccess then
        // starts game play.
        playerPresenter.getAllPlayersOnIce(repository, playersOnIceList, Constants.PlayerQuery.GET_ALL_PLAYERS_ONICE );
    }

    @Override
    public void onPlayerOnIceInsertedFailure()
    {
        showPrompt("Players on Ice were not inserted Successfully");
    }

    @Override
    public void onPlayersOnIceUpdatedSuccess()
    {
        // Same follow-up as after an insert, so both save paths end in GamePlayActivity.
        playerPresenter.getAllPlayersOnIce(repository, playersOnIceList, Constants.PlayerQuery.GET_ALL_PLAYERS_ONICE );
    }

    @Override
    public void onPlayersOnIceUpdatedFailure()
    {
        showPrompt("Players on Ice were not updated Successfully");
    }

    /**
     * Restyles the default toast view with a custom text size, colour, background and centred
     * text.
     */
    private void showToast(String message)
    {
        Toast toast = Toast.makeText(PlayersActivity.this, message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        TextView displayText = (TextView) view.findViewById(android.R.id.message);
        displayText.setTextSize(15);
        float densityMultiplier = Lacrosse.getContext().getResources().getDisplayMetrics().density;
        // Converts 6dp to pixels, rounding to nearest. At density 2.0 this gives 6 × 2 + 0.5 =
        // 12.5, cast to 12 pixels.
        int padding = (int) (6.0f * densityMultiplier + 0.5f);
        displayText.setPadding(padding, padding, padding, padding);
        displayText.setTextColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.baseColour));
        view.setBackgroundResource(R.drawable.blueborder_greybody);
        displayText.setGravity(Gravity.CENTER);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The help screen's result is not used, so returning from it leaves this screen as it was.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Only on API 23 or later and when the manufacturer string is exactly "samsung".
            // Reflection sets the Samsung clipboard service's mContext field to null, so that
            // service no longer keeps that context reference.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.MANUFACTURER.equals("samsung"))
            {
                Class<?> semClipboardManager = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                Object systemService = getSystemService(semClipboardManager);
                Field field = systemService.getClass().getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(systemService, null);
            }
        }
        catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e)
        {
            // A device without that class or field lands here. The error is printed and sent to
            // Crashlytics, and onDestroy still completes.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
