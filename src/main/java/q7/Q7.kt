package q7

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galderia.tracker.fragments.LocatorsFragment
import com.galderia.tracker.fragments.PermissionsFragment
import common.navigateUp
import n7.Locator
import n7.LocatorsSelected
import n7.NoLocatorSelected

/** The locators to choose from and those chosen, kept while the view is rebuilt. */
class LocatorsViewModel : ViewModel() {
    @JvmField val locators = MutableLiveData<List<Locator>>()
    @JvmField val selectedLocators = ArrayList<Locator>()
}

/** Clicks of the locators screen; [which]: 0 goes back, 1 hands the chosen locators to the rights screen and goes back, 2 clears the search. */
class LocatorsClickListener(private val fragment: LocatorsFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (which) {
            0 -> navigateUp(fragment)
            1 -> {
                val chosen = fragment.locatorsViewModel.selectedLocators
                fragment.sharedViewModel.locatorsSelected = if (chosen.isEmpty()) NoLocatorSelected else LocatorsSelected(ArrayList(chosen))
                navigateUp(fragment)
            }
            2 -> {
                fragment.searchView.setQuery("", false)
                fragment.searchMenuItem.collapseActionView()
            }
        }
    }
}

/**
 * Shows the rights of the chosen users on the chosen locators. The app's server has no function
 * that reads rights, so nothing is fetched: the list shows the rights as the screen holds them
 * (none granted when it opens), and the select-all box and the spinner are set as after a load.
 */
class LoadPermissionsTask(
    private val fragment: PermissionsFragment, context: Context,
    locatorIds: String?, uniqueIds: String?, which: Int
) : AsyncTask<Void, Void, Unit>() {
    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?) {}

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Unit?) {
        val binding = fragment.binding ?: return
        fragment.permissionAdapter.submitList(ArrayList(fragment.permissionItems))
        PermissionsFragment.updateSelectAllStatus(fragment, fragment.permissionItems)
        binding.loading.visibility = View.GONE
    }
}

/**
 * Clicks of the rights screen; [which]: 0 goes back, 1 grants or withdraws every right as the
 * select-all box now shows, 2 (done) goes back: the app's server has no function that stores
 * rights, so nothing is sent.
 */
class PermissionsClickListener(private val fragment: PermissionsFragment, private val which: Int) : View.OnClickListener {
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View?) {
        if (which == 1) {
            val granted = fragment.binding!!.checkboxSelect.isChecked
            for (item in fragment.permissionItems) item.enabled = granted
            fragment.permissionAdapter.notifyDataSetChanged()
            PermissionsFragment.updateSelectAllStatus(fragment, fragment.permissionItems)
        } else {
            navigateUp(fragment)
        }
    }
}
