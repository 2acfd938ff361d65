/*
 * Runs the game screen's report upload through GetReportPresenterImpl against ServiceStub on a
 * freshly reset database, and turns whichever view callback fires into a string. Both error
 * callbacks write the same "error code" format, so a test checks which Constants.Error value and
 * code arrived without caring which callback carried them. The upload helper clears the outcome,
 * starts one upload and waits for a callback, so two uploads can run one after the other in a
 * single test.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import static org.junit.Assert.assertEquals;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.presenters.GetReportPresenter;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import servicestub.ServiceStub;

/**
 * The upload's failures as the game screen gets them, against the service stand-in on 8089.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class GetReportPresenterImplTest {

    private ServiceStub service;
    /**
     * Null means no callback yet; upload resets it before each call.
     */
    private String outcome;

    @Before
    public void setUp() throws Exception {
        service = ServiceStub.start(8089);
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void aWrongPasswordIsAMismatchAndAnUnknownUserAskToContactSupport() throws Exception {
        upload("coach@example.com", "wrong");
        assertEquals("PASSWORD_MISMATCH 11/2", outcome);

        upload("nobody@example.com", "secret");
        assertEquals("CONTACT_SUPPORT 11/1", outcome);
    }

    private void upload(String email, String password) throws Exception {
        // Cleared first, so the wait below does not return at once on the previous upload's
        // outcome.
        outcome = null;
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        // The request is a user check: check type 1 with the VERIFY_USER method, carrying the
        // email and password passed in.
        user.setCheckType(1);
        user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        user.setUserEmail(email);
        user.setPassword(password);
        new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), view())
                .uploadReportGamePlay(email, "device-1", user);
        TestSupport.await(() -> outcome != null);
    }

    private GetReportPresenter.GamePlayActivity view() {
        return new GetReportPresenter.GamePlayActivity() {
            public void onProgressUpdateGame(String teamDetails) { }
            // Only completion and the two error callbacks write outcome; progress, server messages
            // and display calls leave it alone, so the wait ends on completion or an error only.
            public void onReportUpdateCompleteGame() { outcome = "complete"; }
            public void onReportUpdateErrorGame(Constants.Error error, String errorCode) { outcome = error + " " + errorCode; }
            public void onUserFailureAlertGame(Constants.Error error, String errorCode) { outcome = error + " " + errorCode; }
            public void onServerMessageGame(String serverMessage) { }
            public void showProgress() { }
            public void hideProgress() { }
            public void showError(String message) { }
        };
    }
}
