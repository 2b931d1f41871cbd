/*
 * Gathers one user's profile: id, name, image, status text, friend and pending-request counts,
 * online flag, per-game stats, recently played game and friendship status. The constructor sets
 * all of these, and only the friendship status has a setter. The top opponents list starts empty
 * and can be filled only through the reference returned by getTopOpponents.
 */
package cyroro.Model;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {
    /**
     * mfriendShipStatus is the only one of these with a setter; the others are fixed by the
     * constructor.
     */
    private String mUserFullName,mUserId,mUserStatus,mUserImageURL,mfriendShipStatus;

    private int mFriendsCount, mOutstandingFriendRequestCount;

    private boolean mIsOnline;

    private ArrayList<GameStat> mGameStats;

    /**
     * Returns the live list, not a copy, so adding to the result changes this profile.
     */
    public ArrayList<OpponentModel> getTopOpponents() {
        return mTopOpponents;
    }

    private ArrayList<OpponentModel> mTopOpponents = new ArrayList<>();

    private GameModel mRecentlyPlayedGameInfo;

    public String getUserFullName() {
        return mUserFullName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserStatus() {
        return mUserStatus;
    }

    public String getUserImageURL() {
        return mUserImageURL;
    }

    public int getFriendsCount() {
        return mFriendsCount;
    }
    public String getFriendShipStatus() {
        return mfriendShipStatus;
    }
    public void setFriendShipStatus(String status){
        this.mfriendShipStatus=status;
    }

    public int getOutstandingFriendRequestCount() {
        return mOutstandingFriendRequestCount;
    }

    public boolean isIsOnline() {
        return mIsOnline;
    }

    /**
     * Returns the stored ArrayList typed as List; it is the same object, so changes through it
     * affect this profile.
     */
    public List<GameStat> getGameStats() {
        return mGameStats;
    }

    /**
     * Argument order is id, full name, image URL, status, which differs from the field order
     * above, and the friendship status comes last.
     */
    public UserProfile(String mUserId, String mUserFullName, String mUserImageURL, String mUserStatus, int mFriendsCount, int mOutstandingFriendRequestCount, boolean mIsOnline, ArrayList<GameStat> mGameStats, GameModel mRecentlyPlayedGameInfo,String mfriendShipStatus) {
        this.mUserFullName = mUserFullName;
        this.mUserId = mUserId;
        this.mUserStatus = mUserStatus;
        this.mUserImageURL = mUserImageURL;
        this.mFriendsCount = mFriendsCount;
        this.mOutstandingFriendRequestCount = mOutstandingFriendRequestCount;
        this.mIsOnline = mIsOnline;
        this.mGameStats = mGameStats;
        this.mRecentlyPlayedGameInfo = mRecentlyPlayedGameInfo;
        this.mfriendShipStatus=mfriendShipStatus;
    }


    public GameModel getmRecentlyPlayedGameInfo() {
        return mRecentlyPlayedGameInfo;
    }


    /**
     * Leaves out mfriendShipStatus and mRecentlyPlayedGameInfo; both lists print through their own
     * toString, so GameStat and OpponentModel entries show as their default object text unless
     * those classes override it.
     */
    @Override
    public String toString() {
        return "UserProfile{" +
                "mUserFullName='" + mUserFullName + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mUserStatus='" + mUserStatus + '\'' +
                ", mUserImageURL='" + mUserImageURL + '\'' +
                ", mFriendsCount=" + mFriendsCount +
                ", mOutstandingFriendRequestCount=" + mOutstandingFriendRequestCount +
                ", mIsOnline=" + mIsOnline +
                ", mGameStats=" + mGameStats +
                ", mTopOpponents=" + mTopOpponents +
                '}';
    }
}
