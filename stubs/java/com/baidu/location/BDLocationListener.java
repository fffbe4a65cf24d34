// Stand-in for the Baidu location SDK: the callback LocationClient reports each location to.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
