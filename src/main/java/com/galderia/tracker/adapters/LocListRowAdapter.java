package com.galderia.tracker.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Data binding for Locators groups and it's children
 */
public class LocListRowAdapter extends BaseExpandableListAdapter {

	private final Activity activity;
	private List<LocatorGroupItem> locatorGroupsList;
	private HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData;
	// the original List and HashMap are kept unmodified, the filtered copies above are shown
	private List<LocatorGroupItem> originalLocGroupsList;
	private HashMap<LocatorGroupItem, List<LocatorItem>> originalLocListData;
	/**
	 * Captured from the first getGroupView call, so expandAll does nothing before any group has
	 * been drawn.
	 */
	private ExpandableListView elv;

	private Button saveButton;
	private Button disabledButton;

	// helper for adding locators or selecting from list
	private OnLocatorCheckListener listener = null;
	// if set it is list in which locators are which were checked on this screen last time
	private ArrayList<String> checkedApikeys = null;


	/**
	 * Constructor
	 * @param activity calling activity
	 * @param locGroupsListData list of all locator groups
	 * @param locListData the locators of each group
	 */
	public LocListRowAdapter(Activity activity, List<LocatorGroupItem> locGroupsListData,
                             HashMap<LocatorGroupItem, List<LocatorItem>> locListData) {
		this.activity = activity;
		this.originalLocGroupsList = locGroupsListData;
		this.locatorGroupsList = new ArrayList<>(this.originalLocGroupsList);
		this.originalLocListData = locListData;
		// A shallow copy: filterData puts new lists into this map, so the originals keep their
		// full children.
		this.locatorsListData = new HashMap<>(this.originalLocListData);
	}

	public void expandAll() {
		for (int i = 0, count = getGroupCount(); i < count; i++) {
			if (elv != null) elv.expandGroup(i);
		}
	}

	public void setButtons(Button saveButton, Button disabledButton) {
		this.saveButton = saveButton;
		this.disabledButton = disabledButton;
	}

	public void setOnCheckedListenerAndCheckedItems(OnLocatorCheckListener listener, ArrayList<String> checkedApikeys) {
		this.listener = listener;
		this.checkedApikeys = checkedApikeys;
	}

