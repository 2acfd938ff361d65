/*
 * Drives ReplayActivity under Robolectric with native graphics, either from a PlayerStats list of
 * shot coordinates or, without one, from the game's stored events. setUp resets the Repo databases
 * and stores two teams and game G1, and each test then opens the screen through open(), which also
 * registers Picasso's provider. Playback runs off the main thread, so step() advances the looper's
 * fake clock and then waits for both the bar's progress and the end of any Thread subclass
 * declared in ReplayActivity. Drawing is checked by swapping the rink's holder for a proxy whose
 * canvas paints into a bitmap.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static com.calbetra.itracklacrosse.Enum.Constants.EventShotType.GOAL_MYTEAM;
import static com.calbetra.itracklacrosse.Enum.Constants.EventShotType.MISS_BLOCKED_MYTEAM;
import static com.calbetra.itracklacrosse.Enum.Constants.EventShotType.ONNET_MYTEAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Views.ReplayRinkview;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.domain.model.Coordinates;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.PlayerStats;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The replay of a player's shots and of a whole game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplayActivityTest {

    /**
     * Read back from GameRepo rather than kept from the insert, so the intent carries the game as
     * the repo returns it.
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        // Clears the db field of each Repo singleton so rows from earlier tests don't show up
        // here.
        TestSupport.freshDatabase();
        // Each row is id, name and short symbol; T1 becomes the game's first team and T2 its
        // second.
        for (String[] t : new String[][]{{"T1", "Hawks", "HWK"}, {"T2", "Owls", "OWL"}}) {
            Team team = new Team();
            team.setTeamID(t[0]);
            team.setTeamName(t[1]);
            team.setTeamShort(t[2]);
            TeamRepo.getInstance(Lacrosse.getContext()).insertTeam(team);
        }
        Game stored = new Game();
        stored.setGameID("G1");
        stored.setTeamID("T1");
        stored.setTeam2ID("T2");
        stored.setGameName("Final");
        stored.setGameState(2);
        stored.setDate(new java.util.Date(1700000000000L));
        GameRepo.getInstance(Lacrosse.getContext()).insertGame(stored);
        // G1 is the only game stored for T1, so index 0 is it.
        game = GameRepo.getInstance(Lacrosse.getContext()).getAllGames("T1").get(0);
    }

    @Test
    public void aPlayersShotsStepByPeriod_andPlayPausesFasterAndSlower() throws Exception {
        // Shots are given out of period order (2, 1, 3, 1); the period jumps below expect them
        // ordered 1, 1, 2, 3, so progress 2 ends period 1, 3 ends period 2 and 4 ends period 3.
        PlayerStats stats = new PlayerStats();
        stats.setCoordinates(Arrays.asList(new Coordinates(0.5f, 0.5f, 2, ONNET_MYTEAM),
                new Coordinates(0.1f, 0.1f, 1, GOAL_MYTEAM), new Coordinates(0.2f, 0.2f, 3, MISS_BLOCKED_MYTEAM),
                new Coordinates(0.3f, 0.3f, 1, MISS_BLOCKED_MYTEAM)));
        ReplayActivity activity = open(new Intent().putExtra("GameObj", game).putExtra("PlayerStatsList", stats));
        SeekBar seek = activity.findViewById(R.id.ReplaySeekBar);
        TextView heading = activity.findViewById(R.id.Replay_Heading);
        TextView play = activity.findViewById(R.id.Replay_Play);
        // One seek step per shot: four coordinates give a maximum of 4.
        assertEquals(4, seek.getMax());
        // The left side shows T1's full name, the right side T2's short symbol.
        assertEquals("Hawks", ((TextView) activity.findViewById(R.id.Replay_LeftTeamName)).getText());
        assertEquals("OWL", ((TextView) activity.findViewById(R.id.Replay_RightTeamSymbol)).getText());

        for (int progress : new int[]{2, 3, 4}) { // the end of periods 1 and 2, then the end: no overtime
            // Child 4 of the row holding the play button jumps to the end of the next period.
            button(activity, 4).performClick();
            assertEquals(progress, seek.getProgress());
        }
        assertTrue(heading.getText().toString().endsWith("3"));
        // Child 0 goes back: from 4 to 3 and 2 (period ends), then to 0, before the first shot.
        for (int progress : new int[]{3, 2, 0}) {
            button(activity, 0).performClick();
            assertEquals(progress, seek.getProgress());
        }

        play.performClick();
        assertEquals("Pause", play.getText().toString());
        // The first step comes at once on play; at the starting speed the next follows 1.5 s
        // later.
        step(seek, 1, 0);
        step(seek, 2, 1500);
        button(activity, 3).performClick(); // faster: the step already planned keeps its 1.5 s
        step(seek, 3, 1500);
        // After faster, steps come 1 s apart: 1.5 s to reach 3, then only 1 s more to reach 4.
        step(seek, 4, 1000);
        // One more interval past the last shot ends playback, setting the button to "Play again"
        // and the heading to "End of game".
        idle(1000);
        assertEquals("Play again", play.getText().toString());
        assertEquals("End of game", heading.getText().toString());

        // Playing again from the end restarts at step 1.
        play.performClick();
        step(seek, 1, 0);
        play.performClick();
        assertEquals("Play", play.getText().toString());
        // While paused, 5 s of clock leaves the bar on 1.
        step(seek, 1, 5000);
        button(activity, 1).performClick(); // slower
        play.performClick();
        // After slower, play moves at once to 2, and the next step takes 2 s: 1.5 s leaves the bar
        // on 2, and 0.5 s more reaches 3.
        step(seek, 2, 0);
        idle(1500);
        assertEquals(2, seek.getProgress());
        step(seek, 3, 500);
        // Pauses so no playback thread outlives the test.
        play.performClick();
    }

    @Test
    public void nextPeriodFromPartwayThroughAPeriodStopsAtItsEnd() throws Exception {
        // Two shots in each of periods 1 to 4, so period ends sit at progress 2, 4, 6 and 8.
        ReplayActivity activity = replay(1, 1, 2, 2, 3, 3, 4, 4);
        SeekBar seek = activity.findViewById(R.id.ReplaySeekBar);
        // Four jumps: 2, 4, 6, then 8.
        for (int i = 0; i < 4; i++)
            button(activity, 4).performClick();
        assertEquals(8, seek.getProgress());
        // Progress 5 is the first shot of period 3, so the next jump stops at 6 rather than
        // skipping to period 4's end; likewise 3 goes to 4 and 1 to 2.
        for (int[] jump : new int[][]{{5, 6}, {3, 4}, {1, 2}}) { // dragged back into periods 3, 2 and 1
            drag(seek, jump[0]);
            button(activity, 4).performClick();
            assertEquals(jump[1], seek.getProgress());
        }
    }

    @Test
    public void playStartsOnce_fromWhereTheBarStands() throws Exception {
        // The same eight shots, two per period.
        ReplayActivity activity = replay(1, 1, 2, 2, 3, 3, 4, 4);
        SeekBar seek = activity.findViewById(R.id.ReplaySeekBar);
        TextView play = activity.findViewById(R.id.Replay_Play);
        button(activity, 4).performClick();
        drag(seek, 1); // after a period jump, the bar dragged elsewhere
        // Play starts from progress 1 as dragged, not from 2 where the jump left it, so the first
        // step lands on 2.
        play.performClick();
        step(seek, 2, 0);
        play.performClick(); // paused, and played again before the planned step
        step(seek, 2, 0);
        // Resuming moves at once to 3, and 1.5 s later the bar is on 4 and no further, so the
        // earlier play must not still be advancing the bar alongside this one.
        play.performClick();
        step(seek, 3, 0);
        idle(1500);
        assertEquals(4, seek.getProgress());
        play.performClick();
        step(seek, 4, 0);
        // From 4, the end of period 2, two jumps reach 6 and then 8, the end.
        button(activity, 4).performClick();
        button(activity, 4).performClick();
        assertEquals(8, seek.getProgress());
        play.performClick(); // from the end jumped to, play starts again at the first step
        step(seek, 1, 0);
        play.performClick();
    }

    @Test
    public void aWholeGamesShotsAreDrawn_andFilteredByTeamKindAndPeriod() throws Exception {
        // Arguments are id, team, shot type, period, x and y; the colors asserted below show type
        // 0 drawn as missed or blocked, 1 as on net and 2 as a goal, with T1 as my team.
        event("E1", "T1", 0, 1, 0.2f, 0.5f);
        event("E2", "T2", 1, 1, 0.8f, 0.5f);
        // A face-off in period 2; with five events the bar still tops out at 4, so the test
        // expects it to add no step.
        Event faceOff = event("E3", "T1", 0, 2, 0.5f, 0.5f);
        faceOff.setFaceOffType(1);
        GameEventRepo.getInstance(Lacrosse.getContext()).updateGameEvent(faceOff);
        event("E4", "T1", 2, 2, 0.4f, 0.3f);
        event("E5", "T2", 2, 3, 0.6f, 0.7f);
        ReplayActivity activity = open(new Intent().putExtra("GameObj", game));
        SeekBar seek = activity.findViewById(R.id.ReplaySeekBar);
        // Events load off the main thread, so the maximum is awaited rather than asserted.
        TestSupport.await(() -> seek.getMax() == 4);
        Bitmap screen = surface(activity.findViewById(R.id.replayRinkView));
        // The shots in periods 1, 1, 2 and 3 end their periods at 2, 3 and 4, so three jumps reach
        // the last shot with all four drawn.
        for (int i = 0; i < 3; i++)
            button(activity, 4).performClick();
        assertEquals(4, seek.getProgress());
        // Each shot's pixel, at its fractional x and y on the bitmap, carries the color of its
        // kind.
        assertEquals(color(R.color.miss_blocked_myteam), pixel(screen, 0.2f, 0.5f));
        assertEquals(color(R.color.onnet_oppteam), pixel(screen, 0.8f, 0.5f));
        assertEquals(color(R.color.goal_myteam), pixel(screen, 0.4f, 0.3f));
        assertEquals(color(R.color.goal_oppteam), pixel(screen, 0.6f, 0.7f));

        TextView periods = activity.findViewById(R.id.Replay_Period);
        // At progress 4 the current period is 3, so E2 from period 1 is no longer drawn while E5
        // from period 3 stays.
        periods.performClick();
        assertEquals("This period only", periods.getText().toString());
        assertNotEquals(color(R.color.onnet_oppteam), pixel(screen, 0.8f, 0.5f));
        assertEquals(color(R.color.goal_oppteam), pixel(screen, 0.6f, 0.7f));
        // Back to all periods before the team and kind filters are tried.
        periods.performClick();

        // These toggles hide left-team misses and right-team goals; E2, a right-team on-net shot,
        // stays drawn.
        activity.findViewById(R.id.Replay_LeftTeamMissed).performClick();
        activity.findViewById(R.id.Replay_RightTeamGoal).performClick();
        assertNotEquals(color(R.color.miss_blocked_myteam), pixel(screen, 0.2f, 0.5f));
        assertNotEquals(color(R.color.goal_oppteam), pixel(screen, 0.6f, 0.7f));
        assertEquals(color(R.color.onnet_oppteam), pixel(screen, 0.8f, 0.5f));
        // A second tap on the same toggle brings the left-team miss back.
        activity.findViewById(R.id.Replay_LeftTeamMissed).performClick();
        assertEquals(color(R.color.miss_blocked_myteam), pixel(screen, 0.2f, 0.5f));
    }

    /**
     * One goal at the rink's centre per given period, in the order given.
     */
    private ReplayActivity replay(int... periods) {
        List<Coordinates> shots = new ArrayList<>();
        for (int period : periods)
            shots.add(new Coordinates(0.5f, 0.5f, period, GOAL_MYTEAM));
        PlayerStats stats = new PlayerStats();
        stats.setCoordinates(shots);
        return open(new Intent().putExtra("GameObj", game).putExtra("PlayerStatsList", stats));
    }

    /** A tap on the seek bar, as a user moves it. */
    private static void drag(SeekBar seek, int progress) {
        // A fifth of a step past the mark for progress: with 8 steps, progress 5 taps at 5.2/8 of
        // the width; the assertion then checks the bar landed there.
        float x = seek.getWidth() * (progress + 0.2f) / seek.getMax();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seek.getHeight() / 2f, 0));
        assertEquals(progress, seek.getProgress());
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static ReplayActivity open(Intent intent) {
        TestSupport.picasso();
        return Robolectric.buildActivity(ReplayActivity.class,
                intent.setClass(Lacrosse.getContext(), ReplayActivity.class)).setup().get();
    }

    private static View button(ReplayActivity activity, int index) {
        // Children of the row that holds the play button, by position: the tests use 0 as previous
        // period, 1 as slower, 3 as faster and 4 as next period.
        return ((ViewGroup) activity.findViewById(R.id.Replay_Play).getParent()).getChildAt(index);
    }

    /** Lets the clock run, then waits until the thread a tap on play starts has planned its step. */
    private static void step(SeekBar seek, int progress, long millis) throws Exception {
        // Advances the fake clock first, so any step due within millis has been posted.
        idle(millis);
        TestSupport.await(() -> {
            // A thread counts only if its own class is declared inside ReplayActivity; while one
            // is alive the wait goes on, even if the progress already matches.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getClass().getEnclosingClass() == ReplayActivity.class)
                    return false;
            return seek.getProgress() == progress;
        });
    }

    private static void idle(long millis) {
        // Runs the main looper's tasks that fall due within the span on its fake clock, with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The host's SurfaceView gives no canvas: the rink draws on a bitmap, then its surface is created. */
    private static Bitmap surface(ReplayRinkview rink) throws Exception {
        // Sized to the laid-out rink, so pixel() fractions map onto the coordinates the rink draws
        // at.
        Bitmap screen = Bitmap.createBitmap(rink.getWidth(), rink.getHeight(), Bitmap.Config.ARGB_8888);
        AtomicInteger posts = new AtomicInteger();
        // Only lockCanvas and unlockCanvasAndPost do anything; every other holder method returns
        // null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas"))
                        return new Canvas(screen);
                    if (method.getName().equals("unlockCanvasAndPost"))
                        posts.incrementAndGet();
                    return null;
                });
        // The rink draws through its private holder field, so the proxy is set there.
        Field field = ReplayRinkview.class.getDeclaredField("holder");
        field.setAccessible(true);
        field.set(rink, holder);
        // Robolectric's fake holder keeps the callbacks the rink registered; calling
        // surfaceCreated on each with the proxy starts the drawing.
        for (SurfaceHolder.Callback callback : shadowOf(rink).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        // At least one post means a frame has been painted into the bitmap.
        TestSupport.await(() -> posts.get() > 0);
        return screen;
    }

    private static int pixel(Bitmap screen, float x, float y) {
        // Truncates to whole pixels: x 0.2 on a 500-pixel-wide bitmap reads column 100.
        return screen.getPixel((int) (x * screen.getWidth()), (int) (y * screen.getHeight()));
    }

    private static int color(int id) {
        // Resolves the resource to an ARGB int, the same form getPixel returns.
        return ContextCompat.getColor(Lacrosse.getContext(), id);
    }

    private static Event event(String id, String teamID, int shotType, int period, float x, float y) {
        Event event = new Event();
        event.setEventID(id);
        event.setGameID("G1");
        event.setPlayerTeamID(teamID);
        event.setShotType(shotType);
        event.setPeriod(period);
        event.setShotX(x);
        event.setShotY(y);
        // Timestamps run one second apart in id order: "E3" is 3000 ms after the base time.
        event.setDateTime(new Timestamp(1700000000000L + Integer.parseInt(id.substring(1)) * 1000L));
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(event);
        // Returned so a caller can change it and store it again, as the face-off in the drawing
        // test is.
        return event;
    }
}
