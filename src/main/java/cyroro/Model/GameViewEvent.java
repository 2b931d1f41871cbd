/*
 * An event that carries an action and, for sharing, a ShareModel with a dialog title and two media
 * URLs. SHARE_GAME is the only action the enum defines, and both fields can be replaced through
 * setters after construction.
 */
package cyroro.Model;

public class GameViewEvent {

    /**
     * Has a single value, so every event built from it is a share event.
     */
    public enum GameViewEventActions{
        SHARE_GAME
    }

    /**
     * Static nested class, so a share payload can be built on its own and then passed to the
     * GameViewEvent constructor.
     */
    public static class ShareModel{
        String dialogTitle;
        String gifUrl;
        String imageUrl;

        public ShareModel(String dialogTitle, String gifUrl, String imageUrl){
            this.dialogTitle = dialogTitle;
            this.gifUrl = gifUrl;
            this.imageUrl = imageUrl;
        }

        public String getDialogTitle() {
            return dialogTitle;
        }

        public void setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
        }

        public String getGifUrl() {
            return gifUrl;
        }

        public void setGifUrl(String gifUrl) {
            this.gifUrl = gifUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Package-private, so classes in cyroro.Model can read and write both fields directly without
     * the getters and setters.
     */
    GameViewEventActions mGameViewEventAction;
    ShareModel shareModel;

    public GameViewEvent(GameViewEventActions gameViewEventAction, ShareModel shareModel){
        this.mGameViewEventAction = gameViewEventAction;
        this.shareModel = shareModel;
    }

    public GameViewEventActions getGameViewEventAction() {
        return mGameViewEventAction;
    }

    public void setGameViewEventAction(GameViewEventActions gameViewEventAction) {
        this.mGameViewEventAction = gameViewEventAction;
    }

    public ShareModel getShareModel() {
        return shareModel;
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }
}
