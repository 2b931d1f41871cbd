/*
 * A read-only summary of an opponent for a profile: name, image URL, id and counts of games
 * played, wins and views.
 */
package cyroro.Model;

public class ProfileOpponentModel {
    private int mTotalPlayed,mWins,mViews;
    private String mUserName,mUserImageUrl,mUserId;

     /**
      * The mTotal argument fills mTotalPlayed; the strings come first, in order name, image URL,
      * id.
      */
     public ProfileOpponentModel(String mUserName,String mUserImageUrl,String mUserId,int mTotal,int mWins,int mViews)
     {
         this.mTotalPlayed=mTotal;
         this.mWins=mWins;
         this.mViews=mViews;
         this.mUserName=mUserName;
         this.mUserId=mUserId;
         this.mUserImageUrl=mUserImageUrl;

     }
    public int getmTotalPlayed() {
        return mTotalPlayed;
    }

    public int getmWins() {
        return mWins;
    }

    public int getmViews() {
        return mViews;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmUserImageUrl() {
        return mUserImageUrl;
    }
}
