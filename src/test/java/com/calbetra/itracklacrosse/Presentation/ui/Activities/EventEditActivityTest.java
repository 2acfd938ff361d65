/*
 * Opens EventEditActivity under Robolectric for one event of the finished game G1, Hawks against
 * Owls, then uses its buttons and player grid and checks the saved event, the game passed on to
 * StatsActivity and the stored game row. setUp puts six Hawks players on the field and stores a
 * Hawks goal (E1), an Owls goal (E2) and a Hawks shot on net (E3), so the events give 1-1 while
 * the game row says W and 5-0. The tests show result and score recomputed from the events after
 * each save or delete. Each test polls for the StatsActivity intent instead of expecting it at
 * once.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A recorded event edited or deleted from the stats screen. */
@RunWith(RobolectricTestRunner.class)
public class EventEditActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        team("T1", "Hawks", "HWK");
        team("T2", "Owls", "OWL");
        List<PlayersOnIce> onIce = new ArrayList<>();
        // Player i wears number i and has last name Lee followed by i, which the short texts such
        // as "(3) Lee3" are built from; all six are on the field for G1, so the grid shows six
        // rows.
        for (int i = 1; i <= 6; i++) {
            PlayerRepo.getInstance(Lacrosse.getContext()).insertPlayer(new Player("P" + i, "T1", "Ann", "Lee" + i, i, "F"));
            PlayersOnIce row = new PlayersOnIce();
            row.setIceID("I" + i);
            row.setPlayerID("P" + i);
            row.setTeamID("T1");
            row.setGameID("G1");
            row.setNumber(i);
            onIce.add(row);
        }
        PlayersOnIceRepo.getInstance(Lacrosse.getContext()).insertPlayersOnIce(onIce, "G1");
        Game game = new Game();
        game.setGameID("G1");
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName("Final");
        game.setDate(new Date(1700000000000L));
        // The stored result W and score 5-0 do not match the events below, which give 1-1, so any
        // recomputed value shows up as a change.
        game.setGameState(2);
        game.setResult("W");
        game.setFinalScore("5-0");
        GameRepo.getInstance(Lacrosse.getContext()).insertGame(game);
        // E1 is a Hawks goal in period 1 scored by P1 with P2 assisting; P1 and P2 fill plus slots
        // 1 and 5.
        Event goal = event("E1", "T1", 2, 1);
        goal.setPlayerIDShot("P1");
        goal.setPlayerID1Plus("P1");
        goal.setPlayerID1Assist("P2");
        goal.setPlayerID5Plus("P2");
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(goal);
        // E2 is an Owls goal and E3 a Hawks shot on net (type 1), both in period 2.
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(event("E2", "T2", 2, 2));
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(event("E3", "T1", 1, 2));
    }

    @Test
    public void aNewShooterForAGoalIsSaved_andTheResultRecomputedBeforeTheStatsShow() throws Exception {
        EventEditActivity activity = open("E1");
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The header shows the name of the event's team.
        assertEquals("Hawks", ((TextView) activity.findViewById(R.id.Event_TextViewTeamName)).getText());
        row(grid, "1").performClick(); // the shooter becomes a second assist: no shooter left
        activity.findViewById(R.id.Event_Done).performClick();
        // Done with no shooter opens a dialog instead of the stats screen; its text is read from
        // the platform message view.
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please select a player first.", prompt.getText().toString());

        // Clicking number 3 makes P3 the shooter while P1 stays as second assist, which is why P1
        // ends up in plus slot 2.
        row(grid, "3").performClick();
        activity.findViewById(R.id.Event_Done).performClick();
        Intent stats = awaitStats(activity);
        Event saved = stored("E1");
        assertEquals("P3", saved.getPlayerIDShot());
        assertEquals("P3", saved.getPlayerID1Plus());
        assertEquals("P1", saved.getPlayerID2Plus());
        assertEquals("P2", saved.getPlayerID1Assist());
        assertEquals(2, saved.getShotType());
        // The short text joins the team's short name, G for a goal, and the shooter's number and
        // last name.
        assertEquals("HWK G - (3) Lee3", saved.getShortDescr());
        Game game = (Game) stats.getSerializableExtra("GameObj");
        // With E1 still a goal, the events give Hawks 1 and Owls 1, so the game passed on and the
        // stored row both read 1-1, and the result turns from W to T.
        assertEquals("1-1", game.getFinalScore());
        assertEquals("T", GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0).getResult());
        assertEquals("1-1", GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0).getFinalScore());
    }

    @Test
    public void aGoalTurnedIntoAShotOnNet_andADeletedGoal_changeTheScore() throws Exception {
        EventEditActivity activity = open("E1");
        // The net button turns the goal into a shot on net: type 1, the shooter kept and the
        // assist slot reset to "0".
        activity.findViewById(R.id.Event_NetImageButton).performClick();
        activity.findViewById(R.id.Event_Done).performClick();
        awaitStats(activity);
        Event saved = stored("E1");
        assertEquals(1, saved.getShotType());
        assertEquals("P1", saved.getPlayerIDShot());
        assertEquals("0", saved.getPlayerID1Assist());
        // Once E1 is no goal, the Hawks have 0 against the Owls' 1, so the stored result becomes
        // L.
        assertEquals("L", GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0).getResult());

        activity = open("E2");
        // Delete asks for confirmation; only the dialog's OK removes E2 and opens the stats
        // screen.
        activity.findViewById(R.id.Event_Delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        Game game = (Game) awaitStats(activity).getSerializableExtra("GameObj");
        assertNull(stored("E2"));
        // With E1 now a shot and E2 gone, neither team has a goal: 0-0.
        assertEquals("0-0", game.getFinalScore());
        assertEquals("0-0", GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0).getFinalScore());
    }

    @Test
    public void aSavedShotOnNetAndAMissKeepTheirResultWhenDoneWithoutChanges() throws Exception {
        // E4 is an extra Hawks shot on net with P4 shooting, and E5 an Owls miss (type 0).
        Event shot = event("E4", "T1", 1, 1);
        shot.setPlayerIDShot("P4");
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(shot);
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(event("E5", "T2", 0, 1));
        EventEditActivity activity = open("E4");
        activity.findViewById(R.id.Event_Done).performClick();
        awaitStats(activity);
        assertEquals(1, stored("E4").getShotType());
        // ON marks a shot on net in the short text, before the shooter's number and last name.
        assertEquals("HWK ON - (4) Lee4", stored("E4").getShortDescr());

        activity = open("E5");
        activity.findViewById(R.id.Event_Done).performClick();
        awaitStats(activity);
        assertEquals(0, stored("E5").getShotType());
        // Saving the two non-goals unchanged leaves the goals of E1 and E2 in place, so the score
        // stays 1-1.
        assertEquals("1-1", GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0).getFinalScore());
    }

    @Test
    public void goalsWhosePlayerLeftTheFieldOpenChangeTeamAndSave() throws Exception {
        // E4 is an Owls goal against the Hawks whose minus slots hold P7, who is not on the field,
        // and P2.
        Event against = event("E4", "T2", 2, 1);
        against.setPlayerID1Minus("P7");                 // on the field no more
        against.setPlayerID2Minus("P2");
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(against);
        Event goal = event("E5", "T1", 2, 1);
        goal.setPlayerIDShot("P1");
        goal.setPlayerID1Plus("P1");
        // E5 is a Hawks goal whose assist, P7, is not on the field.
        goal.setPlayerID1Assist("P7");
        goal.setPlayerID5Plus("P7");
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(goal);
        EventEditActivity activity = open("E4");
        // Switching to the Hawks and back to the Owls before Done must still save; P7 is dropped
        // and P2 moves up to minus slot 1.
        activity.findViewById(R.id.Team1Click).performClick();
        activity.findViewById(R.id.Team2Click).performClick();
        activity.findViewById(R.id.Event_Done).performClick();
        awaitStats(activity);
        assertEquals("P2", stored("E4").getPlayerID1Minus());

        activity = open("E5");
        // The same switch the other way round keeps P1 as the shooter after the save.
        activity.findViewById(R.id.Team2Click).performClick();
        activity.findViewById(R.id.Team1Click).performClick();
        activity.findViewById(R.id.Event_Done).performClick();
        awaitStats(activity);
        assertEquals("P1", stored("E5").getPlayerIDShot());
    }

    /**
     * Opens the edit screen with G1, read back from the database, and the stored event as intent
     * extras, in the same shape the stats screen would pass them.
     */
    private static EventEditActivity open(String eventID) throws Exception {
        Intent intent = new Intent(Lacrosse.getContext(), EventEditActivity.class);
        intent.putExtra("Game", GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0));
        intent.putExtra("Event", stored(eventID));
        ActivityController<EventEditActivity> screen = Robolectric.buildActivity(EventEditActivity.class, intent)
                .create().start().resume();
        RecyclerView grid = screen.get().findViewById(R.id.recyclerView);
        // A first frame may come before the players: the grid is measured while they load.
        grid.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        EventEditActivity activity = screen.visible().get();
        // Waits until the adapter holds all six players on the field, then lets the main looper
        // run 100 ms more so that pending posts finish before the test clicks.
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static Intent awaitStats(EventEditActivity activity) throws Exception {
        // A one-element array holds the intent because the lambda can only assign through an
        // effectively final variable; the wait ends once the activity has started another
        // activity, which must be StatsActivity.
        Intent[] started = new Intent[1];
        TestSupport.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(StatsActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static View row(RecyclerView grid, String number) {
        // Only rows currently laid out as children are searched; a number not on screen fails the
        // test with that number as the message.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.TextView_Number)).getText().toString().equals(number))
                return row;
        }
        throw new AssertionError(number);
    }

    private static Event stored(String eventID) {
        // Reads G1's events from the database again and returns null when the id is gone, as after
        // a delete.
        for (Event event : GameEventRepo.getInstance(Lacrosse.getContext()).getEvents("G1"))
            if (event.getEventID().equals(eventID))
                return event;
        return null;
    }

    private static void team(String id, String name, String shortName) {
        Team team = new Team();
        team.setTeamID(id);
        // Only id, name and short name are set; the short name is the prefix of each saved event's
        // short text.
        team.setTeamName(name);
        team.setTeamShort(shortName);
        TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(team);
    }

    private static Event event(String id, String teamID, int shotType, int period) {
        Event event = new Event();
        event.setEventID(id);
        event.setGameID("G1");
        event.setPlayerTeamID(teamID);
        event.setShotType(shotType);
        event.setPeriod(period);
        // Every event gets the same power-penalty value and shot spot; only its time differs, one
        // minute later per period.
        event.setPowerPenalty(55);
        event.setShotX(0.25f);
        event.setShotY(0.5f);
        event.setDateTime(new Timestamp(1700000000000L + period * 60000L));
        return event;
    }
}
