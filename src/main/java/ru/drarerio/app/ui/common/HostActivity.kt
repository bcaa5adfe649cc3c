/*
 * Hosts screens in activity_host, with subclasses supplying the start screen built from the launch
 * intent and the router. The router is given to the injected holder in onResumeFragments and
 * released in onPause, so it is registered only between those two callbacks.
 */
package ru.drarerio.app.ui.common

import android.content.Intent
import android.os.Bundle
import f.b.a.a.h_2
import f.b.a.a.i_2
import f.b.a.a.l
import f.b.a.a.m
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.utils.preferences.AppPreferences

abstract class HostActivity : BaseActivity(),
    RouterProvider {

    override val navigator: l by inject()
    protected val appSettings: AppPreferences by inject()
    private val routerHolder: i_2 by inject()

    abstract fun createStartScreen(intent: Intent): m
    abstract fun getRouter(): h_2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)
        // Skipped on recreation, so the restored state is not given a second start screen.
        if (savedInstanceState == null) {
            navigator.h(createStartScreen(intent))
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        routerHolder.a(getRouter())
    }

    override fun onPause() {
        routerHolder.b()
        super.onPause()
    }

    override fun onBackPressed() {
        val root = supportFragmentManager.findFragmentById(R.id.common_nav_host)
        // A root fragment that handles back itself stops the navigator call.
        if (root is BackInterceptFragment && root.onBackPressed()) {
            return
        }
        navigator.c()
    }
}
