/*
 * Gson TypeToken subclass recording ApiProGift as the type to deserialize into.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiProGift

class ProGiftTypeToken : TypeToken<ApiProGift>()
