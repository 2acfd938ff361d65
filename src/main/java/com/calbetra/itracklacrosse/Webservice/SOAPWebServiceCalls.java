/*
 * Builds ksoap2 SoapObject requests for a remote web service: each public method creates a request
 * with the shared namespace and an operation name, then adds named properties taken from user,
 * team, player, game, event or purchase objects. Every builder adds the fixed dbType value. Most
 * builders pass free text and e-mail addresses through clearString, which replaces a set of
 * special characters with spaces. Dates are formatted by dateToString and timestampToString. Some
 * builders store their request in the shared request field, while others use a local variable of
 * the same name, so the field holds only the last request built by the former group.
 */
package com.calbetra.itracklacrosse.Webservice;

import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.domain.model.Event;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.PlayersOnIce;
import com.calbetra.itracklacrosse.domain.model.Purchases;
import com.calbetra.itracklacrosse.domain.model.Team;

import java.sql.Timestamp;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class SOAPWebServiceCalls extends AbstractSOAP {

    /**
     * Operation names for account requests; each string becomes the SoapObject name, so it selects
     * the server operation that is invoked.
     */
    private final static String VERIFY_USER_METHOD = "verifyUser2";
    private final static String CHANGE_USER_PASSWORD_METHOD = "changeUserPassword2";
    private final static String FORGOT_USER_PASSWORD_METHOD = "forgotUserPassword2";
    private final static String NAMESPACE = "http://www.pervidi.com/";

    /**
     * Operation names for game and roster uploads; updateGameDataSent sends
     * UPDATE_GAME_DATASENT_3, updateTeam sends UPDATE_TEAM_4, updatePlayer sends UPDATE_PLAYER_3
     * and updatePlayerOnIce sends UPDATE_PLAYERS_ONICE_5.
     */
    private final static String UPDATE_GAME_DATASENT = "updateGameDataSent2";
    private final static String UPDATE_GAME_DATASENT_3 = "updateGameDataSent3";
    private final static String UPDATE_TEAM_4 = "updateTeam4";
    private final static String UPDATE_PLAYER_3 = "updatePlayer3";
    private final static String UPDATE_GAME = "updateGame2";
    private final static String UPDATE_PLAYERS_ONICE_5 = "updateOnIce5";
    private final static String UPDATE_EVENT = "updateGameEvent2";

    private final static String UPDATE_TEAM = "updateTeam2";
    private final static String UPDATE_PLAYER = "updatePlayer2";
    private final static String UPDATE_PLAYERS_ONICE = "updateOnIce2";

    private final static String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";
    private final static String UPDATE_APP_VERSIONS = "updateUserAppVersion";

    private final static String GET_TEAMS_BY_USER = "getTeamsByUser";
    private final static String GET_PLAYERS_BY_TEAM = "getPlayersByTeam";


    private final static String GET_USER_IN_APP_TOKENS_METHOD ="getUserInAppTokens2";
    private final static String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private final static String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private final static String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";

    private final static String RESEND_EMAIL = "reprintGameReport";
    private final static String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";

    private final static String MOBILE_ERROR_LOGS = "mobileErrorLog";

    private final static String NOTIFY_DATABASE = "notifyDatabaseFile";
    private final static String UPLOAD_DATABASE = "uploadDatabaseFile";

    /**
     * Sent as the "dbType" property by every public builder in this class; it is kept as a String
     * so it is added as text.
     */
    private static final String dbType = "2";

    /**
     * Assigned by changeUserPassword, forgotUserPassword, getUserDeviceMessage,
     * confirmGetInAppTokens, recordPurchasedTokens, updateUserAppVersion, mobileErrorLog,
     * notifyDatabaseFile, uploadDatabaseFile, getTeamsByUser, getPlayersByTeam and
     * rePrintGameReport; the other builders declare a local variable with the same name that
     * shadows this field.
     */
    SoapObject request = null;

    /**
     * Login check request: the e-mail is cleaned, but the password and check type are sent
     * unchanged.
     */
    public SoapObject verifyUser(SOAPWebServicesUser soapWebServicesUser) {

        SoapObject request = new SoapObject(NAMESPACE, VERIFY_USER_METHOD);
        request.addProperty("checkType", soapWebServicesUser.getCheckType());
        request.addProperty("dbType", dbType);
        String email = soapWebServicesUser.getUserEmail();
        email = clearString(email);
        request.addProperty("userEmail", email);
        request.addProperty("password", soapWebServicesUser.getPassword());
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());

        return request;
    }

    /**
     * Keyed by user name rather than e-mail; the new and old passwords are both sent without
     * cleaning, so special characters in them reach the server intact.
     */
    public SoapObject changeUserPassword(SOAPWebServicesUser soapWsUser) {

        request = new SoapObject(NAMESPACE, CHANGE_USER_PASSWORD_METHOD);
        request.addProperty("userName", soapWsUser.getUserName());
        request.addProperty("password", soapWsUser.getPassword());
        request.addProperty("oldPassword", soapWsUser.getOldPassword());
        request.addProperty("deviceGUID", soapWsUser.getDeviceGUID());
        request.addProperty("dbType", dbType);

        return request;
    }

    /**
     * Needs only the cleaned e-mail and the device GUID.
     */
    public SoapObject forgotUserPassword(SOAPWebServicesUser soapWebServicesUser) {

        request = new SoapObject(NAMESPACE, FORGOT_USER_PASSWORD_METHOD);
        String email = soapWebServicesUser.getUserEmail();
        email = clearString(email);
        request.addProperty("userEmail", email);
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        request.addProperty("dbType", dbType);

        return request;
    }

    public SoapObject getUserDeviceMessage (SOAPWebServicesUser soapWebServicesUser) {

        request = new SoapObject(NAMESPACE, GET_USER_DEVICE_MESSAGE);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        request.addProperty("dbType", dbType);

        return request;
    }

    /**
     * Sends the same three properties as getUserInAppTokens; only the operation name differs.
     */
    public SoapObject getInAppTokens( SOAPWebServicesUser soapWebServicesUser ) {

        SoapObject request = new SoapObject( NAMESPACE, GET_IN_APP_TOKENS_METHOD );
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("deviceGUID",soapWebServicesUser.getDeviceGUID());

        return request;
    }

    public SoapObject getUserInAppTokens( SOAPWebServicesUser soapWebServicesUser ) {

        SoapObject request = new SoapObject( NAMESPACE, GET_USER_IN_APP_TOKENS_METHOD );
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("deviceGUID",soapWebServicesUser.getDeviceGUID());

        return request;
    }

    /**
     * The tokens array is read by position, with index 0 as purchased, 1 as left and 2 as used, so
     * it needs at least three entries or it throws ArrayIndexOutOfBoundsException.
     */
    public SoapObject updateInAppTokens( SOAPWebServicesUser soapWebServicesUser, String[] tokens ) {

        SoapObject request = new SoapObject( NAMESPACE, UPDATE_IN_APP_TOKENS_METHOD );
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());

        request.addProperty("used", tokens[2]);
        request.addProperty("left", tokens[1]);
        request.addProperty("purchased", tokens[0]);

        return request;
    }

    /**
     * addTokens is added as an int property, not as text.
     */
    public SoapObject confirmGetInAppTokens( SOAPWebServicesUser soapWebServicesUser, int addTokens ) {

        request = new SoapObject( NAMESPACE, CONFIRM_GET_IN_APP_TOKENS_METHOD );
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        request.addProperty("add", addTokens);

        return request;
    }

    /**
     * The purchase date goes through dateToString, so it must be non-null.
     */
    public SoapObject recordPurchasedTokens( SOAPWebServicesUser soapWebServicesUser, Purchases purchase) {

        request = new SoapObject( NAMESPACE, RECORD_PURCHASED_TOKENS );
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        request.addProperty("purchasedTokens", purchase.getTokens());
        request.addProperty("date", dateToString(purchase.getPurchasedDate()));

        return request;
    }

    /**
     * versions[0] is the app version and versions[1] the OS version; the e-mail is sent here
     * without clearString.
     */
    public SoapObject updateUserAppVersion (SOAPWebServicesUser soapWebServicesUser, String[] versions) {

        request = new SoapObject(NAMESPACE, UPDATE_APP_VERSIONS);
        request.addProperty("dbType", dbType);
        request.addProperty("userEmail", soapWebServicesUser.getUserEmail());
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        request.addProperty("appVersion", versions[0]);
        request.addProperty("osVersion", versions[1]);

        return request;
    }

    /**
     * The e-mail and the error message are both cleaned, and a null message is sent as "".
     */
    public SoapObject mobileErrorLog (SOAPWebServicesUser soapWebServicesUser, String errorMsg) {

        request = new SoapObject(NAMESPACE, MOBILE_ERROR_LOGS);
        request.addProperty("dbType", dbType);
        String email = soapWebServicesUser.getUserEmail();
        email = clearString(email);
        request.addProperty("userEmail", email);
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        errorMsg = clearString(errorMsg);
        request.addProperty("errorMsg", errorMsg);

        return request;
    }

    /**
     * Only the e-mail is cleaned; fileName is sent as given.
     */
    public SoapObject notifyDatabaseFile (SOAPWebServicesUser soapWebServicesUser, String fileName) {

        request = new SoapObject(NAMESPACE, NOTIFY_DATABASE);
        request.addProperty("dbType", dbType);

        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        String email = soapWebServicesUser.getUserEmail();
        email = clearString(email);
        request.addProperty("userEmail", email);
        request.addProperty("fileName", fileName);

        return request;
    }

    /**
     * Sends the byte array, the start flag and appendFileName unchanged; only the e-mail goes
     * through clearString.
     */
    public SoapObject uploadDatabaseFile (SOAPWebServicesUser soapWebServicesUser, byte[] incArray,
                                          boolean start, String appendFileName) {

        request = new SoapObject(NAMESPACE, UPLOAD_DATABASE);
        request.addProperty("dbType", dbType);
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        String email = soapWebServicesUser.getUserEmail();
        email = clearString(email);
        request.addProperty("userEmail", email);
        request.addProperty("file", incArray);
        request.addProperty("start", start);
        request.addProperty("appendFileName", appendFileName);

        return request;
    }

    // replace special characters in a string with spaces; null gives an empty string
    private String clearString (String incStr) {

        // A null input returns "" and never reaches the loop.
        if (incStr != null) {

            // Each input character produces exactly one output character, so the output length
            // equals the input length; for example, "<b>&" becomes " b  " with length 4.
            StringBuilder stringBuilder = new StringBuilder(incStr.length());
            CharacterIterator it = new StringCharacterIterator(incStr);

            for (char ch = it.first(); ch != CharacterIterator.DONE; ch = it.next()) {

                // Only the nine characters listed below become spaces; every other character,
                // including quotes and slashes, is copied unchanged.
                switch (ch) {

                    case '<':
                    case '>':
                    case '[':
                    case ']':
                    case '$':
                    case '&':
                    case '%':
                    case '+':
                    case '^':

                        stringBuilder.append(" ");
                        break;

                    default:

                        stringBuilder.append(ch);
                }
            }

            return stringBuilder.toString();
        }
        else
            return "";
    }


    /**
     * Name, description, abbreviation, season, level, age, club and league are cleaned, while the
     * IDs, colour, score and image bytes are sent raw; the season is sent under the property name
     * util3.
     */
    public SoapObject updateTeam(Team team, String deviceID, byte[] teamImageArray) {

        SoapObject request = new SoapObject(NAMESPACE, UPDATE_TEAM_4);
        request.addProperty("dbType", dbType);
        request.addProperty("userName", team.getUserId());
        request.addProperty("teamGUID", team.getTeamID());
        request.addProperty("name", clearString(team.getTeamName()));
        request.addProperty("description", clearString(team.getTeamDescr()));
        request.addProperty("rgbTeam", team.getTeamColor());
        request.addProperty("nameAbbrv", clearString(team.getTeamShort()));
        request.addProperty("util3", clearString(team.getTeamSeason()));
        request.addProperty("score", team.getScore());
        request.addProperty("deviceGUID", deviceID);
        request.addProperty("image", teamImageArray);
        // teamType is always -1 in this request.
        request.addProperty("teamType", -1);
        request.addProperty("teamLevel", clearString(team.getTeamLevel()));
        request.addProperty("age", clearString(team.getTeamAge()));
        request.addProperty("club", clearString(team.getTeamClub()));
        request.addProperty("league", clearString(team.getTeamLeague()));

        return request;
    }

    /**
     * Player names and the number string are cleaned, while the IDs, numeric number and position
     * are sent as read.
     */
    public SoapObject updatePlayer( Player player, String deviceID, String userName) {

        SoapObject request = new SoapObject( NAMESPACE, UPDATE_PLAYER_3 );

        request.addProperty("dbType", dbType);
        request.addProperty("userName", userName );
        request.addProperty("teamGUID", player.getTeamID());
        request.addProperty("playerGUID", player.getPlayerID());
        request.addProperty("firstName", clearString(player.getFirstName()));
        request.addProperty("lastName", clearString(player.getLastName()));
        request.addProperty("number", player.getNumber());
        request.addProperty("position", player.getPosition());
        request.addProperty("deviceGUID", deviceID);
        // An empty number string falls back to the numeric number, so number 7 with "" is sent as
        // "7", while "07" is cleaned and sent as "07". getNumberString() must not be null, because
        // equalsIgnoreCase is called on it.
        if ( player.getNumberString().equalsIgnoreCase(""))
            request.addProperty("numberStr", String.valueOf(player.getNumber()));
        else
            request.addProperty("numberStr", clearString(player.getNumberString()));


        return request;
    }

    /**
     * Game request: text fields are cleaned, the date is formatted by dateToString, and the IDs,
     * score, result and type are sent as read.
     */
    public SoapObject updateGame( Game game, String deviceID, String userName) {

        SoapObject request = new SoapObject( NAMESPACE, UPDATE_GAME );

        request.addProperty("dbType", dbType);
        request.addProperty("userName", userName );
        request.addProperty("teamGUID", game.getTeamID());
        request.addProperty("gameGUID", game.getGameID());
        request.addProperty("name", clearString(game.getGameName()));
        // The report type, not a game description, is what fills the "description" property.
        String repDes = game.getReportType();
        repDes = clearString(repDes);
        request.addProperty("description", repDes );  // for report description
        request.addProperty("team2GUID", game.getTeam2ID());
        request.addProperty("date", dateToString(game.getDate()));
        request.addProperty("location", clearString(game.getLocation()));
        // Every game sent through this builder is marked finished.
        request.addProperty("finished", true );
        request.addProperty("score", game.getFinalScore());
        request.addProperty("comment", clearString(game.getComment() ) );
        request.addProperty("gameResult", game.getResult());
        request.addProperty("gameType", game.getGameType() );
        request.addProperty("deviceGUID", deviceID);

        return request;
    }

    /**
     * Produces local date-time text with seconds but no zone or fraction, using Locale.US so the
     * digits are ASCII. A new formatter is created on each call, so no formatter state is shared
     * between calls.
     */
    private String dateToString (Date curDate) {

        String date;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
        date = dateFormat.format(curDate);

        return date;
    }

    /**
     * Same pattern as dateToString; Timestamp is a Date subclass, so any sub-second part is
     * dropped from the text.
     */
    private String timestampToString (Timestamp incTimeStamp) {

        String date;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
        date = dateFormat.format(incTimeStamp);

        return date;
    }


    /**
     * On-ice entry request; it uses the same number-string fallback as updatePlayer.
     */
    public SoapObject updatePlayerOnIce(PlayersOnIce player, String deviceID, String userName) {

        SoapObject request = new SoapObject(NAMESPACE, UPDATE_PLAYERS_ONICE_5);

        request.addProperty("dbType", dbType);
        request.addProperty("userName", userName );
        request.addProperty("deviceGUID", deviceID );
        request.addProperty("onIceGUID", player.getIceID());
        request.addProperty("playerGUID", player.getPlayerID());
        request.addProperty("gameGUID", player.getGameID());
        request.addProperty("position", player.getPosition());
        request.addProperty("number", player.getNumber());
        // An empty number string is replaced by the numeric number, and a null number string
        // throws NullPointerException.
        if ( player.getNumberString().equalsIgnoreCase(""))
            request.addProperty("numberStr", String.valueOf(player.getNumber()));
        else
            request.addProperty("numberStr", clearString(player.getNumberString()));

        return request;
    }

    /**
     * Event request: unlike the other game builders, it passes comments and shortDescr without
     * clearString. The assist, plus, minus, in-box and goalie IDs are all sent as read.
     */
    public SoapObject updateEvents (Event event, String deviceID, String userName) {

        SoapObject request = new SoapObject(NAMESPACE, UPDATE_EVENT);

        request.addProperty("dbType", dbType);
        request.addProperty("userName", userName );
        request.addProperty("deviceGUID", deviceID );
        request.addProperty("gameGUID", event.getGameID());
        request.addProperty("teamGUID", event.getPlayerTeamID());
        request.addProperty("gameEventGUID", event.getEventID());
        request.addProperty("playerShotGUID", event.getPlayerIDShot());
        // The event time is sent to the second by timestampToString, so it must be non-null.
        request.addProperty("eventDate", timestampToString(event.getDateTime()));
        request.addProperty("period", event.getPeriod());
        // Shot coordinates are converted to text with String.valueOf before being added, while the
        // other numeric fields are added as their own types.
        request.addProperty("shotX", String.valueOf(event.getShotX()));
        request.addProperty("shotY", String.valueOf(event.getShotY()));
        request.addProperty("shotType", event.getShotType());
        request.addProperty("powerPlayType", event.getPowerPenalty());
        request.addProperty("playerIDAssist1", event.getPlayerID1Assist());
        request.addProperty("playerIDAssist2", event.getPlayerID2Assist());
        request.addProperty("playerIDPlus1", event.getPlayerID1Plus());
        request.addProperty("playerIDPlus2", event.getPlayerID2Plus());
        request.addProperty("playerIDPlus3", event.getPlayerID3Plus());
        request.addProperty("playerIDPlus4", event.getPlayerID4Plus());
        request.addProperty("playerIDPlus5", event.getPlayerID5Plus());
        request.addProperty("playerIDMinus1", event.getPlayerID1Minus());
        request.addProperty("playerIDMinus2", event.getPlayerID2Minus());
        request.addProperty("playerIDMinus3", event.getPlayerID3Minus());
        request.addProperty("playerIDMinus4", event.getPlayerID4Minus());
        request.addProperty("playerIDMinus5", event.getPlayerID5Minus());
        request.addProperty("comments", event.getComment());
        request.addProperty("faceoffType", event.getFaceOffType());
        request.addProperty("penaltyType", event.getPenaltyType());
        request.addProperty("shortDescr", event.getShortDescr());
        request.addProperty("player1IDinBox", event.getPlayerID1inBox());
        request.addProperty("player2IDinBox", event.getPlayerID2inBox());
        request.addProperty("penaltyShot", event.isPenaltyShot());
        request.addProperty("goalieID", event.getGoalieID());

        return request;
    }

    /**
     * Uses the version-3 operation and always sends language "e" alongside the integer sent-data
     * value.
     */
    public SoapObject updateGameDataSent(int dataSentValue, String gameGUID, String deviceID, String userName) {

        SoapObject request = new SoapObject(NAMESPACE, UPDATE_GAME_DATASENT_3);

        request.addProperty("dbType", dbType);
        request.addProperty("userName", userName);
        request.addProperty("deviceGUID", deviceID);
        request.addProperty("gameGUID", gameGUID);
        request.addProperty("sentDataValue", dataSentValue);
        request.addProperty("language", "e");

        return request;
    }


    /**
     * Needs only the user name and the device GUID.
     */
    public SoapObject getTeamsByUser (SOAPWebServicesUser soapWebServicesUser) {

        request = new SoapObject(NAMESPACE, GET_TEAMS_BY_USER);
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());

        return request;
    }

    /**
     * teamGUID comes from the caller, not from the user object.
     */
    public SoapObject getPlayersByTeam (SOAPWebServicesUser soapWebServicesUser, String teamGUID) {

        request = new SoapObject(NAMESPACE, GET_PLAYERS_BY_TEAM);
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("teamGUID", teamGUID);
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());

        return request;
    }

    /**
     * Report reprint request: the game name is cleaned and sent as "title", and the language is
     * always "e".
     */
    public SoapObject rePrintGameReport (SOAPWebServicesUser soapWebServicesUser, Game game) {

        request = new SoapObject(NAMESPACE, RESEND_EMAIL);
        request.addProperty("dbType", dbType);
        request.addProperty("userName", soapWebServicesUser.getUserName());
        request.addProperty("gameGUID", game.getGameID());

        request.addProperty("title", clearString(game.getGameName()));
        request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
        request.addProperty("language", "e");

        return request;
    }


}
