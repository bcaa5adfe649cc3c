/*
 * Holds a banner's ad provider, host view and destroy callback.
 */
package app.ui.model

import android.view.ViewGroup

data class BannerViewDelegate(val provider: AdProvider, val view: ViewGroup, val destroy: () -> Unit)
