/*
 * Adapts a profile show summary into a titled list item, taking the image, status and titles from
 * its nested show.
 */
package app.ui.model

import app.content.ImageCategory
import app.content.ImageSize
import ru.drarerio.app.ui.custom.cells.CoverCell

data class ProfileShowItem(
  val data: UiProfileShowSummary,
  val displayOriginalTitles: Boolean
) : ListItem, UiTitled {
  /**
   * These four properties are set once at construction, while the overrides below read data.show
   * again on every access.
   */
  val imageHash: String? = data.show.imageHash
  val blurHash: String? = data.show.blurHash
  val mediaType: ImageCategory = ImageCategory.SHOWS
  val placeholder: ImageSize = CoverCell.Size.M.imageSize

  override val rating: Int?
    get() = data.show.year
  override val itemType: ShowStatus
    get() = data.show.status
  override val title: String
    get() = data.show.title
  override val subtitle: String
    get() = data.show.titleOriginal
}
