package mtel.wacow.parse;

/**
 * Holds whether an item is now a favorite.
 */
public class FavoriteParse {
    private boolean favorite;

    public boolean isFavorite() {
        return favorite;
    }
}
