/*
 * Captures List<ApiGenre> so Gson keeps the element type during deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiGenre

class GenreListTypeToken : TypeToken<List<ApiGenre>>()
