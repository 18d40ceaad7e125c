/*
 * Callback receiving a fetched location, the previous location, and a short and a full address
 * string.
 */
package com.nu.fan.location;

import android.location.Location;

public interface LocationManagerInterface {
    String TAG = LocationManagerInterface.class.getSimpleName();

    void locationFetched(Location location, Location last_location, String address, String full_address);

}
