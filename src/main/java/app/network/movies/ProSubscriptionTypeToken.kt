/*
 * Gson TypeToken subclass capturing ApiProSubscription as the target type for parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProSubscription

class ProSubscriptionTypeToken : TypeToken<ApiProSubscription>()
