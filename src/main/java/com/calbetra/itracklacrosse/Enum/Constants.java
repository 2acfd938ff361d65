package com.calbetra.itracklacrosse.Enum;

/**
 * The enums shared by the screens, presenters and the sync interactor.
 */
public class Constants {

    /**
     * Help topics. Each one opens its own page in OverviewActivity.
     */
    public enum ScreenHelp {
        OVERVIEW, HELP_TEAM, HELP_TEAM_ADDEDIT, HELP_ROSTER, HELP_GAME, HELP_GAME_ADD,
        HELP_RECORD_STATS, HELP_STATS, HELP_TEAMSTATS, HELP_ROSTERGAME
    }

    /**
     * Kind of shot drawn on the rink. MYTEAM is team 1.
     */
    public enum EventShotType {
        GOAL_MYTEAM, GOAL_OPPTEAM, ONNET_MYTEAM, ONNET_OPPTEAM, MISS_BLOCKED_MYTEAM, MISS_BLOCKED_OPPTEAM
    }

    /**
     * Progress states and failures reported by the sync interactor.
     */
    public enum SyncTeams {
        VERIFYING_TEAM, SENDING, DOWNLOAD, SYNC_FAILED, USER_NOT_VERIFIED, PASSWORD_MISMATCH,
        REPORT_FAILED, REPORT_GENERATION_FAILED
    }

    /**
     * Web service calls, used to build the error number shown to the user.
     */
    public enum Webservice {
        VERIFYUSER_LOGIN, GETUSER_INAPPTOKENS, GET_INAPPTOKENS, CONFIRM_GET_INAPPTOKENS,
        UPDATE_INAPPTOKENS, UPDATE_TEAM, UPDATE_PLAYER, UPDATE_GAME, UPDATE_ONICE, UPDATE_GAMEEVENT,
        UPDATE_GAME_DATASENT, GET_TEAM_BYUSER, GET_PLAYERS_BYUSER, RECORD_PURCHASES
    }

    public enum MobileErrorType {
        SERVER_ERROR, PARSE_ERROR, SERVER_EXCEPTION_ERROR, OTHER_ERROR
    }

    public enum Error {
        REPORT_DATA_ERROR, REPORT_GENERATION_ERROR, PASSWORD_MISMATCH, CONTACT_SUPPORT
    }

    public enum ForgotMessages {
        SUCCESS, FAILURE
    }

    public enum SOAPUserMethods {
        VERIFY_USER
    }

    public enum GameEventQuery {
        INSERT_GAMEEVENT, UPDATE_GAMEEVENT, DELETE_EVENT, GET_GAMEEVENT, GET_ALL_COORDINATES, GET_GOALS
    }

    public enum GameQuery {
        UPDATE_GAME_START, UPDATE_GAME_ONFINISHED
    }

    public enum PlayerQuery {
        GET_ALL_PLAYERS, GET_PLAYERS_ONICE_GAME, INSERT_PLAYER, UPDATE_PLAYER, GET_ALL_PLAYERS_ONICE
    }

    public enum PlayersOnIceQuery {
        INSERT_PLAYERS_ONICE, UPDATE_PLAYERSONICE, GET_PLAYERSONICE
    }
}
