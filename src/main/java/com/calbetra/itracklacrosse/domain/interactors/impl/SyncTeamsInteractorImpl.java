/*
 * Runs one account sync against a SOAP web service on a background executor. It verifies the user,
 * fetches and confirms in-app tokens, and resends purchase records flagged as failed. It then
 * either uploads local changes before downloading or only downloads. The upload sends teams, new
 * players, changed games, and then each sent game's players on ice, events and sent flag; each
 * stage stops at its first rejected record and clears a shared flag that blocks later stages and
 * the download. Results reach the UI as posts to the main thread that call whichever of the two
 * callbacks the constructor received, and most failures write a short code into the shared
 * errorNumber field and send a log line to the server. setParameters must supply the user and the
 * web service client before run is called.
 */
package com.calbetra.itracklacrosse.domain.interactors.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.PlayerRepo;
import com.calbetra.itracklacrosse.Database.PlayersOnIceRepo;
import com.calbetra.itracklacrosse.Database.PurchasesRepo;
import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Database.Repository.PlayerRepository;
import com.calbetra.itracklacrosse.Database.Repository.PlayersOnIceRepository;
import com.calbetra.itracklacrosse.Database.Repository.PurchasesRepository;
import com.calbetra.itracklacrosse.Database.Repository.TeamRepository;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.ImageUtil;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.Executor;
import com.calbetra.itracklacrosse.domain.executor.MainThread;
import com.calbetra.itracklacrosse.domain.interactors.SyncTeamsInteractor;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;
import com.calbetra.itracklacrosse.domain.model.CommonUtili;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.PasswordEncoding;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Purchases;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.calbetra.itracklacrosse.domain.model.TokenStorage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * An instance carries state between its own calls: the password is encoded once, and the flags,
 * lists and error code written by one stage are read by the next. Nothing here sets the sent flags
 * back to true, so one rejected record affects every later pass on the same instance.
 */
public class SyncTeamsInteractorImpl extends AbstractInteractor implements SyncTeamsInteractor {
    /**
     * Each constructor sets only one of these two. Every UI post checks the account callback first
     * and falls back to the login one.
     */
    private AccountActivityCallback accountActivityCallback = null;
    private LoginRegisterCallback loginRegisterCallback = null;

    /**
     * Operation names passed to the SOAP client. Replies are checked for the operation name
     * followed by "Result", for example "verifyUser2Result", before they are parsed.
     */
    private static final String VERIFY_USER_METHOD = "verifyUser2";
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private static final String GET_PLAYERS_BY_TEAM = "getPlayersByTeam";
    private static final String GET_TEAMS_BY_USER = "getTeamsByUser";
    private static final String UPDATE_TEAM = "updateTeam2";
    private static final String UPDATE_TEAM_4 = "updateTeam4";
    private static final String UPDATE_PLAYER = "updatePlayer2";
    private static final String UPDATE_PLAYER_3 = "updatePlayer3";
    private static final String UPDATE_GAME = "updateGame2";
    private static final String UPDATE_PLAYERS_ONICE = "updateOnIce2";
    private static final String UPDATE_PLAYERS_ONICE_5 = "updateOnIce5";
    private static final String UPDATE_EVENT = "updateGameEvent2";
    private static final String UPDATE_GAME_DATASENT = "updateGameDataSent2";
    private static final String UPDATE_GAME_DATASENT_3 = "updateGameDataSent3";
    private static final String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";

    private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";

    /**
     * Name of the private SharedPreferences file and the boolean key that checkErrorLog reads to
     * decide whether stored purchase records must be resent; the key is cleared only after every
     * record is accepted.
     */
    public static String USERSETTINGS = "UserSettings";
    public static String PURCHASE_ERROR = "purchaseErrorFlag";

    /**
     * Supplied by setParameters before run; every request in this class goes through this client.
     */
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    /**
     * Assigned in run and again in sendReport, so it is set before syncTeams or VerifyTeams use
     * it.
     */
    private TeamRepository teamRepository = null;
    private PlayerRepository playerRepository = null;

    /**
     * Carries the credentials and device id sent with every request. verifyUser replaces its
     * password with the encoded form the first time it runs, and the caller's object is changed as
     * well because only the reference is stored.
     */
    private  SOAPWebServicesUser user;

    /**
     * Teams accepted by the server in the current updateTeams call. The list is rebuilt on each
     * call and handed to the repository only when no team was rejected.
     */
    private List<Team> sentTeamsList = null;
    /**
     * Games accepted by updateGame. Follow-up data is sent only for these; the list stays null
     * when updateGame returned before sending anything.
     */
    private List<Game> sentGamesList = null;

    /**
     * Assigned in updateGame before sentGamesList is created, so it is already set whenever
     * updatePlayersOnIceAndEvents reaches its use.
     */
    GameRepository gameRepository = null;

    /**
     * Each flag starts true and is set false by the matching upload stage on its first rejected
     * record. sendReport downloads only while all three are still true.
     */
    private boolean allTeamsSent = true;
    private boolean allPlayersSent = true;
    private boolean allGameSent = true;

    /**
     * Overwritten, not appended, by appendErrorNumber. It holds the latest code as a method number
     * or as method number/server code, and the failure callbacks read it when they run.
     */
    private String errorNumber = "";
    /**
     * Failure kind that sendReport reports when updatePlayersOnIceAndEvents returns true. It is
     * set only in that method, so it reflects the last game that failed.
     */
    private Constants.SyncTeams error;
    /**
     * All of the user's local teams, loaded by sendReport. updatePlayers and updateGame return at
     * once while it is null.
     */
    private List<Team> allTeamsList = null;

    /**
     * Guards the one-time password encoding in verifyUser.
     */
    private boolean wasEncoded = false;

