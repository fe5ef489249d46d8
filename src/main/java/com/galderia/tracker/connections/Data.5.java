/*
 * Fetches fleet data from the REST API at url_host, turns the JSON replies into the app's item
 * types, and for business types and synapses also writes them into local tables held in static
 * fields. Each network method reads the session id from Config, builds a GET URL, replaces "&amp;"
 * with "&" in the body, then checks the numeric "result" field: 3 always raises
 * NoAuthorizationException, and the invoice methods also map 101 to NoPermissionException and any
 * other nonzero value to UnknownException. Inside each record, every field is read on its own, so
 * a missing key gives a default (-1, "" or 0.0) instead of dropping the record. A JSONException
 * outside those per-field reads usually stops parsing, and the method returns what it had
 * gathered. The tables are opened on first use with the caller's context and stay open, so
 * getCustomerBusinessTypesFromDb reads back what getCustomerBusinessTypes stored.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.galderia.tracker.App;
import com.galderia.tracker.database.CustomerBusinessTable;
import com.galderia.tracker.database.SynapseGroupTable;
import com.galderia.tracker.database.SynapseTable;
import com.galderia.tracker.datatypes.CustomerBusinessType;
import com.galderia.tracker.datatypes.CustomerInvoicesResponse;
import com.galderia.tracker.datatypes.IconCreatorItem;
import com.galderia.tracker.datatypes.IconCreatorResponse;
import com.galderia.tracker.datatypes.InvoiceItem;
import com.galderia.tracker.datatypes.SynapseGroupItem;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.datatypes.VehicleGroupItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, so all callers share the same table handles and
 * base URL.
 */
public class Data {
	/** URL of HTTP(S) REST API */
	public static String url_host = "https://api.fleet-service.example/";

	//Databases
	private static SynapseTable synapseTable = new SynapseTable();
	/**
	 * Shared table handles, opened by whichever method needs them first and never closed in this
	 * class.
	 */
	private static SynapseGroupTable synapseGroupTable = new SynapseGroupTable();
	private static CustomerBusinessTable customerBusinessTable = new CustomerBusinessTable();

	//################### FUNCTIONS USED TO GET ALL DATA ###################################

