/*
 * Carries a delete request's type, message id and member through setters only; a type or msgID
 * that is never set stays 0.
 */
package mtel.wacow.params;

/**
 * The body of the message delete request.
 */
public class MessageDeleteParams {
    private int type;
    private int msgID;
    private String memberID;

    public void setType(int type) {
        this.type = type;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }
}
