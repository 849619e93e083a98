/*
 * One store branch, Serializable so it can be passed as a whole object. Every field is read-only
 * except distance.
 */
package mtel.wacow.parse;

import java.io.Serializable;

/**
 * One branch of a store. distance is not sent by the server: the client fills in its text.
 */
public class BranchesParse implements Serializable {
    private int storeID;
    private String storeName;
    private double score;
    private double priceScore;
    private String address;
    private String number;
    private double latitude;
    private double longitude;
    /**
     * distance stays null until setDistance is called, so callers must handle a branch that has no
     * distance text.
     */
    private String distance;

    public int getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getScore() {
        return score;
    }

    public double getPriceScore() {
        return priceScore;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Takes text that is already formatted; no number is converted here.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
