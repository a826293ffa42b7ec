/*
 * Carries the inputs for building a notification through a Parcel: title, text, tap intent, and
 * optional small and large icons. writeToParcel emits the fields in a fixed order, and CREATOR
 * reads them back in that order. Any of them may be null.
 */
package cj.youdao.ydasr.recorder.device.data

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/** For the serialization of [android.app.Notification] parameters. */
data class NotificationParam(
    val title: String?,
    val text: String?,
    val pendingIntent: PendingIntent?,
    val smallIcon: Int? = null,
    val largeIcon: Bitmap? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeParcelable(pendingIntent, flag)
        // A Parcel has no nullable Int, so a 0 or 1 marker goes first. A null icon writes just 0,
        // and icon 42 writes 1 then 42, so the reader knows whether a value follows.
        if (smallIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(smallIcon)
        }
        parcel.writeParcelable(largeIcon, flag)
    }

    companion object CREATOR : Parcelable.Creator<NotificationParam> {
        override fun createFromParcel(parcel: Parcel): NotificationParam {
            // The reads mirror the write order. The icon reads 0 as null and 1 as an Int to read
            // next. Reading these fields in any other order would misalign every later field.
            return NotificationParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(NotificationParam::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readParcelable(NotificationParam::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<NotificationParam?> {
            return arrayOfNulls(size)
        }
    }
}
