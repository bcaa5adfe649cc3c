/*
 * Gson type token for deserializing a List<ApiMovieFromCatalog> response.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.movies.ApiMovieFromCatalog

class MovieFromCatalogListTypeToken : TypeToken<List<ApiMovieFromCatalog>>()
