package com.calbetra.itracklacrosse.domain.executor.impl;

import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each interactor on a shared thread pool. The pool threads are daemons, so they never keep
 * the process alive on their own. One thread: each Repo opens and closes its single DAO around
 * every call, so two calls on one Repo must not overlap.
 */
public class ThreadExecutor implements Executor {
    private static final int POOL_SIZE = 1;
    private ExecutorService threadPool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadExecutor getInstance() {
        return SingletonHelper.INSTANCE;
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                interactor.run();
            }
        });
    }

    private static class SingletonHelper{
        private static final ThreadExecutor INSTANCE = new ThreadExecutor();
    }
}
