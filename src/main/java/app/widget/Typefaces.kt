/*
 * Holds sans-serif typefaces, each created once from a family name and the NORMAL or BOLD style
 * when the object is first accessed. Some are exposed directly. Others are reached only through
 * the upper-case getters, which return the same cached instance on every read rather than creating
 * a new one.
 */
package app.widget

import android.graphics.Typeface

object Typefaces {

	private val thin: Typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
	private val light: Typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
	val regular: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)
	private val condensed: Typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
	val medium: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
	val lightBold: Typeface = Typeface.create("sans-serif-light", Typeface.BOLD)
	val bold: Typeface = Typeface.create("sans-serif", Typeface.BOLD)
	private val mediumBold: Typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
	private val black: Typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
	val blackBold: Typeface = Typeface.create("sans-serif-black", Typeface.BOLD)

	// The names the views and composables read the faces under.
	val SANS_SERIF_NORMAL: Typeface get() = regular
	val SANS_SERIF_BOLD: Typeface get() = bold
	/**
	 * Semi-bold maps to the medium family in bold style.
	 */
	val SANS_SERIF_SEMI_BOLD: Typeface get() = mediumBold
	val SANS_SERIF_EXTRA_BLACK: Typeface get() = blackBold
}