	public void showDisabledButton() {
		try {
			if (saveButton != null) {
				saveButton.setVisibility(View.GONE);
			}
			if (disabledButton != null) {
				disabledButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception ignored) {
		}
	}

	public void showSaveButton() {
		try {
			if (disabledButton != null) {
				disabledButton.setVisibility(View.GONE);
			}
			if (saveButton != null) {
				saveButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// filtering locator function
	public void filterData(String query) {
		// query must not be null. It is lowercased, but getFilterString() is compared as is.
		query = query.toLowerCase();

		// clear the list from before & add back the orignal data
		ArrayList<LocatorGroupItem> toRemove = new ArrayList<>();
		// Starting from the originals each time lets a shorter query widen the result again, e.g.
		// going from "ab" back to "a".
		locatorGroupsList = new ArrayList<>(originalLocGroupsList);
		locatorsListData = new HashMap<>(originalLocListData);

		// put() on an existing key is not a structural change, so replacing values during this
		// iteration is allowed.
		Iterator<LocatorGroupItem> itLocatorGroups = locatorsListData.keySet().iterator();
		while (itLocatorGroups.hasNext()) {
			LocatorGroupItem key = itLocatorGroups.next();
			List<LocatorItem> listLocators = locatorsListData.get(key);
			ArrayList<LocatorItem> tempList = new ArrayList<>();

			//for every locator the group checks if it's locatorstring
			//contains the typed string 'query' adds all such entries to a temp list.
			//After checking all entries of a group it checks if no locator string
			//matched it'll put the group on another temp list 'toRemove' which will
			//be later used to remove the parent groups.
			for (int i = 0; i < listLocators.size(); i++) {
				LocatorItem locator = listLocators.get(i);
				if (locator.getFilterString().contains(query)) {
					tempList.add(locator);
				}
			}

			// An empty query matches every locator, since contains("") is true. Groups with no
			// locators are still dropped.
			if (tempList.size() > 0) {
				locatorsListData.put(key, tempList);
			} else {
				toRemove.add(key);
			}
		}

		//used to remove the groups that aren't needed after the search
		for (LocatorGroupItem locatorGroup : toRemove) {
			// Groups are removed from the list only; their map entries stay and are never reached.
			locatorGroupsList.remove(locatorGroup);
		}

		// if no locators group is left
		if (locatorGroupsList.size() == 0) {
			LocatorGroupItem noLocators = new LocatorGroupItem(0, activity.getString(R.string.no_locators2), 0, 1);
			ArrayList<LocatorItem> arr = new ArrayList<>();
			locatorsListData.put(noLocators, arr);
			locatorGroupsList.add(noLocators);
		}

		notifyDataSetChanged();

		// Expanding happens only while filtering; clearing the query leaves groups as they are.
		if (!query.isEmpty()) {
			expandAll();
		}
	}

	@Override
	public int getChildrenCount(int i) {
		// Every group in locatorGroupsList needs an entry in locatorsListData.
		return locatorsListData.get(locatorGroupsList.get(i)).size();
	}

	@Override
	public Object getGroup(int i) {
		return locatorGroupsList.get(i);
	}

	@Override
	public int getGroupCount() {
		return locatorGroupsList.size();
	}

	@Override
	public long getGroupId(int i) {
		// Ids are positions, so after filtering the same id can refer to a different group.
		return i;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return locatorsListData.get(locatorGroupsList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int i, int i1) {
		return i1;
	}

	//calculate number of child items inside each group. Replacing group view using the group item.
	//The returned group view is used to type the name of the group in textview and also gives us
	//the group position while creating each group.
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View rowView, ViewGroup parent) {
		LocatorGroupItem groupItem = (LocatorGroupItem) getGroup(groupPosition);

		elv = (ExpandableListView) parent;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.loc_list_group_row, null);
		}
		if (groupItem != null) {
			TextView grpName = rowView.findViewById(R.id.tvLocListGroupName);

			if (grpName != null) {
				String str = groupItem.getName() + " (" + getChildrenCount(groupPosition) + ")";
				grpName.setText(str);
			}

			// apply group default open state once
			if (groupItem.getDefault_open() == 1) {
				// The flag is reset on the shared item, so the group auto-expands only once, even
				// across filters.
				groupItem.setDefault_open(0);
				elv.expandGroup(groupPosition);
			}

			ImageView ivLocListGroup = rowView.findViewById(R.id.ivLocListGroup);
			if (ivLocListGroup != null) {
				//add arrows to the groups that have childrens
				if ((getChildrenCount(groupPosition) > 0) && (listener == null)) // hide for checking mode
				{
					if (isExpanded) {
						ivLocListGroup.setImageResource(R.drawable.ic_arrow_up);
					} else {
						ivLocListGroup.setImageResource(R.drawable.ic_arrow_down);
					}
				} else {
					ivLocListGroup.setImageResource(0);
				}
			}
		}
		return rowView;
	}

	// method for returning the view of a particular child in each group
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View rowView, ViewGroup parent) {
		LocatorItem locatorItem = (LocatorItem) getChild(groupPosition, childPosition);

		LayoutInflater layoutInflater = activity.getLayoutInflater();
		if (rowView == null) {
			rowView = layoutInflater.inflate(R.layout.loc_list_child_row, parent, false);
		}

		if (locatorItem != null) {
			ConstraintLayout mainLayout = rowView.findViewById(R.id.llLocListChildRow);
			TextView tvLocatorName = rowView.findViewById(R.id.tvLocatorName);
			TextView tvLocatorOwnerName = rowView.findViewById(R.id.tvLocatorOwnerName);
			TextView tvLocatorPlate = rowView.findViewById(R.id.tvLocatorPlate);
			final TextView tvDemoLabel = rowView.findViewById(R.id.tv_demo_label);
			final ImageView imageView = rowView.findViewById(R.id.ivLocatorIcon);
			MaterialCheckBox checkbox = rowView.findViewById(R.id.cbCheckedLocator);   // optional listener element

			final String platform = locatorItem.getPlatform();
			String mk = locatorItem.getVehicleMake();
			String md = locatorItem.getVehicleModel();
			String deviceMake = locatorItem.getDeviceMake();
			String deviceModel = locatorItem.getDeviceName();
			String dispLabel = locatorItem.getDisplayLabel();

			//setting locator child name
			if (tvLocatorName != null) {
				String locatorActualName = "";

				// platform must not be null.
				if (platform.equals("V"))  // vehicle platform
				{
					locatorActualName = mk + " " + md;
				} else if (platform.equals("M")) {
					locatorActualName = deviceMake + " " + deviceModel;
				} else locatorActualName = locatorItem.getDisplayLabel();

				tvLocatorName.setText(locatorActualName);
				locatorItem.setLocatorName(locatorActualName);  // kept for saving the locator name to config
			}

			//setting locator child owner name
			if (tvLocatorOwnerName != null) {
				String owner = locatorItem.getUser();
				// The literal text "null" counts as no owner, as it does for the plate and label
				// below.
				if (owner == null || owner.equals("null")) {
					owner = "";
				}

				// plate
				String plateid = locatorItem.getPlateid();
				boolean plateExists = false;
				boolean ownerNotExists = true;
				if (plateid != null && plateid.length() > 1 && !plateid.equals("null")) {
					plateExists = true;
					// ownerNotExists stays true without a plate. With a plate, it is true only for
					// an owner of at most one character.
					ownerNotExists = owner.length() <= 1;
				}

				//for "P" platform just show the user name,
				//for other platforms also add the display label
				//so there is something clearer to display
				if (platform.equals("P") == false && ownerNotExists) {
					if (dispLabel != null) {
						if (dispLabel.length() > 1 && !dispLabel.equals("null")) {
							if (!dispLabel.equals(owner)) {
								// Examples: owner "abc" and label "abc 1" show "abc 1"; owner
								// "abcd" and label "bcd" show "abcd"; owner "ab" and label "xy"
								// show "ab, xy". An empty owner shows the label alone.
								String prefix = dispLabel.contains(owner) ? "" : owner;
								if (owner.contains(dispLabel)) {
									prefix = "";
									dispLabel = owner;
								}
								if (prefix.length() > 0) {
									prefix += ", ";
								}
								owner = prefix + dispLabel;
							}
						}
					}
				}

				if (plateExists) {
					// The trailing separator makes the plate view read as a continuation of this
					// line.
					owner += ", ";
				}
				tvLocatorOwnerName.setText(owner);
			}

			// plate
			if (tvLocatorPlate != null) {
				// Styling is reset first because a recycled row may still carry the dealer-plate
				// look.
				tvLocatorPlate.setText("");
				tvLocatorPlate.setPadding(0,0,0,0);
				tvLocatorPlate.setBackgroundColor(0);
				tvLocatorPlate.setTextColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.label_text));

				String plateid = locatorItem.getPlateid();
				if (plateid != null && plateid.length() > 1 && !plateid.equals("null")) {
					tvLocatorPlate.setText(plateid);

					if (locatorItem.getDealerPlate() == 1) {
						int paddingPx = (int) App.getContext().getResources().getDimension(R.dimen.dealer_plate_padding);
						tvLocatorPlate.setPadding(paddingPx, 0, paddingPx, 0);

						tvLocatorPlate.setBackgroundColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.dealer_plate_background2));
						tvLocatorPlate.setTextColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.dealer_plate_text));
					} else {
						tvLocatorPlate.setPadding(0,0,0,0);
						tvLocatorPlate.setBackgroundColor(0);
						tvLocatorPlate.setTextColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.label_text));
					}
				}
			}

			//gets the locator icon and color from the locator item and sets it
			String iconBase = locatorItem.getIconBase();
			String iconColor = locatorItem.getIconColor();

			// Below Lollipop the icon is a tinted background; from Lollipop on it is a tinted
			// image.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				imageView.setBackgroundResource(Utils.getLocatorIconDrawable(iconBase));

				if (iconColor != null) {
					if (!iconColor.isEmpty()) {
						// The colour is stored without '#', e.g. "00AAFF" becomes "#00AAFF".
						ColorStateList csl = ColorStateList.valueOf(Color.parseColor("#" + iconColor));
						ViewCompat.setBackgroundTintList(imageView, csl);
					}
				}
			} else {
				imageView.setImageResource(Utils.getLocatorIconDrawable(iconBase));

				if (iconColor != null) {
					if (!iconColor.isEmpty()) {
						ColorStateList csl = ColorStateList.valueOf(Color.parseColor("#" + iconColor));
						ImageViewCompat.setImageTintList(imageView, csl);
					}
				}
			}

			//show demo label
			tvDemoLabel.setVisibility(locatorItem.isDemo() ? View.VISIBLE : View.GONE);

			if (listener != null) {
				// The old callback is detached first, so restoring the checked state of a recycled
				// row does not report a change.
				checkbox.setOnCheckedChangeListener(null);
				// checkedApikeys must be non-null whenever a listener is set.
				checkbox.setChecked(checkedApikeys.contains(locatorItem.getApiKey()));
				// performClick toggles the box and fires the callback, so tapping the row acts
				// like tapping the box.
				mainLayout.setOnClickListener(view -> checkbox.performClick());
				checkbox.setVisibility(View.VISIBLE);
				checkbox.setOnCheckedChangeListener((compoundButton, isChecked) -> listener.onChecked(locatorItem, compoundButton, isChecked));

				expandAll();
			} else {
				checkbox.setVisibility(View.GONE);
			}

			// store the first shown locator in config when none is set yet
			Config cfg = new Config(activity.getApplicationContext());
			if (cfg.getLocatorApiKey() == null) {
				String locatorApi = locatorItem.getApiKey();
				String locatorName = (locatorItem.getLocatorName() != null) ? locatorItem.getLocatorName() : locatorItem.getDisplayLabel();

				cfg.setLocatorApiKey(locatorApi);
				cfg.setLocatorActualName(locatorName);
				cfg.setLocatorIconBase(iconBase);
				cfg.setLocatorIconColor(iconColor);
			}
		}

		return rowView;
	}

	//when a child element is clicked
	@Override
	public boolean isChildSelectable(int i, int i1) {
		return true;
	}

	// callback when some group is expanded
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	// helper for onChecked listener implementation
	public interface OnLocatorCheckListener {
		/* a callback
		 * @param locatorItem is checked locator
		 * @param compoundButton the checkbox that changed
		 * @param isChecked new checked state
		 */
		void onChecked(LocatorItem locatorItem, CompoundButton compoundButton, boolean isChecked);
	}
}
