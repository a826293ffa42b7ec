/*
 * Carries the size and target Surface for a virtual display through a Parcel. writeToParcel writes
 * width, height, then the Surface, and CREATOR reads them back in that order to rebuild an equal
 * object.
 */
package cj.youdao.ydasr.recorder.device.data

import android.os.Parcel
import android.os.Parcelable
import android.view.Surface

/** For the serialization of [android.hardware.display.VirtualDisplay] parameters. */
data class VirtualDisplayParam(
    val width: Int,
    val height: Int,
    val surface: Surface,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeParcelable(surface, flag)
    }

    companion object CREATOR : Parcelable.Creator<VirtualDisplayParam> {
        override fun createFromParcel(parcel: Parcel): VirtualDisplayParam {
            // Width is read before height, matching writeToParcel. Swapping them would silently
            // transpose the display size, and the non-null assertion throws if no Surface was
            // written.
            return VirtualDisplayParam(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readParcelable(VirtualDisplayParam::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<VirtualDisplayParam?> {
            return arrayOfNulls(size)
        }
    }
}
