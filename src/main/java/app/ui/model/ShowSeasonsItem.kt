/*
 * Immutable UI state for a show's season tabs. selectSeason and withSeasonLoading never mutate;
 * they return copies in which only seasons matching the given number are selected, and
 * scrollPosition moves to the matched index. selectedSeason is derived once, when each copy is
 * constructed.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.error.GenericError

data class ShowSeasonsItem(
    val showId: Int,
    val seasons: List<ShowSeasonItem>,
    val scrollPosition: Int,
) : UiItem {
    /**
     * If no season is selected, this falls back to index 0, so construction requires at least one
     * season.
     */
    private val selectedIndex: Int = seasons.indexOfFirst { it.isSelected }.takeIf { it != -1 } ?: 0

    val selectedSeason: ShowSeasonItem = seasons[selectedIndex]

   /**
    * Example: with seasons 1, 2, 3, selectSeason(2) selects season 2 and sets scrollPosition to 1.
    * With no match, nothing is selected and the old scrollPosition is kept.
    */
   fun selectSeason(seasonNumber: Int): ShowSeasonsItem {
       val newList = ArrayList<ShowSeasonItem>(seasons.size)

       var scrollPosition: Int? = null

       for ((i, season) in seasons.withIndex()) {
           val isSelectedSeason =season.seasonNumber == seasonNumber

           if (isSelectedSeason) {
               scrollPosition = i
           }

           newList.add(season.copy(isSelected = isSelectedSeason))
       }

       return this.copy(seasons = newList, scrollPosition = scrollPosition ?: this.scrollPosition)
   }

    /**
     * Works like selectSeason, but also sets loading and error on the matched season. Other
     * seasons keep their own loading and error values.
     */
    fun withSeasonLoading(seasonNumber: Int, isLoading: Boolean, error: GenericError?): ShowSeasonsItem {
        val newList = ArrayList<ShowSeasonItem>(seasons.size)

        var scrollPosition: Int? = null

        for ((i, season) in seasons.withIndex()) {
            val isSelectedSeason = season.seasonNumber == seasonNumber

            if (isSelectedSeason) {
                scrollPosition = i
            }

            // isLoading and error are applied only to the matching season.
            newList.add(if (isSelectedSeason) season.copy(isSelected = true, isLoading = isLoading, loadingError = error) else season.copy(isSelected = false))
        }

        return this.copy(seasons = newList, scrollPosition = scrollPosition ?: this.scrollPosition)
    }
}
