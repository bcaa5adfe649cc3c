/*
 * Gson TypeToken for a Collection of ApiProfileNewNewsComments, preserving its element type at
 * runtime.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileNewNewsComments

class ProfileNewNewsCommentsTypeToken : TypeToken<Collection<ApiProfileNewNewsComments>>()
