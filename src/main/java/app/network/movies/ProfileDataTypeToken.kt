/*
 * Gson TypeToken subclass capturing ApiProfileData as the target type for parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileData

class ProfileDataTypeToken : TypeToken<ApiProfileData>()
