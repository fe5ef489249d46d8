/*
 * Fetches one locator's trips for a time window, taking a stored JSON copy from the local table
 * when writing is allowed and the API otherwise. It parses the reply into per-trip HistoryItem
 * objects plus one summary item that gathers every route and stop point. Static state links calls:
 * the per-trip lists are kept by start timestamp, and an item from getLocatorLastTripDay is held
 * back and put at the front of the list on the next writing call. The raw reply is saved to the
 * table only when writing is allowed and every parsed trip has ended.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galderia.tracker.App;
import com.galderia.tracker.database.HistoryContentTable;
import com.galderia.tracker.datatypes.AttitudeItem;
import com.galderia.tracker.datatypes.HistoryContentItem;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.fragments.HistoryMainFragment;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.PolylineEncoder;
import com.galderia.tracker.utils.Utils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are static, so every caller shares the day-trip map, the table handle and the
 * held-back item.
 */
public class Data {
    /**
     * Base for every request URL; it is public and mutable, so changing it redirects all later
     * requests.
     */
    public static String url_host = "https://api.tracker.example/";
    /**
     * Per-trip lists keyed by the window's start timestamp; a later call for the same start
     * replaces the earlier list.
     */
    private static HashMap<String, ArrayList<HistoryItem>> locatorDayTrips = new HashMap<>();

    /**
     * Opened lazily, only just before the first database insert.
     */
    private static HistoryContentTable historyContentTable = new HistoryContentTable();
    /**
     * Set only when os2GetDayRequest is true, and used at most once: the next call puts it first
     * in its list if that call writes, and clears it in any case.
     */
    private static HistoryItem tmpInvisibleNoRoutesItem = null;

