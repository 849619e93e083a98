/*
 * Wraps a beacon library object so a caller can start and stop watching one region, given by a
 * UUID and optional major and minor numbers. startRanging stores the listener and region and
 * creates a new library object. It registers a callback that forwards each result to the listener
 * stored at that moment, then a second callback that passes the stored region to the library when
 * it fires. stopRanging hands that region back and does nothing if none was built.
 */
package mtel.wacow.beacon;

import android.content.Context;

import com.estimote.sdk.h;

import java.util.List;
import java.util.UUID;

public class BeaconManager {

    private String TAG = BeaconManager.class.getSimpleName();
    private static BeaconManager instance = null;
    private Context context;
    private com.estimote.sdk.b_2 beaconManager;
    private h region;
    private BeaconListener listener;

    public BeaconManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context from the first call; contexts passed later are ignored.
     */
    public static BeaconManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context);
        }
        return instance;
    }

    public void startRanging(String beaconUUID, BeaconListener listener) {
        startRanging(beaconUUID, null, null, listener);
    }

    /**
     * 開始搜尋 Beacon
     */
    public void startRanging(String beaconUUID, Integer major, Integer minor, BeaconListener listener) {
        this.listener = listener;

        this.region = new h("rid", UUID.fromString(beaconUUID), major, minor);


        beaconManager = new com.estimote.sdk.b_2(context);
        beaconManager.a(new com.estimote.sdk.b_2.h() {
            @Override
            public void a(h region, List<com.estimote.sdk.a_2> beacons) {
                BeaconManager.this.listener.onBeaconsRanged(region, beacons);
            }
        });

        setupServiceListener();
    }

    /**
     * 停止搜尋 Beacon
     */
    public void stopRanging() {
        if (region != null) {
            beaconManager.b(region);
        }
    }

    // Ranging starts once the beacon service is ready.
    private void setupServiceListener() {
        beaconManager.a(new com.estimote.sdk.b_2.j() {
            @Override
            public void a() {
                beaconManager.a(region);
            }
        });
    }
}
