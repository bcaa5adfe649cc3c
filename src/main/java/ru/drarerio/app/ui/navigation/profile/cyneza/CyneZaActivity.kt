/*
 * Hosts the CyneZa screen flow: HostActivity gets its first screen from createStartScreen,
 * navigation runs through a NavHostDelegate on common_nav_host, and filter resets from
 * ShowFiltersCallback go to a CyneZaViewModel keyed by login. The view model is only assigned in
 * onCreate, so onFiltersReset must not arrive before onCreate has run.
 */
package ru.drarerio.app.ui.navigation.profile.cyneza

import android.content.Intent
import android.os.Bundle
import f.b.a.a.m
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.navigation.navigator.NavHostDelegate
import ru.drarerio.app.ui.common.HostActivity
import ru.drarerio.app.ui.showfilters.ShowFiltersCallback

class CyneZaActivity : HostActivity(), ShowFiltersCallback {

    private val navHost = NavHostDelegate(this, R.id.common_nav_host)

    private lateinit var viewModel: CyneZaViewModel

    override fun onFiltersReset() {
        viewModel.resetFilters()
    }

    override fun createStartScreen(intent: Intent): m {
        // A missing open_from extra becomes "unknown", while watch status, login and gender stay
        // null when absent and are passed to ScreenFactory as they are.
        val placement = intent.getStringExtra("arg_open_from") ?: "unknown"
        val watchStatus = intent.getStringExtra("arg_profile_show_watch_status")
        val login = intent.getStringExtra("arg_user_login")
        val gender = intent.getStringExtra("arg_user_gender")

        return ScreenFactory.cyneZaScreen(appSettings, placement, watchStatus, login, gender)
    }

    override fun getNavConfig(): NavHostDelegate {
        return navHost
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val login = intent.getStringExtra("arg_user_login")

        // The login extra, which may be null, is handed to Koin as the view model's constructor
        // parameter.
        viewModel = getViewModel(parameters = { parametersOf(login) })
    }

}
