/*
 * Gson type token that keeps List<ApiContentRole> available at runtime for deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiContentRole

class ContentRoleListTypeToken : TypeToken<List<ApiContentRole>>()
