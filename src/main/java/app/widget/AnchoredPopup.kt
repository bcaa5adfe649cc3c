/*
 * Shows a content view in a PopupWindow placed beside an anchor view, and can hide it again after
 * a delay. show drives the order: computeOffset reads the anchor's screen bounds and measures the
 * content view to get a top-left point, then showPopupAt places the window there, then
 * scheduleAutoDismiss posts a delayed dismiss when autoDismiss is set. The window is built once in
 * the constructor and reused on every show.
 */
package app.widget

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.ui.fragment.dpToPxFloor

class AnchoredPopup (
	context: Context,
	contentView: View,
	private val autoDismiss: Boolean = false,
	private val focusable: Boolean = false,
	private val outsideTouchable: Boolean = false,
	private val touchable: Boolean = false
) {

	private val anchorView = contentView
	private val popupWindow = PopupWindow(context).apply {
		height = ViewGroup.LayoutParams.WRAP_CONTENT
		width = ViewGroup.LayoutParams.WRAP_CONTENT
		isOutsideTouchable = outsideTouchable
		isTouchable = touchable
		isFocusable = focusable
		setBackgroundDrawable(BitmapDrawable())
		setContentView(contentView)
	}

	enum class Side {
		DRAW_LEFT, DRAW_RIGHT, DRAW_TOP, DRAW_BOTTOM
	}

	private fun computeOffset (position: Side, anchor: View): Point {
		val loc = IntArray(2)
		anchor.getLocationOnScreen(loc)
		val anchorRect = Rect(loc[0], loc[1], loc[0] + anchor.width, loc[1] + anchor.height)

		anchorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
		val measuredWidth = anchorView.measuredWidth
		val point = Point()

		when (position) {
			Side.DRAW_BOTTOM -> {
				// Centres the content horizontally on the anchor; the subtracted half is rounded
				// up, so content 101 px wide starts 51 px left of the anchor's centre.
				point.x = anchorRect.centerX() - (measuredWidth - measuredWidth / 2)
				point.y = anchorRect.bottom + 4.dpToPxFloor()
			}
			Side.DRAW_TOP -> {
				point.x = anchorRect.centerX() - (measuredWidth - measuredWidth / 2)
				point.y = anchorRect.top - anchorRect.height()
			}
			Side.DRAW_LEFT -> {
				point.x = anchorRect.left - measuredWidth - 4.dpToPxFloor()
				point.y = anchorRect.top
			}
			Side.DRAW_RIGHT -> {
				point.x = anchorRect.right + 4.dpToPxFloor()
				point.y = anchorRect.top
			}
		}
		return point
	}

	private fun showPopupAt (anchor: View, coordinate: Point) {
		// Gravity 0 sets no alignment, so x and y act as offsets from the top-left corner.
		popupWindow.showAtLocation(anchor, 0, coordinate.x, coordinate.y)
	}

	private fun scheduleAutoDismiss () {
		if (autoDismiss) {
			Handler(Looper.getMainLooper()).postDelayed({
				dismiss()
			}, 2000L)
		}
	}

	fun dismiss () {
		// The isShowing check makes a second call, such as the delayed one after a manual dismiss,
		// do nothing.
		if (popupWindow.isShowing)
			popupWindow.dismiss()
	}

	fun show (anchor: View, position: Side) {
		val coordinates = computeOffset(position, anchor)
		showPopupAt(anchor, coordinates)
		scheduleAutoDismiss()
	}
}
