package cyroro.events;

/**
 * Posted when a session card is double-tapped. The session id cannot change after construction.
 */
public class ClickEvent {
    private String sessionId;

    public ClickEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
