package handlers

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.galderia.tracker.R
import com.galderia.tracker.activities.AddLocatorActivity
import com.galderia.tracker.activities.AddMobileLocatorActivity
import com.galderia.tracker.adapters.UserAdapter
import com.galderia.tracker.datatypes.EmployeeItem
import com.galderia.tracker.fragments.LocListMapFragment
import com.galderia.tracker.fragments.LocatorsFragment
import com.galderia.tracker.fragments.UserListFragment
import j7.LocatorAdapter
import mapitems.LocMarkerItem
import n7.Locator
import preferences.PreferencesHelper

/**
 * Turns the add-locator pager to the page the wizard is on; on the last page, the confirmation,
 * the step label goes and the title says the locator was added.
 */
class LocatorObserver(private val activity: AddMobileLocatorActivity, which: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        val pager = activity.binding.thirdView as ViewPager2
        pager.setCurrentItem(value, true)
        if (value == pager.adapter!!.itemCount - 1) {
            activity.binding.secondView.visibility = View.GONE
            activity.requireViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.locator_added)
        }
    }
}

/** Search text of a list screen: it filters the locations, the locators, or reloads the users. */
class QueryTextListener(private val owner: Fragment, which: Int) : SearchView.OnQueryTextListener {
    /** Returns false, so the search view also closes the keyboard. */
    override fun onQueryTextSubmit(query: String?): Boolean {
        onQueryTextChange(query)
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        val text = newText ?: ""
        when (owner) {
            is LocListMapFragment -> owner.applySearch(text)
            is LocatorsFragment -> {
                owner.query = text
                owner.filterLocators()
            }
            is UserListFragment -> if (owner.query != text) {
                owner.query = text
                owner.page = 0
                owner.hasNextPage = true
                owner.reloadUsers()
            }
        }
        return true
    }
}

/**
 * Clicks of the locations screen and the locators list; [which]: 25 opens the add-locator wizard,
 * 26 closes that banner for good ([arg] its preferences), 24 opens the location of a marker ([arg]),
 * 27 chooses or unchooses a locator in the locators screen.
 */
class ItemClickListener(private val which: Int, private val owner: Fragment, private val arg: Any?) :
    View.OnClickListener, LocatorAdapter.OnItemClickListener {

    override fun onClick(v: View) {
        val fragment = owner as LocListMapFragment
        when (which) {
            25 -> fragment.startActivity(Intent(v.context, AddLocatorActivity::class.java))
            26 -> {
                fragment.binding?.bannerAdLayout?.visibility = View.GONE
                (arg as PreferencesHelper).getPreferences().edit().putBoolean("display banner add mobile locator", false).commit()
            }
            24 -> fragment.openLocation((arg as LocMarkerItem).apikey)
        }
    }

    override fun onItemClick(locator: Locator, position: Int) {
        val fragment = owner as LocatorsFragment
        val chosen = fragment.locatorsViewModel.selectedLocators
        if (!chosen.removeAll { it.locatorId == locator.locatorId }) chosen.add(locator)
        fragment.locatorAdapter.notifyItemChanged(position)
    }
}

/** A click on a user in the users list chooses or unchooses the user. */
class ItemClickHandler(which: Int, private val fragment: UserListFragment, view: View, flag: Boolean) : UserAdapter.OnUserClickListener {
    override fun onUserClick(item: EmployeeItem) {
        val chosen = fragment.fragmentViewModel!!.userList
        if (!chosen.removeAll { it.code == item.code }) chosen.add(item)
        fragment.adapter?.let { it.notifyItemChanged(it.currentList.indexOf(item)) }
    }
}
