package app.mapper

import app.domain.UiUserMovieSummary
import ru.drarerio.app.App
import settings.AppSettings
import app.ui.model.MovieCalendarItem
import app.util.DateUtils

class ApiCalendarEntryToUiDate : Mapper<UiUserMovieSummary, MovieCalendarItem?> {

    override suspend fun map(from: UiUserMovieSummary): MovieCalendarItem? {
        // releaseDate is read as yyyy-MM-dd at start of day. When parsing yields null, the movie
        // gets no calendar item.
        val day = DateUtils.parseLocalDate(from.movie.releaseDate, "yyyy-MM-dd")?.atStartOfDay() ?: return null
        return MovieCalendarItem(
            movie = from.movie,
            date = day,
            dateTitle = DateUtils.describeDistanceFromNow(day, AppSettings.DateFormatter.localizedContext(App.instance, false), false)
        )
    }
}
