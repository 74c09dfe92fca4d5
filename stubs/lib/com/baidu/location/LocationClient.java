// Stand-in for the Baidu location SDK's LocationClient: no positioning service here. start()
// delivers one location, on the main thread, to every listener still registered then; stop()
// drops the listeners. Its fields come from
// the system properties stub.location.province, .city, .cityCode, .district, .street,
// .streetNumber, .latitude and .longitude (unset: null, or 0 for the coordinates); the address
// fields only when the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        final BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "0"));
        location.longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "0"));
        if (option.needAddress) {
            location.province = System.getProperty("stub.location.province");
            location.city = System.getProperty("stub.location.city");
            location.cityCode = System.getProperty("stub.location.cityCode");
            location.district = System.getProperty("stub.location.district");
            location.street = System.getProperty("stub.location.street");
            location.streetNumber = System.getProperty("stub.location.streetNumber");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        listeners.clear();
    }
}
