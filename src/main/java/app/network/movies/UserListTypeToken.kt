/*
 * Captures the generic List of ApiUser so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiUser

class UserListTypeToken : TypeToken<List<ApiUser>>()
