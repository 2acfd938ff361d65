/*
 * Signs a user in. The typed email and password go to the server through SyncTeamsInteractorImpl,
 * which reports back to this screen through the LoginRegisterCallback methods. Progress callbacks
 * change the progress text, and failure hides it and shows a dialog with the error number. Success
 * writes the credentials and device id to the shared settings and opens the team list. The
 * settings file and keys are the ones GamePlayActivity defines, which GameActivity and
 * GameAddEditActivity also read.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;
import com.calbetra.itracklacrosse.domain.interactors.SyncTeamsInteractor;
import com.calbetra.itracklacrosse.domain.interactors.impl.SyncTeamsInteractorImpl;
import com.calbetra.itracklacrosse.domain.model.CommonUtili;

/**
 * Launcher. Verifies the user with the server and downloads the user's teams and players; on
 * success the credentials are stored in UserSettings and the team list opens.
 */
public class LoginActivity extends AppCompatActivity implements SyncTeamsInteractor.LoginRegisterCallback
{
    EditText email, password;
    Button login;
    LinearLayout progressBarLayout;
    TextView progressDisplay;
    SharedPreferences storedDetails;
    /**
     * Reused from the settings if stored, otherwise freshly made; it is only written back after a
     * successful login.
     */
    String deviceID;
    /**
     * The typed values, kept for storing on success: the interactor encodes the password inside
     * the user object it is given.
     */
    String userEmail, userPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init()
    {
        email = (EditText) findViewById(R.id.Login_Email);
        password = (EditText) findViewById(R.id.Login_Password);
        login = (Button) findViewById(R.id.Login_Button);
        progressBarLayout = (LinearLayout) findViewById(R.id.ProgressBarLayout);
        progressDisplay = (TextView) findViewById(R.id.ProgressBarTextView);

        storedDetails = getSharedPreferences(GamePlayActivity.USERSETTINGS, MODE_PRIVATE);
        // The device id is made once and then kept, since the server knows the device by it.
        deviceID = storedDetails.getString(GamePlayActivity.DEVICEID_KEY, null);
        // A new id made here is not saved until success, so a failed attempt followed by a new
        // launch makes another one.
        if (deviceID == null)
            deviceID = CommonUtili.generateRandomID();

        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The email is trimmed but the password is taken as typed, so spaces in it are
                // kept and sent.
                userEmail = email.getText().toString().trim();
                userPassword = password.getText().toString();
                // Both must be non-empty before any network work starts.
                if (userEmail.equals("") || userPassword.equals(""))
                {
                    showPrompt(getResources().getString(R.string.Login_Empty));
                    return;
                }
                SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
                // The email serves as both the user name and the email.
                soapWebServicesUser.setUserName(userEmail);
                soapWebServicesUser.setUserEmail(userEmail);
                soapWebServicesUser.setPassword(userPassword);
                soapWebServicesUser.setDeviceGUID(deviceID);
                soapWebServicesUser.setCheckType(1);
                soapWebServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);

                // This activity is the callback target for progress, success, failure and server
                // messages.
                SyncTeamsInteractorImpl interactor = new SyncTeamsInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), LoginActivity.this);
                interactor.setParameters(soapWebServicesUser);
                // The interactor gets its user and its SOAP client through two setParameters
                // overloads, both before execute.
                interactor.setParameters(new SOAPWebServiceCalls());
                interactor.execute();

                // The button stays disabled for the whole sync. Only the failure callback enables
                // it again, since success leaves the screen.
                login.setEnabled(false);
                progressDisplay.setText(getResources().getString(R.string.Login_Verifying));
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSyncProgressLoginUpdate(Constants.SyncTeams state, String progress)
    {
        // VERIFYING_TEAM shows fixed text; DOWNLOAD and every other state append the progress
        // string to their label.
        switch (state)
        {
            case VERIFYING_TEAM:
                progressDisplay.setText(getResources().getString(R.string.Login_Verifying));
                break;
            case DOWNLOAD:
                progressDisplay.setText(getResources().getString(R.string.Login_Downloading) + " " + progress);
                break;
            default:
                progressDisplay.setText(getResources().getString(R.string.Login_Syncing) + " " + progress);
                break;
        }
    }

    @Override
    public void onSyncTeamsLoginSuccessful()
    {
        SharedPreferences.Editor editor = storedDetails.edit();
        editor.putString(GamePlayActivity.USERNAME_KEY, userEmail);
        editor.putString(GamePlayActivity.USEREMAIL_KEY, userEmail);
        editor.putString(GamePlayActivity.USERPASSWORD_KEY, userPassword);
        editor.putString(GamePlayActivity.DEVICEID_KEY, deviceID);
        // commit writes synchronously, so the values are in place before the team list reads them.
        editor.commit();

        Intent intent = new Intent(Lacrosse.getContext(), TeamActivity.class);
        startActivity(intent);
        // finish takes the login screen off the back stack.
        finish();
    }

    @Override
    public void onSyncTeamsLoginFailure(Constants.SyncTeams error, String errorNumber)
    {
        // Hiding the progress and enabling the button lets the user try again.
        progressBarLayout.setVisibility(View.GONE);
        login.setEnabled(true);
        String message;
        // Only a wrong password and an unverified user get their own text; every other error gets
        // the sync-failed text.
        switch (error)
        {
            case PASSWORD_MISMATCH:
                message = getResources().getString(R.string.Login_WrongPassword);
                break;
            case USER_NOT_VERIFIED:
                message = getResources().getString(R.string.Login_NotVerified);
                break;
            default:
                message = getResources().getString(R.string.Login_SyncFailed);
                break;
        }
        // The number goes on its own line, e.g. 12 gives the text followed by (Error:12).
        showPrompt(message + "\n(Error:" + errorNumber + ")");
    }

    /**
     * The message comes after the success callback, when this screen has already given way to the
     * team list, so it is shown as a toast.
     */
    @Override
    public void onServerMessageLogin(String message)
    {
        // The application context lets the toast show after this activity has finished.
        Toast.makeText(Lacrosse.getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showPrompt(String message)
    {
        if (!isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this, R.style.WarningDialog).setMessage(message).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
