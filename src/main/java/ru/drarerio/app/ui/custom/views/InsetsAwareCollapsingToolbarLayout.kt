/*
 * CollapsingToolbarLayout that calls the clearInsetListener extension on itself once its
 * superclass has been constructed.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.ui.fragment.clearInsetListener

internal class InsetsAwareCollapsingToolbarLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?
) : CollapsingToolbarLayout(
	context,
	attrs
) {
    init {
        clearInsetListener()
    }
}
