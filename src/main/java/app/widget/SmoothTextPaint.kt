/*
 * Text paint preset with antialiasing, linear and subpixel text, and Typefaces.bold.
 */
package app.widget

import android.text.TextPaint

class SmoothTextPaint(flags: Int) : TextPaint(flags) {

	init {
		applyDefaults()
	}

	private fun applyDefaults () {
		setAntiAlias(true)
		isLinearText = true
		isSubpixelText = true
		typeface = Typefaces.bold
	}
}
