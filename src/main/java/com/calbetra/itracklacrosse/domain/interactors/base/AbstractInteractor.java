/*
 * Base for background use cases. A subclass implements run, and callers start it with execute,
 * which hands the interactor to the injected executor instead of running it on the calling thread.
 */
package com.calbetra.itracklacrosse.domain.interactors.base;

import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;

/**
 * Work done on the executor's thread. run() posts its results through mMainThread.
 */
public abstract class AbstractInteractor {
    protected Executor mThreadExecutor;
    protected MainThread mMainThread;

    public AbstractInteractor(Executor threadExecutor, MainThread mainThread) {
        this.mThreadExecutor = threadExecutor;
        this.mMainThread = mainThread;
    }

    public abstract void run();

    public void execute() {
        mThreadExecutor.execute(this);
    }
}
