/*
 * Holds one position fix for a locator: coordinates, accuracy, move state, heading, a timestamp
 * string, icon data and an optional street and city. The API key and display name are copied from
 * the LocatorItem once, at construction. Later changes to that item therefore do not reach this
 * object, while getLocatorItem still returns the item itself. Every field except the item
 * reference can be replaced through a setter.
 */
package com.galderia.tracker.datatypes;

public class LocatorLocationItem {

    private String addressCity;
    private int accuracy;
    private String addressStreet;
    private String apiKey;
    private int heading;
    private LocatorItem locatorItem;
    private String name;
    private int movestate;
    private double lat;
    private double lng;
    private String timestamp;
    private String iconBase;
    private String iconColor;

    /**
     * locatorItem is read immediately, so it must be non-null. Calling getLocatorName here also
     * fills that item's cached name.
     */
    public LocatorLocationItem(LocatorItem locatorItem, double lat, double lng, int accuracy,
        int movestate, int heading, String timestamp, String iconBase, String iconColor) {
        this.apiKey = locatorItem.getApiKey();
        // Example: a vehicle item with make "Ford" and model "Ka" gives "Ford Ka". setName later
        // changes only this copy.
        this.name = locatorItem.getLocatorName();
        this.locatorItem = locatorItem;
        this.lat = lat;
        this.lng = lng;
        this.accuracy = accuracy;
        this.movestate = movestate;
        this.heading = heading;
        this.timestamp = timestamp;
        // These icon values come from the arguments, not from locatorItem, so they can differ from
        // the item's own icon fields.
        this.iconBase = iconBase;
        this.iconColor = iconColor;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getHeading() {
        return heading;
    }

    public String getIconBase() {
        return iconBase;
    }

    public String getIconColor() {
        return iconColor;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public LocatorItem getLocatorItem() {
        return this.locatorItem;
    }

    public int getMovestate() {
        return movestate;
    }

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Street and city are set together and stay null until this is called.
     */
    public void setAddress(String addressStreet, String addressCity) {
        this.addressStreet = addressStreet;
        this.addressCity = addressCity;
    }

    /**
     * Changes only this copy; locatorItem keeps its own key.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public void setIconBase(String iconBase) {
        this.iconBase = iconBase;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMovestate(int movestate) {
        this.movestate = movestate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
