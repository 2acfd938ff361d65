/*
 * Opens StatsActivity as a user reaches it, from the first row of GameActivity's game list for T1,
 * and checks each player's stats row and the goal list. Setup stores two teams, game G1, three T1
 * players set on ice, and nine events built by GamesTest.event with the shot type as last
 * argument. The stats screen is built from the intent the game list started, and its rows are read
 * through the shared row() helper and compared as cell text joined with "|".
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamesTest.event;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamesTest.team;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.LoginAndTeamsTest.login;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.LoginAndTeamsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayerRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stats of a finished game, opened from its row in the game list, counted the way
 * GamePlayActivity fills each Event field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class StatsTest {

    /**
     * Built again in each setup from the intent the game list started.
     */
    private StatsActivity stats;

    @Before
    public void recordAGameAndOpenItsStats() throws Exception {
        TestSupport.freshDatabase();
        TestSupport.picasso();
        login();
        // Kept so GameActivity can be opened for this team.
        Team hawks = team("T1", "Hawks", "#1A4F9C");
        TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(hawks);
        TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(team("T2", "Eagles", "#C62828"));
        Game game = new Game();
        game.setGameID("G1");
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName("Final");
        game.setDate(new Date(1700000000000L));
        // Score 1-1 and state 2, the same state ReplayActivityTest stores for its game.
        game.setFinalScore("1-1");
        game.setGameState(2);
        GameRepo.getInstance(Lacrosse.getContext()).insertGame(game);
        List<PlayersOnIce> onIce = new ArrayList<>();
        // Jerseys 7, 9 and 11 are how statsRow finds each player's row.
        for (Player player : new Player[]{new Player("P1", "T1", "Ann", "Lee", 7, "F"),
                new Player("P2", "T1", "Bob", "Ray", 9, "F"), new Player("P3", "T1", "Cal", "Fox", 11, "D")}) {
            PlayerRepo.getInstance(Lacrosse.getContext()).insertPlayer(player);
            PlayersOnIce ice = new PlayersOnIce();
            // Ice ids are "I" plus the player id, e.g. "IP1".
            ice.setIceID("I" + player.getPlayerID());
            ice.setPlayerID(player.getPlayerID());
            ice.setTeamID("T1");
            ice.setGameID("G1");
            ice.setNumber(player.getNumber());
            onIce.add(ice);
        }
        // The editor test later expects one row for each of these three players.
        PlayersOnIceRepo.getInstance(Lacrosse.getContext()).insertPlayersOnIce(onIce, "G1");

        // as GamePlayActivity records them: a team 1 goal puts the shooter in PlayerIDShot and
        // plus slot 1, the first assist in assist slot 1 and plus slot 5, a grey player in plus
        // slot 2; a goal against lists minus slots, a player in the box takes minus slot 5 too
        GameEventRepo events = GameEventRepo.getInstance(Lacrosse.getContext());
        // Shot type 2 here and on E8 gives the goal list its two entries; type 1 (E2, E9) counts
        // as a shot without a goal, type 3 (E4) shows in Ann's blocks column and type 0 (E3) in
        // Bob's misses.
        Event goal = event("E1", "G1", "T1", "P1", 2);
        goal.setPlayerID1Plus("P1");
        goal.setPlayerID1Assist("P2");
        goal.setPlayerID5Plus("P2");
        goal.setPlayerID2Plus("P3");
        goal.setShortDescr("HAW G - (7) Lee");
        events.insertGameEvent(goal);
        events.insertGameEvent(event("E2", "G1", "T1", "P1", 1));
        events.insertGameEvent(event("E3", "G1", "T1", "P2", 0));
        events.insertGameEvent(event("E4", "G1", "T1", "P1", 3));
        // Face-off types 1 and 2 give Cal 1/2 in the face-offs column: one won out of two.
        Event won = event("E5", "G1", "T1", "P3", 0);
        won.setFaceOffType(1);
        events.insertGameEvent(won);
        Event lost = event("E6", "G1", "T1", "P3", 0);
        lost.setFaceOffType(2);
        events.insertGameEvent(lost);
        // A penalty on Bob with shot type 0; his misses stay at 1, from E3, so the test expects a
        // penalty event not to count as a miss.
        Event penalty = event("E7", "G1", "T1", "P2", 0);
        penalty.setPenaltyType(2);
        events.insertGameEvent(penalty);
        // Player "0" for the opponent; this goal against gives Ann and Bob their minus 1.
        Event against = event("E8", "G1", "T2", "0", 2);
        against.setPlayerID1Minus("P1");
        against.setPlayerID1inBox("P2");
        against.setPlayerID5Minus("P2");
        against.setShortDescr("EAG G -  Not Entered");
        against.setPeriod(2);
        events.insertGameEvent(against);
        events.insertGameEvent(event("E9", "G1", "T2", "0", 1));

        // The game list takes the team as extra "TeamObj"; its first row is G1, the only game.
        Intent intent = new Intent(Lacrosse.getContext(), GameActivity.class).putExtra("TeamObj", hawks);
        GameActivity games = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        row((RecyclerView) games.findViewById(R.id.recyclerView), 0).performClick();
        // The click only records the started intent under Robolectric; the stats screen is built
        // from it next.
        Intent open = shadowOf(games).getNextStartedActivity();
        stats = Robolectric.buildActivity(StatsActivity.class, open).setup().get();
    }

    @Test
    public void eachPlayersRowCountsTheirPartInTheEvents() {
        // no. name shots goals assists face-offs penalties misses blocks points plus/minus
        assertEquals("7|Ann Lee|2|1|0|0/0|0|0|1|1|+1 - 1 = 0", statsRow("7"));
        // Bob: an assist from assist slot 1, plus from slot 5, minus from slot 5, one penalty and
        // one miss; points add goals and assists.
        assertEquals("9|Bob Ray|0|0|1|0/0|1|1|0|1|+1 - 1 = 0", statsRow("9"));
        // Cal: plus slot 2 gives +1 with no minus, and the total prints "= 1" with no sign.
        assertEquals("11|Cal Fox|0|0|0|1/2|0|0|0|0|+1 - 0 = 1", statsRow("11"));

        // Ann has shots and Cal has none; only the first one's name is enabled.
        View shooter = findRow("7").findViewById(R.id.Stats_Player);
        View noShots = findRow("11").findViewById(R.id.Stats_Player);
        assertTrue(shooter.isEnabled());
        assertFalse(noShots.isEnabled());
    }

    @Test
    public void aGoalOpensInTheEventEditor() throws Exception {
        ListView goals = stats.findViewById(R.id.Stats_GoalList);
        // Two goals, E1 and E8, one for each team.
        assertEquals(2, goals.getAdapter().getCount());
        // Each item is a prefix followed by the event's stored short description.
        assertEquals("P1 HAW G - (7) Lee", goals.getAdapter().getItem(0));

        // Position 0 is E1; the click starts EventEditActivity with the game and event as
        // serializable extras.
        goals.performItemClick(null, 0, 0);
        Intent edit = shadowOf(stats).getNextStartedActivity();
        assertEquals(EventEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("G1", ((Game) edit.getSerializableExtra("Game")).getGameID());
        assertEquals("E1", ((Event) edit.getSerializableExtra("Event")).getEventID());

        final EventEditActivity editor = Robolectric.buildActivity(EventEditActivity.class, edit).setup().get();
        // The editor loads off the main thread; 3 matches the players put on ice for G1.
        TestSupport.await(() -> ((RecyclerView) editor.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        assertFalse(editor.isFinishing());
    }

    private View findRow(String number) {
        RecyclerView list = stats.findViewById(R.id.recyclerView);
        // Scans every adapter position, taking the view row() gives for each.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (number.equals(((TextView) row.findViewById(R.id.Stats_PlayerNo)).getText().toString())) {
                return row;
            }
        }
        // A jersey number with no row fails the test, naming the number.
        throw new AssertionError("no row for #" + number);
    }

    private String statsRow(String number) {
        View row = findRow(number);
        StringBuilder text = new StringBuilder();
        // Cells in screen order, matching the column comment in
        // eachPlayersRowCountsTheirPartInTheEvents.
        for (int id : new int[]{R.id.Stats_PlayerNo, R.id.Stats_Player, R.id.Stats_Shots, R.id.Stats_Goals,
                R.id.Stats_Assists, R.id.Stats_Faceoffs, R.id.Stats_Penalties, R.id.Stats_Misses,
                R.id.Stats_Blocks, R.id.Stats_Points, R.id.Stats_Total}) {
            // "|" goes between cells only, never before the first: "7|Ann Lee|...".
            text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }
}
