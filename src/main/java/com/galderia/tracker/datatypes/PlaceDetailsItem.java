/*
 * Immutable holder of one place's details, filled once through the constructor and read back
 * through getters. It has no setters, parsing or storage of its own, and it checks none of its
 * values, so any string may be null as passed in.
 */
package com.galderia.tracker.datatypes;

/**
 * Details of a chosen place: name, address parts, contact and coordinates ((0, 0) when unknown).
 */
public class PlaceDetailsItem {
    private final String name;
    private final String placeId;
    private final String street;
    private final String streetNumber;
    private final String zipCode;
    private final String city;
    private final String country;
    private final String countryId;
    private final String region;
    private final String phone;
    private final String website;
    /**
     * An unknown position is stored as lat 0 and lng 0 together, so a test for it must check both
     * values, since a single zero is a valid coordinate.
     */
    private final double lat;
    private final double lng;

    /**
     * Takes thirteen arguments in a fixed order, and the first eleven are all Strings. Swapping
     * two neighbours, such as street and streetNumber, still compiles and silently stores the
     * wrong field.
     */
    public PlaceDetailsItem(String name, String placeId, String street, String streetNumber, String zipCode,
                            String city, String country, String countryId, String region, String phone,
                            String website, double lat, double lng) {
        this.name = name;
        this.placeId = placeId;
        this.street = street;
        this.streetNumber = streetNumber;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.countryId = countryId;
        this.region = region;
        this.phone = phone;
        this.website = website;
        this.lat = lat;
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryId() {
        return countryId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getRegion() {
        return region;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getWebsite() {
        return website;
    }

    public String getZipCode() {
        return zipCode;
    }
}
