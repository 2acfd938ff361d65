/*
 * Ends a started real game from the menu and follows the report upload that "Email stats" starts,
 * against the ServiceStub server started on port 8089 before each test and stopped after it.
 * endGame stores user settings with a chosen password, scores the game 2-1, ends it and picks
 * "Email stats". With the stored password "wrong", both tests get the change-password dialog: one
 * enters a new password and checks the stored preference, the server's game record and the
 * progress bar; the other asks for a reset and waits for its message.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.USER;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.click;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.fragmentDialog;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.saveEvent;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.settle;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.domain.model.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import servicestub.ServiceStub;

/**
 * The report upload offered when a real game ends, against the service stand-in on 8089.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class, shadows = GamePlayFixture.ShadowDrawingSurfaceView.class)
public class GamePlayActivityUploadTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private ServiceStub service;

    @Before
    public void setUp() throws Exception {
        // Started first, so the server already listens before the screen can send anything.
        service = ServiceStub.start(8089);
        TestSupport.freshDatabase();
        TestSupport.picasso();
        ShadowDialog.reset();
        GamePlayFixture.saveTeamsAndPlayers(ctx);
    }

    @After
    public void tearDown() {
        // Stopping frees port 8089 for the next test.
        service.stop();
    }

    @Test
    public void aWrongStoredPasswordAsksForTheNewOneAndTheRetryUploadsTheReport() throws Exception {
        GamePlayActivity activity = endGame("wrong");
        Dialog change = changePasswordDialog(activity);
        ((EditText) change.findViewById(R.id.CP_Password)).setText("secret");
        // Confirming the new password is expected to store it and retry the upload.
        change.findViewById(R.id.CP_OK).performClick();

        // The upload runs in the background and reports through the progress text, so the test
        // polls for the finished message.
        TestSupport.await(() -> text(activity, R.id.ProgressBarTextView).equals("Upload finished"));
        assertEquals("secret", ctx.getSharedPreferences("UserSettings", Context.MODE_PRIVATE).getString("Password", null));
        // The server's game record for G2 has the final score and a sent data value of "1".
        assertEquals("2-1", service.find("games", "G2").get("score"));
        assertEquals("1", service.find("games", "G2").get("sentDataValue"));
        // After the upload the saved game no longer reports a new id.
        assertFalse(GamePlayFixture.savedGame().isNewId());
        settle();
        // Once settled, the progress bar's layout is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.ProgressBarLayout).getVisibility());
    }

    @Test
    public void forgotPasswordInTheMismatchDialogAsksTheServerForAReset() throws Exception {
        GamePlayActivity activity = endGame("wrong");
        changePasswordDialog(activity).findViewById(R.id.CP_Forgot).performClick();

        TestSupport.await(() -> message().equals("A password reset email has been sent."));
    }

    // a started real game at 2-1 in period 3, ended from the menu; then "Email stats"
    private GamePlayActivity endGame(String storedPassword) throws Exception {
        // commit writes synchronously, so the settings are in place before the screen reads them.
        ctx.getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit()
                .putString("UserName", USER).putString("UserEmail", USER)
                .putString("Password", storedPassword).putString("DeviceID", "device-1").commit();
        GamePlayFixture.giveToken(ctx);
        Game game = GamePlayFixture.saveGame(ctx, "G2", 0, 1);
        saveEvent("E1", 1, "T1", 2);
        saveEvent("E2", 2, "T2", 2);
        // T1 goals in periods 1 and 3 and a T2 goal in period 2 give the 2-1 that endGame waits
        // for.
        saveEvent("E3", 3, "T1", 2);
        GamePlayActivity activity = GamePlayFixture.open(game);
        TestSupport.await(() -> text(activity, R.id.GameEvent_ScoreDisplay).equals("2 - 1"));
        click(activity, R.id.GameEvent_Menu_Back);
        click(fragmentDialog(activity, "dialog"), R.id.GM_NextPeriod);
        click(ShadowDialog.getLatestDialog(), R.id.Dialog_OK);
        // The end dialog with its Continue button comes after the asynchronous end, so the test
        // polls for it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_Continue) != null);
        click(ShadowDialog.getLatestDialog(), R.id.Dialog_Continue);          // "Email stats"
        return activity;
    }

    private static Dialog changePasswordDialog(GamePlayActivity activity) throws Exception {
        // The dialog fragment is added later, after the server has answered, so the test waits for
        // its tag first.
        TestSupport.await(() -> activity.getFragmentManager().findFragmentByTag("change password dialog") != null);
        return fragmentDialog(activity, "change password dialog");
    }

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A dialog without a standard message view gives "", so a polling await keeps waiting
        // instead of failing.
        return message == null ? "" : message.getText().toString();
    }
}
