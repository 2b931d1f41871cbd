/*
 * Listener with three callbacks, each passed the new value of one count.
 */
package cyroro.cyroro;

public interface NotificationCountHandler
{
    void OnNotificationCountChanged( int notificationCount );

    void OnInvitationCountChanged( int invitationCount );

    void OnRecentNotificationCountChanged( int recentNotificationCount );
}
