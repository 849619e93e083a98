package mtel.wacow.parse;

/**
 * One member in the sharing ranking: nickname, picture and number of comments.
 */
public class ShareFoodParse {
    private String memberNickname;
    private String picture;
    private int commentNumber;

    public String getMemberNickname() {
        return memberNickname;
    }

    public String getPicture() {
        return picture;
    }

    public int getCommentNumber() {
        return commentNumber;
    }
}
