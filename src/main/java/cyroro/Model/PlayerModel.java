/*
 * A UserModel taking part in a game, adding a role, a cheer count, and flags for cheering. The
 * constructor fills role, count and the current user's cheer status; cheer and isGameCheered stay
 * null and false until their setters run.
 */
package cyroro.Model;

public class PlayerModel extends UserModel {
    private String role;
    private int cheerCount;
    private CheerModel cheer;
    /**
     * Distinct from currentUserCheerStatus; this one is set only through setGameCheered.
     */
    private boolean isGameCheered;
    private boolean currentUserCheerStatus;

    /**
     * Passes id, name and image to UserModel, then goes through the setters for the remaining
     * three values.
     */
    public PlayerModel(String userId, String userFullName, String userImageUrl, String role, int cheerCount, boolean currentUserCheerStatus) {
        super(userId, userFullName, userImageUrl);
        setRole(role);
        setCheerCount(cheerCount);
        setCurrentUserCheerStatus(currentUserCheerStatus);
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getCheerCount() {
        return cheerCount;
    }

    public void setCheerCount(int cheerCount) {
        this.cheerCount = cheerCount;
    }

    public CheerModel getCheer() {
        return cheer;
    }

    public void setCheer(CheerModel cheer) {
        this.cheer = cheer;
    }

    public boolean isCurrentUserCheerStatus() {
        return currentUserCheerStatus;
    }

    public void setCurrentUserCheerStatus(boolean currentUserCheerStatus) {
        this.currentUserCheerStatus = currentUserCheerStatus;
    }

    public boolean isGameCheered() {
        return isGameCheered;
    }

    public void setGameCheered(boolean gameCheered) {
        isGameCheered = gameCheered;
    }
}
