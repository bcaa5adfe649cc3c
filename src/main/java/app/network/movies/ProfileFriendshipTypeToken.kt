/*
 * Gson TypeToken subclass capturing ApiProfileFriendship as the target type for parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendship

class ProfileFriendshipTypeToken : TypeToken<ApiProfileFriendship>()
