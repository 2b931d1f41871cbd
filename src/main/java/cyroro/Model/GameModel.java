package cyroro.Model;

import java.io.Serializable;

/**
 * A game of the catalogue. Serializable because it travels as the "INTERESTED_GAME" intent extra
 * and inside GameCategoryModel. The icons set after construction stay null until their setters
 * are called.
 */
public class GameModel implements Serializable {
    private String name;
    private String description;
    private String iconURL;
    private String gameId;
    private int playerCount;
    private String basicIcon;
    private String player1Icon;
    private String player2Icon;

    public GameModel(String name, String description, String iconUrl, String gameId, int playerCount) {
        this.name = name;
        this.description = description;
        this.iconURL = iconUrl;
        this.gameId = gameId;
        this.playerCount = playerCount;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getGameId() {
        return gameId;
    }

    public String getBasicIcon() {
        return basicIcon;
    }

    public void setBasicIcon(String basicIcon) {
        this.basicIcon = basicIcon;
    }

    public String getPlayer1Icon() {
        return player1Icon;
    }

    public void setPlayer1Icon(String player1Icon) {
        this.player1Icon = player1Icon;
    }

    public String getPlayer2Icon() {
        return player2Icon;
    }

    public void setPlayer2Icon(String player2Icon) {
        this.player2Icon = player2Icon;
    }
}
