package com.calbetra.itracklacrosse.Presentation.ui;

/**
 * Methods every presenter view has besides its own callbacks.
 */
public interface BaseView {
    void showProgress();

    void hideProgress();

    void showError(String message);
}
