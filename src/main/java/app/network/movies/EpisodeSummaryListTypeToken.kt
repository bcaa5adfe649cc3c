/*
 * Captures List<ApiEpisodeSummary> so Gson keeps the element type during deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary

class EpisodeSummaryListTypeToken : TypeToken<List<ApiEpisodeSummary>>()
