/*
 * Declares the report upload started from the game screen and the view callbacks that
 * GetReportPresenterImpl fills from the sync interactor's results.
 */
package com.calbetra.itracklacrosse.Presentation.presenters;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.ui.BaseView;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;

public interface GetReportPresenter {

    interface GamePlayActivity extends BaseView {
        void onProgressUpdateGame(String teamDetails);

        void onReportUpdateCompleteGame();

        void onReportUpdateErrorGame(Constants.Error error, String errorCode);

        /**
         * Gets account problems, while onReportUpdateErrorGame gets data and generation errors.
         */
        void onUserFailureAlertGame(Constants.Error error, String errorCode);

        void onServerMessageGame(String serverMessage);
    }

    void uploadReportGamePlay(String userName, String deviceID, SOAPWebServicesUser user);
}
