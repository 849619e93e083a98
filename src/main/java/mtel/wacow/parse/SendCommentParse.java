/*
 * Carries a single int comment ID in a package-private field.
 */
package mtel.wacow.parse;

public class SendCommentParse {
	int commentID;

	public int getCommentID() {
		return commentID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}
}
