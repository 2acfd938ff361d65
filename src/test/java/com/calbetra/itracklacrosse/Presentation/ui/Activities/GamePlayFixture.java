/*
 * Shared helpers for the game screen tests: they seed T1 with five players and T2 with none, save
 * one T1 game and shot events for G2, grant a token and open GamePlayActivity with the same extras
 * PlayersActivity sends. Simulated taps and clicks go straight to views, and most are followed by
 * settle, which runs due main-looper work. savedGame and savedEvents read through DAOs they open
 * and close on each call. ShadowDrawingSurfaceView gives every SurfaceView a CanvasHolder, which
 * reports the surface created at the first nonzero size and waits for a posted frame, so rendering
 * code gets real canvases.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameDao;
import com.calbetra.itracklacrosse.Database.GameEventDao;
import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayerRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.Team;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the game screen tests share: team T1 (P1-P4, goalie G1P) against T2, a game of T1, the
 * screen opened as PlayersActivity opens it, and a user's taps and clicks.
 */
final class GamePlayFixture {

    /**
     * The user id set on both teams and stored as user name and email by the upload tests.
     */
    static final String USER = "coach@example.com";

    private GamePlayFixture() {
    }

    /**
     * The insert order gives P1 to P4 the list positions 0 to 3 that the tests tap, and G1P is the
     * goalie.
     */
    static void saveTeamsAndPlayers(Context ctx) {
        TeamRepo.getInstance(ctx).insertTeam(team("T1", "Hawks", "HAW"));
        TeamRepo.getInstance(ctx).insertTeam(team("T2", "Bears", "BEA"));
        PlayerRepo players = PlayerRepo.getInstance(ctx);
        players.insertPlayer(new Player("P1", "T1", "Ann", "Ames", 1, "F"));
        players.insertPlayer(new Player("P2", "T1", "Bea", "Bell", 2, "F"));
        players.insertPlayer(new Player("P3", "T1", "Cid", "Cole", 3, "D"));
        players.insertPlayer(new Player("P4", "T1", "Dan", "Dorn", 4, "D"));
        players.insertPlayer(new Player("G1P", "T1", "Gil", "Gray", 30, "G"));
    }

    /** type 0 is a real game, -1 a test game; state 0 new, 1 started */
    static Game saveGame(Context ctx, String id, int type, int state) {
        Game game = new Game();
        game.setGameID(id);
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName("Opener");
        game.setDate(new Date(1700000000000L));
        game.setGameType(type);
        game.setGameState(state);
        // Only one T1 game is saved per test, because savedGame returns the first T1 game it
        // finds.
        GameRepo.getInstance(ctx).insertGame(game);
        // Returns the row read back from the database, not the object built above.
        return savedGame();
    }

    /** a shot recorded earlier in game G2; team 1's by P1 */
    static void saveEvent(String id, int period, String team, int shotType) {
        Event event = new Event();
        event.setEventID(id);
        // Every saved event belongs to G2, whatever game the test opens.
        event.setGameID("G2");
        event.setPeriod(period);
        event.setPlayerTeamID(team);
        // A T2 event has the shooter id "0".
        event.setPlayerIDShot(team.equals("T1") ? "P1" : "0");
        event.setShotType(shotType);
        event.setShotX(0.5f);
        event.setShotY(0.5f);
        // The timestamp steps 60000 ms per period and adds the id's hash, so events of one period
        // still differ: "E3" and "E4" hash one apart, which puts E4 1 ms after E3.
        event.setDateTime(new Timestamp(1700000000000L + period * 60000L + id.hashCode()));
        GameEventRepo.getInstance(Lacrosse.getContext()).insertGameEvent(event);
    }

    /** only test code gives tokens */
    static void giveToken(Context ctx) {
        // commit writes synchronously, so the activity finds the token as soon as it opens.
        ctx.getSharedPreferences("Tokens", Context.MODE_PRIVATE).edit()
                .putInt("Purchased", 1).putInt("Left", 1).commit();
    }

