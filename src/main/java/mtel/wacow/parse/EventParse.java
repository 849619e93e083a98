package mtel.wacow.parse;

/**
 * One article or news item: its title, date, picture and the link it opens.
 */
public class EventParse {
    private String title;
    private String date;
    private String picture;
    private String link;
    private boolean news;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }

    public boolean isNews() {
        return news;
    }
}
