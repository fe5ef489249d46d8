package database

import android.content.Context
import android.database.Cursor
import com.galderia.tracker.connections.Data
import com.galderia.tracker.database.SynapseTable
import models.LocInfo
import models.SearchHistoryItem
import org.json.JSONArray

/** Local data of the locations screen: the stored locators, the synapses and the searches made. */
object LocationsDb {
    /** The customer's synapses, which a locator's screens are opened with. */
    @JvmField val dbHelper = SynapsesDb()

    private const val PREFS = "ikol MobileManager Prefs"
    private const val HISTORY_SIZE = 20

    /** The user's locators as the local database holds them; the app stores no positions, so none has one. */
    @JvmStatic
    fun getCachedLocations(context: Context?): ArrayList<LocInfo> {
        val locations = ArrayList<LocInfo>()
        for ((group, items) in Data.loadLocatorsFromDatabase(context)) items.mapTo(locations) { LocInfo(it, group) }
        return locations
    }

    /** The searches of the user with [email], oldest first. */
    @JvmStatic
    fun getSearchHistory(context: Context?, email: String?): List<SearchHistoryItem> {
        val stored = JSONArray(context!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("search history $email", "[]"))
        return (0 until stored.length()).map { SearchHistoryItem(stored.getString(it)) }
    }

    /** Adds [query] as the user's newest search; the oldest go beyond the last 20. */
    @JvmStatic
    fun addSearchHistory(context: Context, email: String?, query: String) {
        val queries = getSearchHistory(context, email).map { it.query }.filter { it != query } + query
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("search history $email", JSONArray(queries.takeLast(HISTORY_SIZE)).toString()).commit()
    }
}

/** The synapses table, read whole. */
class SynapsesDb : SynapseTable() {
    fun isOpen() = isOpened

    fun queryAll(): Cursor = data
}
