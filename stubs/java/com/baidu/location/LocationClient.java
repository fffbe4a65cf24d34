// Stand-in for the Baidu location SDK: each start() reports the platform LocationManager's newest
// last known location (any provider) once, as a GPS fix when it came from GPS and as a network fix
// otherwise, to the registered listeners on the main thread. With no known location it reports a
// result of type 0 (no fix).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int TYPE_NO_FIX = 0;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Reports once, after the caller's current message, like a real asynchronous fix. */
    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    /** Drops a report that has not been delivered yet. */
    public void stop() {
        handler.removeCallbacks(report);
    }

    private BDLocation readLocation() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                }
            }
        } catch (SecurityException e) {
            // No location permission: report no fix.
        }
        if (last == null) {
            return new BDLocation(TYPE_NO_FIX, 0, 0, null);
        }
        String addr = option.isNeedAddress ? lookUpAddress(last) : null;
        int type = LocationManager.GPS_PROVIDER.equals(last.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates are the platform's as they stand, whatever coordinate type the option set.
        // The Baidu SDK instead returns them in the coordinate type asked for, such as bd09ll.
        return new BDLocation(type, last.getLatitude(),
                last.getLongitude(), addr);
    }

    private String lookUpAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
