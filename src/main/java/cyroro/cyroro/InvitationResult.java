/*
 * Holds a session id and a Boolean status, both public and assignable.
 */
package cyroro.cyroro;

public class InvitationResult
{
    public String SessionId;
    public Boolean InvitationStatus;

    public InvitationResult( String sessionId, Boolean invitationStatus )
    {
        SessionId = sessionId;
        InvitationStatus = invitationStatus;
    }
}
