/*
 * Exercises PlayersActivity in roster mode (FromScreen "Team") and in game mode (FromScreen
 * "Game"), where ticked players are confirmed for a game. setUp resets the database and stores
 * team T1 and opponent T2; each test then inserts players, games and players-on-ice rows through
 * the repositories. open() builds the activity and waits until the list holds the expected number
 * of players. After each click, settle() runs the main looper so posted work and dialogs are in
 * place before views are read. Unlike the other test classes there is no @Config, so the default
 * SDK and application apply.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayerRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The roster and the players picked for a game. */
@RunWith(RobolectricTestRunner.class)
public class PlayersActivityTest {

    /**
     * Team T1, also passed as the Team extra in roster mode.
     */
    private Team team;

    @Before
    public void setUp() throws Exception {
        // A fresh database keeps players and games from another test out of the counts open()
        // waits for.
        TestSupport.freshDatabase();
        team = new Team();
        team.setTeamID("T1");
        team.setTeamName("Hawks");
        team.setTeamShort("HWK");
        TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(team);
        Team opponent = new Team();
        opponent.setTeamID("T2");
        opponent.setTeamName("Owls");
        TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(opponent);
    }

    @Test
    public void rosterAddsAndEditsPlayersThroughTheDialog_refusingBadInput() throws Exception {
        // One existing player, P1 numbered 4 as a defender, so the roster starts with one row.
        player("P1", 4, "D");
        PlayersActivity activity = open(new Intent().putExtra("Team", team).putExtra("FromScreen", "Team"), 1);
        assertEquals("Roster Hawks", ((TextView) activity.findViewById(R.id.Title)).getText());

        // In roster mode this button opens the add-player dialog.
        activity.findViewById(R.id.PA_save).performClick();
        View dialog = dialogView(activity);
        // An empty first name leaves the dialog open with the first-name warning shown.
        fill(dialog, "", "Lee", "12");
        dialog.findViewById(R.id.PD_Save).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.PD_FNWarning).getVisibility());
        // "99999999999" is too large for an int, so the number warning shows, the first-name
        // warning is hidden and no player is stored.
        fill(dialog, "Ann", "Lee", "99999999999");
        dialog.findViewById(R.id.PD_Save).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.PD_FNWarning).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.PD_NWarning).getVisibility());
        assertEquals(1, PlayerRepo.getInstance(Lacrosse.getContext()).getAllPlayersforTeam("T1").size());

        // "07" is stored as the number 7 with "07" kept as its string form; no position radio is
        // clicked and the stored position is F.
        fill(dialog, "Ann", "Lee", "07");
        dialog.findViewById(R.id.PD_Save).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Player added", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new player, after P1.
        Player added = PlayerRepo.getInstance(Lacrosse.getContext()).getAllPlayersforTeam("T1").get(1);
        assertEquals("Lee", added.getLastName());
        assertEquals(7, added.getNumber());
        assertEquals("07", added.getNumberString());
        assertEquals("F", added.getPosition());
        settle();
        assertEquals("07", ((TextView) row(list, 1).findViewById(R.id.PA_number)).getText().toString());

        // Row 0 is P1, so the edit dialog opens with its number 4.
        row(list, 0).findViewById(R.id.PA_edit).performClick();
        dialog = dialogView(activity);
        assertEquals("4", ((EditText) dialog.findViewById(R.id.PD_Number)).getText().toString());
        fill(dialog, "Bo", "Kim", "5");
        dialog.findViewById(R.id.Radio_Goalie).performClick();
        dialog.findViewById(R.id.PD_Save).performClick();
        TestSupport.await(() -> "Player updated".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        Player edited = PlayerRepo.getInstance(Lacrosse.getContext()).getSinglePlayer("P1");
        assertEquals("Kim", edited.getLastName());
        assertEquals("G", edited.getPosition());
        assertEquals(5, edited.getNumber());
        // After P1 becomes a goalie it sorts after the forward Lee07, since the list is ordered D,
        // F, G, which puts Kim on row 1.
        assertEquals("Kim", ((TextView) row(list, 1).findViewById(R.id.PA_lastName)).getText());
    }

    @Test
    public void confirmSavesTheTickedPlayersOfANewGame_afterTheGoaliePicker() throws Exception {
        // Two goalies are stored, so confirming asks which one starts.
        Player firstGoalie = player("P1", 1, "G");
        Player secondGoalie = player("P2", 30, "G");
        // P3 to P8 alternate by number: even numbers are defenders, odd ones forwards.
        for (int i = 3; i <= 8; i++)
            player("P" + i, i, i % 2 == 0 ? "D" : "F");
        // Position "I" marks a player whose checkbox the list disables.
        player("P9", 9, "I");
        // State 0 is a game not yet started.
        Game game = game("G1", 0);
        PlayersActivity activity = open(gameIntent(game), 9);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The bottom button bar is shown in game mode.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.PlayersActivityBL).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.Title)).getText().toString()
                .startsWith("Roster for Hawks for game 'Game G1'\n"));
        for (int i = 0; i < 8; i++) // ordered by position: D, F, G; the inactive one cannot be ticked
            row(list, i).findViewById(R.id.checkbox).performClick();
        assertTrue(!row(list, 8).findViewById(R.id.checkbox).isEnabled());

        // With two goalies ticked, confirm opens a picker list instead of starting the game.
        confirm(activity);
        ListView goalies = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 is P2, whose first name is Ann like every player built by player(), numbered 30.
        assertEquals("Name: Ann, # 30", goalies.getAdapter().getItem(1));
        // Picking item 1 chooses P2 as the starting goalie.
        goalies.performItemClick(null, 1, 1);
        TestSupport.await(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), started.getComponent().getClassName());
        // GamePlayActivity receives the picked goalie, both goalies and all eight ticked players.
        assertEquals("P2", ((Player) started.getSerializableExtra("Goalie")).getPlayerID());
        assertEquals(2, ((List<?>) started.getSerializableExtra("GoalieList")).size());
        assertEquals(8, ((List<?>) started.getSerializableExtra("PlayersOnIce")).size());
        assertEquals("G1", ((Game) started.getSerializableExtra("Game")).getGameID());
        List<String> saved = PlayersOnIceRepo.getInstance(Lacrosse.getContext()).getPlayersOnIce("G1");
        assertEquals(8, saved.size());
        // Both goalies are saved as players on ice, not only the one picked to start.
        assertTrue(saved.contains(firstGoalie.getPlayerID()) && saved.contains(secondGoalie.getPlayerID()));
    }

    @Test
    public void confirmRefusesDuplicateNumbersTooFewAndTooMany_thenReplacesAStartedGamesPlayers() throws Exception {
        // Twenty-six forwards numbered 1 to 26 form the base roster.
        List<Player> roster = new ArrayList<>();
        for (int i = 1; i <= 26; i++)
            roster.add(player("P" + i, i, "F"));
        // P27 is a defender who shares number 7 with P7.
        Player twin = player("P27", 7, "D");
        // All three games are started (state 1), so their stored players come up ticked when the
        // screen opens.
        Game[] games = {game("G1", 1), game("G2", 1), game("G3", 1)};
        // G1 holds 26 players, G2 five and G3 eight including both number 7s, matching the three
        // warnings in order.
        onIce("G1", roster.subList(0, 26));
        onIce("G2", roster.subList(0, 5));
        List<Player> twins = new ArrayList<>(roster.subList(0, 7));
        twins.add(twin);
        onIce("G3", twins);
        String[] warnings = {"No more than 25 players can play in a game.",
                "Pick at least 6 players for the game.",
                "Two or more picked players have the same number."};
        PlayersActivity activity = null;
        // Each game is opened and confirmed as stored; each is refused with its warning and starts
        // nothing.
        for (int g = 0; g < 3; g++) {
            activity = open(gameIntent(games[g]), 27);
            confirm(activity);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(warnings[g], message.getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // The refused confirm left G1's 26 stored players unchanged.
        assertEquals(26, PlayersOnIceRepo.getInstance(Lacrosse.getContext()).getPlayersOnIce("G1").size());

        activity = open(gameIntent(games[0]), 27); // P27 (D) heads the list, P1 follows
        // P27 was never on ice for G1, so unticking P1 at row 1 leaves 25 players, which is
        // allowed.
        row(activity.findViewById(R.id.recyclerView), 1).findViewById(R.id.checkbox).performClick();
        confirm(activity);
        TestSupport.await(activity::isFinishing);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        List<String> saved = PlayersOnIceRepo.getInstance(Lacrosse.getContext()).getPlayersOnIce("G1");
        // 25 rows remain, not 26 plus additions, showing the confirm replaced G1's stored players.
        assertEquals(25, saved.size());
        assertTrue(!saved.contains("P1") && !saved.contains("P27"));
    }

    private PlayersActivity open(Intent intent, int players) throws Exception {
        // Picasso is set up again before each activity is built.
        TestSupport.picasso();
        PlayersActivity activity = Robolectric.buildActivity(PlayersActivity.class,
                intent.setClass(Lacrosse.getContext(), PlayersActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so this waits for the expected count; the count must
        // match the players stored or the wait does not succeed.
        TestSupport.await(() -> list.getAdapter().getItemCount() == players);
        settle();
        return activity;
    }

    private Intent gameIntent(Game game) {
        // Extras for game mode: the game's first team, the game itself and FromScreen "Game".
        return new Intent().putExtra("Team", game.getTeam1()).putExtra("GameObj", game).putExtra("FromScreen", "Game");
    }

    private static void confirm(PlayersActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.PlayersActivityBL)).getChildAt(1).performClick();
        settle();
    }

    private static View dialogView(PlayersActivity activity) {
        // Settling first lets the fragment transaction that shows the dialog run.
        settle();
        // The dialog is a framework DialogFragment found by the tag "dialog" through the
        // activity's framework fragment manager.
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static void fill(View dialog, String first, String last, String number) {
        ((EditText) dialog.findViewById(R.id.PD_firstName)).setText(first);
        ((EditText) dialog.findViewById(R.id.PD_lastName)).setText(last);
        ((EditText) dialog.findViewById(R.id.PD_Number)).setText(number);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling the looper binds the holder for positions off screen, where
        // findViewHolderForAdapterPosition would otherwise give null.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void settle() {
        // Runs the main looper's tasks due within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Player player(String id, int number, String position) {
        // First name is always "Ann" and the last name is "Lee" followed by the number, as the
        // goalie picker text relies on.
        Player player = new Player(id, "T1", "Ann", "Lee" + number, number, position);
        PlayerRepo.getInstance(Lacrosse.getContext()).insertPlayer(player);
        return player;
    }

    private static Game game(String id, int state) {
        Game game = new Game();
        game.setGameID(id);
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName("Game " + id);
        game.setDate(new Date(1700000000000L));
        game.setGameState(state);
        // The game is read back from the repository so callers get the stored version; an ID not
        // found fails with an AssertionError.
        GameRepo repo = GameRepo.getInstance(Lacrosse.getContext());
        repo.insertGame(game);
        for (Game stored : repo.getAllGames("T1"))
            if (stored.getGameID().equals(id))
                return stored;
        throw new AssertionError(id);
    }

    private static void onIce(String gameID, List<Player> players) {
        List<PlayersOnIce> rows = new ArrayList<>();
        for (Player player : players) {
            PlayersOnIce row = new PlayersOnIce();
            // The ice ID joins game ID and player ID, so each row is unique for its game and
            // player.
            row.setIceID(gameID + player.getPlayerID());
            row.setPlayerID(player.getPlayerID());
            row.setTeamID("T1");
            row.setGameID(gameID);
            // The player's number is copied into each row, the number the duplicate check
            // compares.
            row.setNumber(player.getNumber());
            rows.add(row);
        }
        PlayersOnIceRepo.getInstance(Lacrosse.getContext()).insertPlayersOnIce(rows, gameID);
    }
}
