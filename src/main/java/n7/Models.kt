package n7

import android.os.Parcel
import android.os.Parcelable
import com.galderia.tracker.R
import com.galderia.tracker.datatypes.EmployeeItem
import com.galderia.tracker.datatypes.LocatorItem

/**
 * A locator as the rights screens show and pass it (Parcelable, for an activity's "item" extra),
 * made from the app's LocatorItem. The app's locator icons have a base and a colour only, so
 * [solidImg] is false and [point] null.
 */
class Locator(
    @JvmField val locatorId: String,
    @JvmField val label: String,
    @JvmField val manufacturer: String,
    @JvmField val model: String,
    @JvmField val imgId: String,
    @JvmField val bgColor: String,
    @JvmField val searchText: String
) : Parcelable {
    @JvmField val solidImg = false
    @JvmField val point: String? = null

    /** Vehicles show make and model, mobile locators the device's make and name. */
    constructor(item: LocatorItem) : this(
        item.apiKey, item.locatorName,
        if (item.platform == "M") item.deviceMake else item.vehicleMake,
        if (item.platform == "M") item.deviceName else item.vehicleModel,
        item.iconBase, item.iconColor, item.filterString
    )

    private constructor(p: Parcel) : this(p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!,
        p.readString()!!, p.readString()!!, p.readString()!!)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (s in arrayOf(locatorId, label, manufacturer, model, imgId, bgColor, searchText)) dest.writeString(s)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Locator> {
            override fun createFromParcel(source: Parcel) = Locator(source)
            override fun newArray(size: Int) = arrayOfNulls<Locator>(size)
        }
    }
}

/** The locators chosen for the rights: some, or none. */
sealed class LocatorSelection

class LocatorsSelected(@JvmField val locators: List<Locator>) : LocatorSelection()

object NoLocatorSelected : LocatorSelection()

/** The users ("devices") chosen for the rights: some, or none. */
sealed class DeviceSelection

class DevicesSelected(@JvmField val devices: List<Device>) : DeviceSelection()

object NoDeviceSelected : DeviceSelection()

/**
 * A user the rights are for, as the rights screen shows it: described by the full name, located by
 * the login e-mail, with the avatar and identified by the user code.
 */
class Device(user: EmployeeItem) : EmployeeItem(user.code, user.login, user.name, user.fname, user.phoneCell,
    user.phone1, user.email, user.description, user.imageUrls, user.identifier, user.country) {
    override fun getDescription(): String = "$name $fname".trim()
    val location: String? get() = login
    val icon: String get() = getImageUrl(PICTURE50)
    val uniqueId: String get() = code
}

/** A right on the chosen locators, granted or not. */
class PermissionItem(@JvmField val type: PermissionType) {
    @JvmField var enabled = false
}

/** The rights a user can have on a locator, one per part of the app that shows or controls it. */
enum class PermissionType(@JvmField val label: Int) {
    POSITION(R.string.permission_position),
    HISTORY(R.string.history),
    DASHCAM(R.string.dashcam),
    IGNITION(R.string.ignition)
}
