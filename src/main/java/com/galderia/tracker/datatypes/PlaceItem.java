package com.galderia.tracker.datatypes;

/**
 * A mutable holder for a place's main and secondary text and its place id. Each field can be
 * replaced through its setter after construction.
 */
public class PlaceItem {

    private String main;

    private String secondary;

    private String placeId;

    public PlaceItem(String main, String secondary, String placeId) {
        this.main = main;
        this.secondary = secondary;
        this.placeId = placeId;
    }

    public String getMain() {
        return main;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
