package com.calbetra.itracklacrosse.domain.interactors;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;

/**
 * One sync pass with the web service. Both setParameters must be called before it runs.
 */
public interface SyncTeamsInteractor {

    /**
     * Upload local changes, then download.
     */
    interface AccountActivityCallback {
        void onSyncProgressUpdate(Constants.SyncTeams state, String progress);

        void onSyncTeamsSuccessful();

        void onSyncTeamsFailure(Constants.SyncTeams error, String errorNumber);

        void onServerMessageAccount(String message);
    }

    /**
     * Download only.
     */
    interface LoginRegisterCallback {
        void onSyncProgressLoginUpdate(Constants.SyncTeams state, String progress);

        void onSyncTeamsLoginSuccessful();

        void onSyncTeamsLoginFailure(Constants.SyncTeams error, String errorNumber);

        void onServerMessageLogin(String message);
    }

    void setParameters(SOAPWebServicesUser user);

    void setParameters(SOAPWebServiceCalls soapWebServiceCalls);
}
