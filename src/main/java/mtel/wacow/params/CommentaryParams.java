/*
 * Request body for a commentary-detail call; ParamsManager.getCommentaryDetailParams fills all
 * three fields, and Gson writes each field name as its JSON key.
 */
package mtel.wacow.params;

public class CommentaryParams {

    /*
        "memberID":"該會員的識別碼",
        "commentID":預計要查看的文章ID，
        "language":語系
     */
    private String memberID;
    /**
     * Sent under the key commentID, even though the caller's argument is named commentaryID.
     */
    private int commentID;
    private int language;

    public int getCommentID() {
        return commentID;
    }

    public void setCommentID(int commentID) {
        this.commentID = commentID;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }
}
