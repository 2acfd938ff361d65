package com.calbetra.itracklacrosse.domain.executor;

/**
 * Runs code on the UI thread, for callbacks that touch views.
 */
public interface MainThread {
    void post(Runnable runnable);
}
