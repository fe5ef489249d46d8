/*
 * Fetches contract types, countries, customer details and customer balance from a remote JSON API
 * and turns each response into the app's data objects. Every public method reads the session id
 * from Config, builds a GET URL on url_host, unescapes "&amp;" in the raw text, checks the numeric
 * "result" code and then walks "data". Result code 3 always becomes NoAuthorizationException;
 * other codes map differently per method. Country rows are also cached in a CountryTable shared
 * through a static field, so getCountriesApiRequest refreshes the cache that getCountriesFromDb
 * reads back later.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.galderia.tracker.App;
import com.galderia.tracker.database.CountryTable;
import com.galderia.tracker.datatypes.BalanceItem;
import com.galderia.tracker.datatypes.ContractBillingFreePeriodItem;
import com.galderia.tracker.datatypes.ContractBillingItem;
import com.galderia.tracker.datatypes.ContractBillingPriceItem;
import com.galderia.tracker.datatypes.ContractLegalItem;
import com.galderia.tracker.datatypes.ContractTypeItem;
import com.galderia.tracker.datatypes.CountryItem;
import com.galderia.tracker.datatypes.CustomerItem;
import com.galderia.tracker.datatypes.LegalFileItem;
import com.galderia.tracker.datatypes.LegalTextItem;
import com.galderia.tracker.datatypes.ServiceItem;
import com.galderia.tracker.exceptions.IncorrectUnitImeiException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnitImeiMissingException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members: callers never instantiate it and all state lives in the two static fields
 * below.
 */
public class Data {

    /**
     * Public and non-final, so any code may reassign it; each method reads it when it builds its
     * URL, so a change affects only requests made after it.
     */
    public static String url_host = "https://api.company.example/";

    /**
     * Shared by both country methods and opened lazily by whichever runs first; it stays open
     * across calls because nothing here closes it.
     */
    private static CountryTable countryTable = new CountryTable();

