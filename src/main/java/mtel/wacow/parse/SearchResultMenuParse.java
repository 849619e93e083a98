package mtel.wacow.parse;

/**
 * One dish in the search results: the fields of a store picture plus the product, its store and
 * whether the member marked it a favorite.
 */
public class SearchResultMenuParse extends StorePictures {
    private int productID;
    private SearchResultStoreParse store;
    private boolean favorites;

    public int getProductID() {
        return productID;
    }

    public SearchResultStoreParse getStore() {
        return store;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }
}
