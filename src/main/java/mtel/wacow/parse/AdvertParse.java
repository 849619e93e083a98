package mtel.wacow.parse;

/**
 * One advert banner. type says what a tap opens: 1 a store, 2 an article, 4 a url, 6 an activity.
 */
public class AdvertParse {
    private int id;
    private int type;
    private String img;
    private String link;
    private String title;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
