/*
 * A lazily created singleton that runs work on Android's UI thread by posting runnables to a
 * Handler bound to the main looper.
 */
package com.calbetra.itracklacrosse.Threads;

import android.os.Handler;
import android.os.Looper;

import com.calbetra.itracklacrosse.domain.executor.MainThread;

/**
 * Posts runnables to the main looper.
 */
public class MainThreadImpl implements MainThread {
    private Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadImpl getInstance() {
        return SingletonHelper.INSTANCE;
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Holder class: the JVM builds INSTANCE on the first getInstance call, thread-safely and
     * without explicit locking.
     */
    private static class SingletonHelper{
        private static final MainThreadImpl INSTANCE = new MainThreadImpl();
    }
}
