/*
 * Wraps the tracker's HTTP backend and a few outside sources behind static helpers that return
 * parsed item objects or plain values. Each backend call reads the session id from Config, builds
 * a GET or POST URL on url_host, turns "&amp;" back into "&" in the reply and parses it as JSON.
 * The reply's "result" code is mapped to a checked exception before its "data" object is read.
 * Reverse geocoding goes through a database address cache first, then a public OpenStreetMap
 * Nominatim lookup, then the backend, and stores what it finds. Icon bitmaps are cached in a
 * static map and in a database.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galderia.tracker.App;
import com.galderia.tracker.database.AddressTable;
import com.galderia.tracker.datatypes.AccountItem;
import com.galderia.tracker.datatypes.AddressItem;
import com.galderia.tracker.datatypes.ContractBillingFreePeriodItem;
import com.galderia.tracker.datatypes.ContractBillingItem;
import com.galderia.tracker.datatypes.ContractBillingPriceItem;
import com.galderia.tracker.datatypes.ContractLegalItem;
import com.galderia.tracker.datatypes.ContractTypeItem;
import com.galderia.tracker.datatypes.IconItem;
import com.galderia.tracker.datatypes.LegalFileItem;
import com.galderia.tracker.datatypes.LegalTextItem;
import com.galderia.tracker.datatypes.ServiceItem;
import com.galderia.tracker.exceptions.ContractTypeCodeMissingException;
import com.galderia.tracker.exceptions.ContractTypeDoesNotExistException;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Base for every backend endpoint in this class: each call appends the endpoint name and its
     * query string directly, so the value must end with a slash.
     */
    public static String url_host = "https://api.tracker.example/";

    /**
     * In-memory icon cache keyed by the icon URL, shared by all callers and filled only by
     * getBitmapIcon after a network download; nothing in this class removes entries.
     */
    private static HashMap<String, Bitmap> iconsList = new HashMap<String, Bitmap>();

    /**
     * One address table shared by all address lookups; getAddressFromCache opens it on first use
     * and leaves it open for later calls.
     */
    private static AddressTable addressTable = new AddressTable();

    /**
     * Sends a vehicle code and an on/off flag to the backend and returns the server's numeric
     * result. It returns -1 when the request, the reply or the JSON fails, and throws
     * NoAuthorizationException when the result is 3.
     */
    public static int enableLocatorEtollApiRequest(Context context, String vrn, boolean enable) throws NoAuthorizationException {
        Config config = new Config(context);
        String sid = config.getSID();
        String lang = Locale.getDefault().getLanguage();

        // The session id travels in the query string, while the vehicle code and flag go in the
        // POST body built below.
        String url = url_host + "iiaModifyLocatorEtoll?"
                + "sid=" + sid
                + "&" + "output=json"
                + "&commit_wait=1";

        // The session id is masked before logging so it never reaches logcat in clear text.
        if (App.isEnabledLogcat()) Log.i("modifyLocatorApiRequest", "url: " + url.replace("sid=" + sid, "sid=***"));

        // Stays -1 if anything fails before the result is read, which lets callers tell a local
        // failure from a server code.
        int result = -1;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", vrn);
            params.put("enable", (enable) ? "1" : "0");
            String responseJSON = HttpRequests.post(url, params);
            // Entity-escaped ampersands are restored before parsing, as in every request of this
            // class, so JSON string values come out with plain "&".
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            JSONObject responseObject = new JSONObject(responseJSON);
            if (App.isEnabledLogcat()) Log.i("modifyLocatorApiRequest", "result: " + responseJSON);

            result = responseObject.getInt("result");

            // This exception is not one of those caught below, so it reaches the caller even
            // though result has already been set.
            if (result == 3) throw new NoAuthorizationException();

        } catch (RequestFailedException | JSONException | IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the accounts listed under data.accounts.customers. A reply whose shape is wrong
     * gives an empty list rather than an error; only result 3 and request failures reach the
     * caller as exceptions.
     */
    public static ArrayList<AccountItem> getAccounts(Context context) throws NoAuthorizationException, RequestFailedException{
        ArrayList<AccountItem> accountItems = new ArrayList<AccountItem>();

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaGetUserAccounts?"
                + "sid=" + sid
                + "&" + "output=json";

        if (App.isEnabledLogcat()) Log.i("getAccounts", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {
            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            JSONObject responseObject = new JSONObject(responseJSON);

            JSONObject data;
            int result = responseObject.getInt("result");
            // Any result other than 3 goes on to read "data"; if the server sent an error code
            // without it, getJSONObject throws and the catch below returns the still empty list.
            if (result == 3) {
                throw new NoAuthorizationException();
            } else {
                data = responseObject.getJSONObject("data");
            }

            JSONObject accountsJO = data.getJSONObject("accounts");

            JSONArray accounts = accountsJO.getJSONArray("customers");

            // Each customer is parsed in its own try, so one entry with a missing field is skipped
            // and the rest are still returned.
            if (accounts.length() > 0) {
                for (int j = 0; j < accounts.length(); j++) {
                    try {
                        JSONObject account = accounts.getJSONObject(j);
                        String code = account.getString("code");
                        String name = account.getString("name");
                        String avatar = account.getString("avatar");
                        JSONObject invitation = account.getJSONObject("invitation");
                        int invitationStatus = invitation.getInt("status");

                        int selectedInt = account.getInt("selected");
                        // Both flags are integer fields where 1 means true; any other value, such
                        // as 0 or 2, counts as false.
                        boolean isSelected = (selectedInt == 1);

                        AccountItem accountItem = new AccountItem(code, name, avatar, invitationStatus == 1, isSelected);
                        accountItems.add(accountItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountItems;
    }


    /**
     * Returns the first cached address row for the coordinates, or an empty string when there is
     * none. Exact matching is left to AddressTable.getData.
     */
    private static String getAddressFromCache(Context context, double latitude, double longitude) {
        if (App.isEnabledLogcat()) Log.i("getAddressFromCache", "Loading from database");
        if (!addressTable.isOpened()) addressTable.open(context);
        // Expired rows are deleted before the lookup, so an outdated address is never returned
        // from this cache.
        addressTable.deleteExpiredCachedAddresses();
        Cursor cAddress = addressTable.getData(latitude, longitude);
        String address = "";
        // On an empty cursor moveToFirst leaves it after the last row, the loop body never runs,
        // and the empty string is returned.
        cAddress.moveToFirst();
        while (!cAddress.isAfterLast()) {
            if (cAddress.isBeforeFirst()) {
                cAddress.moveToNext();
            } else {
                if (App.isEnabledLogcat()) Log.i("getAddressFromCache", "success");
                AddressItem addressItem = new AddressItem(cAddress);
                address = addressItem.getAddress();
                break;
            }
        }
        cAddress.close();
        return address;
    }

    /**
     * Fetches the address for the given latitude and longitude from the backend server.
     */
    private static String getAddressFromLatLng(Context context, double latitude, double longitude) throws CouldNotDecodeCoordinatesException, NoAuthorizationException, UserPermissionException, WrongCoordinatesException {
        // Stays null on request or JSON failure, which getAddressFromLocation returns as is. A
        // parsed reply always gives a non-null string, possibly empty.
        String addressText = null;

        Config config = new Config(context);
        String sid = config.getSID();

        String lang = Locale.getDefault().getLanguage();

        String url = url_host + "iiaGetGeoAddress?"
                + "sid=" + sid
                + "&" + "latitude=" + latitude
                + "&" + "longitude=" + longitude
                + "&" + "lang=" + lang
                + "&" + "output=json";

        if (App.isEnabledLogcat()) Log.i("getAddressFromLatLng", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {
            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            if (App.isEnabledLogcat()) Log.i("getAddressFromLatLng", responseJSON);
            JSONObject responseObject = new JSONObject(responseJSON);

            // Error codes are turned into exceptions before any data is read: 3 for authorization,
            // 101 for permission, 102 for wrong coordinates and 103 for coordinates that could not
            // be decoded.
            int result = responseObject.getInt("result");
            if (result == 3) throw new NoAuthorizationException();
            else if (result == 101) throw new UserPermissionException();
            else if (result == 102) throw new WrongCoordinatesException();
            else if (result == 103) throw new CouldNotDecodeCoordinatesException();

            JSONObject data;
            data = responseObject.getJSONObject("data");

            JSONObject address = data.getJSONObject("address");
            // Street and city pass through Utils.clearStringIfNull before their lengths are
            // checked below. Country stays empty unless a country object is present.
            String street = Utils.clearStringIfNull(address.optString("street"));
            String city = Utils.clearStringIfNull(address.optString("city"));
            String zipcode = address.optString("zipcode");
            String district = address.optString("district");
            String region = address.optString("region");
            String country = "";
            JSONObject countryJO = address.optJSONObject("country");
            if (countryJO != null) {
                String countryId = countryJO.getString("id");
                country = countryJO.getString("name");
            }

            String formatted = address.optString("formatted");

            JSONObject geopoint = data.optJSONObject("geopoint");
            LatLngBounds mapBound = null;
            try {
                if (geopoint != null) {
                    double lat = geopoint.getDouble("lat");
                    double lng = geopoint.getDouble("lng");
                }
            } catch (JSONException e) {
                // the geopoint is optional
            }
            try {
                JSONArray boundJA = data.getJSONArray("bbox");
                JSONArray boundJA0 = boundJA.getJSONArray(0);
                JSONArray boundJA1 = boundJA.getJSONArray(1);

                if (boundJA0.getDouble(0) < boundJA1.getDouble(0)) {
                    mapBound = new LatLngBounds(
                            new LatLng(boundJA0.getDouble(0),
                                    boundJA0.getDouble(1)),
                            new LatLng(boundJA1.getDouble(0),
                                    boundJA1.getDouble(1))
                    );
                } else {
                    mapBound = new LatLngBounds(
                            new LatLng(boundJA1.getDouble(0),
                                    boundJA1.getDouble(1)),
                            new LatLng(boundJA0.getDouble(0),
                                    boundJA0.getDouble(1))
                    );
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            int accuracy = 0;
            try {
                accuracy = data.getInt("accuracy");
            } catch (JSONException e) {
                // the accuracy is optional
            }

            // The text is built as "street,\ncity", with the country added only when there is no
            // street. For example, street "Main 1" and city "Town" give "Main 1,\nTown", while an
            // empty street, city "Town" and country "X" give "Town, X".
            addressText = "";
            if (street.length() > 0)
                addressText = street + ",\n";
            addressText += city;

            if (street.isEmpty() && !country.isEmpty()) {
                addressText += ", " + country;
            }

            // The built text is cached for these coordinates, so the next getAddressFromLocation
            // call for the same point is served by getAddressFromCache.
            saveAddressInCache(context, latitude, longitude, addressText);


        } catch (RequestFailedException e) {
            // Request and parse failures give null without touching the cache; result-code
            // exceptions thrown above are not caught and reach the caller.
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return addressText;
    }

    /**
     * Resolves an address in up to three steps: the database cache, then Nominatim, then the
     * backend. Nominatim is tried only when getRequestIfFail is true and no Nominatim failure was
     * recorded in the last 15 minutes. Backend exceptions pass through to the caller.
     */
    public static String getAddressFromLocation(double latitude, double longitude, Context context, boolean getRequestIfFail) throws CouldNotDecodeCoordinatesException, NoAuthorizationException, UserPermissionException, WrongCoordinatesException {
        String address;
        address = getAddressFromCache(context, latitude, longitude);

        if (Utils.isNullOrEmpty(address)) {
            Config config = new Config(context);

            long currentTime = System.currentTimeMillis();
            // 15 × 60 × 1000 = 900000 ms, the pause after a failed Nominatim lookup.
            long nominatimRetryDelay = 15 * 60 * 1000;
            long lastTimeFailNominatim = config.getLastTimeFailNominatim();
            if (App.isEnabledLogcat() && App.isEnabledLogcat())
                Log.i("getAddress", "lastTimeFailNominatim: " + lastTimeFailNominatim);
            // For example, after a Nominatim failure recorded at time T, every call before T +
            // 900000 goes straight to the backend. When getRequestIfFail is false the backend is
            // always used.
            if (currentTime > (lastTimeFailNominatim + nominatimRetryDelay) && getRequestIfFail) {
                address = getAddressNominatim(latitude, longitude);
                // A null result, the literal text "null" or an empty string all count as a
                // Nominatim failure.
                if (address == null || address.equals("null") || address.equals("")) {
                    // The failure time is stored in Config, so the delay applies to later calls
                    // too. The backend call that follows caches its own result.
                    config.setLastTimeFailNominatim(System.currentTimeMillis());
                    address = getAddressFromLatLng(context, latitude, longitude);
                } else {
                    // getAddressNominatim does not write to the cache, so a Nominatim result is
                    // stored here.
                    saveAddressInCache(context, latitude, longitude, address);
                }
            } else {
                address = getAddressFromLatLng(context, latitude, longitude);
            }
        }
        return address;
    }

    /**
     * Fetches address from latitude and longitude by nominatim server.
     */
    private static String getAddressNominatim(double latitude, double longitude) {

        // Requests a street-level reverse lookup with address details in Polish, regardless of the
        // device locale used for backend calls.
        String url = "https://nominatim.openstreetmap.org/reverse?format=json&"
                + "lat=" + Double.toString(latitude) + "&"
                + "lon=" + Double.toString(longitude) + "&"
                + "zoom=18&addressdetails=1&accept-language=pl";

        String address = null;

        try {
            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            JSONObject responseObject = new JSONObject(responseJSON);

            JSONObject addressJO = responseObject.getJSONObject("address");
            // Only the "address" object of the reply is passed on; a missing object or a failed
            // request leaves the result null.
            address = parseAddrress(addressJO);

        } catch (JSONException | RequestFailedException e) {
            e.printStackTrace();
        }

        return address;

    }

    /**
     * Downloads an image with a plain GET, using 10-second connect and read timeouts. Any
     * exception during the request is logged, and the method returns null instead of throwing.
     * BitmapFactory also returns null when the bytes cannot be decoded.
     */
    public static Bitmap getBitmapFromUrl(String url){
        Bitmap bitmap = null;
        try {
            URL obj = new URL(new String(url.getBytes(), "UTF-8"));
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Accept-Language", "pl-PL,en;q=0.5");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            con.setRequestProperty("Accept", "*/*");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            bitmap = BitmapFactory.decodeStream(con.getInputStream());
        } catch (Exception e) {
            try {
                e.printStackTrace();
                throw new RequestFailedException(e.getMessage());
            } catch (Exception e1) {
                if (App.isEnabledLogcat()) Log.e("DownloadImageTask","url: " + url + " " + e1.getMessage());
            }
        }

        if (App.isEnabledLogcat()) Log.e("DownloadImageTask","url: " + url);
        return bitmap;
    }

    /**
     * Looks in the in-memory map, then in the icon database, then on the network. Only a bitmap
     * downloaded from the network is added to both caches; one found in the database is returned
     * without being put in the map.
     */
    public static Bitmap getBitmapIcon(final Context context, String url) {

        if (iconsList != null && iconsList.containsKey(url)) {
            return iconsList.get(url);
        } else {
            Bitmap bitmap = IconDbHelper.getBitmapFromDb(context, url);
            if (bitmap == null) {
                bitmap = getBitmapFromUrl(url);
                // cache in memory and in the database
                if (bitmap != null) {
                    Data.iconsList.put(url, bitmap);
                    // Each stored icon row gets a fresh random id, while the lookups above use the
                    // URL as the key.
                    int iconId = Utils.getRandomId();
                    IconDbHelper.insertIconToDb(context, new IconItem(iconId, url, bitmap));
                }
            }

            return bitmap;
        }


    }

    /**
     * Fetches one contract type by code in the device language and assembles it from optional
     * parts. Missing fields become empty strings or null parts instead of errors. Result codes 3,
     * 101, 102 and 103 become exceptions, and null is returned only when the reply or its data
     * object cannot be parsed.
     */
    public static ContractTypeItem getContractType(Context context, String contractTypeCode) throws ContractTypeCodeMissingException, ContractTypeDoesNotExistException, NoAuthorizationException, RequestFailedException, UserPermissionException {
        Config config = new Config(context);
        final String sid = config.getSID();

        String lang = Locale.getDefault().getLanguage();

        String url = url_host + "iiaGetContractType?"
                + "sid=" + sid
                + "&" + "lang=" + lang
                + "&" + "code=" + contractTypeCode
                + "&" + "output=json";

        if (App.isEnabledLogcat()) Log.i("getContractType", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {

            String responseJSON = HttpRequests.get(url);
            responseJSON = responseJSON.replaceAll("&amp;", "&");
            if (App.isEnabledLogcat()) Log.i("getContractType", "result: " + responseJSON);

            JSONObject responseObject = new JSONObject(responseJSON);

            int result = responseObject.getInt("result");
            if (result == 3) throw new NoAuthorizationException();
            else if (result == 101) throw new UserPermissionException();
            else if (result == 102) throw new ContractTypeCodeMissingException();
            else if (result == 103) throw new ContractTypeDoesNotExistException();

            JSONObject data = responseObject.getJSONObject("data");

            // Each text field defaults to an empty string when absent. The shortcut value is read
            // from the "features" key.
            String code = "";
            try {
                code = data.getString("code");
            } catch (Exception ignored) {
            }

            String name = "";
            try {
                name = data.getString("name");
            } catch (Exception ignored) {
            }

            String shortcut = "";
            try {
                shortcut = data.getString("features");
            } catch (Exception ignored) {
            }

            String description = "";
            try {
                description = data.getString("description");
            } catch (Exception ignored) {
            }

            // Services come from services.default. If an entry fails partway through, the entries
            // parsed before it are kept and the rest are dropped.
            ArrayList<ServiceItem> servicesList = new ArrayList<>();
            try {
                JSONObject services = data.getJSONObject("services");
                JSONArray defaultArray = services.getJSONArray("default");

                for (int i = 0; i < defaultArray.length(); i++) {
                    JSONObject service = defaultArray.getJSONObject(i);

                    String serviceName = service.getString("name");
                    String serviceDescription = service.getString("description");

                    ServiceItem serviceItem = new ServiceItem(serviceName, serviceDescription);
                    servicesList.add(serviceItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Legals stay null when the "legals" object is missing. The text part is null unless
            // all three of contract, pricelist and terms are present. A failure on any file clears
            // the whole file list, so the list holds either every file or none.
            ContractLegalItem legals = null;
            try {
                JSONObject legalJO = data.getJSONObject("legals");
                LegalTextItem legalTextItem = null;
                try {
                    JSONObject text = legalJO.getJSONObject("text");
                    legalTextItem =
                            new LegalTextItem(text.getString("contract"), text.getString("pricelist"), text.getString("terms"));
                } catch (Exception ignored) {
                }

                ArrayList<LegalFileItem> legalFileItemArrayList = new ArrayList<>();
                try {
                    JSONObject files = legalJO.getJSONObject("files");
                    Iterator<String> fileKeys = files.keys();
                    while (fileKeys.hasNext()) {
                        JSONObject fileJO = files.getJSONObject(fileKeys.next());
                        legalFileItemArrayList.add(new LegalFileItem(fileJO.getString("filename"), fileJO.getString("content_type")));
                    }
                } catch (Exception e) {
                    legalFileItemArrayList.clear();
                }

                legals = new ContractLegalItem(legalTextItem, legalFileItemArrayList);

            } catch (Exception ignored) {
            }

            // Price and free period are each optional and may be null, but minimum_period is
            // required: if it is missing, the whole billing part stays null.
            ContractBillingItem billing = null;
            try {

                JSONObject billingJO = data.getJSONObject("billing");
                ContractBillingPriceItem price = null;
                try {
                    JSONObject priceJO = billingJO.getJSONObject("price");
                    price = new ContractBillingPriceItem(priceJO.getDouble("net"), priceJO.getDouble("gross"), priceJO.getInt("type"));
                } catch (Exception ignored) {
                }

                ContractBillingFreePeriodItem free_period = null;
                try {
                    JSONObject free_periodJO = billingJO.getJSONObject("free_period");
                    free_period = new ContractBillingFreePeriodItem(free_periodJO.getInt("months"), free_periodJO.getString("end_date"));
                } catch (Exception ignored) {
                }

                int minimum_period = billingJO.getInt("minimum_period");

                billing = new ContractBillingItem(price, free_period, minimum_period);

            } catch (Exception ignored) {
            }

            ContractTypeItem contractTypeItem = new ContractTypeItem(code, name, shortcut, description, servicesList, legals, billing);

            return contractTypeItem;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSONException escapes the parsing above, for example a reply that is
        // not JSON or lacks "result" or "data".
        return null;
    }

}
