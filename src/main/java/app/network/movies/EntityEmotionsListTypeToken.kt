/*
 * Keeps the List<ApiEntityEmotions> element type past erasure for Gson.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiEntityEmotions

class EntityEmotionsListTypeToken : TypeToken<List<ApiEntityEmotions>>()
