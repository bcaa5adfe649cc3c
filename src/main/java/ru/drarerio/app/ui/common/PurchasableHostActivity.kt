/*
 * Extends the purchase base activity with a host layout and injected navigation objects.
 * attachNavigator gives navigationHolder the config supplied by the subclass, and onCreate
 * inflates activity_host and applies the start route derived from the launching intent. onPause
 * calls navigationHolder.b before the parent's pause.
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

abstract class PurchasableHostActivity : PurchasableActivity(), RouterProvider {

    override val router: l by inject()

    private val navigationHolder: i_2 by inject()

    abstract fun getNavigationConfig(): h_2

    abstract fun getStartRoute(intent: Intent): m

    override fun attachNavigator() {
        super.attachNavigator()
        navigationHolder.a(getNavigationConfig())
    }

    override fun onBackPressed() {
        // The fragment in common_nav_host gets the back press first. router.c runs unless that
        // fragment is a BackInterceptFragment whose handleBackPressed returns true, and a missing
        // fragment counts as not intercepted.
        val shouldIntercept = supportFragmentManager.findFragmentById(R.id.common_nav_host)?.let {
            (it as? BackInterceptFragment)?.handleBackPressed()
        } == true
        if (!shouldIntercept) {
            router.c()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)
        // The saved state is null only on a fresh start, so recreation does not call router.h with
        // the start route again.
        if (savedInstanceState == null) {
            router.h(getStartRoute(intent))
        }
    }

    override fun onPause() {
        navigationHolder.b()
        super.onPause()
    }
}
