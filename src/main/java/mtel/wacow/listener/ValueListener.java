package mtel.wacow.listener;

import java.util.ArrayList;

/**
 * Receives value changes; each method reports one kind of change.
 */
public interface ValueListener {
    void onIdsLoaded(ArrayList<Integer> ids);
    void onCountChanged(int count);
    void onRatingChanged(Float rating);
    void onFlagChanged(Boolean flag, String type);
    void onIdsRemoved(ArrayList<Integer> ids);
}
