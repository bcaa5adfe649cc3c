/*
 * Immutable model pairing a screen tag with grouped lists of showcase tags.
 */
package ru.drarerio.app.data.network.models.remoteconfig.onboarding

data class ApiOnboarding(
    val screenTag: String,
    val showCaseScopes: List<ApiShowCaseScope>
) {

    data class ApiShowCaseScope(
        val showCaseTags: List<String>
    )
}
