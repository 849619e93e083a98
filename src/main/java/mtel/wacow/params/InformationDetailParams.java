/*
 * Plain holder for an event ID, a user ID and message contents; if it is serialized with Gson, the
 * field names, including suerID as spelled, become the JSON keys.
 */
package mtel.wacow.params;

public class InformationDetailParams {

    /*
        "eventID":消息ID,
        "suerID":用戶ID,
        "contents":消息內容,
     */

    private int eventID;
    private int suerID;
    private String contents;

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public int getSuerID() {
        return suerID;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setSuerID(int suerID) {
        this.suerID = suerID;
    }
}