    /**
     * Used by the account screen; with this callback run uploads local data before downloading.
     */
    public SyncTeamsInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   AccountActivityCallback mView) {
        super(threadExecutor, mainThread);
        accountActivityCallback = mView;
    }

    /**
     * Used by the login and register flow; with this callback run only downloads.
     */
    public SyncTeamsInteractorImpl(Executor threadExecutor,
                               MainThread mainThread,
                               LoginRegisterCallback mView) {
        super(threadExecutor, mainThread);
        loginRegisterCallback = mView;
    }
    /**
     * Entry point on the executor thread. It pauses, loads the repositories, verifies the user,
     * handles tokens and stored purchase errors, and then picks upload-then-download or download
     * only, depending on which callback is set.
     */
    @Override
    public void run() {
        // If the one-second pause is interrupted, the exception is printed and recorded, and the
        // sync continues anyway.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // syncTeams and VerifyTeams use these repositories directly, so they must be loaded before
        // either can run.
        teamRepository = TeamRepo.getInstance(Lacrosse.getContext());
        playerRepository = PlayerRepo.getInstance(Lacrosse.getContext());


         // When verification fails nothing else runs; verifyUser has already posted the failure.
         // Token and purchase failures below only set errorNumber and send logs; they do not stop
         // the sync.
         if (verifyUser()) {
             //get remain inappTokens if there is any
             getInAPPTokens();
             //check if there is any error listed
             checkErrorLog();

             // On the account path sendReport calls verifyUser a second time before uploading. The
             // login path goes straight to the download.
             if(accountActivityCallback != null) {
                 //send report first
                 sendReport();
             }else {
                 //get team list
                 syncTeams();
             }
         }

    }
    //Get Team and Player details from server
    private void syncTeams() {
        // Set when any team's player list could not be fetched. The pass then reports failure even
        // though players of the other teams were stored.
        boolean playerUpdateFailure = false;
        //Call getTeamByUser webservice to get all the team assigned to the user
        SoapObject soapObject = soapWebServiceCalls.getTeamsByUser(user);
        // teams stays null when the call throws or returns null. Both cases set errorNumber to
        // "9", but only the exception is also logged to the server.
        List<Team> teams = null;
        try {
            teams = soapWebServiceCalls.soapCallTeam(soapObject, GET_TEAMS_BY_USER, user.getUserName());
        }catch (Exception e) {
            e.printStackTrace();
            sendErrorLogWithRequest(GET_TEAMS_BY_USER, "", soapObject, e.toString(), Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }

        if (teams == null) {
            appendErrorNumber(null, Constants.Webservice.GET_TEAM_BYUSER);
        }

        // Download progress uses fixed steps of 10, 30 and 40 percent, then per-team steps, then
        // 100 percent.
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if(accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "10%");
                }else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "10%");
                }
            }
        });

        // Picture paths returned by the repository when it stores the server's teams. The list
        // stays null when no teams came back or the list was empty, so no pictures are deleted in
        // that case.
        List<String> deletedTeamsLogoList = null;
        //add team
        if (teams != null) {
            // An empty server list skips the repository call.
            if (teams.size() > 0) {
                deletedTeamsLogoList = teamRepository.addTeamFromServer(teams);
            }
        }

        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if(accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "30%");
                }else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "30%");
                }
            }
        });

        if (deletedTeamsLogoList != null) {
            if (deletedTeamsLogoList.size() > 0) {
                ImageUtil.deleteMultiplePicture(deletedTeamsLogoList);
            }
        }

        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if(accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "40%");
                }else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "40%");
                }
            }
        });

        // Players are fetched team by team. A failure for one team does not stop the loop, so
        // later teams still get their players stored.
        if (teams != null) {
            for (int index = 0; index < teams.size(); index++) {
                final Team team = teams.get(index);
                // Integer division sets the step size. With 3 teams each step adds 60/3 = 20,
                // giving 60, 80 and 100. With 7 teams each step adds 8 and the last one shows 96.
                // With more than 60 teams the step is 0 and progress stays at 40.
                final String progress = String.valueOf(40 + (1 * (60 / teams.size() )) * (index + 1));
                //Call getPlayersByTeam webservice to get all the players assigned to the team
                SoapObject playersByTeamSoapObject = soapWebServiceCalls.getPlayersByTeam(user, team.getTeamID());
                List<Player> players = null;
                try {
                    players = soapWebServiceCalls.soapCallPlayers(playersByTeamSoapObject, GET_PLAYERS_BY_TEAM, team.getTeamID());
                }catch (Exception e) {
                    e.printStackTrace();
                    sendErrorLogWithRequest(GET_PLAYERS_BY_TEAM, "", playersByTeamSoapObject, e.toString(), Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);


                }

                // A null list sets errorNumber to "10" and marks the pass failed. An empty list
                // stores nothing and is not a failure.
                if (players == null) {
                    appendErrorNumber(null, Constants.Webservice.GET_PLAYERS_BYUSER);
                    playerUpdateFailure = true;
                } else {
                    if (players.size() > 0) {
                        //add player to database
                        playerRepository.addPlayerFromServer(players);
                    }
                }

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, progress + "%");
                        }else {
                            loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, progress + "%");
                        }
                    }
                });
            }
        }

        // 100 percent is posted whether or not any step failed; the outcome is reported separately
        // below.
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if(accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "100%");
                }else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "100%");
                }
            }
        });

        //if there is any team coming up from the server, verify the local teams against it
        if (teams != null && !playerUpdateFailure ) {
            // A non-empty server list goes to VerifyTeams, which either posts success or starts
            // another upload pass.
            if (teams.size() > 0) {
                VerifyTeams(teams);


            }else {
                //no team on the server: report success and check for any server message
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsSuccessful();
                        }else {
                            loginRegisterCallback.onSyncTeamsLoginSuccessful();
                        }
                    }
                });


                //check to see if there is any message from the server
                verifyMessageFromServer();
            }

        } else {

            // The code shown is the last one written: "9" if the team list failed, "10" if a
            // player list failed. The runnable reads the field when it runs on the main thread,
            // not when it is posted.
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if(accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                    }else {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                    }
                }
            });
        }
    }

    /**
     * Compares the user's local teams with the server list by case-insensitive team ID. A local
     * team missing from the server that is not new is deleted, along with its picture file. The
     * first missing team that is new stops the scan and triggers sendReport.
     */
    private void VerifyTeams(List<Team> serverTeams) {
        // This local list shadows the field of the same name, so the field set by sendReport is
        // left unchanged.
        List<Team> allTeamsList = teamRepository.getTeamsWithNoPlayer(user.getUserName());
        int indexTeam = 0;
        boolean madeChanged = false;
        for (Team team : allTeamsList) {
            boolean teamExist = false;
            // The inner loop does not stop at a match; duplicate IDs in the server list give the
            // same result.
            for (Team teamCheck : serverTeams) {
                if (teamCheck.getTeamID().equalsIgnoreCase(team.getTeamID())) {
                    teamExist = true;
                }
            }

            if (!teamExist) {
                if (team.isNew() == true) {
                    madeChanged = true;
                    // The break leaves the remaining local teams unchecked, so none of them is
                    // deleted in this pass.
                    break;
                } else {
                    teamRepository.deleteTeamDetails(team.getTeamID());
                    //delete image
                    ImageUtil.deleteSinglePicture(team.getTeamImage());
                }
            }

            indexTeam++;
        }

        // sendReport ends by calling syncTeams, which can come back here, only when every team
        // was accepted. A team the server rejects ends the pass with its failure instead.
        if (madeChanged) {
            //send report first
            sendReport();
        } else {
            // The loop only exits early through the break, so indexTeam equals the list size
            // whenever madeChanged is false. An empty local list also passes, as 0 == 0.
            if (indexTeam == allTeamsList.size()) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsSuccessful();
                        }else {
                            loginRegisterCallback.onSyncTeamsLoginSuccessful();
                        }
                    }
                });
                verifyMessageFromServer();

            }
        }
    }

    /**
     * Posts the second '~' field of the reply as a server message. For example, an inner result
     * "getUserDeviceMessageResult=0~Hello" splits into "getUserDeviceMessageResult=0" and "Hello",
     * so "Hello" is posted. A reply without the result name posts nothing.
     */
    private void verifyMessageFromServer() {
        //call get message
        SoapObject getMessage = soapWebServiceCalls.getUserDeviceMessage(user);
        String parentStr = soapWebServiceCalls.soapCall(getMessage, GET_USER_DEVICE_MESSAGE);
        //check to see if there is any error returning from the server
        if (parentStr.contains("getUserDeviceMessageResult")) {
            int firstIndex = parentStr.indexOf("{");
            int lastIndex = parentStr.lastIndexOf("}");
            // Keeps only the text between the first '{' and the last '}', as parsedErrorNumber
            // does, and strips every ';'.
            String fullResult = parentStr.substring(firstIndex+1, lastIndex).trim();
            fullResult = fullResult.replace(";", "");

            String[] resultArray = fullResult.split("~");
            String message = "";
            // A reply with no '~' makes the index lookup throw; the exception is caught and
            // message stays empty.
            try {
                if (resultArray[1] != null) {
                    message = resultArray[1];
                    message = message.replace("getUserDeviceMessageResult=", "");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // An empty message posts no callback.
            if (!message.equalsIgnoreCase("")) {
                final String msg = message;
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onServerMessageAccount(msg);
                        }else {
                            loginRegisterCallback.onServerMessageLogin(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a two-line log, "Date:<time>" followed by "Error:<method> (Error:<number>)", with the
     * local time in English format. It sends the log through the mobileErrorLog operation and does
     * not check the reply.
     */
    private void sendErrorLog(String methodName, String errorNumber) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = dateFormat.format(new Timestamp(System.currentTimeMillis()));
        //write log
        String errMessage = "Date:" + date + "\n" +
                "Error:" + methodName + " (Error:" + errorNumber + ")";

        SoapObject errorLog = soapWebServiceCalls.mobileErrorLog(user, errMessage);
        soapWebServiceCalls.soapCall(errorLog, MOBILE_ERROR_LOGS);
    }

    /**
     * Returns the first '~' field of the text between the braces, with ';' and the given prefix
     * removed. Example: "verifyUser2Result=2~msg;" becomes "verifyUser2Result=2~msg", splits into
     * "verifyUser2Result=2" and "msg", and yields "2". The reply must contain '{' before a closing
     * '}' for the substring to succeed.
     */
    private String parsedErrorNumber(String parentStr, String methodName) {
        int firstIndex = parentStr.indexOf("{");
        int lastIndex = parentStr.lastIndexOf("}");
        String fullResult = parentStr.substring(firstIndex + 1, lastIndex).trim();
        fullResult = fullResult.replace(";", "");

        String[] resultArray = fullResult.split("~");
        String errorNumber = resultArray[0];
        // String.replace removes every occurrence of the prefix, not just a leading one.
        errorNumber = errorNumber.replace(methodName, "");
        return errorNumber;
    }

    /**
     * Maps the failing operation to a fixed number and stores it in errorNumber, adding the server
     * code after a slash when one is given. For example, ("2", UPDATE_TEAM) stores "12/2" and
     * (null, GET_TEAM_BYUSER) stores "9". An unlisted operation gives an empty number, so the
     * result is "" or "/code". Callers here ignore the return value and read the field instead.
     */
    private String appendErrorNumber(String input, Constants.Webservice webservice) {
        String methodNumber = "";

        switch (webservice) {
            case VERIFYUSER_LOGIN:
                methodNumber = "11";
                break;
            case GETUSER_INAPPTOKENS:
                methodNumber = "3";
                break;
            case GET_INAPPTOKENS:
                methodNumber = "4";
                break;
            case CONFIRM_GET_INAPPTOKENS:
                methodNumber = "5";
                break;
            case UPDATE_INAPPTOKENS:
                methodNumber = "6";
                break;
            case UPDATE_TEAM:
                methodNumber = "12";
                break;
            case UPDATE_PLAYER:
                methodNumber = "13";
                break;
            case UPDATE_GAME:
                methodNumber = "14";
                break;
            case UPDATE_ONICE:
                methodNumber = "15";
                break;
            case UPDATE_GAMEEVENT:
                methodNumber = "16";
                break;
            case UPDATE_GAME_DATASENT:
                methodNumber = "17";
                break;
            case GET_TEAM_BYUSER:
                methodNumber = "9";
                break;
            case GET_PLAYERS_BYUSER:
                methodNumber = "10";
                break;
            case RECORD_PURCHASES:
                methodNumber = "19";
                break;
            default:
                break;
        }

        // A null input means no recognised server code; only the operation number is kept.
        if (input != null) {
            errorNumber = methodNumber + "/" + input;
        }else {
            errorNumber = methodNumber;
        }

        return errorNumber;
    }

    //send report to the server
    public void sendReport() {
        if (verifyUser()) {
            // get team that need to be uploaded
            teamRepository = TeamRepo.getInstance(Lacrosse.getContext());

            // Teams flagged for upload drive updateTeams. The full team list drives the player and
            // game stages, so those stages run even when no team needs uploading.
            List<Team> allTeamsForUpload = teamRepository.getTeamsForUpload(user.getUserName());
            allTeamsList = teamRepository.getAllTeams(user.getUserName());
            //team
            updateTeams(allTeamsForUpload);
            //player
            updatePlayers();
            //game
            updateGame();

            //<--player detail for game & events
            if (updatePlayersOnIceAndEvents()) {
                //if there is error
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(error,errorNumber);
                        }else {
                            loginRegisterCallback.onSyncTeamsLoginFailure(error,errorNumber);
                        }
                    }
                });
            } else if (allTeamsSent && allPlayersSent && allGameSent) {
                // Download runs only after every team, player and game and every game's players on
                // ice, events and sent flag were accepted. Otherwise the failure above is reported
                // and local data is not refreshed.
                syncTeams();
            }
        }
    }


    /**
     * Posts progress 0 and sends the user's credentials. It returns true only when the reply
     * contains the result name and "0~OK"; every other case posts a failure callback and returns
     * false.
     */
    private boolean verifyUser() {
        boolean returnValue = true;

        //display progress on activity view
        mMainThread.post(new Runnable() {
            @Override
            public void run() {

                if(accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
                }else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
                }
            }
        });
        //encode the password only once
        if (!wasEncoded) {
            String originalPassword = user.getPassword();
            String encodedPassword = PasswordEncoding.encryptPassword(originalPassword);
            user.setPassword(encodedPassword);
            wasEncoded = true;
        }

        //go to server and verify user on the web service
        SoapObject parameters = soapWebServiceCalls.verifyUser(user);
        SoapObject soapObject = soapWebServiceCalls.verifyUser(user);
        String parentStr = soapWebServiceCalls.soapCall(soapObject, VERIFY_USER_METHOD);

        // A reply without the result name counts as an exception error: errorNumber becomes "11"
        // and the raw reply is logged.
        if (parentStr.contains("verifyUser2Result")) {
            String parsedErrorNumber = parsedErrorNumber(parentStr, "verifyUser2Result=");
            String parsedError = parsedError(parentStr, "verifyUser2Result=");

            //Successfully return
            if (parentStr.contains("0~OK")) {
                //success
                sendVersionUpdates();


                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "5%");
                        }else {
                            loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "5%");
                        }
                    }
                });
            } else {
                //Error
                returnValue = false;
                // Server codes 1, 3, 8 and 999, and any unknown code, report USER_NOT_VERIFIED;
                // only code 2 reports PASSWORD_MISMATCH. errorNumber becomes "11/<code>", for
                // example "11/2", or "11" for an unknown code.
                if (parsedErrorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, parameters, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if(accountActivityCallback != null) {
                                accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }else {
                                loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }
                        }
                    });
                } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, parameters, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if(accountActivityCallback != null) {
                                accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.PASSWORD_MISMATCH,errorNumber);
                            }else {
                                loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.PASSWORD_MISMATCH,errorNumber);
                            }
                        }
                    });
                } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, parameters, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {

                            if(accountActivityCallback != null) {
                                accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }else {
                                loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }
                        }
                    });
                } else if (parsedErrorNumber.equalsIgnoreCase("8")) {
                    appendErrorNumber("8", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, parameters, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {

                            if(accountActivityCallback != null) {
                                accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }else {
                                loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }
                        }
                    });
                } else if (parsedErrorNumber.equalsIgnoreCase("999")) {
                    appendErrorNumber("999", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, parameters, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {

                            if(accountActivityCallback != null) {
                                accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }else {
                                loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }
                        }
                    });
                } else {
                    appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, parameters, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {

                            if(accountActivityCallback != null) {
                                accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }else {
                                loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                            }
                        }
                    });
                }
            }
        } else {
            returnValue = false;
            appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
            sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", "", parameters, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);


            mMainThread.post(new Runnable() {
                @Override
                public void run() {

                    if(accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                    }else {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED,errorNumber);
                    }
                }
            });
        }

        return returnValue;
    }

    /**
     * Sends each team with its picture bytes through updateTeam4 and stops at the first rejected
     * team. The accepted teams are marked in the repository only if none was rejected.
     */
    private void updateTeams(List<Team> allTeamsForUpload) {
        boolean allSent = true;
        // An empty list returns before the 10 percent progress post and leaves allTeamsSent true.
        if (allTeamsForUpload.size() == 0) {
            return;
        }

        sentTeamsList = new ArrayList<Team>();
        //if there is any team that needs to be uploaded
        //loop and send
        for (Team team : allTeamsForUpload) {
            //convert image
            byte[] teamThumbnail = null;
            // An empty image path sends a null thumbnail; otherwise the file at that path is read
            // into bytes.
            if (!team.getTeamImage().equalsIgnoreCase("")) {

                File imgFile = new File(team.getTeamImage());
                teamThumbnail = ImageUtil.convertImageToByte(imgFile);
            }
            //send team report
            SoapObject soapObjectTeam = soapWebServiceCalls.updateTeam(team, user.getDeviceGUID(), teamThumbnail);

            String parentStr = soapWebServiceCalls.soapCall(soapObjectTeam, UPDATE_TEAM_4);

            if (parentStr.contains("updateTeam4Result")) {
                String parsedErrorNumber = parsedErrorNumber(parentStr, "updateTeam4Result=");
                String parsedError = parsedError(parentStr, "updateTeam4Result=");

                if (parentStr.contains("0~OK")) {
                    //sent successfully
                    sentTeamsList.add(team);
                } else {
                    allSent = false;

                    // Server codes 1, 2, 3, 4 and 9999 give errorNumber "12/<code>"; any other
                    // code gives "12". The log is written under the UPDATE_TEAM name.
                    if (parsedErrorNumber.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Constants.Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, parsedError, soapObjectTeam, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                    } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Constants.Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, parsedError, soapObjectTeam, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                    } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                        appendErrorNumber("3", Constants.Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, parsedError, soapObjectTeam, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                    } else if (parsedErrorNumber.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Constants.Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, parsedError, soapObjectTeam, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                    } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Constants.Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, parsedError, soapObjectTeam, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                    } else {
                        appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, parsedError, soapObjectTeam, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                    }

                    // The break leaves the remaining teams unsent for this pass.
                    break;
                }
            } else {
                allSent = false;
                appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                sendErrorLogWithRequest(UPDATE_TEAM, "", soapObjectTeam, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                break;
            }
        }

        // After a rejection, teams accepted earlier in the loop stay in sentTeamsList but are not
        // marked in the repository.
        if (allSent) {
            if (sentTeamsList != null){
                //change upload, update date , delete flag (if there is any) for each sent team record in local DB
                teamRepository.updateTeamsUploadFinished(sentTeamsList);
            }

            //display progress on activity view
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if(accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "10%");
                    }else {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "10%");
                    }
                }
            });
        } else {
            // Clearing allTeamsSent blocks the download in sendReport. Players and games are still
            // sent afterwards.
            allTeamsSent = false;
            mMainThread.post(new Runnable() {
                @Override
                public void run() {

                    if(accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    }else {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    }
                }
            });
        }
    }

    /**
     * For each of the user's local teams, sends the repository's new players through updatePlayer3
     * and stops everything at the first rejected player. The accepted players are marked in the
     * repository only if none was rejected.
     */
    private void updatePlayers() {
        // New players are sent whether or not any team was uploaded in this pass, so a player
        // left over from an earlier pass still goes.
        if (allTeamsList == null){
            return;
        }

        // Collects accepted players across all teams, so one repository call marks them together
        // after the loops.
        List<Player> planyerUpdatedList = new ArrayList<>();
        playerRepository = PlayerRepo.getInstance(Lacrosse.getContext());

        for (Team team : allTeamsList) {
            // The inner break only leaves the player loop; this check stops the team loop on the
            // next pass.
            if (!allPlayersSent) {
                break;
            }

            //get player for that team
            List<Player> allPlayerForUpload = playerRepository.getNewPlayersforTeam(team.getTeamID());

            for (Player player : allPlayerForUpload) {

                SoapObject playerUpload = soapWebServiceCalls.updatePlayer(player, user.getDeviceGUID(), user.getUserName());
                String parentStr = soapWebServiceCalls.soapCall(playerUpload, UPDATE_PLAYER_3);

                if (parentStr.contains("updatePlayer3Result")) {
                    String parsedErrorNumber = parsedErrorNumber(parentStr, "updatePlayer3Result=");
                    String parsedError = parsedError(parentStr, "updatePlayer3Result=");

                    if (parentStr.contains("0~OK")) {
                        //sent successfully
                        planyerUpdatedList.add(player);

                    } else {
                        allPlayersSent = false;

                        // Server codes 1 to 5 and 9999 give errorNumber "13/<code>"; any other
                        // code gives "13".
                        if (parsedErrorNumber.equalsIgnoreCase("1")) {
                            appendErrorNumber("1", Constants.Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER_3, parsedError, playerUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                            appendErrorNumber("2", Constants.Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER_3, parsedError, playerUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                            appendErrorNumber("3", Constants.Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER_3, parsedError, playerUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("4")) {
                            appendErrorNumber("4", Constants.Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER_3, parsedError, playerUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("5")) {
                            appendErrorNumber("5", Constants.Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER_3, parsedError, playerUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                            appendErrorNumber("9999", Constants.Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER_3, parsedError, playerUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else {
                            appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER_3, parsedError, playerUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        }

                        break;
                    }
                } else {
                    allPlayersSent = false;
                    appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                    sendErrorLogWithRequest(UPDATE_PLAYER_3, "", playerUpload, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

                    break;
                }
            }//end for
        }//end for

        // After a rejection, players accepted earlier are not marked, and REPORT_FAILED is posted
        // instead of progress.
        if (allPlayersSent) {
            if (planyerUpdatedList.size() > 0) {
                //change upload, update date , delete flag (if there is any) for each sent player record in local DB
                playerRepository.updatePlayerAfterUpload(planyerUpdatedList);
            }
            //display progress on activity view
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if(accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "20%");
                    }else {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "20%");
                    }
                }
            });

        } else {
            //send report fail and game cannot be upload
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if(accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED,errorNumber);
                    }else {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED,errorNumber);
                    }
                }
            });
        }

    }

    /**
     * Sends each game the repository returns for the user's teams through updateGame2 and stops at
     * the first rejected game. The accepted games are left in sentGamesList; each one is marked
     * locally later, in updatePlayersOnIceAndEvents, once its follow-ups succeed.
     */
    private void updateGame() {
        if (allTeamsList == null) {
            return;
        }

        // Games are not sent after a player rejection. allTeamsSent is not checked, so games are
        // still sent after a team rejection.
        if (!allPlayersSent) {
            return;
        }

        gameRepository = GameRepo.getInstance(Lacrosse.getContext());
        // A new list is created on each call, so a non-null value tells the follow-up stage that
        // this method got past its guards.
        sentGamesList = new ArrayList<>();

        //get all game for those teams in the game
        //filter only new game or those that was updated
        List<Game> allGameForUpdate = gameRepository.getGamesForUpdate(allTeamsList);

        // When no game needs sending, neither progress nor failure is posted and allGameSent keeps
        // its value.
        if (allGameForUpdate.size() > 0) {
            for (Game game : allGameForUpdate) {
                SoapObject gameToUpload = soapWebServiceCalls.updateGame(game, user.getDeviceGUID(), user.getUserName());
                String parentStr = soapWebServiceCalls.soapCallDate(gameToUpload, UPDATE_GAME);

                if (parentStr.contains("updateGame2Result")) {
                    String parsedErrorNumber = parsedErrorNumber(parentStr, "updateGame2Result=");
                    String parsedError = parsedError(parentStr, "updateGame2Result=");

                    if (parentStr.contains("0~OK")) {
                        //sent successfully
                        sentGamesList.add(game);

                    } else {
                        allGameSent = false;
                        // Server codes 1 to 6 and 9999 give errorNumber "14/<code>"; any other
                        // code gives "14".
                        if (parsedErrorNumber.equalsIgnoreCase("1")) {
                            appendErrorNumber("1", Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);


                        } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                            appendErrorNumber("2", Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);


                        } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                            appendErrorNumber("3", Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("4")) {
                            appendErrorNumber("4", Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("5")) {
                            appendErrorNumber("5", Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("6")) {
                            appendErrorNumber("6", Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                            appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        } else {
                            appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, parsedError, gameToUpload, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        }

                        break;
                    }
                } else {
                    allGameSent = false;
                    appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest(UPDATE_GAME, "", gameToUpload, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

                    break;
                }
            }

            // After a rejection, sentGamesList still holds the games accepted before it, but the
            // follow-up stage skips all of them because allGameSent is false.
            if (allGameSent) {
                //display progress on activity view
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "30%");
                        }else {
                            loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "30%");
                        }
                    }
                });

            } else {
                //send report fail and game cannot be upload
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                        }else {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                        }
                    }
                });
            }
        }
    }


    /**
     * For each accepted game, sends its players on ice, then its events, then marks it locally and
     * sends its sent flag, moving to a later step only when the earlier one fully succeeded. It
     * returns true if any game failed at any step.
     */
    private boolean updatePlayersOnIceAndEvents() {
        boolean isError = false;
        PlayersOnIceRepository playersOnIceRepository = PlayersOnIceRepo.getInstance(Lacrosse.getContext());
        GameEventRepository gameEventRepository = GameEventRepo.getInstance(Lacrosse.getContext());

        // sentGamesList is null when updateGame returned early. A player or game rejection skips
        // every follow-up, so the method returns false and the failure already posted by the
        // earlier stage stands.
        if ((sentGamesList != null) && (allPlayersSent) && (allGameSent)) {
            // A failure in one game does not stop the loop; later games are still sent, and
            // isError stays true.
            for (int indexGame = 0; indexGame < sentGamesList.size(); indexGame++) {
                Game gameUpdated = sentGamesList.get(indexGame);

                List<Event> eventList = gameEventRepository.getEvents(gameUpdated.getGameID());
                List<Event> eventUpdatedList = new ArrayList<>();

                //start sending player on ice for each sent game
                //get all player on ice listing for that game
                List<PlayersOnIce> playersOnIceList = playersOnIceRepository.getPlayersOnIceOForGame(gameUpdated.getGameID());
                //error while sending this game's players on ice or events
                boolean errorFound = false;
                // Records accepted by the server are not collected, and nothing is written locally
                // for them.
                for (PlayersOnIce playersOnIce : playersOnIceList) {
                    //send player on ice to database
                    SoapObject playerOnIceUpdateRequest = soapWebServiceCalls.updatePlayerOnIce(playersOnIce, user.getDeviceGUID(), user.getUserName());
                    String parentStr = soapWebServiceCalls.soapCall(playerOnIceUpdateRequest, UPDATE_PLAYERS_ONICE_5);

                    if (parentStr.contains("updateOnIce5Result")) {
                        String parsedErrorNumber = parsedErrorNumber(parentStr, "updateOnIce5Result=");
                        String parsedError = parsedError(parentStr, "updateOnIce5Result=");

                        if (parentStr.contains("0~OK")) {
                            //sent successfully
                        } else {
                            errorFound = true;
                            // Server codes 1 to 6 and 9999 give errorNumber "15/<code>"; any other
                            // code gives "15".
                            if (parsedErrorNumber.equalsIgnoreCase("1")) {
                                appendErrorNumber("1", Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                                appendErrorNumber("2", Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                                appendErrorNumber("3", Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("4")) {
                                appendErrorNumber("4", Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("5")) {
                                appendErrorNumber("5", Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("6")) {
                                appendErrorNumber("6", Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                                appendErrorNumber("9999", Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else {
                                appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , parsedError, playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            }
                            break;
                        }
                    } else {
                        errorFound = true;
                        appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                        sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_5 , "", playerOnIceUpdateRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                        break;
                    }
                }//end for currentGame

                // Events are sent only when every player-on-ice record of this game was accepted.
                if (!errorFound) {
                    for (Event data : eventList) {
                        SoapObject updateEventRequest = soapWebServiceCalls.updateEvents(data, user.getDeviceGUID(), user.getUserName());
                        String parentStr = soapWebServiceCalls.soapCallDate(updateEventRequest, UPDATE_EVENT);

                        if (parentStr.contains("updateGameEvent2Result")) {
                            String parsedErrorNumber = parsedErrorNumber(parentStr, "updateGameEvent2Result=");
                            String parsedError = parsedError(parentStr, "updateGameEvent2Result=");

                            if (parentStr.contains("0~OK")) {
                                // Accepted events are collected so that the repository call after
                                // the loop marks them, even when a later event is rejected.
                                eventUpdatedList.add(data);
                            } else {
                                errorFound = true;

                                // Server codes 1 to 5 and 9999 give errorNumber "16/<code>"; any
                                // other code gives "16".
                                if (parsedErrorNumber.equalsIgnoreCase("1")) {
                                    appendErrorNumber("1", Constants.Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT , parsedError, updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                                } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                                    appendErrorNumber("2", Constants.Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT , parsedError, updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                                } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                                    appendErrorNumber("3", Constants.Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT , parsedError, updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                                } else if (parsedErrorNumber.equalsIgnoreCase("4")) {
                                    appendErrorNumber("4", Constants.Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT , parsedError, updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                                } else if (parsedErrorNumber.equalsIgnoreCase("5")) {
                                    appendErrorNumber("5", Constants.Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT , parsedError, updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                                } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                                    appendErrorNumber("9999", Constants.Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT , parsedError, updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                                } else {
                                    appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT , parsedError, updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);
                                }

                                break;
                            }
                        } else {
                            errorFound = true;
                            appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                            sendErrorLogWithRequest(UPDATE_EVENT , "", updateEventRequest, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                            break;
                        }
                    }

                    //change upload, update date , delete flag (if there is any) for each sent event record in local DB
                    gameEventRepository.updateGameEventsAfterUpload(eventUpdatedList);
                }//end if errorfound


                //mark sent games as sent
                if (!errorFound) {
                    // The local game record is updated before the server confirms the sent flag.
                    // A failure below still leaves it updated locally.
                    gameRepository.updateGameAfterUpload(Collections.singletonList(gameUpdated));

                    // <--save the datasent
                    SoapObject markGameAsSentRequest = soapWebServiceCalls.updateGameDataSent(1, gameUpdated.getGameID(), user.getDeviceGUID(), user.getUserName());
                    // Sends the value 1 with the game ID through soapCallFinal and checks the
                    // reply for the updateGameDataSent3 result name.
                    String parentStr = soapWebServiceCalls.soapCallFinal(markGameAsSentRequest, UPDATE_GAME_DATASENT_3);

                    if (parentStr.contains("updateGameDataSent3Result")) {
                        String parsedErrorNumber = parsedErrorNumber(parentStr, "updateGameDataSent3Result=");
                        String parsedError = parsedError(parentStr, "updateGameDataSent3Result=");

                        if (parentStr.contains("0~OK")) {
                            //sent successfully
                        } else {
                            isError = true;
                            // REPORT_GENERATION_FAILED marks a failure of the sent flag itself.
                            // REPORT_FAILED, set below, marks a failed player-on-ice or event
                            // upload.
                            error = Constants.SyncTeams.REPORT_GENERATION_FAILED;

                            // Server codes 1 to 6, 44, 45, 999 and 9999 give errorNumber
                            // "17/<code>"; any other code gives "17".
                            if (parsedErrorNumber.equalsIgnoreCase("1")) {
                                appendErrorNumber("1", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                                appendErrorNumber("2", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                                appendErrorNumber("3", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("4")) {
                                appendErrorNumber("4", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("5")) {
                                appendErrorNumber("5", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("6")) {
                                appendErrorNumber("6", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("44")) {
                                appendErrorNumber("44", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("45")) {
                                appendErrorNumber("45", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("999")) {
                                appendErrorNumber("999", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                                appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            } else {
                                appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , parsedError, markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                            }

                        }
                    } else {
                        isError = true;
                        error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                        appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                        sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3 , "", markGameAsSentRequest, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

                    }

                }else {
                    //error
                    isError = true;
                    // In this case the game is neither marked locally nor flagged as sent on the
                    // server.
                    error = Constants.SyncTeams.REPORT_FAILED;
                }

                // Integer division sets the step: 4 games give steps of 12, so progress reads 52,
                // 64, 76 and 88. With more than 50 games the step is 0 and progress stays at 40.
                final String progress = String.valueOf(40 + (1 * (50 / sentGamesList.size())) * (indexGame + 1));

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(accountActivityCallback != null) {
                            accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, progress + "%");
                        }else {
                            loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, progress + "%");
                        }
                    }
                });
            }//end for
        }
        // If the half-second pause is interrupted, the exception is recorded and the result is
        // returned unchanged.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isError;
    }

    /**
     * Asks the server for pending in-app tokens. On success parseGetInAppToken confirms and stores
     * one of them. updateInAppTokens then sends the stored token list whatever the outcome here.
     */
    private void getInAPPTokens() {
        SoapObject getInAPTokensRequest = soapWebServiceCalls.getInAppTokens(user);
        String result = soapWebServiceCalls.soapCall(getInAPTokensRequest, GET_IN_APP_TOKENS_METHOD);
        if (result.contains("getInAppTokens2Result")) {
            String parsedErrorNumber = parsedErrorNumber(result, "getInAppTokens2Result=");
            String parsedError = parsedError(result, "getInAppTokens2Result=");

            if (result.contains("0~OK")) {
                parseGetInAppToken(result);
            } else {
                // Server codes 1, 2 and 9999 give errorNumber "4/<code>"; any other code gives
                // "4".
                if (parsedErrorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, getInAPTokensRequest, result, Constants.MobileErrorType.SERVER_ERROR);

                } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, getInAPTokensRequest, result, Constants.MobileErrorType.SERVER_ERROR);

                } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, getInAPTokensRequest, result, Constants.MobileErrorType.SERVER_ERROR);

                } else {
                    appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, getInAPTokensRequest, result, Constants.MobileErrorType.SERVER_ERROR);

                }
            }

        } else {
            appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, "", getInAPTokensRequest, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }

        updateInAppTokens();
    }

    /**
     * Reads the purchase id from the third '~' field, confirms it with the server, and stores it
     * on success. Example: an inner result "getInAppTokens2Result=0~OK~42" yields purchaseId "42".
     * The reply must have at least three fields.
     */
    private void parseGetInAppToken(String parentStr) {
        boolean isSucess = true;
        int firstIndex = parentStr.indexOf("{");
        int lastIndex = parentStr.lastIndexOf("}");
        String fullResult = parentStr.substring(firstIndex + 1, lastIndex).trim();
        fullResult = fullResult.replace(";", "");

        String[] resultArray = fullResult.split("~");
        int inAPPPurchaseId = 0;
        String purchaseId = resultArray[2];
        try {
            // A non-numeric id skips the confirmation, logs a PARSE_ERROR with the raw text, and
            // sets errorNumber to "5" at the end.
            inAPPPurchaseId = Integer.parseInt(purchaseId);
        } catch (NumberFormatException e) {
            isSucess = false;
            FirebaseCrashlytics.getInstance().recordException(e);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD ,e.toString(), null, fullResult, Constants.MobileErrorType.PARSE_ERROR);

        }

        if (isSucess) {

            SoapObject confirmInAPTokensRequest = soapWebServiceCalls.confirmGetInAppTokens(user, inAPPPurchaseId);
            parentStr = soapWebServiceCalls.soapCall(confirmInAPTokensRequest, CONFIRM_GET_IN_APP_TOKENS_METHOD);

            if (parentStr.contains("confirmGetInAppTokens2Result")) {
                String parsedErrorNumber = parsedErrorNumber(parentStr, "confirmGetInAppTokens2Result=");
                String parsedError = parsedError(parentStr, "confirmGetInAppTokens2Result=");

                if (parentStr.contains("0~OK")) {
                    try {
                        // The original string is stored, not the parsed int. The server has
                        // already replied OK, so a storage failure is only recorded.
                        new TokenStorage(Lacrosse.getContext()).addCurrentToken(purchaseId);
                    }catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } else {
                    // Server codes 1, 2, 4 and 9999 give errorNumber "5/<code>"; any other code
                    // gives "5".
                    if (parsedErrorNumber.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD ,parsedError, confirmInAPTokensRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD ,parsedError, confirmInAPTokensRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    } else if (parsedErrorNumber.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD ,parsedError, confirmInAPTokensRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD ,parsedError, confirmInAPTokensRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    } else {
                        appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD ,parsedError, confirmInAPTokensRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                    }

                }
            } else {
                appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD ,"", confirmInAPTokensRequest, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

            }

        }else {
            appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }

    /**
     * Sends every token held in TokenStorage through updateInAppTokens2. If reading the storage
     * throws, the array stays null and is still passed to the request builder.
     */
    private void updateInAppTokens() {

        String[] currentTokenArray = null;
        try {
            currentTokenArray = new TokenStorage(Lacrosse.getContext()).getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        SoapObject updateInAPPTokens = soapWebServiceCalls.updateInAppTokens(user, currentTokenArray);
        String parentStr = soapWebServiceCalls.soapCall(updateInAPPTokens, UPDATE_IN_APP_TOKENS_METHOD);
        if (parentStr.contains("updateInAppTokens2Result")) {
            String parsedErrorNumber = parsedErrorNumber(parentStr, "updateInAppTokens2Result=");
            String parsedError = parsedError(parentStr, "updateInAppTokens2Result=");

            if (parentStr.contains("0~OK")) {
                //sent successfully
            } else {

                // Server codes 1, 2, 3 and 9999 give errorNumber "6/<code>"; any other code gives
                // "6".
                if (parsedErrorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD ,parsedError, updateInAPPTokens, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD ,parsedError, updateInAPPTokens, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD ,parsedError, updateInAPPTokens, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                } else if (parsedErrorNumber.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD ,parsedError, updateInAPPTokens, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                } else {
                    appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD ,parsedError, updateInAPPTokens, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                }

            }
        } else {
            appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD ,"", updateInAPPTokens, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }
    }

    /**
     * Called only after a successful verifyUser. The reply is not checked, so the version report
     * has no effect on the rest of the sync.
     */
    private void sendVersionUpdates() {
        //send the app version only if there is an update to report
        String[] versionUpdate =  CommonUtili.checkForVersionUpdate();
        if (versionUpdate != null) {
            SoapObject updateAppVersion = soapWebServiceCalls.updateUserAppVersion(user, versionUpdate);
            soapWebServiceCalls.soapCall(updateAppVersion, UPDATE_APP_VERSIONS);
        }
    }

    /**
     * When the purchase error flag is set, resends each stored purchase record, deletes each one
     * the server accepts, and clears the flag only when all of them succeed. An empty record list
     * leaves allSucess true, so the flag is cleared.
     */
    private void checkErrorLog() {
        boolean allSucess = true;
        SharedPreferences sharedpreferences =  Lacrosse.getContext().getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        boolean purchaseWasError = sharedpreferences.getBoolean(PURCHASE_ERROR, false);

        if (purchaseWasError) {
            PurchasesRepository purchase = PurchasesRepo.getInstance(Lacrosse.getContext());
            List<Purchases> logList = purchase.getPurchaseLog();

            // A rejected record stays stored for the next sync, and the loop continues with the
            // rest.
            for (Purchases log : logList) {
                boolean sucess = resendErrorLog(log);
                if (sucess) {
                    purchase.deletePurchase(log);
                }else {
                    allSucess = false;
                }
            }

            if (allSucess) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean(PURCHASE_ERROR, false);

                // commit writes synchronously, so the cleared flag is saved before the sync goes
                // on.
                editor.commit();
            }
        }
    }

    /**
     * Returns true only when the reply contains the result name and "0~OK". Server codes 1, 2 and
     * 3 give errorNumber "19/<code>"; any other failure gives "19".
     */
    private boolean resendErrorLog(Purchases purchases) {
        boolean isSucess = true;
        SoapObject recordPurchasedTokenRequest = soapWebServiceCalls.recordPurchasedTokens(user, purchases);
        String parentStr = soapWebServiceCalls.soapCall(recordPurchasedTokenRequest, RECORD_PURCHASED_TOKENS);

        if (parentStr.contains("recordPurchasedTokens2Result")) {
            String parsedErrorNumber = parsedErrorNumber(parentStr, "recordPurchasedTokens2Result=");
            String parsedError = parsedError(parentStr, "recordPurchasedTokens2Result=");

            if (parentStr.contains("0~OK")) {
                //sent successfully
            } else {
                isSucess = false;
                if (parsedErrorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, recordPurchasedTokenRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);


                } else if (parsedErrorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, recordPurchasedTokenRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                } else if (parsedErrorNumber.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, recordPurchasedTokenRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                } else {
                    appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, recordPurchasedTokenRequest, parentStr, Constants.MobileErrorType.SERVER_ERROR);

                }

            }
        } else {
            isSucess = false;
            appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
            sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, "", recordPurchasedTokenRequest, parentStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }

        return isSucess;
    }

    /**
     * Must be called before run, because verifyUser reads and replaces the password on this
     * object.
     */
    @Override
    public void setParameters(SOAPWebServicesUser user) {
        this.user = user;
    }

    /**
     * Must be called before run; every request is built and sent through this client.
     */
    @Override
    public void setParameters(SOAPWebServiceCalls soapWebServiceCalls) {
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Formats one log line by type, prefixed with the local time in English format. SERVER_ERROR
     * holds the parsed error, the method and the request; PARSE_ERROR holds the parsed error and
     * the raw reply, without the request, so parseGetInAppToken passes null;
     * SERVER_EXCEPTION_ERROR holds the raw reply and the request; OTHER_ERROR holds the error and
     * the method.
     */
    private void sendErrorLogWithRequest(String methodName , String parsedError, SoapObject param, String responseReceived, Constants.MobileErrorType errorType) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = dateFormat.format(new Timestamp(System.currentTimeMillis()));
        String log = "";

        // A type matching none of the four cases leaves the log empty, and the empty log is still
        // sent.
        switch (errorType) {
            case SERVER_ERROR:
                log = "Date:" + date + "\n" + "ERROR: " + parsedError + " - METHOD: " + methodName + " - PARAMETER SENT: " + param;
                break;
            case PARSE_ERROR:
                log = "Date:" + date + "\n" + "PARSED ERROR : " + parsedError + " - RESPONSE RECEIVED: " + responseReceived;
                break;
            case SERVER_EXCEPTION_ERROR:
                log = "Date:" + date + "\n" + "ERROR FROM SERVER: " + responseReceived + " - PARAMETER SENT: " + param;
                break;
            case OTHER_ERROR:
                log = "Date:" + date + "\n" + "ERROR: " + parsedError + " - METHOD: " + methodName;
                break;
        }


        // The reply is not checked, so a failed log call is not reported anywhere.
        SoapObject sendErrorLog = soapWebServiceCalls.mobileErrorLog(user, log);
        soapWebServiceCalls.soapCall(sendErrorLog, MOBILE_ERROR_LOGS);
    }

    /**
     * Returns the whole text between the braces, with every ';' and every occurrence of the prefix
     * removed, wrapped in parentheses. Example: "verifyUser2Result=2~msg;" becomes "(2~msg)". The
     * same brace rule as parsedErrorNumber applies.
     */
    private String parsedError(String parentStr, String methodName) {
        int firstIndex = parentStr.indexOf("{");
        int lastIndex = parentStr.lastIndexOf("}");
        String fullResult = parentStr.substring(firstIndex + 1, lastIndex).trim();
        fullResult = fullResult.replace(";", "");
        fullResult = fullResult.replace(methodName, "");
        fullResult = "(" + fullResult +")";
        return fullResult;
    }
}
