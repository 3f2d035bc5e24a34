// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served by any registry),
// over Android's LocationManager: start() takes the newest last known location of the enabled
// providers, fills the address fields from Geocoder where it answers (off the main thread), and
// reports one BDLocation to the registered listeners on the main thread; with no location it
// reports the failure type. stop() drops a report still under way.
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
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private int run;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        final int thisRun = ++run;
        final Location last = lastKnownLocation();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation result = toBDLocation(last);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thisRun != run) {
                            return;
                        }
                        for (BDLocationListener listener : new ArrayList<>(listeners)) {
                            listener.onReceiveLocation(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        run++;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // no location permission granted: no fix
                return null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation result = new BDLocation();
        if (location == null) {
            return result;
        }
        result.locType = BDLocation.TypeNetWorkLocation;
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.city = orEmpty(address.getLocality());
                    result.district = orEmpty(address.getSubLocality());
                    result.street = orEmpty(address.getThoroughfare());
                    result.streetNumber = orEmpty(address.getSubThoroughfare());
                    String place = address.getFeatureName();
                    if (option.isNeedPoiList && place != null && !place.equals(address.getSubThoroughfare())) {
                        result.poiList.add(new Poi(place));
                    }
                }
            } catch (Exception e) {
                // the geocoder did not answer: the fix keeps empty address fields
            }
        }
        return result;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
