/*
 * Captures List<ApiEmotion> as a full generic type for Gson parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiEmotion

class EmotionListTypeToken : TypeToken<List<ApiEmotion>>()
