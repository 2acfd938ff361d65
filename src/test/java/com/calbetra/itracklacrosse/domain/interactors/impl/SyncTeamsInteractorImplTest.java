/*
 * Runs SyncTeamsInteractorImpl end to end against a ServiceStub that is started on port 8089
 * before each test and stopped after it. Each test fills local rows through the repository
 * singletons, then run builds the user to verify and starts the sync. Results come back through
 * one of two callback sets, and both feed finish. awaitOutcome waits for the first result, while
 * awaitSyncEnd waits until the executor has moved past the sync, so that outcomes then holds every
 * result. The assertions read the records the service stored, through service.find, and the upload
 * state left in the local repositories.
 */
package com.calbetra.itracklacrosse.domain.interactors.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayerRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;
import com.calbetra.itracklacrosse.domain.interactors.SyncTeamsInteractor;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import servicestub.ServiceStub;

/**
 * Log-in sync and upload through SyncTeamsInteractorImpl against the service stand-in on 8089.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class SyncTeamsInteractorImplTest {

    /**
     * Sent as both the user name and the email in run, which works because ServiceData.findUser
     * matches either one; team() also gives every local team this userId.
     */
    private static final String USER = "coach@example.com";
    /**
     * Both GUIDs already exist on the service at start, as the tests that change their owner
     * through service.find show. The login test expects the first as "Riverside Hawks" with 10
     * players, and seededTeamsWithGames uses the second as the opponent.
     */
    private static final String SEEDED_TEAM = "6f1c2a9e-3b4d-4e5f-8a1b-2c3d4e5f6a01";
    private static final String U16_TEAM = "6f1c2a9e-3b4d-4e5f-8a1b-2c3d4e5f6a02";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private ServiceStub service;
    private String outcome;
    /**
     * Every result in arrival order, so a test that compares the whole list fails if the sync
     * reports a second result after its failure.
     */
    private final List<String> outcomes = new ArrayList<>();
    private boolean ended;

    @Before
    public void startService() throws Exception {
        TestSupport.freshDatabase();
        service = ServiceStub.start(8089);
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void logInDownloadsTheSeededTeamsAndPlayers() throws Exception {
        // With the seeded password, ServiceData.verifyUser answers 0~OK, and success must leave
        // the service's team and its players in the local repositories.
        SyncTeamsInteractorImpl sync = new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), loginCallback());
        run(sync, "secret");

        assertEquals("success", awaitOutcome());
        assertEquals("Riverside Hawks", TeamRepo.getInstance(ctx).getTeam(SEEDED_TEAM).getTeamName());
        assertEquals(USER, TeamRepo.getInstance(ctx).getTeam(SEEDED_TEAM).getUserId());
        assertEquals(10, PlayerRepo.getInstance(ctx).getAllPlayersforTeam(SEEDED_TEAM).size());
    }

    @Test
    public void aWrongPasswordIsAPasswordMismatch() throws Exception {
        SyncTeamsInteractorImpl sync = new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), loginCallback());
        // ServiceData.verifyUser compares passwords ignoring case and answers 2~Password mismatch
        // for "wrong"; the expected error number ends in that code 2.
        run(sync, "wrong");

        assertEquals("failure PASSWORD_MISMATCH 11/2", awaitOutcome());
    }

    @Test
    public void anUploadSendsNewDataAndClearsTheUploadFlags() throws Exception {
        // T-NEW and T-OPP are only local, so both must go up. ServiceData.updateGame refuses a
        // game whose team2GUID it does not know, so finding G-NEW stored also shows that T-OPP was
        // sent before the game.
        TeamRepo.getInstance(ctx).insertTeam(team("T-NEW"));
        TeamRepo.getInstance(ctx).insertTeam(team("T-OPP"));
        PlayerRepo.getInstance(ctx).insertPlayer(new Player("P-NEW", "T-NEW", "Ann", "Lee", 7, "G"));
        GameRepo.getInstance(ctx).insertGame(finishedGame());
        PlayersOnIce onIce = new PlayersOnIce();
        onIce.setIceID("I-NEW");
        onIce.setPlayerID("P-NEW");
        onIce.setTeamID("T-NEW");
        onIce.setGameID("G-NEW");
        onIce.setPosition("G");
        // updateOnIce needs G-NEW and P-NEW already on the service, and updateEvent needs T-NEW to
        // be one of G-NEW's teams, so these rows pass only when they are sent after their game and
        // player.
        PlayersOnIceRepo.getInstance(ctx).insertPlayersOnIce(Collections.singletonList(onIce), "G-NEW");
        Event goal = new Event();
        goal.setEventID("E-NEW");
        goal.setGameID("G-NEW");
        goal.setPlayerTeamID("T-NEW");
        goal.setPlayerIDShot("P-NEW");
        goal.setShotType(2);
        goal.setDateTime(new Timestamp(1700000000000L));
        goal.setNewId(true);
        GameEventRepo.getInstance(ctx).insertGameEvent(goal);

        SyncTeamsInteractorImpl sync = new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), accountCallback());
        run(sync, "secret");

        assertEquals("success", awaitOutcome());
        // Service records keep the request parameters as text, so numbers compare as strings, such
        // as "2" for shotType.
        assertEquals("Team T-NEW", service.find("teams", "T-NEW").get("name"));
        assertEquals("Lee", service.find("players", "P-NEW").get("lastName"));
        assertEquals("3-1", service.find("games", "G-NEW").get("score"));
        // Only the updateGameDataSent3 report call sets sentDataValue on a stored game, so "1"
        // shows that the report went out.
        assertEquals("1", service.find("games", "G-NEW").get("sentDataValue"));
        assertNotNull(service.find("playersOnIce", "I-NEW"));
        assertEquals("2", service.find("events", "E-NEW").get("shotType"));

        // After success nothing is left due locally: teams, new players and games come back empty,
        // and the event's new flag is cleared.
        assertTrue(TeamRepo.getInstance(ctx).getTeamsForUpload(USER).isEmpty());
        assertTrue(PlayerRepo.getInstance(ctx).getNewPlayersforTeam("T-NEW").isEmpty());
        assertTrue(GameRepo.getInstance(ctx).getGamesForUpdate(TeamRepo.getInstance(ctx).getAllTeams(USER)).isEmpty());
        assertFalse(GameEventRepo.getInstance(ctx).getEvents("G-NEW").get(0).isNewId());
    }

    @Test
    public void aTeamTheServerRejectsEndsTheUploadWithItsFailure() throws Exception {
        // the team went to another owner on the server while the coach edited it here
        service.find("teams", U16_TEAM).put("userName", "assistant");
        // With unchanged upload flags the local copy of U16_TEAM is due, and updateTeam answers 2
        // because the coach no longer owns the team. A list holding only this failure shows the
        // sync made no second report.
        TeamRepo.getInstance(ctx).insertTeam(team(U16_TEAM));

        run(new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), accountCallback()), "secret");
        awaitSyncEnd();

        assertEquals(Collections.singletonList("failure REPORT_FAILED 12/2"), outcomes);
    }

    @Test
    public void aGameTheServerRejectsIsReportedAndKeptWithNoDownload() throws Exception {
        // the coach no longer has the team on the server; here it was uploaded and has a new game
        service.find("teams", SEEDED_TEAM).put("userName", "assistant");
        // The teams are marked sent, so only G-NEW goes up. updateGame answers 2~Unknown team when
        // the coach has no access to SEEDED_TEAM, and the game stays due.
        seededTeamsWithGames("G-NEW");

        run(new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), accountCallback()), "secret");
        awaitSyncEnd();

        assertEquals(Collections.singletonList("failure REPORT_FAILED 14/2"), outcomes);
        assertEquals(1, gamesLeftToSend().size());
    }

    @Test
    public void aGameWhosePlayersOnIceFailIsLeftToSendAfterAGameThatWent() throws Exception {
        seededTeamsWithGames("G-1", "G-2");
        // The service knows this player GUID, so G-1's on-ice row is accepted, while P-GONE draws
        // 3~Unknown player from updateOnIce.
        PlayersOnIceRepo.getInstance(ctx).insertPlayersOnIce(Collections.singletonList(onIce("I-1", "5a7e0c3d-9f21-4b6a-9c8e-000000000001", "G-1")), "G-1");
        // a player the server no longer has
        PlayersOnIceRepo.getInstance(ctx).insertPlayersOnIce(Collections.singletonList(onIce("I-2", "P-GONE", "G-2")), "G-2");

        run(new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), accountCallback()), "secret");
        awaitSyncEnd();

        assertEquals(Collections.singletonList("failure REPORT_FAILED 15/3"), outcomes);
        // G-2's failure does not undo G-1: the service holds G-1 as sent, and only G-2 stays due
        // locally.
        assertEquals("1", service.find("games", "G-1").get("sentDataValue"));
        assertEquals(1, gamesLeftToSend().size());
        assertEquals("G-2", gamesLeftToSend().get(0).getGameID());
    }

    @Test
    public void aNewPlayerOfAnUploadedTeamIsSent() throws Exception {
        // an earlier pass sent the team, but not its new player
        PlayerRepo.getInstance(ctx).insertPlayer(new Player("P-ADD", SEEDED_TEAM, "Ann", "Lee", 99, "F"));
        // With no game IDs this adds only the teams, already marked sent, so the new player is the
        // only thing due; updatePlayer accepts it as long as the coach can see SEEDED_TEAM.
        seededTeamsWithGames();

        run(new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), accountCallback()), "secret");

        assertEquals("success", awaitOutcome());
        assertNotNull(service.find("players", "P-ADD"));
        assertTrue(PlayerRepo.getInstance(ctx).getNewPlayersforTeam(SEEDED_TEAM).isEmpty());
    }

    // both seeded teams as uploaded before, with finished games of the first against the second
    private void seededTeamsWithGames(String... gameIDs) {
        List<Team> teams = Arrays.asList(team(SEEDED_TEAM), team(U16_TEAM));
        for (Team team : teams) {
            TeamRepo.getInstance(ctx).insertTeam(team);
        }
        TeamRepo.getInstance(ctx).updateTeamsUploadFinished(teams);
        // Each game starts from finishedGame with only its ID and teams changed, so every game
        // shares the name, date and 3-1 score.
        for (String gameID : gameIDs) {
            Game game = finishedGame();
            game.setGameID(gameID);
            game.setTeamID(SEEDED_TEAM);
            game.setTeam2ID(U16_TEAM);
            GameRepo.getInstance(ctx).insertGame(game);
        }
    }

    private List<Game> gamesLeftToSend() {
        // These are the games of USER's local teams that getGamesForUpdate still returns, the same
        // query the upload test expects to come back empty.
        return GameRepo.getInstance(ctx).getGamesForUpdate(TeamRepo.getInstance(ctx).getAllTeams(USER));
    }

    /**
     * Only the password differs between tests: "secret" passes verifyUser, and anything else fails
     * it. Both the user and a SOAPWebServiceCalls object are handed over before execute.
     */
    private void run(SyncTeamsInteractorImpl sync, String password) {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setUserName(USER);
        user.setUserEmail(USER);
        user.setPassword(password);
        user.setDeviceGUID("device-1");
        user.setCheckType(1);
        user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        sync.setParameters(user);
        sync.setParameters(new SOAPWebServiceCalls());
        sync.execute();
    }

    // runs the callbacks posted to the main looper until the sync ends
    private String awaitOutcome() throws Exception {
        TestSupport.await(() -> outcome != null);
        return outcome;
    }

    // the executor runs one task at a time: one queued behind the sync posts once the sync ended
    private void awaitSyncEnd() throws Exception {
        // This interactor is built with null as its first argument only to reach mMainThread. Its
        // post comes after any result the sync posted earlier, so those results reach finish
        // before ended turns true.
        ThreadExecutor.getInstance().execute(new AbstractInteractor(null, MainThreadImpl.getInstance()) {
            @Override
            public void run() {
                mMainThread.post(() -> ended = true);
            }
        });
        TestSupport.await(() -> ended);
    }

    // each success or failure is kept; the first ends awaitOutcome
    private void finish(String result) {
        outcomes.add(result);
        if (outcome == null) {
            outcome = result;
        }
    }

    /**
     * Progress and server messages are ignored; results become "success" or "failure <error>
     * <number>", for example "failure PASSWORD_MISMATCH 11/2".
     */
    private SyncTeamsInteractor.LoginRegisterCallback loginCallback() {
        return new SyncTeamsInteractor.LoginRegisterCallback() {
            @Override
            public void onSyncProgressLoginUpdate(Constants.SyncTeams state, String progress) {
            }

            @Override
            public void onSyncTeamsLoginSuccessful() {
                finish("success");
            }

            @Override
            public void onSyncTeamsLoginFailure(Constants.SyncTeams error, String errorNumber) {
                finish("failure " + error + " " + errorNumber);
            }

            @Override
            public void onServerMessageLogin(String message) {
            }
        };
    }

    /**
     * Gives the same result strings as loginCallback, for the account callbacks the upload tests
     * use.
     */
    private SyncTeamsInteractor.AccountActivityCallback accountCallback() {
        return new SyncTeamsInteractor.AccountActivityCallback() {
            @Override
            public void onSyncProgressUpdate(Constants.SyncTeams state, String progress) {
            }

            @Override
            public void onSyncTeamsSuccessful() {
                finish("success");
            }

            @Override
            public void onSyncTeamsFailure(Constants.SyncTeams error, String errorNumber) {
                finish("failure " + error + " " + errorNumber);
            }

            @Override
            public void onServerMessageAccount(String message) {
            }
        };
    }

    /**
     * userId USER places the team in getAllTeams(USER) and getTeamsForUpload(USER), and the name
     * "Team " + id is what the upload test finds on the service, for example "Team T-NEW".
     */
    private static Team team(String id) {
        Team team = new Team();
        team.setTeamID(id);
        team.setUserId(USER);
        team.setTeamName("Team " + id);
        team.setTeamShort(id);
        return team;
    }

    private static PlayersOnIce onIce(String iceID, String playerID, String gameID) {
        PlayersOnIce onIce = new PlayersOnIce();
        onIce.setIceID(iceID);
        onIce.setPlayerID(playerID);
        onIce.setTeamID(SEEDED_TEAM);
        onIce.setGameID(gameID);
        onIce.setPosition("G");
        return onIce;
    }

    /**
     * Defaults to G-NEW between T-NEW and T-OPP for the upload test. The date is 1700000000000 ms,
     * and "3-1" is the score checked on the service.
     */
    private static Game finishedGame() {
        Game game = new Game();
        game.setGameID("G-NEW");
        game.setTeamID("T-NEW");
        game.setTeam2ID("T-OPP");
        game.setGameName("Final");
        game.setDate(new Date(1700000000000L));
        game.setFinalScore("3-1");
        game.setGameState(2);
        game.setGameType(0);
        return game;
    }
}
