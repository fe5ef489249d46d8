package callbacks

import androidx.viewpager2.widget.ViewPager2
import android.widget.TextView
import com.galderia.tracker.R
import com.galderia.tracker.activities.AddMobileLocatorActivity
import com.galderia.tracker.fragments.LocListMapFragment
import models.LocInfo

/** Shows "Step n" for the page the add-locator pager turns to; [which] is the merged class's selector. */
class PagerCallback(private val activity: AddMobileLocatorActivity, which: Int) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        (activity.binding.secondView as TextView).text = activity.getString(R.string.step_label, position + 1)
    }
}

/**
 * Run when the location strip has taken its new list: the strip returns to the location that was
 * current before, or to [last] when there was none.
 */
class SelectionRunnable(which: Int, private val fragment: LocListMapFragment, private val last: LocInfo?) : Runnable {
    override fun run() {
        val iterator = fragment.locInfoIterator ?: return
        val loc = iterator.current() ?: last ?: return
        iterator.select(loc)
        fragment.binding?.locationStrip?.scrollToPosition(iterator.index)
    }
}
