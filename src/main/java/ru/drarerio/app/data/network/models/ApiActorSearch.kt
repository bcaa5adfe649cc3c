/*
 * Singleton ApiSearch implementation that holds no state of its own.
 */
package ru.drarerio.app.data.network.models

import ru.drarerio.app.data.network.models.common.ApiSearch

object ApiActorSearch : ApiSearch
