package adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galderia.tracker.R
import com.galderia.tracker.adapters.HorizontalLocInfoAdapter
import com.galderia.tracker.adapters.LocListRowAdapter
import com.galderia.tracker.adapters.UserAdapter
import com.galderia.tracker.datatypes.EmployeeItem
import com.galderia.tracker.datatypes.LocatorGroupItem
import com.galderia.tracker.datatypes.LocatorItem
import com.galderia.tracker.datatypes.LocatorLocationItem
import locmap.LocSelectListener
import models.LocInfo
import models.SearchHistoryItem
import n7.PermissionItem
import java.io.File

/**
 * Row comparison of the lists of the other version of the app, one merged class whose [which]
 * picks the rows: 15 locations (the same locator), 19 permissions (the same type), and otherwise
 * rows equal as values (12 files, 13 search suggestions). Contents are the same only for the same
 * row object, so a reloaded row is drawn again.
 */
class ItemDiffCallback<T>(private val which: Int) : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = when (which) {
        15 -> (oldItem as LocInfo).id == (newItem as LocInfo).id
        19 -> (oldItem as PermissionItem).type == (newItem as PermissionItem).type
        else -> oldItem == newItem
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = oldItem === newItem
}

/** Rows of the file browser: a file or folder each, and null for the row of pages still loading. */
class FileListAdapter(diff: DiffUtil.ItemCallback<Any?>) : ListAdapter<Any?, FileListAdapter.Row>(diff) {
    /** Row of the chosen file and the one chosen before it; -1 for none. */
    @JvmField var selectedPosition = -1
    @JvmField var lastPosition = -1
    @JvmField var itemListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(item: Any, position: Int)
    }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row = Row(LayoutInflater.from(parent.context)
        .inflate(android.R.layout.simple_list_item_activated_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val file = getItem(position) as File?
        holder.text.text = when {
            file == null -> holder.text.context.getString(R.string.loading)
            file.isDirectory -> file.name + "/"
            else -> file.name
        }
        holder.text.isActivated = position == selectedPosition
        holder.text.setOnClickListener { if (file != null) itemListener?.onItemClick(file, holder.bindingAdapterPosition) }
    }
}

/** Search suggestions under the locations search: the typed text, earlier searches and locations. */
class CategoryAdapter(diff: DiffUtil.ItemCallback<Any>, which: Int) : ListAdapter<Any, CategoryAdapter.Row>(diff) {
    @JvmField var listener: LocSelectListener? = null

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row = Row(LayoutInflater.from(parent.context)
        .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = getItem(position)
        holder.text.text = when (item) {
            is LocInfo -> item.title()
            is SearchHistoryItem -> item.query
            else -> item.toString()
        }
        holder.text.setOnClickListener { listener?.onSelect(item) }
    }
}

/**
 * The locations list: groups with their locations, headed by earlier searches while searching. A
 * location row is drawn as in the locators list (LocListRowAdapter).
 */
class LocGroupAdapter(
    private val activity: FragmentActivity?,
    groups: ArrayList<Any>,
    children: HashMap<LocatorGroupItem, ArrayList<LocInfo>>
) : BaseExpandableListAdapter() {
    @JvmField var listener: LocSelectListener? = null
    var groups: ArrayList<Any> = groups
        set(value) { field = value; rows = null }
    var children: HashMap<LocatorGroupItem, ArrayList<LocInfo>> = children
        set(value) { field = value; rows = null }
    private var rows: LocListRowAdapter? = null

    /** The locators list adapter over the same groups, which draws the location rows. */
    private fun rows(): LocListRowAdapter = rows ?: LocListRowAdapter(activity as Activity,
        groups.filterIsInstance<LocatorGroupItem>(),
        HashMap(children.mapValues { e -> e.value.map { it.locatorItem } })).also { rows = it }

    private fun history() = groups.count { it is SearchHistoryItem }

    override fun getGroupCount() = groups.size

    override fun getChildrenCount(groupPosition: Int) = children[groups[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): LocInfo = children[groups[groupPosition]]!![childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.loc_list_group_row, parent, false)
        val name = view.requireViewById<TextView>(R.id.tvLocListGroupName)
        val arrow = view.requireViewById<ImageView>(R.id.ivLocListGroup)
        when (val group = groups[groupPosition]) {
            is SearchHistoryItem -> {
                name.text = group.query
                arrow.setImageResource(0)
                view.setOnClickListener { listener?.onSelect(group) }
            }
            is LocatorGroupItem -> {
                name.text = "${group.name} (${getChildrenCount(groupPosition)})"
                arrow.setImageResource(if (isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
            }
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View =
        rows().getChildView(groupPosition - history(), childPosition, isLastChild, convertView, parent)
}

/**
 * Cards of the locations strip under the map, drawn by the map's HorizontalLocInfoAdapter over the
 * list this adapter holds. The screen also sets [handler], [callback] and [screenWidth]; the cards
 * keep their own address handler and measure the screen themselves.
 */
class LocStripAdapter(diff: DiffUtil.ItemCallback<LocInfo>) :
    ListAdapter<LocInfo, HorizontalLocInfoAdapter.LocInfoViewHolder>(diff) {
    @JvmField var handler: Handler? = null
    @JvmField var callback: Runnable? = null
    @JvmField var screenWidth = 0
    var listener: HorizontalLocInfoAdapter.LocInfoItemClickListener? = null
        set(value) { field = value; cards = null }
    var context: Context? = null
        set(value) { field = value; cards = null }
    var iterator: util.LocInfoIterator? = null
        set(value) { field = value; cards = null }
    private var cards: HorizontalLocInfoAdapter? = null

    @Suppress("UNCHECKED_CAST")
    private fun cards(): HorizontalLocInfoAdapter =
        cards ?: HorizontalLocInfoAdapter(context, currentList as List<LocatorLocationItem>, listener, iterator).also { cards = it }

    override fun onCurrentListChanged(previousList: MutableList<LocInfo>, currentList: MutableList<LocInfo>) {
        cards = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = cards().onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: HorizontalLocInfoAdapter.LocInfoViewHolder, position: Int) =
        cards().onBindViewHolder(holder, position)
}

/** The users list (UserAdapter) with several users chosen at once: those in [selected]. */
class ItemAdapter(which: Int, private val selected: ArrayList<EmployeeItem>) : UserAdapter(null) {
    var itemClickListener: OnUserClickListener? = null
        set(value) { field = value; setOnUserClickListener(value) }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val user = getItem(position) ?: return
        holder.itemView.requireViewById<CompoundButton>(R.id.rb_user_name).isChecked = selected.any { it.code == user.code }
    }
}
