/*
 * Holds one event filter category: an int ID, an int selection type and the category name in three
 * locale-suffixed string fields.
 */
package mtel.wacow.parse;

public class EventFilterParse {

    /**
     * Fields use underscore names, and the accessor names follow them exactly, for example
     * getCategory_id and setSelect_type.
     */
    private int category_id;
    /**
     * An unchecked int; 0 when never set.
     */
    private int select_type;
    /**
     * Each name field is independent; setting one leaves the others null.
     */
    private String category_en_US;
    private String category_zh_CN;
    private String category_zh_TW;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getSelect_type() {
        return select_type;
    }

    public void setSelect_type(int select_type) {
        this.select_type = select_type;
    }

    public String getCategory_en_US() {
        return category_en_US;
    }

    public void setCategory_en_US(String category_en_US) {
        this.category_en_US = category_en_US;
    }

    public String getCategory_zh_CN() {
        return category_zh_CN;
    }

    public void setCategory_zh_CN(String category_zh_CN) {
        this.category_zh_CN = category_zh_CN;
    }

    public String getCategory_zh_TW() {
        return category_zh_TW;
    }

    public void setCategory_zh_TW(String category_zh_TW) {
        this.category_zh_TW = category_zh_TW;
    }
}
