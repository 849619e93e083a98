/*
 * Holds the member, the comment id, the new summary and the list of kept pictures. Outside code
 * can only write these values: the outer class and Summary have setters and no getters.
 */
package mtel.wacow.params;

import java.util.List;

/**
 * The body of the comment edit request: the new summary and the server pictures that are kept.
 * Summary and Picture are inner classes, built as params.new Summary().
 */
public class EditCommentaryParams {
    private String memberID;
    private Integer commentID;
    private Summary summary;
    private List<Picture> pictures;

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    /**
     * commentID is an Integer, so it stays null, not 0, until this setter is called.
     */
    public void setCommentID(Integer commentID) {
        this.commentID = commentID;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    /**
     * Summary is a non-static inner class, so each Summary keeps a reference to the
     * EditCommentaryParams that created it. Its two scores are primitives and read as 0.0 when
     * never set.
     */
    public class Summary {
        private double score;
        private double priceScore;
        private String comment;

        public void setScore(double score) {
            this.score = score;
        }

        public void setPriceScore(double priceScore) {
            this.priceScore = priceScore;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    /**
     * Picture is also non-static, but unlike Summary it has getters. Both ids are Integer, so an
     * id that is never set stays null rather than 0.
     */
    public class Picture {
        private Integer pictureID;
        private Integer productID;

        public Integer getPictureID() {
            return pictureID;
        }

        public void setPictureID(Integer pictureID) {
            this.pictureID = pictureID;
        }

        public Integer getProductID() {
            return productID;
        }

        public void setProductID(Integer productID) {
            this.productID = productID;
        }
    }
}
