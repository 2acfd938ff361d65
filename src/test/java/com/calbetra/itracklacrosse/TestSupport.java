package com.calbetra.itracklacrosse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayerRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.PurchasesRepo;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What every screen test needs from the host: the Repo singletons pointed at this test's
 * database, Picasso's provider created, and a wait for work posted back from the executor.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The Repos keep the first Context they got; each test starts on its own database. */
    public static void freshDatabase() throws Exception {
        for (Class<?> repo : new Class<?>[]{TeamRepo.class, PlayerRepo.class, GameRepo.class,
                GameEventRepo.class, PlayersOnIceRepo.class, PurchasesRepo.class}) {
            Object instance = repo.getMethod("getInstance", android.content.Context.class)
                    .invoke(null, Lacrosse.getContext());
            Field db = repo.getDeclaredField("db");
            db.setAccessible(true);
            db.set(instance, null);
        }
    }

    /** There is no manifest merge on the host: Picasso.get() needs its provider created. */
    public static void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.calbetra.itracklacrosse.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds (work runs on ThreadExecutor). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
