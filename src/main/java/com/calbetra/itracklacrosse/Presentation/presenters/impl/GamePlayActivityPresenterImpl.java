/*
 * Sends a forgot-password request over SOAP away from the main thread, reads the outcome from the
 * reply text and posts it to the game screen's view. forgotPassword builds the request with
 * SOAPWebServiceCalls and calls soapCall under the method name. It then searches the returned
 * string for that name's result key. The decision is reduced to a success flag and an error code
 * before being handed to MainThread, so the view sees only those two values.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Presentation.presenters.GamePlayActivityPresenter;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;

import org.ksoap2.serialization.SoapObject;

public class GamePlayActivityPresenterImpl implements GamePlayActivityPresenter {
    /**
     * Used both as the SOAP method name and, with "Result" appended, as the key searched for in
     * the reply, so changing it changes both.
     */
    private static final String FORGOT_USER_PASSWORD_METHOD = "forgotUserPassword2";

    private Executor mExecutor;
    private MainThread mMainThread;
    private GamePlayActivityView mView;

    public GamePlayActivityPresenterImpl(Executor executor, MainThread mainThread, GamePlayActivityView view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    /**
     * Asks the server to send the user a new password. A reply "{...Result=0~OK; }" is success;
     * any other reply is a failure with the code before the "~", or "" when the reply has no
     * result.
     */
    @Override
    public void forgotPassword(final SOAPWebServicesUser user, final SOAPWebServiceCalls soapWebServiceCalls) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                SoapObject request = soapWebServiceCalls.forgotUserPassword(user);
                String parentStr = soapWebServiceCalls.soapCall(request, FORGOT_USER_PASSWORD_METHOD);
                boolean success = false;
                String errorNumber = "";
                // A reply without the result key leaves success false and the error code empty.
                if (parentStr.contains(FORGOT_USER_PASSWORD_METHOD + "Result")) {
                    if (parentStr.contains("0~OK")) {
                        success = true;
                    } else {
                        // Example: "{forgotUserPassword2Result=3~msg; }" gives
                        // "forgotUserPassword2Result=3~msg;" between the braces. Dropping ";"
                        // gives "forgotUserPassword2Result=3~msg", the part before "~" is
                        // "forgotUserPassword2Result=3", and removing the key leaves "3".
                        int firstIndex = parentStr.indexOf("{");
                        int lastIndex = parentStr.lastIndexOf("}");
                        String fullResult = parentStr.substring(firstIndex + 1, lastIndex).trim();
                        fullResult = fullResult.replace(";", "");
                        // Without a "~", split returns the whole text, so the code is everything
                        // left after the key and the semicolons are removed.
                        errorNumber = fullResult.split("~")[0].replace(FORGOT_USER_PASSWORD_METHOD + "Result=", "");
                    }
                }
                // These copies exist because success and errorNumber are reassigned, and the
                // anonymous Runnable can capture only final or effectively final locals.
                final boolean isSent = success;
                final String errorCode = errorNumber;
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSent)
                            mView.onForgotPasswordGameSuccess(Constants.ForgotMessages.SUCCESS);
                        else
                            mView.onForgotPasswordGameFailure(Constants.ForgotMessages.FAILURE, errorCode);
                    }
                });
            }
        }.execute();
    }
}
