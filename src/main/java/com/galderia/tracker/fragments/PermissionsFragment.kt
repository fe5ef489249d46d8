/*
 * Lets the user review permissions for the locators and devices held in the activity-scoped
 * SharedViewModel. onCreate fills permissionItems and, when the activity was started with a
 * Locator extra, makes that locator the selection. onCreateView builds a PermissionsBinding.
 * onViewCreated shows the first selected locator and device with a "+N" count for the rest,
 * attaches a PermissionAdapter and, when both selections exist, passes comma-joined ids to
 * LoadPermissionsTask. updateSelectAllStatus maps the enabled flags of a permission list onto the
 * select-all checkbox's three states.
 */
package com.galderia.tracker.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.divider.MaterialDivider
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.galderia.tracker.R
import i7.PermissionClickAction
import i7.PermissionsCallback
import j7.PermissionAdapter
import adapters.ItemDiffCallback as ViewHolderFactory
import m7.PermissionsBinding
import n7.DevicesSelected
import n7.Locator
import n7.LocatorsSelected
import n7.NoDeviceSelected
import n7.NoLocatorSelected
import n7.PermissionItem
import n7.PermissionType
import q7.LoadPermissionsTask
import q7.PermissionsClickListener
import v4.ImageUtils
import v4.AppUtils as Utils
import androidx.viewbinding.ViewBindings as ViewBindingUtils
import viewmodels.SharedViewModel
import java.util.Collections

class PermissionsFragment : Fragment() {

    /**
     * Null outside the view lifecycle. onViewCreated and updateSelectAllStatus dereference it with
     * !!, so they work only while the view exists.
     */
    var binding: PermissionsBinding? = null
    lateinit var sharedViewModel: SharedViewModel
    lateinit var permissionAdapter: PermissionAdapter
    /**
     * Holds one PermissionItem per PermissionType, in the enum's declaration order, appended in
     * onCreate.
     */
    val permissionItems = ArrayList<PermissionItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedViewModel = ViewModelProvider(requireActivity())[SharedViewModel::class.java]
        for (permission in PermissionType.values()) {
            permissionItems.add(PermissionItem(permission))
        }

