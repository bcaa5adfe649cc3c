/*
 * Turns onboarding showcase scopes into UI items. Each scope's tags are converted by
 * TabsMapper.parseTabs under the given screen tag, and the result is wrapped in a
 * ShowCaseScopeItem.
 */
package app.mapper

import app.onboarding.ShowCaseScopeItem
import app.tagging.MainSection
import ru.drarerio.app.data.network.models.remoteconfig.onboarding.ApiOnboarding

class ShowCaseScopesMapper(private val apiShowCaseTagsToUiShowCaseTags: TabsMapper) {

    suspend fun mapScopes(
        screenTag: MainSection,
        from: List<ApiOnboarding.ApiShowCaseScope>
    ): List<ShowCaseScopeItem> {
        // Sized to the input because exactly one item is added per scope, in input order.
        val scopes = ArrayList<ShowCaseScopeItem>(from.size)
        for (apiScope in from) {
            val tags = apiScope.showCaseTags
            val scopeItem = apiShowCaseTagsToUiShowCaseTags.parseTabs(screenTag, tags).let { ShowCaseScopeItem(it) }
            scopes.add(scopeItem)
        }
        return scopes
    }
}
