/*
 * Sends ksoap2 SOAP 1.1 requests in .NET style over HTTP, and returns either the reply's text or
 * lists of Team and Player objects built from it. Every public method goes through send, which
 * builds the envelope, posts it to the URL in the ServiceURL string resource with a per-call
 * timeout, and returns the reply body. Failures are printed, recorded with Crashlytics and folded
 * into the return value instead of being rethrown. The team parser also writes each team's decoded
 * image to app storage as it reads the reply.
 */
package com.calbetra.itracklacrosse.Webservice;

import android.util.Base64;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the requests built by SOAPWebServiceCalls to the service named by the ServiceURL setting.
 * The soapCall methods return the reply as ksoap2's text, for example
 * "verifyUser2Response{verifyUser2Result=0~OK; }", or the exception text when the call failed.
 * soapCallTeam and soapCallPlayers return the downloaded list, or null when the call failed.
 */
public abstract class AbstractSOAP {

    /**
     * In milliseconds, as HttpTransportSE expects, so one minute.
     */
    private static final int TIMEOUT = 60000;
    // updateGameDataSent makes the server generate the report, which takes longer
    private static final int TIMEOUT_FINAL = 180000;

    /**
     * One-minute call; the result is either the reply text or an exception's toString, so callers
     * tell success apart by the content.
     */
    public String soapCall(SoapObject request, String methodName) {
        return call(request, methodName, TIMEOUT);
    }

    // Dates go as text (SOAPWebServiceCalls formats them), so no date marshalling is needed here.
    public String soapCallDate(SoapObject request, String methodName) {
        return call(request, methodName, TIMEOUT);
    }

    /**
     * Same as soapCall, but waits up to three minutes for the reply before failing.
     */
    public String soapCallFinal(SoapObject request, String methodName) {
        return call(request, methodName, TIMEOUT_FINAL);
    }

