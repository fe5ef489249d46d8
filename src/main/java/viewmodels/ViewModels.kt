package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import n7.LocatorSelection
import n7.DeviceSelection

/**
 * Page of the add-locator wizard the activity shows; its last page is the confirmation that the
 * locator was added.
 */
class LocatorViewModel : ViewModel() {
    @JvmField val state = MutableLiveData<Int>()
}

/** Rows of the file browser: files and folders, and null for the row that shows more are loading. */
class FileBrowserViewModel : ViewModel() {
    @JvmField val items = MutableLiveData<List<Any?>>()

    fun updateItems(list: ArrayList<Any?>) {
        items.value = list
    }
}

/** Search text and chip filters of the locations list and map, kept while the view is rebuilt. */
class LocListViewModel : ViewModel() {
    @JvmField val filterState = FilterState()
}

/** The filters of LocListMapFragment; [all] is true while no other chip is checked. */
class FilterState {
    @JvmField var query = ""
    @JvmField var all = true
    @JvmField var active = false
    @JvmField var vacant = false
    @JvmField var maintenance = false
    @JvmField var leaseExpired = false
    @JvmField var leaseTypeE = false
    @JvmField var typeL = false
    @JvmField var clickToView = false
    @JvmField var staging = false
}

/**
 * Choices shared by the screens of the rights flow in one activity: the locators and the users
 * (devices) the rights are for. Null until chosen.
 */
class SharedViewModel : ViewModel() {
    @JvmField var locatorsSelected: LocatorSelection? = null
    @JvmField var devicesSelected: DeviceSelection? = null
}
