/*
 * Builds the statistics screen for one game from two repository reads: the game's events and the
 * players on ice. Each player's counts come from one pass of getPlayerStats over all events and go
 * to the StatsAdapter as a list. The same events are filtered into a goal list whose positions
 * line up with goalEvents, so a tap opens the right event in EventEditActivity. Replay opens
 * ReplayActivity with the game, and the Back view and the system back key both go through goBack.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.StatsAdapter;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Coordinates;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayerStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of one game ("GameObj"): a row per player on ice, a whole-game replay and the game's
 * goals, each of which opens the event editor. Back follows "FromScreen".
 */
public class StatsActivity extends AppCompatActivity
{
    TextView title, help, back;
    Button replay;
    ListView goalList;
    private RecyclerView mRecyclerView;
    private StatsAdapter statsAdapter;
    /**
     * Read once from the extras; getPlayerStats also uses its team 1 id.
     */
    Game gameObj;
    /**
     * Name of the opening screen, compared as an exact string in goBack; null or any other value
     * just closes.
     */
    String fromScreen;
    /**
     * Goal events in the same order as the list rows, so a row position indexes this list.
     */
    List<Event> goalEvents = new ArrayList<>();
    /**
     * Request code for starting the help screen.
     */
    public static final int REQUEST_CODE = 106;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        init();
    }

    private void init()
    {
        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (TextView) findViewById(R.id.Back);
        replay = (Button) findViewById(R.id.Stats_Replay);
        goalList = (ListView) findViewById(R.id.Stats_GoalList);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // GameObj and FromScreen both come from this one bundle.
        Bundle bundle = getIntent().getExtras();
        gameObj = (Game) bundle.getSerializable("GameObj");
        fromScreen = bundle.getString("FromScreen");
        title.setText(gameObj.getGameName());

        // Events and players are read once in init, and no later step reloads them.
        List<Event> events = GameEventRepo.getInstance(Lacrosse.getContext()).getEvents(gameObj.getGameID());
        List<Player> players = PlayersOnIceRepo.getInstance(Lacrosse.getContext()).getPlayersOnIcePlayers(gameObj.getGameID());
        List<PlayerStats> statsList = new ArrayList<>();
        // One stats row per player on ice, in the repository's order; a player with no events gets
        // a row of zeros.
        for (Player player : players)
            statsList.add(getPlayerStats(player, events));
        statsAdapter = new StatsAdapter(StatsActivity.this, this, gameObj);
        mRecyclerView.setAdapter(statsAdapter);
        statsAdapter.addStatsList(statsList);

        // Only shot events carry shot type 2, so these are the goals of both teams.
        List<String> goalDescr = new ArrayList<>();
        for (Event event : events)
        {
            if (event.getShotType() == 2)
            {
                goalEvents.add(event);
                // The row text puts the event's period and short description into the
                // Stats_GoalItem format.
                goalDescr.add(String.format(getResources().getString(R.string.Stats_GoalItem), event.getPeriod(), event.getShortDescr()));
            }
        }
        // A row's position matches goalEvents because both lists were filled in the same loop.
        goalList.setAdapter(new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay, goalDescr));
        goalList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(Lacrosse.getContext(), EventEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Game", gameObj);
                // The event editor gets the game and the tapped goal event.
                bundle.putSerializable("Event", goalEvents.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        replay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Lacrosse.getContext(), ReplayActivity.class);
                intent.putExtra("GameObj", gameObj);
                // Uses StatsAdapter's request code rather than this class's own.
                startActivityForResult(intent, StatsAdapter.REQUEST_CODE);
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_STATS);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Counts one player's part in the game's events. A face-off or penalty event names its player
     * in PlayerIDShot. A shot event names the shooter there (0 miss, 1 on net, 2 goal, 3 blocked);
     * shots are the ones on net and the goals, as in the game's tallies. A team 1 goal lists its
     * assists and plus players, a team 2 goal its minus players. Points are goals plus assists.
     * The coordinates are the player's own shots and the goals the player assisted.
     */
    private PlayerStats getPlayerStats(Player player, List<Event> events)
    {
        String id = player.getPlayerID();
        int shots = 0, goals = 0, assists = 0, faceoff = 0, totalFaceOff = 0, penalties = 0,
                misses = 0, blocks = 0, plusPoints = 0, minusPoints = 0;
        List<Coordinates> coordinates = new ArrayList<>();

        for (Event event : events)
        {
            // Player ids are compared ignoring case.
            boolean isPlayer = event.getPlayerIDShot().equalsIgnoreCase(id);
            // Each event lands in exactly one branch: a non-zero face-off type comes first, then a
            // non-zero penalty type, and only otherwise is the event read as a shot.
            if (event.getFaceOffType() != 0)
            {
                if (isPlayer)
                {
                    totalFaceOff++;
                    // Type 1 counts as a won face-off, and any other non-zero type only adds to
                    // the total, e.g. two type 1 and one type 2 give 2 won of 3.
                    if (event.getFaceOffType() == 1)
                        faceoff++;
                }
            }
            else if (event.getPenaltyType() != 0)
            {
                if (isPlayer)
                    penalties++;
            }
            else
            {
                // Either assist slot counts, and a player in both slots is still counted once.
                boolean isAssist = event.getPlayerID1Assist().equalsIgnoreCase(id) || event.getPlayerID2Assist().equalsIgnoreCase(id);
                if (isPlayer)
                {
                    // Shot types outside 0 to 3 add nothing to the shooter.
                    switch (event.getShotType())
                    {
                        case 0:
                            misses++;
                            break;
                        case 1:
                            shots++;
                            break;
                        case 2:
                            // A goal also counts as a shot, so one on-net shot and two goals give
                            // shots 3 and goals 2.
                            shots++;
                            goals++;
                            break;
                        case 3:
                            blocks++;
                            break;
                    }
                }
                if (isAssist)
                    assists++;
                // Plus and minus each add at most one per event, whichever of the five slots holds
                // the player.
                if (event.getPlayerID1Plus().equalsIgnoreCase(id) || event.getPlayerID2Plus().equalsIgnoreCase(id)
                        || event.getPlayerID3Plus().equalsIgnoreCase(id) || event.getPlayerID4Plus().equalsIgnoreCase(id)
                        || event.getPlayerID5Plus().equalsIgnoreCase(id))
                    plusPoints++;
                if (event.getPlayerID1Minus().equalsIgnoreCase(id) || event.getPlayerID2Minus().equalsIgnoreCase(id)
                        || event.getPlayerID3Minus().equalsIgnoreCase(id) || event.getPlayerID4Minus().equalsIgnoreCase(id)
                        || event.getPlayerID5Minus().equalsIgnoreCase(id))
                    minusPoints++;
                // An event where the player both shot and assisted adds one coordinate, not two.
                if (isPlayer || isAssist)
                    coordinates.add(new Coordinates(event, gameObj.getTeam1().getTeamID()));
            }
        }

        PlayerStats playerStats = new PlayerStats();
        // The text number is used when it is not empty; otherwise the numeric number is shown.
        if (!player.getNumberString().equalsIgnoreCase(""))
            playerStats.setPlayerNo(player.getNumberString());
        else
            playerStats.setPlayerNo(String.valueOf(player.getNumber()));
        playerStats.setPlayerName(player.getFirstName() + " " + player.getLastName());
        playerStats.setShots(shots);
        playerStats.setGoals(goals);
        playerStats.setAssists(assists);
        playerStats.setFaceoff(faceoff);
        playerStats.setTotalFaceOff(totalFaceOff);
        playerStats.setPenalties(penalties);
        playerStats.setMisses(misses);
        playerStats.setBlocks(blocks);
        // E.g. 2 goals and 1 assist give 3 points.
        playerStats.setPoints(goals + assists);
        playerStats.setPlusPoints(plusPoints);
        playerStats.setMinusPoints(minusPoints);
        playerStats.setCoordinates(coordinates);
        return playerStats;
    }

    /**
     * Opened from the game screen it returns a result; from the game list it just closes. Opened
     * from the event editor, the older stats screen and the editor are still below it, so the game
     * list is brought back on top of them (CLEAR_TOP).
     */
    private void goBack()
    {
        if ("GamePlayActivity".equals(fromScreen))
        {
            // RESULT_OK with an empty intent, so the caller gets no data back.
            setResult(RESULT_OK, new Intent());
            finish();
        }
        else if ("EditEventActivity".equals(fromScreen))
        {
            Intent intent = new Intent(Lacrosse.getContext(), GameActivity.class);
            // The team goes in TeamObj, the extra GameActivity reads its team from.
            intent.putExtra("TeamObj", gameObj.getTeam1());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
            finish();
    }

    @Override
    public void onBackPressed()
    {
        // The system back key follows the same routes as the Back view.
        goBack();
    }
}
