package mtel.wacow.listener;

public interface IndexedStringListener {

    /**
     * Delivers a product's name together with its id.
     */
    void onIndexedResult(int productId, String name);

}
