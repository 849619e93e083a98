/*
 * One store in the home list, Serializable together with its nested Exchange and BusinessTime
 * classes. SearchResultStoreParse extends it, and FavoriteStoreParse.CollectStoreInfo extends
 * that, so search results and favorites share these fields.
 */
package mtel.wacow.parse;

import java.io.Serializable;
import java.util.List;

/**
 * One store in the home list: its image, position, points, coupon, rewards and business hours.
 */
public class StoreListParse implements Serializable {
    private int storeID;
    private String storeName;
    private String storeImage;
    private double latitude;
    private double longitude;
    private boolean favorites;
    private int currentPoint;
    /**
     * coupon is a single string, not a coupon object.
     */
    private String coupon;
    /**
     * Both lists are null when absent. Java serialization of this store writes each element, which
     * works only because Exchange and BusinessTime implement Serializable.
     */
    private List<Exchange> exchange;
    private List<BusinessTime> businessTime;

    public int getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isFavorites() {
        return favorites;
    }

    /**
     * favorites is the only field of this class with a setter.
     */
    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public String getCoupon() {
        return coupon;
    }

    public List<Exchange> getExchange() {
        return exchange;
    }

    public List<BusinessTime> getBusinessTime() {
        return businessTime;
    }

    /**
     * One reward and the points it costs.
     */
    public static class Exchange implements Serializable {
        private int point;
        private String reward;

        public int getPoint() {
            return point;
        }

        public String getReward() {
            return reward;
        }
    }

    /**
     * One business period: begin and end times and the weekdays ("0" Sunday to "6" Saturday).
     */
    public static class BusinessTime implements Serializable {
        /**
         * Times are kept as strings; comparing them with the current time is left to callers.
         */
        private String begin_time;
        private String end_time;
        /**
         * getWeekday returns this array itself, so a caller that changes the array changes the
         * stored schedule.
         */
        private String[] weekday;

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String[] getWeekday() {
            return weekday;
        }
    }
}
