/*
 * Pairs a game with an integer count; there are no setters, so both stay as constructed.
 */
package cyroro.Model;

public class GameStat {

    private GameModel mGameInfo;

    private int mCount;

    public GameStat(GameModel mGameInfo,int mCount) {
        this.mGameInfo=mGameInfo;
        this.mCount=mCount;
    }

    public GameModel getGameinfo() {
        return mGameInfo;
    }

    public int getGameCount() {
        return mCount;
    }
}
