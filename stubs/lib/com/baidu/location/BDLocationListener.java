// Stand-in for the Baidu location SDK's BDLocationListener: receives a location.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
