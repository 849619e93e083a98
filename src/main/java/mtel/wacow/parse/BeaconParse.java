package mtel.wacow.parse;

/**
 * One beacon row: its major and minor ids, the store it points at and the text to show.
 */
public class BeaconParse {
    private int major;
    private int minor;
    private String text;
    private int store_seq;
    private long notificationTime;

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStore_seq() {
        return store_seq;
    }

    public void setStore_seq(int store_seq) {
        this.store_seq = store_seq;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
    }
}
