/*
 * Pairs an int condition ID with a title string.
 */
package mtel.wacow.parse;

public class Condition {
    /**
     * Package-private fields, open to direct access within this package.
     */
    int conditionID;

     String title;

    public int getConditionID() {
        return conditionID;
    }

    public void setConditionID(int conditionID) {
        this.conditionID = conditionID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
