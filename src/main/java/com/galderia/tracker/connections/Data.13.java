/*
 * Fetches a locator's latest reported state from the tracking web service and turns the JSON reply
 * into either stored settings or a position object. The single static method builds a GET URL from
 * the sid kept in Config and the given locator key, then checks the numeric result code. It then
 * walks the locator's synapses, position, tech, extra, gps and etoll sections, and each optional
 * field falls back to a default such as -1, null, 0.0 or an empty string. With isUseConfig set,
 * every value is written into Config and the fetch time is recorded; otherwise a LocatorPosition
 * is built from coordinates, accuracy, movestate and heading.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.galderia.tracker.App;
import com.galderia.tracker.datatypes.LocatorPosition;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLastPositionException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Base that every request path is appended to; it is public and non-final, so whatever value
     * it holds at call time is used.
     */
    public static String url_host = "https://api.tracker-service.example/";
    /**
     * Wall-clock milliseconds of the last reply written into Config, set only when isUseConfig is
     * true and the key matches the stored locator key.
     */
    private static long lastTimeGetLocatorLastPosition;

    /**
     * Returns null whenever isUseConfig is true, including when locatorApiKey differs from the key
     * in Config, in which case nothing is stored either; only the isUseConfig false path returns a
     * LocatorPosition.
     */
    public static LocatorPosition loadLocatorLastPositionApiRequest(Context context, String locatorApiKey, boolean isUseConfig) throws NoAuthorizationException, NoLastPositionException, NoPaymentException, RequestFailedException {
        try {
            LocatorPosition locatorPosition = null;

            Config config = new Config(context);
            String sid = config.getSID();
            // The query asks for UTC times and JSON output, which the parsing below depends on.
            String URL = url_host + "iaGetLocatorLastPosition?sid=" + sid + "&key=" + locatorApiKey + "&timezone=utc&output=json&appkey=YOUR_APP_KEY";

            try {
                String json_result_str = HttpRequests.get(URL);
                // Every &amp; entity in the raw text is turned back into a plain ampersand before
                // parsing, so string values reach the fields below unescaped.
                json_result_str = json_result_str.replaceAll("&amp;", "&");

                JSONObject json_result_object = new JSONObject(json_result_str);

                // A missing or non-numeric result throws JSONException, which surfaces as
                // NoLastPositionException; codes 3 and 11 map to their dedicated exceptions, and
                // any other code goes on to parsing.
                int result = json_result_object.getInt("result");
                if (result == 3) {
                    throw new NoAuthorizationException();
                }
                if (result == 11) {
                    throw new NoPaymentException();
                }

                // The reply keys locators by their api key, so the lookup uses the same key that
                // was sent; if it is absent, the call ends with NoLastPositionException.
                JSONObject mLocator = json_result_object.getJSONObject("locator").getJSONObject(locatorApiKey);

                if(App.isEnabledLogcat()) {
                    Log.i("getLocLastPos result", mLocator.toString());
                }

                boolean tempSensorsEnabled = false;
                int ignition = -1;
                String tempReadings = null;

                String synapses = null;
                try {
                    // The synapses id array is kept as its JSON text, for example [1,2]; if either
                    // level is missing, synapses stays null.
                    synapses = mLocator.getJSONObject("synapses").getJSONArray("id").toString();
                }catch(Exception e){
                    e.printStackTrace();
                }

                int engineon = -1;
                int movestate = -1;
                double power = -1;
                String rpm = null;
                String odometer = null;
                int ignitionctrl_status = -1, ignitionctrl_phase = -1;
                String fuel_value = null;
                int batteryLevel = -1;
                int eToll_enabled = -1, eToll_state = -1;

                // Unlike the sections below, position is mandatory: its absence reaches the outer
                // JSONException handler.
                JSONObject mPosition = mLocator.getJSONObject("position");

                int button_enabled = -1;
                String button_mode = "";
                int button_type = -1;

                try {
                    // The mask is read first, so a missing mask skips the whole tech block through
                    // the catch at its end and leaves every tech value at its -1 or null default;
                    // a nonzero bit 3 of the hex mask turns the temperature flag on.
                    tempSensorsEnabled = Utils.getBitFromHexString(3, mPosition.getString("mask")) != 0;

                    // A missing tech object likewise skips everything inside; each field below has
                    // its own handler, so one absent field does not discard the others.
                    JSONObject mTech = mPosition.getJSONObject("tech");

                    try {
                        ignition = mTech.getInt("ignition");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        StringBuilder concatenatedTempString = new StringBuilder();
                        JSONObject jsonTempSensors = mTech.getJSONObject("temp").getJSONObject("sensors");
                        Iterator<?> keys = jsonTempSensors.keys();
                        String element;
                        while( keys.hasNext() ) {
                            String key = (String)keys.next();
                            element = jsonTempSensors.getString(key);
                            // A JSON null comes back from getString as the text null; both it and
                            // an empty value become a dash, so sensors {a:21.5,b:null} yield
                            // 21.5;-; with a semicolon after every entry, in the order keys()
                            // returns them.
                            if (element.equals("null") || element.isEmpty()) {
                                element = "-";
                            }
                            concatenatedTempString.append(element).append(";");
                        }
                        tempReadings = concatenatedTempString.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        engineon = mTech.getInt("engineon");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        movestate = mTech.getInt("movestate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        power = mTech.getDouble("power");
                        power = Utils.roundTwoDecimals(power);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        rpm = mTech.getString("rpm").trim();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject mOdometer = mTech.getJSONObject("odometer");
                        // Both value and valuetype must be present: if rounding gives 12345.68 and
                        // valuetype is H the text is 12345.68 km, and any other valuetype gives
                        // 12345.68 impuls.
                        odometer = Utils.roundTwoDecimals(mOdometer.getDouble("value")) + (mOdometer.getString("valuetype").trim().equals("H") ? " km" : " impuls");
                    } catch (JSONException e) {
                        odometer = null;
                        e.printStackTrace();
                    }

                    try {
                        // Status is read before phase, so if phase is missing the status already
                        // read is kept while phase stays -1.
                        JSONObject mIgnitionCtrl = mTech.getJSONObject("ignitioncrtl");
                        ignitionctrl_status = mIgnitionCtrl.getInt("status");
                        ignitionctrl_phase = mIgnitionCtrl.getInt("phase");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject mFuel = mTech.getJSONObject("fuel");
                        // If rounding gives 37.5, a leveltype of L yields 37.5 l and any other
                        // leveltype yields 37.5 %.
                        fuel_value = Utils.roundTwoDecimals(mFuel.getDouble("level")) + (mFuel.getString("leveltype").trim().equals("L") ? " l" : " %");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject mBackupBattery = mTech.getJSONObject("backupbattery");
                        batteryLevel = mBackupBattery.getInt("level");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject mUseType = mPosition.getJSONObject("extra").getJSONObject("usetype");
                    // The boolean flag is stored as 1 or 0 so that -1 can still mean the usetype
                    // section was absent; fields read before a later failure keep their values.
                    button_enabled = mUseType.getBoolean("enabled") ? 1 : 0;
                    button_mode = mUseType.getString("mode").trim();
                    button_type = mUseType.getInt("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                double lat = 0.0;
                double lng = 0.0;
                double speed = 0.0;
                int accuracy = 0;
                int heading = -1;
                int gpsFix = 0;
                String acquisition = "";
                double altitude = 0.0;
                String timeStamp = "0";
                boolean expired = false;

                try {
                    JSONObject mGps = mPosition.getJSONObject("gps");
                    // These five gps fields each fall back on their own, so they are set even when
                    // the geopoint below is missing.
                    try { speed = mGps.getDouble("speed"); } catch (Exception e) { speed = 0.0; }
                    try { gpsFix = mGps.getInt("gpsfix"); } catch (Exception e) { gpsFix = 0; }
                    try { accuracy = mGps.getInt("accuracy"); } catch (Exception e) { accuracy = 0; }
                    try { timeStamp = mGps.getString("timestamp").trim(); } catch (Exception e) { timeStamp = "0"; }
                    // Only the value 1 counts as expired; 0 or any other number gives false.
                    try { expired = mGps.getInt("expired") == 1; } catch (Exception e) { expired = false; }

                    // heading, acquisition and altitude are read only once the geopoint is complete
                    JSONObject mPoint = mGps.getJSONObject("geopoint");
                    // A missing geopoint leaves lat and lng at 0.0; because lat is assigned first,
                    // a present lat with a missing lng keeps the lat value.
                    lat = mPoint.getDouble("lat");
                    lng = mPoint.getDouble("lng");

                    try { heading = mGps.getJSONObject("heading").getInt("value"); } catch (JSONException e) { heading = -1; }
                    try { acquisition = mGps.getString("acquisition").trim(); } catch (JSONException e) { }
                    try {
                        altitude = mGps.getDouble("altitude");
                        altitude = Utils.roundTwoDecimals(altitude);
                    } catch (JSONException e) { }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject mEToll = mLocator.getJSONObject("etoll");
                    try { eToll_enabled = mEToll.getInt("enabled"); } catch (Exception e) { eToll_enabled = -1; }
                    try { eToll_state = mEToll.getInt("state"); } catch (Exception e) { eToll_state = -1; }
                } catch (Exception e) {
                    // If the etoll object itself is missing, neither inner read runs, so state
                    // also keeps its -1 default.
                    eToll_enabled = -1;
                }

                if(isUseConfig) {
                    // Values are stored only for the locator Config currently tracks; a reply for
                    // another key is parsed and then discarded.
                    if(config.getLocatorApiKey().equals(locatorApiKey)) {
                        config.setLocatorSynapses(synapses);
                        config.setLocatorTempSensorsEnabled(tempSensorsEnabled);
                        config.setLocatorIgnition(ignition);
                        config.setLocatorTempReadings(tempReadings);
                        config.setLocatorEngineOn(engineon);
                        config.setLocatorMovestate(movestate);
                        config.setLocatorPower(power);
                        config.setLocatorRpm(rpm);
                        config.setLocatorOdometer(odometer);
                        config.setLocatorIgnitionCtrlStatus(ignitionctrl_status);
                        config.setLocatorIgnitionCtrlPhase(ignitionctrl_phase);
                        config.setLocatorFuel(fuel_value);
                        config.setLocatorBatteryLevel(batteryLevel);
                        config.setLocatorButtonEnabled(button_enabled);
                        config.setLocatorButtonMode(button_mode);
                        config.setLocatorButtonType(button_type);
                        // Only an enabled value of exactly 1 is stored as true; 0 and the -1
                        // default both store false.
                        config.setServiceEtollEnabled(eToll_enabled == 1);
                        config.setServiceEtollState(eToll_state);
                        config.setLocatorPositionLat(lat);
                        config.setLocatorPositionLng(lng);
                        // The cast truncates rather than rounds: a speed of 42.9 is stored as 42.
                        config.setLocatorSpeed((int) speed);
                        config.setLocatorAccuracy(accuracy);
                        config.setLocatorHeading(heading);
                        config.setLocatorGpsFix(gpsFix);
                        config.setLocatorPositionTime(timeStamp);
                        config.setLocatorPositionExpired(expired);
                        config.setLocatorAcquisition(acquisition);
                        config.setLocatorAltitude(altitude);

                        // Recorded only after every setter above has run, so it marks a complete
                        // update.
                        lastTimeGetLocatorLastPosition = System.currentTimeMillis();
                    }
                } else {
                    LatLng position = new LatLng(lat, lng);
                    // Only coordinates, accuracy, movestate and heading are passed on; every other
                    // parsed value is dropped on this path.
                    locatorPosition = new LocatorPosition(position, accuracy, movestate, heading);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON failure that no inner handler caught, such as a missing result, locator
                // or position, is reported the same way regardless of which step failed.
                throw new NoLastPositionException();
            }
            catch (RequestFailedException e) {
                e.printStackTrace();
                // Request failures from HttpRequests.get are logged and passed to the caller
                // unchanged.
                throw e;
            }
            return locatorPosition;
        } catch (Throwable undeclared$) {
            // rethrows the original throwable unchanged
            throw rethrow$(undeclared$);
        }
    }

}
