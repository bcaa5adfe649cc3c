/*
 * Declares a ToggleRepository backed by remote-config and release-toggle repositories, adding no
 * members of its own.
 */
package app.profile

import app.env.ReleaseTogglesRepository
import app.env.RemoteConfigRepository
import app.env.ToggleRepository

class ToggleRepositoryImpl(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val releaseTogglesRepository: ReleaseTogglesRepository,
) : ToggleRepository