    /**
     * Builds one ContractTypeItem per entry of "data" for the given unit. Result codes 3, 101, 102
     * and 103 become the matching declared exceptions. Any other code falls through to parsing, so
     * a response without a "data" array ends in the JSONException handler and returns an empty
     * list, not an error.
     */
    public static ArrayList<ContractTypeItem> getContractTypes(Context context, String unitImei)
            throws NoAuthorizationException, RequestFailedException,
            UnitImeiMissingException, IncorrectUnitImeiException, UserPermissionException {
        ArrayList<ContractTypeItem> retVal = new ArrayList<>();
        Config config = new Config(context);
        String sid = config.getSID();
        String lang = Locale.getDefault().getLanguage();
        // The language is the two-letter ISO code of the device locale, for example "pl" or "en",
        // so the server can localise names and descriptions; customer_selectable and with_details
        // are fixed flags sent on every call.
        String url = url_host + "iiaGetContractTypes?sid=" + sid + "&lang=" + lang + "&customer_selectable=1&with_details=1&imei=" + unitImei + "&output=json";
        // session id is masked in the log
        if(App.isEnabledLogcat()) Log.i("getContractTypes", "url: " + url.replace("sid=" + sid, "sid=***"));
        try {
            String result = HttpRequests.get(url);
            // Runs on the raw text before parsing, so escaped ampersands inside JSON string values
            // arrive as plain characters, for example "A &amp; B" becomes "A & B"; the pattern has
            // no regex metacharacters, so replaceAll acts as a literal replace here.
            result = result.replaceAll("&amp;", "&");
            if(App.isEnabledLogcat()) Log.i("getContractTypes", "result: " + result);
            JSONObject json = new JSONObject(result);
            // getInt throws JSONException when "result" is missing or not numeric, which the outer
            // handler turns into an empty list. The custom exceptions thrown below are not
            // JSONException, so they pass through that handler to the caller.
            int intResult = json.getInt("result");
            if (intResult == 3)
                throw new NoAuthorizationException();
            else if(intResult == 101)
                throw new UserPermissionException();
            else if(intResult == 102)
                throw new UnitImeiMissingException();
            else if(intResult == 103)
                throw new IncorrectUnitImeiException();
            // Each top-level text field below has its own try, so a missing key leaves that field
            // as an empty string instead of dropping the whole contract type.
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String code = "";
                try {
                    code = jsonObject.getString("code");
                } catch (Exception ignored) {}
                String name = "";
                try {
                    name = jsonObject.getString("name");
                } catch (Exception ignored) {}
                String features = "";
                try {
                    features = jsonObject.getString("features");
                } catch (Exception ignored) {}
                String description = "";
                try {
                    description = jsonObject.getString("description");
                } catch (Exception ignored) {}
                // Only the "default" list under "services" is read. If one service entry lacks
                // "name" or "description", the loop stops there but keeps the services already
                // added, so the list can be partial.
                ArrayList<ServiceItem> services = new ArrayList<>();
                try {
                    JSONObject jsonServices = jsonObject.getJSONObject("services");
                    JSONArray jsonServicesDefaultArray = jsonServices.getJSONArray("default");
                    for(int j=0; j<jsonServicesDefaultArray.length(); j++) {
                        JSONObject jsonServiceItem = jsonServicesDefaultArray.getJSONObject(j);
                        String service_name = jsonServiceItem.getString("name");
                        String service_description = jsonServiceItem.getString("description");
                        ServiceItem service = new ServiceItem(service_name, service_description);
                        services.add(service);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                //parsing legal info
                ContractLegalItem legal = null;
                // A missing "legals" object leaves legal null. When it is present, legal is built
                // even if "text" or "files" failed, so text may be null and files may be empty.
                try {
                    JSONObject jsonLegal = jsonObject.getJSONObject("legals");
                    LegalTextItem text = null;
                    try {
                        JSONObject jsonText = jsonLegal.getJSONObject("text");
                        String contract = jsonText.getString("contract");
                        String pricelist = jsonText.getString("pricelist");
                        String terms = jsonText.getString("terms");
                        text = new LegalTextItem(contract, pricelist, terms);
                    } catch (Exception ignored) {}
                    // Unlike services, a failure on any file entry clears the whole list, so files
                    // is either complete or empty. Keys are iterated in the JSON object's key
                    // order and each value must be an object with "filename" and "content_type".
                    ArrayList<LegalFileItem> files = new ArrayList<>();
                    try {
                        JSONObject jsonLegalFiles = jsonLegal.getJSONObject("files");
                        Iterator<String> keys = jsonLegalFiles.keys();
                        while(keys.hasNext()) {
                            JSONObject jsonLegalFileContent = jsonLegalFiles.getJSONObject(keys.next());
                            String filename = jsonLegalFileContent.getString("filename");
                            String contentType = jsonLegalFileContent.getString("content_type");
                            files.add(new LegalFileItem(filename, contentType));
                        }
                    } catch (Exception ignored) {
                        // Drops entries added before the failing key so a half-read file list
                        // never reaches ContractLegalItem.
                        files.clear();
                    }
                    legal = new ContractLegalItem(text, files);
                } catch (Exception ignored) {}

                //parsing billing info
                ContractBillingItem billing = null;
                // Price and free period are each optional and become null when incomplete.
                // "minimum_period" is required, though: if it is missing, billing stays null even
                // when price and free period parsed fine.
                try {
                    JSONObject jsonBilling = jsonObject.getJSONObject("billing");
                    ContractBillingPriceItem price = null;
                    try {
                        JSONObject jsonPrice = jsonBilling.getJSONObject("price");
                        double netto = jsonPrice.getDouble("net");
                        double brutto = jsonPrice.getDouble("gross");
                        int type = jsonPrice.getInt("type");
                        price = new ContractBillingPriceItem(netto, brutto, type);
                    } catch (Exception ignored) {}
                    ContractBillingFreePeriodItem freePeriod = null;
                    try {
                        JSONObject jsonFreePeriod = jsonBilling.getJSONObject("free_period");
                        int months = jsonFreePeriod.getInt("months");
                        String endDate = jsonFreePeriod.getString("end_date");
                        freePeriod = new ContractBillingFreePeriodItem(months, endDate);
                    } catch (Exception ignored) {}
                    int minimumPeriod = jsonBilling.getInt("minimum_period");

                    billing = new ContractBillingItem(price, freePeriod, minimumPeriod);
                } catch (Exception ignored) {}

                // Every entry of "data" produces an item, so the returned list has the same length
                // and order as the server array; an entry that is not a JSON object throws and is
                // handled by the outer catch, ending the loop early.
                ContractTypeItem item = new ContractTypeItem(code, name, features, description, services, legal, billing);
                retVal.add(item);
            }
        } catch (JSONException e) {
            // Reached for malformed JSON or a missing "data" array; whatever items were added
            // before the failure are still returned.
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Downloads the country list and replaces the local cache with it. Result code 3 becomes
     * NoAuthorizationException; any other code is parsed as data.
     */
    public static ArrayList<CountryItem> getCountriesApiRequest(Context context)
            throws NoAuthorizationException, RequestFailedException {
        ArrayList<CountryItem> retVal = new ArrayList<>();

        // The table must be open before deleteAllLines and insertLine run further down; opening it
        // here also serves later calls to getCountriesFromDb.
        if(!countryTable.isOpened()) countryTable.open(context);
        Config config = new Config(context);
        String sid = config.getSID();
        String lang = Locale.getDefault().getLanguage();
        String url = url_host + "iiaGetCountries?sid=" + sid + "&lang=" + lang + "&output=json";
        try {
            String result = HttpRequests.get(url);
            result = result.replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(result);
            int intResult = json.getInt("result");
            if (intResult == 3)
                throw new NoAuthorizationException();
            JSONArray jsonArray = json.getJSONArray("data");
            // The cache is wiped only when the server sent at least one country, so an empty array
            // keeps the previously stored rows instead of leaving the table empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                // The old rows are deleted before parsing starts, so if every entry then fails to
                // parse the table ends up empty even though the server array was not.
                countryTable.deleteAllLines();
                for (int i=0;i<jsonArray.length();i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String code = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        String prefix = jsonObject.getJSONObject("phone_format").getString("prefix");
                        String flagUrl = jsonObject.getJSONObject("flag").getString("4x3");
                        // The first constructor argument is the index in the server array, not a
                        // running count of stored rows: if entry 2 of 0..4 lacks "phone_format",
                        // the stored items carry 0, 1, 3 and 4. The prefix comes from
                        // "phone_format" and the flag URL from the "4x3" key of "flag".
                        CountryItem item = new CountryItem(i, code, name, prefix, flagUrl);
                        retVal.add(item);
                        // Each row is inserted right after its item is built, so the cache and the
                        // returned list always hold the same entries in the same order.
                        countryTable.insertLine(item.getContentValues());
                    } catch (JSONException e) { e.printStackTrace(); }
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }

        return retVal;
    }

    /**
     * Reads the cached countries without touching the network, so it works offline but returns
     * only what the last successful getCountriesApiRequest stored, or an empty list if nothing was
     * stored yet.
     */
    public static ArrayList<CountryItem> getCountriesFromDb(Context context) {
        ArrayList<CountryItem> retVal = new ArrayList<>();
        if(App.isEnabledLogcat()) Log.i("loadCountryItemsDb", "Loading from database");

        if(!countryTable.isOpened()) countryTable.open(context);
        Cursor cursor = countryTable.getData();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (!cursor.isBeforeFirst()) {
                if(App.isEnabledLogcat()) Log.i("loadCountryItemsDb", "success");
                retVal.add(new CountryItem(cursor));
            }
            cursor.moveToNext();
        }
        // The cursor is closed here but the table stays open for later calls.
        cursor.close();

        return retVal;
    }

    /**
     * Returns the logged-in customer, or null when the response cannot be parsed or has no "data"
     * object. Code 3 becomes NoAuthorizationException and any other non-zero code becomes
     * UnknownException carrying the server's "resultdesc", so 0 is the only code that reaches
     * parsing.
     */
    public static CustomerItem getCustomerApiRequest(Context context)
            throws NoAuthorizationException, RequestFailedException, UnknownException {
        CustomerItem customer = null;
        Config config = new Config(context);
        String sid = config.getSID();
        String url = url_host + "iiaGetCustomer?sid=" + sid + "&output=json";
        // The stored customer name is cleared before the request, so a failed request or a
        // response without "name" never leaves the previous customer's name in Config.
        config.setLoggedCustomerName(null);
        try {
            String result = HttpRequests.get(url);
            result = result.replaceAll("&amp;", "&");
            if(App.isEnabledLogcat()) Log.i("getCustomer result", result);
            JSONObject rootObject = new JSONObject(result);
            int intResult = rootObject.getInt("result");
            if(intResult == 3)
                throw new NoAuthorizationException();
            else if(intResult != 0)
                throw new UnknownException(rootObject.optString("resultdesc"));

            String code = "";
            String name = "";
            int type = -1;
            int businessType = -1;
            String email = "";
            String phone = "";
            String fax = "";
            String nipRaw = "";
            String nipFormatted = "";
            String author = "";
            String country = "";
            String street = "";
            String zipcode = "";
            String city = "";
            String area = "";
            String mailStreet = "";
            String mailZipcode = "";
            String mailCity = "";
            double lat = 0d;
            double lng = 0d;
            // Local defaults for the calendar window and the default event start hour; they are
            // used whenever "params" is missing or incomplete and match the fallbacks given to
            // optInt below.
            int calendarStartHour = 7;
            int calendarEndHour = 19;
            int defaultEventsStartHour = 9;
            StringBuilder avatarsUrls = new StringBuilder();
            StringBuilder logosUrls = new StringBuilder();
            String invoiceEmail = "";
            String timezone = "";
            String dateFormat = "";
            String timeFormat = "";
            String weekFirstDay = "";
            String lang = "";

            // This is the only required lookup in the body; if "data" is missing the method skips
            // to the outer handler and returns null.
            JSONObject data = rootObject.getJSONObject("data");

            try {
                code = data.getString("code");
                code = Utils.clearStringIfNull(code);
            } catch(Exception ignored) {
            }
            try {
                name = data.getString("name");
                name = Utils.clearStringIfNull(name);
                // The name is written to Config only after it parsed, keeping Config in step with
                // the returned CustomerItem.
                config.setLoggedCustomerName(name);
            } catch(Exception ex) {
                config.setLoggedCustomerName(null);
                name = "";
            }
            try {
                type = data.getInt("type");
            } catch(Exception ignored) {
            }
            try {
                businessType = data.getInt("business_type");
            } catch(Exception ignored) {
            }
            try {
                email = data.getString("email");
                email = Utils.clearStringIfNull(email);
            } catch(Exception ignored) {
            }
            try {
                phone = data.getString("phone");
                phone = Utils.clearStringIfNull(phone);
            } catch(Exception ignored) {
            }
            try {
                fax = data.getString("fax");
                fax = Utils.clearStringIfNull(fax);
            } catch(Exception ignored) {
            }
            try {
                JSONObject jsonNip = data.getJSONObject("nip");
                // optString yields an empty string for a missing key instead of throwing, so one
                // missing part of "nip" does not discard the other.
                nipRaw = jsonNip.optString("raw");
                nipRaw = Utils.clearStringIfNull(nipRaw);
                nipFormatted = jsonNip.optString("formatted");
                nipFormatted = Utils.clearStringIfNull(nipFormatted);
            } catch(Exception ignored) {
            }
            try {
                author = data.optString("author");
                author = Utils.clearStringIfNull(author);
            } catch(Exception ignored) {
            }
            try {
                country = data.optString("country");
                country = Utils.clearStringIfNull(country);
            } catch(Exception ignored) {
            }
            try {
                JSONObject address = data.getJSONObject("address");
                street = address.optString("street");
                street = Utils.clearStringIfNull(street);
                zipcode = address.optString("zipcode");
                zipcode = Utils.clearStringIfNull(zipcode);
                city = address.optString("city");
                city = Utils.clearStringIfNull(city);
                area = address.optString("area");
                area = Utils.clearStringIfNull(area);
            } catch(Exception ignored) {
            }
            try {
                JSONObject address = data.getJSONObject("address_mail");
                mailStreet = address.optString("street");
                mailStreet = Utils.clearStringIfNull(mailStreet);
                mailZipcode = address.optString("zipcode");
                mailZipcode = Utils.clearStringIfNull(mailZipcode);
                mailCity = address.optString("city");
                mailCity = Utils.clearStringIfNull(mailCity);
            } catch(Exception ignored) {
            }
            try {
                JSONObject coords = data.getJSONObject("coords");
                lat = coords.optDouble("lat", 0d);
                lng = coords.optDouble("lng", 0d);
            } catch(Exception ignored) {
            }
            // Concatenates every value of "avatars" followed by ";", in key order, for example
            // {"s":"a.png","l":"b.png"} gives "a.png;b.png;" with a trailing separator. Readers
            // must split on ";" and drop the last empty piece.
            try {
                JSONObject avatars = data.getJSONObject("avatars");
                Iterator<String> it = avatars.keys();
                while (it.hasNext()) {
                    avatarsUrls.append(avatars.getString(it.next()));
                    avatarsUrls.append(";");
                }
            } catch (JSONException ignored) {
                // A non-string value or any other failure resets the builder, so a partial list is
                // never returned; the same rule holds for the logos below.
                avatarsUrls = new StringBuilder();
            }
            try {
                JSONObject logos = data.getJSONObject("logos");
                Iterator<String> it = logos.keys();
                while (it.hasNext()) {
                    logosUrls.append(logos.getString(it.next()));
                    logosUrls.append(";");
                }
            } catch (JSONException ignored) {
                logosUrls = new StringBuilder();
            }
            try {
                JSONObject invoice = data.getJSONObject("invoice");
                invoiceEmail = invoice.getString("email");
                invoiceEmail = Utils.clearStringIfNull(invoiceEmail);
            } catch(Exception ignored) {
            }
            try {
                JSONObject locale = data.getJSONObject("locale");
                try {
                    timezone = locale.getString("timezone");
                    timezone = Utils.clearStringIfNull(timezone);
                } catch(Exception ignored) {
                }
                try {
                    dateFormat = locale.getString("date_format");
                    dateFormat = Utils.clearStringIfNull(dateFormat);
                } catch(Exception ignored) {
                }
                try {
                    timeFormat = locale.getString("time_format");
                    timeFormat = Utils.clearStringIfNull(timeFormat);
                } catch(Exception ignored) {
                }
                try {
                    weekFirstDay = locale.getString("week_first_day");
                    weekFirstDay = Utils.clearStringIfNull(weekFirstDay);
                } catch(Exception ignored) {
                }
                try {
                    lang = locale.getString("lang");
                } catch(Exception ignored) {
                }
            } catch(Exception ignored) {
            }

            // Each value is saved to Config as soon as it is read, so a later failure does not
            // undo earlier writes. For example, if "events" parses but "calendar" is missing, the
            // events start hour is already stored while the calendar hours in Config keep their
            // old values.
            try {
                JSONObject params = data.getJSONObject("params");
                JSONObject defaultEventsStartHourJson = params.getJSONObject("events");
                defaultEventsStartHour = defaultEventsStartHourJson.optInt("start_hour", 9);
                config.setDefaultEventsStartHour(defaultEventsStartHour);
                JSONObject calendar = params.getJSONObject("calendar");
                calendarStartHour = calendar.optInt("start_hour", 7);
                config.setCalendarStartHour(calendarStartHour);
                calendarEndHour = calendar.optInt("end_hour", 19);
                config.setCalendarEndHour(calendarEndHour);
            } catch(Exception ex) {
                // After a failure all three local values return to 7, 19 and 9, so the returned
                // CustomerItem can differ from what was already saved to Config a few lines above.
                defaultEventsStartHour = 9;
                calendarStartHour = 7;
                calendarEndHour = 19;
            }

            customer = new CustomerItem(code, name, type, businessType, email, phone, fax, nipRaw, nipFormatted,
                    author, street, zipcode, city, area, mailStreet, mailZipcode, mailCity, lat, lng,
                    avatarsUrls.toString(), logosUrls.toString(), invoiceEmail, timezone, dateFormat,
                    timeFormat, weekFirstDay, lang, defaultEventsStartHour, calendarStartHour,
                    calendarEndHour, country);

        } catch (JSONException e) {
            // Only JSONException is handled here, so the custom exceptions thrown above still
            // reach the caller, while a parse failure is logged and leads to a null return.
            if(App.isEnabledLogcat()) Log.i("getCustomer", "exception: " + e.getMessage());
        }
        return customer;
    }

    /**
     * Fetches the balance for the customer with the given code. Code 3 becomes
     * NoAuthorizationException, 101 becomes NoPermissionException here (getContractTypes maps 101
     * to UserPermissionException instead) and any other non-zero code becomes UnknownException
     * without a message. Returns null when the JSON cannot be parsed or "data" is missing.
     */
    public static BalanceItem getCustomerBalance(Context context, String code)
            throws NoAuthorizationException, NoPermissionException,
            RequestFailedException, UnknownException {
        BalanceItem balance = null;
        Config config = new Config(context);
        String sid = config.getSID();
        String url = url_host + "iiaGetCustomerBalance?sid=" + sid + "&code=" + code + "&output=json";
        // session id is masked in the log
        if(App.isEnabledLogcat()) Log.i("getCustomerBalance", "url: " + url.replace("sid=" + sid, "sid=***"));
        try {
            String result = HttpRequests.get(url);
            result = result.replaceAll("&amp;", "&");
            if(App.isEnabledLogcat()) Log.i("getCustomerBalance", "result: " + result);
            JSONObject rootObject = new JSONObject(result);
            int intResult = rootObject.getInt("result");
            if(intResult == 3)
                throw new NoAuthorizationException();
            else if(intResult == 101)
                throw new NoPermissionException();
            else if(intResult != 0)
                throw new UnknownException();

            double balanceAmount = 0;
            String currencyCode = "";
            String prov = "";
            String street = "";
            String zip = "";
            String city = "";
            String bank = "";
            String account = "";
            String date = "";

            JSONObject data = rootObject.getJSONObject("data");
            // Amount and currency are read independently: a missing "total" leaves the balance at
            // 0 but still keeps a currency code that is present.
            try {
                JSONObject total = data.getJSONObject("total");
                balanceAmount = total.getDouble("balance");
            } catch (JSONException ignored) {}
            try {
                JSONObject currency = data.getJSONObject("currency");
                currencyCode = currency.getString("code");
            } catch (JSONException ignored) {}
            // Provider name, address and bank are read in one block, so a missing "address" or
            // "bank" also loses fields read before it, such as the provider name.
            try {
                JSONObject provider = data.getJSONObject("provider");
                prov = provider.getString("name");
                JSONObject address = provider.getJSONObject("address");
                street = address.getString("street");
                zip = address.getString("zipcode");
                city = address.getString("city");
                JSONObject bankData = provider.getJSONObject("bank");
                bank = bankData.getString("name");
                account = bankData.getString("account");
            } catch (JSONException ignored) {
                // Resets the provider fields to empty strings so that values read before the
                // failing key are not shown next to missing ones.
                prov = "";
                street = "";
                zip = "";
                city = "";
                bank = "";
            }
            try {
                date = data.getString("date");
            } catch (JSONException ignored) {}

            // Built only when "data" existed; every field that could not be read keeps its default
            // of 0 or an empty string.
            balance = new BalanceItem(balanceAmount, currencyCode, prov, street, zip, city, bank, account, date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return balance;
    }
}
