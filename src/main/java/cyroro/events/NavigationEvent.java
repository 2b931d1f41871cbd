/*
 * Mutable event that describes a navigation request. It carries an action code, a flag saying
 * whether to open a session, and an optional session id, user name and tutorial flag that are set
 * after construction.
 */
package cyroro.events;

public class NavigationEvent {
    /**
     * Action codes; the constructor and setAction accept any int without checking it against them.
     */
    public static final int GO_TO_GAME = 0;
    public static final int OPEN_SESSION = 1;
    public static final int INVITATION_SENT = 2;

    private int action;
    /**
     * The initial false value is always overwritten by the constructor.
     */
    private boolean openSession = false;

    /**
     * The session id and user name stay null, and showTutorial stays false, until their setters
     * are called.
     */
    private String sessionId;
    private String userName;
    private boolean showTutorial;

    public NavigationEvent(int action, boolean openSession) {
        this.action = action;
        this.openSession = openSession;
    }

    public boolean isShowTutorial() {
        return showTutorial;
    }

    public void setShowTutorial(boolean showTutorial) {
        this.showTutorial = showTutorial;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean doOpenSession() {
        return openSession;
    }

    public void setOpenSession(boolean openSession) {
        this.openSession = openSession;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
