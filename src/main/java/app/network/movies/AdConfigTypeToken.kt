/*
 * Supplies the ApiAdConfig type to Gson so it can parse the ad config.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.ApiAdConfig

class AdConfigTypeToken : TypeToken<ApiAdConfig>()
