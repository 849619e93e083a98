/*
 * Read-only detail of one coupon. There are no setters, and couponID and storeID read as 0 when
 * absent.
 */
package mtel.wacow.parse;

/**
 * One coupon in full: its store, title, rules (explain), expiry date and picture.
 */
public class CouponDetailParse {
    private int couponID;
    private int storeID;
    private String storeName;
    private String title;
    private String explain;
    /**
     * expireDate is plain text; nothing here parses it or checks whether the coupon has expired.
     */
    private String expireDate;
    private String picture;

    public int getCouponID() {
        return couponID;
    }

    public int getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPicture() {
        return picture;
    }
}
