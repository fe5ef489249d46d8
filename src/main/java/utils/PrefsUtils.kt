/*
 * Stores one int preference with commit, which writes synchronously; prefs must not be null.
 */
package utils

import preferences.PreferencesHelper

object PrefsUtils {
    @JvmStatic
    fun putInt(prefs: PreferencesHelper?, key: String, value: Int) {
        prefs!!.getPreferences().edit().putInt(key, value).commit()
    }
}
