package recycler

import android.os.AsyncTask
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galderia.tracker.activities.FileBrowserActivity

/** Loads the browser's next page once its last row shows and no load is running. */
class FileListWatcher(private val activity: FileBrowserActivity, which: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (activity.endReached || activity.loadTask?.status == AsyncTask.Status.RUNNING) return
        val manager = recyclerView.layoutManager as LinearLayoutManager
        if (manager.findLastVisibleItemPosition() >= manager.itemCount - 1) {
            activity.page++
            activity.loadFiles()
        }
    }
}
