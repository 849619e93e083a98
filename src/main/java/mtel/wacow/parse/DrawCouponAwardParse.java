package mtel.wacow.parse;

/**
 * Holds the drawn coupon, the game that shows it and whether it was won.
 */
public class DrawCouponAwardParse {
    private int couponID;
    private int couponType;
    private boolean change;

    public int getCouponID() {
        return couponID;
    }

    public int getCouponType() {
        return couponType;
    }

    public boolean isChange() {
        return change;
    }
}
