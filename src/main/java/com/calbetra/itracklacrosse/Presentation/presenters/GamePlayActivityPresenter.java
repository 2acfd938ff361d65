/*
 * Declares the forgot-password request made from the game screen, and the two callbacks through
 * which GamePlayActivityPresenterImpl reports the result.
 */
package com.calbetra.itracklacrosse.Presentation.presenters;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.ui.BaseView;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;

public interface GamePlayActivityPresenter {

    interface GamePlayActivityView extends BaseView {
        void onForgotPasswordGameSuccess(Constants.ForgotMessages callMessage);

        /**
         * errorCode holds the server's code, or is empty when the reply had no result.
         */
        void onForgotPasswordGameFailure(Constants.ForgotMessages callMessage, String errorCode);
    }

    void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls);
}
