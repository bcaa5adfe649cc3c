/*
 * Turns a remote-config onboarding entry into its UI model, resolving the screen tag to a section
 * and passing scope mapping to the injected mapper.
 */
package app.mapper

import app.tagging.MainSection
import app.ui.onboarding.UiOnboarding
import ru.drarerio.app.data.network.models.remoteconfig.onboarding.ApiOnboarding

class ApiOnboardingToUiOnboarding(
    private val apiShowCaseScopesToUiShowCaseScopes: ShowCaseScopesMapper,
) {

    suspend fun map(from: ApiOnboarding): UiOnboarding? {
        // When the screen tag yields no section, the entry maps to null and scopes are never
        // mapped.
        val mainSection = MainSection.fromScreenTag(from.screenTag) ?: return null
        val showCaseScopes = apiShowCaseScopesToUiShowCaseScopes.mapScopes(mainSection, from.showCaseScopes)

        return UiOnboarding(
            mainSection = mainSection,
            showCaseScopes = showCaseScopes,
        )
    }

}
