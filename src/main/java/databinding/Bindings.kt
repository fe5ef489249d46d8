/*
 * Holds, for three screens, typed references to the views of one layout each, so their owners
 * reach views through fields instead of looking them up by id. Each class implements ViewBinding.
 * Its constructor takes the root layout plus every kept view, and exposes the views as @JvmField
 * fields that Java callers read as plain fields. The root stays private behind getRoot. No view is
 * created or searched for here, so whoever builds a binding must pass views from that layout, in
 * the constructor's parameter order.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.galderia.tracker.viewable.NoGifEditText
import com.galderia.tracker.viewable.SwipeRecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout

/** Views of activity_file_browser that FileBrowserActivity keeps; the labels show the chosen file. */
class FileBrowserBinding(
    private val rootView: ConstraintLayout,
    @JvmField val imageButton: ImageButton,
    @JvmField val materialButton: MaterialButton,
    @JvmField val container: ConstraintLayout,
    @JvmField val editText: NoGifEditText,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val inputLayout: TextInputLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val firstLabel: TextView,
    @JvmField val secondLabel: TextView,
    @JvmField val thirdLabel: TextView,
    @JvmField val fourthLabel: TextView,
    @JvmField val fifthLabel: TextView,
    @JvmField val sixthLabel: TextView
) : ViewBinding {
    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, which Kotlin allows for an
     * override, so callers get the layout type without a cast. The root is the first constructor
     * argument and stays private, so getRoot is the only way to reach it.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

/** Views of fragment_user_list that UserListFragment keeps. */
class FragmentUserListBinding(
    private val rootView: ConstraintLayout,
    @JvmField val fab: ExtendedFloatingActionButton,
    @JvmField val textView: TextView,
    @JvmField val button: MaterialButton,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val recyclerView: RecyclerView
) : ViewBinding {
    /**
     * Same narrowed root as the file browser binding. The binding only holds the fab, text,
     * button, toolbar and list; it adds no behavior to them and sets no link between them.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

/** Views of content_locations_list_map that LocListMapFragment keeps, in its constructor's order. */
class ContentLocationsListMapBinding(
    private val rootView: ConstraintLayout,
    @JvmField val floatingButton: FloatingActionButton,
    @JvmField val backButton: ImageButton,
    @JvmField val bannerAdButton: Button,
    @JvmField val bannerAdCloseButton: ImageButton,
    @JvmField val demoBannerCloseButton: ImageButton,
    @JvmField val demoBannerButton: Button,
    @JvmField val emptyStateButton: Button,
    @JvmField val bannerAdLayout: ConstraintLayout,
    @JvmField val demoBannerLayout: ConstraintLayout,
    @JvmField val contentLayout: ConstraintLayout,
    @JvmField val coordinatorLayout: CoordinatorLayout,
    @JvmField val listModeLayout: ConstraintLayout,
    @JvmField val mapFab: ExtendedFloatingActionButton,
    @JvmField val chipAll: Chip,
    @JvmField val chipLeaseTypeE: Chip,
    @JvmField val chipTypeL: Chip,
    @JvmField val chipStaging: Chip,
    @JvmField val chipClickToView: Chip,
    @JvmField val chipLeaseExpired: Chip,
    @JvmField val chipMaintenance: Chip,
    @JvmField val chipActive: Chip,
    @JvmField val chipVacant: Chip,
    @JvmField val chipScrollView: HorizontalScrollView,
    @JvmField val topLayout: LinearLayout,
    @JvmField val bottomSheetLayout: LinearLayout,
    @JvmField val emptyStateLayout: LinearLayout,
    @JvmField val progressBar: ProgressBar,
    @JvmField val stripLayout: LinearLayout,
    @JvmField val locationsList: ExpandableListView,
    @JvmField val mapLayout: RelativeLayout,
    @JvmField val searchCard: MaterialCardView,
    @JvmField val locationStrip: SwipeRecyclerView,
    @JvmField val searchResultsList: RecyclerView,
    @JvmField val searchView: SearchView,
    @JvmField val divider: View,
    @JvmField val dragHandle: ImageView,
    @JvmField val emptyStateText: TextView,
    @JvmField val noResultsText: TextView,
    @JvmField val footerText: TextView
) : ViewBinding {
    // With forty constructor arguments, this binding depends wholly on argument order. The many
    // same-typed parameters, such as the nine Chips or the several ImageButtons, would still
    // compile if swapped, yet the fields would then point at the wrong views.
    override fun getRoot(): ConstraintLayout = rootView
}
