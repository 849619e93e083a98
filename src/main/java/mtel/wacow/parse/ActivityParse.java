/*
 * One activity in a list. SearchResultInfoParse.ActivtiyInfo extends this class to carry activity
 * search results.
 */
package mtel.wacow.parse;

import java.util.List;

/**
 * One activity in a list, with its category names and whether the member marked it a favorite.
 */
public class ActivityParse {
    private int activity_id;
    private String title;
    private String date;
    private String time;
    private String picture;
    private List<String> category_names;
    private boolean favorites;

    public int getActivity_id() {
        return activity_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPicture() {
        return picture;
    }

    public List<String> getCategory_names() {
        return category_names;
    }

    public boolean isFavorites() {
        return favorites;
    }

    /**
     * This is the only setter, so favorites is the one field other code can change after the
     * object is filled.
     */
    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }
}
