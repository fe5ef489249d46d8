/*
 * Fetches account data from the tracking server's JSON API and turns it into app data types: the
 * user's locators grouped by locator group, one page of users, and the vehicle makes a user may
 * choose. Each static method reads the session id from Config, builds a GET URL on url_host, turns
 * every &amp; in the reply into & before parsing, and treats a result code of 3 as
 * NoAuthorizationException. Locator fetching with platformTypeAny also writes each parsed locator
 * into the shared LocatorTable and stores values in Config, so it changes local state as well as
 * returning the map. Missing optional JSON fields fall back to empty strings, false or -1 rather
 * than failing the request.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.database.LocatorTable;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.UsersResponse;
import com.galderia.tracker.datatypes.VehicleMakeItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Base for every request URL; endpoint names are appended directly, so the value must end with
     * a slash.
     */
    public static String url_host = "https://api.gpstracker.example/";
    /**
     * One instance shared by all calls; it is opened on the first locator insert and is not closed
     * anywhere in this class.
     */
    private static LocatorTable locatorTable = new LocatorTable();

    /**
     * Returns locators keyed by their group, built by putLocatorToHashMap from one item per server
     * entry. Only when platformTypeAny is true does it add platform_type=any, call removeLocators
     * and insert rows into locatorTable. Any Throwable, including NoAuthorizationException and
     * NoLocatorException, goes through rethrow$ at the end.
     */
    public static HashMap<LocatorGroupItem, List<LocatorItem>> getUserLocatorsApiRequest(Context context, boolean platformTypeAny) {
        try {
            HashMap<LocatorGroupItem, List<LocatorItem>> locators = new HashMap<>();

            Config config = new Config(context);
            String sid = config.getSID();

            // The session id is concatenated as read from Config, with no URL encoding.
            String url = url_host + "iaGetUserLocators?"
                    + "sid=" + sid
                    + "&access_rights=DSPLY"
                    + "&output=json"
                    + ((platformTypeAny) ? "&platform_type=any" : "")
                    + "&blocks=basic,services";

            try {
                String result = HttpRequests.get(url).replaceAll("&amp;", "&");

                if (App.isEnabledLogcat()) Log.i("getUserLocators result", result);

                JSONObject json = new JSONObject(result);

                // A missing result key throws JSONException here, which the outer handler turns
                // into RequestFailedException.
                if (json.getInt("result") == 3) {
                    throw new NoAuthorizationException();
                }

                // a broken locator list is reported as missing locators
                try {
                    // A missing locators key, or a JSONException escaping the per-locator code
                    // below (such as a non-object entry), ends in NoLocatorException.
                    JSONArray jsonLocators = json.getJSONArray("locators");

                    // An empty list returns an empty map and skips removeLocators, so locators
                    // stored earlier are left in place.
                    if (jsonLocators.length() > 0) {

                        // Runs once, before the first insertLine below, and only when at least one
                        // locator arrived.
                        if (platformTypeAny) {
                            removeLocators(context);
                        }

                        for (int i = 0; i < jsonLocators.length(); i++) {
                            JSONObject jsonLocator = (JSONObject) jsonLocators.getJSONObject(i);
                            if (App.isEnabledLogcat()){
                                Log.i("getUserLocators", jsonLocator.toString());
                            }
                            //groupInfo
                            String groupName = "";
                            int groupNumber = -1;
                            int groupOrder = -1;
                            // If default_open is missing, the catch also blanks a name that was
                            // read, so that locator falls into the other group; groupNumber keeps
                            // -1 in every failure case.
                            try {
                                JSONObject jsonGroupory = jsonLocator.getJSONObject("group");
                                groupName = jsonGroupory.getString("name").trim();
                                try {
                                    groupOrder = jsonGroupory.getInt("order");
                                } catch (Exception e) {
                                }
                                groupNumber = jsonGroupory.getInt("default_open");
                            } catch (Exception e) {
                                groupName = "";
                                groupOrder = -1;
                            }
                            // Blank, [[OTHER]] or the second placeholder name become the localized
                            // other group with order MAX_VALUE - 2; [[SHARED]] gets MAX_VALUE - 1,
                            // so shared ranks just above other and both rank above every smaller
                            // order value.
                            if (groupName.equals("") || groupName.equals("[[OTHER]]") || groupName.equals("{{_Pozostałe lokalizatory_}}")) {
                                groupName = context.getString(R.string.other_locators);
                                groupOrder = Integer.MAX_VALUE - 2;
                            } else if (groupName.equals("[[SHARED]]")) {
                                groupName = context.getString(R.string.shared_locators);
                                groupOrder = Integer.MAX_VALUE - 1;
                            }

                            // The position in the server list, shared by the group key and the
                            // item.
                            int number = i;

                            LocatorGroupItem locatorGroup = new LocatorGroupItem(number, groupName, groupOrder, groupNumber);

                            //users
                            String mainuser = "";
                            try {
                                JSONObject jsonUsers = jsonLocator.getJSONObject("users");
                                mainuser = jsonUsers.getString("mainuser").trim();
                            } catch (JSONException e) {
                            }

                            //display
                            String label = "";
                            String iconBase = "";
                            String iconColor = "";
                            int dealerPlate = -1;
                            // A missing display object leaves label, icon and dealerPlate at their
                            // defaults; each inner key fails on its own, except base and color,
                            // which are blanked together.
                            try {
                                JSONObject jsonDisplay = jsonLocator.getJSONObject("display");
                                try {
                                    label = jsonDisplay.getString("label").trim();
                                } catch (Exception e) {
                                }
                                try {
                                    JSONObject jsonIcon = jsonDisplay.getJSONObject("icon_definition");
                                    iconBase = jsonIcon.getString("base").trim();
                                    iconColor = jsonIcon.getString("color").trim();
                                } catch (Exception e) {
                                    iconBase = "";
                                    iconColor = "";
                                }
                                try{
                                    dealerPlate = jsonDisplay.getInt("dealer_plate");
                                } catch (Exception e){

                                }
                            } catch (JSONException e) {
                            }

                            //demo
                            boolean demoStarted = false;
                            // Only a status of exactly 1 marks the demo as started; a missing
                            // object or other value leaves false.
                            try {
                                JSONObject jsonDemo = jsonLocator.getJSONObject("demo");
                                if (jsonDemo.getInt("status") == 1) {
                                    demoStarted = true;
                                }
                            } catch (Exception e) {

                            }

                            //generalinfo
                            String platform = "";
                            String imeiNumber = "";
                            String locatorCode = "";
                            // All three general fields are read together, so one missing key
                            // blanks all of them; an empty platform then takes the generic branch
                            // below.
                            try {
                                JSONObject jsonGeneralinfo = jsonLocator.getJSONObject("generalinfo");
                                platform = jsonGeneralinfo.getString("platform").trim();
                                imeiNumber = jsonGeneralinfo.getString("key").trim();
                                locatorCode = jsonGeneralinfo.getString("code").trim();
                            } catch (JSONException e) {
                                platform = "";
                                imeiNumber = "";
                                locatorCode = "";
                            }

                            String services = "";
                            try {
                                services = jsonLocator.getString("services");
                            } catch (Exception e) {

                            }

                            LocatorItem item;
                            // V builds a vehicle item, M a device item, anything else the generic
                            // item without make or model.
                            if (platform.equals("V")) {
                                String make = "";
                                String model = "";
                                String locatorNumber = "";
                                // If make or model is missing, the catch sets all three strings to
                                // empty and setLocatorPlateId is not called for this locator.
                                try {
                                    JSONObject jsonVehicle = jsonLocator.getJSONObject("vehicle");
                                    make = jsonVehicle.getString("make").trim();
                                    model = jsonVehicle.getString("model").trim();
                                    locatorNumber = null;
                                    try {
                                        locatorNumber = jsonVehicle.getString("plateid").trim();
                                    } catch (Exception e) {
                                    }
                                    // fall back to the VIN when there is no usable plate number
                                    if (locatorNumber == null || locatorNumber.length() < 1 || locatorNumber.toLowerCase().equals("null")) {
                                        // Example: plateid "NULL" fails the check above, so vin is
                                        // read; if vin is also missing, the value passed on may be
                                        // null.
                                        try {
                                            locatorNumber = jsonVehicle.getString("vin").trim();
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Called once per vehicle locator, in list order, with the
                                    // chosen plate or VIN.
                                    config.setLocatorPlateId(locatorNumber);
                                } catch (JSONException e) {
                                    make = "";
                                    model = "";
                                    locatorNumber = "";
                                }

                                item = new LocatorItem(number, imeiNumber, locatorCode, platform, locatorNumber, make, model, mainuser, label, iconBase, iconColor, dealerPlate, groupName, groupOrder, groupNumber, demoStarted, services);

                                if (App.isEnabledLogcat()) {
                                    Log.i("getUserLocators", "Adding locator: " + make + " " + model + " " + mainuser + " " + label + " " + iconBase + " " + imeiNumber);
                                }

                            } else if (platform.equals("M")) {
                                String make = "";
                                String name = "";
                                // Name is read before make, so a missing name leaves make empty,
                                // and a missing make has its name blanked by the catch; either gap
                                // empties both.
                                try {
                                    JSONObject jsonDevice = jsonLocator.getJSONObject("device");
                                    name = jsonDevice.getString("name").trim();
                                    make = jsonDevice.getString("make").trim();
                                } catch (JSONException e) {
                                    name = "";
                                }
                                try {
                                    // Only true is ever set here, once for each M locator.
                                    config.setLocatorsContainIkolX(true);
                                } catch (Exception e) {
                                }
                                item = new LocatorItem(number, imeiNumber, locatorCode, platform, mainuser, label, iconBase, iconColor, make, name, groupName, groupOrder, groupNumber, demoStarted, services);

                                if (App.isEnabledLogcat() && App.isEnabledLogcat()) {
                                    Log.i("getUserLocators", "Adding locator: " + make + " " + name + " " + mainuser + " " + label + " " + iconBase + " " +   imeiNumber);
                                }
                            } else {
                                item = new LocatorItem(number, imeiNumber, locatorCode, platform, mainuser, label, iconBase, iconColor, groupName, groupOrder, groupNumber, demoStarted, services);

                                if (App.isEnabledLogcat() && App.isEnabledLogcat()) {
                                    Log.i("getUserLocators", "Adding locator: " + mainuser + " " + label + " " + iconBase + " " + imeiNumber);
                                }
                            }
                            // Always adds to the map; storing to the table below depends on
                            // platformTypeAny.
                            putLocatorToHashMap(locatorGroup, item, locators);
                            // Opens the table lazily so a call that stores nothing never opens it.
                            if (platformTypeAny) {
                                if (!locatorTable.isOpened()) {
                                    locatorTable.open(context);
                                }
                                locatorTable.insertLine(item.getContentValues());
                            }
                        }
                    }
                } catch (JSONException e) {
                    throw new NoLocatorException(e.getMessage());
                }
            } catch (RequestFailedException e) {
                if (App.isEnabledLogcat())
                Log.i("getUserLocators", "RequestFailedException" + e.getMessage());
                // Network failures are rethrown as a new RequestFailedException carrying only the
                // message.
                throw new RequestFailedException(e.getMessage());
            } catch (JSONException e) {
                if (App.isEnabledLogcat())
                Log.i("getUserLocators", "RequestFailedException" + e.getMessage());
                // JSON errors outside the locator block, such as an unparsable body or a missing
                // result key, are reported as request failures.
                throw new RequestFailedException(e.getMessage());
            }

            return locators;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches one page of up to 255 users starting at offsetFromFetch, so a caller pages by
     * passing the returned offset plus count. Parse errors are printed instead of thrown, so a
     * broken reply still yields a UsersResponse; only network failures, authorization and anything
     * routed through rethrow$ escape.
     */
    public static UsersResponse getUsersApiRequest(Context context, int offsetFromFetch) {
        try {
            ArrayList<EmployeeItem> returnList = new ArrayList<>();
            int offset = 0;
            int count = 0;
            int total = 0;
            Config config = new Config(context);
            String sid = config.getSID();

            // Offset is the only variable parameter; page size and filters are fixed.
            String url = url_host + "iiaGetUsers?"
                    + "sid=" + sid
                    + "&with_avatars=true"
                    + "&limit=255"
                    + "&output=json"
                    + "&stat=1"
                    + "&offset=" + offsetFromFetch
                    + "&application=GPS";

            try {
                String json = HttpRequests.get(url).replaceAll("&amp;", "&");

                if (App.isEnabledLogcat()) Log.i("getUsers result", json);

                JSONObject resultJSONObject = new JSONObject(json);

                // This check runs before the inner try, so the catch-all below never receives it.
                if (resultJSONObject.getInt("result") == 3) {
                    throw new NoAuthorizationException();
                }

                // Users parsed before a failure are kept; for example, ten users read and then a
                // missing pagination key return those ten with offset, count and total all 0.
                try {
                    JSONArray usersJSONArray = resultJSONObject.getJSONArray("data");

                    for (int i = 0; i < usersJSONArray.length(); i++) {
                        JSONObject user = usersJSONArray.getJSONObject(i);

                        String code = "";
                        String login = "";
                        String name = "";
                        String fname = "";
                        String telephone = "";
                        String telephone2 = "";
                        String email = "";
                        String email2 = "";
                        String avatarUrl = "";

                        try {
                            code = user.getString("code");
                        } catch (Exception e) {
                        }
                        try {
                            login = user.getString("login");
                        } catch (Exception e) {
                        }
                        try {
                            name = user.getString("name");
                        } catch (Exception e) {
                        }
                        try {
                            fname = user.getString("fname");
                        } catch (Exception e) {
                        }

                        try {
                            avatarUrl = user.getString("avatar_url");
                        } catch (JSONException e) {
                        }

                        // Cell and phone_1 are read separately, so a missing one does not blank
                        // the other.
                        try {
                            telephone = user.getJSONObject("phones").getString("cell");
                        } catch (Exception e) {
                        }

                        try {
                            telephone2 = user.getJSONObject("phones").getString("phone_1");
                        } catch (Exception e) {
                        }

                        String dashcamIMEI = "";
                        try {
                            dashcamIMEI = user.getString("identifier");
                        } catch (Exception e) {
                        }

                        // Email fields are passed still empty, as nothing in this loop reads them.
                        EmployeeItem returnItem = new EmployeeItem(code, login, name, fname, telephone, telephone2, email, email2, avatarUrl, dashcamIMEI, null);

                        returnList.add(returnItem);
                    }
                    // Each pagination value keeps 0 if its own key is missing.
                    JSONObject paginationJSONObject = resultJSONObject.getJSONObject("pagination");
                    try {
                        offset = paginationJSONObject.getInt("offset");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        count = paginationJSONObject.getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        total = paginationJSONObject.getInt("total");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Failures in this block are printed and otherwise ignored.
                    e.printStackTrace();
                }

            } catch (RequestFailedException e) {
                if (App.isEnabledLogcat()) Log.i("getUsers", "RequestFailedException" + e.getMessage());
                throw new RequestFailedException(e.getMessage());
            } catch (JSONException e) {
                // An unparsable body or missing result key is printed and yields an empty list
                // with zeros.
                e.printStackTrace();
            }

            // Offset, count and total come back from the server, not from offsetFromFetch.
            return new UsersResponse(returnList, offset, count, total);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the makes marked choosable, sorted by VehicleMakeItem's natural order.
     * RequestFailedException is not caught here and leaves through the throws clause; JSON errors
     * are printed and end the parsing.
     */
    public static ArrayList<VehicleMakeItem> getVehicleMakes(Context context) throws NoAuthorizationException, RequestFailedException {

        ArrayList<VehicleMakeItem> sortedList = new ArrayList<>();

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaGetVehicleMakes?"
                + "sid=" + sid
                + "&output=json";

        // the session id is left out of the log
        if (App.isEnabledLogcat()) Log.i("getVehicleMakes", "url: " + url_host + "iiaGetVehicleMakes");

        try {
            String result = HttpRequests.get(url).replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("getVehicleMakes", "result: " + result);

            JSONObject json = new JSONObject(result);

            // A missing result key or data array throws JSONException, so the method returns an
            // empty list.
            if (json.getInt("result") == 3) {
                throw new NoAuthorizationException();
            }

            JSONArray makes = json.getJSONArray("data");

            for (int i = 0; i < makes.length(); i++) {

                JSONObject jsonMake = makes.getJSONObject(i);
                int id = -1;
                try {
                    id = jsonMake.getInt("id");
                } catch (Exception e) {
                }
                String name = "";
                try {
                    name = jsonMake.getString("name").trim();
                } catch (Exception e) {
                }

                boolean choosable = false;
                try {
                    // Only exactly 1 includes a make; a missing id still includes it with id -1,
                    // and a missing name with an empty name.
                    if (jsonMake.getInt("choosable") == 1) {
                        choosable = true;
                    }
                } catch (Exception e) {
                }

                if (choosable) {
                    VehicleMakeItem item = new VehicleMakeItem(id, name);
                    sortedList.add(item);
                }
            }

        } catch (JSONException e) {
            // Makes collected before a JSON error are kept and still sorted and returned.
            e.printStackTrace();
        }

        // Sorting runs even after a parse error, on whatever was collected.
        Collections.sort(sortedList);

        return sortedList;
    }

}
