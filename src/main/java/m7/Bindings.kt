/*
 * View holders for two fragment layouts. Each class takes views that were already found in its
 * constructor and exposes them as public fields, with getRoot returning the layout's root. Nothing
 * is inflated or looked up here, so whoever builds one must pass views that all come from the same
 * inflated layout.
 */
package m7

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator

/** Views of fragment_locators that LocatorsFragment keeps. */
class LocatorsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val fabDone: ExtendedFloatingActionButton,
    @JvmField val searchResult: TextView,
    @JvmField val locators: RecyclerView,
    @JvmField val btnClearSearch: MaterialButton,
    @JvmField val toolbar: MaterialToolbar
) : ViewBinding {
    /**
     * The root is private, so getRoot is the only way to reach it.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

/**
 * Views of fragment_permissions that PermissionsFragment keeps: the chosen locators' card (count
 * badge, card, details, icon, title), the rights list and the chosen users' card.
 */
class PermissionsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val loading: CircularProgressIndicator,
    @JvmField val imgExtraLocatorsCount: TextView,
    @JvmField val layoutSelectLocator: MaterialCardView,
    @JvmField val viewLabel: TextView,
    @JvmField val imgLocator: ShapeableImageView,
    @JvmField val btnSelectLocator: TextView,
    @JvmField val listPermission: RecyclerView,
    @JvmField val permissionsGroup: Group,
    @JvmField val btnDone: Button,
    @JvmField val separator: View,
    @JvmField val checkboxSelect: MaterialCheckBox,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val txtExtraDeviceCount: TextView,
    @JvmField val layoutSelectDevice: MaterialCardView,
    @JvmField val viewSelectedDevice: TextView,
    @JvmField val imgSelectedDevice: ShapeableImageView,
    @JvmField val btnSelectDevice: TextView
) : ViewBinding {
    /**
     * Returning ConstraintLayout instead of ViewBinding's View lets callers use layout-specific
     * methods without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
