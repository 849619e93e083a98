package mtel.wacow.listener;

import java.util.ArrayList;

/**
 * Receives the advanced-search filter's changes; each method reports one kind of change.
 */
public interface ValueListener {
    void onPricesChanged(ArrayList<Integer> prices);
    void onSortTypeChanged(int sortType);
    void onDistanceChanged(Float distance);
    void onOpenChanged(Boolean open, String openTime);
    void onConditionsChanged(ArrayList<Integer> conditions);
}
