package com.calbetra.itracklacrosse.domain.executor;

import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;

/**
 * Runs interactors off the main thread.
 */
public interface Executor {
    void execute(AbstractInteractor interactor);
}
