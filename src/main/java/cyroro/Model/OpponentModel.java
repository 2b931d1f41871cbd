/*
 * Describes one opponent by id, full name and image URL, together with a list of per-game stats;
 * every field has a getter and a setter.
 */
package cyroro.Model;

import java.util.List;

public class OpponentModel {

    private String mUserFullName;
    private String mUserId;
    private String mUserImageURL;


    /**
     * Stored as the list the caller passed, not a copy, so later changes to that list show through
     * here.
     */
    private List<GameStat> mGameStats;

    public String getmUserFullName() {
        return mUserFullName;
    }

    /**
     * Argument order is id, full name, image URL, stats, which differs from the field order above.
     */
    public OpponentModel(String mUserId, String mUserFullName, String mUserImageURL, List<GameStat> mGameStats) {
        this.mUserFullName = mUserFullName;
        this.mUserId = mUserId;
        this.mUserImageURL = mUserImageURL;
        this.mGameStats = mGameStats;
    }

    public void setmUserFullName(String mUserFullName) {
        this.mUserFullName = mUserFullName;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmUserImageURL() {
        return mUserImageURL;
    }

    public void setmUserImageURL(String mUserImageURL) {
        this.mUserImageURL = mUserImageURL;
    }

    public List<GameStat> getmGameStats() {
        return mGameStats;
    }

    public void setmGameStats(List<GameStat> mGameStats) {
        this.mGameStats = mGameStats;
    }
}
