/*
 * Keeps List<ApiOnboarding> at runtime so Gson parses the onboarding elements.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.onboarding.ApiOnboarding

class OnboardingListTypeToken : TypeToken<List<ApiOnboarding>>()
