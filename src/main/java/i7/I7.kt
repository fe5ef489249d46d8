/*
 * Connects the locators and permissions screens to data and navigation. LoadLocatorsTask reads the
 * locators in the background and posts the result to locatorsViewModel.locators on the main
 * thread, even on failure. LocatorsObserver re-runs the fragment's filter on each list it
 * receives, and the click and callback classes forward events to fragments.
 */
package i7

import android.content.Context
import android.os.AsyncTask
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.galderia.tracker.R
import com.galderia.tracker.connections.Data
import com.galderia.tracker.connections.SignOutAsyncTask
import com.galderia.tracker.exceptions.NoAuthorizationException
import com.galderia.tracker.exceptions.RequestFailedException
import com.galderia.tracker.fragments.LocatorsFragment
import com.galderia.tracker.fragments.PermissionsFragment
import com.galderia.tracker.fragments.UserListFragment
import com.galderia.tracker.utils.IkolAlerter
import j7.PermissionAdapter
import n7.Locator
import n7.PermissionItem

/** Loads the user's locators, group by group in the groups' order, into the locators screen. */
class LoadLocatorsTask(private val fragment: LocatorsFragment, private val context: Context, which: Int) :
    AsyncTask<Void, Void, Any?>() {

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): Any? = try {
        val groups = Data.getUserLocators(context, false)
        // Keys sort by their natural order, so groups {B:[x], A:[y,z]} give [y, z, x]; the !!
        // cannot fail because each key comes from the same map.
        groups.keys.sorted().flatMap { group -> groups[group]!!.map { Locator(it) } }
    } catch (e: Exception) {
        // The exception is returned, not thrown, so onPostExecute can choose the reaction on the
        // main thread.
        e
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Any?) {
        // An expired session only signs out. Any other failure shows a toast, with network
        // failures reported as no connection.
        if (result is NoAuthorizationException) SignOutAsyncTask(context).execute()
        else if (result is Exception) IkolAlerter.showToast(context, context.getString(if (result is RequestFailedException) R.string.no_internet_connection else R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER)
        // Any exception fails the cast and posts an empty list, so a failed load empties the
        // screen.
        @Suppress("UNCHECKED_CAST")
        fragment.locatorsViewModel.locators.value = result as? List<Locator> ?: emptyList()
    }
}

/** Filters the loaded locators into the list. */
class LocatorsObserver(private val fragment: LocatorsFragment, which: Int) : Observer<List<Locator>> {
    override fun onChanged(value: List<Locator>) = fragment.filterLocators()
}

/** Opens, over the clicked screen, the screen to choose the locators (2) or the users (3). */
class PermissionClickAction(private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val from = FragmentManager.findFragment<Fragment>(v)
        // Replaces the clicked fragment within its own container and adds the swap to the back
        // stack, so back returns to it; any which other than 2 opens the users screen.
        from.parentFragmentManager.beginTransaction()
            .replace(from.id, if (which == 2) LocatorsFragment() else UserListFragment())
            .addToBackStack(null)
            .commit()
    }
}

/** A right switched in the list: the select-all box follows. */
class PermissionsCallback(private val fragment: PermissionsFragment, which: Int) : PermissionAdapter.Callback {
    override fun onPermissionChanged(items: List<PermissionItem>) = PermissionsFragment.updateSelectAllStatus(fragment, items)
}
