/*
 * Captures a Collection of ApiProfileNewMovieComments so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileNewMovieComments

class ProfileNewMovieCommentsAltTypeToken :
        TypeToken<Collection<ApiProfileNewMovieComments>>()
