/*
 * Supplies the StoryRemoteConfig type to Gson when it parses the story config.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.StoryRemoteConfig

class StoryConfigTypeToken : TypeToken<StoryRemoteConfig>()
