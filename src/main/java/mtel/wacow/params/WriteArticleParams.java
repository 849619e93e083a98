/*
 * Models an article submission as three nested levels: a top level with store and member, a
 * SummaryEntity with scores, title, comment and photos, and PhotoEntity groups that tie one
 * category ID to a list of picture files. ParamsManager.getGCommentParams serializes a
 * SummaryEntity on its own and fills only the store, the member and the two scores.
 */
package mtel.wacow.params;

import java.io.File;
import java.util.List;

public class WriteArticleParams {

    /*
        storeID：美食ID
        memberID：會員識別碼
        summary：
                memberID：會員識別碼
                score：美食評分
                priceScore：價位評分
                title：文章標題
                comment：文章內容
                photo:
                categoryID 相片類別
                picture		圖片
     */


    private int storeID;
    private String memberID;

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setSummary(SummaryEntity summary) {
        this.summary = summary;
    }

    public int getStoreID() {
        return storeID;
    }

    public String getMemberID() {
        return memberID;
    }

    public SummaryEntity getSummary() {
        return summary;
    }

    private SummaryEntity summary;

    /**
     * Repeats storeID and memberID from the wrapper, which lets it stand as a complete body when
     * serialized alone, as getGCommentParams does.
     */
    public static class SummaryEntity {
        /*
            storeID：美食ID
            memberID：會員識別碼
            score：美食評分
            priceScore：價位評分
            title：文章標題
            comment：文章內容
            photo:
            categoryID 相片類別
            picture		圖片
         */

        private int storeID;
        private String memberID;
        /**
         * Scores are doubles and are sent unrounded; getGCommentParams passes its arguments
         * straight through.
         */
        private double score;
        private double priceScore;
        private String title;
        private String comment;

        public void setStoreID(int storeID) {
            this.storeID = storeID;
        }

        public void setMemberID(String memberID) {
            this.memberID = memberID;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setPriceScore(double priceScore) {
            this.priceScore = priceScore;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setPhoto(List<PhotoEntity> photo) {
            this.photo = photo;
        }

        public double getScore() {
            return score;
        }

        public double getPriceScore() {
            return priceScore;
        }

        public String getTitle() {
            return title;
        }

        public String getComment() {
            return comment;
        }

        public List<PhotoEntity> getPhoto() {
            return photo;
        }

        public int getStoreID() {
            return storeID;
        }

        public String getMemberID() {
            return memberID;
        }

        /**
         * Stays null unless setPhoto is called; the summary built by getGCommentParams has no
         * photos.
         */
        private List<PhotoEntity> photo;

        /**
         * Groups pictures under one category ID; each entry holds a list of File objects, not
         * encoded image data.
         */
        public static class PhotoEntity {

            private int categoryID;

            public void setCategoryID(int categoryID) {
                this.categoryID = categoryID;
            }

            public void setPicture(List<File> picture) {
                this.picture = picture;
            }

            public int getCategoryID() {
                return categoryID;
            }

            public List<File> getPicture() {
                return picture;
            }

            private List<File> picture;
        }

    }

}
