package mtel.wacow.parse;

/**
 * Holds the number of unread messages.
 */
public class BadgeParse {
    private int badge;

    public int getBadge() {
        return badge;
    }
}
