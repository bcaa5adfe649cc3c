package app.onboarding

import app.tagging.Show

/**
 * One group of showcase tags of a screen's onboarding, shown together.
 */
data class ShowCaseScopeItem(val shows: List<Show>)
