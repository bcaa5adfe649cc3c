/*
 * Supplies the ProAsGiftWhenExtendProRemoteConfig type to Gson when it parses that config.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.ProAsGiftWhenExtendProRemoteConfig

class ProAsGiftConfigTypeToken : TypeToken<ProAsGiftWhenExtendProRemoteConfig>()
