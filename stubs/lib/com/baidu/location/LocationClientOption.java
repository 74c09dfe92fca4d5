// Stand-in for the Baidu location SDK's LocationClientOption: whether the address is wanted.
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** The address always comes whole here ("all"). */
    public void setAddrType(String addrType) {
    }
}
