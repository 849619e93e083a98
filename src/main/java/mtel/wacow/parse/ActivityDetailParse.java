/*
 * Read-only view of one activity's details. There are no setters, so values arrive only through
 * direct assignment to the fields.
 */
package mtel.wacow.parse;

import java.util.List;

/**
 * The details of one activity: where and when it is, its fare, pictures and position.
 */
public class ActivityDetailParse {
    private String title;
    private String date;
    private String time;
    private String address;
    private String fare;
    private String info;
    private String link;
    /**
     * picture is a list of image strings here, unlike ActivityParse where it is a single string.
     * It is null if never filled.
     */
    private List<String> picture;
    /**
     * Latitude and longitude are primitives, so missing values read as 0.0.
     */
    private double latitude;
    private double longitude;
    private boolean favorites;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getFare() {
        return fare;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }

    public List<String> getPicture() {
        return picture;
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
}