        requireActivity().apply {
            // This runs in onCreate, before onViewCreated reads locatorsSelected. A Locator passed
            // under "item" therefore replaces any earlier selection with a one-element list, while
            // an absent extra leaves the selection untouched.
            intent.getParcelableExtra<Locator>("item")?.let {
                sharedViewModel.locatorsSelected = LocatorsSelected(Collections.singletonList(it))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558580, container, false)
        // id of the view being looked up, reported if it is missing
        var viewId = 2131362689
        // Each lookup sits inside the previous one's null check. The first missing view ends the
        // chain with viewId still naming it, and the exception after the chain reports that
        // resource.
        val loading = ViewBindingUtils.findChildViewById<CircularProgressIndicator>(view, viewId)
        if (loading != null) {
            viewId = 2131362695
            val extraLocatorsCount = ViewBindingUtils.findChildViewById<TextView>(view, viewId)
            if (extraLocatorsCount != null) {
                viewId = 2131362696
                val selectLocatorCard = ViewBindingUtils.findChildViewById<MaterialCardView>(view, viewId)
                if (selectLocatorCard != null) {
                    viewId = 2131362698
                    val locatorDetails = ViewBindingUtils.findChildViewById<TextView>(view, viewId)
                    if (locatorDetails != null) {
                        viewId = 2131362700
                        val locatorImage = ViewBindingUtils.findChildViewById<ShapeableImageView>(view, viewId)
                        if (locatorImage != null) {
                            viewId = 2131362702
                            // Presence-only check: this view must exist but is not kept in the
                            // binding. The same holds for the other lookups whose result is not
                            // assigned to a local.
                            if (ViewBindingUtils.findChildViewById<TextView>(view, viewId) != null) {
                                viewId = 2131362704
                                val locatorTitle = ViewBindingUtils.findChildViewById<TextView>(view, viewId)
                                if (locatorTitle != null) {
                                    viewId = 2131362925
                                    val permissionList = ViewBindingUtils.findChildViewById<RecyclerView>(view, viewId)
                                    if (permissionList != null) {
                                        viewId = 2131362927
                                        val permissionsGroup = ViewBindingUtils.findChildViewById<Group>(view, viewId)
                                        if (permissionsGroup != null) {
                                            viewId = 2131362928
                                            if (ViewBindingUtils.findChildViewById<TextView>(view, viewId) != null) {
                                                viewId = 2131363026
                                                val doneButton = ViewBindingUtils.findChildViewById<Button>(view, viewId)
                                                if (doneButton != null) {
                                                    viewId = 2131363070
                                                    val dividerView = ViewBindingUtils.findChildViewById<View>(view, viewId)
                                                    if (dividerView != null) {
                                                        viewId = 2131363128
                                                        val selectAllCheckBox =
                                                            ViewBindingUtils.findChildViewById<MaterialCheckBox>(view, viewId)
                                                        if (selectAllCheckBox != null) {
                                                            viewId = 2131363129
                                                            if (ViewBindingUtils.findChildViewById<MaterialDivider>(view, viewId) != null) {
                                                                viewId = 2131363207
                                                                val toolbar =
                                                                    ViewBindingUtils.findChildViewById<MaterialToolbar>(view, viewId)
                                                                if (toolbar != null) {
                                                                    viewId = 2131363598
                                                                    val extraDevicesCount =
                                                                        ViewBindingUtils.findChildViewById<TextView>(view, viewId)
                                                                    if (extraDevicesCount != null) {
                                                                        viewId = 2131363599
                                                                        val selectDeviceCard =
                                                                            ViewBindingUtils.findChildViewById<MaterialCardView>(view, viewId)
                                                                        if (selectDeviceCard != null) {
                                                                            viewId = 2131363600
                                                                            val deviceDetails =
                                                                                ViewBindingUtils.findChildViewById<TextView>(view, viewId)
                                                                            if (deviceDetails != null) {
                                                                                viewId = 2131363601
                                                                                val deviceImage =
                                                                                    ViewBindingUtils.findChildViewById<ShapeableImageView>(view, viewId)
                                                                                if (deviceImage != null) {
                                                                                    viewId = 2131363602
                                                                                    if (ViewBindingUtils.findChildViewById<TextView>(view, viewId) != null) {
                                                                                        viewId = 2131363604
                                                                                        val deviceTitle =
                                                                                            ViewBindingUtils.findChildViewById<TextView>(view, viewId)
                                                                                        if (deviceTitle != null) {
                                                                                            // The inflated root must be a ConstraintLayout, or
                                                                                            // this cast throws.
                                                                                            val layout = view as ConstraintLayout
                                                                                            // The arguments are positional and several share a
                                                                                            // type (TextView, MaterialCardView,
                                                                                            // ShapeableImageView), so a swapped pair would still
                                                                                            // compile but bind the wrong views.
                                                                                            binding = PermissionsBinding(
                                                                                                layout, loading, extraLocatorsCount,
                                                                                                selectLocatorCard, locatorDetails,
                                                                                                locatorImage, locatorTitle, permissionList,
                                                                                                permissionsGroup, doneButton, dividerView,
                                                                                                selectAllCheckBox, toolbar, extraDevicesCount,
                                                                                                selectDeviceCard, deviceDetails, deviceImage,
                                                                                                deviceTitle
                                                                                            )
                                                                                            return layout
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // top app bar
        binding!!.toolbar.setNavigationOnClickListener(PermissionsClickListener(this, 0))
        // Both selection cards get PermissionClickAction instances that receive no reference to
        // this fragment, unlike the toolbar, checkbox and done-button listeners.
        binding!!.layoutSelectLocator.setOnClickListener(PermissionClickAction(2))
        binding!!.layoutSelectDevice.setOnClickListener(PermissionClickAction(3))
        binding!!.checkboxSelect.setOnClickListener(PermissionsClickListener(this, 1))

        //selected items
        val locatorsSelected = sharedViewModel.locatorsSelected
        // A null selection leaves the locator views as inflated, and any subtype other than the
        // two handled below changes nothing either.
        if (locatorsSelected != null) {
            if (locatorsSelected is NoLocatorSelected) {
                // With no locator chosen, the card shows the choose-locator prompt and a fixed
                // default image, and it hides the label and the extra count.
                binding!!.btnSelectLocator.setText(R.string.choose_locator)
                binding!!.viewLabel.visibility = View.GONE
                Utils.setLocatorImage(binding!!.imgLocator, "simple", "F4C23B", false, null)
                binding!!.imgExtraLocatorsCount.visibility = View.GONE
            } else if (locatorsSelected is LocatorsSelected) {
                val locators = locatorsSelected.locators
                // Only the first locator is pictured, and the list must be non-empty because
                // locators[0] throws on an empty list.
                val locator = locators[0]
                binding!!.btnSelectLocator.text = locator.label
                binding!!.viewLabel.visibility = View.VISIBLE
                // Manufacturer and model are joined by one space, e.g. manufacturer "M" and model
                // "2" show as "M 2".
                binding!!.viewLabel.text = String.format("%s %s", locator.manufacturer, locator.model)
                Utils.setLocatorImage(
                    binding!!.imgLocator, locator.imgId,
                    locator.bgColor,
                    locator.solidImg, locator.point
                )

                // Example: three selected locators show "+2", the number not pictured on the card.
                // A single locator hides the badge.
                if (locators.size > 1) {
                    binding!!.imgExtraLocatorsCount.text =
                        String.format("+%d", locators.size - 1)
                    binding!!.imgExtraLocatorsCount.visibility = View.VISIBLE
                } else {
                    binding!!.imgExtraLocatorsCount.visibility = View.GONE
                }
            }
        }

        val devicesSelected = sharedViewModel.devicesSelected
        if (devicesSelected != null) {
            // The device card follows the same rules as the locator card: prompt and default icon
            // when none is chosen, the first device otherwise.
            if (devicesSelected is NoDeviceSelected) {
                binding!!.btnSelectDevice.setText(R.string.choose_device)
                binding!!.viewSelectedDevice.visibility = View.GONE
                binding!!.imgSelectedDevice.setImageResource(R.drawable.ic_devices_24)
                binding!!.txtExtraDeviceCount.visibility = View.GONE
            } else if (devicesSelected is DevicesSelected) {
                val devices = devicesSelected.devices
                // devices[0] also requires a non-empty list.
                val device = devices[0]
                binding!!.btnSelectDevice.text = device.description
                binding!!.viewSelectedDevice.visibility = View.VISIBLE
                binding!!.viewSelectedDevice.text = device.location
                ImageUtils.clearAndSetImage(
                    device.icon, binding!!.imgSelectedDevice,
                    true
                )
                // Example: four devices show "+3", and a single device hides the count.
                if (devices.size > 1) {
                    binding!!.txtExtraDeviceCount.text = String.format("+%d", devices.size - 1)
                    binding!!.txtExtraDeviceCount.visibility = View.VISIBLE
                } else {
                    binding!!.txtExtraDeviceCount.visibility = View.GONE
                }
            }
        }

        //locator permissions
        permissionAdapter = PermissionAdapter(ViewHolderFactory(19), 9)
        // setup is called right after construction, before the callback is assigned and before the
        // adapter is attached to the RecyclerView.
        permissionAdapter.setup()

        permissionAdapter.callback = PermissionsCallback(this, 11)
        binding!!.listPermission.adapter = permissionAdapter
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip a full relayout.
        binding!!.listPermission.setHasFixedSize(true)

        // Permissions are requested only when both selections are non-null. Otherwise no task
        // starts and this method does not switch the progress indicator to indeterminate.
        if (locatorsSelected != null && devicesSelected != null) {
            // Stays null unless the selection is a LocatorsSelected, so NoLocatorSelected reaches
            // the task as a null argument.
            var locatorIds: String? = null
            if (locatorsSelected is LocatorsSelected) {
                val builder = StringBuilder()
                for (locator in locatorsSelected.locators) {
                    // A comma goes before every id except the first: ids 5, 8 and 12 become
                    // "5,8,12".
                    if (builder.isNotEmpty()) {
                        builder.append(",")
                    }
                    builder.append(locator.locatorId)
                }
                locatorIds = builder.toString()
            }

            // Built the same way from each device's uniqueId, and null unless the selection is a
            // DevicesSelected.
            var uniqueIds: String? = null
            if (devicesSelected is DevicesSelected) {
                val builder = StringBuilder()
                for (device in devicesSelected.devices) {
                    if (builder.isNotEmpty()) {
                        builder.append(",")
                    }
                    builder.append(device.uniqueId)
                }
                uniqueIds = builder.toString()
            }

            // The indicator turns indeterminate just before the task starts.
            binding!!.loading.isIndeterminate = true

            // Either id string may be null independently of the other.
            LoadPermissionsTask(this, requireContext(), locatorIds, uniqueIds, 0).execute()
        }

        // button done
        binding!!.btnDone.setOnClickListener(PermissionsClickListener(this, 2))
    }

    companion object {
        /**
         * Also exposes the function as a static method of PermissionsFragment for Java callers.
         */
        @JvmStatic
        fun updateSelectAllStatus(
            fragment: PermissionsFragment,
            permissions: List<PermissionItem>
        ) {
            // Null means undecided or mixed. It ends as a Boolean only when every item has the
            // same enabled value.
            var selectAllStatus: Boolean? = null

            for (i in permissions.indices) {
                val item = permissions[i]

                // The first item sets the expected value. The first later item that differs makes
                // the result mixed and stops the scan, e.g. [true, true, false] becomes
                // indeterminate, while [false, false] stays false.
                if (i == 0) {
                    selectAllStatus = item.enabled
                } else if (selectAllStatus != item.enabled) {
                    selectAllStatus = null
                    break
                }
            }

            // An empty list never enters the loop, so it also ends up indeterminate. The
            // fragment's binding must be non-null here.
            if (selectAllStatus == null) {
                fragment.binding!!.checkboxSelect.checkedState =
                    MaterialCheckBox.STATE_INDETERMINATE
            } else if (selectAllStatus) {
                fragment.binding!!.checkboxSelect.checkedState = MaterialCheckBox.STATE_CHECKED
            } else {
                fragment.binding!!.checkboxSelect.checkedState =
                    MaterialCheckBox.STATE_UNCHECKED
            }
        }
    }
}
