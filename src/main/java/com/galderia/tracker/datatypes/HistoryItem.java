/*
 * Models one journey-history entry for map display. An entry is a single journey with its own
 * point array, a summary built from several route arrays with keyed end points, or an empty
 * placeholder. Every constructor ends in one of two field-setting constructors, one for single
 * journeys and one for summaries. The summary one turns its routes into polylines at once and
 * takes the start point from them. The other values are stored and read back, apart from the
 * kilometre conversion, the ended check and compareTo, which puts non-child items first and newer
 * timestamps ahead of older ones.
 */
package com.galderia.tracker.datatypes;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class HistoryItem implements Comparable<HistoryItem> {
    private AttitudeItem attitude;
    private LatLngBounds bbox;
    private double distance, totalFuelUsed, fuelCost;
    private String duration, locationCity, locationStreet, journeyTimestamp, dayOfJourney, stopTimestamp;
    private int id, journeyDurationInSeconds, stopDurationInSeconds, number, requestStat;
    private boolean isEmpty, isChild;
    private LatLng startPoint, endPoint;
    private LatLng[] points;
    private ArrayList<PolylineOptions> summaryPolylines;
    private ArrayList<LatLng[]> summaryRoutes;
    private Map<Integer, LatLng> summaryEndPoints;

    /**
     * Builds a placeholder with empty strings, no geometry and fuelCost -1. isEmpty is assigned
     * after the delegation because the single-journey constructor always sets it to false.
     */
    public HistoryItem(boolean isEmpty, int requestStat) {
        this(0, "", "", 0, "", false, null, null, 0, null, null, null, null, null, 0, requestStat, null, -1, 0);
        this.isEmpty = isEmpty;
    }

    /**
     * Single-journey shortcut: both timestamps become the string "0", and stop seconds, number,
     * requestStat and journey seconds become 0, with fuelCost -1.
     */
    public HistoryItem(int id, String locationCity, String locationStreet, double distance, String duration,
                       boolean isChild, LatLngBounds bbox, LatLng startPoint, LatLng endPoint, LatLng[] points,
                       String dayOfJourney, AttitudeItem attitude) {
        this(id, locationCity, locationStreet, distance, duration, isChild, "0", "0", 0, bbox, startPoint, endPoint, points, dayOfJourney, 0, 0, attitude, -1, 0);
    }

    /**
     * Field-setting constructor for single journeys. The three summary fields stay null and
     * totalFuelUsed is 0, so getPolyline draws from points and the summary getters return null.
     */
    public HistoryItem(int id, String locationCity, String locationStreet, double distance, String duration,
                       boolean isChild, String journeyTimestamp, String stopTimestamp, int stopDurationInSeconds,
                       LatLngBounds bbox, LatLng startPoint, LatLng endPoint, LatLng[] points,
                       String dayOfJourney, int number, int requestStat, AttitudeItem attitude, double fuelCost,
                       int journeyDurationInSeconds) {
        this.id = id;
        this.locationCity = locationCity;
        this.locationStreet = locationStreet;
        this.distance = distance;
        this.duration = duration;
        this.isChild = isChild;
        this.journeyTimestamp = journeyTimestamp;
        this.stopTimestamp = stopTimestamp;
        this.stopDurationInSeconds = stopDurationInSeconds;
        this.bbox = bbox;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.points = points;
        this.summaryPolylines = null;
        this.dayOfJourney = dayOfJourney;
        this.summaryRoutes = null;
        this.isEmpty = false;
        this.summaryEndPoints = null;
        this.totalFuelUsed = 0;
        this.fuelCost = fuelCost;
        this.journeyDurationInSeconds = journeyDurationInSeconds;
        this.number = number;
        this.requestStat = requestStat;
        this.attitude = attitude;
    }

    public HistoryItem(int id, String locationCity, String locationStreet, double distance, String duration,
                       boolean isChild, LatLngBounds bbox, ArrayList<LatLng[]> points,
                       Map<Integer, LatLng> endPoints, String dayOfJourney, double totalFuelUsed,
                       double fuelCost, int journeyDurationInSeconds, AttitudeItem attitude) {
        this(id, locationCity, locationStreet, distance, duration, isChild, "0", "0", bbox, points, endPoints, dayOfJourney, totalFuelUsed, fuelCost, journeyDurationInSeconds, attitude);
    }

    /**
     * Summary shortcut with no fuel data: totalFuelUsed and journey seconds become 0 and fuelCost
     * -1.
     */
    public HistoryItem(int id, String locationCity, String locationStreet, double distance, String duration,
                       boolean isChild, LatLngBounds bbox, ArrayList<LatLng[]> points,
                       Map<Integer, LatLng> endPoints, String dayOfJourney, AttitudeItem attitude) {
        this(id, locationCity, locationStreet, distance, duration, isChild, "0", "0", bbox, points, endPoints, dayOfJourney, 0, -1, 0, attitude);
    }

    /**
     * Field-setting constructor for summaries. points stays null, so getPolyline() returns null
     * for these items. The route list is kept as summaryRoutes and is also turned into polylines.
     * endPoint is not assigned here and stays null.
     */
    public HistoryItem(int id, String locationCity, String locationStreet, double distance, String duration,
                       boolean isChild, String journeyTimestamp, String stopTimestamp, LatLngBounds bbox,
                       ArrayList<LatLng[]> points, Map<Integer, LatLng> endPoints, String dayOfJourney,
                       double totalFuelUsed, double fuelCost, int journeyDurationInSeconds, AttitudeItem attitude) {
        this.id = id;
        this.locationCity = locationCity;
        this.locationStreet = locationStreet;
        this.distance = distance;
        this.duration = duration;
        this.journeyTimestamp = journeyTimestamp;
        this.stopTimestamp = stopTimestamp;
        this.bbox = bbox;
        this.points = null;
        this.isChild = isChild;
        this.summaryEndPoints = endPoints;
        // This runs while startPoint is still null, so getSummaryPolylines sets it to the first
        // point of the first route, or to (0, 0) when there are no routes.
        this.summaryPolylines = getSummaryPolylines(points);
        this.dayOfJourney = dayOfJourney;
        this.summaryRoutes = points;
        this.isEmpty = false;
        this.totalFuelUsed = totalFuelUsed;
        this.fuelCost = fuelCost;
        this.journeyDurationInSeconds = journeyDurationInSeconds;
        this.number = 0;
        this.attitude = attitude;
    }

    /**
     * Placeholder that carries a timestamp and a day, so it can be sorted with compareTo next to
     * real items. journeyTimestamp must then hold a numeric string.
     */
    public HistoryItem(boolean isEmpty, String journeyTimestamp, String dayOfJourney) {
        this(0, "", "", 0, "", false, journeyTimestamp, dayOfJourney, 0, null, null, null, null, dayOfJourney,
                0, 0, null, -1, 0);
        this.isEmpty = isEmpty;
    }

    public AttitudeItem getAttitude() {
        return attitude;
    }

    public LatLngBounds getBbox() {
        return bbox;
    }

    public String getDayOfJourney() {
        return dayOfJourney;
    }

    /**
     * Divides the stored distance by 1000 before rounding with Utils.roundTwoDecimals; 12345
     * becomes 12.345 ahead of the rounding step.
     */
    public double getDistanceKm() {
        return Utils.roundTwoDecimals(distance / 1000);
    }

    public String getDuration() {
        return duration;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public double getFuelCost() {
        return fuelCost;
    }

    public int getId() {
        return id;
    }

    public int getJourneyDurationInSeconds() {
        return journeyDurationInSeconds;
    }

    public String getJourneyTimestamp() {
        return journeyTimestamp;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public int getNumber() {
        return number;
    }

    public LatLng[] getPoints() {
        return points;
    }

    public PolylineOptions getPolyline() {
        // Draws this item's own points in the selected colour at z-index 70, above the summary
        // routes, which are drawn at 40. Returns null when points is null, as it is for summary
        // items.
        return getPolyline(points, App.getContext().getResources().getColor(R.color.polyline_selected), 60 + 10);
    }

    public int getRequestStat() {
        return requestStat;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public int getStopDurationInSeconds() {
        return stopDurationInSeconds;
    }

    public String getStopTimestamp() {
        return stopTimestamp;
    }

    public Map<Integer, LatLng> getSummaryEndPoints() {
        return summaryEndPoints;
    }

    public ArrayList<PolylineOptions> getSummaryPolylines() {
        return summaryPolylines;
    }

    public ArrayList<LatLng[]> getSummaryRoutes() {
        return summaryRoutes;
    }

    public double getTotalFuelUsed() {
        return totalFuelUsed;
    }

    public boolean isChild() {
        return isChild;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isEnded() {
        // The placeholders pass distance 0 and duration "", so they never count as ended.
        return distance != -1 && !duration.equalsIgnoreCase("");
    }

    /**
     * Copies the array into a list for addAll, then applies the colour, the polyline_width
     * dimension (cast to int, so any fraction is dropped) and the z-index. A null array yields
     * null, not an empty line.
     */
    private PolylineOptions getPolyline(LatLng[] points, int color, float zIndex) {
        if (points != null) {
            int width = (int) App.getContext().getResources().getDimension(R.dimen.polyline_width);
            ArrayList<LatLng> pointList = new ArrayList<>(Arrays.asList(points));
            Log.i("PolylineEncoder", "points: " + pointList.size());

            PolylineOptions line = new PolylineOptions();
            line.addAll(pointList);
            line.color(color);
            line.width(width);
            line.zIndex(zIndex);

            return line;
        }
        return null;
    }

    /**
     * Builds one polyline per route, in list order. As a side effect it fills a null startPoint
     * from the first point of the first route, falling back to (0, 0). Each route array needs at
     * least one element, because index 0 is read first. A null list gives an empty list, not null.
     */
    private ArrayList<PolylineOptions> getSummaryPolylines(ArrayList<LatLng[]> array) {
        ArrayList<PolylineOptions> lines = new ArrayList<>();
        if (array != null) {
            for (LatLng[] points : array) {
                LatLng point = points[0];
                if (this.startPoint == null) {
                    this.startPoint = point;
                }
                PolylineOptions path = getPolyline(points, App.getContext().getResources().getColor(R.color.polyline), 10 + 30);
                lines.add(path);
            }
        }
        if (this.startPoint == null) {
            this.startPoint = new LatLng(0, 0);
        }
        return lines;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setStopTimestamp(String stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }

    @Override
    public int compareTo(@NonNull HistoryItem o) {
        final int BEFORE = -1;
        final int EQUAL = 0;
        final int AFTER = 1;

        int compareChildValue = EQUAL;

        // Non-child items sort before child items whatever their timestamps; a child item compared
        // with a non-child one returns 1.
        if (this.isChild() == o.isChild()) {
            compareChildValue = EQUAL;
        } else if (isChild()) {
            compareChildValue = AFTER;
        } else {
            compareChildValue = BEFORE;
        }

        // Items of the same kind are sorted by journey timestamp, newest first.
        if (compareChildValue == EQUAL) {
            // The operands are reversed, other item first, to get descending order. Both
            // timestamps must parse as decimals or BigDecimal throws NumberFormatException. For
            // example, this "1600" against other "1700" gives 1, placing this item after the newer
            // one.
            final BigDecimal val = new BigDecimal(o.getJourneyTimestamp());
            return val.compareTo(new BigDecimal(this.journeyTimestamp));
        } else {
            return compareChildValue;
        }
    }
}
