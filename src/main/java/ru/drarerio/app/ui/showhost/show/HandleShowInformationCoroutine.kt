/*
 * Walks the show screen's items and reports online links to the fragment through
 * onOnlineLinkShown, using three separate fragment flags that are set but never cleared here.
 */
package ru.drarerio.app.ui.showhost.show

import app.ui.model.ContentSection
import app.ui.model.OnlineLinkItem

// Каждый вид онлайн-ссылок обрабатывается только при первом появлении
internal fun ru.drarerio.app.ui.showhost.show.ShowFragment.handleShowInformation(data: ru.drarerio.app.ui.showhost.show.ShowScreenState.ShowData) {
    data.items.forEach { item ->
        when {
            // The first standalone OnlineLinkItem sets isInfoLoaded, so any later standalone link,
            // even one further down this same list, is skipped.
            item is OnlineLinkItem && !isInfoLoaded -> {
                isInfoLoaded = true
                onOnlineLinkShown(item)
            }

            // A paid section is tracked by isSeasonsLoaded and a free one by isInfoReady, so each
            // reports every link inside the first matching section, and items matching no branch
            // are ignored.
            item is ContentSection.OnlineLinks && item.isPaid && !isSeasonsLoaded -> {
                isSeasonsLoaded = true
                for (link in item.items) {
                    onOnlineLinkShown(link)
                }
            }

            item is ContentSection.OnlineLinks && !item.isPaid && !isInfoReady -> {
                isInfoReady = true
                for (link in item.items) {
                    onOnlineLinkShown(link)
                }
            }
        }
    }
}
