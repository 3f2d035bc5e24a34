// Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served by any registry): one
// result of a LocationClient: the type (TypeNetWorkLocation for a fix, TypeCriteriaException when
// there is none), the coordinates and the address fields.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    String city = "";
    String district = "";
    String street = "";
    String streetNumber = "";
    final List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
