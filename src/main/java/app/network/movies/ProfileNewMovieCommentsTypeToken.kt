/*
 * Gson TypeToken for a Collection of ApiProfileNewMovieComments, preserving its element type at
 * runtime.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileNewMovieComments

class ProfileNewMovieCommentsTypeToken :
        TypeToken<Collection<ApiProfileNewMovieComments>>()
