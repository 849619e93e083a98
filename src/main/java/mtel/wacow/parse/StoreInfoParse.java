/*
 * Holds a store's core data: int ID, name, two double scores, longitude and latitude, an int menu
 * type, a favorites flag, a number string and a share URL string. Values pass through setters and
 * getters unchanged.
 */
package mtel.wacow.parse;

public class StoreInfoParse {
    private int storeID;
    private String storeName;
    private double score;
    private double priceScore;
    /**
     * Coordinates default to 0.0 and no range is enforced, so an unset store reads as position
     * 0,0.
     */
    private double longitude;
    private double latitude;
    /**
     * Plain int; no set of allowed values is checked here.
     */
    private int menuType;
    private boolean favorites;
    /**
     * Kept as a String rather than a number.
     */
    private String number;
    private String shareURL;

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setPriceScore(double priceScore) {
        this.priceScore = priceScore;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * Getter is isFavorites, following the boolean naming form.
     */
    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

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

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getMenuType() {
        return menuType;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

}
