/*
 * ViewPager whose swiping can be switched off. While it is disabled, both touch interception and
 * touch handling return false without reaching the ViewPager code. Page changes made in code are
 * not affected.
 */
package ru.drarerio.app.ui.custom.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

internal class CustomViewPager(
	context: Context,
	attrs: AttributeSet?
) : ViewPager(context, attrs) {

	private var pagingEnabled: Boolean = true

	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		return pagingEnabled && super.onInterceptTouchEvent(event)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent): Boolean {
		return pagingEnabled && super.onTouchEvent(event)
	}

	fun setPagingEnabled(isEnable: Boolean) {
		pagingEnabled = isEnable
	}
}
