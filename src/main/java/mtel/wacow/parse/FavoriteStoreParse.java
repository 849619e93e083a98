package mtel.wacow.parse;

import java.util.List;

/**
 * Holds a favorites type (1 frequented, 2 want to go) and the stores listed under it.
 */
public class FavoriteStoreParse {
    private int favoritesType;
    private List<CollectStoreInfo> storeList;

    public int getFavoritesType() {
        return favoritesType;
    }

    public List<CollectStoreInfo> getStoreList() {
        return storeList;
    }

    /**
     * One favorite store: the same fields as a search result store.
     */
    public static class CollectStoreInfo extends SearchResultStoreParse {
    }
}
