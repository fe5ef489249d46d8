/*
 * Builds the add-locator screen by inflating its layout and checking each required child view by
 * id, nesting the checks so the first absent view stops the chain and its id goes into the error.
 * When all four are found, they are wrapped in a ViewBindingHolder and the root becomes the
 * content view. The toolbar is then wired to the back dispatcher, the ViewPager2 to a step adapter
 * and a page-change callback, and the view model's state to an observer; each of these receives
 * this activity.
 */
package com.galderia.tracker.activities

import com.galderia.tracker.adapters.AddLocatorStepAdapter as LocatorPagerAdapter
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import bindings.ViewBindingHolder
import callbacks.PagerCallback
import com.google.android.material.appbar.MaterialToolbar
import com.galderia.tracker.R
import handlers.LocatorObserver
import androidx.appcompat.app.AppCompatActivity as m_2
import viewmodels.LocatorViewModel

class AddMobileLocatorActivity : m_2() {
    lateinit var binding: ViewBindingHolder

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view is inflated with no parent and attachToRoot false, so its root can be handed
        // straight to setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_add_mobile_locator, null, false)
        // Each required view is looked up in turn; the id last tried names the missing one
        var missingId = 2131363212
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, 2131363212)
        if (toolbar != null) {
            missingId = 2131363566
            val titleView = ViewBindings.findChildViewById<TextView>(view, 2131363566)
            if (titleView != null) {
                missingId = 2131363567
                if (ViewBindings.findChildViewById<TextView>(view, 2131363567) != null) {
                    missingId = 2131363635
                    val pager = ViewBindings.findChildViewById<ViewPager2>(view, 2131363635)
                    if (pager != null) {
                        // The cast assumes the layout's root element is a ConstraintLayout; any
                        // other root throws ClassCastException here.
                        val layout = view as ConstraintLayout
                        this.binding = ViewBindingHolder(layout, toolbar, titleView, pager, 6)
                        setContentView(layout)
                        val viewModel = ViewModelProvider(
                            viewModelStore,
                            defaultViewModelProviderFactory,
                            defaultViewModelCreationExtras
                        )[LocatorViewModel::class.java]

                        (this.binding.firstView as MaterialToolbar).setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
                        (this.binding.thirdView as ViewPager2).adapter = LocatorPagerAdapter(this)
                        (this.binding.thirdView as ViewPager2).setUserInputEnabled(false)
                        (this.binding.thirdView as ViewPager2).registerOnPageChangeCallback(PagerCallback(this, 3))

                        // The observer is registered against this activity as lifecycle owner, so
                        // delivery follows the activity's lifecycle rather than needing manual
                        // removal.
                        viewModel.state.observe(this, LocatorObserver(this, 0))
                        return
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into the
        // resource name of the view that failed.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }
}
