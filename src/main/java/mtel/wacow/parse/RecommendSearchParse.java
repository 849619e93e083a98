package mtel.wacow.parse;

/**
 * One suggestion for a search keyword: a title with a detail line, and a link or a store with its
 * position, by type.
 */
public class RecommendSearchParse {
    private Integer type;
    private String title;
    private String detail;
    private String link;
    private int storeID;
    private Double latitude;
    private Double longitude;

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getLink() {
        return link;
    }

    public int getStoreID() {
        return storeID;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
