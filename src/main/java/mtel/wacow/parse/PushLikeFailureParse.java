package mtel.wacow.parse;

/**
 * A failed like: the picture id and the error message.
 */
public class PushLikeFailureParse {
    private int id;
    private String msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
