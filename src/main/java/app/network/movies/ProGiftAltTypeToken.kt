/*
 * Gson TypeToken subclass that captures ApiProGift as a type for parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiProGift

class ProGiftAltTypeToken : TypeToken<ApiProGift>()
