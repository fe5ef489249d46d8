/*
 * Describes one tracked locator: its key, contract code, owner, display and icon data, platform
 * details and group membership. It can be built from values or from a database row, and it turns
 * back into ContentValues for storage. Three shorter constructors fill the absent vehicle, plate
 * or device fields with empty strings and the dealer plate with -1, then delegate to the full
 * constructor. Every constructor builds the same space-joined search text and starts the item
 * visible. The display name is worked out on first request and cached. The visibility flag, the
 * cached name and the search text are never written to ContentValues.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

public class LocatorItem {

    private final String services;
    private int id;
    private String vehicleMake;
    private String vehicleModel;
    private String deviceName;
    private String deviceMake;
    private String user;
    private String displayLabel;
    private String iconBase;
    private String iconColor;
    private String key;
    private String platform;
    private String plateid;
    private String code;
    private int dealerPlate;
    private String groupName;
    private int groupOrder;
    private int groupDefault_open;

    // Cached name and lower-case search text
    private String locatorName;
    private String filterString;
    private boolean shouldShow;
    private final boolean isDemo;

    /**
     * For locators with no plate, vehicle or device details: those five strings become "" and the
     * dealer plate becomes -1, which leaves runs of consecutive spaces in the search text.
     */
    public LocatorItem(int id, String key, String code, String platform, String user,
        String displayLabel, String iconBase, String iconColor, String groupName, int groupOrder,
        int groupDefault_open, boolean isDemo, String services) {
        this(id, key, code, platform, "", "", "", "", "", user, displayLabel, iconBase, iconColor,
            -1, groupName, groupOrder, groupDefault_open, isDemo, services);
    }

    /**
     * For device locators: device make and name are kept, while plate and vehicle fields become ""
     * and the dealer plate becomes -1.
     */
    public LocatorItem(int id, String key, String code, String platform, String user,
        String displayLabel, String iconBase, String iconColor, String deviceMake,
        String deviceName, String groupName, int groupOrder, int groupDefault_open, boolean isDemo,
        String services) {
        this(id, key, code, platform, "", "", "", deviceMake, deviceName, user, displayLabel,
            iconBase, iconColor, -1, groupName, groupOrder, groupDefault_open, isDemo, services);
    }

    /**
     * For vehicle locators: plate, make, model and dealer plate are kept, while device make and
     * name become "".
     */
    public LocatorItem(int id, String key, String code, String platform, String plateid,
        String vehicleMake, String vehicleModel, String user, String displayLabel, String iconBase,
        String iconColor, int dealerPlate, String groupName, int groupOrder, int groupDefault_open,
        boolean isDemo, String services) {
        this(id, key, code, platform, plateid, vehicleMake, vehicleModel, "", "", user, displayLabel,
            iconBase, iconColor, dealerPlate, groupName, groupOrder, groupDefault_open, isDemo, services);
    }

    /**
     * The full form that every other value constructor delegates to. It assigns each field
     * directly, with no null or range checks.
     */
    public LocatorItem(int id, String key, String code, String platform, String plateid,
        String vehicleMake, String vehicleModel, String deviceMake, String deviceName, String user,
        String displayLabel, String iconBase, String iconColor, int dealerPlate, String groupName,
        int groupOrder, int groupDefault_open, boolean isDemo, String services) {
        this.id = id;
        this.key = key;
        this.code = code;
        this.platform = platform;
        this.plateid = plateid;
        this.vehicleMake = vehicleMake;
        this.vehicleModel = vehicleModel;
        this.deviceMake = deviceMake;
        this.deviceName = deviceName;
        this.user = user;
        this.displayLabel = displayLabel;
        this.iconBase = iconBase;
        this.iconColor = iconColor;
        this.dealerPlate = dealerPlate;
        this.groupName = groupName;
        this.groupOrder = groupOrder;
        this.groupDefault_open = groupDefault_open;
        // Joins nine fields with single spaces in a fixed order. Java concatenation turns a null
        // field into the text "null". Example: key "k1", plate "AB12", make "Ford", model "Ka",
        // empty device fields, user "ann", label "Van" and group "Fleet" give "k1 AB12 Ford Ka
        // ann Van Fleet".
        this.filterString = key + " " + plateid + " " + vehicleMake + " " + vehicleModel + " "
            + deviceMake + " " + deviceName + " " + user + " " + displayLabel + " " + groupName;
        this.shouldShow = true;
        this.isDemo = isDemo;
        this.services = services;
    }

    /**
     * Reads columns only by index, so a query must return them in the same order in which
     * getContentValues puts its keys, from id at 0 to services at 18. Any other order silently
     * swaps fields.
     */
    public LocatorItem(Cursor cursor) {
        this.id = cursor.getInt(0);
        this.vehicleMake = cursor.getString(1);
        this.vehicleModel = cursor.getString(2);
        this.deviceName = cursor.getString(3);
        this.deviceMake = cursor.getString(4);
        this.user = cursor.getString(5);
        this.displayLabel = cursor.getString(6);
        this.iconBase = cursor.getString(7);
        this.iconColor = cursor.getString(8);
        this.dealerPlate = cursor.getInt(9);
        this.key = cursor.getString(10);
        this.platform = cursor.getString(11);
        this.plateid = cursor.getString(12);
        this.groupName = cursor.getString(13);
        this.groupOrder = cursor.getInt(14);
        this.groupDefault_open = cursor.getInt(15);
        this.code = cursor.getString(16);
        this.filterString = key + " " + plateid + " " + vehicleMake + " " + vehicleModel
            + " " + deviceMake + " " + deviceName + " " + user + " " + displayLabel + " " + groupName;
        this.shouldShow = true;
        // Only the integer 1 counts as true; 0, or any other value such as 2, gives false.
        this.isDemo = cursor.getInt(17) == 1;
        this.services = cursor.getString(18);
    }

    public String getApiKey() {
        return key;
    }

    /**
     * Writes every persisted field under a lower-case key: key is stored as "apikey" and code as
     * "contractcode". locatorName, filterString and shouldShow are left out, so they are rebuilt
     * or reset when the row is read back.
     */
    public ContentValues getContentValues() {
        ContentValues content = new ContentValues();
        content.put("id", id);
        content.put("vehiclemake", vehicleMake);
        content.put("vehiclemodel", vehicleModel);
        content.put("devicename", deviceName);
        content.put("devicemake", deviceMake);
        content.put("user", user);
        content.put("displaylabel", displayLabel);
        content.put("iconbase", iconBase);
        content.put("iconcolor", iconColor);
        content.put("dealerplate", dealerPlate);
        content.put("apikey", key);
        content.put("platform", platform);
        content.put("plateid", plateid);
        content.put("groupname", groupName);
        content.put("grouporder", groupOrder);
        content.put("groupdefaultopen", groupDefault_open);
        content.put("contractcode", code);
        content.put("isdemo", isDemo);
        content.put("services", services);
        return content;
    }

    public String getContractCode() {
        return code;
    }

    public int getDealerPlate() {
        return dealerPlate;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    /**
     * Lower-cases the text on every call rather than storing it that way, so a search term should
     * be lower-cased too. toLowerCase() with no argument uses the default locale.
     */
    public String getFilterString() {
        return filterString.toLowerCase();
    }

    public int getGroupDefault_open() {
        return groupDefault_open;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public String getIconBase() {
        return iconBase;
    }

    public String getIconColor() {
        return iconColor;
    }

    public int getId() {
        return id;
    }

    /**
     * Platform "V" gives vehicle make and model, "M" gives device make and name, and any other
     * platform gives the display label. Example: "V" with make "Ford" and model "Ka" gives "Ford
     * Ka". A "V" item built with empty vehicle fields gives a single space.
     */
    public String getLocatorName() {
        // Once a name is cached, or set through setLocatorName, later calls skip the platform
        // rules.
        if (this.locatorName == null) {
            // equals is called on platform, so platform must be non-null on the first call.
            if (platform.equals("V")) {
                this.locatorName = getVehicleMake() + " " + getVehicleModel();
            } else if (platform.equals("M")) {
                this.locatorName = getDeviceMake() + " " + getDeviceName();
            } else {
                this.locatorName = getDisplayLabel();
            }
        }
        return this.locatorName;
    }

    public String getPlateid() {
        return plateid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getServices() {
        return services;
    }

    public String getUser() {
        return user;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public boolean isDemo() {
        return isDemo;
    }

    /**
     * Replaces the cached name. Passing null makes the next getLocatorName call rebuild the name
     * from the platform rules.
     */
    public void setLocatorName(String locatorName) {
        this.locatorName = locatorName;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    public boolean shouldShow() {
        return shouldShow;
    }
}
