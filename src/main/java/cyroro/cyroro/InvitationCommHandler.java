/*
 * Callback that receives a batch of invitations and their unread count.
 */
package cyroro.cyroro;

import java.util.ArrayList;

import cyroro.Model.InvitationModel;

public interface InvitationCommHandler {
    boolean onNewInvitaionRecieved(ArrayList<InvitationModel> notifications, Integer unreadInvitationCount);
}
