package users

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galderia.tracker.datatypes.EmployeeItem
import com.galderia.tracker.fragments.UserListFragment
import common.navigateUp
import n7.Device
import n7.DevicesSelected
import n7.NoDeviceSelected

/** The users list's rows (users, and null for the row of the page loading) and the users chosen. */
class UserListViewModel : ViewModel() {
    @JvmField val userList = ArrayList<EmployeeItem>()
    @JvmField val listData = MutableLiveData<List<Any?>>()
}

/** Clicks of the users list; [which]: 0 clears the search, 1 hands the chosen users to the rights screen and goes back. */
class UserListClickListener(private val fragment: UserListFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (which == 0) {
            fragment.searchView?.setQuery("", false)
            fragment.searchMenuItem?.collapseActionView()
        } else {
            val chosen = fragment.fragmentViewModel!!.userList
            fragment.activityViewModel?.devicesSelected =
                if (chosen.isEmpty()) NoDeviceSelected else DevicesSelected(chosen.map { Device(it) })
            navigateUp(fragment)
        }
    }
}
