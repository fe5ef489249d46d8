package snapping

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps the locations strip to the card nearest its centre; [which] is the merged class's selector. */
class StripSnapHelper(which: Int) : LinearSnapHelper() {
    fun attachTo(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)
}
