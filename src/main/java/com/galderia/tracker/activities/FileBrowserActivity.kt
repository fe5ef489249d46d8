/*
 * Shows a searchable, paged file list in a single-column RecyclerView and can open an image crop
 * screen once a permission is granted. onCreate checks every required view, builds the binding and
 * attaches handlers to the search field, buttons, toolbar menu, list scrolling and back presses,
 * then calls refresh(true) to start the first load. refresh resets the paging fields and calls
 * loadFiles, which keeps at most one FileLoadTask referenced and cancels a live one before
 * starting the next. Results reach the screen through viewModel.items, which is observed only
 * between onStart and onStop.
 */
package com.galderia.tracker.activities

import adapters.FileListAdapter
import adapters.ItemDiffCallback as ItemComparator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.galderia.tracker.R
import com.galderia.tracker.viewable.NoGifEditText
import com.galderia.tracker.viewable.cropper.CropImageActivity
import databinding.FileBrowserBinding
import handlers.BackPressHandler
import handlers.FileBrowserClickListener
import handlers.FileBrowserListener
import handlers.FileListObserver
import handlers.FileLoadTask
import handlers.SearchTextWatcher
import androidx.appcompat.app.AppCompatActivity as m_2
import imagecrop.CropOptions
import recycler.FileListWatcher
import util.ActivityUtils
import viewmodels.FileBrowserViewModel

class FileBrowserActivity :m_2() {
    /**
     * Assigned in onCreate with one span, so the grid lays items out as a single column.
     */
    lateinit var layoutManager :GridLayoutManager
    lateinit var binding: FileBrowserBinding
    lateinit var adapter: FileListAdapter
    lateinit var backCallback: BackPressHandler
    lateinit var viewModel: FileBrowserViewModel
    lateinit var searchWatcher: SearchTextWatcher
    lateinit var cropLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds the most recently started load; loadFiles replaces it and never sets it back to null.
     */
    var loadTask : FileLoadTask? = null
    /**
     * Cleared by refresh together with the page reset.
     */
    var endReached :Boolean = false
    /**
     * Set to true by every refresh before the new load starts.
     */
    var needsReload :Boolean = false
    /**
     * Starts empty and is passed unchanged to each FileLoadTask created in loadFiles.
     */
    var currentPath : String = ""
    /**
     * Starts at DEFAULT_VALUE (0), and refresh sets it back to that value.
     */
    var page :Int = DEFAULT_VALUE
    /**
     * This field and activity both refer to this same instance; loadFiles passes context as one of
     * its task arguments.
     */
    val context :FileBrowserActivity=this
    val activity :FileBrowserActivity= this
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity.
     */
    val handler :Handler = Handler()
    var thumbnail :Bitmap? = null
    /**
     * Created once with the activity, so the same instance can be added in onStart and removed in
     * onStop.
     */
    val observer = FileListObserver(this)

    companion object{
        const val DEFAULT_VALUE = 0
    }
    /**
     * Creates a fresh task each time because a started task cannot be reused.
     */
    fun loadFiles() {
        // A task that is still referenced and not yet cancelled is cancelled with interruption
        // allowed, so only the newest page and path request stays tracked.
        if (this.loadTask != null && !this.loadTask?.isCancelled!!)
            this.loadTask?.cancel(true)

        // The task is built from the current page and currentPath, so callers must update those
        // fields before calling this method.
        this.loadTask = FileLoadTask(this.page, 3, this.context, this, this.currentPath)
        this.loadTask?.execute()
    }

