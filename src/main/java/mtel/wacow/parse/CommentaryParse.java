package mtel.wacow.parse;

/**
 * One comment in a list: its author, text, picture, two scores and the store it is about.
 */
public class CommentaryParse {
    private int commentID;
    private String article;
    private String picture;
    private double score;
    private double priceScore;
    private String memberNickname;
    private int storeID;
    private String storeName;

    public int getCommentID() {
        return commentID;
    }

    public String getArticle() {
        return article;
    }

    public String getPicture() {
        return picture;
    }

    public double getScore() {
        return score;
    }

    public double getPriceScore() {
        return priceScore;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public int getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }
}
