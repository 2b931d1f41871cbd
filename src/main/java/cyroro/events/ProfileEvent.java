/*
 * Event carrying an action code and the id of the user it concerns. Only the action can change
 * after construction; the one constant marks a friendship status change.
 */
package cyroro.events;

public class ProfileEvent {
    public static final int FRIENDSHIPE_STATUS_CHANGED = 1;

    private int action;
    private String userId;

    public ProfileEvent(int action, String userId) {
        this.action = action;
        this.userId = userId;
    }

    public int getAction() {
        return action;
    }

    public String getUserId() {
        return userId;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
