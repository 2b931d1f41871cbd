/*
 * Callback that receives a batch of notifications and their unread count.
 */
package cyroro.cyroro;

import java.util.ArrayList;

import cyroro.Model.NotificationModel;

public interface NotificationCommHandler {
    boolean onNewNotificationRecieved(ArrayList<NotificationModel> notifications, Integer unreadNotificationCount);
}
