/*
 * Hosts the buy-pro screen in a purchasable host activity, whose start route is built from the
 * tracker and the open-from extra, which is null when the intent lacks it.
 */
package ru.drarerio.app.ui.navigation.profile.buypro

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.AppNavigator
import ru.drarerio.app.navigation.screens.Screens
import ru.drarerio.app.ui.common.PurchasableHostActivity

class BuyProActivity : PurchasableHostActivity() {
    override val navHostDelegate = AppNavigator(this, R.id.common_nav_host)

    override fun getStartRoute(intent: Intent): m {
        return Screens.buyProScreen(tracker, intent.getStringExtra("arg_open_from"))
    }
}
