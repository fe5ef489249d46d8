package runnables

import android.view.View
import com.galderia.tracker.fragments.LocListMapFragment
import models.LocInfo

/** With no search and no filter, the suggestions close and the chips show again. */
class PostRunnable(private val fragment: LocListMapFragment, private val filters: ArrayList<Any>, found: ArrayList<LocInfo>, which: Int) : Runnable {
    override fun run() {
        val binding = fragment.binding ?: return
        fragment.categoryAdapter?.submitList(filters)
        binding.searchResultsList.visibility = View.GONE
        binding.chipScrollView.visibility = View.VISIBLE
        binding.noResultsText.visibility = View.GONE
    }
}
