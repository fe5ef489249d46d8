package util

import android.app.Activity
import com.galderia.tracker.R
import com.galderia.tracker.datatypes.LocatorLocationItem
import com.galderia.tracker.utils.Utils
import models.LocInfo

/** Screen helpers of the file browser. */
object ActivityUtils {
    @JvmStatic
    fun hideKeyboard(activity: Activity) = Utils.hideKeyboard(activity)

    /** Says the permission was not granted and offers the app's system settings. */
    @JvmStatic
    fun showPermissionDenied(activity: Activity) = Utils.goToSettingsDialog(activity, R.string.permission_not_granted)
}

/**
 * The tree's locator cursor over [items], with the names the locations strip uses: [index] is the
 * current position and [stepped] whether it moved since it was last read.
 */
@Suppress("UNCHECKED_CAST")
class LocInfoIterator(@JvmField val items: ArrayList<LocInfo>) :
    com.galderia.tracker.utils.LocInfoIterator(items as ArrayList<LocatorLocationItem>) {
    private var position = -1

    var index: Int
        get() = position
        set(value) = setActualPosition(value)

    /** Setting false marks the position read; a move sets it true. */
    var stepped: Boolean
        get() = hasChanged()
        set(value) {
            if (!value) actualPosition
        }

    override fun setActualPosition(position: Int) {
        super.setActualPosition(position)
        if (position >= 0 && position < items.size) this.position = position
    }

    fun current(): LocInfo? = items.getOrNull(position)

    /** Makes [loc] current; a location not in the list leaves the position as it is. */
    fun select(loc: LocInfo) {
        index = items.indexOf(loc)
    }
}
