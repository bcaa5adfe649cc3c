/*
 * Keeps the List<ApiListEpisode> element type available to Gson at runtime.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.lists.ApiListEpisode

class ListEpisodeListTypeToken : TypeToken<List<ApiListEpisode>>()
