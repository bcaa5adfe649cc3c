/*
 * Captures List<ApiEntityRole> as a generic type for Gson deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiEntityRole

class EntityRoleListTypeToken : TypeToken<List<ApiEntityRole>>()
