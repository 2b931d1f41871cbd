/*
 * A plain holder whose fields all come from the constructor and are read back through getters,
 * except url, notifiedObjectId and groupId, which have no getter. The date and fetchDate pair lets
 * callers work out elapsed time without the device clock.
 */
package cyroro.Model;

import java.util.Date;

/**
 * One notification as the server sends it. date is when it happened; fetchDate is the server time
 * of the response that brought it, so "x minutes ago" is computed on the server's clock. Only the
 * read flag changes after construction.
 */
public class NotificationModel {
    private String text;
    private String url;
    private String notifiedObjectImageUrl;
    private String notifiedObjectName;
    private String notifiedObjectId;
    private Date date;
    private boolean isRead;
    private String groupId;
    private String sessionId;
    private String notificationId;
    private String imageUrl;
    private String associatedUserName;
    private String associatedUserId;
    private String type;
    private Date fetchDate;

    /**
     * Arguments are stored as given, with no checks, so nulls pass straight through. Twelve of the
     * fifteen parameters are Strings, so callers must keep the argument order exactly.
     */
    public NotificationModel(String text, String url, String notifiedObjectImageUrl, String notifiedObjectName,
                             String notifiedObjectId, Date date, boolean isRead, String groupId, String sessionId,
                             String notificationId, String imageUrl, String associatedUserName,
                             String associatedUserId, String type, Date fetchDate) {
        this.text = text;
        this.url = url;
        this.notifiedObjectImageUrl = notifiedObjectImageUrl;
        this.notifiedObjectName = notifiedObjectName;
        this.notifiedObjectId = notifiedObjectId;
        this.date = date;
        this.isRead = isRead;
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.notificationId = notificationId;
        this.imageUrl = imageUrl;
        this.associatedUserName = associatedUserName;
        this.associatedUserId = associatedUserId;
        this.type = type;
        this.fetchDate = fetchDate;
    }

    public String getText() {
        return text;
    }

    public String getNotifiedObjectImageUrl() {
        return notifiedObjectImageUrl;
    }

    public String getNotifiedObjectName() {
        return notifiedObjectName;
    }

    public Date getDate() {
        return date;
    }

    /**
     * getRead and setRead share isRead. A change alters this same object, so any list holding it
     * sees the new value without being rebuilt.
     */
    public boolean getRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAssociatedUserName() {
        return associatedUserName;
    }

    public String getAssociatedUserId() {
        return associatedUserId;
    }

    public String getType() {
        return type;
    }

    /**
     * Paired with getDate, the elapsed time is fetchDate minus date. For example, date 10:00 and
     * fetchDate 10:05 give five minutes, both on the server's clock.
     */
    public Date getFetchDate() {
        return fetchDate;
    }
}
