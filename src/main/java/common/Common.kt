package common

import android.content.Context
import android.os.AsyncTask
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galderia.tracker.R
import com.galderia.tracker.connections.Data
import com.galderia.tracker.connections.SignOutAsyncTask
import com.galderia.tracker.datatypes.EmployeeItem
import com.galderia.tracker.datatypes.UsersResponse
import com.galderia.tracker.exceptions.NoAuthorizationException
import com.galderia.tracker.exceptions.RequestFailedException
import com.galderia.tracker.fragments.UserListFragment
import com.galderia.tracker.utils.IkolAlerter
import java.util.Locale

/**
 * Goes back to the screen that opened [fragment] in its activity, or closes the activity when the
 * fragment is the first screen.
 */
fun navigateUp(fragment: Fragment) {
    val manager = fragment.parentFragmentManager
    if (manager.backStackEntryCount > 0) manager.popBackStack() else fragment.requireActivity().finish()
}

/** Back handling of the rights screens that, once enabled, goes back a screen. */
class BackPressedCallback(which: Int, private val fragment: Fragment, enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() = navigateUp(fragment)
}

/** Toolbar navigation of the screen the clicked view belongs to: back a screen. */
class NavigationClickListener(which: Int) : View.OnClickListener {
    override fun onClick(v: View) = navigateUp(FragmentManager.findFragment(v))
}

/** Puts the users list into the adapter and shows the search text with its clear button while searching. */
class ListObserver(private val fragment: UserListFragment, which: Int) : Observer<List<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: List<Any?>) {
        fragment.adapter?.submitList(value as List<EmployeeItem?>)
        val binding = fragment.binding ?: return
        val searching = fragment.query.isNotEmpty()
        binding.textView.text = fragment.query
        binding.textView.visibility = if (searching) View.VISIBLE else View.GONE
        binding.button.visibility = if (searching) View.VISIBLE else View.GONE
    }
}

/** Loads the next page of users once the last row shows. */
class ListScrollListener(private val fragment: UserListFragment, private val manager: LinearLayoutManager, which: Int) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!fragment.loading && fragment.hasNextPage && manager.findLastVisibleItemPosition() >= manager.itemCount - 1) {
            fragment.reloadUsers()
        }
    }
}

/**
 * Loads the page of users that starts at offset [page] and keeps those whose name or e-mail holds
 * [query]. Page 0 replaces the list, a later page is appended; the fragment's page then becomes the
 * offset of the next page, and a trailing null row stands for it while there is one.
 */
class LoadUsersTask(private val fragment: UserListFragment, private val context: Context?, private val page: Int, private val query: String) :
    AsyncTask<Void, Void, Any?>() {

    @Deprecated("AsyncTask")
    override fun onPreExecute() {
        fragment.loading = true
    }

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): Any? = try {
        Data.getUsersApiRequest(context, page)
    } catch (e: Exception) {
        e
    }

    @Deprecated("AsyncTask")
    override fun onCancelled() {
        fragment.loading = false
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Any?) {
        fragment.loading = false
        val listData = fragment.fragmentViewModel?.listData ?: return
        val list = ArrayList<Any?>()
        if (page != 0) listData.value?.let { list.addAll(it.filterNotNull()) }
        if (result is UsersResponse) {
            val text = query.lowercase(Locale.getDefault())
            result.employees.filterTo(list) { "${it.name} ${it.fname} ${it.email}".lowercase(Locale.getDefault()).contains(text) }
            fragment.page = result.offset + result.count
            fragment.hasNextPage = fragment.page < result.total
            if (fragment.hasNextPage) list.add(null)
        } else {
            fragment.hasNextPage = false
            if (result is NoAuthorizationException) SignOutAsyncTask(context).execute()
            else if (result is Exception) context?.let { IkolAlerter.showToast(it, it.getString(if (result is RequestFailedException) R.string.no_internet_connection else R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER) }
        }
        listData.value = list
    }
}
