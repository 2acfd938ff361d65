/*
 * Part of the stand-in for the club's SOAP web service (see ServiceStub): the users, teams,
 * players, games, players on ice and events kept in memory, seeded from seed.txt, and the answer
 * to each operation as "code~text" (0~OK on success).
 */
package servicestub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServiceData {

    /**
     * The answer to one operation: the "code~text" result and, for the downloads, the records
     * sent after it, each as an element named itemName.
     */
    static class Reply {
        String result;
        String itemName;
        List<Map<String, String>> items = new ArrayList<>();

        Reply(String result) {
            this.result = result;
        }
    }

    static final String[] TEAM_FIELDS = {"teamGUID", "name", "description", "rgbTeam", "nameAbbrv", "util3",
            "score", "teamLevel", "age", "club", "league", "image"};
    static final String[] PLAYER_FIELDS = {"playerGUID", "firstName", "lastName", "number", "numberStr", "position"};

    // records are the request parameters as sent; keys of the maps below are lower-case GUIDs
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, Map<String, String>> teams = new LinkedHashMap<>();
    private final Map<String, List<String>> teamMembers = new HashMap<>();
    private final Map<String, Map<String, String>> players = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> games = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> playersOnIce = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> events = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final List<Map<String, String>> purchases = new ArrayList<>();
    private final Map<String, String> messages = new HashMap<>();

    /**
     * Reads seed.txt beside this class: one record a line, fields split by '|', '#' starts a comment.
     */
    static ServiceData seeded() throws IOException {
        ServiceData data = new ServiceData();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                ServiceData.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user":
                    data.users.add(record("userName", f[1], "userEmail", f[2], "password", f[3]));
                    break;
                case "team":
                    data.teams.put(f[1].toLowerCase(), record("teamGUID", f[1], "userName", f[2], "name", f[3],
                            "nameAbbrv", f[4], "description", f[5], "rgbTeam", f[6], "util3", f[7], "score", "",
                            "teamLevel", f[8], "age", f[9], "club", f[10], "league", f[11], "image", ""));
                    break;
                case "member":
                    data.membersOf(f[1]).add(f[2]);
                    break;
                case "player":
                    data.players.put(f[1].toLowerCase(), record("playerGUID", f[1], "teamGUID", f[2], "firstName", f[3],
                            "lastName", f[4], "number", f[5], "numberStr", f[5], "position", f[6]));
                    break;
                case "message":
                    data.messages.put(f[1], f[2]);
                    break;
                default:
                    throw new IOException("Unknown seed record: " + line);
            }
        }
        reader.close();
        return data;
    }

    private static Map<String, String> record(String... keysAndValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    /**
     * Returns null for an operation this service does not offer.
     */
    Reply answer(String op, Map<String, String> p) {
        switch (op) {
            case "verifyUser2":
                return verifyUser(p);
            case "forgotUserPassword2":
                if (findUser(p.get("userEmail")) == null) {
                    return new Reply("1~Unknown email");
                }
                System.out.println("[service] password reset mail sent to " + p.get("userEmail"));
                return new Reply("0~OK");
            case "mobileErrorLog":
                System.out.println("[service] error log from " + p.get("userEmail") + ": " + p.get("errorMsg"));
                return new Reply("0~OK");
            case "updateUserAppVersion":
                return new Reply("0~OK");
        }

        Map<String, String> user = findUser(p.get("userName"));
        if (user == null) {
            return new Reply("1~Unknown user");
        }
        String userName = user.get("userName");
        switch (op) {
            case "getUserDeviceMessage":
                // a message is delivered once; "0~" means there is none
                String message = messages.remove(userName);
                return new Reply("0~" + (message == null ? "" : message));
            case "getTeamsByUser":
                return teamsOf(userName);
            case "getPlayersByTeam":
                return playersOf(userName, p.get("teamGUID"));
            case "updateTeam4":
                return updateTeam(userName, p);
            case "updatePlayer3":
                return updatePlayer(userName, p);
            case "updateGame2":
                return updateGame(userName, p);
            case "updateOnIce5":
                return updateOnIce(userName, p);
            case "updateGameEvent2":
                return updateEvent(userName, p);
            case "updateGameDataSent3":
            case "reprintGameReport":
                return sendReport(userName, op, p);
            case "getInAppTokens2":
                // purchases come from the store's billing, which this stand-in does not have
                return new Reply("1~No purchase pending");
            case "confirmGetInAppTokens2":
                return new Reply("2~No purchase to confirm");
            case "updateInAppTokens2":
                tokens.put(userName, record("purchased", p.get("purchased"), "left", p.get("left"), "used", p.get("used")));
                return new Reply("0~OK");
            case "recordPurchasedTokens2":
                purchases.add(record("userName", userName, "purchasedTokens", p.get("purchasedTokens"), "date", p.get("date")));
                return new Reply("0~OK");
            default:
                return null;
        }
    }

    // by login name or email
    private Map<String, String> findUser(String name) {
        for (Map<String, String> user : users) {
            if (user.get("userName").equalsIgnoreCase(name) || user.get("userEmail").equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    private List<String> membersOf(String teamGUID) {
        List<String> members = teamMembers.get(teamGUID.toLowerCase());
        if (members == null) {
            members = new ArrayList<>();
            teamMembers.put(teamGUID.toLowerCase(), members);
        }
        return members;
    }

    private static Map<String, String> get(Map<String, Map<String, String>> table, String guid) {
        return guid == null ? null : table.get(guid.toLowerCase());
    }

    // 0: the owner, who may edit the team; 1: a member; -1: no access
    private int permission(String userName, Map<String, String> team) {
        if (team.get("userName").equalsIgnoreCase(userName)) {
            return 0;
        }
        return membersOf(team.get("teamGUID")).contains(userName) ? 1 : -1;
    }

    private Reply verifyUser(Map<String, String> p) {
        Map<String, String> user = findUser(p.get("userEmail"));
        if (user == null) {
            return new Reply("1~User not found");
        }
        if (!user.get("password").equalsIgnoreCase(p.get("password"))) {
            return new Reply("2~Password mismatch");
        }
        return new Reply("0~OK");
    }

    private Reply teamsOf(String userName) {
        Reply reply = new Reply("0~OK");
        reply.itemName = "Team";
        for (Map<String, String> team : teams.values()) {
            int permission = permission(userName, team);
            if (permission != -1) {
                Map<String, String> item = new LinkedHashMap<>();
                for (String field : TEAM_FIELDS) {
                    item.put(field, team.get(field));
                }
                item.put("permission", String.valueOf(permission));
                reply.items.add(item);
            }
        }
        return reply;
    }

    private Reply playersOf(String userName, String teamGUID) {
        Map<String, String> team = get(teams, teamGUID);
        if (team == null || permission(userName, team) == -1) {
            return new Reply("2~Unknown team");
        }
        Reply reply = new Reply("0~OK");
        reply.itemName = "Player";
        for (Map<String, String> player : players.values()) {
            if (player.get("teamGUID").equalsIgnoreCase(teamGUID)) {
                Map<String, String> item = new LinkedHashMap<>();
                for (String field : PLAYER_FIELDS) {
                    item.put(field, player.get(field));
                }
                reply.items.add(item);
            }
        }
        return reply;
    }

    private Reply updateTeam(String userName, Map<String, String> p) {
        Map<String, String> team = get(teams, p.get("teamGUID"));
        if (team != null && permission(userName, team) != 0) {
            return new Reply("2~Only the team's owner may change it");
        }
        Map<String, String> record = new LinkedHashMap<>(p);
        record.put("userName", userName);
        teams.put(p.get("teamGUID").toLowerCase(), record);
        return new Reply("0~OK");
    }

    private Reply updatePlayer(String userName, Map<String, String> p) {
        Map<String, String> team = get(teams, p.get("teamGUID"));
        if (team == null || permission(userName, team) == -1) {
            return new Reply("2~Unknown team");
        }
        players.put(p.get("playerGUID").toLowerCase(), new LinkedHashMap<>(p));
        return new Reply("0~OK");
    }

    private Reply updateGame(String userName, Map<String, String> p) {
        Map<String, String> team = get(teams, p.get("teamGUID"));
        if (team == null || permission(userName, team) == -1) {
            return new Reply("2~Unknown team");
        }
        if (get(teams, p.get("team2GUID")) == null) {
            return new Reply("3~Unknown opponent team");
        }
        games.put(p.get("gameGUID").toLowerCase(), new LinkedHashMap<>(p));
        return new Reply("0~OK");
    }

    // the game must be one of this user's
    private Map<String, String> gameOf(String userName, String gameGUID) {
        Map<String, String> game = get(games, gameGUID);
        if (game == null || permission(userName, get(teams, game.get("teamGUID"))) == -1) {
            return null;
        }
        return game;
    }

    private Reply updateOnIce(String userName, Map<String, String> p) {
        if (gameOf(userName, p.get("gameGUID")) == null) {
            return new Reply("2~Unknown game");
        }
        if (get(players, p.get("playerGUID")) == null) {
            return new Reply("3~Unknown player");
        }
        playersOnIce.put(p.get("onIceGUID").toLowerCase(), new LinkedHashMap<>(p));
        return new Reply("0~OK");
    }

    private Reply updateEvent(String userName, Map<String, String> p) {
        Map<String, String> game = gameOf(userName, p.get("gameGUID"));
        if (game == null) {
            return new Reply("2~Unknown game");
        }
        String teamGUID = p.get("teamGUID");
        if (!game.get("teamGUID").equalsIgnoreCase(teamGUID) && !game.get("team2GUID").equalsIgnoreCase(teamGUID)) {
            return new Reply("3~Team not in this game");
        }
        events.put(p.get("gameEventGUID").toLowerCase(), new LinkedHashMap<>(p));
        return new Reply("0~OK");
    }

    // marks the game's data sent and "mails" its report: here the report is printed
    private Reply sendReport(String userName, String op, Map<String, String> p) {
        Map<String, String> game = gameOf(userName, p.get("gameGUID"));
        if (game == null) {
            return new Reply("2~Unknown game");
        }
        if (op.equals("updateGameDataSent3")) {
            game.put("sentDataValue", p.get("sentDataValue"));
        }
        int onIce = 0;
        int gameEvents = 0;
        for (Map<String, String> row : playersOnIce.values()) {
            if (row.get("gameGUID").equalsIgnoreCase(game.get("gameGUID"))) {
                onIce++;
            }
        }
        for (Map<String, String> row : events.values()) {
            if (row.get("gameGUID").equalsIgnoreCase(game.get("gameGUID"))) {
                gameEvents++;
            }
        }
        System.out.println("[service] report for " + userName + ": " + game.get("name") + ", score "
                + game.get("score") + ", " + onIce + " players, " + gameEvents + " events");
        return new Reply("0~OK");
    }

    /**
     * A stored record by its GUID (kind is teams, players, games, playersOnIce or events), for
     * looking at what was uploaded.
     */
    Map<String, String> find(String kind, String guid) {
        switch (kind) {
            case "teams":
                return get(teams, guid);
            case "players":
                return get(players, guid);
            case "games":
                return get(games, guid);
            case "playersOnIce":
                return get(playersOnIce, guid);
            case "events":
                return get(events, guid);
            default:
                return null;
        }
    }
}
