package bindings

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Binding of a screen with a root and three views (AddMobileLocatorActivity: toolbar, step label,
 * pager). [kind] is the selector of the other version's merged binding class and picks nothing.
 */
class ViewBindingHolder(
    private val rootView: View,
    @JvmField val firstView: View,
    @JvmField val secondView: View,
    @JvmField val thirdView: View,
    kind: Int
) : ViewBinding {
    override fun getRoot(): View = rootView
}
