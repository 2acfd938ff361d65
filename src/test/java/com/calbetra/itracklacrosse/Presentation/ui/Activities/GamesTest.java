/*
 * Drives the game list screen through Robolectric, from adding a game to deleting one, opening one
 * by its token rules and spending a token. Each test starts from a fresh database, a stored user
 * name and two teams, then builds GameActivity for team T1 through games(). It clicks rows and
 * buttons, then checks the started intents, the latest dialog, the token SharedPreferences and the
 * rows read back from the repositories. Games are written straight into GameRepo by insertGame
 * with chosen state and type values. The row, type, text and message helpers come from
 * LoginAndTeamsTest, so both classes lay out RecyclerView rows and read dialog text the same way.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static com.calbetra.itracklacrosse.Presentation.ui.Activities.LoginAndTeamsTest.login;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.LoginAndTeamsTest.message;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.LoginAndTeamsTest.row;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.LoginAndTeamsTest.text;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.LoginAndTeamsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;

/**
 * The game list as a user drives it: add, delete, open by tokens, and "Spend token".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class GamesTest {

    /**
     * Home team T1, rebuilt in each setUp and passed by games() as the TeamObj extra.
     */
    private Team hawks;

    @Before
    public void setUp() throws Exception {
        // Resetting the database first keeps games, events and teams from an earlier test out of
        // the lists this test counts.
        TestSupport.freshDatabase();
        TestSupport.picasso();
        // Writes only the user name into the USERSETTINGS preferences; no server is involved in
        // this class.
        login();
        hawks = team("T1", "Hawks", "#1A4F9C");
        TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(hawks);
        // Eagles is the only team besides Hawks, which is why the game editor's opponent list is
        // expected to hold exactly one row.
        TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(team("T2", "Eagles", "#C62828"));
    }

    @Test
    public void aGameWithAnOpponentIsAddedAndListed() {
        ActivityController<GameActivity> controller = games();
        GameActivity games = controller.get();
        // Robolectric records started activities instead of launching them, so the Add intent is
        // captured and replayed into a separately built GameAddEditActivity.
        games.findViewById(R.id.Game_Add).performClick();
        Intent add = shadowOf(games).getNextStartedActivity();

        GameAddEditActivity editor = Robolectric.buildActivity(GameAddEditActivity.class, add).setup().get();
        type(editor, R.id.GameAdd_Name, "Opener");
        type(editor, R.id.GameAdd_Location, "Rink A");
        RecyclerView opponents = editor.findViewById(R.id.recyclerView);
        assertEquals(1, opponents.getAdapter().getItemCount());
        row(opponents, 0).performClick();
        // The opponent label is the GameAdd_Opponent string, a space, then the picked team's name.
        assertEquals(editor.getString(R.string.GameAdd_Opponent) + " Eagles", text(editor, R.id.GameAdd_Opponent));
        editor.findViewById(R.id.GameAdd_Save).performClick();
        assertTrue(editor.isFinishing());

        // The saved game only shows up after the list activity goes through pause and resume; the
        // same activity instance is kept rather than rebuilt.
        controller.pause().resume();
        View first = row((RecyclerView) games.findViewById(R.id.recyclerView), 0);
        assertEquals("Opener", ((TextView) first.findViewById(R.id.GameName)).getText().toString());
        // team() derived "EAG" from the first three letters of "Eagles", upper-cased.
        assertEquals("EAG", ((TextView) first.findViewById(R.id.T2mark)).getText().toString());
        // The description is expected to end with a newline followed by the location typed into
        // the editor.
        assertTrue(((TextView) first.findViewById(R.id.TextViewDesc)).getText().toString().endsWith("\nRink A"));
        Game stored = GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0);
        assertEquals("T2", stored.getTeam2ID());
        // A game added through the editor is stored with type 0 and state 0.
        assertEquals(0, stored.getGameType());
        assertEquals(0, stored.getGameState());
    }

    @Test
    public void deletingAGameTakesItsEventsAndPlayersOnIce() {
        // State 2 is the value the spend-token test reads back once a game is finished.
        insertGame("G1", 2, 0);
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(event("E1", "G1", "T1", "P1", 2));
        PlayersOnIce onIce = new PlayersOnIce();
        onIce.setIceID("I1");
        onIce.setPlayerID("P1");
        onIce.setTeamID("T1");
        onIce.setGameID("G1");
        // Players on ice are inserted as a list together with the game ID they belong to.
        PlayersOnIceRepo.getInstance(Lacrosse.getContext()).insertPlayersOnIce(Collections.singletonList(onIce), "G1");

        GameActivity games = games().get();
        RecyclerView list = games.findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.GameList_Delete).performClick();
        // Delete first opens a confirmation dialog; nothing is removed until its OK button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();

        // The delete is expected to cascade: the adapter empties and the event and players-on-ice
        // rows for G1 are gone as well.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").isEmpty());
        assertTrue(GameEventRepo.getInstance(Lacrosse.getContext()).getEvents("G1").isEmpty());
        assertTrue(PlayersOnIceRepo.getInstance(Lacrosse.getContext()).getPlayersOnIce("G1").isEmpty());
    }

    @Test
    public void aRealGameIsRefusedWithNoTokens_whileATestGameOpens_unlessAnotherIsUnfinished() {
        // REAL has type 0 and TEST type -1, both in state 0; unlike the spend-token test, no token
        // preferences are written here.
        insertGame("REAL", 0, 0);
        insertGame("TEST", 0, -1);
        ActivityController<GameActivity> controller = games();
        GameActivity games = controller.get();
        RecyclerView list = games.findViewById(R.id.recyclerView);

        // Rows are found by name with position() because the test does not rely on the order of
        // the list.
        row(list, position(list, "Game REAL")).performClick();
        assertEquals("Oops. You appear to be out of game tokens", message());
        // A refused game starts no activity, so the next started intent is null.
        assertNull(shadowOf(games).getNextStartedActivity());

        row(list, position(list, "Game TEST")).performClick();
        Intent open = shadowOf(games).getNextStartedActivity();
        // An openable game leads to PlayersActivity with the Game object and FromScreen "Game" as
        // extras.
        assertEquals(PlayersActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("TEST", ((Game) open.getSerializableExtra("GameObj")).getGameID());
        assertEquals("Game", open.getStringExtra("FromScreen"));

        // only one unfinished game at a time: with a started game listed, even the test game waits
        insertGame("STARTED", 1, 0);
        // A started game (state 1) is inserted and the list reloaded through pause and resume
        // before the test game is tapped again.
        controller.pause().resume();
        row(list, position(list, "Game TEST")).performClick();
        TextView header = ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_Header);
        // The dialog header shows the UnfinishedGame string upper-cased.
        assertEquals(games.getString(R.string.UnfinishedGame).toUpperCase(), header.getText().toString());
        assertNull(shadowOf(games).getNextStartedActivity());
    }

    @Test
    public void spendTokenFinishesAStartedGameWithItsRecordedScore() {
        // Mode 0 is MODE_PRIVATE; one token bought and one left, with no Used entry yet.
        SharedPreferences tokens = Lacrosse.getContext().getSharedPreferences("Tokens", 0);
        tokens.edit().putInt("Purchased", 1).putInt("Left", 1).commit();
        insertGame("G1", 1, 0);
        GameEventRepo events = GameEventRepo.getInstance(Lacrosse.getContext());
        // Three shot-type-2 events, two for T1 and one for T2, plus one shot-type-1 event for T1;
        // the expected "2-1" shows that E4 is not counted.
        events.insertGameEvent(event("E1", "G1", "T1", "P1", 2));
        events.insertGameEvent(event("E2", "G1", "T1", "P1", 2));
        // Shooter "0" is used for the opposing team's event.
        events.insertGameEvent(event("E3", "G1", "T2", "0", 2));
        events.insertGameEvent(event("E4", "G1", "T1", "P1", 1));

        GameActivity games = games().get();
        RecyclerView list = games.findViewById(R.id.recyclerView);
        assertEquals("2-1", ((TextView) row(list, 0).findViewById(R.id.Score)).getText().toString());
        // Tapping a started game opens a prompt dialog rather than another activity.
        row(list, 0).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.Dialog_SpendToken).performClick();

        Game finished = GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0);
        // Spending the token moves the game to state 2, fixes the score, sets result "W" for the
        // winning home side, lowers Left from 1 to 0 and sets Used to 1.
        assertEquals(2, finished.getGameState());
        assertEquals("2-1", finished.getFinalScore());
        assertEquals("W", finished.getResult());
        assertEquals(0, tokens.getInt("Left", -1));
        assertEquals(1, tokens.getInt("Used", -1));
        assertFalse(prompt.isShowing());

        // finished now: the row opens the stats
        row(list, 0).performClick();
        // Once finished, the same row leads to StatsActivity instead of the prompt.
        assertEquals(StatsActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup() takes the activity through create, start and resume, so its list is already filled
     * when returned.
     */
    private ActivityController<GameActivity> games() {
        Intent intent = new Intent(Lacrosse.getContext(), GameActivity.class).putExtra("TeamObj", hawks);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /**
     * Linear scan of the bound rows by GameName text; a name not found fails the test with an
     * AssertionError carrying that name.
     */
    private static int position(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((TextView) row(list, i).findViewById(R.id.GameName)).getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Every game is T1 against T2 with a fixed date and the name "Game " plus its ID, which is the
     * text position() searches for.
     */
    private static void insertGame(String id, int state, int type) {
        Game game = new Game();
        game.setGameID(id);
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName("Game " + id);
        game.setDate(new Date(1700000000000L));
        game.setGameState(state);
        game.setGameType(type);
        GameRepo.getInstance(Lacrosse.getContext()).insertGame(game);
    }

    /**
     * The short code is the name's first three letters upper-cased, so a name shorter than three
     * characters throws from substring.
     */
    static Team team(String id, String name, String color) {
        Team team = new Team();
        team.setTeamID(id);
        team.setUserId("coach@example.com");
        team.setTeamName(name);
        team.setTeamShort(name.substring(0, 3).toUpperCase());
        team.setTeamColor(color);
        return team;
    }

    /**
     * Every event is in period 1 with a fixed timestamp; only team, shooter and shot type vary
     * between callers.
     */
    static Event event(String id, String gameID, String teamID, String shooter, int shotType) {
        Event event = new Event();
        event.setEventID(id);
        event.setGameID(gameID);
        event.setPlayerTeamID(teamID);
        event.setPlayerIDShot(shooter);
        event.setShotType(shotType);
        event.setPeriod(1);
        event.setDateTime(new Timestamp(1700000000000L));
        return event;
    }
}
