package mtel.wacow.parse;

/**
 * One message. type (1 to 7) says what it opens; id is the coupon, store or activity it points
 * at, and msgID the message itself.
 */
public class MessageParse {
    private int id;
    private int msgID;
    private int type;
    private String title;
    private String date;
    private String img;
    private String link;
    private Integer store_tips;

    public int getId() {
        return id;
    }

    public int getMsgID() {
        return msgID;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public Integer getStore_tips() {
        return store_tips;
    }
}
