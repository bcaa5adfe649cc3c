/*
 * Parcelable holder of colors chosen to suit a given background, written to and read from a parcel
 * by hand in a fixed field order.
 */
package ru.drarerio.app.ui.showhost.show

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class to store different colors which should fit given background.
 */
data class AdaptiveColors(
	val titleTextColor: Int,
	val bodyTextColor: Int,
	val noteBackground: Int,
	val dividerColor: Int,
	val background: Int?,
	val navigationBarColor: Int
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(titleTextColor)
		dest.writeInt(bodyTextColor)
		dest.writeInt(noteBackground)
		dest.writeInt(dividerColor)
		// Presence flag followed by the value when background is set
		if (background == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(background)
		}
		dest.writeInt(navigationBarColor)
	}

	companion object CREATOR : Parcelable.Creator<AdaptiveColors> {
		/**
		 * Reads fields in exactly the order writeToParcel writes them. A zero flag means there is
		 * no background and no value follows, and any other flag is followed by the background
		 * value. Reordering either side shifts and corrupts every later field.
		 */
		override fun createFromParcel(source: Parcel): AdaptiveColors =
			AdaptiveColors(
				titleTextColor = source.readInt(),
				bodyTextColor = source.readInt(),
				noteBackground = source.readInt(),
				dividerColor = source.readInt(),
				background = if (source.readInt() == 0) null else source.readInt(),
				navigationBarColor = source.readInt()
			)

		override fun newArray(size: Int): Array<AdaptiveColors?> =
			arrayOfNulls(size)
	}
}
