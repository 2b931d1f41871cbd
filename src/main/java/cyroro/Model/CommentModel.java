/*
 * Holds one comment: its author, text, date and, when built by the full constructor or the
 * setters, its id and the date it was fetched.
 */
package cyroro.Model;

import java.util.Date;

public class CommentModel {
    private String commentId;
    private UserModel commentOwnerInfo;
    private Date commentDate;
    /**
     * Separate from commentDate; only the five-argument constructor or setCommentFetchDate fills
     * it, otherwise it stays null.
     */
    private Date commentFetchDate;
    private String commentText;
    /**
     * Leaves commentId and commentFetchDate null.
     */
    public CommentModel(UserModel commentOwnerInfo, Date commentDate, String commentText) {
        this.commentOwnerInfo = commentOwnerInfo;
        this.commentDate = commentDate;
        this.commentText = commentText;
    }

    /**
     * Note the argument order: commentText comes before commentFetchDate, unlike the field order
     * above.
     */
    public CommentModel(String commentId, UserModel commentOwnerInfo, Date commentDate, String commentText, Date commentFetchDate) {
        this.commentId = commentId;
        this.commentOwnerInfo = commentOwnerInfo;
        this.commentDate = commentDate;
        this.commentFetchDate = commentFetchDate;
        this.commentText = commentText;
    }

    public UserModel getCommentOwnerInfo() {
        return commentOwnerInfo;
    }

    public void setCommentOwnerInfo(UserModel commentOwnerInfo) {
        this.commentOwnerInfo = commentOwnerInfo;
    }

    public Date getCommentDate() {
        return commentDate;
    }

    public Date getCommentFetchDate() {
        return commentFetchDate;
    }

    public void setCommentFetchDate(Date commentFetchDate) {
        this.commentFetchDate = commentFetchDate;
    }

    public void setCommentDate(Date commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
