/*
 * Gson TypeToken subclass capturing ApiUserMovie as the target type for parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.movies.ApiUserMovie

class UserMovieTypeToken : TypeToken<ApiUserMovie>()
