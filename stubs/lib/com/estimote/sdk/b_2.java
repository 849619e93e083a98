// Stand-in for the Estimote SDK's BeaconManager (com.estimote.sdk.BeaconManager), under the names
// the app's callers use: a(h) = setRangingListener, a(j) = connect, a(Region) = startRanging,
// b(Region) = stopRanging; h.a(Region, List<Beacon>) = RangingListener.onBeaconsDiscovered,
// j.a() = ServiceReadyCallback.onServiceReady. There is no Bluetooth scan: a run or test feeds
// beacons with deliverBeacons, and each manager ranging a region that holds some of them gets
// those through its ranging listener.
package com.estimote.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b_2 {

    /** RangingListener */
    public interface h {
        void a(com.estimote.sdk.h region, List<a_2> beacons);
    }

    /** ServiceReadyCallback */
    public interface j {
        void a();
    }

    // Managers with the region each is ranging, in start order.
    private static final List<b_2> rangingManagers = new ArrayList<b_2>();
    private static final List<com.estimote.sdk.h> rangedRegions = new ArrayList<com.estimote.sdk.h>();

    private h rangingListener;

    public b_2(Context context) {
    }

    /** setRangingListener */
    public void a(h listener) {
        this.rangingListener = listener;
    }

    /** connect: the stand-in service is ready at once. */
    public void a(j callback) {
        callback.a();
    }

    /** startRanging */
    public void a(com.estimote.sdk.h region) {
        synchronized (rangingManagers) {
            rangingManagers.add(this);
            rangedRegions.add(region);
        }
    }

    /** stopRanging */
    public void b(com.estimote.sdk.h region) {
        synchronized (rangingManagers) {
            for (int i = rangingManagers.size() - 1; i >= 0; i--) {
                if (rangingManagers.get(i) == this && rangedRegions.get(i) == region) {
                    rangingManagers.remove(i);
                    rangedRegions.remove(i);
                }
            }
        }
    }

    /**
     * For runs and tests: one scan that sees these beacons. Every manager now ranging a region that
     * holds some of them gets that region and those beacons through its ranging listener, on the
     * calling thread.
     */
    public static void deliverBeacons(a_2... beacons) {
        List<b_2> managers;
        List<com.estimote.sdk.h> regions;
        synchronized (rangingManagers) {
            managers = new ArrayList<b_2>(rangingManagers);
            regions = new ArrayList<com.estimote.sdk.h>(rangedRegions);
        }
        for (int i = 0; i < managers.size(); i++) {
            List<a_2> inRegion = new ArrayList<a_2>();
            for (a_2 beacon : Arrays.asList(beacons)) {
                if (regions.get(i).contains(beacon)) {
                    inRegion.add(beacon);
                }
            }
            if (!inRegion.isEmpty() && managers.get(i).rangingListener != null) {
                managers.get(i).rangingListener.a(regions.get(i), inRegion);
            }
        }
    }
}