    /**
     * Returns a list whose first real entry is either a single flagged status item or the summary
     * item; the per-trip items go to locatorDayTrips, not into the returned list. It throws
     * NoAuthorizationException for result 3, NoLocatorException when the locator block can't be
     * read, and NoInternetException when the HTTP request fails.
     */
    private static ArrayList<HistoryItem> loadLocatorTripsApiRequest(String xsid, Context context, String servernumber, String timestampStart, String timestampEnd, boolean write, boolean os2GetDayRequest) throws NoAuthorizationException, NoInternetException, NoLocatorException {
        // Query values are appended without encoding, so callers must pass values that are already
        // URL-safe.
        String url = url_host + "iaGetLocatorTrips?sid=" + xsid + "&key=" + servernumber + "&starttime=" + timestampStart + "&stoptime=" + timestampEnd + "&timezone=utc&output=json&route=true&appkey=YOUR_APP_KEY";
        ArrayList<HistoryItem> tripsList = new ArrayList<>();
        ArrayList<HistoryItem> generatedForEachDayTripsList = new ArrayList<>();
        ArrayList<LatLng[]> routes = new ArrayList<>();
        // Keys are trip indexes, so iteration runs from the highest day down to key 0, the start
        // of the first trip.
        Map<Integer, LatLng> points = new TreeMap<>(Collections.reverseOrder());
        // The item held back by the previous call goes first, but only if this call writes.
        if (tmpInvisibleNoRoutesItem != null && write) {
            tripsList.add(tmpInvisibleNoRoutesItem);
        }
        // Cleared before any early return or exception, so a held item is never reused by a later
        // call.
        tmpInvisibleNoRoutesItem = null;
        try {
            String resultFromDb = getTripsFromDbIfExists(context, servernumber, timestampStart);
            if (App.isEnabledLogcat())
                Log.i("ResultFromDb", "" + resultFromDb);
            String returned;
            // The stored copy is used only when writing is allowed; a non-writing call always goes
            // to the network, even if a copy exists.
            if (resultFromDb != null && write) {
                returned = resultFromDb;
            } else {
                returned = HttpRequests.get(url);
                // Only the network reply is unescaped this way; a stored copy was saved after
                // parsing and is used as it is.
                returned = returned.replaceAll("&amp;", "&");
            }
            JSONObject jsonObject = new JSONObject(returned);

            int result = jsonObject.getInt("result");
            // no authorization error
            if (result == 3) { // no authorization
                throw new NoAuthorizationException();
            } else if (result == 11) {
                tripsList.add(new HistoryItem(true, 11));
                HistoryMainFragment.setTimestampToGetTrips(0);
                return tripsList;
            }
            // Starts as the write flag and is cleared if any trip has not ended, which blocks
            // storing a reply that may still change.
            boolean canInsertToDb = write;

            JSONObject jsonData;
            try {
                // A missing locator block, a missing entry for this servernumber, or a missing
                // request status all turn into NoLocatorException.
                JSONObject jsonlocator = jsonObject.getJSONObject("locator");
                jsonData = jsonlocator.getJSONObject(servernumber);
                if (App.isEnabledLogcat())
                    Log.i("getLocatorTrips result", jsonData.toString());

                JSONObject requestStatus = jsonData.getJSONObject("request");

                int status = requestStatus.getInt("stat");

                // Stat 4 and stat 5 end parsing the same way as result 11: one flagged item
                // carrying the code, and the timestamp reset to 0.
                if (status == 4) {
                    tripsList.add(new HistoryItem(true, 4));
                    HistoryMainFragment.setTimestampToGetTrips(0);
                    return tripsList;
                } else if (status == 5) {
                    tripsList.add(new HistoryItem(true, 5));
                    HistoryMainFragment.setTimestampToGetTrips(0);
                    return tripsList;
                }
            } catch (JSONException e) {
                throw new NoLocatorException(e.getMessage());
            }

            double sumTripsFuelportions = -1.0;

            try {
                JSONArray tripDataArray = jsonData.getJSONArray("trips");

                // Trip index starting at 1; it labels each HistoryItem and is the key for that
                // trip's end point in points.
                int day = 1;
                for (int i = 0; i < tripDataArray.length(); i++) {
                    JSONObject tripDataObject = tripDataArray.getJSONObject(i);
                    if (App.isEnabledLogcat())
                        Log.i("getLocatorTrips", tripDataObject.toString());
//            City data
                    JSONObject journeyObject = tripDataObject.getJSONObject("journey");
                    JSONObject stopObject = null;
                    String stopCity = "";
                    String stopStreet = "";
                    String startTimestamp = "0";
                    int duration = 0;
                    // If any stop field is missing, all four fall back together, so a half-read
                    // stop never mixes real and default values.
                    try {
                        stopObject = tripDataObject.getJSONObject("stop");
                        JSONObject address = stopObject.getJSONObject("address");
                        stopCity = address.getString("city").trim();
                        stopStreet = address.getString("street").trim();
                        startTimestamp = stopObject.getString("timestamp").trim();
                        duration = stopObject.getInt("duration");
                    } catch (JSONException e) {
                        stopCity = "";
                        stopStreet = "";
                        startTimestamp = "0";
                        duration = 0;
                    }

                    // Missing journey fields keep -1 or "0"; the duration is formatted even when
                    // it is -1.
                    long distance = -1;
                    try {
                        distance = journeyObject.getLong("distance");
                    } catch (JSONException e) {
                    }

                    int journeyDuration = -1;
                    try {
                        journeyDuration = journeyObject.getInt("duration");
                    } catch (JSONException e) {
                    }
                    String formattedDuration = Utils.getFormattedDuration(journeyDuration);
                    String endTimestamp = "0";
                    try {
                        endTimestamp = journeyObject.getString("timestamp").trim();
                    } catch (JSONException e) {
                    }

                    double journeyFuelPortion = -1;
                    try {
                        // A decimal comma is changed to a point, so "12,345" parses as 12.345 and
                        // rounds to 12.35; any failure leaves -1.
                        journeyFuelPortion = Utils.roundTwoDecimals(Double.parseDouble(journeyObject.getString("fuelcost").replaceAll(",", ".")));
                    } catch (Exception e) {
                    }
                    if (journeyFuelPortion != -1.0) {
                        if (sumTripsFuelportions == -1.0) {
                            sumTripsFuelportions = 0.0;
                        }
                        sumTripsFuelportions += journeyFuelPortion;
                    }

                    LatLng startLatLng = null;
                    LatLng endLatLng = null;
        /*
        Points storage in map
         */
                    try {
                        JSONObject geopoint = journeyObject.getJSONObject("geopoint");
                        double latStart = geopoint.getDouble("lat");
                        double lngStart = geopoint.getDouble("lng");
                        startLatLng = new LatLng(latStart, lngStart);

                        // Only the first trip that has a geopoint stores its start at key 0; later
                        // starts are not stored.
                        if (points.size() == 0)
                            points.put(0, startLatLng);

                        if (null != stopObject) {
                            geopoint = stopObject.getJSONObject("geopoint");
                            try {
                                double latEnd = geopoint.getDouble("lat");
                                double lngEnd = geopoint.getDouble("lng");
                                endLatLng = new LatLng(latEnd, lngEnd);
                                // The stop's geopoint is this trip's end point; a missing stop
                                // geopoint leaves endLatLng null so the route fallback below can
                                // fill it.
                                points.put(day, endLatLng);
                                if (App.isEnabledLogcat())
                                    Log.i("getLocatorTrips", "Points: " + latStart + " " + lngStart + "    " + latEnd + " " + lngEnd);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    LatLng[] routeArray = new LatLng[]{};
                    LatLngBounds bbox = null;
                    try {
                        // If "route" is missing, the JSONException skips the end-point fallback
                        // and the bbox, leaving an empty route and a null bbox.
                        routeArray = PolylineEncoder.decode(journeyObject.getString("route"));
                        routes.add(routeArray);
                        if (endLatLng == null) {
                            // without a stop point the route's last point ends the trip
                            endLatLng = routeArray[routeArray.length-1];
                            points.put(day, endLatLng);
                        }

                        JSONArray jarrBbox = journeyObject.getJSONArray("bbox");
                        // The bbox is used only when it has exactly two pairs of two numbers; any
                        // other shape leaves it null.
                        if (jarrBbox.length() == 2) {
                            JSONArray bboxStart = jarrBbox.getJSONArray(0);
                            JSONArray bboxEnd = jarrBbox.getJSONArray(1);
                            if (bboxStart.length() == 2 && bboxEnd.length() == 2) {
                                double bboxStartLat = bboxStart.getDouble(0);
                                double bboxStartLng = bboxStart.getDouble(1);
                                double bboxEndLat = bboxEnd.getDouble(0);
                                double bboxEndLng = bboxEnd.getDouble(1);

                                // Southwest takes the second pair's latitude and the first pair's
                                // longitude, and northeast the reverse; so [[52,13],[51,14]] gives
                                // southwest (51,13) and northeast (52,14).
                                LatLng southwest = new LatLng(bboxEndLat, bboxStartLng);
                                LatLng northeast = new LatLng(bboxStartLat, bboxEndLng);

                                bbox = new LatLngBounds(southwest, northeast);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Stays null when the trip has no attitude object; each missing score stays
                    // -1.
                    AttitudeItem attitude = null;
                    try {
                        JSONObject attitudeObject = tripDataObject.getJSONObject("attitude");
                        int accel = -1;
                        try {
                            accel = attitudeObject.getInt("accel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int brake = -1;
                        try {
                            brake = attitudeObject.getInt("brake");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int overrpm = -1;
                        try {
                            overrpm = attitudeObject.getInt("overrpm");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int overspeed = -1;
                        try {
                            overspeed = attitudeObject.getInt("overspeed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int turn = -1;
                        try {
                            turn = attitudeObject.getInt("turn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An AttitudeItem is made only if at least one of the five scores was
                        // read.
                        if (!(accel == -1 && brake == -1 && overrpm == -1 && overspeed == -1 && turn == -1)) {
                            attitude = new AttitudeItem(accel, brake, overrpm, overspeed, turn);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HistoryItem tripItem = new HistoryItem(1, stopCity, stopStreet, distance, formattedDuration, true, endTimestamp, startTimestamp, duration, bbox, startLatLng, endLatLng, routeArray, timestampStart, day, 0, attitude, journeyFuelPortion, journeyDuration);

                    // One open trip is enough to stop the reply from being stored.
                    if (!tripItem.isEnded())
                        canInsertToDb = false;

                    // The trip is collected even if later trips fail to parse, so a JSONException
                    // part way keeps the items read so far.
                    generatedForEachDayTripsList.add(tripItem);
                    day++;
                }
            } catch (JSONException e) {
                // trip list could not be read
                if (os2GetDayRequest) {
                    // When the trips array can't be read and this is a day request, the
                    // last-trip-day item is added straight to the returned list.
                    HistoryItem locatorLastDayItem = getLocatorLastTripDay(context, timestampStart, xsid, servernumber, write);
                    if (locatorLastDayItem != null) {
                        tripsList.add(locatorLastDayItem);
                    }
                }
            }

            try {
                // Without tripinfo.summary the method returns early (see the catch below), and
                // then nothing is sorted, kept in locatorDayTrips or stored.
                JSONObject summary = jsonData.getJSONObject("tripinfo").getJSONObject("summary");

                long journeyDistance = -1;
                try {
                    journeyDistance = summary.getLong("journeydistance");
                } catch (JSONException e) {
                }

                int journeyDuration = -1;
                try {
                    journeyDuration = summary.getInt("journeyduration");

                } catch (JSONException e) {
                }

                double totalFuelUsed = -1;
                try {
                    totalFuelUsed = Utils.roundTwoDecimals(summary.getDouble("totalfuelused"));
                } catch (JSONException e) {
                }

                double totalFuelCost = -1;
                try {
                    totalFuelCost = Utils.roundTwoDecimals(Double.parseDouble(summary.getString("totalfuelcost").replaceAll(",", ".")));
                } catch (JSONException | NumberFormatException e) {
                }

                try {
                    Utils.roundTwoDecimals(summary.getDouble("totalfuelconsumption"));
                } catch (JSONException e) {
                }

                LatLngBounds bbox = null;
                try {
                    // Same two-pair rule and corner mapping as the per-trip bbox above.
                    JSONArray jarrBbox = summary.getJSONArray("bbox");
                    if (jarrBbox.length() == 2) {
                        JSONArray bboxStart = jarrBbox.getJSONArray(0);
                        JSONArray bboxEnd = jarrBbox.getJSONArray(1);
                        if (bboxStart.length() == 2 && bboxEnd.length() == 2) {
                            double bboxStartLat = bboxStart.getDouble(0);
                            double bboxStartLng = bboxStart.getDouble(1);
                            double bboxEndLat = bboxEnd.getDouble(0);
                            double bboxEndLng = bboxEnd.getDouble(1);

                            LatLng southwest = new LatLng(bboxEndLat, bboxStartLng);
                            LatLng northeast = new LatLng(bboxStartLat, bboxEndLng);

                            bbox = new LatLngBounds(southwest, northeast);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AttitudeItem attitude = null;
                try {
                    JSONObject attitudeObject = summary.getJSONObject("attitude");
                    String mask = attitudeObject.getString("mask");
                    // The hex mask is turned into a binary string; its last five characters gate
                    // which scores are read.
                    mask = Utils.hexToBinary(mask, 16);
                    int accel = -1;
                    // Counting from the right end: accel, brake, turn, overspeed, overrpm; a
                    // string ending in ...10011 reads accel, brake and overrpm and leaves turn and
                    // overspeed at -1.
                    if (mask.charAt(mask.length() - 1) == '1') {
                        try {
                            accel = attitudeObject.getInt("accel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int brake = -1;
                    if (mask.charAt(mask.length() - 2) == '1') {
                        try {
                            brake = attitudeObject.getInt("brake");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int turn = -1;
                    if (mask.charAt(mask.length() - 3) == '1') {
                        try {
                            turn = attitudeObject.getInt("turn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int overspeed = -1;
                    if (mask.charAt(mask.length() - 4) == '1') {
                        try {
                            overspeed = attitudeObject.getInt("overspeed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int overrpm = -1;
                    if (mask.charAt(mask.length() - 5) == '1') {
                        try {
                            overrpm = attitudeObject.getInt("overrpm");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // As with the per-trip scores, the summary gets an AttitudeItem only if at
                    // least one gated score was read.
                    if (!(accel == -1 && brake == -1 && overrpm == -1 && overspeed == -1 && turn == -1)) {
                        attitude = new AttitudeItem(accel, brake, overrpm, overspeed, turn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The summary item carries the whole window: all decoded routes, the points map,
                // totals that may be -1 and a local date label built from timestampStart.
                tripsList.add(new HistoryItem(1, Utils.convertUtcToLocalDate(timestampStart), "", journeyDistance, Utils.getFormattedDuration(journeyDuration), false, bbox, routes, points, timestampStart, totalFuelUsed, totalFuelCost, journeyDuration, attitude));

            } catch (JSONException e) {
                e.printStackTrace();
                // The partial list is returned with the summary missing, and the per-trip items
                // are dropped.
                return tripsList;
            }
            // Sort then reverse gives the reverse of HistoryItem's natural order.
            Collections.sort(generatedForEachDayTripsList);
            Collections.reverse(generatedForEachDayTripsList);

            // This replaces any earlier list stored for the same start timestamp, including one
            // from a non-writing call.
            locatorDayTrips.put(timestampStart, generatedForEachDayTripsList);

            // A stored copy read at the top is written back the same way, since
            // insertOrUpdateIfExistsLine updates an existing line for the same key.
            if (write && canInsertToDb) {
                String forDb = jsonObject.toString();
                HistoryContentItem historyContentItem = new HistoryContentItem(1, servernumber, timestampStart, forDb);
                // The table is opened on first use and stays open for later calls.
                if (!historyContentTable.isOpened())
                    historyContentTable.open(context);
                historyContentTable.insertOrUpdateIfExistsLine(servernumber, timestampStart, historyContentItem.getContentValues());
                if (App.isEnabledLogcat())
                    Log.i("getLocatorTrips", "insert to database " + timestampStart);
            }

            if (os2GetDayRequest) {
                // Called after the reply is handled, so its item reaches the next writing call
                // through tmpInvisibleNoRoutesItem and does not appear in this result.
                tmpInvisibleNoRoutesItem = getLocatorLastTripDay(context, timestampStart, xsid, servernumber, write);
            }
        } catch (RequestFailedException e) {
            // Only request failures become NoInternetException; the original message is kept.
            throw new NoInternetException(e.getMessage());
        } catch (JSONException e) {
            // A reply that isn't valid JSON, or has no "result", ends here without throwing, and
            // whatever was added so far is returned.
            e.printStackTrace();
        }

        // On success the list is the optional held item followed by the summary item.
        return tripsList;
    }
}
