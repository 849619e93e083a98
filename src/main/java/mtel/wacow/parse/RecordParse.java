package mtel.wacow.parse;

/**
 * One record of points, a favorite dish, a redeemed coupon or an exchange. title is the store
 * name; storeStatus 0 is open, 1 closed, 2 disabled.
 */
public class RecordParse {
    private int recordID;
    private int storeID;
    private String title;
    private String productName;
    private String categoryName;
    private String date;
    private String picture;
    private int point;
    private String price;
    private Integer storeStatus;

    public int getRecordID() {
        return recordID;
    }

    public int getStoreID() {
        return storeID;
    }

    public String getTitle() {
        return title;
    }

    public String getProductName() {
        return productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDate() {
        return date;
    }

    public String getPicture() {
        return picture;
    }

    public int getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }

    public Integer getStoreStatus() {
        return storeStatus;
    }
}
