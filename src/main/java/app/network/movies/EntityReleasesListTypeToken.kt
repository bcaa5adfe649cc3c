/*
 * Gson type token describing List<ApiEntityReleases> for parsing response bodies.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiEntityReleases

class EntityReleasesListTypeToken : TypeToken<List<ApiEntityReleases>>()
