// Stand-in for the Estimote SDK's Beacon (com.estimote.sdk.Beacon), under the name the app's
// callers use for it (a_2): c() = getMajor, d() = getMinor. Runs and tests build beacons with the
// constructor and hand them to b_2.deliverBeacons.
package com.estimote.sdk;

import java.util.UUID;

public class a_2 {

    final UUID proximityUUID;
    final int major;
    final int minor;

    public a_2(UUID proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    /** getMajor */
    public int c() {
        return major;
    }

    /** getMinor */
    public int d() {
        return minor;
    }
}
