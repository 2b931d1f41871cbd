/*
 * Event carrying one session action code, fixed at construction. The ten constants, numbered 1 to
 * 10, are the kinds of session change a receiver can switch on, such as comments, cheers, audience
 * changes and game over.
 */
package cyroro.events;

public class SessionEvents {
    public static final int NEW_COMMENT = 1;
    public static final int NEW_CHEER = 2;
    public static final int CHEER_DELETED = 3;
    public static final int NEW_AUDIENCE = 4;
    public static final int CURRENT_PLAYER_CHANGED = 5;
    public static final int GameOver = 6;
    public static final int ApplySessionUpdate = 7;
    public static final int ApplyMove = 8;
    public static final int onUpdateAudienceCount = 9;
    public static final int onRefershCurrentSession = 10;

    /**
     * The constructor does not check the code against the constants, so any int is kept.
     */
    private int action;

    public SessionEvents(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
