package mtel.wacow.listener;

public interface IndexedStringListener {

    /**
     * Delivers a string together with the index it belongs to.
     */
    void onIndexedResult(int index, String s);

}
