/*
 * Keeps List<ApiOnlineLinkConfig> at runtime so Gson parses the online link entries.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.ApiOnlineLinkConfig

class OnlineLinkListTypeToken : TypeToken<List<ApiOnlineLinkConfig>>()
