/*
 * One store picture, Serializable. SearchResultMenuParse extends it to add the product, store and
 * favorite flag of a dish result.
 */
package mtel.wacow.parse;

import java.io.Serializable;

/**
 * One store picture: its image, dish name, author, type, date and likes.
 */
public class StorePictures implements Serializable {
    private int id;
    private String img;
    private String name;
    private String author;
    /**
     * type is an Integer and may be null, so callers that unbox it must check for null first.
     */
    private Integer type;
    private String date;
    private boolean like;
    private int likeCount;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public Integer getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * like and likeCount are the only settable fields. A caller can update them, for example with
     * the count from PushLikeSuccessParse.getLikeCount.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
