/*
 * Holds store search inputs: member ID string, longitude and latitude, a page number, category,
 * area and order IDs and a language code, each written and read through plain accessors.
 */
package mtel.wacow.parse;

public class StoreSearchCinditionParse {
    private String memberID;
    private double longitude;
    private double latitude;
    /**
     * No lower bound is enforced; an unset page reads as 0.
     */
    private int page;
    /**
     * Names match the ID fields of CategoryParse, AreaParse and OrderParse, though nothing here
     * links them.
     */
    private int categoryID;
    private int areaID;
    private int orderID;
    /**
     * Int language code, like MemberParse.language; 0 when never set.
     */
    private int language;

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public String getMemberID() {
        return memberID;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getPage() {
        return page;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getAreaID() {
        return areaID;
    }

    public int getOrderID() {
        return orderID;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