    /**
     * The reply holds "<methodName>Result" (0~OK on success) followed by one Team element per team.
     */
    public List<Team> soapCallTeam(SoapObject request, String methodName, String userName) {
        // Stays null unless the result code starts with 0~OK, so null covers both a failed call
        // and a non-OK reply, while an OK reply with no team elements gives an empty list.
        List<Team> teams = null;
        try {
            SoapObject response = send(request, methodName, TIMEOUT);
            // getPropertySafelyAsString returns text instead of throwing when the property is
            // absent, so a missing result code just fails the prefix test.
            if (response.getPropertySafelyAsString(methodName + "Result").startsWith("0~OK")) {
                teams = new ArrayList<>();
                for (int index = 0; index < response.getPropertyCount(); index++) {
                    // Only nested SoapObject children are teams; the primitive result string fails
                    // this test and is skipped.
                    if (response.getProperty(index) instanceof SoapObject) {
                        SoapObject item = (SoapObject) response.getProperty(index);
                        Team team = new Team();
                        team.setTeamID(item.getPropertySafelyAsString("teamGUID"));
                        // The owner comes from the caller's userName, not from the reply.
                        team.setUserId(userName);
                        team.setTeamName(item.getPropertySafelyAsString("name"));
                        team.setTeamDescr(item.getPropertySafelyAsString("description"));
                        team.setTeamColor(item.getPropertySafelyAsString("rgbTeam"));
                        team.setTeamShort(item.getPropertySafelyAsString("nameAbbrv"));
                        team.setTeamSeason(item.getPropertySafelyAsString("util3"));
                        team.setScore(item.getPropertySafelyAsString("score"));
                        team.setTeamLevel(item.getPropertySafelyAsString("teamLevel"));
                        team.setTeamAge(item.getPropertySafelyAsString("age"));
                        team.setTeamClub(item.getPropertySafelyAsString("club"));
                        team.setTeamLeague(item.getPropertySafelyAsString("league"));
                        // A blank or non-numeric permission makes parseInt throw, which turns the
                        // whole download into null rather than skipping one team.
                        team.setUserPermission(Integer.parseInt(item.getPropertySafelyAsString("permission")));
                        // The image file is written before the team is added, so a failure here
                        // also yields null, possibly after earlier teams' images were already
                        // saved.
                        team.setTeamImage(saveTeamImage(team.getTeamID(), item.getPropertySafelyAsString("image")));
                        // Marks the team as already known to the server.
                        team.setNew(false);
                        teams.add(team);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Drops any teams parsed before the failure, so callers get all teams or none.
            teams = null;
        }
        return teams;
    }

    /**
     * The reply holds "<methodName>Result" (0~OK on success) followed by one Player element per player.
     */
    public List<Player> soapCallPlayers(SoapObject request, String methodName, String teamID) {
        // Null on failure or a non-OK result code; an OK reply with no player elements gives an
        // empty list.
        List<Player> players = null;
        try {
            SoapObject response = send(request, methodName, TIMEOUT);
            if (response.getPropertySafelyAsString(methodName + "Result").startsWith("0~OK")) {
                players = new ArrayList<>();
                for (int index = 0; index < response.getPropertyCount(); index++) {
                    if (response.getProperty(index) instanceof SoapObject) {
                        SoapObject item = (SoapObject) response.getProperty(index);
                        Player player = new Player();
                        player.setPlayerID(item.getPropertySafelyAsString("playerGUID"));
                        // The team id is the caller's argument and is not read from the reply.
                        player.setTeamID(teamID);
                        player.setFirstName(item.getPropertySafelyAsString("firstName"));
                        player.setLastName(item.getPropertySafelyAsString("lastName"));
                        // A blank or non-numeric number fails the whole player download; numberStr
                        // keeps the text as sent.
                        player.setNumber(Integer.parseInt(item.getPropertySafelyAsString("number")));
                        player.setNumberString(item.getPropertySafelyAsString("numberStr"));
                        player.setPosition(item.getPropertySafelyAsString("position"));
                        // Marks the player as already on the server.
                        player.setNewID(false);
                        players.add(player);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            players = null;
        }
        return players;
    }

    /**
     * Shared body of the three text calls: the reply body's toString on success, otherwise the
     * caught exception's toString.
     */
    private String call(SoapObject request, String methodName, int timeout) {
        try {
            return send(request, methodName, timeout).toString();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return e.toString();
        }
    }

    private SoapObject send(SoapObject request, String methodName, int timeout) throws Exception {
        // SOAP 1.1 envelope; dotNet makes ksoap2 use the encoding and namespace handling an
        // ASP.NET service expects.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // A new transport is made per call, so the URL and timeout are read each time and no
        // transport state is kept between calls.
        HttpTransportSE transport = new HttpTransportSE(Lacrosse.getContext().getString(R.string.ServiceURL), timeout);
        // The SOAPAction is the request's namespace followed directly by the method name, so the
        // namespace must end with its own separator.
        transport.call(request.getNamespace() + methodName, envelope);

        // The cast throws if the body is not a SoapObject; every caller catches it.
        return (SoapObject) envelope.bodyIn;
    }

    // the team image comes as base64; it is kept as a local file, "" when the team has none
    private String saveTeamImage(String teamID, String image) throws Exception {
        // An empty string means the team has no image: no file is written and "" becomes the
        // stored path.
        if (image.equalsIgnoreCase("")) {
            return "";
        }
        // One file per team id in internal storage; FileOutputStream overwrites it on each
        // download.
        File imgFile = new File(Lacrosse.getContext().getFilesDir(), "team_" + teamID);
        FileOutputStream out = new FileOutputStream(imgFile);
        // Base64.DEFAULT accepts line breaks in the input; malformed base64 throws
        // IllegalArgumentException, which fails the whole team list.
        out.write(Base64.decode(image, Base64.DEFAULT));
        out.close();
        return imgFile.getAbsolutePath();
    }
}
