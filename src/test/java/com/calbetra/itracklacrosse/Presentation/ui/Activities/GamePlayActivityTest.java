/*
 * Drives GamePlayActivity under Robolectric through whole recorded games: opening, starting, rink
 * taps, player picks, menu edits, period changes and the end. Each test starts from a fresh
 * database that holds team T1's players and opens the screen through GamePlayFixture. It then
 * clicks views and dialogs and checks the score and period text, the rows read back by savedGame
 * and savedEvents, and the token store. Writes made on the app's background threads are waited for
 * with TestSupport.await, while settle runs the main looper. The surface helper puts a proxy
 * SurfaceHolder into a RinkView so that the rink draws into a test Bitmap whose pixels can be
 * read.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.click;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.fragmentDialog;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.giveToken;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.open;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.saveEvent;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.saveGame;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.savedEvents;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.savedGame;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.settle;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.tapPlayer;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.tapRink;
import static com.calbetra.itracklacrosse.Presentation.ui.Activities.GamePlayFixture.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.EventPlayersAdapter;
import com.calbetra.itracklacrosse.Presentation.ui.Views.RinkView;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.domain.model.Coordinates;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.TokenStorage;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recording a game on GamePlayActivity: start, events from taps on the rink, resume, periods, end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class, shadows = GamePlayFixture.ShadowDrawingSurfaceView.class)
public class GamePlayActivityTest {

    /**
     * The Robolectric application, used for the repos, shared preferences and colour lookups.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The database is wiped before the teams and players are saved, so each test starts with
        // only T1, T2 and T1's five players.
        TestSupport.freshDatabase();
        TestSupport.picasso();
        // Clears Robolectric's dialog record, so getLatestDialog cannot return a dialog left over
        // from an earlier test.
        ShadowDialog.reset();
        GamePlayFixture.saveTeamsAndPlayers(ctx);
    }

    /**
     * G1 is a test game (type -1) in state 0, so opening it shows a start dialog before any event
     * can be recorded.
     */
    @Test
    public void tapsOnTheRinkRecordAGoalAFaceOffAndAPenaltyAndTheMenuUndoesOne() throws Exception {
        GamePlayActivity activity = open(saveGame(ctx, "G1", -1, 0));
        click(ShadowDialog.getLatestDialog(), R.id.Dialog_StartGame);        // a test game starts at once
        // Waits for state 1 (started), which is written off the main thread.
        TestSupport.await(() -> savedGame().getGameState() == 1);

        tapRink(activity, 0.75f);                        // right half: team 1 attacks there
        // The rink tap alone is expected to open the event bottom sheet, fully expanded once
        // tapRink has settled.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState());
        click(activity, R.id.Event_GoalImageButton);
        tapPlayer(activity, 0);                          // shooter
        tapPlayer(activity, 1);
        tapPlayer(activity, 1);                          // tapped again: first assist
        tapPlayer(activity, 2);                          // on the field
        click(activity, R.id.Event_Done);
        // Position 0 is P1 of T1, so this goal goes to the left-hand number.
        assertEquals("1 - 0", text(activity, R.id.GameEvent_ScoreDisplay));

        // A face-off is chosen with its button first, then placed on the rink, given a player and
        // marked won.
        click(activity, R.id.GameEvent_FaceOff);
        tapRink(activity, 0.5f);
        tapPlayer(activity, 3);
        click(activity, R.id.GameEvent_FaceOffWon);

        // A penalty follows the same order, with Event_Four choosing its kind.
        click(activity, R.id.GameEvent_Penalty);
        tapRink(activity, 0.5f);
        tapPlayer(activity, 2);
        click(activity, R.id.Event_Four);

        // All three events are saved asynchronously, so the test polls until the game holds three
        // rows.
        TestSupport.await(() -> savedEvents("G1").size() == 3);
        Event goal = null, faceOff = null, penalty = null;
        // The events are told apart by which type field is nonzero: a face-off type first, then a
        // penalty type, and whatever has both at zero is taken as the goal.
        for (Event e : savedEvents("G1")) {
            if (e.getFaceOffType() != 0) faceOff = e;
            else if (e.getPenaltyType() != 0) penalty = e;
            else goal = e;
        }
        // Shot type 2 marks a goal. The shooter, assist and plus player are the rows at positions
        // 0, 1 and 2 (P1, P2, P3), and the goalie is the Goalie extra that open passes.
        assertEquals(2, goal.getShotType());
        assertEquals(1, goal.getPeriod());
        assertEquals("T1", goal.getPlayerTeamID());
        assertEquals("P1", goal.getPlayerIDShot());
        assertEquals("P2", goal.getPlayerID1Assist());
        assertEquals("P3", goal.getPlayerID2Plus());
        assertEquals("G1P", goal.getGoalieID());
        // A face-off or penalty keeps its one tapped player in the shot player field: position 3
        // gives P4, position 2 gives P3.
        assertEquals(1, faceOff.getFaceOffType());
        assertEquals("P4", faceOff.getPlayerIDShot());
        assertEquals(4, penalty.getPenaltyType());
        assertEquals("P3", penalty.getPlayerIDShot());
        // Neither the face-off nor the penalty changes the score.
        assertEquals("1 - 0", text(activity, R.id.GameEvent_ScoreDisplay));

        // undo from the game menu: the goal, oldest of the three, is deleted
        click(activity, R.id.GameEvent_Menu_Back);
        ((Spinner) fragmentDialog(activity, "dialog").findViewById(R.id.GM_EventSpinner)).setSelection(3);
        // Lets the spinner deliver its selection, so the chosen event is loaded before Delete is
        // clicked.
        settle();
        click(activity, R.id.Event_Delete);
        // Delete asks for confirmation, and only OK removes the row.
        click(ShadowDialog.getLatestDialog(), R.id.Dialog_OK);
        TestSupport.await(() -> savedEvents("G1").size() == 2);
        // With the goal gone, the shown score falls back to 0 - 0.
        assertEquals("0 - 0", text(activity, R.id.GameEvent_ScoreDisplay));
    }

    /**
     * G2 is a real game (type 0) that is already started (state 1). Its team 1 events E1 and E4
     * have shot type 2, E3 has type 1, and T2's E2 has type 2, which gives the expected 2 - 1.
     */
    @Test
    public void aStartedGameResumesWithItsScoreAndEndsFromTheMenuWithItsComment() throws Exception {
        Game game = saveGame(ctx, "G2", 0, 1);
        saveEvent("E1", 1, "T1", 2);
        saveEvent("E2", 2, "T2", 2);
        saveEvent("E3", 3, "T1", 1);
        saveEvent("E4", 3, "T1", 2);
        // A real game needs a token; after the game ends, the token store is checked for the
        // counts it holds then.
        giveToken(ctx);
        GamePlayActivity activity = open(game);
        // The score is filled in after loading the saved events, so the test polls for it instead
        // of reading it at once.
        TestSupport.await(() -> text(activity, R.id.GameEvent_ScoreDisplay).equals("2 - 1"));
        // The newest saved events are in period 3, and the screen is expected to resume there.
        assertEquals("Period 3", text(activity, R.id.GameEvent_Period));

        click(activity, R.id.GameEvent_Comments);
        Dialog comment = fragmentDialog(activity, "comment");
        ((EditText) comment.findViewById(R.id.CF_Comment)).setText("Windy");
        // The comment is saved before the game ends and is expected on the finished game's row.
        click(comment, R.id.CF_Save);

        click(activity, R.id.GameEvent_Menu_Back);
        Dialog menu = fragmentDialog(activity, "dialog");
        RecyclerView team1 = menu.findViewById(R.id.GM_Team1Grid);
        // Team 1 has three saved events, two of them with shot type 2. The totals of the first two
        // mini score rows are expected to be 3 and 2.
        assertEquals("3", ((TextView) team1.getChildAt(0).findViewById(R.id.MiniScore_PeriodTOT)).getText());
        assertEquals("2", ((TextView) team1.getChildAt(1).findViewById(R.id.MiniScore_PeriodTOT)).getText());
        click(menu, R.id.GM_NextPeriod);
        click(ShadowDialog.getLatestDialog(), R.id.Dialog_OK);               // 2-1 after period 3: no overtime

        // State 2 marks an ended game.
        TestSupport.await(() -> savedGame().getGameState() == 2);
        Game saved = savedGame();
        assertEquals("W", saved.getResult());
        // The stored final score has no spaces, unlike the "2 - 1" on screen.
        assertEquals("2-1", saved.getFinalScore());
        assertEquals("Windy", saved.getComment());
        assertEquals("Game over", text(activity, R.id.GameEvent_Period));
        // The token store is expected to read 1, 0, 1 once the real game has ended.
        assertArrayEquals(new String[]{"1", "0", "1"}, new TokenStorage(ctx).getAllTokens());
    }

    /**
     * The large layout has a StartGame button, which moves a real game (type 0, state 0) through
     * its periods, each step confirmed with OK.
     */
    @Test
    @Config(qualifiers = "large")
    public void onTheLargeScreenARealGameGoesThroughThePeriodsToItsEndAndSpendsAToken() throws Exception {
        giveToken(ctx);
        GamePlayActivity activity = open(saveGame(ctx, "G3", 0, 0));
        click(activity, R.id.StartGame);
        click(ShadowDialog.getLatestDialog(), R.id.Dialog_OK);
        assertEquals("Period 1", text(activity, R.id.GameEvent_Period));

        tapRink(activity, 0.25f);                        // left half: the opponents attack there
        click(activity, R.id.Event_GoalImageButton);
        // Position 2 is P3, who is later checked as the minus player of the opponents' goal.
        tapPlayer(activity, 2);                          // on the field when scored against
        click(activity, R.id.Event_Done);
        // A goal placed on the left half counts for T2, the right-hand number.
        assertEquals("0 - 1", text(activity, R.id.GameEvent_ScoreDisplay));
        RecyclerView right = activity.findViewById(R.id.RightScoreGrid).findViewById(R.id.miniScoreGrid);
        // The right grid's second row totals T2's single goal.
        assertEquals("1", ((TextView) right.getChildAt(1).findViewById(R.id.MiniScore_PeriodTOT)).getText());

        // Each start-and-OK moves on one period: from period 1 to 2, then 3, then the end.
        for (String period : new String[]{"Period 2", "Period 3", "Game over"}) {
            click(activity, R.id.StartGame);
            click(ShadowDialog.getLatestDialog(), R.id.Dialog_OK);
            assertEquals(period, text(activity, R.id.GameEvent_Period));
        }
        TestSupport.await(() -> savedGame().getGameState() == 2);
        Game saved = savedGame();
        assertEquals("L", saved.getResult());
        assertEquals("0-1", saved.getFinalScore());
        // The only event of G3 is stored for T2, with the on-field T1 player as the first minus.
        assertEquals("T2", savedEvents("G3").get(0).getPlayerTeamID());
        assertEquals("P3", savedEvents("G3").get(0).getPlayerID1Minus());
        // After the end, the start button is expected to read "Game ended".
        assertEquals("Game ended", text(activity, R.id.StartGame));
        assertArrayEquals(new String[]{"1", "0", "1"}, new TokenStorage(ctx).getAllTokens());
    }

    /**
     * Uses native graphics so that drawing into the Bitmap really changes pixels. The shot is
     * finished and the game ended while the rink has no canvas, and the shot must show once a
     * surface returns.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShotAndTheGamesEndFinishedAfterTheScreenIsLeftShowWhenItComesBack() throws Exception {
        // The handler may be called from any thread, so the list must accept concurrent adds.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread are collected instead of ending the run; the list must stay
        // empty at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            GamePlayActivity activity = open(saveGame(ctx, "G4", -1, 0));
            click(ShadowDialog.getLatestDialog(), R.id.Dialog_StartGame);
            RinkView rink = activity.findViewById(R.id.rinkView);
            tapRink(activity, 0.25f);
            click(activity, R.id.Event_GoalImageButton);
            tapPlayer(activity, 2);
            // With no screen, every lockCanvas returns null and surfaceCreated is not called, as
            // when the screen is left.
            surface(rink, null, 0);                          // the screen is left: no surface
            click(activity, R.id.Event_Done);
            click(activity, R.id.GameEvent_Menu_Back);
            click(fragmentDialog(activity, "dialog"), R.id.GM_NextPeriod);
            // Ending the game here is what stores state 2, awaited below.
            click(ShadowDialog.getLatestDialog(), R.id.Dialog_OK);   // a test game has one period
            TestSupport.await(() -> savedGame().getGameState() == 2);

            Bitmap screen = Bitmap.createBitmap(rink.getWidth(), rink.getHeight(), Bitmap.Config.ARGB_8888);
            // This time surfaceCreated is called, and every frame draws into the screen bitmap.
            AtomicInteger posts = surface(rink, screen, 0);  // back on the screen
            TestSupport.await(() -> posts.get() > 0);
            // A quarter across and half down is where tapRink(0.25f) placed the shot, so that
            // pixel must have the opposing team's goal colour.
            assertEquals(ContextCompat.getColor(ctx, R.color.goal_oppteam),
                    screen.getPixel(rink.getWidth() / 4, rink.getHeight() / 2));
            // Drawing while there was no canvas must not have thrown on any thread.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Puts back the handler saved before the test, even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * The rink's bitmap is cleared and the first canvas comes 300 ms late. A goal at half width
     * and a quarter of the height, drawn through gameFinished in the meantime, must survive the
     * rink's first frame.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedShotsDrawnWhileTheRinksFirstFrameIsComingStayOnTheRink() throws Exception {
        RinkView rink = open(saveGame(ctx, "G5", -1, 0)).findViewById(R.id.rinkView);
        rink.clearBitmap();                                  // a rink not drawn yet
        Bitmap screen = Bitmap.createBitmap(rink.getWidth(), rink.getHeight(), Bitmap.Config.ARGB_8888);
        AtomicInteger posts = surface(rink, screen, 300);    // its surface is slow to give a canvas
        rink.gameFinished(Collections.singletonList(
                new Coordinates(0.5f, 0.25f, 1, Constants.EventShotType.GOAL_MYTEAM)));
        // Waits for exactly two posted frames before the pixels are read.
        TestSupport.await(() -> posts.get() == 2);
        // The saved goal's spot has the own-team goal colour.
        assertEquals(ContextCompat.getColor(ctx, R.color.goal_myteam),
                screen.getPixel(rink.getWidth() / 2, rink.getHeight() / 4));
        // A point with no shot is not transparent, so the rink itself was drawn as well as the
        // shot.
        assertTrue(screen.getPixel(rink.getWidth() / 2, rink.getHeight() * 3 / 4) != 0);   // on the rink
    }

    /**
     * A goal is started with a shooter and an assist. The rows are then bound anew on fresh views
     * and must show the same picks, and after the adapter's reset they must all show the plain
     * look.
     */
    @Test
    public void playerRowsBoundAgainShowTheirPicks_andNoneAfterAReset() throws Exception {
        GamePlayActivity activity = open(saveGame(ctx, "G6", -1, 0));
        click(ShadowDialog.getLatestDialog(), R.id.Dialog_StartGame);
        tapRink(activity, 0.75f);
        click(activity, R.id.Event_GoalImageButton);
        tapPlayer(activity, 0);                          // shooter
        tapPlayer(activity, 1);                          // assist
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        EventPlayersAdapter adapter = (EventPlayersAdapter) list.getAdapter();
        list.setAdapter(null);
        // Taking the adapter off and putting it back makes RecyclerView create and bind every
        // visible row again.
        list.setAdapter(adapter);                        // every row bound again on a new view
        settle();
        // Expected backgrounds for positions 0 to 2: the shooter's, the one for the row tapped
        // once after it, and an untouched row.
        int[] shown = {R.drawable.radio_event_selected, R.drawable.event_second_assist, R.drawable.radio_event_regular};
        for (int i = 0; i < shown.length; i++)
            assertEquals(shown[i], background(list, i));
        // After reset and a full rebind, all three rows are expected to show the regular
        // background.
        adapter.reset();
        adapter.notifyDataSetChanged();
        settle();
        for (int i = 0; i < shown.length; i++)
            assertEquals(R.drawable.radio_event_regular, background(list, i));
    }

    /**
     * Reads the resource id Robolectric records for the row's background drawable. The position
     * must be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static int background(RecyclerView list, int position) {
        return shadowOf(list.findViewHolderForAdapterPosition(position).itemView.getBackground()).getCreatedFromResId();
    }

    /** Puts a surface under the rink, or none (screen null); the first canvas it gives comes after the delay. */
    private static AtomicInteger surface(RinkView rink, Bitmap screen, long delay) throws Exception {
        // locks counts lockCanvas calls, so that only the first is delayed; posts counts
        // unlockCanvasAndPost calls and is returned for tests to poll.
        AtomicInteger locks = new AtomicInteger(), posts = new AtomicInteger();
        // A dynamic proxy stands in as the holder. Only lockCanvas and unlockCanvasAndPost do
        // anything; every other method returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        // The delay runs on whatever thread asks for the first canvas, e.g. 300 ms
                        // for the rink's first frame, and then never again.
                        if (locks.getAndIncrement() == 0)
                            Thread.sleep(delay);
                        // Every lock wraps the same bitmap, so all frames draw onto the screen
                        // being checked.
                        return screen == null ? null : new Canvas(screen);
                    }
                    if (method.getName().equals("unlockCanvasAndPost"))
                        posts.incrementAndGet();
                    return null;
                });
        // The RinkView field named holder is replaced through reflection, so the view draws
        // through the proxy.
        Field field = RinkView.class.getDeclaredField("holder");
        field.setAccessible(true);
        field.set(rink, holder);
        // Only a real screen announces a created surface; a null screen leaves the view with a
        // holder that gives no canvas.
        if (screen != null)
            rink.surfaceCreated(holder);
        return posts;
    }

    /**
     * P5 is put on saved goals of both teams but is not among the players opened with. Opening
     * each goal from the menu and pressing Done must save it without changing the 1 - 1 score.
     */
    @Test
    public void savedGoalsWithAPlayerNoLongerOnTheFieldAreEditedAndSaved() throws Exception {
        Game game = saveGame(ctx, "G2", 0, 1);
        saveEvent("E1", 1, "T1", 2);
        saveEvent("E2", 1, "T2", 2);
        for (Event e : savedEvents("G2")) {              // P5 was on the field then
            if (e.getPlayerTeamID().equals("T1")) e.setPlayerID2Plus("P5");
            else { e.setPlayerID1Minus("P5"); e.setPlayerID2Minus("P3"); }
            // The changed rows are written before the screen opens, so the screen loads them as
            // saved.
            GameEventRepo.getInstance(ctx).updateGameEvent(e);
        }
        giveToken(ctx);
        GamePlayActivity activity = open(game);
        TestSupport.await(() -> text(activity, R.id.GameEvent_ScoreDisplay).equals("1 - 1"));
        // Spinner items 1 and 2 are chosen in turn, and each opened event is saved with Done.
        for (int item = 1; item <= 2; item++) {
            click(activity, R.id.GameEvent_Menu_Back);
            ((Spinner) fragmentDialog(activity, "dialog").findViewById(R.id.GM_EventSpinner)).setSelection(item);
            settle();
            click(activity, R.id.Event_Done);
        }
        // A short description on both rows shows that each edit was saved, which happens off the
        // main thread.
        TestSupport.await(() -> savedEvents("G2").get(0).getShortDescr() != null && savedEvents("G2").get(1).getShortDescr() != null);
        assertEquals("1 - 1", text(activity, R.id.GameEvent_ScoreDisplay));
    }
}
