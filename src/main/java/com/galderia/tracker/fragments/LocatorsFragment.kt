/*
 * Shows a searchable list of locators. onCreateView inflates the layout and builds a
 * LocatorsBinding. onViewCreated wires the toolbar, search view, done and clear buttons and a
 * LocatorAdapter, then observes the view model's locators and starts LoadLocatorsTask.
 * filterLocators combines the view model's current locator list with the query field to produce
 * the list the adapter shows, and switches between that list and a no-match message. The binding
 * exists only between onCreateView and onDestroyView, and every member that dereferences it with
 * !! depends on that window.
 */
package com.galderia.tracker.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.divider.MaterialDivider
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.galderia.tracker.R
import common.BackPressedCallback
import i7.LoadLocatorsTask
import i7.LocatorsObserver
import j7.LocatorAdapter
import m7.LocatorsBinding
import n7.Locator
import handlers.QueryTextListener
import q7.LocatorsClickListener
import q7.LocatorsViewModel
import v4.AppUtils as Utils
import androidx.viewbinding.ViewBindings as ViewBindingUtils
import handlers.ItemClickListener
import viewmodels.SharedViewModel
import java.util.Collections
import java.util.Locale

class LocatorsFragment : Fragment() {

    /**
     * Null outside the view lifecycle: it is set in onCreateView and cleared in onDestroyView.
     */
    var binding: LocatorsBinding? = null
    /**
     * The lateinit fields are set in onCreate (the view models) or onViewCreated (adapter, menu
     * item, search view). Reading one before then throws UninitializedPropertyAccessException.
     */
    lateinit var locatorsViewModel: LocatorsViewModel
    lateinit var sharedViewModel: SharedViewModel
    lateinit var locatorAdapter: LocatorAdapter
    lateinit var searchMenuItem: MenuItem
    lateinit var searchView: SearchView
    /**
     * Read by filterLocators. Null, or any value Utils.isEmpty treats as empty, keeps every
     * locator.
     */
    var query: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This view model is scoped to the fragment, while the shared one is scoped to the
        // activity, so every fragment of the same activity gets the same SharedViewModel instance.
        locatorsViewModel = ViewModelProvider(this)[LocatorsViewModel::class.java]
        sharedViewModel = ViewModelProvider(requireActivity())[SharedViewModel::class.java]

        // Passing the fragment as lifecycle owner ties the callback to this fragment, so the
        // dispatcher removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressedCallback(16, this, false))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558574, container, false)
        // id of the view being looked up, reported if it is missing
        var viewId = 2131362119
        // The lookups are nested, so the first null stops the chain while viewId still holds that
        // view's id, and the exception at the end names it.
        val fab = ViewBindingUtils.findChildViewById<ExtendedFloatingActionButton>(view, viewId)
        if (fab != null) {
            viewId = 2131362226
            // The divider is only checked for presence and is not passed to the binding.
            if (ViewBindingUtils.findChildViewById<MaterialDivider>(view, viewId) != null) {
                viewId = 2131362258
                val searchResult = ViewBindingUtils.findChildViewById<TextView>(view, viewId)
                if (searchResult != null) {
                    viewId = 2131362703
                    val locators = ViewBindingUtils.findChildViewById<RecyclerView>(view, viewId)
                    if (locators != null) {
                        viewId = 2131363062
                        val materialButton = ViewBindingUtils.findChildViewById<MaterialButton>(view, viewId)
                        if (materialButton != null) {
                            viewId = 2131363207
                            val toolbar = ViewBindingUtils.findChildViewById<MaterialToolbar>(view, viewId)
                            if (toolbar != null) {
                                // The inflated root must be a ConstraintLayout, or this cast
                                // throws.
                                val layout = view as ConstraintLayout
                                binding = LocatorsBinding(layout, fab, searchResult, locators, materialButton, toolbar)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.toolbar.setNavigationOnClickListener(LocatorsClickListener(this, 0))
        searchMenuItem = binding!!.toolbar.menu.findItem(R.id.action_search)
        searchView = searchMenuItem.actionView as SearchView
        searchView.queryHint = getString(R.string.search_locator)
        searchView.setOnQueryTextListener(QueryTextListener(this, 4))

        binding!!.fabDone.setOnClickListener(LocatorsClickListener(this, 1))

        locatorAdapter = LocatorAdapter(3, locatorsViewModel.selectedLocators)
        locatorAdapter.onItemClickListener = ItemClickListener(27, this, view)
        binding!!.locators.adapter = locatorAdapter
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout on updates.
        binding!!.locators.setHasFixedSize(true)

        binding!!.btnClearSearch.setOnClickListener(LocatorsClickListener(this, 2))

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, which keeps
        // observer callbacks inside the window where binding is non-null.
        locatorsViewModel.locators.observe(viewLifecycleOwner, LocatorsObserver(this, 9))

        LoadLocatorsTask(this, requireContext(), 0).execute()
    }

    /**
     * Example: query "Tag" becomes "tag", so a locator with searchText "my tag" is kept and one
     * with "My Tag" is not, because searchText is not lowercased here and contains is
     * case-sensitive.
     */
    fun filterLocators() {
        val list = locatorsViewModel.locators.value

        val filterList: List<Locator>
        if (list == null) {
            // A list that is still null is handled like an empty result, so the no-match message
            // appears.
            filterList = Collections.emptyList()
        } else {
            val newFilterList = ArrayList<Locator>()

            for (i in list.indices) {
                val locator = list[i]
                val name = locator.searchText
                if (Utils.isEmpty(query) || name.contains(query!!.lowercase(Locale.getDefault()))) {
                    newFilterList.add(locator)
                }
            }

            filterList = newFilterList
        }

        // An empty result hides the RecyclerView and shows the message instead. Any match reverses
        // this, so exactly one of the two views is visible.
        if (filterList.isEmpty()) {
            binding!!.locators.visibility = View.GONE
            binding!!.searchResult.visibility = View.VISIBLE
            binding!!.searchResult.setText(R.string.no_matching_locators_available)
        } else {
            binding!!.locators.visibility = View.VISIBLE
            binding!!.searchResult.visibility = View.GONE
        }

        locatorAdapter.setList(filterList)
    }
}
