/*
 * Nine notification kinds; reordering constants changes their ordinal() values.
 */
package cyroro.cyroro;

public enum NotificationType {
	YourTurn,
	Comment,
	Cheer,
	GameInvitation,
	GameInvitationAccepted,
	NewFriend,
	PlayWithRandomOpponent,
	FriendRequestAccepted,
	FriendRequest
}