	/**
	 * Function used to get customer's business types from server
	 * and store them in local database.
	 * 
	 * @param context Actual activity context
	 * @param customerType Type of customer from which we get business type
	 * @return Array with all business types
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws RequestFailedException If request failed (for example connection error)
	 */
	public static ArrayList<CustomerBusinessType> getCustomerBusinessTypes(Context context, int customerType) throws NoAuthorizationException, RequestFailedException {
		// Returned empty when the reply can't be parsed as JSON or has no "result" field.
		ArrayList<CustomerBusinessType> returnData = new ArrayList<CustomerBusinessType>();


		// Opening only when not already open lets repeated calls reuse one handle.
		if(!customerBusinessTable.isOpened())
			customerBusinessTable.open(context);

		Config config = new Config(context);
		String sid = config.getSID();
		// The device locale's language code goes in the query, so the server can return names in
		// that language.
		String language = Locale.getDefault().getLanguage();

		// Server request
		String url = url_host + "iiaGetCustomerBusinessTypes?sid=" + sid + "&customer_type=" + customerType + "&lang=" + language + "&application=GPS&output=json";

		// Declared outside the try so the second try block can read "data" once parsing and the
		// status check have passed.
		JSONObject mainObj;
		try {
			String result = HttpRequests.get(url);
			// The reply escapes ampersands as entities; replacing them before parsing leaves plain
			// "&" in the text values.
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getBusinessTypes result", result);

			mainObj = new JSONObject(result);

			// NoAuthorizationException is not a JSONException, so status 3 escapes the catch below
			// and reaches the caller. Any other status, including error codes, goes on to read
			// "data".
			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();
		} catch (JSONException e) {
			if(App.isEnabledLogcat())
				Log.i("getBusinessTypes", "exception: " + e.getMessage());
			// Returns before the table is touched, so stored rows survive a malformed reply.
			return returnData;
		}

		try {
			JSONArray dataArr = mainObj.getJSONArray("data");

			// An empty "data" array also leaves the table untouched.
			if(dataArr.length()>0) {

				// Table is cleared for customer type 1
				if(customerType==1)
					customerBusinessTable.deleteAllLines();

				// New ids start after the rows already stored
				Cursor cursor = customerBusinessTable.getData();
				// Worked example: fetching type 1 clears the table, so offset is 0 and the rows
				// get local ids 0, 1, 2. A following type 2 fetch sees 3 stored rows and numbers
				// its rows from 3. Rows of other types pile up until the next type 1 fetch clears
				// everything.
				int id_offset = cursor.getCount();
				cursor.close();

				for(int i=0;i<dataArr.length();i++) {
					// A record that fails to parse or insert is skipped, and the loop goes on with
					// the next one.
					try {
						JSONObject act = dataArr.getJSONObject(i);

						int businessId = -1;
						int businessType = -1;
						String businessName = "";
						String businessDescription = "";
						int businessOrder = -1;

						// Reading each key in its own try keeps the record even when the server
						// omits a field.
						try { businessId =  act.getInt("id"); } catch(Exception e) {}
						try { businessType = act.getInt("type"); } catch(Exception e) {}
						try { businessName = act.getString("name"); } catch(Exception e) {}
						try { businessDescription = act.getString("description"); } catch(Exception e) {}
						try { businessOrder = act.getInt("order"); } catch(Exception e) {}

						CustomerBusinessType newItem = new CustomerBusinessType((i+id_offset), businessId, businessType, businessName, businessDescription, businessOrder);
						returnData.add(newItem);
						// Added to the list before insertion, so a failed insert still leaves the
						// item in the returned list.
						customerBusinessTable.insertLine(newItem.getContentValues());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// A missing "data" array lands here, and the method returns whatever was collected so
			// far.
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Function used to get customer's business types from local database.
	 * 
	 * @param context Actual activity context
	 * @param customerType Type of customer from which we get business type
	 * @return Array with all business types
	 */
	public static ArrayList<CustomerBusinessType> getCustomerBusinessTypesFromDb(Context context, int customerType) {
		ArrayList<CustomerBusinessType> returnData = new ArrayList<CustomerBusinessType>();

		if(App.isEnabledLogcat())
			Log.i("loadBusinessTypesDb", "Loading from database");

		if(!customerBusinessTable.isOpened())
			customerBusinessTable.open(context);

		// Reads only the local table and never calls the network, so it returns whatever the last
		// server fetch stored.
		Cursor cursor = customerBusinessTable.getData(customerType);
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// An empty cursor ends the loop at once, because moveToFirst leaves it after the last
			// row.
			if(!cursor.isBeforeFirst()) {
				if(App.isEnabledLogcat())
					Log.i("loadBusinessTypesDb", "success");

				returnData.add(new CustomerBusinessType(cursor));
			}
		}
		// Only the cursor is closed; the shared table stays open for later calls.
		cursor.close();

		return returnData;
	}

	/**
	 * Returns customer's invoices list.
	 * 
	 * @param context Actual activity context
	 * @param customer_code Customer code - used during dealing with single customer
	 * @param invoices_offset Offset used during invoices loading
	 * @param language Language to download invoice
	 * @return Invoices data and pagination items
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws NoPermissionException If user has no permission to read invoices
	 * @throws RequestFailedException If request failed (for example connection error)
	 * @throws UnknownException If server returns an unknown result
	 */
	public static CustomerInvoicesResponse getCustomerInvoices(Context context, String customer_code, int invoices_offset, String language) throws NoAuthorizationException, NoPermissionException, RequestFailedException, UnknownException {
		// Holds at most one page; the request asks for 20 records starting at invoices_offset.
		ArrayList<InvoiceItem> returnData = new ArrayList<InvoiceItem>();

		Config config = new Config(context);
		String sid = config.getSID();

		// Send request to server
		String url = url_host + "iiaGetInvoices?sid=" + sid + "&customer_code=" + customer_code + "&limit=20&offset=" + invoices_offset + "&accepted=1&language=" + language + "&output=json";
		if(App.isEnabledLogcat())
			Log.i("getCustomerInvoices", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		// These stay 0 when the reply is malformed or lacks pagination, which callers can read as
		// an empty result.
		int offset 	= 0;
		int total 	= 0;
		int count 	= 0;

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getCustomerInvoices", "result: " + result);

			JSONObject mainObj = new JSONObject(result);

			// Unlike the business-type fetch, every nonzero status here raises an exception, so
			// the list is only filled for status 0.
			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			// If has permissions problem
			if(status==101)
				throw new NoPermissionException();

			//If an unknown error is received
			if(status!=0)
				throw new UnknownException();

			// A missing "data" array throws JSONException, giving an empty list with zero
			// pagination.
			JSONArray dataArr = mainObj.getJSONArray("data");

			for(int i=0;i<dataArr.length();i++) {
				JSONObject act = dataArr.getJSONObject(i);

				String invoiceId_code = "";
				String invoiceId_number = "";
				String document_type_name = "";
				boolean balanced = false;
				String issue_date = "";
				double gross_value_total = 0.0;
				double unsettledValue = 0.0;
				String due_date = "";
				String currencyCode = "";

				try { invoiceId_code = act.getString("code"); } catch (JSONException e) {}
				try { invoiceId_number = act.getString("number"); } catch (JSONException e) {}
				try { document_type_name = act.getString("type_name"); } catch (JSONException e) {}
				// True only for the integer 1; 0 or any other number gives false.
				try { balanced = (act.getInt("balanced")==1); } catch (JSONException e) {}
				try { issue_date = act.getString("issue_date"); } catch (JSONException e) {}

				// Amounts come from nested objects; a missing object or a missing key inside it
				// both leave 0.0.
				try {
					JSONObject billObj = act.getJSONObject("bill");
					gross_value_total = billObj.getDouble("gross_value_total");
				} catch(JSONException e) {}

				try {
					JSONObject settlementObj = act.getJSONObject("settlement");
					unsettledValue = settlementObj.getDouble("unsettled_value");
				} catch(JSONException e) {}

				try {
					JSONObject paymentObj = act.getJSONObject("payment");
					due_date = paymentObj.getString("due_date");
				} catch(JSONException e) {}

				try {
					JSONObject currencyObj = act.getJSONObject("currency");
					currencyCode = currencyObj.getString("code");
				} catch(JSONException e) {}

				// Push data to array
				returnData.add(new InvoiceItem(
						invoiceId_code,
						invoiceId_number,
						document_type_name,
						balanced,
						issue_date,
						gross_value_total,
						unsettledValue,
						due_date,
						currencyCode
				));
			}

			// Pagination info
			JSONObject paginationObj = mainObj.getJSONObject("pagination");
			// Each field is read separately. For example, a reply with offset 20, count 20 and
			// total 45 is passed on unchanged, which tells the caller that 5 records remain at
			// offset 40.
			try { offset =	paginationObj.getInt("offset"); } catch (JSONException e) { e.printStackTrace(); }
			try { count =	paginationObj.getInt("count"); } catch (JSONException e) { e.printStackTrace(); }
			try { total =	paginationObj.getInt("total"); } catch (JSONException e) { e.printStackTrace(); }
		} catch(JSONException error) {
			// A parse failure partway through keeps the invoices read so far, but pagination stays
			// at zero.
			error.printStackTrace();
		}

		// Always returns a response object, never null, even when nothing was parsed.
		return new CustomerInvoicesResponse(
				returnData,
				offset,
				count,
				total
		);
	}

	/**
	 * Returns all synapses for current customer
	 * and all synapses groups.
	 * 
	 * @param context Actual activity context
	 * @return List of available synapses
	 * @throws NoAuthorizationException If SID is not valid
	 */
	public static ArrayList<SynapseItem> getCustomerSynapses(Context context) throws NoAuthorizationException {
		ArrayList<SynapseItem> returnData = new ArrayList<SynapseItem>();

		// Both tables are opened up front because this method rewrites both.
		if(!synapseTable.isOpened())
			synapseTable.open(context);
		if(!synapseGroupTable.isOpened())
			synapseGroupTable.open(context);

		Config config = new Config(context);
		String sid = config.getSID();

		// Asks for up to 200 synapses in a single request; there is no paging here.
		String limit_param = "&limit=200";
		String url = url_host + "iaGetCustomerSynapses?sid=" + sid + limit_param + "&output=json";

		if(App.isEnabledLogcat())
			Log.i("getCustomerSynapses", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			JSONObject mainObj = new JSONObject(result);

			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			// The reply's "data" must be an object holding a "synapses" array and a "groups"
			// object.
			JSONObject dataObj = mainObj.getJSONObject("data");

			// Both tables are cleared only after the auth check and after "data" is found. If
			// parsing fails later, the tables keep only the rows inserted before the failure.
			synapseTable.deleteAllLines();
			synapseGroupTable.deleteAllLines();

			JSONArray synapsesArr = dataObj.getJSONArray("synapses");
			for(int i=0; i<synapsesArr.length(); i++) {
				JSONObject act = synapsesArr.getJSONObject(i);

				int typeid = -1;
				int id = -1;
				String name = "";
				String description = "";
				String color = "";
				int order = -1;
				String date = "";
				String group = "";

				try { typeid =  act.getInt("type"); } catch(Exception e) {}
				try { id =  act.getInt("id"); } catch(Exception e) {}
				// Names, descriptions and group keys are trimmed before they are stored, so
				// matching them elsewhere needs no extra trimming.
				try { name =  act.getString("name").trim(); } catch(Exception e) {}
				try { description =  act.getString("description").trim(); } catch(Exception e) {}
				try { color =  act.getString("color"); } catch(Exception e) {}
				try { order =  act.getInt("order"); } catch(Exception e) {}
				try { date =  act.getString("date"); } catch(Exception e) {}
				try { group =  act.getString("group").trim(); } catch(Exception e) {}

				SynapseItem newItem = new SynapseItem(typeid, id, name, description, color, order, date, group);
				returnData.add(newItem);
				synapseTable.insertLine(newItem.getContentValues());
			}

			// Groups come as an object keyed by group id. The key itself is passed to
			// SynapseGroupItem, and groups are written only to the table, never to the returned
			// list.
			JSONObject dataInGroupsObj = dataObj.getJSONObject("groups");
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = dataInGroupsObj.keys();

			while(iterator.hasNext()) {
				String keyName = iterator.next();
				try {
					JSONObject groupObj = dataInGroupsObj.getJSONObject(keyName);

					int type = -1;
					int display = -1;
					String name = "";
					String icon = "";
					int order = -1;
					String date = "";

					try { type = groupObj.getInt("type"); } catch(Exception e) {}
					try { display = groupObj.getInt("display"); } catch(Exception e) {}
					try { name = groupObj.getString("name").trim(); } catch(Exception e) {}
					// The icon is taken from the nested icon.unicode value; if either is missing,
					// the icon stays "".
					try {
						JSONObject iconObj = groupObj.getJSONObject("icon");
						icon = iconObj.getString("unicode");
					} catch(Exception e) {}

					try { order = groupObj.getInt("order"); } catch(Exception e) {}
					try { date = groupObj.getString("date"); } catch(Exception e) {}

					SynapseGroupItem newItem = new SynapseGroupItem(type, keyName, display, name, icon, order, date);
					synapseGroupTable.insertLine(newItem.getContentValues());

				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
		} catch(JSONException error) {
			error.printStackTrace();
		} catch(RequestFailedException error) {
			error.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns list of available vehicle groups for current customer.
	 * 
	 * @param context Actual activity context
	 * @return List of available vehicle groups
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws RequestFailedException If request failed (for example connection error)
	 */
	public static ArrayList<VehicleGroupItem> getCustomerVehicleGroups(Context context) throws NoAuthorizationException, RequestFailedException {
		// This data is not stored locally; every call queries the server.
		ArrayList<VehicleGroupItem> returnData = new ArrayList<VehicleGroupItem>();

		Config config = new Config(context);
		String sid = config.getSID();

		String url = url_host + "iiaGetCustomerVehicleGroups?sid=" + sid + "&output=json";
		if(App.isEnabledLogcat())
			Log.i("getCustomrVehicleGroups", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getCustomrVehicleGroups", "result: " + result);

			JSONObject mainObj = new JSONObject(result);

			// Only status 3 is treated as an error; any other status goes on to read "data".
			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			JSONArray dataArr = mainObj.getJSONArray("data");

			for(int i=0;i<dataArr.length();i++) {
				JSONObject act = dataArr.getJSONObject(i);

				String code = "";
				String name = "";

				try { code =  act.getString("code"); } catch(Exception e) {}
				// A missing code or name leaves "" but still adds the group.
				try { name =  act.getString("name").trim(); } catch(Exception e) {}

				returnData.add(new VehicleGroupItem(code, name));
			}

		} catch(JSONException error) {
			error.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns list of available icons.
	 * 
	 * @return Data contents list of icons, list of icon bases
	 * and list of icon colors
	 * @throws RequestFailedException If request failed (for example connection error)
	 */
	public static IconCreatorResponse getIcons() throws RequestFailedException {
		// Alongside the full icon list, the distinct bases and colors are collected so that
		// choices can be offered separately.
		ArrayList<IconCreatorItem> returnData = new ArrayList<IconCreatorItem>();
		ArrayList<String> returnDataBases = new ArrayList<String>();
		ArrayList<String> returnDataColors = new ArrayList<String>();

		// Stays null unless the whole reply parses, so callers must handle a null result.
		IconCreatorResponse returnResponse = null;

		// No session id is sent, so this request does not depend on Config or a context.
		String url = url_host + "iiaGetIcons?&type=1&limit=200&output=json";

		if(App.isEnabledLogcat())
			Log.i("getIcons", "url: " + url);

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getIcons", "result: " + result);

			// No "result" status is checked here; only a missing "data" array stops parsing.
			JSONObject mainObj = new JSONObject(result);

			JSONArray dataArr = mainObj.getJSONArray("data");

			for(int i=0;i<dataArr.length();i++) {
				JSONObject act = dataArr.getJSONObject(i);

				int id = -1;
				String base = "";
				String color = "";

				try { id = act.getInt("id"); } catch(Exception e) {}
				try { base =  act.getString("base").trim(); } catch(Exception e) {}
				try { color =  act.getString("color"); } catch(Exception e) {}

				returnData.add(new IconCreatorItem(id, base, color));

				//Push piece of data to arrays
				if(!returnDataBases.contains(base))
					returnDataBases.add(base);

				if(!returnDataColors.contains(color))
					returnDataColors.add(color);
			}

			returnResponse = new IconCreatorResponse(returnData, returnDataBases, returnDataColors);

		} catch(JSONException error) {
			error.printStackTrace();
		}

		return returnResponse;
	}

	/**
	 * Function used to get link to download invoice
	 *  
	 * @param context Actual activity context
	 * @param invoiceId_code Invoice code to get download link
	 * @return Download link to invoice or empty string if something went wrong
	 * @throws NoAuthorizationException If SID is not valid
	 * @throws NoPermissionException If user has no permission to process invoices
	 * @throws RequestFailedException If request failed (for example connection error)
	 * @throws UnknownException If server returns an unknown result
	 */
	public static String getInvoiceDownloadLink(Context context, String invoiceId_code) throws NoAuthorizationException, NoPermissionException, RequestFailedException, UnknownException {
		// Default result when the reply has no "link" key or the JSON can't be parsed.
		String link = "";

		Config config = new Config(context);
		String sid = config.getSID();

		String url = url_host + "iiaGetInvoiceFile?sid=" + sid + "&code=" + invoiceId_code + "&output=json";

		if(App.isEnabledLogcat())
			Log.i("getInvoiceDownloadLink", "url: " + url.replaceFirst("sid=[^&]*", "sid=***"));

		try {
			String result = HttpRequests.get(url);
			result = result.replaceAll("&amp;", "&");

			if(App.isEnabledLogcat())
				Log.i("getInvoiceDownloadLink", "result: " + result);

			JSONObject mainObj = new JSONObject(result);

			int status = mainObj.getInt("result");

			// If authorization error is returned
			if(status==3)
				throw new NoAuthorizationException();

			// Same status mapping as getCustomerInvoices, so both invoice calls report errors the
			// same way.
			if(status==101)
				throw new NoPermissionException();

			//If an unknown error is received
			if(status!=0)
				throw new UnknownException();

			// With status 0 but no "link" key, the method still returns "" instead of throwing.
			try { link = mainObj.getString("link"); } catch(JSONException e) {}
		} catch(JSONException error) {
			error.printStackTrace();
		}

		return link;
	}

	/**
	 * Function used to get available languages
	 * and fallback to load data from server.
	 * <p>
	 * Data will not be loaded from server
	 *  if local database is not empty.
	 * 
	 * @param context Android activity context
	 * @return List of available languages
	 */
	public static ArrayList<String> getLanguages(Context context) throws NoAuthorizationException {
		// The local database is tried first; the server request runs only if that gives null or an
		// empty list.
		ArrayList<String> languages = getLanguagesFromDatabase(context);
		
		// When stored languages exist they are returned at once, and the API request is skipped.
		if(languages==null || languages.size()<=0)
			languages = getLanguagesApiRequest(context);
		else
			return languages;

		return languages;
	}
}
