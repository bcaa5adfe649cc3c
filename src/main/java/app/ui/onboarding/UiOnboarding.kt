package app.ui.onboarding

import app.onboarding.ShowCaseScopeItem
import app.tagging.MainSection

/**
 * The onboarding of one screen: its showcase groups in the remote config's order.
 */
data class UiOnboarding(
    val mainSection: MainSection,
    val showCaseScopes: List<ShowCaseScopeItem>,
)
