/*
 * Receives the region and beacon list that BeaconManager forwards from its library callback.
 */
package mtel.wacow.beacon;

import com.estimote.sdk.h;

import java.util.List;

public interface BeaconListener {

    void onBeaconsRanged(h region, List<com.estimote.sdk.a_2> beacons);
}
