package v4

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import com.galderia.tracker.datatypes.SynapseItem
import com.galderia.tracker.fragments.MapLocatorsFragment
import com.galderia.tracker.utils.Utils
import com.galderia.tracker.utils.glide.GlideTools
import models.LocInfo

/** Helpers of the locations and rights screens, over the app's Utils. */
object AppUtils {
    @JvmStatic
    fun isEmpty(text: String?) = Utils.isNullOrEmpty(text)

    @JvmStatic
    fun getScreenWidth(context: Context?) = Utils.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context?) = Utils.getScreenHeight(context)

    /**
     * Draws a locator icon: the drawable of its base tinted with its colour, hex without '#'. The
     * app's icons have no solid or point variants, so [solidImg] and [point] change nothing.
     */
    @JvmStatic
    fun setLocatorImage(image: ImageView, imgId: String?, bgColor: String?, solidImg: Boolean, point: String?) {
        image.setImageResource(Utils.getLocatorIconDrawable(imgId))
        try {
            if (!bgColor.isNullOrEmpty()) ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(Color.parseColor("#$bgColor")))
        } catch (_: IllegalArgumentException) {
        }
    }

    /** The same as setLocatorImage, under the name the locations screen calls. */
    @JvmStatic
    fun loadLocIcon(image: ImageView, city: String?, state: String?, highlighted: Boolean, name: String?) =
        setLocatorImage(image, city, state, highlighted, name)

    /** Opens the locator screens of [loc] with the customer's synapses. */
    @JvmStatic
    fun openLocation(loc: LocInfo, activity: FragmentActivity?, records: ArrayList<SynapseItem>?) =
        Utils.loadAndOpenLocatorInfoScreen(loc.locatorItem, activity, records ?: ArrayList())

    /** The map marker's bitmap, as the map screen draws it: icon base [city], colour [state], move state and heading. */
    @JvmStatic
    fun createMarkerBitmap(context: Context?, highlighted: Boolean, name: String?, city: String?, state: String?, status: Int, noticeCount: Int): Bitmap? =
        MapLocatorsFragment.getLocatorBitmap(context, city, state, status, noticeCount)
}

object ImageUtils {
    /** Shows the picture at [url] in [view], emptied first when [clear]. */
    @JvmStatic
    fun clearAndSetImage(url: String?, view: ImageView, clear: Boolean) {
        if (clear) view.setImageDrawable(null)
        GlideTools.loadImage(url, view)
    }
}
