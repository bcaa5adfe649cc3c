/*
 * Keeps List<ApiBannerRemoteConfig> at runtime so Gson builds typed banner elements.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.ApiBannerRemoteConfig

class BannerListTypeToken : TypeToken<List<ApiBannerRemoteConfig>>()
