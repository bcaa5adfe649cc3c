/*
 * Gson TypeToken for a Collection of ApiProfileNewComments, keeping its element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileNewComments

class ProfileNewCommentsTypeToken : TypeToken<Collection<ApiProfileNewComments>>()
