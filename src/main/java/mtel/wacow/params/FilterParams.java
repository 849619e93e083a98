/*
 * Request body that pairs a sync date with a language code; ParamsManager.getFilterParams fills
 * both, and Gson serializes them under these field names.
 */
package mtel.wacow.params;

public class FilterParams {

    /*
        "syncDate":"同步判定日期",
        "language":語系
     */
    private String syncDate;
    private int language;

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public int getLanguage() {
        return language;
    }
}
