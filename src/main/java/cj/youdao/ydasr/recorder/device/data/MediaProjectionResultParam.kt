/*
 * Carries a media projection permission result, its result code and returned Intent, through a
 * Parcel. writeToParcel writes the code and then the Intent, and CREATOR rebuilds the object by
 * reading them back in that same order.
 */
package cj.youdao.ydasr.recorder.device.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/** For the serialization of [android.media.projection.MediaProjection] parameters. */
data class MediaProjectionResultParam(
    val resultCode: Int,
    val resultData: Intent,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeInt(resultCode)
        parcel.writeParcelable(resultData, flag)
    }

    companion object CREATOR : Parcelable.Creator<MediaProjectionResultParam> {
        override fun createFromParcel(parcel: Parcel): MediaProjectionResultParam {
            // The reads must follow the write order, Int first and then the Intent. The non-null
            // assertion throws if the Parcel holds a null Intent where one is expected.
            return MediaProjectionResultParam(
                parcel.readInt(),
                parcel.readParcelable(MediaProjectionResultParam::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<MediaProjectionResultParam?> {
            return arrayOfNulls(size)
        }
    }
}
