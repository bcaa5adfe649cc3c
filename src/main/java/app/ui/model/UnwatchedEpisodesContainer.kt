/*
 * Groups unwatched episode ids into with-date and without-date lists, kept separately for regular
 * episodes and specials, plus an all-with-dates list.
 */
package app.ui.model

data class UnwatchedEpisodesContainer(

    private val allEpisodesWithDates : List<Int>,
    val episodesWithDates: List<Int>,
    val episodesWithoutDates: List<Int>,
    val specialsWithDates: List<Int>,
    val specialsWithoutDates: List<Int>

) {

    /**
     * Prints all five lists, the private one included, under the name
     * AllUnwatchedEpisodesContainer.
     */
    override fun toString(): String {
        return "AllUnwatchedEpisodesContainer(" +
                "allEpisodesWithDates=$allEpisodesWithDates, " +
                "episodesWithDates=$episodesWithDates, " +
                "episodesWithoutDates=$episodesWithoutDates, " +
                "specialsWithDates=$specialsWithDates, " +
                "specialsWithoutDates=$specialsWithoutDates)"
    }

}
