/*
 * Sealed list item with a released case that carries an episode release date and an announced
 * case, each tagged with a content type.
 */
package app.ui.model

import java.time.OffsetDateTime
import app.model.ContentType

sealed interface ReleaseStatus : ListItem {
  data class Released(
    val type: ContentType,
    val episodeReleaseDate: OffsetDateTime
  ) : ReleaseStatus

  data class Announced(
    val type: ContentType
  ) : ReleaseStatus
}
