/*
 * Returns a nullable BannerViewDelegate from getSession and offers clearSession to drop it.
 */
package app.env

import app.ui.model.BannerViewDelegate

interface SessionHolder {
    fun getSession(): BannerViewDelegate?
    fun clearSession()
}
