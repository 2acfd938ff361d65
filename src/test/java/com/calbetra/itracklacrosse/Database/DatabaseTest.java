/*
 * Exercises the SQLite layer end to end under Robolectric: each test starts from a reset database,
 * writes rows through the repository singletons and reads them back through other queries, so both
 * the stored columns and the bookkeeping between tables are checked. The helpers build minimal
 * objects that share fixed ids, the owner "coach", the teams T1 and T2, one rink and one fixed
 * instant, so games, events and players-on-field rows link up without further setup. Several tests
 * follow an upload flag, a game state or a delete through a sequence of calls, so the order of
 * steps inside them matters.
 */
package com.calbetra.itracklacrosse.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Database.Repository.PlayerRepository;
import com.calbetra.itracklacrosse.Database.Repository.PlayersOnIceRepository;
import com.calbetra.itracklacrosse.Database.Repository.PurchasesRepository;
import com.calbetra.itracklacrosse.Database.Repository.TeamRepository;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Purchases;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class DatabaseTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private TeamRepository teams;
    private PlayerRepository players;
    private GameRepository games;
    private GameEventRepository events;
    private PlayersOnIceRepository onIce;

    @Before
    public void pointTheReposAtThisTestsDatabase() throws Exception {
        // The reset runs before the getInstance calls, so every repository is fetched afterwards;
        // the tests rely on an empty start, for example taking get(0) to be the row they just
        // inserted.
        TestSupport.freshDatabase();
        teams = TeamRepo.getInstance(ctx);
        players = PlayerRepo.getInstance(ctx);
        games = GameRepo.getInstance(ctx);
        events = GameEventRepo.getInstance(ctx);
        onIce = PlayersOnIceRepo.getInstance(ctx);
    }

    @Test
    public void theAssetCreatesEveryTable_andTheExportCopiesTheFile() {
        // Opens the helper directly to read sqlite_master; the IN list names six tables, so a
        // count of 6 means each one exists.
        SQLiteDatabase db = new DBOpenHelper(ctx).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
                + "('Teams','Players','Games','GameEvents','PlayersOnIce','Purchases')", null);
        assertEquals(6, c.getCount());
        c.close();
        db.close();

        // The export is checked by size only: the copy under external storage must be exactly as
        // long as the database file.
        assertTrue(OfflineDB.exportDatabaseFile());
        File copy = new File(Environment.getExternalStorageDirectory(), "iTrackLacrosse/lacrosse.db");
        assertEquals(ctx.getDatabasePath("lacrosse.db").length(), copy.length());
    }

    @Test
    public void roundTripThroughEachRepo() {
        Team hawks = team("T1");
        teams.insertTeam(hawks);
        // T2 is needed because the game stored below refers to both teams, and reading it back
        // resolves each id into a Team object.
        teams.insertTeam(team("T2"));
        hawks.setTeamName("Falcons");
        // Renaming after the insert checks that updateTeam rewrites the row; the game read below
        // then sees the new name through its first team.
        teams.updateTeam(hawks);
        assertEquals("Falcons", teams.getTeam("T1").getTeamName());

        players.insertPlayer(new Player("P1", "T1", "Ann", "Lee", 7, "F"));
        assertEquals("Lee", players.getAllPlayersforTeam("T1").get(0).getLastName());

        Game game = game("G1", 0, 0);
        games.insertGame(game);
        Game stored = games.getAllGames("T1").get(0);
        // Date equality compares milliseconds, so the fixed instant from the game helper must
        // survive the date column exactly.
        assertEquals(game.getDate(), stored.getDate());
        assertEquals("Falcons", stored.getTeam1().getTeamName());
        assertEquals("T2", stored.getTeam2().getTeamID());
        // One game at one rink gives exactly one location.
        assertEquals(Collections.singletonList("Rink A"), games.getAllLocations());

        events.insertGameEvent(event("E1", "G1", "T1", 2));
        assertEquals(2, events.getEvents("G1").get(0).getShotType());

        onIce.insertPlayersOnIce(Collections.singletonList(onIce("I1", "P1", "G1")), "G1");
        assertEquals(Collections.singletonList("P1"), onIce.getPlayersOnIce("G1"));

        PurchasesRepository purchases = PurchasesRepo.getInstance(ctx);
        Purchases purchase = new Purchases();
        purchase.setPurchaseID("X1");
        purchase.setTokens(3);
        purchase.setPurchasedDate(new Date());
        purchases.insertPurchaseRecords(purchase);
        assertEquals(3, purchases.getPurchaseLog().get(0).getTokens());
        // The purchase was the only one logged, so deleting it must leave the log empty.
        purchases.deletePurchase(purchase);
        assertTrue(purchases.getPurchaseLog().isEmpty());
    }

    @Test
    public void aPlayerChangeFlagsItsTeamForUpload_untilBothUploadsAreDone() {
        teams.insertTeam(team("T1"));
        // Clearing the flag right after the insert gives a known start: from here only the player
        // calls can flag T1 again.
        teams.updateTeamsUploadFinished(teams.getTeamsForUpload("coach"));
        assertTrue(teams.getTeamsForUpload("coach").isEmpty());

        Player ann = new Player("P1", "T1", "Ann", "Lee", 7, "F");
        // insertPlayer returns 1 for the inserted row, and that insert alone puts the player's
        // team back on the upload list.
        assertEquals(1, players.insertPlayer(ann));
        assertEquals("T1", teams.getTeamsForUpload("coach").get(0).getTeamID());
        // Both flags are cleared, players first and then teams, before either list is expected to
        // be empty.
        players.updatePlayerAfterUpload(players.getNewPlayersforTeam("T1"));
        teams.updateTeamsUploadFinished(teams.getTeamsForUpload("coach"));
        assertTrue(players.getNewPlayersforTeam("T1").isEmpty());
        assertTrue(teams.getTeamsForUpload("coach").isEmpty());

        ann.setNumber(9);
        // Changing a saved player's number puts the player back on the new-players list, carrying
        // the changed number.
        players.updatePlayer(ann);
        assertEquals(9, players.getNewPlayersforTeam("T1").get(0).getNumber());
        // After the player change, the first team from getTeamsWithNoPlayer also reads isNew true.
        assertTrue(teams.getTeamsWithNoPlayer("coach").get(0).isNew());
    }

    @Test
    public void serverTeamsAreUpserted_keepingTheUploadFlag_andReturningReplacedImages() {
        Team local = team("T1");
        local.setTeamImage("/files/local.png");
        teams.insertTeam(local);

        Team fromServer = team("T1");
        fromServer.setTeamName("Hawks 2");
        // The server list holds one team that exists locally and one that does not, so both the
        // update path and the insert path run.
        List<String> removed = teams.addTeamFromServer(Arrays.asList(fromServer, team("T3")));

        // The server copy of T1 has the default empty image, so the local path it replaces comes
        // back in the returned list.
        assertEquals(Collections.singletonList("/files/local.png"), removed);
        assertEquals("Hawks 2", teams.getTeam("T1").getTeamName());
        // The local T1 keeps isNew true through the server update, while T3, inserted from the
        // server, reads false.
        assertTrue(teams.getTeam("T1").isNew());
        assertFalse(teams.getTeam("T3").isNew());
    }

    @Test
    public void savingPlayersOnIceAgainReplacesTheGamesRows() {
        // The second argument is G1 even though one row belongs to G2; the later G2 query still
        // finds that row, so each row is stored under its own gameID.
        onIce.insertPlayersOnIce(Arrays.asList(onIce("I1", "P1", "G1"), onIce("I2", "P2", "G1"),
                onIce("I3", "P3", "G2")), "G1");
        // Replacing G1's rows with a single new one must drop I1 and I2 and leave G2's row alone.
        onIce.updatePlayersOnIce("G1", Collections.singletonList(onIce("I4", "P2", "G1")));

        assertEquals(Collections.singletonList("P2"), onIce.getPlayersOnIce("G1"));
        assertEquals(Collections.singletonList("P3"), onIce.getPlayersOnIce("G2"));
    }

    @Test
    public void goalsAreCountedPerTeamFromShotType2Only() {
        teams.insertTeam(team("T1"));
        teams.insertTeam(team("T2"));
        // State 1 makes G1 a started game.
        games.insertGame(game("G1", 1, 0));
        // T1 gets a goal (type 2) and a shot (type 1); T2 gets two goals and a type 3 event. Only
        // type 2 counts, so T1 has 1 and T2 has 2.
        events.insertGameEvent(event("E1", "G1", "T1", 2));
        events.insertGameEvent(event("E2", "G1", "T1", 1));
        events.insertGameEvent(event("E3", "G1", "T2", 2));
        events.insertGameEvent(event("E4", "G1", "T2", 2));
        events.insertGameEvent(event("E5", "G1", "T2", 3));

        Game started = games.getAllGames("T1").get(0);
        // The array lists T1's goals first and T2's second, matching the game's two teams.
        assertArrayEquals(new int[]{1, 2}, events.getTotalGoals(started));
        // a started game shows its score so far in the game list
        assertEquals("1-2", started.getFinalScore());
    }

    @Test
    public void gameListsFollowTheGameState_andOnlyFinishedRealGamesAreUploaded() {
        teams.insertTeam(team("T1"));
        teams.insertTeam(team("T2"));
        // The four games cover states 0, 1 and 2, and at state 2 both a type 0 and a type -1 game.
        games.insertGame(game("G0", 0, 0));
        games.insertGame(game("G1", 1, 0));
        games.insertGame(game("G2", 2, 0));
        games.insertGame(game("G3", 2, -1));

        assertEquals(4, games.getAllGames("T1").size());
        // State 2 games count as played; states 0 and 1 count as upcoming.
        assertEquals(Arrays.asList("G2", "G3"), ids(games.getPlayedGames("T1")));
        assertEquals(Arrays.asList("G0", "G1"), ids(games.getUpcomingGames("T1")));
        // T1 has games in states 0 and 1; T2 appears only as the second team of each game and
        // reads as having none unfinished.
        assertTrue(games.hasUnfinishedGame("T1"));
        assertFalse(games.hasUnfinishedGame("T2"));

        List<Game> toSend = games.getGamesForUpdate(teams.getAllTeams("coach"));
        // Of the two state 2 games only G2, with type 0, is returned; G3 with type -1 is left out.
        assertEquals(Collections.singletonList("G2"), ids(toSend));
        games.updateGameAfterUpload(toSend);
        // After updateGameAfterUpload the same query returns nothing, so a finished game is sent
        // once.
        assertTrue(games.getGamesForUpdate(teams.getAllTeams("coach")).isEmpty());
    }

    @Test
    public void deletesCascadeToEventsPlayersAndPlayersOnIce() {
        teams.insertTeam(team("T1"));
        teams.insertTeam(team("T2"));
        players.insertPlayer(new Player("P1", "T1", "Ann", "Lee", 7, "F"));
        for (String id : new String[]{"G1", "G2", "G3"}) {
            // All three games are finished; only G3 gets type -1, so deleteAllTestGames has
            // exactly one game to remove.
            games.insertGame(game(id, 2, id.equals("G3") ? -1 : 0));
            events.insertGameEvent(event("E" + id, id, "T1", 2));
            // Each game gets one event and one players-on-field row, so each delete can be checked
            // against both tables.
            onIce.insertPlayersOnIce(Collections.singletonList(onIce("I" + id, "P1", id)), id);
        }

        games.deletGame("G1");
        games.deleteAllTestGames();
        // G1 was removed by id and G3 by its type, leaving G2 as T1's only game.
        assertEquals(Collections.singletonList("G2"), games.getAllGamesID("T1"));
        // Deleting a game also removes its events and its players-on-field rows, while G2's event
        // is untouched.
        assertTrue(events.getEvents("G1").isEmpty());
        assertTrue(onIce.getPlayersOnIce("G3").isEmpty());
        assertEquals(1, events.getEvents("G2").size());

        // Deleting T1 removes its players and, through its game G2, that game's events and
        // players-on-field rows; T2 stays, so the coach still has one team.
        teams.deleteTeamDetails("T1");
        assertNull(teams.getTeam("T1"));
        assertTrue(players.getAllPlayersforTeam("T1").isEmpty());
        assertTrue(events.getEvents("G2").isEmpty());
        assertTrue(onIce.getPlayersOnIce("G2").isEmpty());
        assertEquals(1, teams.getAllTeams("coach").size());
    }

    private static Team team(String id) {
        Team team = new Team();
        team.setTeamID(id);
        // Every team belongs to "coach", the user the per-user queries above ask for.
        team.setUserId("coach");
        team.setTeamName("Team " + id);
        team.setTeamShort(id);
        return team;
    }

    private static Game game(String id, int state, int type) {
        Game game = new Game();
        game.setGameID(id);
        // Every game is T1 against T2 at the same rink on the same fixed instant; only the id,
        // state and type vary.
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName("Game " + id);
        game.setDate(new Date(1700000000000L));
        game.setLocation("Rink A");
        game.setGameState(state);
        game.setGameType(type);
        return game;
    }

    private static Event event(String id, String gameID, String teamID, int shotType) {
        Event event = new Event();
        event.setEventID(id);
        event.setGameID(gameID);
        event.setPlayerTeamID(teamID);
        event.setShotType(shotType);
        event.setDateTime(new Timestamp(1700000000000L));
        return event;
    }

    private static PlayersOnIce onIce(String id, String playerID, String gameID) {
        PlayersOnIce playersOnIce = new PlayersOnIce();
        playersOnIce.setIceID(id);
        playersOnIce.setPlayerID(playerID);
        // Every row belongs to T1, the team the cascade test deletes.
        playersOnIce.setTeamID("T1");
        playersOnIce.setGameID(gameID);
        return playersOnIce;
    }

    /**
     * Collects the ids and sorts them, so the assertions do not depend on the order in which a
     * query returns games.
     */
    private static List<String> ids(List<Game> gameList) {
        List<String> ids = new ArrayList<>();
        for (Game game : gameList) {
            ids.add(game.getGameID());
        }
        Collections.sort(ids);
        return ids;
    }
}
