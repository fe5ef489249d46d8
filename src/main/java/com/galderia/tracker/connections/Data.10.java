/*
 * Fetches data from the tracker's JSON HTTP API and turns it into item objects or stored Config
 * settings. Each request builds its URL from url_host and usually the session id read from Config.
 * It replaces "&amp;" with "&" in the raw reply, parses it as JSON and maps result code 3 to
 * NoAuthorizationException. Optional fields are read in their own try blocks, so a missing field
 * becomes a default rather than failing the whole reply. The locator list is cached in a static
 * map that getUserLocators refreshes.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.util.Log;
import com.galderia.tracker.App;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.datatypes.HistoryContentItem;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.PlaceDetailsItem;
import com.galderia.tracker.datatypes.SubscriptionPeriodItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.Utils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {
	public static String url_host = "https://api.tracker.example/";
	/**
	 * Static cache shared by every caller; getUserLocators replaces it only when it fetches a
	 * newer, non-empty remote list.
	 */
	private static HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData = new HashMap<LocatorGroupItem, List<LocatorItem>>();


	/**
	 * POSTs the place id and the device language and builds a PlaceDetailsItem from the reply.
	 * Malformed JSON, or a reply without "data", gives null. IOException and
	 * RequestFailedException are rethrown as RequestFailedException carrying the same message.
	 */
	public static PlaceDetailsItem getPlaceDetails(Context ctx, String placeID)
			throws NoAuthorizationException, RequestFailedException {

		String name = "";
		String street = "";
		String streetNumber = "";
		String zipCode = "";
		String city = "";
		String country = "";
		String countryCode = "";
		String region = "";
		String phone = "";
		String website = "";
		double latitude = 0.0;
		double longitude = 0.0;

		Config cfg = new Config(ctx);
		String sid = cfg.getSID();
		String lang = Locale.getDefault().getLanguage();
		// Only the session id and output format go in the query; place_id and language are sent in
		// the POST body.
		String url = url_host + "iiaGetPlaceDetails?sid=" + sid + "&output=json";

		JSONObject jResult;
		try {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("place_id", placeID);
			params.put("language", lang);

			// The "&amp;" decoding is done on the raw text before parsing, so escaped ampersands
			// inside JSON strings reach the item as plain "&".
			String result = HttpRequests.post(url, params).replaceAll("&amp;", "&");
			
			if (App.isEnabledLogcat())
				Log.i("getPlaceDetails", result);

			jResult = new JSONObject(result);

			if (jResult.getInt("result") == 3)
				throw new NoAuthorizationException();

		} catch (RequestFailedException|IOException e1) {
			throw new RequestFailedException(e1.getMessage());
		} catch (JSONException e2) {
			e2.printStackTrace();
			return null;
		}

		try {

			// A missing "data" object throws here and lands in the outer catch, so the method
			// returns null instead of an empty item.
			JSONObject data = jResult.getJSONObject("data");

			try { name = data.getString("name"); } catch (Exception e) {}


			try {

				JSONObject parts = data.getJSONObject("address").getJSONObject(
						"parts");

				try {
					// Street and number are reset together. If "street" is present but "number" is
					// missing, street is first set and then cleared to "", so the item never holds
					// half of the pair.
					JSONObject sstreet = parts.getJSONObject("street")
							.getJSONObject("parts");
					street = sstreet.getString("street");
					streetNumber = sstreet.getString("number");
				} catch (Exception e) {
					street = "";
					streetNumber = "";
				}

				try {
					zipCode = parts.getJSONObject("zip_code").getString("text");
				} catch (Exception e) {
				}

				try {
					city = parts.getJSONObject("city").getString("text");
				} catch (Exception e) {
				}

				try {
					country = parts.getJSONObject("country").getString("text");
				} catch (Exception e) {
				}

				try {
					// Read separately from the country text, so a reply with the text but no code
					// still keeps the text.
					countryCode = parts.getJSONObject("country").getString("code");
				} catch (Exception e) {
				}

				try {
					region = parts.getJSONObject("region").getString("text");
				} catch (Exception e) {
				}

			} catch (Exception e) {
			}

			try {
				JSONObject contact = data.getJSONObject("contact");
				try {
					phone = contact.getJSONObject("phone").getString("raw");
				} catch (Exception e) {
				}
				try {
					website = contact.getString("website");
				} catch (Exception e) {
				}

			} catch (Exception e) {
			}

			// Both coordinates fall back to 0.0 if either is missing, so (0.0, 0.0) is how callers
			// see an unknown location.
			try {
				JSONObject geometry = data.getJSONObject("geometry")
						.getJSONObject("location");
				latitude = geometry.getDouble("lat");
				longitude = geometry.getDouble("lng");
			} catch (Exception e) {
				latitude = 0.0;
				longitude = 0.0;
			}


			return new PlaceDetailsItem(name, placeID, street, streetNumber, zipCode,
					city, country, countryCode, region, phone, website,
					latitude, longitude);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * GETs the subscription periods and keeps only entries whose "choosable" is true; a missing
	 * flag counts as false through optBoolean. If parsing fails partway, the list built so far is
	 * returned. For example, if the third element is not an object, the first two are still
	 * returned.
	 */
	public static ArrayList<SubscriptionPeriodItem> getSubscriptionPeriods(Context ctx)
			throws NoAuthorizationException, RequestFailedException, UserPermissionException {

		ArrayList<SubscriptionPeriodItem> items = new ArrayList<SubscriptionPeriodItem>();
		Config cfg = new Config(ctx);
		String sid = cfg.getSID();
		String lang = Locale.getDefault().getLanguage();
		String url = url_host + "iiaGetSubscriptionPeriods?sid=" + sid + "&lang=" + lang + "&output=json";

		if (App.isEnabledLogcat())
			Log.i("getSubscriptionPeriods", "url: " + url.replace("sid=" + sid, "sid=***"));

		try {
			String res = HttpRequests.get(url).replaceAll("&amp;", "&");

			if (App.isEnabledLogcat())
				Log.i("getSubscriptionPeriods", "result: " + res);

			JSONObject json = new JSONObject(res);
			int result = json.getInt("result");

			if (result == 3)
				throw new NoAuthorizationException();

			// Result code 101 is mapped to UserPermissionException.
			if (result == 101)
				throw new UserPermissionException();

			JSONArray data = json.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {

				JSONObject get = data.getJSONObject(i);

				boolean choosable = get.optBoolean("choosable");
				if (!choosable)
					continue;

				// -1 marks a missing id, lsmid or period; a present value overwrites it.
				int id = -1;
				try { id = get.getInt("id"); } catch (Exception e) {}


				int lsmid = -1;
				try { lsmid = get.getInt("lsmid"); } catch (Exception e) {}


				String name = "";
				try {
					name = get.getString("name");
					// Upper-cases the first character, so "monthly" becomes "Monthly" and "a"
					// becomes "A". An empty name throws in substring and is caught, leaving "".
					name = name.substring(0, 1).toUpperCase() + name.substring(1);
				}
				catch (Exception e) {}

                int period = -1;
                try { period = get.getInt("period"); } catch (Exception e) {}

				items.add(new SubscriptionPeriodItem(id, lsmid, name, period));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}


	/**
	 * Reads server-wide settings without a session id and writes them into Config. Captcha and the
	 * Google SSO key are optional. The avatar and general limits are required: if one is missing,
	 * parsing stops there. Earlier settings stay written and later ones are skipped, so without
	 * "general" the avatar limits are saved but the attachment limits are not.
	 */
	public static void getSystemVariablesApiRequest(Context ctx) throws RequestFailedException {

		Config cfg = new Config(ctx);
		String url = url_host + "iiaGetSystemVariables?&output=json";

		JSONObject json;
		try {

			String res = HttpRequests.get(url).replaceAll("&amp;", "&");

			json = new JSONObject(res);

		} catch (JSONException e1) {
			e1.printStackTrace();
			// Malformed JSON leaves every Config setting unchanged.
			return;
		}

		try {

			JSONObject data = json.getJSONObject("data");

			try {
				JSONObject captcha = data.getJSONObject("captcha").getJSONObject("android");

				// Only the first key the iterator yields is used; its name is stored as the
				// captcha version and its value as the public token.
				String key = captcha.keys().next(); // Get just first key
				cfg.setCaptchaVersion(key);

				cfg.setCaptchaPublicToken(captcha.getString(key));

			} catch (Exception e) {
				if (App.isEnabledLogcat())
					Log.i("Captcha error", "" + e.getMessage());
			}

			JSONObject avatar = data.getJSONObject("avatar").getJSONObject("limits");

			long fSize = avatar.getLong("file_size");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "file_size: " + fSize);
			cfg.setAvatarLimitFileSize(fSize);

			// The regex matches a literal backslash followed by a slash, turning an escaped
			// "image\/png" into "image/png".
			String mTypes = avatar.getString("mime_types").replaceAll("\\\\/", "/");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "mime_types: " + mTypes);
			cfg.setAvatarMimeTypes(mTypes);


			JSONObject general = data.getJSONObject("general").getJSONObject("limits");

			fSize = general.getLong("file_size");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "file_size: " + fSize);
			cfg.setAttachmentLimitFileSize(fSize);

			mTypes = general.getString("mime_types").replaceAll("\\\\/", "/");
			if (App.isEnabledLogcat())
				Log.i("getSystemVariables", "mime_types: " + mTypes);
			cfg.setAttachmentMimeTypes(mTypes);


			try {
				String skey = data.getJSONObject("sso").getJSONObject("web").getJSONObject("google").getString("public");
				cfg.setSsoPublicGoogle(skey);

			} catch (Exception e) {
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns the stored content string for the locator and start time, or null when the lookup
	 * finds nothing.
	 */
	private static String getTripsFromDbIfExists (Context ctx, String locatorID, String timeFrom) {
		String locatorContent = null;

		HistoryContentItem locatorContentItem = loadContentItemFromDatabase(ctx, locatorID, timeFrom);

		if (locatorContentItem != null) {

			if (App.isEnabledLogcat())
				Log.i("Loaded trips content", locatorContentItem.getContent());

			locatorContent = locatorContentItem.getContent();
		}
		return locatorContent;
	}

	public static HistoryItem getTripsSummaryOfDay(Context ctx, String locatorID, String timeFrom, String timeTo)
			throws NoAuthorizationException, NoInternetException, NoLocatorException {

		Config cfg = new Config(ctx);
		String sid = cfg.getSID();

		ArrayList<HistoryItem>  tripsSummary = loadLocatorTripsApiRequest(sid, ctx, locatorID, timeFrom, timeTo, false, false);

		// Only a reply with exactly one summary is a result; zero or several summaries give null.
		if (tripsSummary != null && tripsSummary.size() == 1)
			return tripsSummary.get(0);

		return null;
	}


	/**
	 * GETs the logged-in user and writes several fields into Config as a side effect before the
	 * EmployeeItem is built. Malformed JSON returns null, but Config writes already made are kept.
	 * NoAuthorizationException and RequestFailedException reach the caller through the outer
	 * Throwable handler even though the method declares no exceptions.
	 */
	public static EmployeeItem getUserApiRequest(Context ctx) {

		try {

			Config cfg = new Config(ctx);
			String sid = cfg.getSID();
			String lang = Locale.getDefault().getLanguage();
			String url = url_host + "iiaGetUser?sid=" + sid + "&access=1&lang=" + lang + "&output=json&application=GPS&commit_wait=1";

			try {
				String result = HttpRequests.get(url).replaceAll("&amp;", "&");

				if (App.isEnabledLogcat())
					Log.i("getUser result", result);

				JSONObject jResult = new JSONObject(result);

				if (jResult.getInt("result") == 3)
					throw new NoAuthorizationException();

				JSONObject data = jResult.getJSONObject("data");

				String code = "";
				// The code is stored only when present, so a missing code leaves the previously
				// stored value. The customer code, by contrast, is cleared to null.
				try { code = data.getString("code"); cfg.setLoggedCode(code); } catch (Exception e) { code = ""; }
				try { cfg.setLoggedCustomerCode(data.getString("customer_code"));
				} catch (Exception e) { cfg.setLoggedCustomerCode(null); }

				try { cfg.setLoggedMainUser(data.getInt("main") == 1);
				} catch (Exception e) { cfg.setLoggedMainUser(false); }


				String name = "";
				try { name = data.getString("name"); cfg.setLoggedName(name); } catch (Exception e) { name = ""; }

				String lastName = "";
				try { lastName = data.getString("surname"); cfg.setLoggedLastName(lastName); } catch (Exception e) { lastName = ""; }

				String email = "";
				try { email = data.getString("email"); } catch (Exception e) {}

				String cellPhone = "";
				try { cellPhone = data.getJSONObject("phones").getString("cell"); } catch (Exception e) {}

				String phone1 = "";
				try { phone1 = data.getJSONObject("phones").getString("phone_1"); } catch (Exception e) {}

				String description = "";
				try { description = data.getString("description"); } catch (Exception e) {}


				// Joins every avatar value with a trailing ";", e.g. {"s":"a.png","l":"b.png"}
				// gives "a.png;b.png;" in iterator order. A JSON error discards any partial text.
				StringBuilder sb = new StringBuilder();
				try {
					JSONObject avatars = data.getJSONObject("avatars");
					Iterator<String> keys = avatars.keys();

					while( keys.hasNext() ){
						String key = keys.next();
						sb.append(avatars.getString(key));
						sb.append(";");
					}
				}
				catch (JSONException e) {
					sb = new StringBuilder();
				}

				String identifier = "";
				try { identifier = data.getString("identifier"); } catch (Exception e) {}

				String country = "";
				try { country = data.getString("country"); cfg.setLoggedCountry(country); } catch (Exception e) { country = ""; }


				// "access.permissions" is required; if it is missing, the JSONException ends the
				// method with null.
				String permissions = data.getJSONObject("access").getString("permissions");
				// A permissions string of two characters or fewer, such as "[]", leaves the admin
				// flag unchanged. A longer one sets the flag to whether it contains the quoted
				// stx_admin_fms token.
				if (permissions.length() > 2)
					cfg.setAccessAdmin(permissions.contains("\"stx_admin_fms\""));


				try {
					JSONObject locale = data.getJSONObject("locale");

					try { cfg.setLoggedTimezone(locale.getString("timezone")); } catch (Exception e) { cfg.setLoggedTimezone(null); }
					try { cfg.setLoggedDateFormat(locale.getString("date_format")); } catch (Exception e) { cfg.setLoggedDateFormat(null); }
					try { cfg.setLoggedTimeFormat(locale.getString("time_format")); } catch (Exception e) { cfg.setLoggedTimeFormat(null); }
					try { cfg.setLoggedWeekFirstDay(locale.getString("week_first_day")); } catch (Exception e) { cfg.setLoggedWeekFirstDay(null); }
					try { cfg.setLoggedLang(locale.getString("lang")); } catch (Exception e) { cfg.setLoggedLang(null); }

				} catch (Exception e) {}

				return new EmployeeItem(code, email, name, lastName, cellPhone, phone1, email, description, sb.toString(), identifier, country);

			} catch (RequestFailedException e1) {
				if (App.isEnabledLogcat())
					Log.i("getUser", "RequestFailedException" + e1.getMessage());
				// Logged and then rethrown with only the message kept.
				throw new RequestFailedException(e1.getMessage());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

		} catch (Throwable undeclared) {
			// Checked exceptions are passed on undeclared
			throw rethrow$(undeclared);
		}
		return null;
	}


	/**
	 * With fullReload and a network, compares the server's "locators" stamp with the stored one. A
	 * newer stamp fetches the list, caches it and returns it; an equal or older stamp returns
	 * null, meaning unchanged. A stamp of 0 or less, or an empty fetch, falls through to the
	 * database. For example, with a local stamp of 100, a remote stamp of 120 fetches and a remote
	 * stamp of 100 returns null.
	 */
	public static HashMap<LocatorGroupItem, List<LocatorItem>> getUserLocators(Context ctx, boolean fullReload) {
		Config cfg = new Config(ctx);

		if (fullReload && Utils.isConnectedNetwork(ctx)) {

			try {
				HashMap<LocatorGroupItem, List<LocatorItem>> old;

				long localTs = cfg.getLocatorsTimestamp();
				long remoteTs = getObjectStamp(ctx, "locators");

				if (remoteTs > 0) {
					if (remoteTs > localTs) {
						// The stamp is stored before the fetch, so an empty fetch still advances
						// it, and a later call that sees the same remote stamp returns null.
						cfg.setLocatorsTimestamp(remoteTs);

						HashMap<LocatorGroupItem, List<LocatorItem>> locGroups = getUserLocatorsApiRequest(ctx, true);

						if (locGroups.size() > 0) {
							old = locGroups;
							locatorsListData = old;
							return locGroups;
						}
					}
					else {
						return null; // nothing has changed
					}
				}

			} catch (Exception e) {
				// A RequestFailedException may arrive undeclared; then the database below is used
				if (!(e instanceof RequestFailedException))
					throw e;
			}

		}

		// Used when fullReload is false, when offline, or when the remote path gave no list.
		HashMap<LocatorGroupItem, List<LocatorItem>> old = loadLocatorsFromDatabase(ctx);

		if (old.size() == 0 && Utils.isConnectedNetwork(ctx)) {
			// Lists fetched on this path are returned without being put into locatorsListData.
			return getUserLocatorsApiRequest(ctx, true);
		}
		else {
			return old;
		}
	}

}
