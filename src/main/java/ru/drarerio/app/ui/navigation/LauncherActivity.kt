/*
 * Receives launch and new intents, clears their extras and hands a copy to IntentDispatcher for
 * its observers. On a fresh create it starts MainActivity if it is the task root, routes the
 * intent and finishes itself. Later intents that arrive through onNewIntent are logged and routed
 * without finishing.
 */
package ru.drarerio.app.ui.navigation

import android.content.Intent
import android.os.Bundle
import app.analytics.DrareRioAnalytics
import app.api.AuthorizationConfig
import app.network.SettingsStore
import app.styles.IntentDispatcher
import app.utils.ExtrasFactory
import org.koin.android.ext.android.inject
import ru.drarerio.app.ui.common.BaseActivity

class LauncherActivity : BaseActivity() {

    private val analyticsLazy = inject<DrareRioAnalytics>()
    private val settingsStoreLazy = inject<SettingsStore>()

    private fun routeIntent(intent: Intent?) {
        // While isFirstRun is true the intent is ignored and its extras are left in place.
        if (getSettingsStore().isFirstRun) {
            return
        }
        // The copy is taken before the extras are replaced, so it keeps the original extras while
        // the received intent and getIntent() get empty ones.
        val safeIntent = Intent(intent)
        val extras = ExtrasFactory.empty()
        intent?.replaceExtras(extras)
        getIntent().replaceExtras(extras)

        // An authorization response goes to its own dispatch path and returns; every other intent
        // takes the general dispatch.
        if (AuthorizationConfig.hasAuthorizationResponse(safeIntent)) {
            IntentDispatcher.dispatchAuthorization(safeIntent)
            return
        }

        IntentDispatcher.dispatch(safeIntent)
    }

    private fun getAnalytics(): DrareRioAnalytics = analyticsLazy.value

    private fun getSettingsStore(): SettingsStore = settingsStoreLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated instance returns early, without routing and without finishing.
        if (savedInstanceState != null) {
            return
        }

        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }

        routeIntent(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        getAnalytics().logNewIntent()
        routeIntent(intent)
    }
}
