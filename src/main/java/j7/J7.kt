/*
 * Two RecyclerView adapters for the rights screens. LocatorAdapter draws Locator rows, ticks each
 * one whose id is in the caller's selected list, and passes row and checkbox clicks to its
 * listener. PermissionAdapter draws each PermissionItem as a checked text row, flips the item in
 * place when it is clicked, and hands the whole current list to its callback. LocatorAdapter takes
 * its data through setList, while PermissionAdapter takes it through submitList with a DiffUtil
 * callback.
 */
package j7

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galderia.tracker.databinding.LocListChildRowBinding
import n7.Locator
import n7.PermissionItem
import v4.AppUtils

/** Locators to choose from, drawn as the locators list's rows; those in [selected] are checked. */
class LocatorAdapter(which: Int, private val selected: ArrayList<Locator>) : RecyclerView.Adapter<LocatorAdapter.Row>() {
    @JvmField var onItemClickListener: OnItemClickListener? = null
    private var list: List<Locator> = emptyList()

    fun interface OnItemClickListener {
        fun onItemClick(locator: Locator, position: Int)
    }

    class Row(val binding: LocListChildRowBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<Locator>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LocListChildRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val locator = list[position]
        val b = holder.binding
        b.tvLocatorName.text = locator.label
        // trim drops the stray space when one part is empty, so "" and "X5" give "X5".
        b.tvLocatorOwnerName.text = "${locator.manufacturer} ${locator.model}".trim()
        b.tvLocatorPlate.text = ""
        b.tvDemoLabel.visibility = View.GONE
        AppUtils.setLocatorImage(b.ivLocatorIcon, locator.imgId, locator.bgColor, locator.solidImg, locator.point)
        b.cbCheckedLocator.visibility = View.VISIBLE
        // Matching is by locatorId, so a copy of a chosen locator, such as one read back from a
        // Parcel, still shows ticked.
        b.cbCheckedLocator.isChecked = selected.any { it.locatorId == locator.locatorId }
        // The position is read when the click happens, so it stays right after the row moves. It
        // may be RecyclerView.NO_POSITION while the row is being removed.
        val click = View.OnClickListener { onItemClickListener?.onItemClick(locator, holder.bindingAdapterPosition) }
        b.root.setOnClickListener(click)
        b.cbCheckedLocator.setOnClickListener(click)
    }
}

/** The rights, each with its check; a click switches the right and tells [callback]. */
class PermissionAdapter(diff: DiffUtil.ItemCallback<PermissionItem>, which: Int) :
    ListAdapter<PermissionItem, PermissionAdapter.Row>(diff) {
    @JvmField var callback: Callback? = null

    fun interface Callback {
        fun onPermissionChanged(items: List<PermissionItem>)
    }

    class Row(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    /** Rows are identified by their right; call before the adapter is set on its list. */
    fun setup() = setHasStableIds(true)

    /**
     * The enum ordinal is the id, so POSITION is 0 and IGNITION is 3. Two items of the same type
     * would share an id.
     */
    override fun getItemId(position: Int) = getItem(position).type.ordinal.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(LayoutInflater.from(parent.context)
        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = getItem(position)
        holder.text.setText(item.type.label)
        holder.text.isChecked = item.enabled
        holder.text.setOnClickListener {
            // The item is changed in place, so DiffUtil sees no difference and the row needs an
            // explicit notify. currentList already holds the new value.
            item.enabled = !item.enabled
            notifyItemChanged(holder.bindingAdapterPosition)
            callback?.onPermissionChanged(currentList)
        }
    }
}
