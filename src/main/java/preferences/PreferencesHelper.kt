package preferences

import android.content.Context
import android.content.SharedPreferences
import com.galderia.tracker.utils.Config

/**
 * The app's settings (Config) with their SharedPreferences at hand for the keys Config has no
 * method for. [which] and [flag] are the other version's arguments and choose nothing.
 */
class PreferencesHelper(private val context: Context?, which: Int, flag: Boolean) : Config(context) {
    fun getPreferences(): SharedPreferences = context!!.getSharedPreferences("ikol MobileManager Prefs", Context.MODE_PRIVATE)
}
