package cyroro.Model;

/**
 * A user as the lists, comments, cheers and sessions show it: id, display name and avatar URL. The
 * status is the friendship status of list entries ("requested", "" ...); it stays null until set.
 */
public class UserModel {
    /**
     * The fixed id of the game bot; the user-name view shows a notice instead of its profile.
     */
    private static final String BOT_USER_ID = "111111111111111111111111";

    private String id;
    private String name;
    private String imageURL;
    private String status;

    public UserModel(String userId, String name, String imageUrl) {
        this.id = userId;
        this.name = name;
        this.imageURL = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True for the placeholder user built with an empty id, e.g. new UserModel("", "", "").
     */
    public boolean isEmptyUser() {
        return id == null || id.isEmpty();
    }

    /**
     * No server field marks a bot, so this uses the same signs as the avatar and user-name views:
     * the bot's fixed id, or a name containing "Bot" (case-sensitive).
     */
    public boolean isBot() {
        return BOT_USER_ID.equals(id) || (name != null && name.contains("Bot"));
    }
}
