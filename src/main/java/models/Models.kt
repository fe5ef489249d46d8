package models

import com.galderia.tracker.datatypes.LocatorGroupItem
import com.galderia.tracker.datatypes.LocatorItem
import com.galderia.tracker.datatypes.LocatorLocationItem

/**
 * A locator's last position as the locations screen uses it: the app's LocatorLocationItem, with
 * the locator's [group] and the names of the other version of the app. The icon is drawn from
 * [city] (icon base), [state] (colour), the move state and [noticeCount] (heading). The app's
 * server sends no lease, type L or click-to-view data, so those flags stay false (0).
 */
class LocInfo(position: LocatorLocationItem, @JvmField val group: LocatorGroupItem) : LocatorLocationItem(
    position.locatorItem, position.lat, position.lng, position.accuracy, position.movestate,
    position.heading, position.timestamp, position.iconBase, position.iconColor
) {
    /** A locator with no known position: at 0,0 with no move state (-1). */
    constructor(item: LocatorItem, group: LocatorGroupItem) :
        this(LocatorLocationItem(item, 0.0, 0.0, 0, -1, 0, null, item.iconBase, item.iconColor), group)

    init {
        name = position.name
        setAddress(position.addressStreet, position.addressCity)
    }

    val id: String get() = apiKey
    val latitude: Double get() = lat
    val longitude: Double get() = lng
    val ownerId: String? get() = locatorItem.user
    /** 0 stopped, 1 moving, 2 idle, -1 unknown. */
    val status: Int get() = movestate
    /** The locator's platform: "V" vehicle, "M" mobile, ... */
    val type: String get() = locatorItem.platform
    val isDemo: Boolean get() = locatorItem.isDemo
    val city: String? get() = iconBase
    val state: String? get() = iconColor
    val noticeCount: Int get() = heading
    @JvmField val highlighted = false
    @JvmField val leaseExpired = false
    @JvmField val leaseTypeE = false
    @JvmField val typeL = false
    @JvmField val clickToView = 0

    fun searchText(): String = locatorItem.filterString

    fun title(): String = name
}

/** A search the user made in the locations screen. */
class SearchHistoryItem(@JvmField val query: String)
