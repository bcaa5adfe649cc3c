/*
 * WebView constructed on a context that createConfigurationContext derives from a new, empty
 * Configuration. The helper runs before the superclass constructor.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView

internal open class LollipopFixedWebView(
	context: Context,
	attrs: AttributeSet
) : WebView(
	createEmptyConfigurationContext(context),
	attrs
) {
	companion object {
		fun createEmptyConfigurationContext(context: Context): Context {
            return context.createConfigurationContext(Configuration())
		}
	}
}
