/*
 * Loads welcome categories as a plain list, with no Result wrapper around it.
 */
package app.env

import app.welcome.model.WelcomeItem

interface WelcomeRepository {
    suspend fun getCategories(): List<WelcomeItem>
}
