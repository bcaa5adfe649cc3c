/*
 * Captures the generic List of ApiProGift so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiProGift

class ProGiftListTypeToken : TypeToken<List<ApiProGift>>()
