/*
 * Drives the game screen's presenter through its forgot-password call against ServiceStub on port
 * 8089 and records which view callback fires. The work runs through ThreadExecutor and reports
 * back through MainThreadImpl, so the test polls with TestSupport.await until a callback has
 * written outcome and then checks it. The stub is started before each test and stopped after it,
 * which frees the port for the next test.
 */
package com.calbetra.itracklacrosse.Presentation.presenters.impl;

import static org.junit.Assert.assertEquals;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.presenters.GamePlayActivityPresenter;
import com.calbetra.itracklacrosse.TestSupport;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import servicestub.ServiceStub;

/**
 * The forgot-password reply as the game screen gets it, against the service stand-in on 8089.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class GamePlayActivityPresenterImplTest {

    private ServiceStub service;
    /**
     * Written only by the two forgot-password callbacks; it stays null until one of them runs, and
     * the wait below checks for exactly that.
     */
    private String outcome;

    @Before
    public void setUp() {
        service = ServiceStub.start(8089);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void anUnknownEmailIsAFailureWithTheServersCode() throws Exception {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        // The address is one the stub does not know, so the failure callback is expected, carrying
        // the server's code.
        user.setUserEmail("nobody@example.com");
        user.setDeviceGUID("device-1");
        new GamePlayActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new GamePlayActivityPresenter.GamePlayActivityView() {
                    public void onForgotPasswordGameSuccess(Constants.ForgotMessages message) { outcome = "success"; }
                    public void onForgotPasswordGameFailure(Constants.ForgotMessages message, String errorCode) { outcome = "failure " + errorCode; }
                    public void showProgress() { }
                    public void hideProgress() { }
                    public void showError(String message) { }
                }).forgotPassword(user, new SOAPWebServiceCalls());

        TestSupport.await(() -> outcome != null);
        // The failure callback builds "failure " plus the error code, so the expected code here is
        // 1.
        assertEquals("failure 1", outcome);
    }
}
