// Stand-in for the Baidu location SDK's BDLocation: a position and its address.
package com.baidu.location;

public class BDLocation {

    String province, city, cityCode, district, street, streetNumber;
    double latitude, longitude;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
