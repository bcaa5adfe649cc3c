package ru.drarerio.app.ui.common

import com.github.terrakok.cicerone.Router

/**
 * A host with its own container gives the router of that container (app.ui.fragment.getLocalRouter).
 */
interface LocalRouterProvider {
    val navigator: Router
}
