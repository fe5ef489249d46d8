/*
 * Shows a paged, searchable list of users. onCreate gets a view model scoped to the fragment and
 * one scoped to the activity, and registers a back-press callback. onCreateView inflates the
 * layout and builds the binding. onViewCreated then wires the toolbar, search view, buttons, list
 * and observer, and starts the first load. Paging and search state lives in public fields that are
 * handed to helper listeners along with the fragment. reloadUsers replaces the LoadUsersTask;
 * onPause cancels it, and onResume reloads only if that cancel returned true.
 */
package com.galderia.tracker.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.divider.MaterialDivider
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.galderia.tracker.R
import adapters.ItemAdapter
import common.BackPressedCallback
import common.ListObserver
import common.ListScrollListener
import common.LoadUsersTask
import common.NavigationClickListener
import handlers.QueryTextListener
import databinding.FragmentUserListBinding
import handlers.ItemClickHandler
import users.UserListClickListener
import users.UserListViewModel
import viewmodels.SharedViewModel

class UserListFragment:Fragment() {
    @JvmField var binding:FragmentUserListBinding?=null
    @JvmField var fragmentViewModel:UserListViewModel?=null
    @JvmField var activityViewModel:SharedViewModel?=null
    @JvmField var adapter:ItemAdapter?=null
    @JvmField var searchMenuItem: MenuItem?=null
    @JvmField var searchView: SearchView?=null
    /**
     * Paging state, reset in onViewCreated to page 0, not loading and more pages expected;
     * reloadUsers passes page and query to each new LoadUsersTask.
     */
    @JvmField var hasNextPage=false
    @JvmField var loading=false
    @JvmField var page = 0
    /**
     * Filled from getContext() in onViewCreated and stays null until then, so a task built earlier
     * would receive null.
     */
    @JvmField var context: Context?=null
    @JvmField var query=""

    @JvmField var loadTask: LoadUsersTask?=null
    @JvmField val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentViewModel = ViewModelProvider(this)[UserListViewModel::class.java]
        activityViewModel = ViewModelProvider(requireActivity())[SharedViewModel::class.java]
        // Passing this fragment as lifecycle owner ties the callback to the fragment's lifecycle,
        // so it is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            BackPressedCallback(17, this, false)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View? {
        val root=inflater.inflate(R.layout.fragment_user_list, container, false)
        // id holds the view being looked up, so a missing one can be reported
        var id = R.id.fab
        // Each required child is checked in turn; the first one not found leaves its id in id and
        // control falls through to the throw.
        val fab = ViewBindings.findChildViewById<ExtendedFloatingActionButton>(root, R.id.fab)
        if (fab != null) {
            id = R.id.divider
            if (ViewBindings.findChildViewById<MaterialDivider>(root, R.id.divider) != null) {
                id = R.id.text_view
                val textView = ViewBindings.findChildViewById<TextView>(root, R.id.text_view)
                if (textView != null) {
                    id = R.id.button
                    val button = ViewBindings.findChildViewById<MaterialButton>(root, R.id.button)
                    if (button != null) {
                        id = R.id.toolbar
                        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(root, R.id.toolbar)
                        if (toolbar != null) {
                            id = R.id.recycler_view
                            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recycler_view)
                            if (recyclerView != null) {
                                // This cast throws ClassCastException if the inflated root is not
                                // a ConstraintLayout.
                                val layout = root as ConstraintLayout
                                binding = FragmentUserListBinding(layout, fab, textView, button, toolbar, recyclerView)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the old view tree be collected; the later binding?. calls
        // then do nothing.
        binding=null
    }

    override fun onPause() {
        super.onPause()
        // The flag is true only when cancel returns true; with no task the result is null, which
        // is not true, so onResume skips the reload.
        loadCancelled = loadTask?.cancel(true) == true
    }

    private var loadCancelled = false

    override fun onResume() {
        super.onResume()
        // Clearing the flag first means a later resume without a new cancel does not reload again.
        if (loadCancelled) {
            loadCancelled = false
            reloadUsers()
        }
    }

    override fun onViewCreated(view:View,savedInstanceState:Bundle?) {
        context = getContext()

        binding?.toolbar?.setNavigationOnClickListener(NavigationClickListener(4))
        searchMenuItem = binding?.toolbar?.menu?.findItem(R.id.action_search)
        searchView = searchMenuItem?.actionView as SearchView
        searchView?.queryHint=getString(R.string.search_hint)
        searchView?.setOnQueryTextListener(
            QueryTextListener(this,10)
        )

        binding?.button?.setOnClickListener(
            UserListClickListener(this,0)
        )


        adapter = ItemAdapter(6, fragmentViewModel!!.userList)
        adapter?.itemClickListener = ItemClickHandler(23, this, view, false)
        val manager = LinearLayoutManager(view.context)
        binding?.recyclerView?.layoutManager = manager
        binding?.recyclerView?.addOnScrollListener(
            ListScrollListener(this, manager, 6))
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.setHasFixedSize(true)

        binding?.fab?.setOnClickListener(
            UserListClickListener(this,1)
        )


        fragmentViewModel?.listData?.observe(viewLifecycleOwner, ListObserver(this,10))

        // Resetting here makes every new view start from page 0, even though the view model can
        // outlive the old view.
        page=0
        loading=false
        hasNextPage=true
        // start with a single placeholder entry
        val newMoviesList= arrayListOf<Any?>().apply{
            add(null)
        }

        // The observer registered above receives this list once the view lifecycle reaches the
        // started state.
        fragmentViewModel?.listData?.setValue(newMoviesList)

        reloadUsers()
    }

    fun reloadUsers(){
        // A previous task is cancelled unless it already reports cancelled, so a new call replaces
        // the earlier request with one built from the current page and query.
        loadTask?.let{
            if(!it.isCancelled){
                it.cancel(true)
            }
        }
        loadTask=LoadUsersTask(this,context, page, query)
        loadTask?.execute()

    }
}
