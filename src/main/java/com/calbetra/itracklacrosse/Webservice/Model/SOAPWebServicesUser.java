/*
 * A mutable holder for one user's name, email, passwords, device id, check type and the SOAP user
 * method to call. Callers fill it through setters, and any field not set stays null or 0.
 */
package com.calbetra.itracklacrosse.Webservice.Model;

import com.calbetra.itracklacrosse.Enum.Constants;

/**
 * The user's details sent with the SOAP requests. The password is given in plain text and
 * encoded by SyncTeamsInteractorImpl before it is sent.
 */
public class SOAPWebServicesUser {
    private String userName;
    private String userEmail;
    private String password;
    private String oldPassword;
    private String deviceGUID;
    private int checkType;
    /**
     * Chosen operation from Constants.SOAPUserMethods; null until setMethodName is called.
     */
    private Constants.SOAPUserMethods methodName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored exactly as given; nothing in this class transforms it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getDeviceGUID() {
        return deviceGUID;
    }

    /**
     * Kept with the user details so that each request carries the device id along with the
     * account.
     */
    public void setDeviceGUID(String deviceGUID) {
        this.deviceGUID = deviceGUID;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setMethodName(Constants.SOAPUserMethods methodName) {
        this.methodName = methodName;
    }
}
