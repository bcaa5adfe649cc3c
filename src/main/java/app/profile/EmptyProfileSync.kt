/*
 * Implements ReleaseTogglesRepository without overriding anything, so only its interface defaults
 * apply.
 */
package app.profile

import app.env.ReleaseTogglesRepository

class EmptyProfileSync : ReleaseTogglesRepository
