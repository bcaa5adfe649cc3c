/*
 * Keeps List<FeatureRemoveConfig> at runtime so Gson can parse the feature flag array.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.FeatureRemoveConfig

class FeatureListTypeToken : TypeToken<List<FeatureRemoveConfig>>()
