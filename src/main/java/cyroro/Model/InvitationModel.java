/*
 * Holds one invitation's ids, names, image URLs and dates as the invitations page lists it.
 * Everything but the fetch date is fixed by the constructor.
 */
package cyroro.Model;

import java.util.Date;

/**
 * A pending game invitation. inviteFetchDate is the server time of the response that brought it
 * and stays null for invitations that arrive by push or socket.
 */
public class InvitationModel {
    private String invitationId;
    private String senderId;
    private String senderName;
    private String gameId;
    private String gameName;
    private String gameUrl;
    private String senderUrl;
    private Date inviteDate;
    private Date inviteFetchDate;

    /**
     * The two image URL arguments are stored in gameUrl and senderUrl. inviteFetchDate is not a
     * parameter, so it starts null until setInviteFetchDate is called.
     */
    public InvitationModel(String invitationId, String senderId, String senderName, String gameId, String gameName,
                           String gameImageUrl, String senderImageUrl, Date inviteDate) {
        this.invitationId = invitationId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameUrl = gameImageUrl;
        this.senderUrl = senderImageUrl;
        this.inviteDate = inviteDate;
    }

    /**
     * The invitations page compares these ids to skip rows already listed when an older page
     * arrives.
     */
    public String getInvitationId() {
        return invitationId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getSenderUrl() {
        return senderUrl;
    }

    /**
     * The last listed invitation's date is the cursor the invitations page sends to fetch the ones
     * received before it.
     */
    public Date getInviteDate() {
        return inviteDate;
    }

    public Date getInviteFetchDate() {
        return inviteFetchDate;
    }

    public void setInviteFetchDate(Date inviteFetchDate) {
        this.inviteFetchDate = inviteFetchDate;
    }
}
