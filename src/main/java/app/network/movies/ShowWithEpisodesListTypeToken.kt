/*
 * Keeps the List<ApiShowSummaryWithEpisodes> element type for Gson at runtime.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiShowSummaryWithEpisodes

class ShowWithEpisodesListTypeToken : TypeToken<List<ApiShowSummaryWithEpisodes>>()
