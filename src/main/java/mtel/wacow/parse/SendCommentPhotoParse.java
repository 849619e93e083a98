package mtel.wacow.parse;

/**
 * One comment photo to upload: the comment, dish, member and store it belongs to, and the picture.
 */
public class SendCommentPhotoParse {
    private Integer commentID;
    private Integer productID;
    private String memberID;
    private Integer storeID;
    private Picture picture;

    public void setCommentID(Integer commentID) {
        this.commentID = commentID;
    }

    public void setProductID(Integer productID) {
        this.productID = productID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setStoreID(Integer storeID) {
        this.storeID = storeID;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    /**
     * The photo as base64 text and its file extension.
     */
    public static class Picture extends MemberPhotoParse {
    }
}
