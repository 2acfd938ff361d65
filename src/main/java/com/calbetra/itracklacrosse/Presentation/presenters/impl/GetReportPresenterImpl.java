/*
 * Connects the game screen's report upload to SyncTeamsInteractorImpl. It fills in the user's name
 * and device ID, starts a new interactor with itself as the callback, and maps the interactor's
 * progress, success, failure and server messages onto the GamePlayActivity view. Each instance
 * serves the one view given to its constructor.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.presenters.GetReportPresenter;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;
import com.calbetra.itracklacrosse.domain.interactors.SyncTeamsInteractor;
import com.calbetra.itracklacrosse.domain.interactors.impl.SyncTeamsInteractorImpl;

/**
 * Uploads the report through the sync interactor's account path (upload, then download) and
 * passes its callbacks, which already arrive on the main thread, on to the game screen.
 */
public class GetReportPresenterImpl implements GetReportPresenter, SyncTeamsInteractor.AccountActivityCallback {
    private Executor mExecutor;
    private MainThread mMainThread;
    private GamePlayActivity mView;

    public GetReportPresenterImpl(Executor executor, MainThread mainThread, GamePlayActivity view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void uploadReportGamePlay(String userName, String deviceID, SOAPWebServicesUser user) {
        // Changes the caller's user object itself before the interactor receives it.
        user.setUserName(userName);
        user.setDeviceGUID(deviceID);
        // Passing this makes the onSync methods and onServerMessageAccount below receive the
        // interactor's results.
        SyncTeamsInteractorImpl interactor = new SyncTeamsInteractorImpl(mExecutor, mMainThread, this);
        interactor.setParameters(user);
        // A new SOAPWebServiceCalls is made for each upload, and both parameters are set before
        // execute() starts the work.
        interactor.setParameters(new SOAPWebServiceCalls());
        interactor.execute();
    }

    @Override
    public void onSyncProgressUpdate(Constants.SyncTeams state, String progress) {
        // The state is dropped, so only the progress text reaches the view.
        mView.onProgressUpdateGame(progress);
    }

    @Override
    public void onSyncTeamsSuccessful() {
        mView.onReportUpdateCompleteGame();
    }

    @Override
    public void onSyncTeamsFailure(Constants.SyncTeams error, String errorNumber) {
        // Account problems go to onUserFailureAlertGame and data or generation problems go to
        // onReportUpdateErrorGame, with errorNumber passed through unchanged; a value not listed
        // reaches no view method.
        switch (error) {
            case USER_NOT_VERIFIED:
                // An unverified user is reported to the view as CONTACT_SUPPORT.
                mView.onUserFailureAlertGame(Constants.Error.CONTACT_SUPPORT, errorNumber);
                break;
            case PASSWORD_MISMATCH:
                mView.onUserFailureAlertGame(Constants.Error.PASSWORD_MISMATCH, errorNumber);
                break;
            case REPORT_FAILED:
            // REPORT_FAILED and SYNC_FAILED share the REPORT_DATA_ERROR message.
            case SYNC_FAILED:
                mView.onReportUpdateErrorGame(Constants.Error.REPORT_DATA_ERROR, errorNumber);
                break;
            case REPORT_GENERATION_FAILED:
                mView.onReportUpdateErrorGame(Constants.Error.REPORT_GENERATION_ERROR, errorNumber);
                break;
        }
    }

    @Override
    public void onServerMessageAccount(String message) {
        mView.onServerMessageGame(message);
    }
}
