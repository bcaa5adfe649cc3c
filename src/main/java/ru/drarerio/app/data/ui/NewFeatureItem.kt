/*
 * Carries a title, an icon number and an optional subtitle across Android Parcel boundaries.
 * writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that same order
 * to rebuild an equal item.
 */
package ru.drarerio.app.data.ui

import android.os.Parcel
import android.os.Parcelable

class NewFeatureItem(
    private val title: String,
    private val icon: Int,
    private val subtitle: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(icon)
        dest.writeString(subtitle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewFeatureItem> = object : Parcelable.Creator<NewFeatureItem> {
            override fun createFromParcel(parcel: Parcel): NewFeatureItem {
                // Reads must mirror the write order: string, int, string. The !! throws if the
                // first string read back is null.
                return NewFeatureItem(parcel.readString()!!, parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<NewFeatureItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