    /** with the extras PlayersActivity.getAllPlayersOnIceSuccess sends */
    static GamePlayActivity open(Game game) {
        // The list order is P1, P2, P3, P4, G1P, so index 4 is the goalie, passed both as Goalie
        // and as the only entry of GoalieList.
        ArrayList<Player> onIce = new ArrayList<>();
        for (String id : new String[]{"P1", "P2", "P3", "P4", "G1P"}) {
            onIce.add(PlayerRepo.getInstance(Lacrosse.getContext()).getSinglePlayer(id));
        }
        ArrayList<Player> goalies = new ArrayList<>();
        goalies.add(onIce.get(4));
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlayersOnIce", onIce);
        bundle.putSerializable("Game", game);
        bundle.putSerializable("Goalie", onIce.get(4));
        bundle.putSerializable("GoalieList", goalies);
        Intent intent = new Intent(Lacrosse.getContext(), GamePlayActivity.class);
        intent.putExtras(bundle);
        // setup drives the activity through create, start, resume and to visible before returning
        // it.
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
    }

    /** a finger on the rink, at this fraction of its width from the left */
    static void tapRink(GamePlayActivity activity, float across) {
        SurfaceView rink = activity.findViewById(R.id.rinkView);
        // Only an ACTION_DOWN is sent, at half the rink's height: on a rink 1000 pixels wide,
        // across 0.75 touches x = 750.
        long now = SystemClock.uptimeMillis();
        rink.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                rink.getWidth() * across, rink.getHeight() * 0.5f, 0));
        settle();
    }

    static void tapPlayer(GamePlayActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // No settle here, so several picks can be made before any posted work runs; the position
        // must already be laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void click(GamePlayActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    static Dialog fragmentDialog(GamePlayActivity activity, String tag) {
        // Uses the framework FragmentManager, so the tag must name an android.app.DialogFragment
        // that is showing.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** runs what is due, the bottom sheet's settling included */
    static void settle() {
        // Moves the main looper's clock one second ahead and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(GamePlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** T1's game, read on a connection of its own: the app's executor threads use the Repos meanwhile */
    static Game savedGame() {
        // A separate DAO is opened and closed around each query instead of the shared repos.
        GameDao dao = new GameDao(Lacrosse.getContext());
        dao.read();
        // Queries all types of T1's games and takes the first.
        Game game = dao.getGamesByType("ALLTEAM", "T1").get(0);
        dao.close();
        return game;
    }

    static List<Event> savedEvents(String gameID) {
        GameEventDao dao = new GameEventDao(Lacrosse.getContext());
        dao.read();
        List<Event> events = dao.getGameEvents(gameID);
        dao.close();
        return events;
    }

    private static Team team(String id, String name, String shortName) {
        Team team = new Team();
        team.setTeamID(id);
        team.setUserId(USER);
        team.setTeamName(name);
        team.setTeamShort(shortName);
        return team;
    }

    /**
     * On a device the surface comes with the view's first size and its holder hands out the
     * surface's canvas; Robolectric's holder gives none. Here the surface is created at the first
     * size, and its first frame is posted before anything else runs.
     */
    @Implements(SurfaceView.class)
    public static class ShadowDrawingSurfaceView extends ShadowSurfaceView {
        /**
         * Each shadowed SurfaceView owns one holder, returned on every getHolder call.
         */
        private final CanvasHolder holder = new CanvasHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static class CanvasHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private int width, height;
        private final CountDownLatch firstFrame = new CountDownLatch(1);

        @Override
        public void setFixedSize(int w, int h) {
            // A nonzero width means the surface was already announced, so only the first nonzero
            // size calls surfaceCreated.
            boolean created = width > 0;
            width = w;
            height = h;
            if (!created && w > 0) {
                for (SurfaceHolder.Callback callback : getCallbacks()) {
                    callback.surfaceCreated(this);
                }
                try {
                    // Blocks the thread that set the size until a frame is posted; after 5 seconds
                    // without one the wait simply ends.
                    firstFrame.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        @Override
        public Canvas lockCanvas() {
            // A fresh bitmap at least 1 by 1 for each lock, since Bitmap.createBitmap rejects a
            // zero width or height.
            return new Canvas(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only the first post releases the wait; later countdowns leave the latch at zero.
            firstFrame.countDown();
        }
    }
}
