/*
 * Captures List<ApiUserRatedShow> so Gson keeps the element type during deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow

class UserRatedShowListTypeToken : TypeToken<List<ApiUserRatedShow>>()
