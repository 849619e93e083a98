package mtel.wacow.listener;

import java.util.ArrayList;

/**
 * Receives the advanced-search filter's changes; each method reports one kind of change.
 */
public interface ValueListener {
    void onIdsLoaded(ArrayList<Integer> prices);
    void onCountChanged(int sortType);
    void onRatingChanged(Float distance);
    void onFlagChanged(Boolean open, String openTime);
    void onIdsRemoved(ArrayList<Integer> conditions);
}
