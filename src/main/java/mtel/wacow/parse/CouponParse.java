/*
 * Holds one coupon: an int ID, title, description, an int type and an image string, set and read
 * through plain accessors with no validation.
 */
package mtel.wacow.parse;

public class CouponParse {
    private int couponID;
    private String couponTitle;
    private String couponDesc;
    /**
     * Plain int with no range check; unset it reads as 0.
     */
    private int couponType;
    /**
     * Stays null until setImg is called.
     */
    private String img;

    public void setCouponID(int couponID) {
        this.couponID = couponID;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getCouponID() {
        return couponID;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
