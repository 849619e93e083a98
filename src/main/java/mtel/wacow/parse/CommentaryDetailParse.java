/*
 * One comment's full detail, Serializable together with its nested Picture class.
 * FoodPhotoAndTagParse.putAll copies each Picture's id, product id, name and url into a tag
 * object.
 */
package mtel.wacow.parse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One comment in full: its author, text, scores, store and pictures, and whether the member
 * wrote it (owner).
 */
public class CommentaryDetailParse implements Serializable {
    private String article;
    private String date;
    private String time;
    private String memberNickname;
    private String picture;
    /**
     * pictures starts as an empty list, so getPictures returns an empty list rather than null
     * unless the field is replaced.
     */
    private List<Picture> pictures = new ArrayList<Picture>();
    private double score;
    private double priceScore;
    private String shareURL;
    private int storeID;
    private String storeName;
    /**
     * owner tells the caller whether the current member wrote this comment; the class itself
     * compares no ids.
     */
    private boolean owner;

    public String getArticle() {
        return article;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller alter this comment.
     */
    public List<Picture> getPictures() {
        return pictures;
    }

    public double getScore() {
        return score;
    }

    public double getPriceScore() {
        return priceScore;
    }

    public String getShareURL() {
        return shareURL;
    }

    public int getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public boolean isOwner() {
        return owner;
    }

    /**
     * One picture of the comment and the dish (product) it is tagged with.
     */
    public static class Picture implements Serializable {
        /**
         * pictureID and productID are Integer, so either can be null. FoodPhotoAndTagParse.putAll
         * copies such a null through unchanged.
         */
        private Integer pictureID;
        private Integer productID;
        private String name;
        private String url;

        public Integer getPictureID() {
            return pictureID;
        }

        public Integer getProductID() {
            return productID;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
