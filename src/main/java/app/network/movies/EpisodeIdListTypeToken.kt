/*
 * Gson type token that preserves List<ApiEpisodeId> for parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiEpisodeId

class EpisodeIdListTypeToken : TypeToken<List<ApiEpisodeId>>()
