// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not served by any
// registry): the options a LocationClient is given.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;
    boolean isNeedPoiList;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Android's LocationManager gives WGS84 coordinates; they are reported as they are. */
    public void setCoorType(String coorType) {
    }

    /** The stand-in has no location description apart from the address fields. */
    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
        this.isNeedPoiList = isNeedPoiList;
    }
}
