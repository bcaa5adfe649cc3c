/*
 * Adapts ShowFragment.onSeasonClick to a (ShowSeasonItem) -> Unit callback, so each clicked season
 * item goes to the fragment unchanged.
 */
package ru.drarerio.app.ui.showhost.show

import app.ui.model.ShowSeasonItem

// Справочный класс для обработки нажатий на сезоны
internal class SeasonClickReference(private val receiver: ShowFragment) :
    (ShowSeasonItem) -> Unit {
    override fun invoke(season: ShowSeasonItem) {
        onSeasonClick(season)
    }
    fun onSeasonClick(season: ShowSeasonItem) = receiver.onSeasonClick(season)
}
