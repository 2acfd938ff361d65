/*
 * Logs in through LoginActivity against a local SOAP service started on port 8089 for each test,
 * then follows the recorded intents into TeamActivity, TeamAddEditActivity and GameActivity.
 * Log-in and resend run asynchronously, so tests poll with TestSupport.await until the activity is
 * finishing, the login button is enabled again or a dialog shows the expected text. One test adds
 * and edits a team with no server, using login() to store only the user name. The static helpers
 * at the end are shared with GamesTest, which imports them.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import servicestub.ServiceStub;

/**
 * Log-in against the server stand-in, the team list it fills, and adding and editing a team.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class LoginAndTeamsTest {

    private static final String USER = "coach@example.com";
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own service on the same
     * port.
     */
    private ServiceStub service;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        TestSupport.picasso();
        // The port is fixed and must be free when each test starts.
        service = ServiceStub.start(8089);
    }

    @After
    public void tearDown() {
        // Stopping here frees port 8089 for the next test's setUp.
        service.stop();
    }

    @Test
    public void logIn_refusesAnEmptyField_thenStoresTheUserAndListsTheSeededTeams_andResendsAReport() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.Login_Email, USER);
        // With only the email filled, the click is refused locally with the Login_Empty message.
        login.findViewById(R.id.Login_Button).performClick();
        assertEquals(login.getString(R.string.Login_Empty), message());

        type(login, R.id.Login_Password, "secret");
        login.findViewById(R.id.Login_Button).performClick();
        // The request completes off the main thread, so the test waits for the activity to finish
        // instead of asserting straight away.
        TestSupport.await(() -> login.isFinishing());

        SharedPreferences settings = login.getSharedPreferences(GamePlayActivity.USERSETTINGS, Context.MODE_PRIVATE);
        assertEquals(USER, settings.getString(GamePlayActivity.USERNAME_KEY, null));
        assertEquals(USER, settings.getString(GamePlayActivity.USEREMAIL_KEY, null));
        assertEquals("secret", settings.getString(GamePlayActivity.USERPASSWORD_KEY, null));
        // The device ID is produced during log-in; only its presence is checked, not its value.
        assertNotNull(settings.getString(GamePlayActivity.DEVICEID_KEY, null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), next.getComponent().getClassName());

        TeamActivity teams = Robolectric.buildActivity(TeamActivity.class, next).setup().get();
        List<String> names = new ArrayList<>();
        RecyclerView list = teams.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.TeamName)).getText().toString());
        }
        // sort(null) uses natural String order, so the assertion does not depend on the order the
        // server returns teams in.
        names.sort(null);
        assertEquals("[Riverside Hawks, Riverside Hawks U16]", names.toString());
        // the owner may edit a downloaded team
        row(list, 0).findViewById(R.id.EditTeam).performClick();
        // The logged-in owner gets an edit intent rather than a refusal message.
        assertEquals(TeamAddEditActivity.class.getName(), shadowOf(teams).getNextStartedActivity().getComponent().getClassName());

        // a finished game the server has (sent as the upload sends it): its report goes again
        String hawks = "6f1c2a9e-3b4d-4e5f-8a1b-2c3d4e5f6a01";
        // The opponent's ID is the Hawks ID with its "a01" part replaced by "a02".
        Game game = new Game();
        game.setGameID("G1");
        game.setTeamID(hawks);
        game.setTeam2ID(hawks.replace("a01", "a02"));
        game.setGameName("Final");
        game.setDate(new Date());
        game.setGameState(2);
        GameRepo.getInstance(login).insertGame(game);
        SOAPWebServiceCalls calls = new SOAPWebServiceCalls();
        // The game is sent with the same updateGame request and soapCallDate call as an upload,
        // then marked locally with updateGameAfterUpload, so the server and the local row both
        // hold it before the list is built.
        calls.soapCallDate(calls.updateGame(game, settings.getString(GamePlayActivity.DEVICEID_KEY, null), USER), "updateGame2");
        GameRepo.getInstance(login).updateGameAfterUpload(Collections.singletonList(game));
        // The team is read back from TeamRepo by ID, meaning the row downloaded at log-in is the
        // one passed as TeamObj.
        final GameActivity games = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("TeamObj", TeamRepo.getInstance(login).getTeam(hawks))).setup().get();
        View resend = row(games.findViewById(R.id.recyclerView), 0).findViewById(R.id.ResendGame);
        // A finished game that has been uploaded shows its resend control.
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // The resend goes over the network, so the test waits until the latest dialog shows
        // Resend_Success.
        TestSupport.await(() -> message().equals(games.getString(R.string.Resend_Success)));
    }

    @Test
    public void aMemberMayNotEditTheTeam() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The assistant account is served as a team member, not the owner, so editing the team is
        // refused.
        type(login, R.id.Login_Email, "assistant@example.com");
        type(login, R.id.Login_Password, "secret");
        login.findViewById(R.id.Login_Button).performClick();
        TestSupport.await(() -> login.isFinishing());
        TeamActivity teams = Robolectric.buildActivity(TeamActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        row(teams.findViewById(R.id.recyclerView), 0).findViewById(R.id.EditTeam).performClick();
        assertEquals(teams.getString(R.string.Message_Alter_NontMember), message());
        // A refused edit starts no activity.
        assertNull(shadowOf(teams).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsItsErrorCode() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.Login_Email, USER);
        type(login, R.id.Login_Password, "wrong");
        login.findViewById(R.id.Login_Button).performClick();
        // The login button becomes enabled again once the request has finished, which is the
        // signal that the error message is in place.
        TestSupport.await(() -> login.findViewById(R.id.Login_Button).isEnabled());

        // The dialog text is the WrongPassword string followed by a newline and the error code in
        // parentheses.
        assertEquals(login.getString(R.string.Login_WrongPassword) + "\n(Error:11/2)", message());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aTeamIsAdded_flaggedNew_andThenEditedByItsId() {
        // Only the user name is stored; this test makes no server call although setUp started the
        // service.
        login();
        TeamActivity teams = Robolectric.buildActivity(TeamActivity.class).setup().get();
        teams.findViewById(R.id.Team_Add).performClick();
        Intent add = shadowOf(teams).getNextStartedActivity();

        TeamAddEditActivity editor = Robolectric.buildActivity(TeamAddEditActivity.class, add).setup().get();
        type(editor, R.id.TeamAdd_Name, "Lakers");
        type(editor, R.id.TeamAdd_Short, "LAK");
        type(editor, R.id.TeamAdd_Color, "#12AB34");
        editor.findViewById(R.id.TeamAdd_Save).performClick();
        // Saving returns by starting TeamActivity, not only by finishing the editor.
        assertEquals(TeamActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        List<Team> stored = TeamRepo.getInstance(Lacrosse.getContext()).getAllTeams(USER);
        assertEquals(1, stored.size());
        Team lakers = stored.get(0);
        assertEquals("LAK", lakers.getTeamShort());
        assertEquals("#12AB34", lakers.getTeamColor());
        // A team created on the device is flagged as new.
        assertTrue(lakers.isNew());

        // A fresh TeamActivity is built so its list includes the team just saved.
        teams = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView list = teams.findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.EditTeam).performClick();
        Intent edit = shadowOf(teams).getNextStartedActivity();
        // The edit intent carries the team's ID, not the Team object.
        assertEquals(lakers.getTeamID(), edit.getStringExtra("TeamID"));

        editor = Robolectric.buildActivity(TeamAddEditActivity.class, edit).setup().get();
        // With a TeamID the editor shows the edit title and fills its fields from the stored team.
        assertEquals(editor.getString(R.string.TeamAdd_TitleEdit), text(editor, R.id.Title));
        assertEquals("Lakers", text(editor, R.id.TeamAdd_Name));
        type(editor, R.id.TeamAdd_Name, "Lakers B");
        editor.findViewById(R.id.TeamAdd_Save).performClick();

        stored = TeamRepo.getInstance(Lacrosse.getContext()).getAllTeams(USER);
        // Still one team after saving, so editing updated the row rather than adding another.
        assertEquals(1, stored.size());
        assertEquals("Lakers B", stored.get(0).getTeamName());
    }

    static void login() {
        // commit() writes synchronously, so the value is readable as soon as this returns.
        Lacrosse.getContext().getSharedPreferences(GamePlayActivity.USERSETTINGS, Context.MODE_PRIVATE).edit()
                .putString(GamePlayActivity.USERNAME_KEY, USER).commit();
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String text(Activity activity, int id) {
        // Returns the current text of the view with the given ID, which must be a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String message() {
        // Reads the standard message view of the most recent dialog; with no dialog shown,
        // getLatestDialog returns null and this throws.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The row view of position i, laid out. */
    static View row(RecyclerView list, int i) {
        // Measuring and laying the list out at exactly 1080 by 5000 pixels makes it bind view
        // holders; a row placed below 5000 pixels has no holder and the call throws on the null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
