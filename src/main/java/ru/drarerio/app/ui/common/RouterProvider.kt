package ru.drarerio.app.ui.common

import com.github.terrakok.cicerone.Router

/**
 * Gives the router that screens opened from here navigate with. Fragments ask their parent
 * fragment, then their activity (app.ui.fragment.getGlobalRouter).
 */
interface RouterProvider {
    val router: Router
}
