/*
 * A plain data holder with setters and getters for a place's name, city, district and coordinates;
 * the coordinates sit in the nested LocationEntity.
 */
package com.em.org.vo;

/**
 * One place of the Baidu place-suggestion answer (AppHttp.queryAddress): its name, where it lies
 * and its location.
 */
public class BaiduAddress {
    private String name;
    private String city;
    private String district;
    /**
     * Null until setLocation is called, so getLocation can return null.
     */
    private LocationEntity location;

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public LocationEntity getLocation() {
        return location;
    }

    /**
     * Latitude and longitude as doubles; both read 0.0 until set, which cannot be told apart from
     * a real zero coordinate.
     */
    public static class LocationEntity {
        private double lat;
        private double lng;

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
