/*
 * Holds shared constants: string keys, string values and int codes that other code reads or writes
 * by name. In the code shown, GameOperations uses CACHED_GAMES as the preferences key for the
 * whole category array and CACHED_GAME as a suffix on a game id. The text of each constant is what
 * gets stored or compared, so changing a value breaks the match with anything written under the
 * old one.
 */
package cyroro;

public class Global {

    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String USER_INFO = "USER_INFO";
    public static final String USER_ID = "USER_ID";
    public static final String FRIEND_COUNT = "FRIEND_COUNT";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_IMG = "USER_IMG";
    public static final String GAME = "GAME";
    public static final String INVITE_FRIEND_SHOW_TUTORIAL = "INVITE_FRIEND_SHOW_TUTORIAL";
    public static final String MAIN_APP_SHOW_TUTORIAL = "MAIN_APP_SHOW_TUTORIAL";
    public static final String PROFILE_SHOW_TUTORIAL = "PROFILE_SHOW_TUTORIAL";
    public static final String NOTIFICATION_SHOW_TUTORIAL = "NOTIFICATION_SHOW_TUTORIAL";
    public static final String GAMES_LIST_SHOW_TUTORIAL = "GAMES_LIST_SHOW_TUTORIAL";
    public static final String GAME_VIEW_SHOW_TUTORIAL = "GAME_VIEW_SHOW_TUTORIAL";
    public static final String INTERESTED_GAME = "INTERESTED_GAME";
    /**
     * These three keys and the two values below do not echo their constant names. For example,
     * PREFNAME_IS_LOGGED_IN stores under "IS_LOGGED_IN", so search by value as well as by name.
     */
    public static final String PREFNAME_IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String PREFNAME_LOGIN_TYPE = "LOGIN_TYPE";
    public static final String PREFNAME_GUEST_LOGIN_TOKEN = "GUEST_TOKEN";
    public static final String PREFVAL_LOGIN_TYPE_FACEBOOK = "FACEBOOK";
    public static final String PREFVAL_LOGIN_TYPE_GUEST = "GUEST";
    public static final String FRIENDS_SELECTED_FRAGMENT = "FRIENDS_SELECTED_FRAGMENT";
    public static final String HOME_SELECTED_FRAGMENT = "HOME_SELECTED_FRAGMENT";
    public static final String FRAGMENT_INVITATION = "FRAGMENT_INVITATION";
    public static final String FRAGMENT_RECENT_NOTIFICATION = "FRAGMENT_RECENT_NOTIFICATION";
    public static final String FRAGMENT_FRIENDS = "FRAGMENT_FRIENDS";
    public static final String FRAGMENT_FRIENDS_REQUEST = "FRAGMENT_FRIENDS_REQUEST";
    public static final String INCREASE_INVITATION_COUNTER = "INCREASE_INVITATION_COUNTER";
    public static final String DECREASE_INVITATION_COUNTER = "DECREASE_INVITATION_COUNTER";
    public static final String INCREASE_RECENT_NOTIFICATION_COUNTER = "INCREASE_RECENT_NOTIFICATION_COUNTER";
    public static final String DECREASE_RECENT_NOTIFICATION_COUNTER = "DECREASE_RECENT_NOTIFICATION_COUNTER";
    public static final String RESET_RECENT_NOTIFICATION_COUNTER = "RESET_RECENT_NOTIFICATION_COUNTER";
    public static final String RECENT_NOTIFICATION_COUNT = "RECENT_NOTIFICATION_COUNT";
    public static final String VERSION = "VERSION";
    public static final String OLD_APPLICATION_VERSION = "OLD_APPLICATION_VERSION";
    public static final String HUAWEI_PROTECTED = "HUAWEI_PROTECTED";
    /**
     * The int constants are all distinct (100, 101, 200, 800, 900). A new code that reuses one of
     * them could not be told apart wherever they are compared.
     */
    public static final int REQUEST_CAMERA = 100;
    public static final int SELECT_FILE = 101;
    public static final int LOGIN_ACTIVITY_REQUEST_CODE=200;
    public static final int INVITE=800;
    public static final int COMMENT=900;
    /**
     * Appended to a game id, so id "7" is stored under "7_CACHED_GAME". The leading underscore
     * keeps the id and the suffix apart.
     */
    public static final String CACHED_GAME="_CACHED_GAME";
    public static final String CACHED_GAMES="CACHED_GAMES";
}
