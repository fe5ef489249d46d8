package handlers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import adapters.FileListAdapter
import com.galderia.tracker.activities.FileBrowserActivity
import com.galderia.tracker.utils.Utils
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** Rows one page of the file browser holds. */
private const val PAGE_SIZE = 30

/** Folder the file browser starts in and cannot go above: the shared storage. */
private fun rootDir(): File = Environment.getExternalStorageDirectory()

/** Goes to the parent folder of the browser's folder; false when it is already at the top. */
private fun goUp(activity: FileBrowserActivity): Boolean {
    val root = rootDir().path
    if (activity.currentPath.isEmpty() || activity.currentPath == root) return false
    activity.currentPath = File(activity.currentPath).parent ?: root
    activity.refresh(true)
    return true
}

/** Shows name, type, date, path and size of the chosen file; a null file clears them. */
private fun showDetails(activity: FileBrowserActivity, file: File?) {
    val b = activity.binding
    b.firstLabel.text = file?.name
    b.secondLabel.text = file?.let { Utils.getMimeType(Uri.fromFile(it), activity) }
    b.fourthLabel.text = file?.let { DateFormat.getDateTimeInstance().format(Date(it.lastModified())) }
    b.fifthLabel.text = file?.path
    b.sixthLabel.text = file?.let { Formatter.formatShortFileSize(activity, it.length()) }
}

/**
 * Lists one page of the folder [path] (the top folder when empty), folders first and by name,
 * keeping the names that contain the search text. A reload replaces the rows, a further page is
 * appended; a trailing null row stands for the pages still to come.
 */
class FileLoadTask(
    private val page: Int, which: Int, private val context: Context,
    private val activity: FileBrowserActivity, private val path: String
) : AsyncTask<Void, Void, List<File>>() {
    private val filter = activity.binding.editText.text.toString().trim().lowercase(Locale.getDefault())
    private val dir = if (path.isEmpty()) rootDir() else File(path)
    private var more = false

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): List<File> {
        val files = (dir.listFiles() ?: emptyArray())
            .filter { !it.isHidden && it.name.lowercase(Locale.getDefault()).contains(filter) }
            .sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase(Locale.getDefault()) }))
        more = files.size > (page + 1) * PAGE_SIZE
        return files.drop(page * PAGE_SIZE).take(PAGE_SIZE)
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: List<File>) {
        val list = ArrayList<Any?>()
        if (activity.needsReload) {
            activity.currentPath = dir.path
            activity.adapter.selectedPosition = -1
            activity.adapter.lastPosition = -1
            showDetails(activity, null)
        } else {
            activity.viewModel.items.value?.let { list.addAll(it.filterNotNull()) }
        }
        activity.needsReload = false
        list.addAll(result)
        activity.endReached = !more
        if (more) list.add(null)
        activity.viewModel.updateItems(list)
    }
}

/** Puts the browser's rows into its list and its folder into the toolbar. */
class FileListObserver(private val activity: FileBrowserActivity) : Observer<List<Any?>> {
    override fun onChanged(value: List<Any?>) {
        activity.adapter.submitList(value)
        activity.binding.toolbar.subtitle = activity.currentPath
    }
}

/** Back goes to the parent folder, and leaves the browser at the top folder. */
class BackPressHandler(private val activity: FileBrowserActivity, which: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (!goUp(activity)) activity.finish()
    }
}

/**
 * Clicks of the browser; [which]: 0 the search field's icon clears the search, 1 goes to the
 * parent folder, 2 returns the chosen file, or with none chosen asks for the camera (request
 * 2011) to take or pick a picture in the crop screen.
 */
class FileBrowserClickListener(private val activity: FileBrowserActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (which) {
            0 -> activity.binding.editText.setText("")
            1 -> goUp(activity)
            2 -> {
                val file = activity.adapter.currentList.getOrNull(activity.adapter.selectedPosition) as File?
                if (file != null) {
                    activity.setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                    activity.finish()
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 2011)
                }
            }
        }
    }
}

/**
 * The browser's result, row and menu handling: a cropped picture becomes the browser's result; a
 * folder row opens the folder, a file row becomes the chosen file.
 */
class FileBrowserListener(private val activity: FileBrowserActivity) : ActivityResultCallback<ActivityResult>,
    FileListAdapter.OnItemClickListener, Toolbar.OnMenuItemClickListener {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, result.data)
            activity.finish()
        }
    }

    override fun onItemClick(item: Any, position: Int) {
        val file = item as File
        if (file.isDirectory) {
            activity.currentPath = file.path
            activity.refresh(true)
            return
        }
        val adapter = activity.adapter
        adapter.lastPosition = adapter.selectedPosition
        adapter.selectedPosition = position
        adapter.notifyItemChanged(adapter.lastPosition)
        adapter.notifyItemChanged(position)
        showDetails(activity, file)
    }

    /** The toolbar carries no items of its own, so no click is taken. */
    override fun onMenuItemClick(item: MenuItem?): Boolean = false
}

/** Searches again 400 ms after the search text stops changing. */
class SearchTextWatcher(private val activity: FileBrowserActivity, which: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.handler.removeCallbacksAndMessages(null)
        activity.handler.postDelayed({ activity.refresh(false) }, 400)
    }
}