    /**
     * Starts the list over from page 0. For example, refresh(true) sets page to 0, endReached to
     * false and needsReload to true, replaces the items with a one-element list holding only null,
     * and then starts a new load.
     */
    fun refresh(withText: Boolean) {
        this.page = DEFAULT_VALUE
        this.endReached = false
        this.needsReload = true

        // With withText false the displayed items are left as they are until the new load replaces
        // them.
        if (withText) {
            val list :ArrayList<Any?> = ArrayList()
            list.add(null)
            this.viewModel.updateItems(list)
        }
        this.loadFiles()
    }
    /**
     * Every required view must be present before anything is wired, because handlers and the
     * adapter are attached through the binding created at the innermost level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view is inflated without a parent so its root can be used directly as the content
        // view.
        val view = layoutInflater.inflate(R.layout.activity_file_browser, null, false)
        // Each required view is looked up in turn; the id last tried names the missing one
        var missingId = 2131361911
        // Seventeen ids are checked in total. The Barrier and the views at three later ids are
        // only tested for presence and are not kept, so the binding receives thirteen child views
        // plus the root.
        if (ViewBindings.findChildViewById<Barrier>(view, 2131361911) != null) {
            missingId = 2131362003
            val imageButton = ViewBindings.findChildViewById<ImageButton>(view, 2131362003)
            if (imageButton != null) {
                missingId = 2131362036
                val materialButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362036)
                if (materialButton != null) {
                    missingId = 2131362100
                    val container = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362100)
                    if (container != null) {
                        missingId = 2131362294
                        val editText = ViewBindings.findChildViewById<NoGifEditText>(view, 2131362294)
                        if (editText != null) {
                            missingId = 2131363004
                            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131363004)
                            if (recyclerView != null) {
                                missingId = 2131363193
                                val inputLayout = ViewBindings.findChildViewById<TextInputLayout>(view, 2131363193)
                                if (inputLayout != null) {
                                    missingId = 2131363207
                                    val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, 2131363207)
                                    if (toolbar != null) {
                                        missingId = 2131363412
                                        val firstLabel = ViewBindings.findChildViewById<TextView>(view, 2131363412)
                                        if (firstLabel != null) {
                                            missingId = 2131363413
                                            if (ViewBindings.findChildViewById<TextView>(view, 2131363413) != null) {
                                                missingId = 2131363425
                                                val secondLabel = ViewBindings.findChildViewById<TextView>(view, 2131363425)
                                                if (secondLabel != null) {
                                                    missingId = 2131363426
                                                    val thirdLabel = ViewBindings.findChildViewById<TextView>(view, 2131363426)
                                                    if (thirdLabel != null) {
                                                        missingId = 2131363441
                                                        val fourthLabel = ViewBindings.findChildViewById<TextView>(view, 2131363441)
                                                        if (fourthLabel != null) {
                                                            missingId = 2131363442
                                                            if (ViewBindings.findChildViewById<TextView>(view, 2131363442) != null) {
                                                                missingId = 2131363504
                                                                val fifthLabel = ViewBindings.findChildViewById<TextView>(view, 2131363504)
                                                                if (fifthLabel != null) {
                                                                    missingId = 2131363544
                                                                    val sixthLabel = ViewBindings.findChildViewById<TextView>(view, 2131363544)
                                                                    if (sixthLabel != null) {
                                                                        missingId = 2131363545
                                                                        if (ViewBindings.findChildViewById<TextView>(view, 2131363545) != null) {
                                                                            // Assumes the layout root is a ConstraintLayout; any
                                                                            // other root type throws ClassCastException.
                                                                            val root = view as ConstraintLayout
                                                                            this.binding = FileBrowserBinding(root, imageButton, materialButton, container,
                                                                                editText, recyclerView, inputLayout, toolbar, firstLabel,
                                                                                secondLabel, thirdLabel, fourthLabel, fifthLabel, sixthLabel)
                                                                            setContentView(root)

                                                                            this.backCallback = BackPressHandler(this,6)
                                                                            // Registering with this activity as lifecycle owner
                                                                            // means the dispatcher uses the callback only while
                                                                            // the activity is started and drops it when the
                                                                            // activity is destroyed.
                                                                            this.onBackPressedDispatcher.addCallback(this, backCallback)

                                                                            // Activity result launchers must be registered
                                                                            // before the activity reaches STARTED, so this call
                                                                            // cannot be moved into a later callback such as
                                                                            // onRequestPermissionsResult, where cropLauncher is
                                                                            // used.
                                                                            cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FileBrowserListener(this))

                                                                            // Taking the view model from viewModelStore returns
                                                                            // the same instance across configuration changes, so
                                                                            // its items outlive a recreated activity.
                                                                            this.viewModel = ViewModelProvider(
                                                                                viewModelStore,
                                                                                defaultViewModelProviderFactory,
                                                                                defaultViewModelCreationExtras
                                                                            )[FileBrowserViewModel::class.java]

                                                                            this.binding.inputLayout.setStartIconOnClickListener(FileBrowserClickListener(this,0))
                                                                            searchWatcher = SearchTextWatcher(this,4)
                                                                            this.binding.editText.addTextChangedListener(this.searchWatcher)
                                                                            // Focus is taken off the search field before
                                                                            // ActivityUtils.hideKeyboard runs, so the screen
                                                                            // does not open with the field focused.
                                                                            binding.editText.clearFocus()

                                                                            ActivityUtils.hideKeyboard(this)

                                                                            this.adapter = FileListAdapter(ItemComparator(12))
                                                                            // Both positions start at -1, a value outside every
                                                                            // valid adapter position.
                                                                            this.adapter.selectedPosition = -1
                                                                            this.adapter.lastPosition = -1
                                                                            this.adapter.itemListener = FileBrowserListener(this)
                                                                            // Tells RecyclerView that content changes do not
                                                                            // alter its own size, so item updates skip a full
                                                                            // relayout of the list.
                                                                            this.binding.recyclerView.setHasFixedSize(true)

                                                                            this.layoutManager = GridLayoutManager(this, 1);
                                                                            this.binding.recyclerView.setLayoutManager(this.layoutManager);
                                                                            this.binding.recyclerView.setAdapter(this.adapter);

                                                                            // The scroll listener is attached before the first
                                                                            // refresh, so it is already in place when results
                                                                            // arrive.
                                                                            this.binding.recyclerView.addOnScrollListener(FileListWatcher(this,1))
                                                                            // The first load goes through refresh(true), which
                                                                            // sets the list to a single null item before the
                                                                            // task starts.
                                                                            this.refresh(true);

                                                                            this.binding.toolbar.setOnMenuItemClickListener(FileBrowserListener(this))
                                                                            this.binding.imageButton.setOnClickListener(FileBrowserClickListener(this, 1))
                                                                            this.binding.materialButton.setOnClickListener(FileBrowserClickListener(this, 2))
                                                                            return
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
        // Reached only when a lookup returned null; missingId then holds the last id tried, and
        // its resource name is put into the message.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 2011 is handled here; results for any other code go no further than
        // the super call.
        if (requestCode == 2011) {
            // An empty grantResults array, as returned when the request is interrupted, counts as
            // a denial just like an explicit refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val options = CropOptions()
                options.enabled=true
                val launcher = cropLauncher
                options.validate()
                options.validate()

                // Hand the options to the crop screen in the bundle layout it reads
                val intent = Intent()
                intent.setClass(this, CropImageActivity::class.java)
                val bundle = Bundle()
                // The source is null and the external-URL flag is false, so the crop screen
                // receives no image source in this bundle.
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null)
                bundle.putBoolean("CROP_IMAGE_EXTRA_EXTERNAL_URL", false)
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                intent.putExtra("CROP_IMAGE_FRONT_CAMERA", false)
                // The crop result comes back through the FileBrowserListener registered with
                // cropLauncher in onCreate.
                launcher.launch(intent)
            }
            else
                ActivityUtils.showPermissionDenied(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The observer is attached on every start; because onStop removes it, it is never
        // registered twice.
        viewModel.items.observe(this,observer)
    }

    override fun onStop() {
        super.onStop()
        // Removing the observer in onStop stops list updates while the screen is not visible, and
        // the next onStart attaches it again.
        viewModel.items.removeObserver(observer)
    }

}
