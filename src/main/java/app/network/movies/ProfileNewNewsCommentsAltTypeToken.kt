/*
 * Captures a Collection of ApiProfileNewNewsComments so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileNewNewsComments

class ProfileNewNewsCommentsAltTypeToken :
        TypeToken<Collection<ApiProfileNewNewsComments>>()
