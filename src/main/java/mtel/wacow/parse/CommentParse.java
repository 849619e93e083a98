/*
 * Holds one comment: an int ID, author name, article text, picture string and two double scores,
 * each stored and returned through plain setters and getters.
 */
package mtel.wacow.parse;

public class CommentParse {
    private int commentID;
    private String authorName;
    private String article;
    private String picture;
    /**
     * Unset scores read back as 0.0, so a zero cannot be told apart from a missing value.
     */
    private double priceScore;
    private double score;

    public void setCommentID(int commentID) {
        this.commentID = commentID;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    /**
     * Stores the string unchanged; nothing here loads or checks it.
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPriceScore(double priceScore) {
        this.priceScore = priceScore;
    }

    public int getCommentID() {
        return commentID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getArticle() {
        return article;
    }

    public String getPicture() {
        return picture;
    }

    public double getPriceScore() {
        return priceScore;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

}
