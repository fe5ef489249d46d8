package imagecrop

import android.os.Parcel
import android.os.Parcelable

/** Options handed to the crop screen in its intent: [enabled] turns cropping on. */
class CropOptions() : Parcelable {
    @JvmField var enabled = false

    private constructor(parcel: Parcel) : this() {
        enabled = parcel.readInt() == 1
    }

    /** Checks the options before they are handed on; a flag alone is always valid. */
    fun validate() {}

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(if (enabled) 1 else 0)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CropOptions> {
            override fun createFromParcel(source: Parcel) = CropOptions(source)
            override fun newArray(size: Int) = arrayOfNulls<CropOptions>(size)
        }
    }
}
