/*
 * Gson TypeToken subclass capturing ApiProfileShow as the target type for parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileShow

class ProfileShowTypeToken : TypeToken<ApiProfileShow>()
