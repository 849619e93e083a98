// Stand-in for the Estimote SDK's Region (com.estimote.sdk.Region), under the name the app's
// callers use for it (h): the beacons to range, by proximity UUID and, when not null, major and
// minor.
package com.estimote.sdk;

import java.util.UUID;

public class h {

    final String identifier;
    final UUID proximityUUID;
    final Integer major;
    final Integer minor;

    public h(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    boolean contains(a_2 beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.proximityUUID))
                && (major == null || major == beacon.major)
                && (minor == null || minor == beacon.minor);
    }
}
