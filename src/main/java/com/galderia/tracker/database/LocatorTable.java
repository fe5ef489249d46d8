/*
 * Describes the "locators4" table, the widest schema here: eighteen columns after DbAdapter's id,
 * mostly required text plus integer flags and ordering values that default to 0. DbAdapter's
 * deleteAllDemoLocators removes rows whose isdemo is 1, and getDataForUser and deleteForUser
 * filter on its user column.
 */
package com.galderia.tracker.database;

public class LocatorTable extends DbAdapter {
	private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
	private static final String INTEGER = "INTEGER DEFAULT 0";
	private static final String DB_LOCATORS_TABLE = "locators4";
	
	public static final String KEY_DEVICE_MAKE = "devicemake";
	public static final String KEY_VEHICLE_MAKE = "vehiclemake";
    public static final String KEY_VEHICLE_MODEL = "vehiclemodel";
    public static final String KEY_DEVICE_NAME = "devicename";
    public static final String KEY_USER = "user";
    public static final String KEY_DISPLAY_LABEL = "displaylabel";
    public static final String KEY_ICON_BASE = "iconbase";
    public static final String KEY_ICON_COLOR = "iconcolor";
    public static final String KEY_DEALER_PLATE = "dealerplate";
    public static final String KEY_API_KEY = "apikey";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_PLATE_ID = "plateid";
    public static final String KEY_GROUP_NAME = "groupname";
    public static final String KEY_GROUP_ORDER = "grouporder";
    public static final String KEY_GROUP_DEFAULT_OPEN = "groupdefaultopen";
    public static final String KEY_CONTRACT_CODE = "contractcode";
    public static final String KEY_IS_DEMO = "isdemo";
    public static final String KEY_SERVICES = "services";

    public LocatorTable() {
        // The order of columns here, not the order of the constants above, fixes cursor indexes:
        // with id at 0, vehiclemake is 1 and services is 18. An insert that leaves out any TEXT
        // NOT NULL column returns -1, while the four INTEGER columns fall back to 0.
        super(DB_LOCATORS_TABLE,
        		KEY_VEHICLE_MAKE, TEXT_NOT_NULL,
        		KEY_VEHICLE_MODEL, TEXT_NOT_NULL,
        		KEY_DEVICE_NAME, TEXT_NOT_NULL,
        		KEY_DEVICE_MAKE, TEXT_NOT_NULL,        		
                KEY_USER, TEXT_NOT_NULL,
                KEY_DISPLAY_LABEL, TEXT_NOT_NULL,
                KEY_ICON_BASE, TEXT_NOT_NULL,
                KEY_ICON_COLOR, TEXT_NOT_NULL,
                KEY_DEALER_PLATE, INTEGER,
                KEY_API_KEY, TEXT_NOT_NULL,
                KEY_PLATFORM, TEXT_NOT_NULL,
                KEY_PLATE_ID, TEXT_NOT_NULL,
                KEY_GROUP_NAME, TEXT_NOT_NULL,
                KEY_GROUP_ORDER, INTEGER,
                KEY_GROUP_DEFAULT_OPEN, INTEGER,
                KEY_CONTRACT_CODE, TEXT_NOT_NULL,
                KEY_IS_DEMO, INTEGER,
                KEY_SERVICES, TEXT_NOT_NULL);        		
    }

}
