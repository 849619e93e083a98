package mtel.wacow.parse;

/**
 * The new like count of a picture; id is set by the client to the picture that was liked.
 */
public class PushLikeSuccessParse {
    private int id;
    private int likeCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
