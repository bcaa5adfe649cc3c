/*
 * Captures a Collection of ApiProfileNewComments so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileNewComments

class ProfileNewCommentsAltTypeToken : TypeToken<Collection<ApiProfileNewComments>>()
